/*
 * Feeds the index list with one section: the header is a HeaderItem and each row is a RowItem
 * bound to a quote found by the symbol string in items. Views are recycled through the tag set on
 * each inflated layout. When a view has no tag, a new cell is built and its holder is filled by
 * view id. column and indexType are read when each cell is bound, so they take effect on the next
 * redraw.
 */
package app.indexlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.ui2.SectionAdapter;

import java.util.ArrayList;

public class IndexListAdapter extends SectionAdapter {

	public final ArrayList items;
	public AppDataKey column;
	public IndexType indexType;

	@Override
	public int getViewTypeCount(){
		// Two view types are needed because the header and the rows recycle different layouts.
		return 2;
	}

	@Override
	public int getItemViewType(int position){
		// Position 0 is the header and every other position is a row.
		if (position == 0)
			return 0;
		else
			return 1;
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getRowCount(int section){
		return this.items.size();
	}

	@Override
	public Object getItem(int position){
		// The header has no item, so row positions shift down by one into items; for example,
		// position 3 returns items.get(2).
		return position == 0 ? null : this.items.get(position - 1);
	}

	@Override
	public int getCount(){
		// The extra slot is for the header.
		return this.items.size()+1;
	}

	@Override
	public View getHeaderView(final ViewGroup parent, View convertView, int section){
		HeaderItem header = null;

		// A recycled view carries its HeaderItem in its tag, and reusing it skips inflation.
		if (convertView != null)
			header = (HeaderItem)convertView.getTag();

		if (header == null){
			header = new HeaderItem(activity,parent);
			ViewGroup viewgroup = (ViewGroup) header.activity.getLayoutInflater().inflate(LayoutRes.tc_index_header_ctrl,header.container,false);
			header.cellHolder.state = viewgroup;
			viewgroup.setTag(header);
			header.holder.nameView = (TextView)viewgroup.findViewById(ViewIds.txt_Name);
			header.holder.priceView = (TextView)viewgroup.findViewById(ViewIds.txt_Price);
			header.holder.otherView = (TextView)viewgroup.findViewById(ViewIds.txt_Other);
			header.holder.separatorView = viewgroup.findViewById(ViewIds.viewSep);
			convertView = header.getCellView();
		}
		// An explicit column wins. Otherwise local indices show AFEFundFlow and every other index
		// type shows NetChg.
		AppDataKey _column = 
			this.column != AppDataKey.None ? this.column 
			:(this.indexType == IndexType.LOCAL_INDEX ? AppDataKey.AFEFundFlow: AppDataKey.NetChg);
		header.column = _column;
		header.selectedRow = section;
		// Label text depends on header.column, so the column is assigned first.
		header.onLanguageChanged(appSettings.language);
		header.applyStyle(appSettings.theme);
		return convertView;
	}

	@Override
	public View getRowView(final ViewGroup parent, View convertView, int section, int position){
		RowItem row = null;

		if (convertView != null)
			row = (RowItem)convertView.getTag();
		if (row == null) {
			row = new RowItem(activity, parent);
			ViewGroup viewgroup = (ViewGroup)row.activity.getLayoutInflater().inflate(LayoutRes.tc_index_row_ctrl,row.container,false);
			row.cellHolder.view = viewgroup;
			viewgroup.setTag(row);
			row.views.textView = (CustButton)viewgroup.findViewById(ViewIds.btn_Other);
			row.views.firstView = (TextView)viewgroup.findViewById(ViewIds.lbl_Exchg);
			row.views.secondView = (TextView)viewgroup.findViewById(ViewIds.lbl_Name);
			row.views.thirdView = (TextView)viewgroup.findViewById(ViewIds.lbl_Other);
			row.views.fourthView = (TextView)viewgroup.findViewById(ViewIds.lbl_Price);
			row.views.separatorView = viewgroup.findViewById(ViewIds.viewSep);
			
			CustButton btn = (CustButton)row.views.textView;
			if(btn != null){
				final RowItem clicked = row;
				// A button click reports the row's current sort column, with Integer.MIN_VALUE as
				// the last argument.
				btn.setOnClickListener(v -> clicked.notifyCellAction(v, clicked.sortColumn, Integer.MIN_VALUE));
			}
			final RowItem tapped = row;
			viewgroup.setOnClickListener(v -> tapped.handleClick(v));
			convertView = row.getCellView();
		}
		
		row.sortColumn = column;
		row.selectedRow = section;
		row.selectedColumn = position;
		
		row.refresh();
		row.applyHighlight(appSettings.theme);
		
		if (items != null && items.size() > 0){
			String symbol = (String)items.get(position);
			StockQuote stockquote = tradeSettings.getQuote(symbol,true);
			IndexType itemInfoIndexType = indexType;
			// A recycled row is detached from its previous quote, the counterpart of registerAll
			// below, before it is bound to a new one.
			if (row.item != null){
				row.item.removeKey(row);
				row.item = null;
			}
			// indexType must be set before buildRowColumns, which picks the row's columns and its
			// default sort column from it.
			row.indexType = itemInfoIndexType;
			if (stockquote != null){
				row.item = stockquote;
				row.buildColumns();
				row.buildRowColumns();
				// Registers the row for every key in columns, so later quote changes reach
				// onDataChanged.
				row.item.registerAll(row,row.columns);
			}
			row.refresh();
		}
		return convertView;
	}

	public IndexListAdapter(Activity activity,ListView listView){
		super(activity,listView);

		 new ArrayList();
		 items = new ArrayList();
		 column = AppDataKey.None;
		 indexType = IndexType.None;
	}
}
