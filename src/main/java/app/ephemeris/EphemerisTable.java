/*
 * Builds an HTML table with one row per day of a month, giving for each day the ecliptic
 * longitudes of the Sun, the Moon, Mercury to Pluto and the lunar node as sign, degrees and
 * minutes. monthTableHtml drives the work. For each day it turns the date into Julian millennia
 * with toJulianDay. It computes the Sun first and stores its coordinates, the obliquity and the
 * anti-Sun longitude in instance fields. It then computes the Moon and each planet through
 * computePlanetPosition or computeNeptunePosition, which use those values. Each day's results go
 * into the shared PositionStore and are written out as cells, so the Sun step must come before
 * every planet call.
 */
package app.ephemeris;

import android.content.Context;

import java.util.Locale;

import app.main.AstroHelper;

import online.dalvalor.astrodico3.R;

/**
 *	<p>Ephemeris.
 *
 *	<p>Builds a monthly table of positions as HTML.
 */
public class EphemerisTable {

	/**
	 * Used only to read the month names from a string array resource, which needs at least twelve
	 * entries; it must be non-null before monthTableHtml runs.
	 */
	public final Context context;
	/** Longitude of the point opposite the Sun, in degrees. */
	public double longitude;
	/**
	 * The Sun's rectangular ecliptic coordinates for the day being computed. They are overwritten
	 * for each row and passed to every planet call to turn heliocentric coordinates into
	 * geocentric ones.
	 */
	public double sunX;
	public double sunY;
	/**
	 * Obliquity of the ecliptic in radians from the Sun step, passed to each planet call; the Moon
	 * step keeps its own value in a local instead.
	 */
	public double obliquity;

	/**
	 * Replaced with a fresh store at the start of each monthTableHtml call and overwritten row by
	 * row, so after the call it holds only the last day's values.
	 */
	public PositionStore positions;

	/**
	 * Per-day results indexed by body slot: longitudes holds degrees, and flags holds the
	 * opposition status from computePlanetPosition for slots 2 to 9, the other flags staying 0.
	 */
	public static class PositionStore {
		public final double[] longitudes = new double[13];
		public final int[] flags = new int[13];
	}

