/*
 * Checks, under Robolectric, that the warning activity builds its message from the extras of the
 * intent that starts it. It also checks that its close button finishes it with result code 100.
 * The helper shown starts the activity with a given intent and reads back the message view.
 */
package online.dalvalor.astrodico3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvertissementTest {

    /**
     * Builds the activity with this intent, takes it through create, start and resume, and returns
     * the message view's current text.
     */
    private static String shown(Intent intent) {
        Avertissement activity = Robolectric.buildActivity(Avertissement.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.message_avertissement)).getText().toString();
    }

    @Test
    public void messageFollowsTheExtras() {
        // With no extras at all, the default warning text is shown.
        Avertissement activity = Robolectric.buildActivity(Avertissement.class).setup().get();
        assertEquals(activity.getString(R.string.message_avertissement),
                ((TextView) activity.findViewById(R.id.message_avertissement)).getText().toString());
        // A true "flag_retry" extra swaps in the retry text.
        assertEquals(activity.getString(R.string.message_avertissement_retry),
                shown(new Intent().putExtra("flag_retry", true)));
        // A non-empty "message" comes after the closing caution text, two line breaks and "Erreur
        // : ".
        assertEquals(activity.getString(R.string.caution_fin) + "\n\nErreur : disque plein",
                shown(new Intent().putExtra("message", "disque plein")));
        // An empty "message" gives the same text as no extra.
        assertEquals(activity.getString(R.string.message_avertissement), shown(new Intent().putExtra("message", "")));
    }

    @Test
    public void closeButtonReturns100() {
        Avertissement activity = Robolectric.buildActivity(Avertissement.class).setup().get();
        activity.findViewById(R.id.id_bt_fermer).performClick();
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
