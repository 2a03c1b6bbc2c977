package android.support.v4.media;

/**
 * Text building shared by the log and label code.
 */
public class TextAppender {

    /** Appends both pieces to the builder and returns its text. */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
