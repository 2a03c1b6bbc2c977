/*
 * Named logger contract with methods for separate message levels and a check for whether logging
 * is enabled.
 */
package app.logging2;

public interface Logger {
    String getName();

    void trace(String message);

    void error(String message, Throwable throwable);

    boolean isEnabled();

    void debug(String message, Object arg);

    void warn(String message, Throwable throwable);

    void info(String message, Object arg1, Object arg2);

    void notice(String message);
}
