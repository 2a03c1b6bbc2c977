/*
 * Restyles one CustEditText when run as a Runnable. If invalid is true, the field gets the
 * red-bordered background and a red required-field placeholder. Otherwise it gets the plain gray
 * background, the caller's placeholder and the theme's default gray placeholder color.
 */
package app.orderbook;

import android.graphics.Color;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;

/**
 * Applies the normal or the required-field look to an edit text.
 */
public class EditTextStateUpdater implements Runnable {
	public final CustEditText editText;
	public final boolean invalid;
	public final int placeHolder;

	/**
	 * The fragment argument is not kept; only the edit text and its two settings are stored.
	 */
	public EditTextStateUpdater(MultiCancelOrderFragment container, CustEditText editText, boolean invalid,
			int placeHolder) {
		this.editText = editText;
		this.invalid = invalid;
		this.placeHolder = placeHolder;
	}

	@Override
	public void run() {
		// A null edit text makes the run a no-op.
		if (editText == null)
			return;
		editText.setHighlight(false);
		editText.setBackgroundResource(invalid ? DrawableIds.bg_edit_text_gray_round_red
				: DrawableIds.bg_edit_text_gray_round);
		editText.setBackgroundHighlightResource(DrawableIds.bg_edit_text_gray_round_highlight);
		// placeHolder fills the same slot as the required-label string id, so it must be the same
		// kind of resource id.
		editText.setPlaceHolder(invalid ? StringResIds.LBL_REQUIRED : placeHolder);
		editText.setPlaceHolderColor(invalid ? Color.parseColor("#FFFF0000") : AppUtils
				.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY));
	}
}
