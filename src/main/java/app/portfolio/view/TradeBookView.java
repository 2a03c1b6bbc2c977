/*
 * Shows the trade book entries whose symbol equals contextKey in a table backed by
 * TradeBookAdapter. setDataContext registers this view with the TradingCache singleton, which
 * reports changes through onDataChanged. applyChange rebuilds allTrades from the cache's
 * tradeBooks, and onReady filters and sorts that into visibleTrades, then copies it into the
 * adapter's items on the UI thread. Both lists hold SymbolKeys and are each guarded by their own
 * monitor.
 */
package app.portfolio.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.melvetec.detail.GreyMktTableHolder;

import app.dispatch.MultiCallback;

import app.fields.AppUtils;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.model4.AppDataKey;

import app.ui.ValueDisplayLayout;

import app.chart2.KeyOrderComparator;

import app.ui2.FragmentCallbacks;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.account.Entry;
import app.account.SymbolKey;

import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Table view of the trade book, limited to the trades matching the context key.
 *
 */
public class TradeBookView extends ValueDisplayLayout implements DataObserver,
		FragmentCallbacks {
	
	/**
	 * For UIs
	 */
	public final GreyMktTableHolder viewHolder = new GreyMktTableHolder((KeyOrderComparator) null);
		
	/**
	 * Every key matching contextKey, replaced as a whole by applyChange.
	 */
	public final ArrayList allTrades = new ArrayList();
	/**
	 * Filtered and sorted copy of allTrades that onReady hands to the adapter.
	 */
	public final ArrayList visibleTrades = new ArrayList();
	
	public FontConfig orderSource = FontConfig.getInstance();
	public TradingCache dataSource = TradingCache.getInstance();
	
	public AppSettings accountSource = AppSettings.getInstance();
	public TradeSettings tradeSettings = TradeSettings.getInstance();
	
	public TradeBookAdapter adapter = null; // adapter for table row
	
	public String contextKey = null;
	public boolean compactMode = false;
	
	public TradeBookView(Context context) {
		super(context);
		
		this.context = context;
		{
			// Init UIs
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(LayoutRes.tradebook_view, this, true);
				
				TCTableBaseView tableContent = (TCTableBaseView) view
						.findViewById(ViewIds.view_TableContent);
				viewHolder.tableView = tableContent;
				// Without a table view no adapter is created, and onReady then only updates the
				// two lists.
				if (tableContent != null) {
					tableContent.refreshCallback = this;
					Activity activity = (Activity) context;
					TCCustListView list = (TCCustListView) tableContent.parts.listView;
					TradeBookAdapter adapter = new TradeBookAdapter(activity, list);
					this.adapter = adapter;
					// The flag is copied once here, while compactMode still holds its initial
					// false; setting this view's compactMode later does not reach the adapter.
					adapter.compactMode = this.compactMode;
					
					tableContent.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onScrollOffsetChanged(FrameLayout layout, int width, int height, Boolean animated) {}

	@Override
	public void onRowMoved(View v, int width, int height) {
	}

	@Override
	public void onCellClick(View v, int x, int y, AppDataKey key, int action) {
	}

	@Override
	public void onRowSelected(View v, int ex, int ey) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onScrollIdle(FrameLayout layout, int itemId) {}

	@Override
	public void onReady() {
		// calculate visibles
		ArrayList to_be_removed = null;
		synchronized (this.allTrades) {
			to_be_removed = AppUtils.filterList(this.allTrades, new MultiCallback(this, 11));
		}
		{
			ArrayList source = to_be_removed;
			synchronized (this.visibleTrades) {
				if (this.visibleTrades.size() > 0)
					this.visibleTrades.clear();
				if (source == null) { // not filtered = show all
					// The allTrades lock is taken inside the visibleTrades lock here; keep that
					// order wherever both are held.
					synchronized (this.allTrades) {
						this.visibleTrades.addAll(this.allTrades);
					}
				} else {
					this.visibleTrades.addAll(to_be_removed);
				}
			}
			
			// sort
			if (this.visibleTrades.size() != 0) {
				// Newest trade first; equal times fall back to the trade id, newest first too.
				Comparator sorter = (o1, o2) -> {
					SymbolKey k1 = (SymbolKey) o1, k2 = (SymbolKey) o2;
					Entry t1 = this.dataSource.getTradeBook(k1.symbol, k1.market, k1.flag, true);
					Entry t2 = this.dataSource.getTradeBook(k2.symbol, k2.market, k2.flag, true);
					// Comparing t2 with t1 gives descending order, so a trade at 10:05 sorts
					// before one at 10:00; ties compare k2.market with k1.market, so markets also
					// come in descending order. Each comparison looks both entries up in the cache
					// again.
					int byTime = t2.lastInstrTime.compareTo(t1.lastInstrTime);
					return byTime != 0 ? byTime : k2.market.compareTo(k1.market);
				};
				synchronized (this.visibleTrades) {
					Collections.sort(this.visibleTrades, sorter);
				}
			}
			
			// apply to UI
			if (this.adapter != null) {
				TradeBookAdapter tradeAdapter = this.adapter;
				ArrayList items = this.visibleTrades;
				{
					// The adapter takes the same list instance and refreshes on the UI thread.
					Runnable task = () -> {
						// The adapter keeps its own list: when the task runs on the UI thread,
						// that list is cleared and refilled from visibleTrades as it is at that
						// moment, then the list view is notified.
						tradeAdapter.items.clear();
						synchronized (items) {
							tradeAdapter.items.addAll(items);
						}
						tradeAdapter.notifyDataSetChanged();
					};
					AppUtils.runOnUiThread(task, tradeAdapter.activity);
				}
			}
		}
	}

	public final void applyChange(AppDataKey field, TradingCache source2) {
		if (field == AppDataKey.None || source2 == null)
			return;
		
		// Only this ordinal triggers a rebuild; any other field leaves the lists unchanged.
		if (field.ordinal() == 827) {
			String key = this.contextKey;
			ArrayList nd_new = null;
			// With a null or empty contextKey nothing is collected, so allTrades ends up empty and
			// the table is cleared.
			if (key != null && key.length() != 0) {
				nd_new = new ArrayList();
				synchronized (source2.tradeBooks) {
					for (Entry trade : (ArrayList<Entry>) source2.tradeBooks) {
						final SymbolKey pNewKey = trade.key;
						// A trade is kept only if its key is non-null and valid and its symbol
						// equals the context key exactly.
						if (pNewKey != null && pNewKey.isValid() && trade.symbol.equals(key))
							nd_new.add(trade.key);
					}
				}
			}
			
			ArrayList onlyInArray1 = new ArrayList();
			ArrayList onlyInArray2 = new ArrayList();
			if (nd_new == null)
				nd_new = new ArrayList();
			
			synchronized (this.allTrades) {
				for (Object item: nd_new) {
					if (this.allTrades.indexOf(item) == -1) {
						onlyInArray2.add(item);
					}
				}
				for (Object item: this.allTrades) {
					if (nd_new.indexOf(item) == -1) {
						onlyInArray1.add(item);
					}
				}
				// allTrades is swapped whole under its lock, so onReady, which takes the same
				// lock, never reads a half-built list.
				this.allTrades.clear();
				this.allTrades.addAll(nd_new);
			}
			// update UI
			this.onReady();
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey c) {
		// Only TradingCache notifications change this view; other sources cause no update.
		if (source instanceof TradingCache) {
			this.applyChange(c, (TradingCache)source);
		} else {
			boolean isTrade = source instanceof Entry;
		}
	}
	
	public void setDataContext(String cxt) {
		final AppDataKey field = AppDataKey.TradeBooks;
		
		// The previous registration is removed before a new one is made; an empty cxt only
		// unregisters.
		if (this.contextKey != null) {
			this.dataSource.removeKey(this);
			this.contextKey = null;
		}
		if (!android.support.v4.media.SharedHelpers.isEmpty(cxt)) {
			this.contextKey = cxt;
			this.dataSource.register(this, field);
		}
		
		// Runs the rebuild at once so the table follows the new context without waiting for a
		// notification; it passes the same ordinal check as notifications do.
		applyChange(field, this.dataSource);
	}

}
