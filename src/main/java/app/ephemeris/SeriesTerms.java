package app.ephemeris;

/**
 * Terms of the ephemeris series.
 */
public final class SeriesTerms {

    /** value + amplitude sin angle: a sine term, and one step of Kepler's equation E = M + e sin E. */
    public static double addSineTerm(double angle, double amplitude, double value) {
        return value + amplitude * Math.sin(angle);
    }

    /** value - amplitude sin angle. */
    public static double subtractSineTerm(double angle, double amplitude, double value) {
        return value - amplitude * Math.sin(angle);
    }

    /** d + a b c: the square term of a mean element. */
    public static double addSquareTerm(double a, double b, double c, double d) {
        return d + a * b * c;
    }
}
