/*
 * Gives each thread its own day-month-year formatter, used both to build and to parse log file
 * dates.
 */
package app.logging;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ThreadDateFormat extends ThreadLocal {
    @Override
    public Object initialValue() {
        return new SimpleDateFormat("ddMMyyyy", Locale.US);
    }
}
