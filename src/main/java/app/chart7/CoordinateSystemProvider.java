/*
 * Lets callers ask an object which coordinate system it uses.
 */
package app.chart7;

public interface CoordinateSystemProvider {
    CoordinateSystem getCoordinateSystem();
}
