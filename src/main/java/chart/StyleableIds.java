/*
 * Maps the chart theme attributes to the positions a styled-attributes lookup uses: ThemeProvider
 * is the array passed in, and each ThemeProvider_ constant is the index at which the resolved
 * value for that attribute sits in the returned TypedArray. The array and the 45 constants are
 * kept in step by hand, in alphabetical order of name, so each constant equals its attribute's
 * position. Changing one without the other makes a lookup read a neighbouring attribute's value.
 */
package chart;

import app.ids.ResourceIds;

/**
 * The chart theme styleable: the attribute ids a chart theme style sets, in rising order, and the
 * index of each in that array. The same set stands as a declare-styleable in res/values/attrs.xml.
 */
public final class StyleableIds {
    /**
     * Android's obtainStyledAttributes returns values in the same order as this array and expects
     * the ids ascending, so an entry is added or removed here only together with the index
     * constants below.
     */
    public static final int[] ThemeProvider = {
        ResourceIds.axisBandsColor,
        ResourceIds.axisTooltipBackground,
        ResourceIds.axisTooltipTextColor,
        ResourceIds.axisTooltipTextSize,
        ResourceIds.bandFillDownColor,
        ResourceIds.bandFillUpColor,
        ResourceIds.bandStrokeDownColor,
        ResourceIds.bandStrokeUpColor,
        ResourceIds.candleStickFillDownColor,
        ResourceIds.candleStickFillUpColor,
        ResourceIds.candleStickStrokeDownColor,
        ResourceIds.candleStickStrokeUpColor,
        ResourceIds.columnFillColor,
        ResourceIds.columnLineColor,
        ResourceIds.cursorLineColor,
        ResourceIds.defaultAnnotationGripsBackgroundColor,
        ResourceIds.defaultAnnotationGripsStrokeColor,
        ResourceIds.defaultPieSegmentTitleTextColor,
        ResourceIds.defaultPieSegmentTitleTextSize,
        ResourceIds.defaultTextColor,
        ResourceIds.defaultTextSize,
        ResourceIds.labelBackground,
        ResourceIds.legendBackground,
        ResourceIds.lineAnnotationLineColor,
        ResourceIds.lineAnnotationLineThickness,
        ResourceIds.lineSeriesColor,
        ResourceIds.majorGridLinesColor,
        ResourceIds.majorTickLinesLength,
        ResourceIds.minorGridLinesColor,
        ResourceIds.minorTickLinesLength,
        ResourceIds.mountainAreaColor,
        ResourceIds.mountainLineColor,
        ResourceIds.renderableSeriesAreaBorderColor,
        ResourceIds.renderableSeriesAreaFillColor,
        ResourceIds.renderableSeriesAreaStrokeThickness,
        ResourceIds.rolloverLineColor,
        ResourceIds.rubberBandFillColor,
        ResourceIds.rubberBandStrokeColor,
        ResourceIds.sciChartBackground,
        ResourceIds.textAnnotationBackgroundColor,
        ResourceIds.textAnnotationTextColor,
        ResourceIds.textAnnotationTextSize,
        ResourceIds.tickTextColor,
        ResourceIds.tickTextSize,
        ResourceIds.titleTextSize,
    };
    /**
     * Index 0 is the first array entry; each later constant is one more than the one before it,
     * with no gaps or repeats.
     */
    public static final int ThemeProvider_axisBandsColor = 0;
    public static final int ThemeProvider_axisTooltipBackground = 1;
    public static final int ThemeProvider_axisTooltipTextColor = 2;
    public static final int ThemeProvider_axisTooltipTextSize = 3;
    public static final int ThemeProvider_bandFillDownColor = 4;
    public static final int ThemeProvider_bandFillUpColor = 5;
    public static final int ThemeProvider_bandStrokeDownColor = 6;
    public static final int ThemeProvider_bandStrokeUpColor = 7;
    public static final int ThemeProvider_candleStickFillDownColor = 8;
    public static final int ThemeProvider_candleStickFillUpColor = 9;
    public static final int ThemeProvider_candleStickStrokeDownColor = 10;
    /**
     * Inserting an attribute ahead of this one, say between bandStrokeUpColor and
     * candleStickFillDownColor, would move this constant from 11 to 12 and shift every later index
     * as well.
     */
    public static final int ThemeProvider_candleStickStrokeUpColor = 11;
    public static final int ThemeProvider_columnFillColor = 12;
    public static final int ThemeProvider_columnLineColor = 13;
    public static final int ThemeProvider_cursorLineColor = 14;
    public static final int ThemeProvider_defaultAnnotationGripsBackgroundColor = 15;
    public static final int ThemeProvider_defaultAnnotationGripsStrokeColor = 16;
    public static final int ThemeProvider_defaultPieSegmentTitleTextColor = 17;
    public static final int ThemeProvider_defaultPieSegmentTitleTextSize = 18;
    /**
     * Example: getColor(ThemeProvider_defaultTextColor, fallback) on the returned TypedArray reads
     * slot 19, which holds ResourceIds.defaultTextColor, the twentieth entry in ThemeProvider.
     */
    public static final int ThemeProvider_defaultTextColor = 19;
    public static final int ThemeProvider_defaultTextSize = 20;
    public static final int ThemeProvider_labelBackground = 21;
    public static final int ThemeProvider_legendBackground = 22;
    public static final int ThemeProvider_lineAnnotationLineColor = 23;
    public static final int ThemeProvider_lineAnnotationLineThickness = 24;
    public static final int ThemeProvider_lineSeriesColor = 25;
    public static final int ThemeProvider_majorGridLinesColor = 26;
    public static final int ThemeProvider_majorTickLinesLength = 27;
    public static final int ThemeProvider_minorGridLinesColor = 28;
    public static final int ThemeProvider_minorTickLinesLength = 29;
    public static final int ThemeProvider_mountainAreaColor = 30;
    public static final int ThemeProvider_mountainLineColor = 31;
    public static final int ThemeProvider_renderableSeriesAreaBorderColor = 32;
    public static final int ThemeProvider_renderableSeriesAreaFillColor = 33;
    public static final int ThemeProvider_renderableSeriesAreaStrokeThickness = 34;
    public static final int ThemeProvider_rolloverLineColor = 35;
    public static final int ThemeProvider_rubberBandFillColor = 36;
    public static final int ThemeProvider_rubberBandStrokeColor = 37;
    /**
     * The index follows the alphabetical name, not any grouping by chart part, so this background
     * attribute sits between rubberBandStrokeColor and textAnnotationBackgroundColor.
     */
    public static final int ThemeProvider_sciChartBackground = 38;
    public static final int ThemeProvider_textAnnotationBackgroundColor = 39;
    public static final int ThemeProvider_textAnnotationTextColor = 40;
    public static final int ThemeProvider_textAnnotationTextSize = 41;
    public static final int ThemeProvider_tickTextColor = 42;
    public static final int ThemeProvider_tickTextSize = 43;
    /**
     * The last index, 44, equals ThemeProvider.length minus one; a new attribute appended at the
     * end would take 45.
     */
    public static final int ThemeProvider_titleTextSize = 44;
}
