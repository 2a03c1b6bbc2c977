/*
 * Styles a CustEditText when run, so the change can be posted to the UI thread. The required flag
 * picks between two looks: when true, the required background with the given placeholder in the
 * theme's default gray. When false, the normal background with the required label as placeholder,
 * drawn in opaque red.
 */
package app.rightsub;

import android.graphics.Color;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.StringResIds;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class RequiredFieldStyler implements Runnable
{
	public final CustEditText editText;
	public final boolean required;
	public final int requiredBackground;
	public final int normalBackground;
	public final int highlightBackground;
	public final String placeholderText;

	/**
	 * The flag comes in as enabled and is stored as required. The backgrounds are drawable
	 * resource ids and the placeholder is plain text.
	 */
	public RequiredFieldStyler(RightSubTicketFragment2 fragment, CustEditText editText, boolean enabled, int bgRequired, int bgNormal, int bgHighlight, String placeholder)
	{
		this.editText = editText;
		this.required = enabled;
		this.requiredBackground = bgRequired;
		this.normalBackground = bgNormal;
		this.highlightBackground = bgHighlight;
		this.placeholderText = placeholder;
	}

	@Override
	public void run()
	{
		editText.setBackgroundResource(required ? requiredBackground : normalBackground);
		// The highlight background is set the same way in both cases.
		editText.setBackgroundHighlightResource(highlightBackground);
		editText.setPlaceHolder(required ? placeholderText : AppUtils.getStringRes(StringResIds.LBL_REQUIRED));
		editText.setPlaceHolderColor(required ? AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY) : Color.parseColor("#FFFF0000"));
	}
}
