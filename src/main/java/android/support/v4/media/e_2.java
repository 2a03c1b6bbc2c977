package android.support.v4.media;

/**
 * Text building shared by the messages of exceptions and log lines.
 */
public class e_2 {

    /** A builder that starts with the text. */
    public static StringBuilder c(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }
}
