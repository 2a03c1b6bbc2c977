/*
 * Restyles one custom edit field into its normal or error look when run. The constructor captures
 * the field, the error flag and a hint resource, and run() applies the background, highlight
 * background, placeholder and placeholder colour from them.
 */
package app.changepassword;

import android.graphics.Color;

import app.fields.AppUtils;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class EditTextStyler implements Runnable {
    public final CustEditText field;
    public final int hint;
    public final boolean isError;

    public EditTextStyler(OneTimePasswordFragment fragment, CustEditText edt, boolean isError, int hint) {
        this.field = edt;
        this.isError = isError;
        this.hint = hint;
    }

    @Override
    public void run() {
        // A missing field makes the run a no-op.
        if(null == this.field) {
            return;
        }

        final int hint_ssid_background = DrawableIds.bg_edit_text_white_flatten;
        final int hint_ssid_background_error = DrawableIds.bg_edit_text_white_flatten_red;
        final int hint_ssid_background_highlight = DrawableIds.bg_edit_text_white_flatten_highlight;

        // Highlight is cleared first, so the field starts unhighlighted whatever state it was in
        // before.
        field.setHighlight(false);
        field.setBackgroundResource(this.isError ? hint_ssid_background_error: hint_ssid_background);
        field.setBackgroundHighlightResource(hint_ssid_background_highlight);
        // In error the given hint is replaced by the required-field label in red; otherwise the
        // hint shows in the theme's default grey.
        field.setPlaceHolder(this.isError ? StringResIds.LBL_REQUIRED : hint);
        field.setPlaceHolderColor(this.isError ? Color.parseColor("#FFFF0000") :
                AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY));
    }
}
