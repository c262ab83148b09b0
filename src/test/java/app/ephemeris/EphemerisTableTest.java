package app.ephemeris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EphemerisTableTest {

    /** The cells of a day's row: "a" the Sun to "k" the node, each with its sign letter, "A" Aries to "L" Pisces. */
    private static String row(String html, String day) {
        Matcher m = Pattern.compile("<th nowrap align='left'>" + day + "</th>(.*?)</tr>").matcher(html);
        assertTrue(day, m.find());
        return m.group(1).replaceAll("<[^>]+>", " ").replace('\u00a0', ' ');
    }

    /** The longitude in degrees that a day's row gives the body of the given letter. */
    private static double longitude(String row, char body) {
        Matcher m = Pattern.compile(" " + body + " (\\d\\d)°(\\d\\d)' ([A-L])").matcher(row);
        assertTrue(row, m.find());
        return (m.group(3).charAt(0) - 'A') * 30 + Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 60.0;
    }

    @Test
    public void ephemerisGivesADayARowWithRealPositions() {
        EphemerisTable table = new EphemerisTable(RuntimeEnvironment.getApplication());
        String march = table.monthTableHtml(3, 2024, 250);
        assertTrue(march.contains("<caption>mars 2024</caption>"));
        assertTrue(march.contains("31/03") && !march.contains("32/03"));
        assertTrue(row(march, "20/03"), row(march, "20/03").matches(" a 29°\\d\\d' L .*"));
        String equinox = row(march, "21/03");
        assertTrue(equinox, equinox.matches(" a 00°\\d\\d' A .*"));
        assertTrue(equinox, equinox.matches(".* f \\d\\d°\\d\\d' B .*"));
        assertTrue(equinox, equinox.matches(".* g \\d\\d°\\d\\d' L .*"));
        assertEquals(11, equinox.split("°").length - 1);
        assertTrue(table.monthTableHtml(2, 2024, 250).contains("29/02"));
        assertTrue(!table.monthTableHtml(2, 2023, 250).contains("29/02"));
        assertTrue(!table.monthTableHtml(2, 1900, 250).contains("29/02"));
        assertTrue(table.monthTableHtml(2, 2000, 250).contains("29/02"));
    }

    /** Reference positions at 0h UT from the IAU SOFA planetary theory (Simon et al. 1994). */
    @Test
    public void outerPlanetsStayWithinMinutesOfAReferenceEphemeris() {
        EphemerisTable table = new EphemerisTable(RuntimeEnvironment.getApplication());
        String day = row(table.monthTableHtml(1, 2015, 250), "01/01");
        assertEquals(day, 12 + 36 / 60.0, longitude(day, 'h'), 4 / 60.0); // Uranus 12°36' Aries
        assertEquals(day, 335 + 23 / 60.0, longitude(day, 'i'), 4 / 60.0); // Neptune 5°23' Pisces
        day = row(table.monthTableHtml(1, 1833, 250), "01/01");
        assertEquals(day, 178 + 2 / 60.0, longitude(day, 'g'), 4 / 60.0); // Saturn 28°02' Virgo
    }
}
