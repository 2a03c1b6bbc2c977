/*
 * Two-column picker with price bands on the left and, on the right, the unexpired series of the
 * chosen band's product, looked up in TradeSettings. Pressing a left row reloads rightItems for
 * that band. Pressing a right row stores the series, and applySelection then dismisses the host
 * dialog and passes the series on. selectEntry lines up both choices with a given series. host
 * must be an OptionsFragment for clearSelection and applySelection to work.
 */
package app.selector;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.lang.Language;
import app.model4.ThemeColor;
import app.options.OptionsFragment;
import app.quote.PriceBand;
import app.quote.Product;
import app.quote.Series;
import app.trade.settings.TradeSettings;

public class DoubleSelector extends SelectView {

	/**
	 * Raw lists whose elements are read back as PriceBand and Series, so only those types may be
	 * added.
	 */
	public final ArrayList leftItems;
	public final ArrayList rightItems;
	public PriceBand selectedLeft;
	public Series selectedRight;

	public TradeSettings store;
	public SelectionHost host;
	/**
	 * Picks which TradeSettings lookup maps a band to its product, for both the left text and the
	 * right items.
	 */
	public Boolean useAlternate = false;

	public DoubleSelector(Context context) {
		super(context);

		this.host = null;
		this.leftItems = new ArrayList();
		this.rightItems = new ArrayList();
		this.selectedLeft = null;
		this.selectedRight = null;
		this.store = TradeSettings.getInstance();

		this.setMode(SelectMode.Double);
	}

	// ========================================================
	// Listen Events
	// ========================================================

	// NOTE: user pressed a row button
	@Override
	public void selectLeft(final int leftIndex) {

		// An index past the end gives null, which loadRightItems ignores, so both columns stay as
		// they were.
		PriceBand key = (leftIndex < leftItems.size() ? (PriceBand) leftItems.get(leftIndex) : null);

		loadRightItems(key);

		super.refresh();

	}

	@Override
	public void selectRight(int rightIndex) {

		selectedRight = (rightIndex < rightItems.size() ? (Series) rightItems.get(rightIndex) : null);

	}

	@Override
	public void applyTheme(ThemeColor theme) {
		super.applyTheme(theme);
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
		return this.leftItems.size();
	}

	public String getLeftText(int leftIndex) {

		PriceBand prCode = (leftIndex < leftItems.size() ? (PriceBand) leftItems.get(leftIndex) : null);

		Product bundle = (this.useAlternate ? store.getOrAddFutures(prCode, false) : store.getFuturesAccount(prCode, false));

		return (bundle != null ? bundle.names.getString(styles.language) : "");
	}

	public float getLeftWidthRatio() {
		return 0.5f; // NOTE: left column is half the width of table
	}

	public boolean isLeftSelected(int leftIndex) {

		if(leftIndex >= 0 && leftIndex < leftItems.size()) {
			return ((PriceBand) leftItems.get(leftIndex)).equals(this.selectedLeft);
		}

		return false;
	}

	// NOTE: right elements are loaded from the selected left element

	public int getRightSize() {
		return rightItems.size();
	}

	public String getRightText(int rightIndex) {

		Series series = (rightIndex < rightItems.size() ? (Series) rightItems.get(rightIndex) : null);

		return (series != null ? QuoteFormatter.formatDate(QuoteColumn.YearMth, series.expiry) : "");
	}

	public boolean isRightSelected(int rightIndex) {

		if(rightIndex >= 0 && rightIndex < rightItems.size()) {
			return ((Series) rightItems.get(rightIndex)).equals(this.selectedRight);
		}

		return false;
	}

	public final void loadRightItems(PriceBand key) {

		// A null or invalid band changes nothing, so the previous left choice and the right rows
		// stay.
		if (key == null || key.isValid() == false) {
			return;
		}

		Product bundle = (this.useAlternate ? store.getOrAddFutures(key, false) : store.getFuturesAccount(key, false));

		ArrayList entries = (bundle != null ? bundle.seriesList : null);

		// Set even when no product is found; in that case the right column ends up empty.
		this.selectedLeft = key;

		// clear the table
		synchronized (rightItems) {
			if(rightItems.size() > 0) {
				rightItems.clear();
			}

			if(entries != null && entries.size() > 0) {

				ArrayList list = new ArrayList();
				for(int i = 0; i < entries.size(); i++) {

					Series entry = (Series)entries.get(i);

					// Skips repeats (by equals) and expired series; for example, entries A, A,
					// expired B, C give A, C.
					if(list.contains(entry) || entry.expired == true) {
						continue;
					}

					list.add(entry);
				}

				rightItems.addAll(list);
			}
		}

		// A right choice missing from the new list falls back to the first row, or to null when
		// the list is empty; with no prior choice it stays null.
		if(this.selectedRight != null && !rightItems.contains(this.selectedRight)) {
			this.selectedRight = (rightItems.size() > 0 ? (Series) rightItems.get(0) : null);
		}

		super.refresh();
	}

	public void clearSelection(View button) {

		if(this.host == null) return;

		((OptionsFragment)this.host).dismissDialog();
	}

	public void applySelection(View button) {

		if(this.host == null) return;

		// The dialog is dismissed before the series, which may be null, is passed to the host.
		Series entry = (this.selectedRight != null ? this.selectedRight : null);

		((OptionsFragment)this.host).dismissDialog();

		((OptionsFragment)this.host).selectSeries(entry);
	}

	// ========================================================
	// NOTE: public call to refresh underlying item list
	// ========================================================

	public void selectEntry(Series series) {

		// check with current underlying list
		if(series != null && leftItems.contains(series.band)) {

			// The band must already be in leftItems; otherwise the series is ignored and the
			// current left choice is kept.
			this.selectedLeft = series.band;
			this.selectedRight = series;
		}

		if(this.selectedLeft == null) {
			// Falls back to the first band, so the right column still loads when no usable series
			// was given.
			this.selectedLeft = (leftItems.size() > 0 ? (PriceBand) leftItems.get(0) : null);
		}

		loadRightItems(this.selectedLeft);
	}

}
