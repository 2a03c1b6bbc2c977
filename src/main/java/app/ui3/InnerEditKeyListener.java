/*
 * Handles hardware key releases on an inner edit text. Enter sends an editor action to the owning
 * control, Delete removes text through handleDeletion, and any key that yields a character inserts
 * that character. After a deletion or insertion, formatNumber reformats the text.
 */
package app.ui3;

import android.view.KeyEvent;
import android.view.View;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class InnerEditKeyListener implements View.OnKeyListener {
	public final CustEditText.InnerEditText editText;

	public InnerEditKeyListener(CustEditText.InnerEditText control) {
		editText = control;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean changed = false;
		final int action = event.getAction();
		if (action == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				final CustEditText.InnerEditText editText = this.editText;
				final CustEditText owner = editText.owner;
				if (owner != null)
					owner.onImeAction(editText, keyCode);
			} else {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					final CustEditText.InnerEditText editText = this.editText;
					CustEditText.InnerEditText.handleDeletion(editText, editText.getEditableText(), 1, 0);
					changed = true;
				} else {
					// getUnicodeChar returns 0 for keys without a character, such as arrows, so
					// those keys change nothing.
					final char code = (char) event.getUnicodeChar();
					if (code != '\0') {
						final CustEditText.InnerEditText editText = this.editText;
						String theChar = String.valueOf(code);
						editText.insertText(editText.getEditableText(), theChar, 1, false);
						changed = true;
					}
				}
			}
		}
		if (changed) {
			CustEditText.InnerEditText editText = this.editText;
			editText.formatNumber(editText.getEditableText());
		}
		// Returning true consumes every event, key-downs included, so the default edit handling
		// never sees them.
		return true;
	}
}
