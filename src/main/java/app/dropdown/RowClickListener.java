package app.dropdown;

import android.view.View;
import android.widget.AdapterView;

/* ###################################################
 * use to handle click event from drop down
 * ################################################### */
public class RowClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Handles presses in the right column; target must be a SelectView.
	 */
	public final SelectView target;

	public RowClickListener(SelectView target) {
		this.target = target;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		this.target.selectRight(position);
		this.target.refresh();
		// the right column's press is the final choice of a two-column picker, as the left one's is in a single column
		this.target.applySelection(view);
	}
}
