/*
 * Gives Java code fixed numeric ids for popup-menu animation styles and app themes, so code can
 * pass them wherever a style or theme resource id is expected.
 */
package app.ids;

/**
 * Style and theme resource ids, pinned in res/values/public.xml, so that aapt gives R the same ids.
 */
public final class StyleRes {
    public static final int Animations_PopDownMenu_Center = 2131820549;
    public static final int Animations_PopDownMenu_Left = 2131820550;
    public static final int Animations_PopDownMenu_Right = 2131820551;
    public static final int Animations_PopLeftMenu_Center = 2131820552;
    public static final int Animations_PopRightMenu_Center = 2131820553;
    public static final int Animations_PopUpMenu_Center = 2131820554;
    public static final int Animations_PopUpMenu_Left = 2131820555;
    public static final int Animations_PopUpMenu_Right = 2131820556;
    /**
     * Each value must equal the id pinned for the same name in public.xml; a mismatch makes the
     * constant resolve to another style or to none.
     */
    public static final int AppThemeBlack = 2131820557;
    public static final int AppThemeBranchBlack = 2131820558;
    public static final int AppThemeBranchGold = 2131820559;
    public static final int AppThemeBranchGreen = 2131820560;
    public static final int AppThemeBranchWhite = 2131820561;
    public static final int AppThemeWhite = 2131820562;
    public static final int FundatRemarkVal = 2131820719;
    public static final int spinnerDropDownAnim = 2131820988;
}