	/**
	 * month must be 1 to 12, or the days and month-name lookups throw; charSize only sets the cell
	 * padding. For each day it fills positions and writes one row with a date header and eleven
	 * cells for slots 0 to 10, then returns the closed table followed by two line breaks.
	 */
	public String monthTableHtml(int month, int year, int charSize) {

		/* Number of days in each month, for a non-leap year */
		
		int[] days = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
		
		/* Compute if current year has 28 or 29 days in february */
		
		int leap = (year%4 == 0 && !(year%100 == 0 && year%400 != 0)) ? 1 : 0;
		
		/* Last day of the month */
		
		int lastDay = month==2 && leap==1 ? days[month-1]+leap : days [month-1];
		
		/* 0 Sun, 1 Moon, 2 to 9 Mercury to Pluto, 10 lunar node, 12 lunar apogee; 11 unused */
		
		positions = new PositionStore();
		
		/* Initialize Html table */
		
		final String[] months = context.getResources().getStringArray(R.array.mois);
		
		// Integer division: a charSize of 250 gives padding 2, and anything under 100 gives 0.
		int padding = charSize / 100;
		
		// Locale.ENGLISH keeps the attribute digits ASCII whatever the device locale, so the
		// markup stays valid.
		StringBuilder content = new StringBuilder(String.format(Locale.ENGLISH,"<table cellspacing='0' cellpadding='%d' border='0' align='center'>", padding));
		
		// The caption is shown text, so it uses the default locale for the year's digits.
		String caption = String.format(Locale.getDefault(), "%s %d", months[month - 1], year);

		content.append("<caption>").append(caption).append("</caption>");
		
		// Every quantity below is recomputed from scratch for each day; only the fields and the
		// store carry over, and both are overwritten.
		for (int day=1; day<=lastDay; day++) {

			// This +365 and the +365 added to date below cancel, leaving date − epoch equal to the
			// day count since 1 January 2000 minus 0.5. So 1 January 2000 itself gives −0.5 days:
			// each row's 0h is measured from noon of that reference day.
			double epoch = toJulianDay(1, 1, 2000) + 365 + .5; // January 1 2000
			double date = toJulianDay(day, month, year);
			// Every row is computed for 0h of that day.
			date += 365.0;
			
			date = (date - epoch) / 365250; // Julian millennia since January 1, 2000

			// *** Sun ***

			double obliquity_ecl = AstroHelper.addCubicTerm(date, 8.789672e-06, date, date,
					AstroHelper.subtractSquareTerm(date, 2.8604007e-07, date, 0.4090928041454 - 0.0022696552 * date));
			// All Sun angles are in radians. The mean longitude grows by about 6283 per millennium
			// and is therefore many turns large; the later tan and atan steps fold it back.
			double meanLong_sun = AstroHelper.addCubicTerm(date, 3.6942802e-07, date, date,
					SeriesTerms.addSquareTerm(date, 0.00053001819, date, 6283.319663 * date + 4.89506296759));
			double eccCos = AstroHelper.addCubicTerm(date, 7.3831e-05, date, date,
					SeriesTerms.addSquareTerm(date, 0.000281128, date, -0.003740816 - 0.004793106 * date));
			double eccSin = AstroHelper.addCubicTerm(date, 3.2299e-05, date, date,
					AstroHelper.subtractSquareTerm(date, 0.000720171, date, 0.016284477 - 0.001532379 * date));

			// Longitude of perihelion and eccentricity
			double longPeri_earth = Math.atan(eccSin / eccCos);
			// atan only returns −π/2 to π/2 and no half-plane fix is applied here, so this
			// quotient takes the sign of eccCos; the next line keeps the eccentricity positive.
			double excentricite = eccSin / Math.sin(longPeri_earth);
			if (excentricite < 0) excentricite = -excentricite;

			double meanAnomaly = meanLong_sun - longPeri_earth;
			// The mean anomaly is the starting guess for the eccentric anomaly, and each pass of
			// the loop feeds the previous estimate back with the same mean anomaly.
			double newE1 = meanAnomaly;

			// Kepler's equation, 5 iterations
			for (int i=1; i<=5;i++) {
				newE1 = SeriesTerms.addSineTerm(newE1, excentricite, meanAnomaly);
			}
			// Half the true anomaly, from tan(v/2) = sqrt((1+e)/(1−e))·tan(E/2). Because atan
			// returns −π/2 to π/2, this also reduces the many-turn eccentric anomaly to a single
			// turn.
			double demi_angle_S = Math.atan(Math.sqrt((1 + excentricite) / (1 - excentricite )) * Math.tan((newE1)/2));

			// True longitude
			double lonSunliPro = 2* demi_angle_S + longPeri_earth;

			// Distance is the axis times (1 − e·cos E); x and y then place the Sun in the ecliptic
			// plane at that distance and longitude.
			double distan = 1.00000101778 * (1 - excentricite * Math.cos(newE1));
			double xEcli = Math.cos(lonSunliPro) * distan;
			double yEcli = Math.sin(lonSunliPro) * distan;
			// Stored before any planet is computed, because every planet call below receives these
			// values.
			sunX = xEcli;
			sunY = yEcli;

			obliquity = obliquity_ecl;
			
			// Twice the half-angle lies in (−π, π) and the perihelion in (−π/2, π/2). Their sum is
			// therefore within 1.5π of zero, so one correction of 2π in either direction is
			// enough.
			if (lonSunliPro < 0) lonSunliPro += 2 * Math.PI;
			if (lonSunliPro > 2 * Math.PI) lonSunliPro -= 2 * Math.PI;

			// Slot 0 holds the Sun's longitude in degrees, from 0 to 360.
			positions.longitudes[0] = lonSunliPro * 180.0 / Math.PI;

			longitude = positions.longitudes [0];
			
			// The anti-Sun longitude must be set before any computePlanetPosition call, which
			// measures each planet's distance from it. Example: a Sun at 300° gives 480, wrapped
			// below to 120.
			longitude += 180; // opposition
			
			if (longitude > 360) longitude = longitude - 360; // entre 0 et 360
			if (longitude < 0) longitude = longitude + 360; // entre 0 et 360

			// *** Moon ***
			// D: mean elongation, F: argument of latitude, Mp: Moon's mean anomaly, M: Sun's mean anomaly

			double siecle = 10 * date;

			// The Moon terms use Julian centuries, ten per millennium, rather than millennia; s2
			// is the squared century count.
			double s2 = siecle * siecle;

			// Overwrites the Sun's millennium-based obliquity local with a century-based one; the
			// obliquity field keeps the Sun step's value.
			obliquity_ecl = AstroHelper.addCubicTerm(siecle, 8.789672e-09, siecle, siecle,
					0.4090928042 - 0.00022696552 * siecle - 2.8604007e-09 * s2);
			double elongation = 7771.377144 * siecle + 5.19846674 - 2.8509468e-05 * s2;
			double argLatitude = 8433.466157 * siecle + 1.627905233 - 5.9453671e-05 * s2;
			double moonAnomaly = 0.00015696909 * s2 + (8328.691424 * siecle + 2.355555898);
			double sunAnomaly = 628.3019549 * siecle + 6.240060126 - 2.7198047e-06 * s2;
			double moonMeanLong = 8399.709112 * siecle + 3.810344426 - s2 * 2.3209485e-05;
			// Mean longitude minus the argument of latitude gives the node. It is converted to
			// degrees here and wrapped into 0 to 360 further down.
			double nodeLongitude = radiansToDegrees(moonMeanLong - argLatitude);

			// Apogee
			double apogee = moonMeanLong - moonAnomaly
					- Math.sin((413335.0 * siecle + 101.0) * Math.PI / 180.0) * 0.27052603405912107
					- Math.sin((326.0 - 63864.0 * siecle) * Math.PI / 180.0) * 0.16755160819145562
					- Math.sin((477199.0 * siecle + 135.0) * Math.PI / 180.0) * 0.047123889803846894;
			apogee = Math.sin((349472.0 * siecle + 67.0) * Math.PI / 180.0) * 0.04537856055185257 + apogee;
			apogee = Math.sin((826671.0 * siecle + 201.0) * Math.PI / 180.0) * 0.03665191429188092 + apogee;
			// Mean longitude minus mean anomaly locates the perigee. The sine terms, whose
			// arguments are in degrees and turned into radians by π/180, correct it. After
			// conversion to degrees, the −180° turns the perigee direction into the apogee. The
			// while loops are needed because the mean terms grow by many turns per century.
			apogee = (Math.sin((siecle * 1.367733E06 + 11.0) * Math.PI / 180.0) * 0.02617993877991494 + apogee)
					* 180.0 / Math.PI - 180.0;
			while (apogee > 360.0) apogee -= 360.0;
			while (apogee < 0.0) apogee += 360.0;
			positions.longitudes[12] = apogee;

			// Longitude
			double moonLon = SeriesTerms.addSineTerm(moonAnomaly, 0.10975981, moonMeanLong);
			// The longitude series starts from the mean longitude, and each step brings in one
			// more periodic term. Argument combinations such as 2D − Mp are kept in locals because
			// later longitude and latitude terms reuse them.
			double twoMp = moonAnomaly * 2.0;
			moonLon = SeriesTerms.addSineTerm(twoMp, 0.003728314, moonLon);
			double threeMp = moonAnomaly * 3.0;
			moonLon = SeriesTerms.addSineTerm(threeMp, 0.0001751147, moonLon);
			double twoD = elongation * 2.0;
			moonLon = SeriesTerms.subtractSineTerm(elongation, 0.00060674432,
					SeriesTerms.subtractSineTerm(sunAnomaly, 0.0032390886, SeriesTerms.addSineTerm(twoD, 0.0114895994, moonLon)));
			double twoDMinusMp = twoD - moonAnomaly;
			moonLon = SeriesTerms.addSineTerm(twoDMinusMp, 0.02223564, moonLon);
			double twoF = argLatitude * 2.0;
			moonLon = SeriesTerms.subtractSineTerm(twoF, 0.0019955415, moonLon);
			double twoDMinusTwoMp = twoD - twoMp;
			moonLon = SeriesTerms.addSineTerm(twoDMinusTwoMp, 0.0010261566, moonLon);
			double twoDMinusMpMinusM = twoDMinusMp - sunAnomaly;
			moonLon = SeriesTerms.addSineTerm(twoDMinusMpMinusM, 0.00099852225, moonLon);
			double twoDPlusMp = twoD + moonAnomaly;
			moonLon = SeriesTerms.addSineTerm(twoDPlusMp, 0.00093059986, moonLon);
			double twoDMinusM = twoD - sunAnomaly;
			moonLon = SeriesTerms.addSineTerm(twoDMinusM, 0.00080066979, moonLon);
			double mpMinusM = moonAnomaly - sunAnomaly;
			moonLon = SeriesTerms.addSineTerm(mpMinusM, 0.00071602132, moonLon);
			double mpPlusM = moonAnomaly + sunAnomaly;
			moonLon = AstroHelper.addSineOfDifference(twoD, twoF, 0.0002674717,
					SeriesTerms.subtractSineTerm(mpPlusM, 0.00053169516, moonLon));
			double twoFPlusMp = twoF + moonAnomaly;
			moonLon = SeriesTerms.subtractSineTerm(twoFPlusMp, 0.00021865097, moonLon)
					- Math.sin(twoF - moonAnomaly) * 0.00019164684;
			double fourD = elongation * 4.0;
			double fourDMinusMp = fourD - moonAnomaly;
			moonLon = AstroHelper.addSineOfDifference(fourD, twoMp, 0.00014917716,
					SeriesTerms.addSineTerm(fourDMinusMp, 0.00018631389, moonLon))
					- Math.sin(twoDMinusMp + sunAnomaly) * 0.00013802645;
			double twoDPlusM = twoD + sunAnomaly;
			moonLon = SeriesTerms.addSineTerm(fourD, 6.7389101e-05,
					AstroHelper.addSineOfSum(twoD, twoMp, 6.9764688e-05,
					AstroHelper.addSineOfDifference(twoDPlusMp, sunAnomaly, 7.0685834e-05,
					AstroHelper.addSineOfSum(elongation, moonAnomaly, 8.7363425e-05,
					SeriesTerms.subtractSineTerm(twoDPlusM, 0.0001183915, moonLon)
					- Math.sin(elongation - moonAnomaly) * 9.0223826e-05))));
			// Java's % keeps the sign of the dividend, so a negative sum stays negative after the
			// reduction. The while loops after the degree conversion bring it into 0 to 360.
			moonLon = (Math.sin(twoD - threeMp) * 6.394692e-05 - Math.sin(twoD - twoFPlusMp) * 4.5427041e-05 + moonLon)
					% (2 * Math.PI);

			double moonLonDeg = radiansToDegrees(moonLon);
			while (moonLonDeg > 360.0) moonLonDeg -= 360.0;
			while (nodeLongitude > 360.0) nodeLongitude -= 360.0;
			while (nodeLongitude < 0.0) nodeLongitude += 360.0;
			while (moonLonDeg < 0.0) moonLonDeg += 360.0;
			positions.longitudes[10] = nodeLongitude;
			positions.longitudes[1] = moonLonDeg;

			// Latitude
			double moonLat = AstroHelper.addSineOfDifference(mpPlusM, argLatitude, 2.4725497e-05,
					AstroHelper.addSineOfDifference(mpMinusM, argLatitude, 2.7391972e-05,
					AstroHelper.addSineOfDifference(fourDMinusMp, argLatitude, 3.190074e-05,
					AstroHelper.addSineOfSum(mpMinusM, argLatitude, 3.2773404e-05,
					AstroHelper.addSineOfDifference(twoDMinusMpMinusM, argLatitude, 3.61671e-05,
					AstroHelper.addSineOfSum(twoDMinusM, argLatitude, 3.8785094e-05,
					AstroHelper.addSineOfSum(twoDMinusMpMinusM, argLatitude, 4.3148417e-05,
					AstroHelper.addSineOfSum(twoDPlusMp, argLatitude, 7.3303828e-05,
					AstroHelper.addSineOfDifference(twoDMinusTwoMp, argLatitude, 7.5437008e-05,
					AstroHelper.addSineOfDifference(twoDMinusM, argLatitude, 0.00014394118,
					AstroHelper.addSineOfDifference(twoDPlusMp, argLatitude, 0.00036390114,
					AstroHelper.addSineOfDifference(twoDMinusMp, argLatitude, 0.00080760262,
					AstroHelper.addSineOfSum(twoDMinusMp, argLatitude, 0.00096710633,
					AstroHelper.addSineOfDifference(twoD, argLatitude, 0.003023589,
					AstroHelper.addSineOfSum(twoD, argLatitude, 0.00056849252,
					AstroHelper.addSineOfDifference(twoMp, argLatitude, 0.00015397682,
					AstroHelper.addSineOfSum(twoMp, argLatitude, 0.00030014814,
					AstroHelper.addSineOfDifference(moonAnomaly, argLatitude, 0.0048466338,
					AstroHelper.addSineOfSum(moonAnomaly, argLatitude, 0.0048974908, Math.sin(argLatitude) * 0.0895026105))))))))))))
					- Math.sin(twoDPlusM - argLatitude) * 5.885638e-05))))) - Math.sin(sunAnomaly + argLatitude) * 3.1464407e-05)
					- Math.sin(mpPlusM + argLatitude) * 2.5840569e-05);

			// Equatorial coordinates of the Moon (results not kept)
			Math.asin(Math.sin(moonLon) * (Math.sin(obliquity_ecl) * Math.cos(moonLat)) + Math.cos(obliquity_ecl) * Math.sin(moonLat));
			Math.atan((Math.sin(moonLon) * Math.cos(obliquity_ecl) - Math.tan(moonLat) * Math.sin(obliquity_ecl)) / Math.cos(moonLon));
			Math.cos(moonLon);

			// Shared second-order term, reused by Mercury's and Uranus's mean longitudes below.
			double squareTerm = 0.00053 * date * date;

			// *** Mercury ***

			double mercuryK = AstroHelper.subtractSquareTerm(date, 0.0018, date, 0.044660598 - 0.054483487 * date);
			// Mercury's H, K, P and Q values. Passing 0 for eccentricity and perihelion makes
			// computePlanetPosition derive both from H and K. The non-zero H and K also make it
			// derive node and inclination from P and Q.
			double mercuryH = AstroHelper.subtractSquareTerm(date, 0.00733, date, 0.012331538 * date + 0.20072331);
			double mercuryQ = AstroHelper.subtractSquareTerm(date, 0.00092, date, 0.040615634 - 0.009342389 * date);
			// The arguments are, in order: index, eccentricity, perihelion, eccSin (H), eccCos
			// (K), nodeP, nodeQ, mean longitude, Sun x and y, obliquity and axis. Index 2 selects
			// Mercury's opposition limit.
			BodyPosition mercury = computePlanetPosition(2, 0.0, 0.0, mercuryH, mercuryK,
					SeriesTerms.addSquareTerm(date, 0.00095, date, 0.008527127 * date + 0.045635505), mercuryQ,
					squareTerm + (26088.14707 * date + 4.402608842), sunX, sunY, obliquity, 0.38709830982);
			positions.longitudes[2] = mercury.longitude;
			positions.flags[2] = mercury.status;

			// *** Venus ***

			double dateSquare = date * date;
			// Venus takes the same zero eccentricity and perihelion path as Mercury, with its
			// elements written inline.
			BodyPosition venus = computePlanetPosition(3, 0.0, 0.0, 0.005066847 - 0.001456941 * date - 6e-05 * dateSquare,
					dateSquare * 0.00022 + (-0.004492821 - 0.000923135 * date),
					0.001158456 * date + 0.028822858 - dateSquare * 0.00035,
					0.006824101 - 0.004512949 * date - 0.00012 * dateSquare,
					dateSquare * 0.00054 + (10213.52942 * date + 3.176146696),
					sunX, sunY, obliquity, 0.72332981996);
			positions.longitudes[3] = venus.longitude;
			positions.flags[3] = venus.status;

			// *** Mars ***

			double marsMeanLong = SeriesTerms.addSquareTerm(date, 0.00054, date, 3340.856278 * date + 6.203480913);
			double marsK = SeriesTerms.addSquareTerm(date, 0.00429, date, 0.013005053 * date + 0.085365603);
			double marsH = SeriesTerms.addSquareTerm(date, 0.00224, date, 0.027062765 * date + -0.037899732);
			double marsQ = AstroHelper.subtractSquareTerm(date, 8e-05, date, 0.010470426 - 0.001689431 * date);
			BodyPosition mars = computePlanetPosition(4, 0.0, 0.0, marsH, marsK,
					AstroHelper.subtractSquareTerm(date, 0.0001, date, 0.001371039 * date + 0.012284493), marsQ,
					marsMeanLong, sunX, sunY, obliquity, 1.52367934191);
			positions.longitudes[4] = mars.longitude;
			positions.flags[4] = mars.status;

			// *** Jupiter ***

			double jupiterAxis = 1.91323e-06 * date + 5.20260319132;
			double jupiterMeanLong = SeriesTerms.addSquareTerm(date, 0.00039, date, 529.9348075 * date + 0.5995464972);
			double jupiterK = AstroHelper.subtractSquareTerm(date, 0.00204, date, 0.046985721 - 0.001796949 * date);
			double jupiterH = SeriesTerms.addSquareTerm(date, 4e-05, date, 0.013628604 * date + 0.012003857);
			double jupiterQ = SeriesTerms.addSquareTerm(date, 0.00011, date, -0.002065611 - 0.001905724 * date);
			double squareTerm2 = 0.00016 * date * date;
			double jupiterP = 0.011183772 - 0.000839731 * date - squareTerm2;
			// Jupiter's perihelion and eccentricity are derived here because periodic corrections
			// must be applied to them first. Adding π for a negative K picks the half-plane that
			// atan alone cannot.
			double jupiterPeri = Math.atan(jupiterH / jupiterK);
			if (jupiterK < 0.0) {
				jupiterPeri += Math.PI;
			}
			double jupiterEcc = Math.abs(jupiterH / Math.sin(jupiterPeri));
			double jupiterArg = 7.11355 * date + 3.08686;
			double jupiterSin = Math.sin(jupiterArg);
			double jupiterCos = Math.cos(jupiterArg);
			double jupiterEccCorr = 2.2515e-06 * jupiterCos + 6.3e-06 * jupiterSin + jupiterEcc;
			double jupiterPeriCorr = (jupiterSin * 0.00012217 - jupiterCos * 0.00034906) / jupiterEccCorr + jupiterPeri;
			// The corrected eccentricity and perihelion are passed in, so computePlanetPosition's
			// derivation from H and K runs only if both are exactly zero. It still derives node
			// and inclination from P and Q.
			BodyPosition jupiter = computePlanetPosition(5, jupiterEccCorr, jupiterPeriCorr, jupiterH, jupiterK, jupiterP,
					jupiterQ, 0.00578402 * jupiterSin + jupiterMeanLong, sunX, sunY, obliquity,
					4.5902e-06 * jupiterCos + jupiterAxis);
			positions.longitudes[5] = jupiter.longitude;
			positions.flags[5] = jupiter.status;

			// *** Saturn ***

			double saturnAxis = 9.554909959574 - 2.139e-06 * date;
			double saturnMeanLong = SeriesTerms.addSquareTerm(date, 0.000907, date, 213.54295627 * date + 0.8740167563);
			double saturnK = SeriesTerms.addSquareTerm(date, 0.00128, date, -0.002960036 - 0.018813138 * date);
			double saturnH = AstroHelper.subtractSquareTerm(date, 0.00326, date, 0.055429643 - 0.004477771 * date);
			double saturnQ = -0.008717474 - 0.002914183 * date + squareTerm2;
			double saturnP = AstroHelper.subtractSquareTerm(0.00022, date, date, 0.019891473 - 0.001633044 * date);
			double saturnPeri = Math.atan(saturnH / saturnK);
			if (saturnK < 0.0) {
				saturnPeri += Math.PI;
			}
			double saturnEcc = saturnH / Math.sin(saturnPeri);
			if (saturnEcc < 0.0) {
				saturnEcc = -saturnEcc;
			}
			double saturnArg = 7.3738 * date + 3.08686;
			double saturnSin = Math.sin(saturnArg);
			double saturnSin2 = Math.sin(saturnArg * 2.0);
			double saturnCos = Math.cos(saturnArg);
			// Saturn's axis, longitude, eccentricity and perihelion all take periodic terms in
			// saturnArg and its double before the S-based corrections below.
			double saturnAxisCorr = 5.12e-05 * saturnCos + 8.55e-07 * saturnSin + saturnAxis;
			double saturnLong = saturnSin2 * 0.000139626 + (-0.01421 * saturnSin - 0.000191986 * saturnCos) + saturnMeanLong;
			double saturnEccCorr = 2.33874e-05 * saturnCos + -1.384e-05 * saturnSin + saturnEcc;
			double saturnPeriCorr = (saturnCos * 0.00080285 + saturnSin * 0.0013613568) / saturnEccCorr + saturnPeri;
			// S drives further longitude corrections whose coefficients are in degrees; dividing
			// each by 57.29577951308232, which is 180/π, converts it to radians.
			double saturnS = 4.1955 - 213.29533 * date;
			double sinS = Math.sin(saturnS);
			double twoS = saturnS * 2.0;
			double sinTwoS = Math.sin(twoS);
			double threeS = 3.0 * saturnS;
			double sinThreeS = Math.sin(threeS);
			double fourS = 4.0 * saturnS;
			double sinFourS = Math.sin(fourS);
			double cosS = Math.cos(saturnS);
			double cosTwoS = Math.cos(twoS);
			// saturnCorr collects the sine and cosine terms of the longitude and of twice the
			// longitude. The last cosine term and the base longitude are added in the call
			// argument below.
			double saturnCorr = SeriesTerms.addSineTerm(saturnLong,
					(0.015 * cosTwoS + (0.082 * cosS + (-0.006 - sinS * 0.009) - 0.017 * sinTwoS) - sinThreeS * 0.006)
					/ 57.29577951308232,
					(-0.149 * sinS - 0.041 * sinTwoS - sinThreeS * 0.015 - sinFourS * 0.006) / 57.29577951308232);
			saturnCorr = Math.cos(saturnLong) * ((0.014 * cosTwoS + (0.025 * cosS + 0.086 * sinS)) / 57.29577951308232)
					+ saturnCorr;
			double twoSaturnLong = saturnLong * 2.0;
			saturnCorr = SeriesTerms.addSineTerm(twoSaturnLong,
					(cosTwoS * 0.005 + (0.009 * sinTwoS + (sinS * 0.006 - cosS * 0.005))) / 57.29577951308232, saturnCorr);
			BodyPosition saturn = computePlanetPosition(6, saturnEccCorr, saturnPeriCorr, saturnH, saturnK, saturnP, saturnQ,
					Math.cos(twoSaturnLong) * ((sinTwoS * 0.005 + cosS * -0.005 - cosTwoS * 0.008) / 57.29577951308232)
					+ saturnCorr + saturnLong,
					sunX, sunY, obliquity, saturnAxisCorr);
			positions.longitudes[6] = saturn.longitude;
			positions.flags[6] = saturn.status;

			// *** Uranus ***

			double uranusAxis = 19.21844606178 - 3.716e-07 * date;
			double uranusMeanLong = 75.02543114 * date + 5.481293871 + squareTerm;
			double uranusK = SeriesTerms.addSquareTerm(date, 0.00154, date, -0.045951324 - 0.001191266 * date);
			double uranusH = AstroHelper.subtractSquareTerm(date, 0.00013, date, 0.005637913 - 0.011954073 * date);
			double uranusQ = AstroHelper.subtractSquareTerm(date, 2e-05, date, 0.001859151 - 0.00057132 * date);
			double uranusP = SeriesTerms.addSquareTerm(date, 1e-05, date, 0.00023406 * date + 0.00648617);
			double uranusPeri = Math.atan(uranusH / uranusK);
			if (uranusK < 0.0) {
				uranusPeri += Math.PI;
			}
			double uranusEcc = Math.abs(uranusH / Math.sin(uranusPeri));
			// Uranus follows the Jupiter pattern with its own periodic argument; the same argument
			// appears again in computeNeptunePosition.
			double uranusArg = 1.48447 * date + 5.10656;
			double uranusSin = Math.sin(uranusArg);
			double uranusSin2 = Math.sin(2.0 * uranusArg);
			double uranusCos = Math.cos(uranusArg);
			double uranusEccCorr = 3.6652e-05 * uranusCos + -5.8468e-06 * uranusSin + uranusEcc;
			double uranusPeriCorr = (uranusSin2 * 0.000104719 + (uranusCos * 0.000338594 + uranusSin * 0.002099631))
					/ uranusEccCorr + uranusPeri;
			BodyPosition uranus = computePlanetPosition(7, uranusEccCorr, uranusPeriCorr, uranusH, uranusK, uranusP, uranusQ,
					0.000628318 * uranusSin2 + (0.0014311 * uranusCos + 0.0150796 * uranusSin) + uranusMeanLong,
					sunX, sunY, obliquity, uranusCos * -6.674139e-05 + uranusAxis);
			positions.longitudes[7] = uranus.longitude;
			positions.flags[7] = uranus.status;

			// *** Neptune ***

			BodyPosition neptune = computeNeptunePosition(date, sunX, sunY, obliquity);
			positions.longitudes[8] = neptune.longitude;
			positions.flags[8] = neptune.status;

			// *** Pluto ***

			BodyPosition pluto = computePlanetPosition(9, 0.250236, 3.909712, 0.0, 0.0, date * 0.2537 + 1.927583, 0.299681,
					25.36813 * date + 4.172280893, sunX, sunY, obliquity, 39.438712);
			positions.longitudes[9] = pluto.longitude;
			positions.flags[9] = pluto.status;

			// Odd and even days get different row classes. The header shows the day and month as
			// two digits each, for example 05/03.
			if (day % 2 == 1) 
				content.append(String.format(Locale.ENGLISH,"<tr class='odd'><th nowrap align='left'>%02d/%02d</th>", day, month));
			else
				content.append(String.format(Locale.ENGLISH,"<tr class='even'><th nowrap align='left'>%02d/%02d</th>", day, month));
			
			int k = 0;
			
			// One letter per body slot and one per 30° sign, each picked by substring.
			final String bodyLetters = "abcdefghijklmnopqrst";
			final String signLetters = "ABCDEFGHIJKLM";
			
			// Writes eleven cells, slots 0 to 10. k advances only through the ++k inside substring
			// below, so that expression must stay or the loop never ends.
			while (k < 11) {
				
				double as = positions.longitudes[k];
				// The cast binds before %. For 123.75 this gives 123 % 30 = 3 degrees, sign
				// (int)(123.75/30) = 4 (letter E) and minutes 0.75 × 60 = 45. Minutes are
				// truncated, not rounded.
				int degrees = (int) as % 30;
				int sign = (int) (as / 30.0);
				int minutes = (int) ((as - Math.floor(as)) * 60.0);
				content
				.append(String.format(Locale.ENGLISH,"<td nowrap class='astro'>%s\u00a0%02d\u00b0%02d'\u00a0%s</td>",bodyLetters.substring(k,++k),degrees,minutes,signLetters.substring(sign,sign + 1)));
				
			}
			
			content.append("</tr>");
		}

		// The closing tags are appended once, after all rows, so a 31-day month yields 31 rows.
		return content.append("</table><br/><br/>").toString();
		
	}

