package app.ids;

/**
 * Dimension resource ids, pinned in res/values/public.xml, so that aapt gives R the same ids.
 */
public final class DimenRes {
    public static final int divider_layout_width_bottom = 2131165275;
    public static final int fontholder_medium = 2131165280;
    public static final int fontsize_medium = 2131165281;
    public static final int fontsize_small = 2131165282;
    public static final int fontsize_x_large = 2131165283;
    public static final int fontsize_xxx_large = 2131165284;
    public static final int fontsize_xxxx_large = 2131165285;
    public static final int setting_content_list_fontsize = 2131165311;
    public static final int tablefooter_height = 2131165312;
}
