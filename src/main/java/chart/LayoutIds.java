/*
 * Holds fixed int identifiers named for chart layouts, such as legend placeholders, tooltip
 * containers, heatmap colour maps, annotations and the surface.
 */
package chart;

public final class LayoutIds {
    /**
     * The four fields with no initializer get their values in the static block. Unlike the inline
     * ones, they are not compile-time constants, so callers read them at run time and switch
     * labels cannot use them.
     */
    public static final int axis_marker_annotation_layout;
    public static final int horizontal_legend_placeholder_layout = 2131492986;
    public static final int legend_item = 2131493003;
    public static final int scichart_default_cursor_modifier_tooltip_container;
    public static final int scichart_default_tooltip_modifier_tooltip_container;
    public static final int scichart_heatmap_colour_map_horizontal_layout = 2131493098;
    public static final int scichart_heatmap_colour_map_vertical_layout = 2131493099;
    public static final int scihart_surface_layout;
    public static final int text_annotation_layout = 2131493173;
    public static final int vertical_legend_placeholder_layout = 2131493240;

    static {
        axis_marker_annotation_layout = 2131492910;
        scichart_default_cursor_modifier_tooltip_container = 2131493096;
        scichart_default_tooltip_modifier_tooltip_container = 2131493097;
        scihart_surface_layout = 2131493100;
    }
}
