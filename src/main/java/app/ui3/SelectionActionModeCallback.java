/*
 * Keeps an inner edit text's actionMode field pointing at the text-selection action mode while it
 * exists: it is set on creation and cleared on destroy. Returning false for item clicks leaves the
 * standard actions to the text view.
 */
package app.ui3;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.taltelin.mobilecore.customctrl.CustEditText;

public class SelectionActionModeCallback implements ActionMode.Callback {
	public final CustEditText.InnerEditText editText;

	public SelectionActionModeCallback(CustEditText.InnerEditText control) {
		editText = control;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		editText.actionMode = mode;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		editText.actionMode = null;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}
}
