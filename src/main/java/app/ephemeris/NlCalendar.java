package app.ephemeris;

import android.content.Context;

import online.dalvalor.astrodico3.R;

/**
 * Calendar of the new moons: the day count, month lengths and names that the searches of CalculAstro use.
 */
public class NlCalendar {

	/** Days per month, index 0 unused: row 0 a common year, row 1 a leap year. */
	public static final int[][] monthDays = {
			{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
			{0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};

	public final EphemerisTable ephemeris;
	public final String[] signNames;
	public final String[] monthNames;
	public Position result;

	public static class Position {
		public int day, month, year, hour, minute, sign;
	}

	public NlCalendar(Context context) {
		ephemeris = new EphemerisTable(context);
		signNames = context.getResources().getStringArray(R.array.signes);
		monthNames = context.getResources().getStringArray(R.array.mois);
	}

	/** Row of monthDays for the year: 1 for a leap year. */
	public int monthRow(int year) {
		return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 1 : 0;
	}

	/** Day count of the date at 0h, as EphemerisTable counts days. */
	public double julianDay(int day, int month, int year) {
		return ephemeris.toJulianDay(day, month, year);
	}
}
