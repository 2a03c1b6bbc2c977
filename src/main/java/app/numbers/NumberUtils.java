package app.numbers;

/** Checks on numeric values that may be unset. */
public final class NumberUtils {

    private NumberUtils() {}

    /** True for an unset double: NaN, or the lowest double used as "no value". */
    public static boolean isNaNOrMinValue(double value) {
        return Double.isNaN(value) || value == -Double.MAX_VALUE;
    }
}
