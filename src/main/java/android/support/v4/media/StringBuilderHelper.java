package android.support.v4.media;

/**
 * StringBuilder helper of the program, moved here by the shrinker.
 */
public final class StringBuilderHelper {

    private StringBuilderHelper() {}

    /** A new builder that starts with the given text. */
    public static StringBuilder startWith(String text) {
        return new StringBuilder(text);
    }
}
