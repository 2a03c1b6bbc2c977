/*
 * Marker type that adds nothing to Anchorable.
 */
package app.chart;

import chart.annotation.Anchorable;

public interface LabelMeasurable extends Anchorable {
}
