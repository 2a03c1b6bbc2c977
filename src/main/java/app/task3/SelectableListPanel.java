/*
 * Single-select dropdown that lists transaction type codes in its left column only, with an empty
 * right column. selectLeft records the chosen code and applySelection passes it to the listener's
 * applyTransType. setItems and setSelectedItem update the state and then redraw.
 */
package app.task3;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

public class SelectableListPanel extends SelectView {
	
	public OrderListener listener = null;
	public final ArrayList	items;
	public String selectedItem;
	
	public SelectableListPanel (Context context) {
		super(context);
		
		selectedItem = null;
		items = new ArrayList();
		
		setMode(SelectMode.Single);
	}
	
	@Override
	public void applySelection(View sender) {
		if (listener != null) { listener.applyTransType(selectedItem); }
	}

	@Override
	public void clearSelection(View sender) { }

	@Override
	public int getLeftSize() { return items.size(); }

	@Override
	public float getLeftWidthRatio() {
		return 1f;
		
	}

	@Override
	public int getRightSize() { return 0; }

	@Override
	public String getLeftText(int index) {
		
		// Out-of-range or empty entries show as an empty label; all others are formatted as a
		// TranCode label.
		String text = (index < 0 || index >= items.size() ? null : (String) items.get(index));
		
		text = android.support.v4.media.SharedHelpers.isEmpty(text) ? "" :
				QuoteFormatter.formatLabel(QuoteColumn.TranCode, text);
		
		return text;
	}

	@Override
	public String getRightText(int index) { return ""; }

	@Override
	public boolean isLeftSelected(int index) {
		
		return (index < 0 || index >= items.size() ? false :
				selectedItem.equals(items.get(index)));
		
	}

	@Override
	public boolean isRightSelected(int index) { return false; }

	@Override
	public void selectLeft(int index) {
		
		// An index outside the list leaves the current selection unchanged.
		if (index >= 0 && index < items.size()) { selectedItem = (String) items.get(index); }
		
	}

	@Override
	public void selectRight(int index) { }
	
	public void setItems (ArrayList list) {
		
		// The list is copied under its own lock, so a null or empty argument just clears it.
		synchronized (items) {
			
			items.clear();
			if (list != null && list.size() > 0) { items.addAll(list); }
			
		}
		
		refresh();
	}
	
	public void setSelectedItem (String item) {
		
		selectedItem = item;
		
		refresh();
	}
}
