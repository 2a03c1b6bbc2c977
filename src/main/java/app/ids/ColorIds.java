/*
 * Maps readable color names to fixed int identifiers that other code uses instead of bare numbers.
 * Every field is a public static final int with a constant initializer, so each is a compile-time
 * constant that the Java compiler copies into the classes that use it, and a changed value reaches
 * them only when they are recompiled. The 96 fields together cover every integer from 2131099648
 * to 2131099743 exactly once, so no two names share a value, and the class holds no state or
 * logic.
 */
package app.ids;

/** Application constants for color references. */
public final class ColorIds {

    /**
     * From here to highlighted_text_material_light the values climb by one per field from
     * 2131099650 to 2131099701, following the ASCII order of the names, and 2131099702 is skipped
     * here because it is assigned at the end of the class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099650;
    public static final int abc_background_cache_hint_selector_material_light = 2131099651;
    public static final int abc_btn_colored_borderless_text_material = 2131099652;
    public static final int abc_btn_colored_text_material = 2131099653;
    public static final int abc_color_highlight_material = 2131099654;
    public static final int abc_decor_view_status_guard = 2131099655;
    public static final int abc_decor_view_status_guard_light = 2131099656;
    public static final int abc_hint_foreground_material_dark = 2131099657;
    public static final int abc_hint_foreground_material_light = 2131099658;
    public static final int abc_primary_text_disable_only_material_dark = 2131099659;
    public static final int abc_primary_text_disable_only_material_light = 2131099660;
    public static final int abc_primary_text_material_dark = 2131099661;
    public static final int abc_primary_text_material_light = 2131099662;
    public static final int abc_search_url_text = 2131099663;
    public static final int abc_search_url_text_normal = 2131099664;
    public static final int abc_search_url_text_pressed = 2131099665;
    public static final int abc_search_url_text_selected = 2131099666;
    public static final int abc_secondary_text_material_dark = 2131099667;
    public static final int abc_secondary_text_material_light = 2131099668;
    public static final int abc_tint_btn_checkable = 2131099669;
    public static final int abc_tint_default = 2131099670;
    public static final int abc_tint_edittext = 2131099671;
    public static final int abc_tint_seek_thumb = 2131099672;
    public static final int abc_tint_spinner = 2131099673;
    public static final int abc_tint_switch_track = 2131099674;
    /**
     * Where a name ending in _dark has a _light twin, the two sit next to each other and the _dark
     * one holds the lower value, as with accent_material_dark at 2131099675 and
     * accent_material_light at 2131099676.
     */
    public static final int accent_material_dark = 2131099675;
    public static final int accent_material_light = 2131099676;
    /**
     * Both androidx_core_ names exist only in a _light form, with no _dark counterpart in this
     * class.
     */
    public static final int androidx_core_ripple_material_light = 2131099677;
    public static final int androidx_core_secondary_text_default_material_light = 2131099678;
    public static final int background_floating_material_dark = 2131099679;
    public static final int background_floating_material_light = 2131099680;
    public static final int background_material_dark = 2131099681;
    public static final int background_material_light = 2131099682;
    public static final int biometric_error_color = 2131099683;
    public static final int bright_foreground_disabled_material_dark = 2131099684;
    public static final int bright_foreground_disabled_material_light = 2131099685;
    public static final int bright_foreground_inverse_material_dark = 2131099686;
    public static final int bright_foreground_inverse_material_light = 2131099687;
    public static final int bright_foreground_material_dark = 2131099688;
    public static final int bright_foreground_material_light = 2131099689;
    public static final int button_material_dark = 2131099690;
    public static final int button_material_light = 2131099691;
    public static final int dim_foreground_disabled_material_dark = 2131099692;
    public static final int dim_foreground_disabled_material_light = 2131099693;
    public static final int dim_foreground_material_dark = 2131099694;
    public static final int dim_foreground_material_light = 2131099695;
    public static final int error_color_material_dark = 2131099696;
    public static final int error_color_material_light = 2131099697;
    public static final int foreground_material_dark = 2131099698;
    public static final int foreground_material_light = 2131099699;
    public static final int highlighted_text_material_dark = 2131099700;
    public static final int highlighted_text_material_light = 2131099701;
    /**
     * The run resumes after the gap: ic_menu_text takes 2131099703, and the values rise by one per
     * field up to transparent at 2131099743.
     */
    public static final int ic_menu_text = 2131099703;
    public static final int ic_menu_text_b = 2131099704;
    public static final int ic_menu_text_w = 2131099705;
    /**
     * The numeric suffixes in the material_ names sort as text, not as numbers, which is why
     * material_grey_50 falls between material_grey_300 and material_grey_600 and holds 2131099713.
     */
    public static final int material_blue_grey_800 = 2131099706;
    public static final int material_blue_grey_900 = 2131099707;
    public static final int material_blue_grey_950 = 2131099708;
    public static final int material_deep_teal_200 = 2131099709;
    public static final int material_deep_teal_500 = 2131099710;
    public static final int material_grey_100 = 2131099711;
    public static final int material_grey_300 = 2131099712;
    public static final int material_grey_50 = 2131099713;
    public static final int material_grey_600 = 2131099714;
    public static final int material_grey_800 = 2131099715;
    public static final int material_grey_850 = 2131099716;
    public static final int material_grey_900 = 2131099717;
    public static final int notification_action_color_filter = 2131099718;
    public static final int notification_icon_bg_color = 2131099719;
    public static final int notification_material_background_media_default_color = 2131099720;
    public static final int primary_dark_material_dark = 2131099721;
    public static final int primary_dark_material_light = 2131099722;
    public static final int primary_material_dark = 2131099723;
    public static final int primary_material_light = 2131099724;
    public static final int primary_text_default_material_dark = 2131099725;
    public static final int primary_text_default_material_light = 2131099726;
    public static final int primary_text_disabled_material_dark = 2131099727;
    public static final int primary_text_disabled_material_light = 2131099728;
    public static final int ripple_material_dark = 2131099729;
    public static final int ripple_material_light = 2131099730;
    public static final int secondary_text_default_material_dark = 2131099731;
    public static final int secondary_text_default_material_light = 2131099732;
    public static final int secondary_text_disabled_material_dark = 2131099733;
    public static final int secondary_text_disabled_material_light = 2131099734;
    public static final int switch_thumb_disabled_material_dark = 2131099735;
    public static final int switch_thumb_disabled_material_light = 2131099736;
    public static final int switch_thumb_material_dark = 2131099737;
    public static final int switch_thumb_material_light = 2131099738;
    public static final int switch_thumb_normal_material_dark = 2131099739;
    public static final int switch_thumb_normal_material_light = 2131099740;
    public static final int tooltip_background_dark = 2131099741;
    public static final int tooltip_background_light = 2131099742;
    public static final int transparent = 2131099743;
    /**
     * These three are declared out of order yet complete the sequence: capital letters sort before
     * lower case in ASCII, so ThemeBlackColor and ThemeWhiteColor hold the two lowest values,
     * 2131099648 and 2131099649.
     */
    public static final int ThemeBlackColor = 2131099648;
    public static final int ThemeWhiteColor = 2131099649;
    /**
     * ic_dropdown_text fills the 2131099702 slot left open between highlighted_text_material_light
     * and ic_menu_text, which is where its name falls in ASCII order.
     */
    public static final int ic_dropdown_text = 2131099702;
}
