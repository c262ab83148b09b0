/*
 * Fills a list with DictionaryEntry rows, inflating row_dico only when no tagged view can be
 * reused and keeping its title1 TextView in a ViewHolder tag. getView styles each row from the
 * entry's type: 1 becomes an upper-cased teal heading with a ➼ prefix, 2 an indented ➢ item, and 0
 * or anything above 2 plain text in the note color.
 */
package app.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import compat.ContextCompat;
import online.dalvalor.astrodico3.R;

public class DictionaryAdapter extends ArrayAdapter<DictionaryEntry> {
    public final Context context;
    public boolean expanded;
    public List<DictionaryEntry> items;

    public DictionaryAdapter(Context context, List<DictionaryEntry> items, int textViewResourceId, int nb) {
        // Resource id -1 goes to the superclass because getView inflates its own rows.
        super(context, -1, items);
        this.context = context;
        this.expanded = false;
        this.items = items;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final ViewHolder holder;
        // Views lacking a tag are inflated again instead of being cast to ViewHolder.
        if (rowView == null || rowView.getTag() == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            rowView = inflater.inflate(R.layout.row_dico, parent, false);
            holder.titleView = rowView.findViewById(R.id.title1);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        DictionaryEntry item = this.getItem(position);
        int type = item.type;
        String title = item.title;
        if (type != 0 && type <= 2) {
            if (type == 1) {
                // Upper-casing follows the device's default locale, so letter mapping can vary by
                // locale.
                String upperTitle = ("➼ " + title).toUpperCase(Locale.getDefault());
                holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.teal_200));
                holder.titleView.setText(upperTitle);
                return rowView;
            }
            // autres types négatifs : la ligne est laissée telle quelle
            if (type != 2) {
                return rowView;
            }
            // Type 2 then reaches the shared setText below and gets the note color like plain
            // entries; for example, "Mars" becomes "➢   Mars".
            title =  "➢" + "   " + title ;
        }
        holder.titleView.setText(title);
        holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.note));


        return rowView;
    }


    public static class ViewHolder {
        public TextView titleView;
    }
}
