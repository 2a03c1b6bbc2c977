/*
 * Resolves every chart style once, in the constructor, from the attributes of the style resource
 * id it is given, then serves the results through final fields behind the ChartTheme getters.
 * Construction runs in a set order: default sizes are converted from sp and dp to whole pixels for
 * the current display, each attribute is read with a fallback, the TypedArray is recycled, and
 * only then are the read ints and floats wrapped in SolidFill, SolidStroke, TextStyle and
 * CircleResizingGrip objects. No field is reassigned after construction.
 */
package chart.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import chart.annotation.CircleResizingGrip;
import chart.annotation.ResizeGrip;

import app.chart.render.Brush;
import app.chart.render.SolidFill;
import app.chart.render.SolidStroke;
import app.chart.render.StrokeStyle;
import app.chart.render.TextStyle;

import chart.BackgroundIds;

import chart.StyleableIds;

import app.convert.ChineseConverter;

public class StyledChartTheme implements ChartTheme {

    /**
     * The style resource id given to the constructor; ThemeManager caches the theme under this
     * same int.
     */
    public final int themeId;

    /**
     * A resource id, not a color, read with getResourceId and falling back to
     * BackgroundIds.sci_chart_v4_dark_background when the style leaves it unset.
     */
    public final int sciChartBackground;

    /**
     * axisTooltipBackground and labelBackground read separate attributes but share the fallback
     * BackgroundIds.sci_chart_v4_dark_label_background.
     */
    public final int axisTooltipBackground;

    public final int labelBackground;

    /**
     * Read with getDimension: a value set in the style arrives as unrounded pixels, but an unset
     * attribute gives the plain default 20, which is not scaled by density.
     */
    public final float majorTickLinesLength;

    public final float minorTickLinesLength;

    /**
     * Wraps the color int read from renderableSeriesAreaFillColor, 0 when unset, in a SolidFill.
     */
    public final Brush renderableSeriesAreaFillStyle;

    public final StrokeStyle renderableSeriesAreaBorderStyle;

    /**
     * tickTextStyle and titleTextStyle both use the tick text color; only their sizes come from
     * separate attributes, 12 sp and 18 sp by default.
     */
    public final TextStyle tickTextStyle;

    public final TextStyle titleTextStyle;

    /**
     * Grid strokes take their colors from the style, but their width is always the 1 dp default,
     * as no thickness attribute is read for them.
     */
    public final StrokeStyle majorGridLinesStyle;

    public final StrokeStyle minorGridLinesStyle;

    public final Brush axisBandsStyle;

    public final StrokeStyle rolloverLineStyle;

    /**
     * cursorLineStyle and secondaryCursorLineStyle share the cursor line color and a 2 dp width,
     * computed separately as round6 and round5.
     */
    public final StrokeStyle cursorLineStyle;

    public final StrokeStyle secondaryCursorLineStyle;

    public final StrokeStyle rubberBandStrokeStyle;

    /**
     * Sized by axisTooltipTextSize, 16 sp by default, and colored by axisTooltipTextColor.
     */
    public final TextStyle axisTooltipTextStyle;

    /**
     * Built with true as the second SolidStroke argument, like lineAnnotationStyle; every other
     * stroke passes false.
     */
    public final StrokeStyle lineSeriesStyle;

    /**
     * Fill and stroke for columns come from different attributes, columnFillColor and
     * columnLineColor.
     */
    public final Brush columnFillStyle;

    public final StrokeStyle columnStrokeStyle;

    /**
     * Up and down candle strokes have distinct default colors and a constant 1 dp width; the
     * matching fills default to color int 0.
     */
    public final StrokeStyle candleStickStrokeUpStyle;

    public final StrokeStyle candleStickStrokeDownStyle;

    public final Brush candleStickFillUpStyle;

    public final Brush candleStickFillDownStyle;

    public final StrokeStyle lineAnnotationStyle;

    /**
     * Its size falls back along a chain: textAnnotationTextSize, else defaultTextSize, else 16 sp.
     */
    public final TextStyle textAnnotationStyle;

    /**
     * Built from the grip stroke color with 1 dp and the grip background color with 15 dp, the
     * latter becoming 30 px at density 2.0.
     */
    public final ResizeGrip annotationGripsStyle;

