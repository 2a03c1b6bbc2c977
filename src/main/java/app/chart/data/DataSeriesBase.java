/*
 * Base for data series that expose two sort flags through ListFlags; isSorted reports sortedX and
 * isLinear reports sortedY.
 */
package app.chart.data;

import app.series.ListFlags;

public abstract class DataSeriesBase implements ListFlags {
    public boolean sortedX;
    public boolean sortedY;
    
    // --------------------------- Methods -------------------------------
    @Override
    public final boolean isSorted() { return sortedX; }
    
    @Override
    public final boolean isLinear() { return sortedY; }
}
