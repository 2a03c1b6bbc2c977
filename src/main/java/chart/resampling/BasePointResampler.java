/*
 * Tests whether a series window needs resampling: the mode must not be None and the inclusive
 * point count, max minus min plus one, must exceed four times the chart width.
 */
package chart.resampling;

import chart.scale.ResamplingMode;
import app.series.IntRange;

public abstract class BasePointResampler implements SeriesResampler {
   public static boolean needsResampling(final ResamplingMode resamplingMode, final IntRange valueRange, final int chartWidth) {
      final int pointCount = ((Integer) valueRange.max).intValue() - ((Integer) valueRange.min).intValue();
      return resamplingMode != ResamplingMode.None && pointCount + 1 > chartWidth * 4;
   }
}
