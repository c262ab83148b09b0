package androidx.activity;

/**
 * Terms of the ephemeris series.
 */
public final class b_2 {

    /** c + b sin a: a sine term, and one step of Kepler's equation E = M + e sin E. */
    public static double d(double a, double b, double c) {
        return c + b * Math.sin(a);
    }

    /** c - b sin a. */
    public static double o(double a, double b, double c) {
        return c - b * Math.sin(a);
    }

    /** d + a b c: the square term of a mean element. */
    public static double e(double a, double b, double c, double d) {
        return d + a * b * c;
    }
}
