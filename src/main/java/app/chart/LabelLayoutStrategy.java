/*
 * A layer that is first measured against a ChartHost and then given a Rect to lay itself out in.
 */
package app.chart;

import android.graphics.Rect;

public abstract class LabelLayoutStrategy extends BaseLayer {

    public abstract void measureRect(ChartHost host);
    
    public abstract void layoutRect(Rect rect, ChartHost host);
}
