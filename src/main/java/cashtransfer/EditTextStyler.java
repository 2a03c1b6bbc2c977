/*
 * Runnable that highlightField in CashTransferConfirmFragment posts to the UI thread to switch the
 * password field between normal and error styling. Its values are fixed at construction, so it
 * applies the style requested when it was created, whatever has changed by the time it runs.
 */
package cashtransfer;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.ids.DrawableIds;

public final class EditTextStyler implements Runnable
{
	public final CustEditText editText;
	public final boolean error;
	public final String placeholder;
	public final int placeholderColor;

	public EditTextStyler(CustEditText editText, boolean error, String placeholder, int placeholderColor)
	{
		this.editText = editText;
		this.error = error;
		this.placeholder = placeholder;
		this.placeholderColor = placeholderColor;
	}

	public final void run()
	{
		CustEditText editText = this.editText;
		boolean error = this.error;
		String placeholder = this.placeholder;
		int placeholderColor = this.placeholderColor;
		int noFlag = CashTransferConfirmFragment.NO_FLAG;
		// A null field is skipped, as happens before onCreateView has found the password field.
		if(editText == null)
		{
			return;
		}
		else
		{
			editText.setHighlight(false);
			editText.setBackgroundResource(!error ? DrawableIds.bg_edit_text_white_flatten 
					: DrawableIds.bg_edit_text_white_flatten_red);
			editText.setBackgroundHighlightResource(DrawableIds.bg_edit_text_white_flatten_highlight);
			editText.setPlaceHolder(placeholder);
			editText.setPlaceHolderColor(placeholderColor);
		}
	}
}
