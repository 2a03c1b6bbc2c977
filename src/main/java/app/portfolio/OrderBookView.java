/*
 * Shows one client's orders as a table and keeps it in step with pushes from the shared
 * TradingCache. setDataContext names the client and registers with the cache for the orders key of
 * the current mode. updateSubscriptions then diffs the cache's order keys against subscribedKeys
 * and subscribes to each order's time fields. onReady filters the keys through RecentOrderFilter,
 * sorts them and copies them into the adapter on the UI thread. Detaching drops every
 * registration, and reattaching restores them through the kept dataContext.
 */
package app.portfolio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.account.Order;
import app.chart2.KeyOrderComparator;
import app.fields.AppUtils;
import app.melvetec.detail.GreyMktTableHolder;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model4.AppDataKey;
import app.trade.settings.TradingCache;
import app.ui.ValueDisplayLayout;
import app.ui2.FragmentCallbacks;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class OrderBookView extends ValueDisplayLayout implements DataObserver, FragmentCallbacks {
    /**
     * Receives row selections from onRowSelected; while it is null, selections are ignored.
     */
    public OrderClickListener clickListener = null;
    public final GreyMktTableHolder tableHolder = new GreyMktTableHolder((KeyOrderComparator) null);
    /**
     * Keys of the orders this view is registered with, guarded by their own lock; wherever both
     * locks are held, this one is taken before displayedKeys's.
     */
    public final ArrayList subscribedKeys = new ArrayList();
    /**
     * Filtered and sorted subset of subscribedKeys, rebuilt by onReady; onRowSelected indexes rows
     * into it.
     */
    public final ArrayList displayedKeys = new ArrayList();
    public TradingCache dataModel = TradingCache.getInstance();
    public boolean futuresMode = false;
    public boolean stockOptionsMode = false;
    /**
     * Client id that RecentOrderFilter compares with each order's clientId; null while no client
     * is set.
     */
    public String dataContext = null;
    public OrderBookAdapter adapter = null;

    public OrderBookView(Context context) {
        super(context);
        initView(context);
    }

    public OrderBookView(Context context, boolean futuresMode, boolean stockOptionsMode) {
        super(context);
        // The flags are set before initView because the adapter copies them only when it is
        // created there.
        this.futuresMode = futuresMode;
        this.stockOptionsMode = stockOptionsMode;
        initView(context);
    }

    public final void initView(Context context) {
        // Inflates the layout into this view (the string is Context.LAYOUT_INFLATER_SERVICE) and
        // finds the table in it.
        View root = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutRes.orderbook_view, this, true);
        this.tableHolder.tableView = (TCTableBaseView) root.findViewById(ViewIds.view_TableContent);
        // The adapter is created once, bound to the table's list view, and takes the mode flags as
        // they are at that moment.
        if (this.adapter == null) {
            OrderBookAdapter orderBookAdapter = new OrderBookAdapter((Activity) this.context, (TCCustListView) this.tableHolder.tableView.parts.listView);
            this.adapter = orderBookAdapter;
            orderBookAdapter.futuresMode = this.futuresMode;
            orderBookAdapter.stockOptionsMode = this.stockOptionsMode;
        }
        TCTableBaseView tableView = this.tableHolder.tableView;
        if (tableView != null) {
            // This view becomes the table's refreshCallback before the adapter is attached.
            tableView.refreshCallback = this;
            tableView.setAdapter(this.adapter);
        }
    }

    public final void updateSubscriptions(AppDataKey appDataKey, TradingCache tradingCache) {
        // AppDataKey.None and a missing cache are ignored; only three key ordinals start a resync,
        // and any other key does nothing.
        if (appDataKey == AppDataKey.None || tradingCache == null) {
            return;
        }
        int ordinal = appDataKey.ordinal();
        if (ordinal == 151 || ordinal == 828 || ordinal == 829) {
            ArrayList orders = tradingCache.getOrders(this.futuresMode, this.stockOptionsMode);
            ArrayList removedKeys = new ArrayList();
            ArrayList addedKeys = new ArrayList();
            // Two passes build the diff under the lock. Keys in the cache but not subscribed are
            // added, and subscribed keys gone from the cache are removed. For example, cache [A,
            // B, C] against subscribed [B, D] adds A and C, removes D, and leaves subscribedKeys
            // as [B, A, C].
            synchronized (this.subscribedKeys) {
                for (String key : (ArrayList<String>) orders) {
                    if (this.subscribedKeys.indexOf(key) == -1) {
                        addedKeys.add(key);
                    }
                }
                for (String key : (ArrayList<String>) this.subscribedKeys) {
                    if (orders.indexOf(key) == -1) {
                        removedKeys.add(key);
                    }
                }
                AppDataKey timeKey = AppDataKey.LastInstrTime;
                // A removed key is unregistered from its order if the cache still returns one, and
                // is dropped from the list either way.
                for (String key : (ArrayList<String>) removedKeys) {
                    ObserverRegistry order = this.dataModel.getOrder(key, false, this.futuresMode, this.stockOptionsMode);
                    if (order != null) {
                        order.removeKey(this);
                    }
                    this.subscribedKeys.remove(key);
                }
                // An added key stays listed even when the cache gives no order for it;
                // RecentOrderFilter then keeps it out of the shown list.
                for (String key : (ArrayList<String>) addedKeys) {
                    this.subscribedKeys.add(key);
                    ObserverRegistry order = this.dataModel.getOrder(key, false, this.futuresMode, this.stockOptionsMode);
                    if (order != null) {
                        order.register(this, timeKey);
                        // the filter reads the input time too: its change refilters as well
                        order.register(this, AppDataKey.InputTime);
                    }
                }
            }
            // Rebuilds the shown list after each resync, outside the lock, which onReady takes
            // again itself.
            onReady();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow dropped every registration and cleared subscribedKeys, so a kept
        // dataContext is applied again here to register and resubscribe.
        if (this.dataContext != null) {
            setDataContext(this.dataContext);
        }
        onReady();
    }

    @Override // app.ui2.FragmentCallbacks
    public void onCellClick(View view, int section, int row, AppDataKey appDataKey, int column) {
    }

    @Override // app.ui3.DataObserver
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        // A change on the cache resyncs the subscriptions; a change of either time field on a
        // subscribed order only rebuilds the shown list.
        if (observerRegistry instanceof TradingCache) {
            updateSubscriptions(appDataKey, (TradingCache) observerRegistry);
        } else if (observerRegistry instanceof Order && appDataKey == AppDataKey.LastInstrTime) {
            onReady();
        } else if (observerRegistry instanceof Order && appDataKey == AppDataKey.InputTime) {
            onReady();
        }
    }

    @Override // app.ui2.FragmentCallbacks
    public void onLoadMore() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the cache and from each subscribed order, then empties subscribedKeys
        // so the next resync treats every cache key as new.
        this.dataModel.removeKey(this);
        synchronized (this.subscribedKeys) {
            for (String key : (ArrayList<String>) this.subscribedKeys) {
                ObserverRegistry order = this.dataModel.getOrder(key, false, this.futuresMode, this.stockOptionsMode);
                if (order != null) {
                    order.removeKey(this);
                }
            }
            this.subscribedKeys.clear();
        }
    }

    @Override // app.ui2.FragmentCallbacks
    public void onScrollIdle(FrameLayout frameLayout, int section) {
    }

    @Override // app.ui2.FragmentCallbacks
    public void onScrollOffsetChanged(FrameLayout frameLayout, int section, int row, Boolean flag) {
    }

    @Override // app.ui2.FragmentCallbacks
    public void onRefresh() {
    }

    @Override // app.ui2.FragmentCallbacks
    public void onRowMoved(View view, int section, int row) {
    }

    @Override // app.ui2.FragmentCallbacks
    public void onRowSelected(View view, int section, int row) {
        // The row indexes displayedKeys, from which the adapter's items are copied; a row past the
        // end looks up a null key.
        String key = row < this.displayedKeys.size() ? (String) this.displayedKeys.get(row) : null;
        Order order = this.dataModel.getOrder(key, false, this.futuresMode, this.stockOptionsMode);
        if (order != null) {
            // Only an order the cache still returns is reported, with AppDataKey.BtnQuote as the
            // action key.
            AppDataKey appDataKey = AppDataKey.BtnQuote;
            OrderClickListener orderClickListener = this.clickListener;
            if (orderClickListener != null) {
                orderClickListener.onOrderClick(this, appDataKey, order);
            }
        }
    }

    public void onReady() {
        // an order's push calls this on the trade stream's thread: the list is rebuilt on the UI
        // thread, in turn with the screen's own rebuilds (a push's rebuild read the context of the
        // ticket paused under its cancel page and wrote its empty list over the resumed ticket's,
        // and a row's click read displayedKeys in the middle of a rebuild)
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(this::onReady, this.adapter.activity);
            return;
        }
        // The server date is the cutoff for RecentOrderFilter: plain equity orders entered before
        // it are left out.
        Date tradeDate = this.store.getServerDate();
        synchronized (this.subscribedKeys) {
            ArrayList filterList = AppUtils.filterList(this.subscribedKeys, new RecentOrderFilter(this, tradeDate));
            // The filter runs while subscribedKeys is locked, and displayedKeys is replaced under
            // its own lock nested inside.
            synchronized (this.displayedKeys) {
                if (this.displayedKeys.size() > 0) {
                    this.displayedKeys.clear();
                }
                // Falls back to all subscribed keys when the filter gives no list.
                this.displayedKeys.addAll(filterList == null ? this.subscribedKeys : filterList);
            }
        }
        if (this.displayedKeys.size() != 0) {
            synchronized (this.displayedKeys) {
                // Sorted with a KeyOrderComparator given this view and 1; the sort is skipped when
                // nothing is shown.
                Collections.sort(this.displayedKeys, new KeyOrderComparator(this, 1));
            }
        }
        OrderBookAdapter orderBookAdapter = this.adapter;
        if (orderBookAdapter != null) {
            // The adapter's items are replaced and notifyDataSetChanged is called inside one
            // UI-thread task.
            ArrayList keys = this.displayedKeys;
            AppUtils.runOnUiThread(() -> {
                orderBookAdapter.items.clear();
                orderBookAdapter.items.addAll(keys);
                orderBookAdapter.notifyDataSetChanged();
            }, orderBookAdapter.activity);
        }
    }

    public void setDataContext(String context) {
        // The previous client's cache registration is dropped before a new one is made.
        if (this.dataContext != null) {
            this.dataModel.removeKey(this);
            this.dataContext = null;
        }
        AppDataKey appDataKey = AppDataKey.Orders;
        // Futures mode wins when both flags are set.
        if (this.futuresMode) {
            appDataKey = AppDataKey.FuturesOrders;
        } else if (this.stockOptionsMode) {
            appDataKey = AppDataKey.StockOptionsOrders;
        }
        // A context that SharedHelpers.isEmpty rejects leaves dataContext null and the view
        // unregistered from the cache, but the resync below still runs. RecentOrderFilter then
        // matches only orders whose clientId is null.
        if (!android.support.v4.media.SharedHelpers.isEmpty(context)) {
            this.dataContext = context;
            this.dataModel.register(this, appDataKey);
        }
        updateSubscriptions(appDataKey, this.dataModel);
    }

    public void setSortEnabled(boolean enabled) {
        this.tableHolder.tableView.postScroll(0, enabled);
    }
}
