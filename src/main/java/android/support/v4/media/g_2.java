package android.support.v4.media;

/**
 * Text building shared by the number pads, paths and log lines.
 */
public class g_2 {

    /** The two pieces joined. */
    public static String c(String first, String second) {
        return first + second;
    }
}
