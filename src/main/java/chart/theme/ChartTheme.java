/*
 * Read-only source of chart styling: strokes for lines, grids and cursors, brushes for fills, text
 * styles, tick lengths, background references and the annotation grip. StyledChartTheme supplies
 * the values from a style resource, and ThemeManager passes a theme to a ThemeApplier.
 */
package chart.theme;

import chart.annotation.ResizeGrip;

import app.chart.render.Brush;
import app.chart.render.StrokeStyle;
import app.chart.render.TextStyle;

public interface ChartTheme {
    StrokeStyle getRolloverLineStyle();

    StrokeStyle getMinorGridLinesStyle();

    int getThemeId();

    /**
     * StyledChartTheme returns resource ids, read with getResourceId, from this and the other int
     * background getters.
     */
    int getSciChartBackground();

    Brush getCandleStickFillUpStyle();

    StrokeStyle getSecondaryCursorLineStyle();

    Brush getAxisBandsStyle();

    float getMinorTickLinesLength();

    StrokeStyle getRenderableSeriesAreaBorderStyle();

    Brush getRenderableSeriesAreaFillStyle();

    float getMajorTickLinesLength();

    StrokeStyle getMajorGridLinesStyle();

    StrokeStyle getLineAnnotationStyle();

    int getAxisTooltipBackground();

    StrokeStyle getCandleStickStrokeUpStyle();

    StrokeStyle getCandleStickStrokeDownStyle();

    TextStyle getTextAnnotationStyle();

    TextStyle getAxisTooltipTextStyle();

    StrokeStyle getLineSeriesStyle();

    StrokeStyle getColumnStrokeStyle();

    StrokeStyle getRubberBandStrokeStyle();

    TextStyle getTitleTextStyle();

    Brush getColumnFillStyle();

    Brush getCandleStickFillDownStyle();

    TextStyle getTickTextStyle();

    int getLabelBackground();

    ResizeGrip getAnnotationGripsStyle();

    StrokeStyle getCursorLineStyle();
}
