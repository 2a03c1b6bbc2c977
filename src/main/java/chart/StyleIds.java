/*
 * Holds fixed int identifiers named for chart style themes.
 */
package chart;

public final class StyleIds {
    public static final int SciChart_BaseStyle = 2131820812;
    public static final int SciChart_BlackSteel = 2131820813;
    public static final int SciChart_Bright_Spark = 2131820814;
    public static final int SciChart_ChromeStyle = 2131820815;
    public static final int SciChart_ElectricStyle = 2131820816;
    public static final int SciChart_ExpressionDarkStyle = 2131820817;
    public static final int SciChart_ExpressionLightStyle = 2131820818;
    public static final int SciChart_OscilloscopeStyle = 2131820819;
    /**
     * Set in the static block, so unlike the other style fields it is not a compile-time constant.
     * Callers read it at run time, and it cannot be a switch case label.
     */
    public static final int SciChart_SciChartv4DarkStyle;

    static {
        SciChart_SciChartv4DarkStyle = 2131820820;
    }
}
