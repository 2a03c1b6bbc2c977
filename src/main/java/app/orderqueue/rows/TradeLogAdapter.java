/*
 * Feeds a list of trade log rows from a StockQuote whose trades are keyed by trade number, newest
 * first from topIndex downward. createRowView finds the trade for a position by walking down from
 * topIndex and skipping numbers missing from the map, reuses or builds a TradeLogCell, lays it out
 * and binds the trade. getItem instead reads the key topIndex minus row directly. Change events
 * from the quote are filtered in refreshOnEvent and turned into a UI-thread action, and
 * startRefreshTimer schedules a repeating tick task.
 */
package app.orderqueue.rows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.TickTask;
import app.ids.UiActionRunnable;
import app.lang.Language;
import app.model2.Quote2;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Region;
import app.table.TableAdapterListener;
import app.table.ui.BaseTableAdapter;
import app.trade.settings.AppSettings;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Timer;

public class TradeLogAdapter extends BaseTableAdapter implements TableAdapterListener, DataObserver {
	
	/**
	 * Source of trades; tradeLogMap maps trade numbers to Quote2, and firstTradeNo is the lowest
	 * number the row walk may reach.
	 */
	public StockQuote log = null;
	public Market market = Market.HK;
	public boolean highlightRows = false;
	/**
	 * Trade number shown in the first row; in createRowView a value of zero or less leaves every
	 * row blank.
	 */
	public int topIndex = 0;
	public int rowCount = 0;
	public int lastIndex = 0;

	public Timer refreshTimer = null;

	static {
		Region region = AppSettings.getInstance().region;
	}

	public TradeLogAdapter(Activity a, ListView l) {
		super(a, l);
		new ArrayList<>();
	}

	@Override
	public int sectionCount() {
		return 0;
	}

	@Override
	public int sectionRowCount(int section) {
		return 0;
	}

	@Override
	public int getCount() {
		// Prefers lastHeight when it is set and positive, otherwise uses rowCount, and never
		// returns a negative count: lastHeight MIN_VALUE with rowCount -3 gives 0.
		int count = lastHeight;
		if(count == Integer.MIN_VALUE || count <= 0){
			count = rowCount;
			if(count <= 0)
				count = 0;
		}
		return count;
	}

	@Override
	public View createRowView(ViewGroup parent, View view, int row, int col) {
		// A recycled view carries its TradeLogCell in its tag; without one, a new cell is created
		// and its root view is returned.
		TradeLogCell cell = view != null ? (TradeLogCell)view.getTag() : null;
		if(cell == null){
			cell = new TradeLogCell(activity, parent);
			cell.setViewportSize(itemWidth, itemHeight);
			view = cell.views.rootView;
		}
		// col counts only trades that are present. Example: topIndex 10 with 10 and 8 present and
		// 9 missing: col 0 gives trade 10, and col 1 skips 9 and gives 8.
		int offset = col;
		Quote2 trade = null;
		// walk back from the newest trade number, skipping missing entries
		if(log != null && topIndex > 0){
			for(int i = topIndex; i > 0; i--){
				if(i < log.firstTradeNo)
					break;
				Quote2 tlog = (Quote2)log.tradeLogMap.get(i);
				if(tlog != null){
					if(offset == 0){
						trade = tlog;
						break;
					}else
						offset--;
				}
			}
		}
		boolean blankRow = trade == null;
		// A cell recycled from another market redraws so that its formatting follows this
		// adapter's market.
		if(cell.market != market){
			cell.market = market;
			cell.refresh();
		}
		
		// Blank rows get height 1 and other rows take lastMeasuredWidth; the cell height changes
		// only for a positive value that differs from the current one.
		int newHeight = blankRow ? 1 : lastMeasuredWidth;
		if(newHeight != Integer.MIN_VALUE && newHeight > 0 && cell.cellHeight != newHeight)
			cell.cellHeight = newHeight;

		cell.setRowData(row, col, model);
		cell.layoutColumns(itemWidth, blankRow ? 1 : itemHeight);
		cell.scrollTo(scrollX);
		
		AppSettings s = layoutUnits;
		Language lang = s.language;
		cell.applyTextColors(s.theme);
		
		// Binding drops the cell's registration with its old trade and registers it with the new
		// one, so a recycled cell stops receiving the previous row's updates.
		cell.setTrade(trade, true);
		// Only position 0 may be highlighted; colour 0 clears any highlight left on a recycled
		// view.
		final int bgColor = highlightRows && col == 0 ? AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_HIGHLIGHT) : 0;
		view.setBackgroundColor(bgColor);
		return view;
	}

	@Override
	public Object getItem(int row) {
		if(log != null){
			// A direct lookup, unlike createRowView's walk: with topIndex 10 and trade 9 missing,
			// row 1 returns null rather than trade 8.
			Integer key = topIndex - row;
			if(log.tradeLogMap.containsKey(key)){
				return (Quote2)log.tradeLogMap.get(key);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public void bindData(Object cell) {
		if(cell instanceof TradeLogCell){
			TradeLogCell c = (TradeLogCell)cell;
			// Unbinds the cell from its trade without redrawing it.
			c.setTrade(null, false);
		}
	}

	@Override
	public View createSectionHeader(ViewGroup parent, View view, int row) {
		return null;
	}

	@Override
	public void onRowClick(int row, int col) {
		
	}

	@Override
	public void onScrollChanged(CustHorizontalScrollView sv){
	}
	
	@Override
	public void resetOtherRows(int currentRow) {
	}

	@Override
	public void onDataChanged(ObserverRegistry key, AppDataKey field) {
		if(key instanceof StockQuote)
			refreshOnEvent(field, (StockQuote)key);
	}
	
	public void startRefreshTimer(){
		// Creates the timer only once, so repeat calls while it exists do nothing; the tick task
		// runs at once and then every 30 ms.
		if(refreshTimer == null){
			refreshTimer = new Timer();
			refreshTimer.schedule(new TickTask(this, 1), 0L, 30L);
		}
	}
	
	public final void refreshOnEvent(AppDataKey field, StockQuote sq){
		if(sq != null){
			final AppDataKey af = field;
			// Only one field ordinal triggers the redraw action; changes to any other field of the
			// quote are ignored.
			if(af != AppDataKey.None && af.ordinal() == 121)
				AppUtils.runOnUiThread(new UiActionRunnable(this, 10), activity);
		}
	}
}
