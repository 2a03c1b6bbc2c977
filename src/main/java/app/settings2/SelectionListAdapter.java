/*
 * Feeds a one-section list of either `Language` values (mode 0) or `ThemeColor` values (any other
 * mode). Each row is drawn by a `SelectRowHolder`, and the row equal to `appSettings`' current
 * language or theme is checked. `setItems` replaces the rows on the UI thread, and `getCount`
 * reports the size of `items`.
 */
package app.settings2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui2.SectionAdapter;

public class SelectionListAdapter extends SectionAdapter {

	public ArrayList items = new ArrayList();

	public final int mode;

	public SelectionListAdapter(Activity activity, ListView listView, int mode) {
		super(activity, listView);
		this.mode = mode;
		if (mode != 1) {
			items = new ArrayList();
		}
	}

	@Override
	public int getRowCount(int section) {
		switch (mode) {
			case 0:
				return items.size();
			default:
				return items.size();
		}
	}

	@Override
	public View getRowView(ViewGroup isview, View convertView, int section,
			int position) {
		// A recycled `convertView` gives back its holder through the tag set in `inflateRow`;
		// otherwise a new row is inflated.
		SelectRowHolder holder = convertView != null ? (SelectRowHolder) convertView
				.getTag() : null;
		if (holder == null) {
			holder = new SelectRowHolder(activity, isview);
			holder.inflateRow();
			convertView = holder.getCellView();
		}
		// A position past the end falls back to the mode's `None` value so the casts below cannot
		// fail. For example, mode 0 at position 5 with five items uses `Language.None`.
		Object data = position < items.size() ? items.get(position)
				: mode == 0 ? Language.None : ThemeColor.None;
		// These fields are set on every bind because a recycled holder still carries the section
		// and position it last showed.
		holder.selectedRow = section;
		holder.selectedColumn = position;
		holder.applyHighlight(appSettings.theme);
		switch (mode) {
		case 0:
			holder.setTitle(QuoteFormatter.languageName((Language) data));
			// Each row is explicitly checked or unchecked, so a recycled row never keeps a stale
			// check mark.
			holder.setChecked(data.equals(appSettings.language));
			break;
		default:
			holder.setTitle(QuoteFormatter.themeName((ThemeColor) data));
			holder.setChecked(data.equals(appSettings.theme));
			break;
		}
		return convertView;
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public View getHeaderView(ViewGroup isview, View convertView, int section) {
		return null;
	}

	/**
	 * The list is applied on the activity's UI thread, so it may be called from any thread.
	 */
	public void setItems(final ArrayList list) {
		// `list` is read only when the posted code runs, so changes made to it between this call
		// and then still appear. `LanguageSettingsFragment` passes its own `languageList`.
		switch (mode) {
			case 0:
AppUtils.runOnUiThread(() -> {
					// The shown rows are replaced by the given list.
					items.clear();
					items.addAll(list);
					notifyDataSetChanged();
				}, activity);
				return;
			default:
AppUtils.runOnUiThread(() -> {
					// The shown rows are replaced by the given list.
					items.clear();
					items.addAll(list);
					notifyDataSetChanged();
				}, activity);
				return;
		}
	}

	@Override
	public int getCount() {
		switch (mode) {
			case 0:
				return getRowCount(0);
			default:
				return getRowCount(0);
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

}
