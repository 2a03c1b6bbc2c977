/*
 * Marker interface that only adds Serializable to the types that implement it.
 */
package app.logging2;

import java.io.Serializable;

public interface SerialMarker extends Serializable { }