	/**
	 * Sets an empty store so positions is never null. The longitude and Sun fields stay 0 until
	 * monthTableHtml fills them.
	 */
	public EphemerisTable(Context context) {
		this.context = context;
		positions = new PositionStore();
	}

	/**
	 * Result of one planet computation: longitude in degrees and the opposition status, 0, 1 or 2.
	 */
	public static class BodyPosition {
		public int status;
		public double longitude;
	}

	/**
	 *	<p>Geocentric ecliptic longitude of a planet, in degrees, and its status:
	 *	1 when closer than the body's limit to the point opposite the Sun, 2 when exactly at the limit, else 0.
	 */
	public final BodyPosition computePlanetPosition(int index, double eccentricity, double perihelion,
			double eccSin, double eccCos, double nodeP, double nodeQ, double meanLongitude, double sunX,
			double sunY,double obliquity,double axis) {
		
		BodyPosition p = new BodyPosition();

		final double PI = Math.PI;
		// Indexed by body slot, from index 2 for Mercury to index 9 for Pluto, with values in
		// degrees.
		final double[] oppositionLimits = new double[]{0,0,35.6,13.0,16.8,54.43,65.53,73.92,77.63,79.41};
		double node;
		double inclination;
		
		// The caller uses zeros in the eccSin and eccCos slots to signal that nodeP and nodeQ
		// already hold the node and the inclination; otherwise both are derived below from the P
		// and Q style terms.
		if (eccSin == 0 && eccCos == 0) {
			node = nodeP;
			inclination = nodeQ;
		} else {
			// If only one of eccSin and eccCos is zero, neither this branch nor the P and Q block
			// below sets them, so node and inclination stay 0.
			inclination = 0;
			node = 0;
		}
		
		// Zero eccentricity and zero perihelion mean the caller passed raw H and K terms; both are
		// then rebuilt, with PI added when K is negative so that atan lands in the right half-plane.
		if (eccentricity == 0 && perihelion == 0) {
			perihelion = Math.atan(eccSin / eccCos);
			if (eccCos < 0) perihelion = perihelion + PI;
			eccentricity = Math.abs(eccSin / Math.sin(perihelion));
		}

		if (eccSin != 0 && eccCos != 0) {
			// P and Q are treated as sin(i/2)·sin(node) and sin(i/2)·cos(node). atan of their
			// ratio gives the node, with π added when Q is negative, and twice the arcsine of P /
			// sin(node) gives the inclination.
			double atan = Math.atan(nodeP / nodeQ);
			node = nodeQ < 0 ? atan + PI : atan;
			inclination = Math.asin(nodeP / Math.sin(node)) * 2.0;
		}

		// Kepler's equation, 5 iterations
		double meanAnomaly = meanLongitude - perihelion;
		// The same five-pass loop as the Sun's, starting from the mean anomaly in radians.
		double anomaly = meanAnomaly;
		for (int iterate = 0; iterate < 5; iterate++) {
			anomaly = SeriesTerms.addSineTerm(anomaly, eccentricity, meanAnomaly);
		}

		// True anomaly, measured from the node
		double anomalyFactor = Math.sqrt((eccentricity + 1) / (1 - eccentricity));
		// Angle along the orbit from the node: the true anomaly from the half-angle formula, plus
		// the perihelion, minus the node.
		double argumentOfLatitude = Math.atan(Math.tan(anomaly / 2) * anomalyFactor) * 2 + perihelion - node;
	
		// Heliocentric latitude, from that angle and the inclination.
		double y = Math.asin(Math.sin(argumentOfLatitude) * Math.sin(inclination));
		// acos only returns 0 to π, so for a negative latitude the next line mirrors it: l becomes
		// 2π − acos(...) + node instead of acos(...) + node.
		double l = Math.acos(Math.cos(argumentOfLatitude) / Math.cos(y)) + node;
		if (y < 0) l = 2 * PI - l + node * 2;
		if (l > 2 * PI) l = l - (2 * PI);

		double planetLongitude = radiansToDegrees(l);
		// Angular gap to the anti-Sun point set by monthTableHtml, folded into 0 to 180. Planet
		// 10° with anti-Sun 350° gives |−340| = 340, then 360 − 340 = 20. Planet 350° with
		// anti-Sun 10° gives 340, which the second test folds to 20. Status 2 needs an exact
		// floating-point match with the limit.
		double fromOpposition = Math.abs(planetLongitude - longitude);
	
		if (planetLongitude - longitude < -180) fromOpposition = 360 - fromOpposition;
		if (fromOpposition > 180) fromOpposition = Math.abs(360 - fromOpposition);
		while (fromOpposition > 360) fromOpposition = fromOpposition - 360.0;
		// Status compares the angular distance from the anti-Sun point with oppositionLimits[index];
		// indices 0 and 1 have a limit of 0, so they could never get status 1.
		p.status = fromOpposition < oppositionLimits[index] ? 1
				: fromOpposition == oppositionLimits[index] ? 2 : 0;

		// Heliocentric rectangular coordinates
		double distance = (1 - Math.cos(anomaly) * eccentricity) * axis;
		// Rectangular heliocentric ecliptic coordinates: the distance from axis and eccentric
		// anomaly, projected with longitude l and latitude y.
		double helioX = Math.cos(l) * (Math.cos(y) * distance);
		double helioY = Math.sin(l) * (Math.cos(y) * distance);
		double helioZ = Math.sin(y) * distance;

		// Geocentric coordinates
		double geoX = sunX + helioX;
		// Adding the Sun's geocentric coordinates to the planet's heliocentric ones gives
		// geocentric coordinates; only x and y feed the longitude.
		double geoY = sunY + helioY;
		double ratio = geoY / geoX;
		// atan of y/x, plus π when x is negative, recovers the full direction, and adding 2π to
		// negatives gives 0 to 2π. Example: x = −1 and y = −1 give atan(1) = π/4, then 5π/4, which
		// is 225°.
		double x = Math.atan(ratio);
		if (geoX < 0) x = x + PI;
		if (x < 0) x = x + 2 * PI;
		p.longitude = radiansToDegrees(x > 2 * PI ? x - 2 * PI : x);

		double lambda = Math.atan(ratio);
		if (geoX < 0) lambda = lambda + PI;
		// Geocentric latitude: the planet's height above the ecliptic over its distance in the
		// plane.
		double beta = Math.atan(helioZ / Math.sqrt(geoY * geoY + geoX * geoX));

		// Equatorial coordinates (results not kept)
		Math.asin(Math.sin(lambda) * (Math.sin(obliquity) * Math.cos(beta)) + Math.cos(obliquity) * Math.sin(beta));
		Math.atan((Math.sin(lambda) * Math.cos(obliquity) - Math.tan(beta) * Math.sin(obliquity)) / Math.cos(lambda));
		Math.cos(lambda);
		return p;
	
	}

