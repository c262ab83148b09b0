package app.ephemeris;

import android.content.Context;

import app.main.AstroHelper;

/**
 * Calendar of the Sun's ingresses: the day count with the time of day, and the Sun's longitude.
 */
public class IngresCalendar extends NlCalendar {

	public IngresCalendar(Context context) {
		super(context);
	}

	public double julianDay(int day, int month, int year, int hour, int minute, int second) {
		return julianDay(day, month, year) + (hour + minute / 60.0 + second / 3600.0) / 24.0;
	}

	/**
	 * The Sun's longitude in degrees, from 0 to 360, at the day count jd: the theory of EphemerisTable,
	 * in Julian millennia since 1 January 2000.
	 */
	public double longitude(double jd) {
		double t = (jd - julianDay(1, 1, 2000) - 0.5) / 365250;
		double meanLong = AstroHelper.addCubicTerm(t, 3.6942802e-07, t, t,
				SeriesTerms.addSquareTerm(t, 0.00053001819, t, 6283.319663 * t + 4.89506296759));
		double eccCos = AstroHelper.addCubicTerm(t, 7.3831e-05, t, t,
				SeriesTerms.addSquareTerm(t, 0.000281128, t, -0.003740816 - 0.004793106 * t));
		double eccSin = AstroHelper.addCubicTerm(t, 3.2299e-05, t, t,
				AstroHelper.subtractSquareTerm(t, 0.000720171, t, 0.016284477 - 0.001532379 * t));
		double perihelion = Math.atan(eccSin / eccCos);
		double eccentricity = Math.abs(eccSin / Math.sin(perihelion));
		double meanAnomaly = meanLong - perihelion;
		double anomaly = meanAnomaly;
		// Kepler's equation, 5 iterations
		for (int i = 1; i <= 5; i++) {
			anomaly = SeriesTerms.addSineTerm(anomaly, eccentricity, meanAnomaly);
		}
		double lon = 2 * Math.atan(Math.sqrt((1 + eccentricity) / (1 - eccentricity)) * Math.tan(anomaly / 2))
				+ perihelion;
		lon = Math.toDegrees(lon) % 360;
		return lon < 0 ? lon + 360 : lon;
	}
}
