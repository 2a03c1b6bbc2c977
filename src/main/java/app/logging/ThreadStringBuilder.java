/*
 * Gives each thread a reusable StringBuilder into which log lines are formatted.
 */
package app.logging;

public class ThreadStringBuilder extends ThreadLocal {
    @Override
    public Object initialValue() {
        return new StringBuilder();
    }
}
