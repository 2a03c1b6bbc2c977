/*
 * Single-select SelectView that lists ListItems in its left column only, with titles in the
 * language from AppSettings. The right column has no entries, and the left takes 0.4 of the width.
 * selectLeft records the tapped item, and isLeftSelected tests it by identity. applySelection then
 * hands the choice to the FundamentalFragment held as itemListener.
 */
package app.fundamental;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.model4.ReportType;
import app.quote.ListItem;
import app.fields.AppUtils;
import app.trade.settings.AppSettings;

import java.util.ArrayList;

public class SidePanel extends SelectView {
	/**
	 * Must be a FundamentalFragment when set, since applySelection casts it to one. While it is
	 * null, applying a selection does nothing.
	 */
	public ItemListener itemListener = null;

	public final ArrayList items = new ArrayList();
	public ListItem selectedItem = null;

	@Override
	public String getLeftText(int index) {
		// An out-of-range index gives an empty title instead of throwing.
		return index >= 0 && index < items.size() ? ((ListItem) items.get(index)).title
				.getString(AppSettings.getInstance().language) : "";
	}

	@Override
	public String getRightText(int index) {
		return "";
	}

	@Override
	public boolean isLeftSelected(int index) {
		// Compares by reference, so an equal but distinct ListItem does not show as selected.
		return index >= 0 && index < items.size()
				&& selectedItem == items.get(index);
	}

	@Override
	public boolean isRightSelected(int index) {
		return false;
	}

	@Override
	public int getLeftSize() {
		return items.size();
	}

	@Override
	public float getLeftWidthRatio() {
		return 0.4f;
	}

	@Override
	public int getRightSize() {
		return 0;
	}

	@Override
	public void applySelection(View view) {
		if (itemListener != null) {
			ListItem selected = selectedItem;
			FundamentalFragment fragment = (FundamentalFragment) itemListener;
			// Dismissal of the dropdown is handed to AppUtils.runOnUiThread whether or not a
			// reload follows.
			AppUtils.runOnUiThread(fragment.views.dataModel::dismiss, fragment.activity);
			// only a new, known selection of a loaded stock starts a reload
			if (selected != null && fragment.availableSections.contains(selected)
					&& !selected.equals(fragment.currentSelection) && fragment.currentStock != null) {
				// Order matters: store the selection, update the label, call loadSectionData with
				// ReportType.None, show the overlay, then request the page. A false return from
				// loadFundamentalPage hides the overlay again.
				fragment.currentSelection = selected;
				fragment.updateOptionLabel();
				fragment.loadSectionData(ReportType.None);
				fragment.setOverlayState(true);
				if (!fragment.loadFundamentalPage()) {
					fragment.setOverlayState(false);
				}
			}
		}
	}

	@Override
	public void clearSelection(View view) {
	}

	@Override
	public void selectLeft(int index) {
		if (index >= 0 && index < items.size()) {
			selectedItem = (ListItem) items.get(index);
		}
	}

	@Override
	public void selectRight(int index) {
	}

	/**
	 * Copies the entries into the panel's own list. A null or empty argument just clears it.
	 * Either way the view is refreshed.
	 */
	public void setItems(ArrayList items) {
		this.items.clear();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		refresh();
	}

	public void setSelectedItem(ListItem selectedItem) {
		this.selectedItem = selectedItem;
		refresh();
	}

	public SidePanel(Context context) {
		super(context);
		// Single mode lets the panel hold one selected entry at a time.
		setMode(SelectMode.Single);
	}
}
