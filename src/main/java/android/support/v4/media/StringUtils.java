package android.support.v4.media;

/**
 * Small text helpers: emptiness checks and removing a piece of text.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /** The text with every occurrence of piece taken out. */
    public static String removeAll(String text, String piece) {
        if (text == null || isEmpty(piece)) {
            return text;
        }
        return text.replace(piece, "");
    }

    /** The text without the copies of piece at its end: ("AB  ", " ") gives "AB". */
    public static String trimTrailing(String text, String piece) {
        if (text == null || isEmpty(piece)) {
            return text;
        }
        while (text.endsWith(piece)) {
            text = text.substring(0, text.length() - piece.length());
        }
        return text;
    }
}
