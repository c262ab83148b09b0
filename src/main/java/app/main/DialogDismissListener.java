/*
 * Closes the given AlertDialog on click; both kind branches perform the same dismissal, so kind
 * does not change the behaviour.
 */
package app.main;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                dialog.dismiss(); // fermeture de la boîte de dialogue
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
