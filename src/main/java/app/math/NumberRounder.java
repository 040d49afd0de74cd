package app.math;

/**
 * Class returns rounded numbers
 */

public class NumberRounder {
    /**
     * Eagerly built single instance; round is static, so callers need not go through getInstance.
     */
    private static NumberRounder instance = new NumberRounder ();

    private NumberRounder () {}

    public static NumberRounder getInstance () {
        return instance;
    }

    /**
     * Rounds a value to the given number of decimal places
     */
    public static double round (double unrounded, int precision) {
        // Negative precision is rejected; large precision can overflow the long factor or the
        // scaled product, e.g. 10^19 exceeds Long.MAX_VALUE.
        if (precision < 0) throw new IllegalArgumentException ();
        long factor = (long) Math.pow (10, precision);
        unrounded = unrounded * factor;
        // Math.round rounds halves up, so 2.345 at precision 2 scales to about 234.5 and yields
        // 2.35 only if the double product reaches .5.
        long tmp = Math.round (unrounded);
        return (double) tmp / factor;
    }
}
