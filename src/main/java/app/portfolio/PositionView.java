/*
 * Table view listing the holdings of one data context. setDataContext registers with TradingCache
 * for holdings changes; syncItems rebuilds allItems from the cache's instrument keys and registers
 * for each holding's validity changes. onReady filters allItems down to holdings whose code equals
 * the context, sorts them with OrderComparator mode 0 and hands a copy to PositionAdapter on the
 * UI thread. A row tap resolves the holding from filteredItems and forwards it to the
 * RowClickListener.
 */
package app.portfolio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.account.StockPosition;
import app.dispatch.MultiCallback;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.cache.key.TripleKey;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.SortOrder;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui2.FragmentCallbacks;
import app.ui2.SectionAdapter;
import app.fields.AppUtils;
import app.ui.ValueDisplayLayout;

import java.util.ArrayList;
import java.util.Collections;

public class PositionView extends ValueDisplayLayout implements DataObserver, FragmentCallbacks {

    /**
     * Receives the holding of a tapped row; while it is null, taps are ignored.
     */
    public RowClickListener listener = null;

    public final MultiCallback tableHolder = new MultiCallback(null);

    public PositionAdapter adapter = null;

    public FontConfig rowStore;

    public TradingCache dataStore;

    public AppSettings accountStore;

    public TradeSettings quoteStore;

    /**
     * Every holding key the cache reports for the current context; access is guarded by
     * synchronizing on this list.
     */
    public ArrayList allItems;

    /**
     * The filtered, sorted keys in display order; onRowSelected indexes into it, so it must stay
     * in step with the adapter's items.
     */
    public ArrayList filteredItems;

    public AppDataKey sortKey;

    public SortOrder sortOrder;

    /**
     * Passed to the adapter as fullView; compactMode is passed as derivativeView.
     */
    public boolean derivativesMode;

    public boolean compactMode;

    /**
     * Null while no context is set, which is also when the view is not registered with the cache.
     */
    public String dataContext;

    public PositionView(Context context) {
        super(context);
        this.rowStore = FontConfig.getInstance();
        this.dataStore = TradingCache.getInstance();
        this.accountStore = AppSettings.getInstance();
        this.quoteStore = TradeSettings.getInstance();
        this.allItems = new ArrayList();
        this.filteredItems = new ArrayList();
        this.sortKey = AppDataKey.StockCode;
        this.sortOrder = SortOrder.Ascending;
        this.derivativesMode = false;
        this.compactMode = false;
        this.dataContext = null;
        initTable(context);
    }

    public PositionView(Context context, boolean futuresMode, boolean coverQtyMode) {
        super(context);
        this.rowStore = FontConfig.getInstance();
        this.dataStore = TradingCache.getInstance();
        this.accountStore = AppSettings.getInstance();
        this.quoteStore = TradeSettings.getInstance();
        this.allItems = new ArrayList();
        this.filteredItems = new ArrayList();
        this.sortKey = AppDataKey.StockCode;
        this.sortOrder = SortOrder.Ascending;
        this.derivativesMode = false;
        this.compactMode = false;
        this.dataContext = null;
        // Both flags must be set before initTable, which copies them into the adapter when it is
        // created.
        this.derivativesMode = futuresMode;
        this.compactMode = coverQtyMode;
        initTable(context);
    }

