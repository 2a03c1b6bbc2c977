/*
 * Routes a press on a left-column row to its SelectView: the row is recorded first, then Single
 * mode applies the choice at once and Double mode refreshes both columns; None only records.
 */
package app.dropdown;

import android.view.View;
import android.widget.AdapterView;

/* ###################################################
 * use to handle click event from drop down
 * ################################################### */
public class DropdownClickListener implements AdapterView.OnItemClickListener {

	public final SelectView target;
	public final SelectMode value;

	public DropdownClickListener(SelectView target, SelectMode value) {
		this.target = target;
		this.value = value;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Must run before the switch, so that applySelection and refresh already see the newly
		// chosen row.
		this.target.selectLeft(position);

		switch(this.value) {
		case Single:	// close and applied immediately
			this.target.applySelection(view);
			break;

		case Double:	// refresh right column
			this.target.refresh();
			break;

		default:
			break;
		}
	}
}
