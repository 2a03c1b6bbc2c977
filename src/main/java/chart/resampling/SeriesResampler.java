/*
 * Declares one resample call, for which the caller supplies the output series, the x and y
 * containers, the requested mode, the index range, the data flags and the sizing values.
 */
package chart.resampling;

import com.scichart.data.model.Point2DSeries;

import app.series.FifoList;
import app.series.IntRange;
import chart.scale.ResamplingMode;

public interface SeriesResampler
{
    void resample(Point2DSeries ioutSeries, final FifoList xValues, final FifoList yValues,
                  ResamplingMode resamplingMode, final IntRange outIndexRange, boolean sorted, boolean usePlain, boolean dense,
                  int widthInPixels, double maxEllipseSize, double windowSize);
}
