/*
 * Table adapter that renders items in one of two modes: mode 0 shows Transaction rows through
 * TransactionRowView, and any other mode shows PriceRecord rows through PriceRecordRowView. There
 * is a single section whose first position is the header, so the count adds one and view type 0
 * marks position 0. Row views are reused through the tag of convertView and rebound to the record
 * at their row. New lists arrive through replaceItems, which hands them to a UiUpdateTask on the
 * UI thread.
 */
package app.task3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.account.PriceRecord;
import app.account.Transaction;
import app.fields.AppUtils;
import app.model4.ThemeColor;
import app.lang.Language;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;
import app.portfolio.UiUpdateTask;

public class RecordListAdapter extends BaseTableAdapter {

	/**
	 * Set once in the constructor; every switch below branches on it.
	 */
	public final int mode;

	/**
	 * Rows shown by the table: Transaction objects in mode 0 and PriceRecord objects in other
	 * modes.
	 */
	public ArrayList items = new ArrayList();
	/**
	 * Passed along with items to the UI update task; the counts and rows here read only items.
	 */
	public ArrayList altItems = new ArrayList();

	public RecordListAdapter(Activity con, ListView table, int mode) {
		super(con, table);

		this.mode = mode;
		// Mode 1 keeps the lists from the field initialisers and other modes replace them with
		// fresh empty lists, so both start empty either way.
		switch (mode) {
		case 1:
			break;
		default:
			items = new ArrayList();
			altItems = new ArrayList();
			break;
		}
	}

	/**
	 * Detaches a row view from its record so it stops observing it; a view of the other mode's
	 * type is ignored.
	 */
	@Override
	public void bindData(Object htv) {
		switch (mode) {
		default:
			if (htv instanceof PriceRecordRowView) { ((PriceRecordRowView) htv).setRecord(null, false); }
			break;
		case 0:
			if (htv instanceof TransactionRowView) { ((TransactionRowView) htv).setRecord(null, false); }
			break;
		}
	}
	
	@Override
	public int sectionRowCount(int section) {
		switch (mode) {
		case 1:
			return items.size();
		default:
			return items.size();
		}
	}
	
	@Override
	public int sectionCount() { return 1; }
	
	@Override
	public int getCount() {
		int _count = 0;
		
		switch (mode) {
		case 1:
			_count = items.size();
			break;
		default:
			_count = items.size();
			break;
		}
		
		// One extra position holds the header row, so 3 items give a count of 4.
		return (_count + 1);
	}

