/*
 * Feeds a one-section table of quotes, where position 0 is the column header and each later
 * position is a quote row. createRowView reuses or builds a QuoteRowHolder, lays it out and binds
 * it to its quote. bindData unbinds recycled rows so they stop receiving quote updates.
 */
package app.velnotor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.lang.Language;
import app.model2.StockQuote;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableRowHolder;

import java.util.ArrayList;

public class WatchListAdapter extends BaseTableAdapter
{
	public ArrayList items = new ArrayList();
	
	public WatchListAdapter(Activity ac, ListView grid)
	{
		super(ac, grid);
	}
	
	@Override
	public void bindData(Object renderView)
	{
		// a recycled row stops observing its quote
		if(renderView instanceof QuoteRowHolder)
		{
			((QuoteRowHolder) renderView).setQuote(null, false);
		}
	}
	
	@Override
	public View createRowView(ViewGroup parent, View convertView, final int section, final int row)
	{
		QuoteRowHolder holder = null;
		if(convertView != null)
		{
			holder = (QuoteRowHolder) convertView.getTag();
		}
		if(holder == null)
		{
			holder = new QuoteRowHolder(activity, parent);
			// A new holder supplies the row view and is sized to the current item size once, at
			// creation.
			convertView = holder.views.rootView;
			holder.setViewportSize(itemWidth, itemHeight);
		}
		
		holder.setRowData(section, row, model);
		holder.layoutColumns(itemWidth, itemHeight);
		holder.scrollTo(scrollX);
		holder.onEvent(layoutUnits.language);
		holder.applyTextColors(layoutUnits.theme);
		// The quote is bound last and with refresh, so the cells are filled after layout, scroll,
		// language and colours are applied.
		holder.setQuote((StockQuote) items.get(row), true);
		return convertView;
	}
	
	@Override
	public View createSectionHeader(ViewGroup parent, View convertView, int section)
	{
		TableRowHolder holder = null;
		if(convertView != null)
		{
			holder = (TableRowHolder) convertView.getTag();
		}
		if(holder == null)
		{
			holder = new TableRowHolder(activity, parent);
			holder.setViewport(itemWidth, itemHeight);
			convertView = holder.rowViews.rootView;
		}
		holder.setModel(section, model);
		holder.layoutColumns(itemWidth, itemHeight);
		holder.scrollToPosition(scrollX);
		
		Language lang = this.layoutUnits.language;
		holder.refreshCellTexts();
		ThemeColor skin = this.layoutUnits.theme;
		holder.refreshHeaderStyle();
		// The header shows the adapter's current sort column and direction.
		holder.setSortState(sortColumn, sortOrder);
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Two view types keep a header view from being handed back as a quote row, and the
		// reverse.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	@Override
	public int getCount()
	{
		// One more than the quotes, for the header at position 0; an empty list still shows the
		// header.
		return items.size() + 1;
	}
	
	@Override
	public Object getItem(int i)
	{
		// The header at position 0 has no item.
		return (i == 0) ? null : items.get(i - 1);
	}
	
	@Override
	public int sectionCount()
	{
		return 1;
	}
	
	@Override
	public int sectionRowCount(int section)
	{
		return items.size();
	}
}
