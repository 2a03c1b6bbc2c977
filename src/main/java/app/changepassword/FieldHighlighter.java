/*
 * Restyles one CustEditText when run, normally posted to the UI thread by
 * ChangePasswordFragment.applyFieldStyle with mode 0. The required flag picks between the normal
 * look and the required look: background, placeholder text and placeholder color. Both switch
 * branches run the same steps, so the mode does not change the result. A null edit text is
 * skipped.
 */
package app.changepassword;

import android.graphics.Color;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.StringResIds;

import com.taltelin.mobilecore.customctrl.CustEditText;

public final class FieldHighlighter implements Runnable {
    public final int mode;
    public final CustEditText text;
    /**
     * True selects requiredBackground, the LBL_REQUIRED placeholder and a fixed red placeholder
     * color. False selects normalBackground, placeholderResId and the theme's default gray.
     */
    public final boolean required;
    public final int normalBackground;
    public final int requiredBackground;
    /**
     * Set as the highlight resource in both the required and normal cases.
     */
    public final int highlightBackground;
    public final int placeholderResId;

    public FieldHighlighter(CustEditText text, boolean required,
                            int normalBackground, int requiredBackground,
                            int highlightBackground, int placeholderResId,
                            int mode) {
        this.mode = mode;
        this.text = text;
        this.required = required;
        this.normalBackground = normalBackground;
        this.requiredBackground = requiredBackground;
        this.highlightBackground = highlightBackground;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CustEditText text = this.text;
                boolean required = this.required;
                int normalBackground = this.normalBackground;
                int requiredBackground = this.requiredBackground;
                int highlightBackground = this.highlightBackground;
                int placeholderResId = this.placeholderResId;
                int defaultMode = ChangePasswordFragment.DEFAULT_MODE;
                if (text != null) {
                    // The highlight is turned off on every restyle, so restyling also ends any
                    // highlighted look the field had.
                    text.setHighlight(false);
                    text.setBackgroundResource(required ? requiredBackground :
                            normalBackground);
                    text.setBackgroundHighlightResource(highlightBackground);
                    String stringRes = AppUtils.getStringRes(
                            required ? StringResIds.LBL_REQUIRED : placeholderResId);
                    text.setPlaceHolder(stringRes);
                    // Example: required true gives the red background, the LBL_REQUIRED text and
                    // the color parsed from #FFFF0000. Required false gives the normal background,
                    // the caller's placeholder and FGCOLOR_TEXT_DEF_GRAY from the theme.
                    int color = required ? Color.parseColor(
                            "#FFFF0000") : AppUtils.getThemeColor(
                            ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
                    text.setPlaceHolderColor(color);
                    return;
                }
                break;
            }
            default: {
                CustEditText text = this.text;
                boolean required = this.required;
                int normalBackground = this.normalBackground;
                int requiredBackground = this.requiredBackground;
                int highlightBackground = this.highlightBackground;
                int placeholderResId = this.placeholderResId;
                int noFlags = ForgotPasswordFragment.NO_FLAGS;
                // Same steps as mode 0, so any mode other than 0 gives identical styling.
                if (text != null) {
                    text.setHighlight(false);
                    text.setBackgroundResource(required ? requiredBackground :
                            normalBackground);
                    text.setBackgroundHighlightResource(highlightBackground);
                    String stringRes = AppUtils.getStringRes(
                            required ? StringResIds.LBL_REQUIRED : placeholderResId);
                    text.setPlaceHolder(stringRes);
                    int color = required ? Color.parseColor(
                            "#FFFF0000") : AppUtils.getThemeColor(
                            ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
                    text.setPlaceHolderColor(color);
                    return;
                }
                break;
            }
        }
    }
}
