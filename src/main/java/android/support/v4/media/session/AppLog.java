/*
 * Writes log lines through android.util.Log at debug, info and warn levels, formatting the message
 * only when arguments are given.
 */
package android.support.v4.media.session;

import android.util.Log;

import java.util.Locale;

/**
 * The program's log lines, by level, under a tag. A message with arguments is a format pattern.
 */
public final class AppLog {
    private AppLog() {
    }

    /**
     * A message without arguments is logged as written, so a stray '%' in it is never read as a
     * format specifier; Locale.US keeps number formatting the same on every device.
     */
    private static String text(String message, Object[] args) {
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, text(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, text(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, text(message, args));
    }

    /**
     * Behaves exactly like debug.
     */
    public static void formatDebug(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void formatInfo(String tag, String format, Object... args) {
        info(tag, format, args);
    }
}
