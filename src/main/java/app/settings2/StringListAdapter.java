/*
 * `ThemeSettingsFragment` fills `items` directly and then calls `notifyDataSetChanged`. Each bind
 * reuses or inflates a `SelectRowHolder`, takes the row title from `tradeSettings`, and checks the
 * row by comparing its key with `currOrderType`.
 */
package app.settings2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.ui2.SectionAdapter;

/**
 * Single-section list of string keys shown through TradeSettings.getSymbolText for the current language,
 * with the row equal to the current order type checked.
 */
public class StringListAdapter extends SectionAdapter {

	public ArrayList items = new ArrayList();

	public StringListAdapter(Activity activity, ListView listView) {
		super(activity, listView);
	}

	@Override
	public int getRowCount(int section) {
		return items.size();
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public View getHeaderView(ViewGroup isview, View convertView, int section) {
		return null;
	}

	@Override
	public View getRowView(ViewGroup isview, View convertView, int section,
			int position) {
		SelectRowHolder holder = convertView != null ? (SelectRowHolder) convertView
				.getTag() : null;
		if (holder == null) {
			holder = new SelectRowHolder(activity, isview);
			holder.inflateRow();
			convertView = holder.getCellView();
		}
		// A position past the end gives a null key; `getSymbolText` then receives null and the row
		// is left unchecked.
		String data = position < items.size() ? (String) items.get(position) : null;

		holder.selectedRow = section;
		holder.selectedColumn = position;
		holder.applyHighlight(appSettings.theme);

		String returnValue = tradeSettings.getSymbolText(data, appSettings.language);
		holder.setTitle(returnValue);

		// The null checks make a missing key, or no current order type, produce an unchecked row
		// rather than an exception.
		if (data != null && tradeSettings.currOrderType != null && data.equals(tradeSettings.currOrderType)) {
			holder.setChecked(true);
		} else {
			holder.setChecked(false);
		}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// With a single view type, any recycled row can be reused at any position.
		return 1;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

	@Override
	public int getCount() {
		return getRowCount(0);
	}

}
