/*
 * Holds one dictionary row: title, word, page and an integer type that DictionaryAdapter uses for
 * styling. It can be built empty, from values, or from the current row of a Cursor.
 */
package app.main;

import android.database.Cursor;

public class DictionaryEntry {
    public String page, title,  word;

    public int type;

    public DictionaryEntry() {
        type = 0;
        word = "";
        page = "";
        title = "";
    }

    public DictionaryEntry(int id, int type, String title, String word, String page, String pole) {
        this.type = type;
        this.title = title;
        this.word = word;
        this.page = page;
    }

    public DictionaryEntry(int id, Cursor cursor) {
        this.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        this.word = cursor.getString(cursor.getColumnIndexOrThrow("mot"));
        this.page = cursor.getString(cursor.getColumnIndexOrThrow("page"));
        // langue is read but not stored; a missing column among those five still throws
        // IllegalArgumentException from getColumnIndexOrThrow.
        cursor.getString(cursor.getColumnIndexOrThrow("langue"));
        this.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
    }
}
