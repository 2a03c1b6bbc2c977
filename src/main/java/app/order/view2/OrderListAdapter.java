/*
 * Feeds a ListView one header row followed by one row per OrderInstruction in rows. The header
 * reuses a TableRowHolder and each data row reuses an InstrumentRowView, both kept in the recycled
 * view's tag. Every call lays the columns out again at itemWidth by itemHeight, scrolls to the
 * shared scrollX, and reapplies the theme, texts and sort state. Row views read rows under its
 * lock, and bindData detaches a row from its record without a redraw.
 */
package app.order.view2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.account.OrderInstruction;
import app.lang.Language;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;
import app.trade.settings.AppSettings;

public class OrderListAdapter extends BaseTableAdapter
{
	public static final int HEADER_TYPE = 0;
	public final ArrayList rows = new ArrayList();

	public OrderListAdapter(Activity activity,
	                 ListView itemList)
	{
		super(activity, itemList);
	}
	@Override
	public void bindData(Object record)
	{
		if (record instanceof InstrumentRowView) {
			((InstrumentRowView)record).setRecord(null, false);
		}
	}

	@Override
	public int sectionRowCount(int section){
		return this.rows.size();
	}

	@Override
	public int sectionCount(){
		return 1;
	}

	@Override
	public View createSectionHeader(ViewGroup parent, View convertView, int section)
	{
		TableRowHolder holder = null;
		// A recycled view carries its holder in its tag. A new holder is built only when there is
		// no view or no tag, and its root view then replaces convertView.
		if (null != convertView) {
			holder = (TableRowHolder)convertView.getTag();
		}
		if (null == holder) {
			holder = new TableRowHolder(this.activity, parent);
			holder.setViewport(this.itemWidth, itemHeight);
			holder.setHeaderHidden(true);
			convertView = holder.rowViews.rootView;
		}

		holder.setModel(section, this.model);
		holder.layoutColumns(this.itemWidth, itemHeight);
		holder.scrollToPosition(scrollX);

		Language lang = this.layoutUnits.language;
		holder.refreshCellTexts();

		ThemeColor theme = this.layoutUnits.theme;
		holder.refreshHeaderStyle();
		holder.setSortState(this.sortColumn, this.sortOrder);
		return convertView;
	}

	@Override
	public View createRowView(ViewGroup parent, View convertView, int section, int row) {
		InstrumentRowView holder = null;
		if (null != convertView) {
			holder = (InstrumentRowView)convertView.getTag();
		}
		if (null == holder) {
			holder = new InstrumentRowView(this.activity, parent);
			holder.setViewportSize(this.itemWidth, itemHeight);
			convertView = holder.views.rootView;
		}
		holder.setHidden(true);
		holder.setRowData(section, row, this.model);
		holder.layoutColumns(this.itemWidth, itemHeight);
		holder.scrollTo(scrollX);

		AppSettings settings = this.layoutUnits;
		Language lang = settings.language;
		holder.applyTextColors(settings.theme);

		OrderInstruction rowData = null;
		synchronized(rows) {
			// The bounds check under the rows lock gives a null record for an index outside the
			// list instead of throwing, for example row 5 when rows holds 5 items.
			if (row>-1 && row<rows.size()) {
				rowData = (OrderInstruction) (rows.get(row));
			}
		}
		holder.setRecord(rowData, true);
		return convertView;
	}
	/**
	 * Position 0 is the header, so position 3 returns rows.get(2). This read does not take the
	 * rows lock.
	 */
	@Override public Object getItem(int position) { return (position==0) ? null : rows.get(position - 1); }
	/**
	 * The extra slot is the header at position 0. getItem offsets for it.
	 */
	@Override public int getCount() { return rows.size() + 1; }
	@Override public int getViewTypeCount() { return 2; }
	@Override public int getItemViewType(int position)
	{
		// Two view types keep header and data views in separate recycle pools, so each create
		// method gets back a view whose tag matches the holder class it casts to.
		return (position==0) ? HEADER_TYPE : 1;
	}
}
