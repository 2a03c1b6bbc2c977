/*
 * On each focus change of an edit control, refreshes its clear button, then tells the control's
 * change listener, if any, whether focus was gained or lost.
 */
package app.ui3;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class EditTextFocusListener implements View.OnFocusChangeListener {
	public final CustEditText editText;

	public EditTextFocusListener(CustEditText control) {
		editText = control;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final CustEditText editText = this.editText.self;
		editText.updateClearButton();
		EditTextListener evt = editText.changeListener;
		if (evt != null) {
			final CustEditText data = editText.self;
			if (hasFocus)
				evt.onEditTextFocused(data);
			else
				evt.onEditTextBlurred(data);
		}		
	}
}
