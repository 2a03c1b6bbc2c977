/*
 * Holds an edit control together with optional title view, state, data and tag values; the
 * two-argument constructor stores only the control and sets the rest to null.
 */
package app.ui3;

import android.widget.TextView;

import app.settings.ViewUpdateTask;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class EditTextHolder {
	public Object editText;
	public Object state;
	public TextView titleView;
	public Object data;
	public Object tag;

	public EditTextHolder(ViewUpdateTask t) {
	}

	public EditTextHolder(CustEditText ctrl,  ClearTextClickListener clearListener) {
		editText = ctrl;
		state = null;
		titleView = null;
		data = null;
		tag = null;
	}

	public EditTextHolder() {
	}
}
