/*
 * Factory contract that hands out a Logger for a given tag.
 */
package app.logging2;

public interface LoggerFactory {
    Logger getLogger(String tag);
}
