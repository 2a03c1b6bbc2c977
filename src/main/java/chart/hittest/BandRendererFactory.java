/*
 * Supplies tooltip support for series that are b_2 instances. It creates a ColumnInfo bound to the
 * attached series and builds a SeriesModifierRenderer for it, wrapped in an OverlayRenderer when
 * the requesting modifier is a CursorModifier.
 */
package chart.hittest;

import android.content.Context;

import app.chart4.ChartSurface;
import app.modifiers.CursorModifier;
import chart.renderer.ModifierRenderer;
import chart.renderer.OverlayRenderer;
import chart.renderer.SeriesModifierRenderer;

public class BandRendererFactory extends androidx.lifecycle.SeriesInfoProvider {

  @Override public SeriesInfoBase createSeriesInfo() {
    // Assumes the bound series is a b_2, which isSeriesSupported checks before this is used.
    return new ColumnInfo((com.scichart.charting.visuals.renderableSeries.b_2) attachedSeries);
  }

  /**
   * The value 3 is passed through to SeriesInfoProvider unchanged.
   */
  public BandRendererFactory() {
    super(3);
  }

  @Override public boolean isSeriesSupported(ChartSurface s) {
    return s instanceof com.scichart.charting.visuals.renderableSeries.b_2;
  }

  /**
   * The cast to ColumnInfo holds only for info objects that createSeriesInfo above produced.
   */
  @Override public ModifierRenderer getTooltipRenderer(Context context, SeriesInfoBase seriesInfo, Class modifierType) {
    return createRenderer(context, (ColumnInfo) seriesInfo, modifierType);
  }

  public ModifierRenderer createRenderer(Context context, ColumnInfo seriesInfo, Class modifierType) {
    SeriesModifierRenderer result = new SeriesModifierRenderer(context, seriesInfo);
    // The check is an exact class match, so only CursorModifier gets the overlay wrapper; any
    // other modifier type, subclasses included, gets the plain renderer.
    if (modifierType == CursorModifier.class) {
      return new OverlayRenderer(result);
    }
    return result;
  }
}
