package app.chart.surface;

import android.content.Context;
import android.view.View;

import app.chart.LabelVisibility;
import app.chart.TextAxis;
import app.series.Series;

public class ChartView extends TextAxis {

    /**
     * Creates the view for the given series; the label view is hidden and labels are always shown.
     *
     * @param series the series shown by this view
     */
    public ChartView(Context context, Series series) {
        // The renderer is set before visibility and series so they apply to it.
        super(context);

        renderer = new com.scichart.charting.visuals.axes.a_2();

        // Visibility is written only when it changes, so no needless view update.
        if (this.visibility != View.GONE) {
            this.visibility = View.GONE;
            surface.getView().setVisibility(View.GONE);
        }
        LabelVisibility visibility = LabelVisibility.Always;
        updateMode.setValue(visibility);
        // Only a new series invalidates the element, so the same series causes no redraw.
        if (this.selectedSurface != series) {
            this.selectedSurface = series;
            invalidateSurface(true);
        }
    }
}
