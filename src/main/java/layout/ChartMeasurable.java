/*
 * Declares a lifecycle-bound object that measures itself for a given width and height.
 */
package layout;

import app.binding.Lifecycle;

import metrics.MeasuredSize;

public interface ChartMeasurable extends Lifecycle {
    public MeasuredSize measure(int width, int height);
}
