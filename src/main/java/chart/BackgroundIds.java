/*
 * Holds fixed int identifiers named for chart backgrounds, label backgrounds and legend
 * backgrounds in several themes. It also holds one for the tooltip background. Callers refer to
 * each by its field name.
 */
package chart;

public final class BackgroundIds {
    public static final int sci_chart_black_steel_background = 0x7f0803b1;
    public static final int sci_chart_black_steel_label_background = 0x7f0803b2;
    public static final int sci_chart_black_steel_legend_background = 0x7f0803b3;
    public static final int sci_chart_bright_spark_background = 0x7f0803b4;
    public static final int sci_chart_bright_spark_label_background = 0x7f0803b5;
    public static final int sci_chart_bright_spark_legend_background = 0x7f0803b6;
    public static final int sci_chart_chrome_background = 0x7f0803b7;
    public static final int sci_chart_chrome_label_background = 0x7f0803b8;
    public static final int sci_chart_chrome_legend_background = 0x7f0803b9;
    public static final int sci_chart_electric_background = 0x7f0803ba;
    public static final int sci_chart_electric_label_background = 0x7f0803bb;
    public static final int sci_chart_electric_legend_background = 0x7f0803bc;
    public static final int sci_chart_expression_dark_background = 0x7f0803bd;
    public static final int sci_chart_expression_dark_label_background = 0x7f0803be;
    public static final int sci_chart_expression_dark_legend_background = 0x7f0803bf;
    public static final int sci_chart_expression_light_background = 0x7f0803c0;
    public static final int sci_chart_expression_light_label_background = 0x7f0803c1;
    public static final int sci_chart_expression_light_legend_background = 0x7f0803c2;
    public static final int sci_chart_oscilloscope_background = 0x7f0803c3;
    public static final int sci_chart_oscilloscope_label_background = 0x7f0803c4;
    public static final int sci_chart_oscilloscope_legend_background = 0x7f0803c5;
    public static final int sci_chart_tooltip_background = 0x7f0803c6;
    /**
     * These three fields are given their values in the static block, not inline. Unlike the other
     * fields, they are therefore not compile-time constants. Other classes read them at run time
     * instead of inlining the value, and they cannot be used as switch case labels.
     */
    public static final int sci_chart_v4_dark_background;
    public static final int sci_chart_v4_dark_label_background;
    public static final int sci_chart_v4_dark_legend_background;

    static {
        // Runs once, when the class is initialized and before any other class can read these
        // fields.
        sci_chart_v4_dark_background = 0x7f0803c7;
        sci_chart_v4_dark_label_background = 0x7f0803c8;
        sci_chart_v4_dark_legend_background = 0x7f0803c9;
    }
}
