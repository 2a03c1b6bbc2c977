/*
 * Supplies tooltip support for PointSeriesRenderableSeries. createSeriesInfo goes through
 * createLineInfo, so a subclass can change the info type by overriding that one method. The
 * renderer is a LineModifierRenderer, wrapped in an OverlayRenderer for a CursorModifier.
 */
package chart.hittest;

import android.content.Context;

import app.chart4.ChartSurface;
import app.chart4.PointSeriesRenderableSeries;
import app.modifiers.CursorModifier;
import chart.renderer.LineModifierRenderer;
import chart.renderer.ModifierRenderer;
import chart.renderer.OverlayRenderer;

public class LineRendererFactory extends androidx.lifecycle.SeriesInfoProvider {

  public LineRendererFactory() {
    super(3);
  }

  /**
   * The cast holds only when the attached series is a PointSeriesRenderableSeries, the type that
   * isSeriesSupported accepts.
   */
  public LineSeriesInfo createLineInfo() {
    return new LineSeriesInfo((PointSeriesRenderableSeries) attachedSeries);
  }

  @Override
  public boolean isSeriesSupported(ChartSurface s) {
    return s instanceof PointSeriesRenderableSeries;
  }

  @Override public ModifierRenderer getTooltipRenderer(Context context, SeriesInfoBase seriesInfo, Class modifierType) {
    // The cast relies on createSeriesInfo having produced a LineSeriesInfo or a subclass of it.
    return createRenderer(context, (LineSeriesInfo) seriesInfo, modifierType);
  }

  public ModifierRenderer createRenderer(Context context, LineSeriesInfo seriesInfo, Class modifierType) {
    ModifierRenderer result = new LineModifierRenderer(context, seriesInfo);
    // This is an exact class match, so only CursorModifier itself gets the overlay; other modifier
    // types get the plain line renderer.
    if (modifierType == CursorModifier.class) {
      return new OverlayRenderer(result);
    }
    return result;
  }

  @Override public SeriesInfoBase createSeriesInfo() {
    return createLineInfo();
  }
}
