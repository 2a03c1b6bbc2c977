/*
 * Callbacks for an edit control's focus, blur, editor-action, text-entry and clear events; the
 * click and focus listeners beside it call the clear, focus and blur methods.
 */
package app.ui3;

import com.taltelin.mobilecore.customctrl.CustEditText;

public interface EditTextListener {
	public abstract void onEditTextFocused(CustEditText editText);
	public abstract void onEditTextBlurred(CustEditText editText);
	public abstract void onImeAction(CustEditText editText, int imeActionId);
	public abstract void onTextEntered(CustEditText editText, String text);
	public abstract void onTextCleared(CustEditText editText);
}
