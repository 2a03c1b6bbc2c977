/*
 * Restyles one CustEditText for the normal or error state: a plain or red background, one shared
 * highlight background, and a placeholder text and color. It performs the same steps as
 * EditTextStyler and runs as a Runnable, for example on the UI thread.
 */
package cashtransfer;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.ids.DrawableIds;

public class EditTextStyleRunnable implements Runnable
{
	/*
	在输入框中显示提示文字及其颜色
	并按是否出错切换输入框背景
	*/
	public final CustEditText editText;
	public final boolean error;
	public final String placeholder;
	public final int placeholderColor;

	public EditTextStyleRunnable(CashTransferFragment2 sender, 
	CustEditText editText, 
	boolean error, 
	String placeholder, 
	int placeholderColor)
	{
		this.editText = editText;
		this.error = error;
		this.placeholder = placeholder;
		this.placeholderColor = placeholderColor;
	}

	@Override
	public void run()
	{
		CustEditText editText = this.editText;
		
		// A null field makes the run do nothing.
		if(editText == null)
		{
			return;
		}
		else
		{
			editText.setHighlight(false);
			editText.setBackgroundResource(!this.error ? 
			DrawableIds.bg_edit_text_white_flatten : DrawableIds.bg_edit_text_white_flatten_red);
			editText.setBackgroundHighlightResource(DrawableIds.bg_edit_text_white_flatten_highlight);
			editText.setPlaceHolder(this.placeholder);
			editText.setPlaceHolderColor(this.placeholderColor);
		}
	}
}