	@Override
	public Object getItem(int index) {
		
		switch (mode) {
		default: {
			return items.get(index);
		}
		case 0: {
			// Mode 0 returns null outside the list, while other modes index items directly and an
			// out-of-range index throws.
			if (index < 0 || index >= items.size()) { return null; }
			return items.get(index);
		}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		switch (mode) {
		case 1:
			// Position 0 is the header view type and all others are row views, matching the 2
			// types reported by getViewTypeCount.
			return (position == 0 ? 0 : 1);
		default:
			return (position == 0 ? 0 : 1);
		}
	}
	
	@Override
	public int getViewTypeCount() { return 2; }
	
	@Override
	public View createSectionHeader(ViewGroup parent, View convertView, int section) {
		
		switch (mode) {
		default: {
			
			TableRowHolder holder = null;
			View v;
			
			if (convertView != null) { holder = (TableRowHolder) convertView.getTag(); }
			
			if (holder == null) {
				holder = new TableRowHolder(activity, parent);
				holder.setViewport(itemWidth, itemHeight);
				v = holder.rowViews.rootView;
			}
			else {
				v = convertView;
			}
			
			// In this mode the header is hidden on every bind, recycled views included; mode 0
			// hides it only when the holder is created.
			holder.setHeaderHidden(true);
			
			holder.setModel(section, model);
			holder.layoutColumns(itemWidth, itemHeight);
			holder.scrollToPosition(scrollX);
			
			{ //update font
				Language language = layoutUnits.language;
				
				holder.refreshCellTexts();
			}
			
			{ //update color
				ThemeColor theme = layoutUnits.theme;
				
				holder.refreshHeaderStyle();
			}
			
			{ // updateSortingState
				holder.setSortState(sortColumn, sortOrder);
			}
			
			return v;
		}
		case 0: {
			
			TableRowHolder holder = null;
			View v;
			
			if (convertView != null) { holder = (TableRowHolder) convertView.getTag(); }
			
			if (holder == null) {
				holder = new TableRowHolder(activity, parent);
				holder.setViewport(itemWidth, itemHeight);
				holder.setHeaderHidden(true);
				v = holder.rowViews.rootView;
			}
			else {
				v = convertView;
			}
			
			
			holder.setModel(section, model);
			holder.layoutColumns(itemWidth, itemHeight);
			holder.scrollToPosition(scrollX);
			
			{ //update font
				Language language = layoutUnits.language;
				
				holder.refreshCellTexts();
			}
			
			{ //update color
				ThemeColor theme = layoutUnits.theme;
				
				holder.refreshHeaderStyle();
			}
			
			{ // updateSortingState
				holder.setSortState(sortColumn, sortOrder);
			}
			
			return v;
		}
		}
	}
	
	@Override
	public View createRowView(ViewGroup parent, View convertView, int section, int row) {
		switch (mode) {
		default: {

			PriceRecordRowView pi = null;
			View view;

			// The tag of a recycled view is its renderer. A view without one gets a new renderer,
			// and that renderer's root view is returned.
			if (convertView != null) { pi = (PriceRecordRowView) convertView.getTag(); }

			if (pi == null) {
				pi = new PriceRecordRowView(activity, parent);
				pi.setViewportSize(itemWidth, itemHeight);
				view = pi.views.rootView;
			}
			else {
				view = convertView;
			}

			pi.setHidden(true);
			pi.setRowData(section, row, model);
			pi.layoutColumns(itemWidth, itemHeight);
			pi.scrollTo(scrollX);

			{ //update font
				Language language = layoutUnits.language;
				
				pi.fillCells();
			}
			
			{ //update color
				ThemeColor theme = layoutUnits.theme;
				
				pi.applyTextColors(theme);
			}

			// The record is bound last, which registers the renderer as its observer and refreshes
			// it with the layout set above.
			pi.setRecord(getRecord(row), true);

			return view;
		}
		case 0: {
			
			TransactionRowView pi = null;
			View view;
			
			if (convertView != null) {
				pi = (TransactionRowView) convertView.getTag();
			}
			
			if (pi == null) {
				pi = new TransactionRowView(activity, parent);
				pi.setViewportSize(itemWidth, itemHeight);
				pi.setHidden(true);
				view = pi.views.rootView;
			}
			else { view = convertView; }
			pi.setRowData(section, row, model);
			pi.layoutColumns(itemWidth, itemHeight);
			pi.scrollTo(scrollX);
			
			{
				Language language = layoutUnits.language;
				
			}
			
			{ //update color
				ThemeColor theme = layoutUnits.theme;
					
				pi.applyTextColors(theme);
			}
			
			Transaction record = null;
			// The row is read under the items lock; an out-of-range row binds null and leaves the
			// row empty.
			synchronized (items) {
				if (row > -1 && row < items.size()) { record = (Transaction) items.get(row); }
			}
			pi.setRecord(record, true);
			
			return view;
		}
		}
	}

	/**
	 * Returns null for an index outside items, for example -1 or items.size().
	 */
	public PriceRecord getRecord(int index) {
		return (index > -1 && index < items.size() ? (PriceRecord) items.get(index) : null);
	}

	public void replaceItems(ArrayList _items, ArrayList _altItems) {
		switch (mode) {
		default:
			
			// Outside mode 0, null lists become empty ones before the update is posted with task
			// code 6; mode 0 passes them on unchanged with code 5.
			if (_items == null) { _items = new ArrayList(); }
			if (_altItems == null) { _altItems = new ArrayList(); }
			
			AppUtils.runOnUiThread(new UiUpdateTask(this, _items, _altItems, 6), activity);
		
			break;
		case 0:
			
			AppUtils.runOnUiThread(new UiUpdateTask(this, _items, _altItems, 5), activity);
			break;
		}
	}

}
