/*
 * Checks the calendar activity, which is started with a year in "Ac" and a table type in "type".
 * Type 1 gives ingresses, type 2 new moons, and type 0 gives no table until a menu item picks one.
 * The activity writes the table as HTML into its html field, with one Carte(...) call per row.
 * rows() pulls those calls back out as numbers, and assertTime compares one row with an expected
 * moment. Further tests drive the year bar at the bottom, the menu and the back button, and check
 * the result the activity returns.
 */
package online.dalvalor.astrodico3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalculAstroTest {

    /**
     * Returns the controller rather than the activity, so a test can also keep it; the activity
     * has already been through setup.
     */
    private static ActivityController<CalculAstro> open(int year, int type) {
        Intent intent = new Intent().putExtra("Ac", year).putExtra("type", type);
        return Robolectric.buildActivity(CalculAstro.class, intent).setup();
    }

    /** Each row's Carte(day, month, year, hour, minute, n) arguments, in minutes since 1 Jan of the year. */
    private static List<int[]> rows(String html) {
        List<int[]> rows = new ArrayList<>();
        // Only runs of digits match, so a call with a negative or non-numeric argument is left out
        // of the list.
        Matcher m = Pattern.compile("Carte\\((\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\\)").matcher(html);
        while (m.find()) {
            int[] row = new int[6];
            for (int i = 0; i < 6; i++) {
                row[i] = Integer.parseInt(m.group(i + 1));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Year and month must match exactly. Day, hour and minute are folded into a signed minute
     * difference that must stay within 20. For example, a found 20/3 3:10 against an expected 20/3
     * 3:06 gives ((0)*24+0)*60+4 = 4 and passes. The found string labels any failure.
     */
    private static void assertTime(int[] row, int day, int month, int year, int hour, int minute) {
        String found = row[0] + "/" + row[1] + "/" + row[2] + " " + row[3] + ":" + row[4];
        assertEquals(found, year, row[2]);
        assertEquals(found, month, row[1]);
        int minutes = ((row[0] - day) * 24 + row[3] - hour) * 60 + row[4] - minute;
        assertTrue(found, Math.abs(minutes) <= 20);
    }

    @Test
    public void ingressTableRunsFromTheDecemberBeforeToDecember() {
        CalculAstro activity = open(2024, 1).get();
        List<int[]> rows = rows(activity.html);
        // There are 13 rows: the first is December of the year before, with last argument 9,
        // followed by twelve rows for the year. Row 3 is the March ingress with index 0, and row 6
        // is the June ingress with index 3.
        assertEquals(13, rows.size());
        assertEquals(2023, rows.get(0)[2]);
        assertEquals(9, rows.get(0)[5]);
        assertTime(rows.get(3), 20, 3, 2024, 3, 6);
        assertEquals(0, rows.get(3)[5]);
        assertTime(rows.get(6), 20, 6, 2024, 20, 51);
        assertEquals(3, rows.get(6)[5]);
        assertTrue(activity.html.contains("Bélier"));
        // The web view itself loads the ingress page from the assets, not the generated html.
        assertEquals("file:///android_asset/ingres_nl.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The Scorpio ingresses of 1975 and 2045 fall where the search carries 60 minutes or 24 hours.
        for (int year : new int[] {1975, 2045}) {
            for (int[] row : rows(open(year, 1).get().html)) {
                // Every row must have an hour below 24 and a minute below 60, which catches a time
                // that was never carried over.
                assertTrue(row[3] < 24 && row[4] < 60);
            }
        }
    }

    @Test
    public void newMoonTableHoldsTheNewMoonsOfTheYear() {
        CalculAstro activity = open(2024, 2).get();
        List<int[]> rows = rows(activity.html);
        // The first three new moons of 2024 are checked to within 20 minutes, and the table holds
        // 13 rows.
        assertTime(rows.get(0), 11, 1, 2024, 11, 57);
        assertTime(rows.get(1), 9, 2, 2024, 22, 59);
        assertTime(rows.get(2), 10, 3, 2024, 9, 0);
        assertEquals(13, rows.size());
        for (int[] row : rows) {
            // No hour or minute may be left out of range.
            assertTrue(row[3] < 24 && row[4] < 60);
        }
        // On 30 March 2052 the Moon nears the Sun when it stands just past 10° Aries.
        rows = rows(open(2052, 2).get().html);
        assertEquals(13, rows.size());
        assertTime(rows.get(3), 30, 3, 2052, 18, 28);
    }

    @Test
    public void bottomBarShowsTheYearBeforeAndAfter() {
        CalculAstro activity = open(2024, 1).get();
        // The bar's first child goes back one year and rebuilds the table, whose first row then
        // falls in December 2022. The second child goes forward, so two clicks from 2023 reach
        // 2025.
        ViewGroup bar = activity.findViewById(R.id.nav_annees);
        assertEquals("Année précédente", ((Button) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        assertEquals(2023, activity.year);
        assertEquals(2022, rows(activity.html).get(0)[2]);
        bar.getChildAt(1).performClick();
        bar.getChildAt(1).performClick();
        assertEquals(2025, activity.year);
        assertTrue(activity.html.contains("Ingrès en 2025"));
    }

    @Test
    public void menuSwitchesCalendarsAndBackSaysBye() {
        // The controller is kept so the activity can be driven after back is pressed.
        ActivityController<CalculAstro> controller = open(2024, 0);
        CalculAstro activity = controller.get();
        // With type 0 the html stays empty until a menu item chooses a table.
        assertEquals("", activity.html);
        shadowOf(activity).clickMenuItem(R.id.nl);
        assertTrue(activity.html.contains("Nouvelles lunes en 2024"));
        shadowOf(activity).clickMenuItem(R.id.ingres);
        assertEquals(13, rows(activity.html).size());
        // Back ends the activity with result code 10 and the int extra "bye" set to 1.
        activity.onBackPressed();
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("bye", 0));
        assertTrue(activity.isFinishing());
    }
}