	/**
	 *	<p>Position of Neptune, with periodic corrections of its orbital elements.
	 */
	public final BodyPosition computeNeptunePosition(double date,double sunX,double sunY,double obliquity) {

		// Neptune's elements as polynomials in millennia, in the same H, K, P and Q form as the
		// other planets.
		double axis = 30.11038686942 - 1.66e-06 * date;
		double meanLong = SeriesTerms.addSquareTerm(date, 0.00054, date, 38.37687716 * date + 5.311886286);
		double eccCos = AstroHelper.subtractSquareTerm(date, 0.0002, date, 0.005999776 - 0.001623178 * date);
		double eccSin = AstroHelper.subtractSquareTerm(date, 0.00019, date, 0.001541238 * date + 0.006692424);
		double nodeQ = SeriesTerms.addSquareTerm(date, 0.0003, date, -0.010291478 - 0.001674378 * date);
		double nodeP = SeriesTerms.addSquareTerm(date, 0.00012, date, 0.01151684 - 0.002585402 * date);
		// Perihelion and eccentricity are derived here, with π added for a negative K, so that
		// periodic corrections can be applied before the call.
		double perihelion = Math.atan(eccSin / eccCos);
		if (eccCos < 0.0) {
			perihelion += Math.PI;
		}
		double eccentricity = Math.abs(eccSin / Math.sin(perihelion));
		// The same periodic argument as uranusArg in monthTableHtml; its single and double angles
		// drive the corrections below.
		double arg = 1.48447 * date + 5.10656;
		double sin = Math.sin(arg);
		double twoArg = 2.0 * arg;
		double sin2 = Math.sin(twoArg);
		double cos = Math.cos(arg);
		double cos2 = Math.cos(twoArg);
		double eccCorr = 7.435e-06 * cos + 7.679e-06 * sin - 0.00010472 * cos2 + eccentricity;
		double periCorr = (sin2 * 0.000104719 + (sin * 0.00041888 - cos * 0.00043633) - cos2 * 0.000104719) / eccCorr
				+ perihelion;
		// Index 8 selects Neptune's opposition limit. The non-zero eccSin and eccCos make
		// computePlanetPosition derive node and inclination from nodeP and nodeQ.
		return computePlanetPosition(8, eccCorr, periCorr, eccSin, eccCos, nodeP, nodeQ,
				-0.0103428 * sin - 0.00097913 * cos - 0.00042411 * sin2 + meanLong, sunX, sunY, obliquity,
				0.0001431 * cos + (-1.431e-05 * sin) + axis);
	}

	/**
	 *	Day count of the given date, shifted by a fixed offset.
	 */
	public final double toJulianDay(int day, int month, int year) {
		// Counts 31 days for every earlier month, and the lines below correct this. monthTableHtml
		// only uses differences between two results.
		double date = year * 365.0 + (month-1) * 31.0 + day ;
		// For January and February the leap-day count uses the previous year, so a 29 February is
		// counted only from March onward.
		if (month <= 2) year--;
		// Integer division counts Gregorian leap years: year 2000 gives 500 − 20 + 5 = 485.
		date += year / 4 - year / 100 + year / 400;
		// Removes the excess of the 31-day assumption. March gives (int)(0.8 + 2.7) = 3, so 62 − 3
		// = 59 days before it; April gives 93 − 3 = 90; May gives 124 − 4 = 120.
		if (month > 2) date -= (int) (0.4 * (month-1) + 2.7);
		return date - 694325.0 ;
	}

	/**
	 * Plain conversion with no wrapping; callers keep the input or the result in range where
	 * needed.
	 */
	public final double radiansToDegrees(double angle) {
		return angle * 180.0 / Math.PI;
	}
	
}