    /**
     * Needs a Context whose theme can resolve style i; the display metrics set every default size,
     * so at density 2.0, 1 dp rounds to 2 px, and at a scaled density of 1.5, 12 sp becomes 18 px.
     */
    public StyledChartTheme(Context context, int i) {
        this.themeId = i;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Default sizes: unit 2 is sp, unit 1 is dp
        int round = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, displayMetrics));
        int round2 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, displayMetrics));
        int round3 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f, displayMetrics));
        int round4 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics));
        int round5 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics));
        int round6 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics));
        int round7 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, displayMetrics));
        // Every attribute read below must happen before recycle(); the array is not valid after it
        // is returned.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, StyleableIds.ThemeProvider);
        this.sciChartBackground = obtainStyledAttributes.getResourceId(StyleableIds.ThemeProvider_sciChartBackground, BackgroundIds.sci_chart_v4_dark_background);
        obtainStyledAttributes.getResourceId(StyleableIds.ThemeProvider_legendBackground, BackgroundIds.sci_chart_v4_dark_legend_background);
        this.axisTooltipBackground = obtainStyledAttributes.getResourceId(StyleableIds.ThemeProvider_axisTooltipBackground, BackgroundIds.sci_chart_v4_dark_label_background);
        this.labelBackground = obtainStyledAttributes.getResourceId(StyleableIds.ThemeProvider_labelBackground, BackgroundIds.sci_chart_v4_dark_label_background);
        // getDimensionPixelSize converts a style value to whole pixels, while the fallback round4
        // is already rounded and is returned as given.
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_renderableSeriesAreaStrokeThickness, round4);
        int color = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_renderableSeriesAreaFillColor, 0);
        int color2 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_renderableSeriesAreaBorderColor, 0);
        int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_tickTextSize, round2);
        int dimensionPixelSize3 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_titleTextSize, round);
        // Color reads yield packed ARGB ints; each constant is the value used when the style omits
        // that attribute.
        int color3 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_tickTextColor, -16777216);
        int color4 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_majorGridLinesColor, -16777216);
        int color5 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_minorGridLinesColor, -16777216);
        int color6 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_axisBandsColor, 0);
        int color7 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_rolloverLineColor, -16777216);
        int color8 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_cursorLineColor, -16777216);
        int color9 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_rubberBandStrokeColor, -16777216);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_rubberBandFillColor, 0);
        int dimensionPixelSize4 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_axisTooltipTextSize, round3);
        int color10 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_axisTooltipTextColor, -16777216);
        int dimensionPixelSize5 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_defaultTextSize, round3);
        int color11 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_defaultTextColor, -16777216);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_mountainLineColor, -16777216);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_mountainAreaColor, 0);
        int color12 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_lineSeriesColor, -16777216);
        int color13 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_columnLineColor, -16777216);
        int color14 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_columnFillColor, -16777216);
        int color15 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_candleStickStrokeUpColor, -16744448);
        int color16 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_candleStickStrokeDownColor, -65536);
        int color17 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_candleStickFillUpColor, 0);
        int color18 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_candleStickFillDownColor, 0);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_bandStrokeUpColor, -16744448);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_bandStrokeDownColor, -65536);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_bandFillUpColor, ChineseConverter.withAlpha(-16744448, 0.8f));
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_bandFillDownColor, ChineseConverter.withAlpha(-65536, 0.8f));
        int color19 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_lineAnnotationLineColor, -1);
        int dimensionPixelSize6 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_lineAnnotationLineThickness, round4);
        int color20 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_textAnnotationTextColor, -1);
        obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_textAnnotationBackgroundColor, -16777216);
        // Falls back to the defaultTextSize result rather than a constant, so that read must come
        // first; a style that sets only defaultTextSize also sizes annotation text.
        int dimensionPixelSize7 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_textAnnotationTextSize, dimensionPixelSize5);
        int color21 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_defaultAnnotationGripsBackgroundColor, -16744448);
        int color22 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_defaultAnnotationGripsStrokeColor, -1);
        int dimensionPixelSize8 = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.ThemeProvider_defaultPieSegmentTitleTextSize, round3);
        // Likewise falls back to color11, the defaultTextColor result, so it must stay after that
        // read.
        int color23 = obtainStyledAttributes.getColor(StyleableIds.ThemeProvider_defaultPieSegmentTitleTextColor, color11);
        // getDimension keeps fractions, unlike the getDimensionPixelSize reads above, so tick
        // lengths are floats.
        this.majorTickLinesLength = obtainStyledAttributes.getDimension(StyleableIds.ThemeProvider_majorTickLinesLength, 20.0f);
        this.minorTickLinesLength = obtainStyledAttributes.getDimension(StyleableIds.ThemeProvider_minorTickLinesLength, 10.0f);
        // All styling values now sit in locals and the two tick-length fields, so the objects
        // built below never touch the TypedArray.
        obtainStyledAttributes.recycle();
        this.renderableSeriesAreaFillStyle = new SolidFill(color);
        // The border width is the renderableSeriesAreaStrokeThickness attribute, else 1 dp; its
        // color defaults to 0 like the fill.
        this.renderableSeriesAreaBorderStyle = new SolidStroke(color2, false, dimensionPixelSize, null);
        this.tickTextStyle = new TextStyle(dimensionPixelSize2, color3);
        this.titleTextStyle = new TextStyle(dimensionPixelSize3, color3);
        this.majorGridLinesStyle = new SolidStroke(color4, false, round4, null);
        this.minorGridLinesStyle = new SolidStroke(color5, false, round4, null);
        this.axisBandsStyle = new SolidFill(color6);
        // Rollover and rubber-band strokes both use the 2 dp width round5.
        this.rolloverLineStyle = new SolidStroke(color7, false, round5, null);
        this.cursorLineStyle = new SolidStroke(color8, false, round6, null);
        // Same color8 as the main cursor line but round5, equal in value to round6 at 2 dp.
        this.secondaryCursorLineStyle = new SolidStroke(color8, false, round5, null);
        this.rubberBandStrokeStyle = new SolidStroke(color9, false, round5, null);
        new TextStyle(1.0f, 0);
        this.axisTooltipTextStyle = new TextStyle(dimensionPixelSize4, color10);
        new TextStyle(dimensionPixelSize5, color11);
        this.lineSeriesStyle = new SolidStroke(color12, true, round4, null);
        this.columnFillStyle = new SolidFill(color14);
        this.columnStrokeStyle = new SolidStroke(color13, false, round4, null);
        this.candleStickStrokeUpStyle = new SolidStroke(color15, false, round4, null);
        this.candleStickStrokeDownStyle = new SolidStroke(color16, false, round4, null);
        this.candleStickFillUpStyle = new SolidFill(color17);
        this.candleStickFillDownStyle = new SolidFill(color18);
        // One of two strokes whose width comes from an attribute: lineAnnotationLineThickness, 1
        // dp by default.
        this.lineAnnotationStyle = new SolidStroke(color19, true, dimensionPixelSize6, null);
        this.textAnnotationStyle = new TextStyle(dimensionPixelSize7, color20);
        this.annotationGripsStyle = new CircleResizingGrip(color22, round4, color21, round7);
        new TextStyle(dimensionPixelSize8, color23);
    }

    /**
     * Getters return the instances built in the constructor directly, so every caller of one theme
     * sees the same objects.
     */
    @Override
    public final StrokeStyle getRolloverLineStyle() {
        return this.rolloverLineStyle;
    }

    @Override
    public final StrokeStyle getMinorGridLinesStyle() {
        return this.minorGridLinesStyle;
    }

    @Override
    public final int getThemeId() {
        return this.themeId;
    }

    @Override
    public final int getSciChartBackground() {
        return this.sciChartBackground;
    }

    @Override
    public final Brush getCandleStickFillUpStyle() {
        return this.candleStickFillUpStyle;
    }

    @Override
    public final StrokeStyle getSecondaryCursorLineStyle() {
        return this.secondaryCursorLineStyle;
    }

    @Override
    public final Brush getAxisBandsStyle() {
        return this.axisBandsStyle;
    }

    @Override
    public final float getMinorTickLinesLength() {
        return this.minorTickLinesLength;
    }

    @Override
    public final StrokeStyle getRenderableSeriesAreaBorderStyle() {
        return this.renderableSeriesAreaBorderStyle;
    }

    @Override
    public final Brush getRenderableSeriesAreaFillStyle() {
        return this.renderableSeriesAreaFillStyle;
    }

    @Override
    public final float getMajorTickLinesLength() {
        return this.majorTickLinesLength;
    }

    @Override
    public final StrokeStyle getMajorGridLinesStyle() {
        return this.majorGridLinesStyle;
    }

    @Override
    public final StrokeStyle getLineAnnotationStyle() {
        return this.lineAnnotationStyle;
    }

    @Override
    public final int getAxisTooltipBackground() {
        return this.axisTooltipBackground;
    }

    @Override
    public final StrokeStyle getCandleStickStrokeUpStyle() {
        return this.candleStickStrokeUpStyle;
    }

    @Override
    public final StrokeStyle getCandleStickStrokeDownStyle() {
        return this.candleStickStrokeDownStyle;
    }

    @Override
    public final TextStyle getTextAnnotationStyle() {
        return this.textAnnotationStyle;
    }

    @Override
    public final TextStyle getAxisTooltipTextStyle() {
        return this.axisTooltipTextStyle;
    }

    @Override
    public final StrokeStyle getLineSeriesStyle() {
        return this.lineSeriesStyle;
    }

    @Override
    public final StrokeStyle getColumnStrokeStyle() {
        return this.columnStrokeStyle;
    }

    @Override
    public final StrokeStyle getRubberBandStrokeStyle() {
        return this.rubberBandStrokeStyle;
    }

    @Override
    public final TextStyle getTitleTextStyle() {
        return this.titleTextStyle;
    }

    @Override
    public final Brush getColumnFillStyle() {
        return this.columnFillStyle;
    }

    @Override
    public final Brush getCandleStickFillDownStyle() {
        return this.candleStickFillDownStyle;
    }

    @Override
    public final TextStyle getTickTextStyle() {
        return this.tickTextStyle;
    }

    /**
     * Unlike every other getter here, this one is not final, so a subclass can override it.
     */
    @Override
    public int getLabelBackground() {
        return this.labelBackground;
    }

    @Override
    public final ResizeGrip getAnnotationGripsStyle() {
        return this.annotationGripsStyle;
    }

    @Override
    public final StrokeStyle getCursorLineStyle() {
        return this.cursorLineStyle;
    }
}
