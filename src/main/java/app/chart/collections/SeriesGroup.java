/*
 * Raw ViewCollection subclass that declares no members and inherits all of its behaviour.
 */
package app.chart.collections;

import observable.ViewCollection;

public class SeriesGroup extends ViewCollection {
}
