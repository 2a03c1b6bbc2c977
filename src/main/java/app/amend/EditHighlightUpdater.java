/*
 * Restyles one CustEditText for a highlighted or a normal state, choosing its background,
 * placeholder text and placeholder color from the flag; a null edit text makes run do nothing.
 */
package app.amend;

import android.graphics.Color;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.StringResIds;

public class EditHighlightUpdater
implements Runnable {
    public final CustEditText editText;
    public final boolean highlighted;
    public final int highlightedBackground;
    public final int normalBackground;
    public final int highlightResource;
    public final String highlightedPlaceholder;

    public EditHighlightUpdater(MelbeLioFragment2 screen, CustEditText editText, boolean highlighted, int highlightedBackground, int normalBackground, int highlightResource, String highlightedPlaceholder) {
        this.editText = editText;
        this.highlighted = highlighted;
        this.highlightedBackground = highlightedBackground;
        this.normalBackground = normalBackground;
        this.highlightResource = highlightResource;
        this.highlightedPlaceholder = highlightedPlaceholder;
    }

    @Override
    public void run() {
        if (editText != null) {
            editText.setBackgroundResource(highlighted ? highlightedBackground : normalBackground);
            // The highlight resource is applied in both states, unlike the background, which
            // switches on the flag.
            editText.setBackgroundHighlightResource(highlightResource);
            // The highlighted state uses the caller's placeholder, and the normal state falls back
            // to the required-field label string.
            editText.setPlaceHolder(highlighted ? highlightedPlaceholder : AppUtils.getStringRes(StringResIds.LBL_REQUIRED));
            // The highlighted state uses the theme's default gray, and the normal state uses
            // opaque red given as the ARGB string #FFFF0000.
            editText.setPlaceHolderColor(highlighted ? AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY) : Color.parseColor("#FFFF0000"));
        }
    }
}
