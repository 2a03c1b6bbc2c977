package app.chart.surface;

import chart.model.LineSeriesModel;

/**
 * Render pass data for a column series; converts the x and y values to pixel coordinates.
 */
public class ColumnSeriesData extends LineSeriesModel {
    public ColumnSeriesData(android.support.v4.media.session.DateUtils owner) {
    }

    /**
     * Updates the internal collections to the specified size and transforms the x,y data to
     * pixel coordinates
     */
    @Override
    public void calculateCoordinates(int size) {
        // Both collections are resized first so the loop below can set every index up to size.
        this.xValues.setSize(size);
        this.yValues.setSize(size);

        // Each source value maps through its own axis, so x and y pixel positions stay
        // index-aligned.
        for (int i = 0; i < size; i++) {
            this.xValues.set(i, xAxis.getCoordinate(this.xSource.get(i)));
            this.yValues.set(i, yAxis.getCoordinate(ySource.get(i)));
        }
    }
}
