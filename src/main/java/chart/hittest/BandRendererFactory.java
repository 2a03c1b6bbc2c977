package chart.hittest;

import android.content.Context;

import app.chart4.ChartSurface;
import app.modifiers.CursorModifier;
import chart.renderer.ModifierRenderer;
import chart.renderer.OverlayRenderer;
import chart.renderer.SeriesModifierRenderer;

public class BandRendererFactory extends androidx.lifecycle.m_2 {

  @Override public SeriesInfoBase x() {
    // Assumes the bound series is a b_2, which L checks before this is used.
    return new ColumnInfo((com.scichart.charting.visuals.renderableSeries.b_2) b);
  }

  /**
   * The value 3 is passed through to m_2 unchanged.
   */
  public BandRendererFactory() {
    super(3);
  }

  @Override public boolean L(ChartSurface s) {
    return s instanceof com.scichart.charting.visuals.renderableSeries.b_2;
  }

  @Override public ModifierRenderer C(Context context, SeriesInfoBase seriesInfo, Class modifierType) {
    return createRenderer(context, (ColumnInfo) seriesInfo, modifierType);
  }

  public ModifierRenderer createRenderer(Context context, ColumnInfo seriesInfo, Class modifierType) {
    SeriesModifierRenderer result = new SeriesModifierRenderer(context, seriesInfo);
    // Cursor modifiers get their renderer wrapped in an OverlayRenderer; every other modifier type
    // gets the plain renderer.
    if (modifierType == CursorModifier.class) {
      return new OverlayRenderer(result);
    }
    return result;
  }
}
