/*
 * Gives each thread a reusable StringBuilder for assembling log file names.
 */
package app.logging;

public class ThreadNameBuilder extends ThreadLocal {
    @Override
    public Object initialValue() {
        return new StringBuilder();
    }
}
