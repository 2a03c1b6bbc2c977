/*
 * Holds, as static data only, the attribute-id arrays that custom views pass to
 * obtainStyledAttributes and the index constants they then use to read values out of the returned
 * TypedArray. An index constant is right only for the array whose name it carries, or for another
 * array listing the same ids in the same order; nothing at runtime links the two. Adding or
 * removing an id in an array shifts every later entry, so each following Name_attr constant has to
 * be renumbered by hand to match.
 */
package app.ids;

/**
 * Styleables of the custom views: each array lists, in rising order, the attribute ids a view
 * reads with obtainStyledAttributes, and each Name_attr constant is the index of attr in that
 * array. The same sets stand as declare-styleable entries in res/values/attrs.xml.
 */
public final class ChartAttrIds {
    /**
     * These three indexes assume an array ordered disableBGColor, highlightBGColor, normalBGColor,
     * which is the order CustLinearLayout lists, so they read a TypedArray obtained with that
     * array correctly.
     */
    public static final int CustButton_disableBGColor = 0;
    public static final int CustButton_highlightBGColor = 1;
    public static final int CustButton_normalBGColor = 2;
    /**
     * The same id can sit at different indexes in different arrays: capColor is 1 here but 2 in
     * UCPairDataView, so each view must read with the constants of its own array.
     */
    public static final int[] CustEditText = {
        ResourceIds.backgroundHighlight,
        ResourceIds.capColor,
        ResourceIds.capImage,
        ResourceIds.capSize,
        ResourceIds.capText,
        ResourceIds.capWidth,
        ResourceIds.charSizeToShrink,
        ResourceIds.clearButtonMode,
        ResourceIds.editMode,
        ResourceIds.enableKeyboard,
        ResourceIds.maxChar,
        ResourceIds.placeHolder,
        ResourceIds.placeHolderColor,
        ResourceIds.showComma,
    };
    public static final int CustEditText_backgroundHighlight = 0;
    public static final int CustEditText_capColor = 1;
    public static final int CustEditText_capImage = 2;
    public static final int CustEditText_capSize = 3;
    public static final int CustEditText_capText = 4;
    public static final int CustEditText_capWidth = 5;
    public static final int CustEditText_charSizeToShrink = 6;
    public static final int CustEditText_clearButtonMode = 7;
    public static final int CustEditText_editMode = 8;
    public static final int CustEditText_enableKeyboard = 9;
    public static final int CustEditText_maxChar = 10;
    public static final int CustEditText_placeHolder = 11;
    public static final int CustEditText_placeHolderColor = 12;
    public static final int CustEditText_showComma = 13;
    /**
     * An empty array asks for no attributes, so the TypedArray it yields holds no values and no
     * index constant goes with it.
     */
    public static final int[] CustHorizontalScrollView = {};
    public static final int[] CustLinearLayout = {
        ResourceIds.disableBGColor,
        ResourceIds.highlightBGColor,
        ResourceIds.normalBGColor,
    };
    public static final int[] CustPageIndicator = {
        ResourceIds.itemCount,
        ResourceIds.itemHeight,
        ResourceIds.itemWidth,
    };
    public static final int CustPageIndicator_itemCount = 0;
    public static final int CustPageIndicator_itemHeight = 1;
    public static final int CustPageIndicator_itemWidth = 2;
    /**
     * Lists the same nine ids in the same order as UCPairDataView, so the UCPairDataView_ indexes,
     * such as UCPairDataView_valueWidth = 8, read a TypedArray obtained with this array as well.
     */
    public static final int[] CustRelativeLayout = {
        ResourceIds.bgColor,
        ResourceIds.bgColorAlt,
        ResourceIds.capColor,
        ResourceIds.enableTouch,
        ResourceIds.fontExRatio,
        ResourceIds.fontSize,
        ResourceIds.isReverse,
        ResourceIds.valColor,
        ResourceIds.valueWidth,
    };
    /**
     * CustTableBaseView and TableBaseView each hold the single id dividerHeight, so both index
     * constants are 0 and either one works on either array.
     */
    public static final int[] CustTableBaseView = {
        ResourceIds.dividerHeight,
    };
    public static final int CustTableBaseView_dividerHeight = 0;
    public static final int[] CustTextView = {
        ResourceIds.borderColor,
        ResourceIds.borderWidth,
    };
    public static final int CustTextView_borderColor = 0;
    public static final int CustTextView_borderWidth = 1;
    public static final int[] CustViewPager = {
        ResourceIds.vpMode,
    };
    public static final int CustViewPager_vpMode = 0;
    /**
     * notationColor, notationSizeInDP and notationType take 0, 1 and 2 because that is the order
     * the array lists them; each index is simply the attribute's place in the array.
     */
    public static final int[] NotationView = {
        ResourceIds.notationColor,
        ResourceIds.notationSizeInDP,
        ResourceIds.notationType,
    };
    public static final int NotationView_notationColor = 0;
    public static final int NotationView_notationSizeInDP = 1;
    public static final int NotationView_notationType = 2;
    /**
     * NumPadView, UCIndexPriceChgView and UCStockPadView each list only displayType, so every one
     * of their displayType constants is 0.
     */
    public static final int[] NumPadView = {
        ResourceIds.displayType,
    };
    public static final int NumPadView_displayType = 0;
    public static final int[] TableBaseView = {
        ResourceIds.dividerHeight,
    };
    public static final int TableBaseView_dividerHeight = 0;
    public static final int[] UCBGColorAlter = {
        ResourceIds.rowCount,
    };
    public static final int UCBGColorAlter_rowCount = 0;
    /**
     * rowCount is 2 here but 3 in UCOrderQueueView, because isReverse and mode come between boType
     * and rowCount there; the two queue views cannot share one rowCount constant.
     */
    public static final int[] UCBrokerQueueView = {
        ResourceIds.boType,
        ResourceIds.colCount,
        ResourceIds.rowCount,
    };
    public static final int UCBrokerQueueView_boType = 0;
    public static final int UCBrokerQueueView_colCount = 1;
    public static final int UCBrokerQueueView_rowCount = 2;
    /**
     * Shares most colours with UCChartMthView but adds prevClsColor, priceColor and volColor and
     * lacks panelColor, so shared names move: touchColor is 7 here and 6 there, upColor 8 here and
     * 7 there. Reading this view's TypedArray with UCChartMthView_upColor (7) would return
     * touchColor.
     */
    public static final int[] UCChartMTCView = {
        ResourceIds.downColor,
        ResourceIds.gridColor,
        ResourceIds.gridDotColor,
        ResourceIds.labelColor,
        ResourceIds.noChgColor,
        ResourceIds.prevClsColor,
        ResourceIds.priceColor,
        ResourceIds.touchColor,
        ResourceIds.upColor,
        ResourceIds.valColor,
        ResourceIds.volColor,
    };
    public static final int UCChartMTCView_downColor = 0;
    public static final int UCChartMTCView_gridColor = 1;
    public static final int UCChartMTCView_gridDotColor = 2;
    public static final int UCChartMTCView_labelColor = 3;
    public static final int UCChartMTCView_noChgColor = 4;
    public static final int UCChartMTCView_prevClsColor = 5;
    public static final int UCChartMTCView_priceColor = 6;
    public static final int UCChartMTCView_touchColor = 7;
    public static final int UCChartMTCView_upColor = 8;
    public static final int UCChartMTCView_valColor = 9;
    public static final int UCChartMTCView_volColor = 10;
    public static final int[] UCChartMthView = {
        ResourceIds.downColor,
        ResourceIds.gridColor,
        ResourceIds.gridDotColor,
        ResourceIds.labelColor,
        ResourceIds.noChgColor,
        ResourceIds.panelColor,
        ResourceIds.touchColor,
        ResourceIds.upColor,
        ResourceIds.valColor,
    };
    public static final int UCChartMthView_downColor = 0;
    public static final int UCChartMthView_gridColor = 1;
    public static final int UCChartMthView_gridDotColor = 2;
    public static final int UCChartMthView_labelColor = 3;
    public static final int UCChartMthView_noChgColor = 4;
    public static final int UCChartMthView_panelColor = 5;
    public static final int UCChartMthView_touchColor = 6;
    public static final int UCChartMthView_upColor = 7;
    public static final int UCChartMthView_valColor = 8;
    /**
     * colCount comes before rowCount here, so colCount takes 0 and rowCount 1, unlike
     * UCBrokerQueueView where boType holds 0 and rowCount 2.
     */
    public static final int[] UCFlexiblePadView = {
        ResourceIds.colCount,
        ResourceIds.rowCount,
    };
    public static final int UCFlexiblePadView_colCount = 0;
    public static final int UCFlexiblePadView_rowCount = 1;
    public static final int[] UCIndexPriceChgView = {
        ResourceIds.displayType,
    };
    public static final int UCIndexPriceChgView_displayType = 0;
    public static final int[] UCOrderQueueView = {
        ResourceIds.boType,
        ResourceIds.isReverse,
        ResourceIds.mode,
        ResourceIds.rowCount,
    };
    public static final int UCOrderQueueView_boType = 0;
    public static final int UCOrderQueueView_isReverse = 1;
    public static final int UCOrderQueueView_mode = 2;
    public static final int UCOrderQueueView_rowCount = 3;
    public static final int[] UCPairDataView = {
        ResourceIds.bgColor,
        ResourceIds.bgColorAlt,
        ResourceIds.capColor,
        ResourceIds.enableTouch,
        ResourceIds.fontExRatio,
        ResourceIds.fontSize,
        ResourceIds.isReverse,
        ResourceIds.valColor,
        ResourceIds.valueWidth,
    };
    public static final int UCPairDataView_bgColor = 0;
    public static final int UCPairDataView_bgColorAlt = 1;
    public static final int UCPairDataView_capColor = 2;
    public static final int UCPairDataView_enableTouch = 3;
    public static final int UCPairDataView_fontExRatio = 4;
    public static final int UCPairDataView_fontSize = 5;
    public static final int UCPairDataView_isReverse = 6;
    public static final int UCPairDataView_valColor = 7;
    public static final int UCPairDataView_valueWidth = 8;
    public static final int[] UCStockPadView = {
        ResourceIds.displayType,
    };
    public static final int UCStockPadView_displayType = 0;
    public static final int[] UCTLogMiniView = {
        ResourceIds.rowCount,
        ResourceIds.totalCount,
    };
    public static final int UCTLogMiniView_rowCount = 0;
    public static final int UCTLogMiniView_totalCount = 1;
    /**
     * A one-entry array: adding a second attribute whose id is lower than keepLastY would push
     * keepLastY to index 1, and VScrollView_keepLastY would have to change with it.
     */
    public static final int[] VScrollView = {
        ResourceIds.keepLastY,
    };
    public static final int VScrollView_keepLastY = 0;
}
