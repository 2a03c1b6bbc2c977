package app.logging;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Each thread gets its own SimpleDateFormat, since one instance cannot be shared across threads.
 */
public class ThreadTimeFormat extends ThreadLocal {
    @Override
    public Object initialValue() {
        return new SimpleDateFormat("HH:mm:ss.SSS Z", Locale.US);
    }
}
