/*
 * Runnable that restyles one custom edit text in a single pass: background, highlight background,
 * placeholder text and placeholder color. The required flag chooses between two looks. When it is
 * true, the text gets normalBackgroundRes, the given placeholder and the theme's default gray.
 * When it is false, it gets requiredBackgroundRes, the LBL_REQUIRED string and opaque red.
 */
package app.ticket;

import android.graphics.Color;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import com.taltelin.mobilecore.customctrl.CustEditText;

public class EditTextStyler implements Runnable {
    public final CustEditText text;
    public final boolean required;
    public final int normalBackgroundRes;
    public final int requiredBackgroundRes;
    public final int highlightBackgroundRes;
    public final String placeholder;

    @Override
    public void run() {
        this.text.setBackgroundResource(this.required ? this.normalBackgroundRes : this.requiredBackgroundRes);
        // The highlight background is the same in both looks, so it does not depend on required.
        this.text.setBackgroundHighlightResource(this.highlightBackgroundRes);
        this.text.setPlaceHolder(this.required ? this.placeholder : AppUtils.getStringRes(StringResIds.LBL_REQUIRED));
        this.text.setPlaceHolderColor(this.required ? AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY) : Color.parseColor("#FFFF0000"));
    }

    /**
     * The fragment argument is not kept; run needs only the edit text and the style values stored
     * here.
     */
    public EditTextStyler(OrderTicketFragment orderTicketFragment, CustEditText custEditText, boolean required, int normalBackgroundRes, int requiredBackgroundRes, int highlightBackgroundRes, String placeholder) {
        this.text = custEditText;
        this.required = required;
        this.normalBackgroundRes = normalBackgroundRes;
        this.requiredBackgroundRes = requiredBackgroundRes;
        this.highlightBackgroundRes = highlightBackgroundRes;
        this.placeholder = placeholder;
    }
}
