package app.ids;

/** Application constants for references to animation resources */
public final class AnimationIds {

    /**
     * Values are resource ids for the animation type and must match what the resource build
     * assigns; editing a number here points the reference at a different resource or none, so ids
     * are regenerated, never typed.
     */
    public static final int abc_fade_in = 2130771968;
    /**
     * Ids in this class run in one consecutive block, each one above the previous, from
     * abc_fade_in through slide_up_open.
     */
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * The entries are in alphabetical order by name, which is the order the consecutive ids
     * follow; a new entry placed between two names takes an id in that block.
     */
    public static final int ani_splash = 2130771980;
    /**
     * The checkbox and radio entries are animations split out of animated vector drawables, one
     * per animated group or path.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771981;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771982;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771983;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771984;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771985;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771986;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771987;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771988;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771989;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771990;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771991;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771992;
    /**
     * Names with no prefix come from the application's own resources rather than a support
     * library.
     */
    public static final int disappear = 2130771993;
    public static final int fade_in = 2130771994;
    public static final int fade_out = 2130771995;
    public static final int fragment_fast_out_extra_slow_in = 2130771996;
    public static final int grow = 2130771997;
    public static final int grow_from_bottom = 2130771998;
    public static final int grow_from_bottomleft_to_topright = 2130771999;
    public static final int grow_from_bottomright_to_topleft = 2130772000;
    public static final int grow_from_left = 2130772001;
    public static final int grow_from_right = 2130772002;
    public static final int grow_from_top = 2130772003;
    public static final int grow_from_topleft_to_bottomright = 2130772004;
    public static final int grow_from_topright_to_bottomleft = 2130772005;
    /**
     * The grow, shrink, pump and slide names only mark which file a view animation loads; the
     * motion itself is defined in the resource, not here.
     */
    public static final int pump_bottom = 2130772006;
    public static final int pump_top = 2130772007;
    public static final int rail = 2130772008;
    public static final int shrink_from_bottom = 2130772009;
    public static final int shrink_from_bottomleft_to_topright = 2130772010;
    public static final int shrink_from_bottomright_to_topleft = 2130772011;
    public static final int shrink_from_left = 2130772012;
    public static final int shrink_from_right = 2130772013;
    public static final int shrink_from_top = 2130772014;
    public static final int shrink_from_topleft_to_bottomright = 2130772015;
    public static final int shrink_from_topright_to_bottomleft = 2130772016;
    public static final int slide_down = 2130772017;
    public static final int slide_down_close = 2130772018;
    public static final int slide_in_left = 2130772019;
    public static final int slide_in_right = 2130772020;
    public static final int slide_out_left = 2130772021;
    public static final int slide_out_right = 2130772022;
    public static final int slide_up = 2130772023;
    public static final int slide_up_open = 2130772024;
}
