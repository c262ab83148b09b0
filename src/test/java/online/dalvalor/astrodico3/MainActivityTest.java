/*
 * Checks the main dictionary screen in Robolectric: its list of entries, the warning it opens when
 * the database cannot be read, and the purchase flag kept in shared preferences. It also covers
 * restoring an earlier purchase through the billing client, the rating dialog and the menu items.
 * Restore tests seed InAppBillingService's static purchases list before start. They then call
 * settle, because the billing answer comes from another thread and is posted to the main looper.
 * That list is shared static state, so it is cleared after every test.
 */
package online.dalvalor.astrodico3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import internal.InAppBillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same preferences file the app uses; the tests read and write "achat" and "dontshowagain"
     * there.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(DicoApplication.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each start builds a new activity through setup, which, as the tests show, also shows the
     * rating dialog and starts the billing check.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the billing client's executor answer and runs what it posts, until done or 5 s have passed. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // The sleep gives the executor thread time to answer. Idling the main looper then runs the
        // callbacks that thread posted, which would otherwise wait in Robolectric's paused looper.
        // The loop stops as soon as done returns true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @After
    public void forgetPurchases() {
        // The list is static, so a purchase added in one test would otherwise be restored in every
        // later one.
        InAppBillingService.purchases.clear();
    }

    @Test
    public void showsTheDictionaryEntries() {
        ListView list = start().findViewById(R.id.liste);
        // There are 11 rows: row 0 is the planets heading, row 1 the Sun, and row 3 a text that
        // starts "Astre du jour".
        assertEquals(11, list.getAdapter().getCount());
        TextView section = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("➼ LES PLANÈTES", section.getText().toString());
        assertEquals("➢   Soleil", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertTrue(((TextView) list.getAdapter().getView(3, null, list)).getText().toString().startsWith("Astre du jour"));
    }

    @Test
    public void unreadableEntriesOpenTheWarning() {
        // An empty dico.db set to version 1 has no dico table. Reading the entries then fails, and
        // the activity starts Avertissement with the SQLite error as its "message".
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("dico.db", Context.MODE_PRIVATE, null);
        db.setVersion(1);
        db.close();
        Intent warning = shadowOf(start()).getNextStartedActivity();
        assertEquals(Avertissement.class.getName(), warning.getComponent().getClassName());
        assertTrue(warning.getStringExtra("message").contains("no such table: dico"));
    }

    @Test
    public void purchaseFlagIsTheSavedOneAndAchatsUpdatesIt() {
        // A saved "achat" of true is read into purchased when the activity starts.
        prefs().edit().putBoolean("achat", true).commit();
        MainActivity activity = start();
        assertTrue(activity.purchased);
        shadowOf(activity).clickMenuItem(R.id.achat);
        Intent achats = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Achats.class.getName(), achats.getComponent().getClassName());
        // The Achats result carries "achat" false in its data, and the flag follows it; code 5 is
        // not what decides this.
        shadowOf(activity).receiveResult(achats, 5, new Intent().putExtra("achat", false));
        assertFalse(activity.purchased);
    }

    @Test
    public void unpaidStoreRestoresNothing() throws Exception {
        start();
        // With no purchases seeded, a full second passes so any restore would have had time to
        // run; then neither a saved flag nor a toast may appear.
        long end = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > end);
        assertFalse(prefs().getBoolean("achat", false));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earlierDicoPurchaseIsRestored() throws Exception {
        // A "dico" purchase seeded in the billing service is picked up: the flag is saved and the
        // old_achat toast is shown.
        InAppBillingService.purchases.add(new JSONObject().put("productId", "dico").put("purchaseToken", "t1"));
        MainActivity activity = start();
        settle(() -> prefs().getBoolean("achat", false));
        assertTrue(prefs().getBoolean("achat", false));
        assertEquals(activity.getString(R.string.old_achat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingDialogButtons() {
        start();
        // The first start shows the rating dialog, and "later" only dismisses it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_plus_tard).performClick();
        assertFalse(dialog.isShowing());

        MainActivity activity = start();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // "Rate" opens the store page for the app's package and dismisses the dialog.
        dialog.findViewById(R.id.bt_noter).performClick();
        assertEquals("market://details?id=online.dalvalor.astrodico3",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        start();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // "Never" saves dontshowagain. The next start then shows no new dialog, so the latest
        // dialog is still the one dismissed here.
        dialog.findViewById(R.id.bt_jamais).performClick();
        assertTrue(prefs().getBoolean("dontshowagain", false));
        assertFalse(dialog.isShowing());
        start();
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity activity = start();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Each calendar item starts CalculAstro with the current year and type 1 or 2.
        shadowOf(activity).clickMenuItem(R.id.ingres);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalculAstro.class.getName(), calendar.getComponent().getClassName());
        assertEquals(year, calendar.getIntExtra("Ac", 0));
        assertEquals(1, calendar.getIntExtra("type", 0));
        shadowOf(activity).clickMenuItem(R.id.nl);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        shadowOf(activity).clickMenuItem(R.id.avertissement);
        assertEquals(Avertissement.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The ephemeris item opens a dialog whose WebView content has a caption with the current
        // month name from R.array.mois and the year.
        shadowOf(activity).clickMenuItem(R.id.ephemeride);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        WebView web = (WebView) shadowOf(dialog).getView();
        String month = activity.getResources().getStringArray(R.array.mois)[Calendar.getInstance().get(Calendar.MONTH)];
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<caption>" + month + " " + year + "</caption>"));
    }
}
