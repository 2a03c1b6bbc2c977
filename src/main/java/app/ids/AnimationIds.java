/*
 * Gives each animation a fixed int identifier under a readable name, so other code can say
 * AnimationIds.fade_in instead of a bare number. Every field is a public static final int with a
 * constant initializer, so each is a compile-time constant that the Java compiler copies into
 * every class that uses it, and a changed value reaches those classes only when they are
 * recompiled. The class holds no state and declares no methods, so no call order applies.
 */
package app.ids;

/** Application constants for references to animation resources */
public final class AnimationIds {

    /**
     * The values run without gaps from 2131951616 here to 2131951672 on slide_up_open, rising by
     * one per field in the ASCII order of the names, so all 57 are distinct and any of them can
     * serve as a case label in one switch.
     */
    public static final int abc_fade_in = 2131951616;
    public static final int abc_fade_out = 2131951617;
    public static final int abc_grow_fade_in_from_bottom = 2131951618;
    public static final int abc_popup_enter = 2131951619;
    public static final int abc_popup_exit = 2131951620;
    public static final int abc_shrink_fade_out_from_bottom = 2131951621;
    public static final int abc_slide_in_bottom = 2131951622;
    public static final int abc_slide_in_top = 2131951623;
    public static final int abc_slide_out_bottom = 2131951624;
    public static final int abc_slide_out_top = 2131951625;
    public static final int abc_tooltip_enter = 2131951626;
    public static final int abc_tooltip_exit = 2131951627;
    public static final int ani_splash = 2131951628;
    /**
     * Six checkbox transition entries: three for turning to checked, then three for turning to
     * unchecked, holding 2131951629 through 2131951634.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2131951629;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2131951630;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2131951631;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2131951632;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2131951633;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2131951634;
    /**
     * The radio button entries follow the same layout: three for turning off, then three for
     * turning on, from 2131951635 to 2131951640.
     */
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2131951635;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2131951636;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2131951637;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2131951638;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2131951639;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2131951640;
    public static final int disappear = 2131951641;
    public static final int fade_in = 2131951642;
    public static final int fade_out = 2131951643;
    public static final int fragment_fast_out_extra_slow_in = 2131951644;
    /**
     * grow and its eight grow_from_ variants take 2131951645 to 2131951653, and the shrink_from_
     * names further down cover the same eight directions in the same order, from 2131951657 to
     * 2131951664.
     */
    public static final int grow = 2131951645;
    public static final int grow_from_bottom = 2131951646;
    public static final int grow_from_bottomleft_to_topright = 2131951647;
    public static final int grow_from_bottomright_to_topleft = 2131951648;
    public static final int grow_from_left = 2131951649;
    public static final int grow_from_right = 2131951650;
    public static final int grow_from_top = 2131951651;
    public static final int grow_from_topleft_to_bottomright = 2131951652;
    public static final int grow_from_topright_to_bottomleft = 2131951653;
    public static final int pump_bottom = 2131951654;
    public static final int pump_top = 2131951655;
    public static final int rail = 2131951656;
    public static final int shrink_from_bottom = 2131951657;
    public static final int shrink_from_bottomleft_to_topright = 2131951658;
    public static final int shrink_from_bottomright_to_topleft = 2131951659;
    public static final int shrink_from_left = 2131951660;
    public static final int shrink_from_right = 2131951661;
    public static final int shrink_from_top = 2131951662;
    public static final int shrink_from_topleft_to_bottomright = 2131951663;
    public static final int shrink_from_topright_to_bottomleft = 2131951664;
    public static final int slide_down = 2131951665;
    public static final int slide_down_close = 2131951666;
    public static final int slide_in_left = 2131951667;
    public static final int slide_in_right = 2131951668;
    public static final int slide_out_left = 2131951669;
    public static final int slide_out_right = 2131951670;
    public static final int slide_up = 2131951671;
    public static final int slide_up_open = 2131951672;
}
