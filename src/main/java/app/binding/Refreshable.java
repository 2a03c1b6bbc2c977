/*
 * Anything that can be told to refresh itself.
 */
package app.binding;

public interface Refreshable {
    void refresh();
}
