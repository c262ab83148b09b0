/*
 * Builds a yearly astronomy table as an HTML string and shows it in a WebView. The year comes from
 * the launching intent's "Ac" extra and the mode from its "type" extra. Mode 1 searches, from a
 * seed date, for the moment IngresCalendar's longitude reaches each multiple of 30°. Mode 2 steps
 * forward through the year until inline Sun and Moon longitude series agree, which gives the new
 * moons. onCreate must find the WebView before buildPage runs, and the options menu changes the
 * mode and calls buildPage again. buildPage stores the table in html and then loads a bundled
 * asset page, and that page reads html and the width through the JsBridge registered as "Android".
 */
package online.dalvalor.astrodico3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.activity.result.contract.ActivityResultContracts;

import compat.BaseActivity;

import java.util.Locale;

import app.ephemeris.IngresCalendar;
import app.ephemeris.NlCalendar;
import app.ephemeris.SeriesTerms;
import app.main.AstroHelper;
import app.main.PurchaseHistoryListener;

public class CalculAstro extends BaseActivity {

	/**
	 * Mode selector read by buildPage: 1 builds the sign-ingress table, 2 builds the new-moon
	 * table, and any other value leaves html empty.
	 */
	public int calendarType;
	/**
	 * Screen width in density-independent pixels, handed to the page through JsBridge.getWidth.
	 */
	public int screenWidth;
	public static final int DEFAULT_INT = 0;
	public WebView webView;
	public String html;
	public int year; // Année d'affichage
	public JsBridge bridge;

