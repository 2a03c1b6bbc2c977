/*
 * One-column picker of price bands, labelled from TradeSettings contract info. A press records the
 * band and, when a listener is set, pushes its contract to that listener, which must be a
 * FuturesHkexFragment, then dismisses that fragment's drop-down dialog, so the choice takes effect
 * without applySelection. setSelectedItem lets callers preselect a band, falling back to the first
 * item.
 */
package app.selector;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.futures.hkex.FuturesHkexFragment;
import app.lang.Language;
import app.model4.ThemeColor;
import app.quote.ContractInfo;
import app.quote.PriceBand;
import app.trade.settings.TradeSettings;
import app.ui3.DropDownDialog;

public class SingleSelector extends SelectView {

	/**
	 * Raw list whose elements are read back as PriceBand.
	 */
	public ArrayList items;
	public PriceBand selectedItem;

	public TradeSettings store;
	public SelectionListener listener;

	public SingleSelector(Context context) {
		super(context);

		this.listener = null;
		this.items = new ArrayList();
		this.selectedItem = null;
		this.store = TradeSettings.getInstance();

		this.setMode(SelectMode.Single);
	}

	// ========================================================
	// Listen Events
	// ========================================================

	// NOTE: user pressed a row button
	@Override
	public void selectLeft(int leftIndex){

		// Out-of-range presses change nothing.
		if (leftIndex < 0 ||  leftIndex >= items.size()){
			return;
		}

		selectedItem = (PriceBand) items.get(leftIndex);

		// update selected contract
		if (leftIndex >= 0) {

			PriceBand prCode = (leftIndex < items.size() ? (PriceBand) items.get(leftIndex) : null);

			// When the contract is null, the main screen is left unchanged but the dialog is still
			// dismissed.
			ContractInfo contract = store.getContractInfo(prCode, true);

			if(this.listener != null) {

				FuturesHkexFragment frag = (FuturesHkexFragment) listener;

				// update main screen
				if(contract != null) {
					frag.setSelectedQuote(contract);
				}

				// dismiss the drop down
				DropDownDialog dialog = (DropDownDialog)frag.views.titleTopImage;
				// Only a showing dialog is dismissed, so a press after dismissal skips this step.
				if (dialog != null && dialog.isShowing()) {
					((DropDownDialog)frag.views.titleTopImage).dismiss();
				}

			}
		}

	}

	@Override
	public void selectRight(int rightIndex) {
		// NOT used
	}

	@Override
	public void applyTheme(ThemeColor theme) {
		super.applyTheme(theme);
		// Unlike the base method, this also rebinds the rows, so they are styled again.
		super.refresh();
	}

	public void onEventRefresh(Language arg) {
		super.refresh();
	}

	public void refresh() {
		super.refresh();
	}

	// ========================================================
	// bind data (implement SelectView abstraction)
	// ========================================================

	public int getLeftSize() {
		return this.items.size();
	}

	public String getLeftText(int leftIndex) {

		PriceBand prCode = (leftIndex < items.size() ? (PriceBand) items.get(leftIndex) : null);

		ContractInfo contract = store.getContractInfo(prCode, true);

		// An unknown contract shows an empty label.
		return (contract != null ? contract.name.getString(styles.language) : "");
	}

	public float getLeftWidthRatio() {
		return 0.5f; // NOTE: left column is half the width of table
	}

	public boolean isLeftSelected(int leftIndex) {

		if(leftIndex >= 0 && leftIndex < items.size()) {
			return ((PriceBand) items.get(leftIndex)).equals(this.selectedItem);
		}

		return false;
	}

	/**
	 * Single mode has no right column, so these methods return empty values.
	 */
	public int getRightSize() {
		return 0;
	}

	public String getRightText(int rightIndex) {
		return null;
	}

	public boolean isRightSelected(int rightIndex) {
		return false;
	}

	// ========================================================
	// NOTE: single selector is applied on select
	// ========================================================

	public void clearSelection(View button) {
		// NOT used
	}

	public void applySelection(View button) {
		// NOT used
	}

	public void setSelectedItem(PriceBand item) {

		// A null or invalid item keeps the current choice; if that choice is also unusable, the
		// first item is used, or null for an empty list. For example, with items [A, B], current
		// null and an invalid item, selectedItem becomes A.
		if(item != null && item.isValid()) {
			this.selectedItem = item;
		}

		if(this.selectedItem == null || this.selectedItem.isValid() == false) {
			this.selectedItem = (items.size() > 0 ? (PriceBand)items.get(0) : null);
		}
	}

}
