/*
 * Adds to FifoList a getter for the values as a float[].
 */
package app.series;

public interface FloatArrayAccess extends FifoList {
    float[] getFloats();
}
