package app.dropdown;

import android.view.View;
import android.widget.AdapterView;

import app.task2.ActionRunnable;

/* ###################################################
 * use to handle click event from drop down
 * ################################################### */
public class RowClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Handles presses in the right column; target must be a SelectView.
	 */
	public final ActionRunnable owner;

	public RowClickListener(ActionRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		((SelectView)this.owner.target).selectRight(position);
		((SelectView)this.owner.target).refresh();
	}
}
