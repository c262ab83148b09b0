/*
 * Shows a warning screen whose text depends on the starting intent, then wires its close button to
 * a ClickHandler with 1. A true "flag_retry" always gives the retry text. Otherwise a non-empty
 * "message" is appended to the caution text, and with neither the default warning is shown.
 */
package online.dalvalor.astrodico3;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import compat.BaseActivity;
import app.main.ClickHandler;

public class Avertissement extends BaseActivity {
    public static final int DEFAULT_INT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avertissement);
        Intent startIntent = getIntent();
        String message;
        if (startIntent.getBooleanExtra("flag_retry", false)) {
            message = getResources().getString(R.string.message_avertissement_retry);
        } else {
            String messageError = startIntent.getStringExtra("message");
            // A missing or empty message falls through to the default text. For example, "timeout"
            // gives the caution text, a blank line, then "Erreur : timeout".
            if (messageError != null && messageError.length() > 0) {
                message = getResources().getString(R.string.caution_fin) + "\n\nErreur : " + messageError;
            } else {
                message = getResources().getString(R.string.message_avertissement);
            }
        }
        TextView messageView = findViewById(R.id.message_avertissement);
        messageView.setText(message);
        findViewById(R.id.id_bt_fermer).setOnClickListener(new ClickHandler(this, 1));
    }
}
