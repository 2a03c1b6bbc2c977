package android.support.v4.media;

/**
 * String joining helper of the program, moved here by the shrinker.
 */
public final class ArrayHelpers {

    private ArrayHelpers() {}

    /** The first string followed by the second. */
    public static String concatTwo(String first, String second) {
        return first + second;
    }
}
