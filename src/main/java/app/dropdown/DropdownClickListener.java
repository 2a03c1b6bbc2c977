package app.dropdown;

import android.view.View;
import android.widget.AdapterView;

import app.task2.ActionRunnable;

/* ###################################################
 * use to handle click event from drop down
 * ################################################### */
public class DropdownClickListener implements AdapterView.OnItemClickListener {

	/**
	 * target must be a SelectView and value a SelectMode; both are cast without checks.
	 */
	public final ActionRunnable owner;

	public DropdownClickListener(ActionRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		((SelectView) this.owner.target).selectLeft(position);

		switch((SelectMode)this.owner.value) {
		// In Single mode the press is final; in Double mode the right column has to be refreshed
		// for the new underlying.
		case Single:	// close and applied immediately
			((SelectView) this.owner.target).applySelection(view);
			break;

		case Double:	// refresh right column
			((SelectView) this.owner.target).refresh();
			break;

		default:
			break;
		}
	}
}
