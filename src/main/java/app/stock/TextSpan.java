package app.stock;

/**
 * Where a search text was found in a code or name: the range [start, end), or -1 for both when it
 * was not found.
 */
public class TextSpan {
    public final int start;
    public final int end;

    public TextSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** The span of the first place text holds term, ignoring case; not found for empty input. */
    public static TextSpan find(String text, String term) {
        if (text == null || term == null || term.length() == 0) {
            return new TextSpan(-1, -1);
        }
        int index = text.toUpperCase(java.util.Locale.US).indexOf(term.toUpperCase(java.util.Locale.US));
        return index < 0 ? new TextSpan(-1, -1) : new TextSpan(index, index + term.length());
    }

    public boolean hasMatch() {
        return start >= 0 && end > start;
    }
}
