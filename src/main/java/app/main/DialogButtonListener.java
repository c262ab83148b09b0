package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    /**
     * Its type depends on kind: an Activity for 0, otherwise a SharedPreferences.Editor; a wrong
     * pairing throws ClassCastException.
     */
    public final Object target;
    public final AlertDialog dialog;

    public DialogButtonListener(Object activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        target = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=online.dalvalor.astrodico3")));
                dialog.dismiss(); // fermeture de la boîte de dialogue
                break;
            }
            default: {
                SharedPreferences.Editor prefsEditor = (SharedPreferences.Editor) target;
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    // commit writes synchronously, so the flag is saved before the dialog closes;
                    // a null editor only dismisses.
                    prefsEditor.commit();
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