    public final void initTable(Context context) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.position_view, this, true);
        this.tableHolder.state = (TCTableBaseView) view.findViewById(ViewIds.view_TableContent);
        // The adapter is built only once and needs an Activity context, since the context is cast
        // to Activity.
        if (this.adapter == null) {
            PositionAdapter portAdapter = new PositionAdapter((Activity) this.context, (TCCustListView) ((TCTableBaseView) this.tableHolder.state).parts.listView);
            this.adapter = portAdapter;
            portAdapter.fullView = this.derivativesMode;
            portAdapter.derivativeView = this.compactMode;
        }
        if (((TCTableBaseView) this.tableHolder.state) != null) {
            ((TCTableBaseView) this.tableHolder.state).setAdapter(this.adapter);
            ((TCTableBaseView) this.tableHolder.state).refreshCallback = this;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDataChanged(ObserverRegistry typedProp, AppDataKey dataKey) {
        // Cache changes rebuild the key list; a validity change on one holding only reruns the
        // filter and sort.
        if (typedProp instanceof TradingCache) {
            syncItems(dataKey, (TradingCache) typedProp);
        } else if ((typedProp instanceof StockPosition) && dataKey == AppDataKey.IsValid) {
            onReady();
        }
    }

    @Override
    public void onReady() {
        this.filteredItems.clear();
        synchronized (this.allItems) {
            if (this.allItems.size() > 0) {
                for (Object key : this.allItems) {
                    TripleKey tripleKey = (TripleKey) key;
                    StockPosition typedProp = this.dataStore.getHolding(tripleKey, false);
                    if (typedProp != null) {
                        // Derivative views list holdings whatever their validity; the plain view
                        // lists valid ones only.
                        boolean isDerivative = this.derivativesMode || this.compactMode;
                        // The holding's code must equal dataContext, so with a null context
                        // nothing passes and the list shows empty.
                        if ((isDerivative || typedProp.isValid) && !android.support.v4.media.SharedHelpers.isEmpty(typedProp.code) && typedProp.code.equals(this.dataContext)) {
                            this.filteredItems.add(tripleKey);
                        }
                    }
                }
            }
        }
        AppDataKey currentKey = this.sortKey;
        SortOrder order = this.sortOrder;
        AppDataKey longName = AppDataKey.LongName;
        if (this.dataStore != null) {
            AppDataKey replacement;
            // The sort key is remapped per region: in HK, StockCode and LongName become
            // SymbolCode; elsewhere only LongName becomes Symbol.
            if (this.accountStore.region == Region.HK) {
                replacement = currentKey;
                if (currentKey == AppDataKey.StockCode || currentKey == longName) {
                    replacement = AppDataKey.SymbolCode;
                }
            } else {
                replacement = currentKey;
                if (currentKey == longName) {
                    replacement = AppDataKey.Symbol;
                }
            }
            // A None key leaves filteredItems in the order allItems produced.
            if (currentKey != AppDataKey.None) {
                Collections.sort(this.filteredItems, new OrderComparator(this, replacement, order, 0));
            }
        }
        SectionAdapter portAdapter = this.adapter;
        if (portAdapter != null) {
            // The UI thread gets a snapshot, so later clears of filteredItems cannot change what
            // the adapter shows.
            ArrayList items = new ArrayList(this.filteredItems);
            AppUtils.runOnUiThread(() -> {
                PositionAdapter positionAdapter = (PositionAdapter) portAdapter;
                positionAdapter.items.clear();
                positionAdapter.items.addAll(items);
                positionAdapter.notifyDataSetChanged();
            }, portAdapter.activity);
        }
    }

    public void setDataContext(String context) {
        // The old context is unregistered first, a new one is registered only when non-empty, and
        // the list is resynced right away instead of waiting for a cache notification.
        AppDataKey holdingsKey = AppDataKey.StockHoldings;
        if (this.dataContext != null) {
            this.dataStore.removeKey(this);
            this.dataContext = null;
        }
        if (!android.support.v4.media.SharedHelpers.isEmpty(context)) {
            this.dataContext = context;
            this.dataStore.register(this, holdingsKey);
        }
        syncItems(holdingsKey, this.dataStore);
    }

    public final void syncItems(AppDataKey dataKey, TradingCache typedProp) {
        if (dataKey != AppDataKey.None && typedProp != null) {
            // Only one key ordinal triggers a rebuild; any other key is ignored.
            switch (dataKey.ordinal()) {
                case 154:
                    ArrayList collection = typedProp.getInstruments(this.dataContext);
                    ArrayList itemsRemoved = new ArrayList();
                    ArrayList itemsAdded = new ArrayList();
                    // A null collection is treated as empty, so every current key is removed and
                    // unregistered.
                    if (collection == null) {
                        collection = new ArrayList();
                    }
                    synchronized (this.allItems) {
                        for (Object instrument : collection) {
                            TripleKey tripleKey = (TripleKey) instrument;
                            // The diff uses indexOf and so relies on TripleKey equality.
                            if (this.allItems.indexOf(tripleKey) == -1) {
                                itemsAdded.add(tripleKey);
                            }
                        }
                        for (Object item : this.allItems) {
                            TripleKey tripleKey2 = (TripleKey) item;
                            if (collection.indexOf(tripleKey2) == -1) {
                                itemsRemoved.add(tripleKey2);
                            }
                        }
                        // Removed keys stop observing their holding so this view no longer hears
                        // about them.
                        for (Object remove : itemsRemoved) {
                            TripleKey tripleKey3 = (TripleKey) remove;
                            ObserverRegistry typedProp2 = this.dataStore.getHolding(tripleKey3, false);
                            if (typedProp2 != null) {
                                typedProp2.removeKey(this);
                            }
                            this.allItems.remove(tripleKey3);
                        }
                        // New keys observe IsValid on their holding, which routes validity changes
                        // back through onDataChanged to onReady.
                        for (Object add : itemsAdded) {
                            TripleKey tripleKey4 = (TripleKey) add;
                            this.allItems.add(tripleKey4);
                            ObserverRegistry prop = this.dataStore.getHolding(tripleKey4, false);
                            if (prop != null) {
                                prop.register(this, AppDataKey.IsValid);
                            }
                        }
                        // After the diff, allItems is replaced wholesale by the collection, so its
                        // order follows the cache's list.
                        this.allItems.clear();
                        if (collection.size() > 0) {
                            this.allItems.addAll(collection);
                        }
                    }
                    // Called after the lock is released; onReady takes the same lock itself.
                    onReady();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCellClick(View view, int section, int rowIndex, AppDataKey dataKey, int actionId) {
    }

    @Override
    public void onRowSelected(View view, int section, int rowIndex) {
        // The row index maps straight into filteredItems; an index past its end yields a null key.
        TripleKey key = rowIndex < this.filteredItems.size() ? (TripleKey) this.filteredItems.get(rowIndex) : null;
        StockPosition typedProp = this.dataStore.getHolding(key, true);
        if (typedProp != null) {
            AppDataKey dataKey = AppDataKey.None;
            RowClickListener rowClickListener = this.listener;
            if (rowClickListener != null) {
                rowClickListener.onRowClick(this, dataKey, typedProp);
            }
        }
    }

    @Override
    public void onRowMoved(View view, int section, int rowIndex) {
    }

    @Override
    public void onScrollOffsetChanged(FrameLayout view, int posY, int posX, Boolean action) {
    }

    @Override
    public void onScrollIdle(FrameLayout frameLayout, int i) {
    }

    public void setHeaderVisible(boolean visible) {
        ((TCTableBaseView) this.tableHolder.state).postScroll(0, visible);
    }
}