	public CalculAstro() {
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), AstroHelper.activityResultCallback);
	}

	public class JsBridge {
		@JavascriptInterface
		public String getHtml() {
			return html;
		}

		@JavascriptInterface
		public int getWidth() {
			return screenWidth;
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the launching intent back with extra "bye" = 1 and result code 10 before the
		// activity finishes.
		Intent data = getIntent();
		data.putExtra("bye", 1);
		setResult(10, data);
		finish();
		Navigator.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts physical pixels to dp, for example 1080 px at density 3.0 gives 360.
		screenWidth = (int) (dm.widthPixels / dm.density);
		setContentView(R.layout.ingres);
		BottomNavigationView navigationView = findViewById(R.id.nav_annees);
		navigationView.setOnItemSelectedListener(new PurchaseHistoryListener(this, 1));
		Intent data = getIntent();
		// Missing extras fall back to 0. With type 0, buildPage matches neither mode and the page
		// gets an empty html.
		year = data.getIntExtra("Ac", DEFAULT_INT);
		calendarType = data.getIntExtra("type", DEFAULT_INT);
		String s = getResources().getString(R.string.last_year);
		Menu menu = navigationView.getMenu();
		MenuItem item = menu.findItem(R.id.action_back);
		item.setTitle(s);
		s = getResources().getString(R.string.next_year);
		item = menu.findItem(R.id.action_next);
		item.setTitle(s);
		// The WebView has to be assigned before buildPage, because buildPage configures and loads
		// it.
		webView = findViewById(R.id.web_ephe);
		String path = getFilesDir().getAbsolutePath();
		buildPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ingres_nl, menu);
		String s;
		// Any mode other than 1, including the default 0, shows the new-moon item as checked.
		if (calendarType == 1) {
			MenuItem mi = menu.findItem(R.id.ingres);
			mi.setChecked(true);
		} else {
			MenuItem mi = menu.findItem(R.id.nl);
			mi.setChecked(true);
		}
		s = getResources().getString(R.string.ingres);
		menu.findItem(R.id.ingres).setTitle(s);
		s = getResources().getString(R.string.nl);
		menu.findItem(R.id.nl).setTitle(s);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Picking a mode rebuilds the whole table and reloads the page. Other items fall through
		// to the superclass.
		if (id == R.id.ingres) {
			calendarType = 1;
			buildPage();
		} else if (id == R.id.nl) {
			calendarType = 2;
			buildPage();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void buildPage() {
		// Reset first so that an unknown mode does not leave the previous table showing.
		html = "";
		if (calendarType == 1) {
			IngresCalendar ingresCalendar = new IngresCalendar(this);
			int y = year;
			String table = "<table cellspacing='0' cellpadding='6' border='1' borderColor='lightblue' align='center'>";
			table = table + String.format(Locale.ENGLISH,
					"<caption style='font-size:150%%; font-weight:600; padding-bottom:20px'>%s %s %d</caption>",
					getResources().getString(R.string.ingres), getResources().getString(R.string.en), y);

			double longJ, er;
			ingresCalendar.result = new IngresCalendar.Position();
			int ya, ma, da;
			int decSigne;

			// Thirteen rows, each seeded on the 18th of a month, with target longitude 30 ×
			// (decSigne − 1). For example, n = 0 targets 270° starting 18 Dec of the previous
			// year, n = 3 targets 0° starting 18 April, and n = 12 targets 270° again starting 18
			// Dec of the shown year.
			for (int n = 0; n < 13; n++) {
				if (n == 0) {
					da = 18;
					ya = y - 1;
					ma = 12;
					decSigne = 10;
				} else if (n == 1) {
					ma = 1;
					ya = y;
					decSigne = 11;
					da = 18;
				} else if (n == 2) {
					ma = 2;
					ya = y;
					decSigne = 12;
					da = 18;
				} else if (n == 12) {
					ma = 12;
					ya = y;
					decSigne = 10;
					da = 18;
				} else {
					ya = y;
					ma = n + 1;
					decSigne = n - 2;
					da = 18;
				}
				int h = 0;
				int m = 0;
				int s = 0;
				// The decrement is what turns decSigne into the sign index whose start, at 30° per
				// sign, is the target in er.
				decSigne--;
				// Longitude visée : début du signe
				er = 30 * decSigne;
				// Row of the month-length table for the current search year. It is recomputed
				// whenever ya changes, so month lengths follow leap years.
				int ji = ingresCalendar.monthRow(ya);

				double delta;
				// Refines the date, one unit size at a time, until the longitude is within
				// 0.00015° of er. Each branch below picks a step unit from the size of the
				// remaining gap.
				WHILE:
				while (true) {

					longJ = ingresCalendar.longitude(ingresCalendar.julianDay(da, ma, ya, h, m, s));
					delta = er - longJ;

					// Passage de 360° à 0°
					if (er <= 60. && longJ > 300.) {
						delta += 360.;
					}

					if (Math.abs(delta) < 0.00015) {

						ingresCalendar.result.day = da;
						ingresCalendar.result.month = ma;
						ingresCalendar.result.year = ya;
						ingresCalendar.result.hour = h;
						ingresCalendar.result.minute = m;

						// Ceiling so that a value a hair under the boundary counts as the new
						// sign. For example, 269.9999 becomes 270, which gives sign 9; 360 wraps
						// to sign 0.
						int ser = (int) Math.ceil(longJ);

						if (ser >= 360)
							ser -= 360;

						ingresCalendar.result.sign = decSigne = ser / 30;
						break WHILE;
					} else if (Math.abs(delta) > 1) {
						// Moves by the truncated gap in whole days, then carries overflow into
						// later months or borrows from earlier ones, using the current year's
						// month lengths.
						da += (int) delta;
						while (da > IngresCalendar.monthDays[ji][ma]) {
							da -= IngresCalendar.monthDays[ji][ma];
							ma++;
							if (ma > 12) {
								ma -= 12;
								ya++;
								ji = ingresCalendar.monthRow(ya);
							}
						}
						while (da < 0) {
							da += IngresCalendar.monthDays[ji][ma];
							ma--;
							if (ma < 1) {
								ma += 12;
								ya--;
								ji = ingresCalendar.monthRow(ya);
							}
						}
					} else if (Math.abs(delta) < 1 && Math.abs(delta) > 0.041666666666666664) {
						// Hour step of 24 × gap, truncated. For example, a gap of 0.5 gives 12
						// hours. A single carry is enough because the step stays under 24 hours.
						h += (int) (24 * delta);
						if (h < 0) {
							h += 24;
							da--;
							if (da < 0) {
								ma--;
								if (ma < 1) {
									ma += 12;
									ya--;
									ji = ingresCalendar.monthRow(ya);
								}
								da += IngresCalendar.monthDays[ji][ma];
							}
						} else if (h >= 24) {
							h -= 24;
							da++;
							if (da > IngresCalendar.monthDays[ji][ma]) {
								da -= IngresCalendar.monthDays[ji][ma];
								ma++;
								if (ma > 12) {
									ma -= 12;
									ya++;
									ji = ingresCalendar.monthRow(ya);
								}
							}
						}
					} else if (Math.abs(delta) <= 0.01) {
						s += (int) (delta * 24.0 * 3000.0);
						while (s >= 60) {
							s -= 60;
							m++;
							if (m >= 60) {
								m -= 60;
								h++;
								if (h >= 24) {
									h -= 24;
									da++;
									if (da > IngresCalendar.monthDays[ji][ma]) {
										da -= IngresCalendar.monthDays[ji][ma];
										ma++;
										if (ma > 12) {
											ma -= 12;
											ya++;
											ji = ingresCalendar.monthRow(ya);
										}
									}
								}
							}
						}
						while (s < 0) {
							s += 60;
							m--;
							if (m < 0) {
								m += 60;
								h--;
								if (h < 0) {
									h += 24;
									da--;
									if (da < 0) {
										ma--;
										if (ma < 1) {
											ma += 12;
											ya--;
											ji = ingresCalendar.monthRow(ya);
										}
										da += IngresCalendar.monthDays[ji][ma];
									}
								}
							}
						}
					} else if (Math.abs(delta) <= 0.041666666666666664) {
						// A gap of at most 1/24 gives at most 60 minutes. For example, 0.03 gives
						// 43 minutes, so one carry into hours is enough.
						m += (int) (delta * 24.0 * 60.0); // 24 * 60
						if (m >= 60) {
							m -= 60;
							h++;
							if (h >= 24) {
								da++;
								h -= 24;
								if (da > IngresCalendar.monthDays[ji][ma]) {
									da -= IngresCalendar.monthDays[ji][ma];
									ma++;
									if (ma > 12) {
										ma -= 12;
										ya++;
										ji = ingresCalendar.monthRow(ya);
									}
								}
							}
						}
						if (m < 0) {
							m += 60;
							h--;
							if (h < 0) {
								h += 24;
								da--;
								if (da < 1) {
									da += IngresCalendar.monthDays[ji][ma];
									ma--;
									if (ma < 1) {
										ma += 12;
										ya--;
										ji = ingresCalendar.monthRow(ya);
									}
								}
							}
						}
					}
				}

				// Each row passes day, month, year, hour, minute and sign index to the page's
				// Carte function. The sign index also picks one character from the letter string
				// for the "astro" span.
				table = table + String.format(Locale.getDefault(),
						"<tr class='lnk' onclick=\"Carte(%d,%d,%d,%d,%d,%d)\"><td>0° %s <span class='astro'>(0°%s)</span></td><td>%s - %02dH%02d'</td></tr>",
						ingresCalendar.result.day,
						ingresCalendar.result.month,
						ingresCalendar.result.year,
						ingresCalendar.result.hour,
						ingresCalendar.result.minute,
						ingresCalendar.result.sign,
						ingresCalendar.signNames[ingresCalendar.result.sign],
						"ABCDEFGHIJKLM".substring(ingresCalendar.result.sign, ingresCalendar.result.sign + 1),
						String.format(Locale.getDefault(),
								"%d %s %d",
								ingresCalendar.result.day,
								ingresCalendar.monthNames[ingresCalendar.result.month - 1],
								ingresCalendar.result.year),
						ingresCalendar.result.hour,
						ingresCalendar.result.minute);
			}
			table = table + "</table>";
			html = table;
			setTitle(String.format(Locale.ENGLISH, "%s %d", getResources().getString(R.string.ingres), year));
		} else if (calendarType == 2) {
			NlCalendar nlCalendar = new NlCalendar(this);
			// Jours par mois : année normale, année bissextile
			int y = year;
			// Local month lengths, row 0 for a common year and row 1 for a leap year. Index 0 is
			// padding so months index from 1 to 12. This table is used only for the 20-day jump
			// after each hit.
			int monthDays[][] = {
					{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
					{0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
			nlCalendar.result = new NlCalendar.Position();
			String sc = getResources().getString(R.string.sep);
			String table = "<table cellspacing='0' cellpadding='6' border='1' borderColor='lightblue' align='center'>";
			table = table + String.format(Locale.ENGLISH,
					"<caption style='font-size:150%%; font-weight:600; padding-bottom:20px'>%s %s %d</caption>",
					getResources().getString(R.string.nl), getResources().getString(R.string.en), y);

			int ji = nlCalendar.monthRow(y); // Indice pour tableau des jours du mois
			// The search starts at 00:00 on 1 January of the shown year, and n counts the table
			// rows written, up to 15.
			int day = 1, month = 1, n = 0, ya = y;
			NL:
			while (n < 15) {
				int currentRow = nlCalendar.monthRow(ya);
				int s = 0, h = 0, m = 0;
				while (true) {

					//////////////////////
					//////// LONGITUDE SOLEIL
					//////////////////////
					double vtj;
					// Elapsed time since the 1 January 2000 reference plus half a day, including
					// the hour, minute and second fraction. The two +365 terms cancel, and
					// dividing by 365250 expresses the result in thousands of years.
					vtj = nlCalendar.julianDay(day, month, ya) + 365.0 + ((h + (m / 60.0) + (s / 3600.0)) / 24);
					vtj = vtj - (nlCalendar.julianDay(1, 1, 2000) + 365.0 + 0.5);
					vtj = vtj / 365250.;

					double meanLongitude = AstroHelper.addCubicTerm(vtj, 3.6942802e-07, vtj, vtj,
							SeriesTerms.addSquareTerm(vtj, 0.00053001819, vtj, 6283.319663 * vtj + 4.89506296759));
					double eccK = AstroHelper.addCubicTerm(vtj, 7.3831e-05, vtj, vtj,
							SeriesTerms.addSquareTerm(vtj, 0.000281128, vtj, -0.003740816 - 0.004793106 * vtj));
					double eccH = AstroHelper.addCubicTerm(vtj, 3.2299e-05, vtj, vtj,
							AstroHelper.subtractSquareTerm(vtj, 0.000720171, vtj, 0.016284477 - 0.001532379 * vtj));
					// The two eccentricity components give the perihelion angle through atan(h/k)
					// and the eccentricity magnitude through h / sin. The sign is dropped so the
					// magnitude is non-negative.
					double perihelion = Math.atan(eccH / eccK);
					double eccentricity = eccH / Math.sin(perihelion);
					if (eccentricity < 0.0) {
						eccentricity = -eccentricity;
					}
					double meanAnomaly = meanLongitude - perihelion;
					double eccentricAnomaly = meanAnomaly;
					// Équation de Kepler par itérations successives
					for (int k = 1; k <= 5; k++) {
						eccentricAnomaly = SeriesTerms.addSineTerm(eccentricAnomaly, eccentricity, meanAnomaly);
					}
					double factor = Math.sqrt((eccentricity + 1.0) / (1.0 - eccentricity));
					// Half-angle relation from eccentric to true anomaly. Adding perihelion gives
					// the longitude, which is then kept within 0 to 2π radians.
					double sunLongitude = Math.atan(Math.tan(eccentricAnomaly / 2.0) * factor) * 2.0 + perihelion;
					if (sunLongitude < 0.0) {
						sunLongitude += 2.0 * Math.PI;
					}
					if (sunLongitude > 2.0 * Math.PI) {
						sunLongitude -= 2.0 * Math.PI;
					}
					double sunDegrees = sunLongitude * 180.0 / Math.PI;

					//////////////////////
					//////// LONGITUDE LUNE
					//////////////////////
					double centuries = vtj * 10.0;
					double centuries2 = centuries * centuries;
					double elongation = 7771.377144 * centuries + 5.19846674 - 2.8509468e-05 * centuries2;
					double latitudeArgument = 8433.466157 * centuries + 1.627905233 - 5.9453671e-05 * centuries2;
					double moonAnomaly = 0.00015696909 * centuries2 + (8328.691424 * centuries + 2.355555898);
					double sunAnomaly = 628.3019549 * centuries + 6.240060126 - 2.7198047e-06 * centuries2;
					double moonMeanLongitude = 8399.709112 * centuries + 3.810344426 - centuries2 * 2.3209485e-05;

					double perigee = moonMeanLongitude - moonAnomaly
							- Math.sin((413335.0 * centuries + 101.0) * Math.PI / 180.0) * 0.27052603405912107
							- Math.sin((326.0 - 63864.0 * centuries) * Math.PI / 180.0) * 0.16755160819145562
							- Math.sin((477199.0 * centuries + 135.0) * Math.PI / 180.0) * 0.047123889803846894;
					perigee = Math.sin((349472.0 * centuries + 67.0) * Math.PI / 180.0) * 0.04537856055185257
							+ perigee;
					perigee = Math.sin((826671.0 * centuries + 201.0) * Math.PI / 180.0) * 0.03665191429188092
							+ perigee;
					double perigeeDegrees = (Math.sin((centuries * 1.367733E06 + 11.0) * Math.PI / 180.0) * 0.02617993877991494
							+ perigee) * 180.0 / Math.PI - 180.0;
					while (perigeeDegrees > 360.0) {
						perigeeDegrees -= 360.0;
					}
					while (perigeeDegrees < 0.0) {
						perigeeDegrees += 360.0;
					}

					// Periodic corrections added one at a time onto the Moon's mean longitude, in
					// radians. The arguments are combinations of elongation, both anomalies and
					// the latitude argument.
					double lon = SeriesTerms.addSineTerm(moonAnomaly, 0.10975981, moonMeanLongitude);
					double twoMoonAnomaly = moonAnomaly * 2.0;
					lon = SeriesTerms.addSineTerm(twoMoonAnomaly, 0.003728314, lon);
					double threeMoonAnomaly = moonAnomaly * 3.0;
					lon = SeriesTerms.addSineTerm(threeMoonAnomaly, 0.0001751147, lon);
					double twoElongation = elongation * 2.0;
					lon = SeriesTerms.subtractSineTerm(elongation, 0.00060674432,
							SeriesTerms.subtractSineTerm(sunAnomaly, 0.0032390886, SeriesTerms.addSineTerm(twoElongation, 0.0114895994, lon)));
					double evectionArgument = twoElongation - moonAnomaly;
					lon = SeriesTerms.addSineTerm(evectionArgument, 0.02223564, lon);
					double twoLatitudeArgument = latitudeArgument * 2.0;
					lon = AstroHelper.addSineOfDifference(evectionArgument, sunAnomaly, 0.00099852225,
							AstroHelper.addSineOfDifference(twoElongation, twoMoonAnomaly, 0.0010261566,
									SeriesTerms.subtractSineTerm(twoLatitudeArgument, 0.0019955415, lon)));
					double twoElongationPlusAnomaly = twoElongation + moonAnomaly;
					lon = AstroHelper.addSineOfDifference(twoElongation, twoLatitudeArgument, 0.0002674717,
							AstroHelper.addSineOfDifference(moonAnomaly, sunAnomaly, 0.00071602132,
									AstroHelper.addSineOfDifference(twoElongation, sunAnomaly, 0.00080066979,
											SeriesTerms.addSineTerm(twoElongationPlusAnomaly, 0.00093059986, lon)))
									- Math.sin(moonAnomaly + sunAnomaly) * 0.00053169516);
					double twoLatitudePlusAnomaly = twoLatitudeArgument + moonAnomaly;
					lon = SeriesTerms.subtractSineTerm(twoLatitudePlusAnomaly, 0.00021865097, lon)
							- Math.sin(twoLatitudeArgument - moonAnomaly) * 0.00019164684;
					double fourElongation = 4.0 * elongation;
					lon = SeriesTerms.addSineTerm(fourElongation, 6.7389101e-05,
							AstroHelper.addSineOfSum(twoElongation, twoMoonAnomaly, 6.9764688e-05,
									AstroHelper.addSineOfDifference(twoElongationPlusAnomaly, sunAnomaly, 7.0685834e-05,
											AstroHelper.addSineOfSum(elongation, moonAnomaly, 8.7363425e-05,
													AstroHelper.addSineOfDifference(fourElongation, twoMoonAnomaly, 0.00014917716,
															AstroHelper.addSineOfDifference(fourElongation, moonAnomaly, 0.00018631389, lon))
															- Math.sin(evectionArgument + sunAnomaly) * 0.00013802645
															- Math.sin(twoElongation + sunAnomaly) * 0.0001183915
															- Math.sin(elongation - moonAnomaly) * 9.0223826e-05))));
					// The last two terms are added, the sum is reduced modulo 2π and converted to
					// degrees, and the loops below bring it into 0 to 360.
					double moonDegrees = (Math.sin(twoElongation - threeMoonAnomaly) * 6.394692e-05
							- Math.sin(twoElongation - twoLatitudePlusAnomaly) * 4.5427041e-05 + lon)
							% (2.0 * Math.PI) * 180.0 / Math.PI;
					while (moonDegrees > 360.0) {
						moonDegrees -= 360.0;
					}
					while (moonDegrees < 0.0) {
						moonDegrees += 360.0;
					}

					// Écart Lune - Soleil, avec passage de 360° à 0°
					double delta = moonDegrees - sunDegrees;
					if (moonDegrees < 15.0 && sunDegrees > 340.0) {
						delta += 360.0;
					}
					if (sunDegrees < 15.0 && moonDegrees > 340.0) {
						delta = 360.0 - delta;
					}

					// A hit is when the two longitudes agree within 0.0025°. The Sun's longitude
					// gives the sign and the position within it; for example, 295.5° gives sign 9,
					// 25° and 30'.
					if (Math.abs(delta) < 0.0025) {
						nlCalendar.result.day = day;
						nlCalendar.result.month = month;
						nlCalendar.result.year = ya;
						nlCalendar.result.hour = h;
						nlCalendar.result.minute = m;
						nlCalendar.result.sign = (int) (sunDegrees / 30.0);
						int arcDegrees = (int) (sunDegrees % 30.0);
						int arcMinutes = (int) ((sunDegrees - Math.floor(sunDegrees)) * 60.0);
						// A hit that falls in the following year ends the table without writing a
						// row.
						if (nlCalendar.result.year > y) {
							break NL;
						}
						// n is incremented before formatting, so the sixth Carte argument is the
						// 1-based row number, not the sign index.
						n++;
						table += String.format(Locale.getDefault(),
								"<tr class='lnk' onclick=\"Carte(%d,%d,%d,%d,%d,%d)\"><td>%02d°%02d' %s <span class='astro'>(%02d°%02d'%s)</span></td><td>%s - %02d%s%02d'</td></tr>",
								nlCalendar.result.day,
								nlCalendar.result.month,
								nlCalendar.result.year,
								nlCalendar.result.hour,
								nlCalendar.result.minute,
								n, arcDegrees, arcMinutes,
								nlCalendar.signNames[nlCalendar.result.sign],
								arcDegrees, arcMinutes,
								"ABCDEFGHIJKLMNOP".substring(nlCalendar.result.sign, nlCalendar.result.sign + 1),
								String.format(Locale.getDefault(),
										"%d %s %d",
										nlCalendar.result.day,
										nlCalendar.monthNames[nlCalendar.result.month - 1],
										nlCalendar.result.year),
								nlCalendar.result.hour,
								sc,
								nlCalendar.result.minute);
						////////
						// saut de 20 jours
						//////////
						month = nlCalendar.result.month;
						ya = nlCalendar.result.year;
						day = nlCalendar.result.day + 20;
						while (day > monthDays[ji][month]) {
							day = day - monthDays[ji][month];
							month++;
							if (month == 13) {
								ya++;
								ji = nlCalendar.monthRow(ya);
								month = 1;
							}
						}
						if (ya > y) {
							break NL;
						}
						continue NL;
					}

					// The Moon gains 10 to 15° a day on the Sun, so a whole day is stepped only while
					// the gap is wider than that. Step size shrinks as the gap closes, and every step
					// moves forward in time.
					if (Math.abs(delta) > 15.0) {
						day++;
					} else if (Math.abs(delta) > 6.0) {
						h += 4;
					} else if (Math.abs(delta) > 1.0) {
						m += 20;
					} else if (Math.abs(delta) > 0.5) {
						m += 4;
					} else if (Math.abs(delta) > 0.01) {
						s += 30;
					} else if (Math.abs(delta) > 0.0025) {
						s += 5;
					}

					// The largest steps are 30 s, 20 min and 4 h, and each starts below 60 or 24,
					// so a single carry per unit always keeps the time normalised.
					if (s >= 60) {
						s -= 60;
						m++;
					}
					if (m >= 60) {
						m -= 60;
						h++;
					}
					if (h >= 24) {
						h -= 24;
						day++;
					}
					// Day overflow uses the static NlCalendar table, with the row refreshed
					// whenever the year advances.
					if (day > NlCalendar.monthDays[currentRow][month]) {
						day -= NlCalendar.monthDays[currentRow][month];
						month++;
						if (month > 12) {
							month -= 12;
							ya++;
							currentRow = nlCalendar.monthRow(ya);
						}
					}
				}
			}

			table = table + "</table>";
			html = table;
			setTitle(String.format(Locale.ENGLISH, "%s %d", getResources().getString(R.string.nl), year));
		}
		// Clears cached content and history so the rebuilt page replaces the previous one.
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(bridge, "Android");
		// A fresh bridge is registered under the name "Android". Injected objects become visible
		// only on the next page load, so this registration has to come before loadUrl.
		bridge = new JsBridge();
		webView.addJavascriptInterface(bridge, "Android");
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// The asset page is loaded last, and it pulls the table through getHtml once it is
		// running.
		webView.loadUrl("file:///android_asset/ingres_nl.html");
	}

}
