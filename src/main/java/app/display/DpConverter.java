/*
 * Abstraction for turning a dp length into an integer pixel count.
 */
package app.display;

public interface DpConverter {
    int toPixels(float dp);
}
