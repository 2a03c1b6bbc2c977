/*
 * Empties a custom edit control when its clear button is clicked, then tells the control's change
 * listener, if one is set, that the text was cleared.
 */
package app.ui3;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class ClearTextClickListener implements View.OnClickListener {
	public final CustEditText editText;

	public ClearTextClickListener(CustEditText control) {
		editText = control;
	}

	@Override
	public void onClick(View v) {
		final CustEditText editText = this.editText;
		String clearText = "";
		editText.setText(clearText);
		EditTextListener evt = editText.changeListener;
		if (evt != null) {
			evt.onTextCleared(editText.self);
		}
	}
}
