/*
 * Shows one client's portfolio as a block of account totals above a table of positions, with buy,
 * sell and detail actions on each row. Data arrives through observer callbacks. A TradeSettings
 * change sets the current client and starts a query, and the query response attaches an
 * AccountSummary whose fields fill the summary views. A TradingCache change rebuilds the position
 * list, brings the quote subscriptions and quote cache in line with it, and redraws the table. A
 * cooldown derived from the last query time keeps the query button disabled with a seconds
 * countdown. Work done off the UI thread hands copied lists to AppUtils.runOnUiThread before
 * adapters or views are touched.
 */
package app.caldalio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.account.AccountSummary;
import app.account.Position;
import app.milavan.LabeledOption;
import app.config2.DialogHelper;
import app.dialog.Alignment;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.news.ui.StoryComparator;
import app.quote2.UiVisibilityTask;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui3.ObserverRegistry;
import app.ui3.TabIndicatorDrawable;
import app.view.ListVisibilityTask;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

import app.event.BalanceReport;
import app.event.OrderEvent2;

import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;
import android.graphics.Color;

public class CaldaLioFragment extends WorkspaceFragment implements TableCallback, BottomListener {
    /**
     * The three layouts are static and are cleared and rebuilt by every constructor call, so each
     * new instance resets them for all instances. Each one is a set of parallel per-column arrays
     * whose length must match columnCount.
     */
    public static final CellStyleList PORTFOLIO_LAYOUT = new CellStyleList();
    public static final CellStyleList GROUP_LAYOUT = new CellStyleList();
    public static final CellStyleList ACCOUNT_LAYOUT = new CellStyleList();

    /**
     * Keys of the AccountSummary fields this panel shows. setPortfolio registers for exactly these
     * keys and replays them, so a key missing here never reaches the summary views.
     */
    public final ArrayList summaryColumns;
    /**
     * The holder starts empty; onCreateView fills it. Any view can stay null when the inflated
     * layout lacks its id, which is why every use below checks for null first.
     */
    public final StockViewHolder viewHolder = new StockViewHolder(null);
    /**
     * Fixed at construction, so later changes to displayMode do not switch the inflated layout or
     * the drawer width.
     */
    public final boolean compactMode;
    /**
     * Positions of the current client taken from TradingCache. Writers and the symbol scan lock
     * this list itself.
     */
    public final ArrayList positions;
    /**
     * Rows actually shown: the entries of positions that have holdings and belong to clientId,
     * sorted as the table requests. Row indexes from the table callbacks index into this list.
     */
    public final ArrayList filteredPositions;
    /**
     * Groups of labelled summary keys for the group table. Each group starts with a blank entry
     * keyed None, and empty groups are left out.
     */
    public final ArrayList summarySections;
    /**
     * True when AppUtils.isFutures reports the current client id. The panel then shows the
     * unavailable label instead of querying, and the cooldown is skipped.
     */
    public boolean clientEmpty;
    public String clientId = null;
    public View footerView;
    public AccountSummary portfolio;
    public TableBaseView contentTable;
    public HeaderListAdapter positionAdapter;
    public PortfolioDetailFragment detailFragment;
    public TableBaseView apGroupTable;
    public GroupedListAdapter apGroupAdapter;
    /**
     * Non-null only between onStart and onStop.
     */
    public Timer refreshTimer;
    /**
     * Quotes for the subscribed symbols, keyed by symbol string. Reads and writes lock the map,
     * since the data callbacks and refreshTable can run on different threads.
     */
    public final HashMap quoteCache;

    public CaldaLioFragment() {
        this.summaryColumns = new ArrayList();
        this.contentTable = null;
        this.positionAdapter = null;
        this.footerView = null;
        this.refreshTimer = null;
        this.apGroupTable = null;
        this.apGroupAdapter = null;
        this.detailFragment = null;
        this.positions = new ArrayList();
        this.filteredPositions = new ArrayList();
        this.quoteCache = new HashMap();
        this.summarySections = new ArrayList();
        this.portfolio = null;
        // Compact mode uses the compact layout, a narrower drawer and only the starting-date
        // summary key.
        boolean z = appSettings.deviceType == 3 || this.displayMode == PanelLayout.Half;
        this.compactMode = z;
        this.clientEmpty = false;
        this.mainType = ScreenType.CaldaLio;
        // Every mode shows the starting date. The totals below are added only outside compact
        // mode, so in compact mode setPortfolio registers for the starting date alone.
        this.summaryColumns.clear();
        this.summaryColumns.add(AppDataKey.StartingDate);
        if (!z) {
            this.summaryColumns.add(AppDataKey.TotalUnrealizedPL);
            this.summaryColumns.add(AppDataKey.TotalRealizedPL);
            this.summaryColumns.add(AppDataKey.TotalPL);
            this.summaryColumns.add(AppDataKey.TotalPLPct);
            this.summaryColumns.add(AppDataKey.TotalAsset);
            this.summaryColumns.add(AppDataKey.TotalCashBal);
            this.summaryColumns.add(AppDataKey.TotalMarketValue);
            this.summaryColumns.add(AppDataKey.AccruedFee);
            this.summaryColumns.add(AppDataKey.AccruedCost);
        }
        PORTFOLIO_LAYOUT.clear();
        // Fourteen columns, one entry per column in each of the calls below; the header texts are
        // string ids, and empty strings leave the detail, type and button columns untitled.
        PORTFOLIO_LAYOUT.columnCount = 14;
        PORTFOLIO_LAYOUT.offsetX = 3;
        CellStyleList cellStyleList = PORTFOLIO_LAYOUT;
        cellStyleList.offsetY = 14;
        cellStyleList.setRowSpans(35, 15, 85, 77, 77, 77, 77, 115, 115, 77, 115, 11, 60, 60);
        PORTFOLIO_LAYOUT.setSelected(false, false, true, false, false, false, false, false, false, false, false, false, false, false);
        PORTFOLIO_LAYOUT.setKeys(AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.AvailQty, AppDataKey.ReceivingQty, AppDataKey.OnHoldQty, AppDataKey.MarketPrice, AppDataKey.UnrealizedPL, AppDataKey.UnrealizedPLPct, AppDataKey.Weight, AppDataKey.AvgBoughtPrice, AppDataKey.None, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        PORTFOLIO_LAYOUT.setColSpans(12, 10, 3, 3, 3, 3, 4, 4, 3, 3, 3, 4, 9, 9);
        PORTFOLIO_LAYOUT.setValues("", "", StringResIds.LBL_STOCK, StringResIds.LBL_SELLABLE_QTY, StringResIds.LBL_RECEIVING_QTY, StringResIds.LBL_ONHOLD_QTY, StringResIds.LBL_MARKET_PRICE, StringResIds.LBL_UNREALIZED_PL, StringResIds.LBL_UNREALIZED_PL_PCT, StringResIds.LBL_WEIGHT, StringResIds.LBL_AVG_BOUGHT_PRICE, "", "", "");
        PORTFOLIO_LAYOUT.setAlignments(1, 3, 3, 5, 5, 5, 5, 5, 5, 5, 5, 3, 1, 1);
        GROUP_LAYOUT.clear();
        // Narrower seven-column layout used for two display modes, in place of the portfolio
        // layout. See onViewCreated.
        GROUP_LAYOUT.columnCount = 7;
        GROUP_LAYOUT.offsetX = 3;
        CellStyleList cellStyleList2 = GROUP_LAYOUT;
        cellStyleList2.offsetY = 7;
        cellStyleList2.setRowSpans(35, 15, 85, 80, 125, 60, 60);
        GROUP_LAYOUT.setSelected(false, false, true, false, false, false, false);
        GROUP_LAYOUT.setKeys(AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.MarketPrice, AppDataKey.UnrealizedPL, AppDataKey.BtnBuy, AppDataKey.BtnSell);
        GROUP_LAYOUT.setColSpans(12, 10, 3, 4, 4, 9, 9);
        GROUP_LAYOUT.setValues("", "", StringResIds.LBL_STOCK, StringResIds.LBL_MARKET_PRICE, StringResIds.LBL_UNREALIZED_PL, "", "");
        GROUP_LAYOUT.setAlignments(1, 3, 3, 5, 5, 1, 1);
        ACCOUNT_LAYOUT.clear();
        // Seven columns like the group layout, but it shows market value and has no buy column.
        // onViewCreated uses it for one broker code.
        ACCOUNT_LAYOUT.columnCount = 7;
        ACCOUNT_LAYOUT.offsetX = 3;
        CellStyleList cellStyleList3 = ACCOUNT_LAYOUT;
        cellStyleList3.offsetY = 7;
        cellStyleList3.setRowSpans(45, 20, 70, 70, 70, 125, 60);
        ACCOUNT_LAYOUT.setSelected(false, false, true, false, false, false, false);
        ACCOUNT_LAYOUT.setKeys(AppDataKey.BtnDetail, AppDataKey.IndexType, AppDataKey.StockCode, AppDataKey.MarketPrice, AppDataKey.MarketValue, AppDataKey.UnrealizedPL, AppDataKey.BtnSell);
        ACCOUNT_LAYOUT.setColSpans(12, 10, 3, 4, 4, 4, 9);
        ACCOUNT_LAYOUT.setValues("", "", StringResIds.LBL_STOCK, StringResIds.LBL_MARKET_PRICE, StringResIds.LBL_MARKET_VALUE, StringResIds.LBL_UNREALIZED_PL, "");
        ACCOUNT_LAYOUT.setAlignments(1, 3, 3, 5, 5, 5, 1);
    }

    @Override
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        // The base class runs first; the branches below then dispatch on the kind of registry that
        // changed.
        super.onDataChanged(observerRegistry, appDataKey);
        if (observerRegistry instanceof AccountSummary) {
            // Summary fields go straight to their views; keys that setSummaryValue does not handle
            // are ignored there.
            setSummaryValue(appDataKey, (AccountSummary) observerRegistry);
        } else if (observerRegistry instanceof TradingCache) {
            TradingCache tradingCache = (TradingCache) observerRegistry;
            if (appDataKey != AppDataKey.None && tradingCache != null) {
                // Compared by AppDataKey ordinal
                int ordinal = appDataKey.ordinal();
                // Only two TradingCache keys are acted on. One ordinal rebuilds positions and
                // subscriptions, the other only refreshes the countdown, and every other key
                // returns here.
                if (ordinal != 165) {
                    if (ordinal == 868) {
                        updateCountdown();
                    }
                    return;
                }
                String clientId = this.clientId;
                ArrayList arrayList;
                // With no client selected the list stays null, so the positions cleared below stay
                // empty.
                if (android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                    arrayList = null;
                } else {
                    arrayList = new ArrayList();
                    // Positions are copied out under the cache's own lock. Only entries with a
                    // valid key whose code equals the client id are kept.
                    synchronized (tradingCache.autoPortfolios) {
                        Iterator it = tradingCache.autoPortfolios.iterator();
                        while (it.hasNext()) {
                            Position position = (Position) it.next();
                            if (position.key != null && position.key.isValid() && clientId.equals(position.code)) {
                                arrayList.add(position);
                            }
                        }
                    }
                }
                // positions is replaced as a whole under its lock, so a reader never sees a
                // half-filled list.
                synchronized (this.positions) {
                    this.positions.clear();
                    if (arrayList != null && arrayList.size() > 0) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            this.positions.add((Position) it.next());
                        }
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                // This loop reads positions under the same lock taken above; the symbols are
                // normalized with exchange None and mode 2 and de-duplicated so each stock is
                // subscribed once.
                synchronized (this.positions) {
                    Iterator it = this.positions.iterator();
                    while (it.hasNext()) {
                        String normalizeSymbol = AppUtils.normalizeSymbol(((Position) it.next()).symbol, Exchange2.None, 2);
                        if (!arrayList2.contains(normalizeSymbol)) {
                            arrayList2.add(normalizeSymbol);
                        }
                    }
                }
                // The two helpers split the de-duplicated symbol list. The code below subscribes
                // and caches the first result and unsubscribes and evicts the second.
                ArrayList newSymbols = filterOutSymbols(arrayList2);
                ArrayList staleSymbols = getMatchingSymbols(arrayList2);
                if (staleSymbols.size() != 0) {
                    removeSymbols(staleSymbols);
                    // For each symbol, the first cached quote that AppUtils.isSameStock matches is
                    // removed under that quote's own symbol. Only one entry per symbol is dropped.
                    synchronized (this.quoteCache) {
                        Iterator it2 = staleSymbols.iterator();
                        while (it2.hasNext()) {
                            String str = (String) it2.next();
                            Iterator it3 = this.quoteCache.values().iterator();
                            StockQuote stockQuote = null;
                            while (true) {
                                if (!it3.hasNext()) {
                                    break;
                                }
                                StockQuote stockQuote2 = (StockQuote) it3.next();
                                if (AppUtils.isSameStock(stockQuote2.symbol, str)) {
                                    stockQuote = stockQuote2;
                                    break;
                                }
                            }
                            if (stockQuote != null) {
                                this.quoteCache.remove(stockQuote.symbol);
                            }
                        }
                    }
                }
                // New symbols are subscribed with replaceSymbols and their quotes are cached under
                // the symbol string, taken from TradeSettings.getQuote with true as the second
                // argument.
                if (newSymbols.size() != 0) {
                    replaceSymbols(newSymbols, false);
                    synchronized (this.quoteCache) {
                        Iterator it4 = newSymbols.iterator();
                        while (it4.hasNext()) {
                            String str2 = (String) it4.next();
                            this.quoteCache.put(str2, this.tradeSettings.getQuote(str2, true));
                        }
                    }
                }
                requestQuotes(staleSymbols, 5);
                requestQuotesStock(newSymbols, 5);
                // The table is redrawn after the cache changes, so refreshTable finds the quotes
                // it needs.
                refreshTable();
            }
        } else if (observerRegistry instanceof TradeSettings) {
            TradeSettings settings = (TradeSettings) observerRegistry;
            if (settings != null) {
                // Compared by AppDataKey ordinal
                int ordinal = appDataKey.ordinal();
                // One ordinal changes the current client; two others only re-post the footer
                // layout through requestData.
                if (ordinal != 8) {
                    if (ordinal == 141 || ordinal == 142) {
                        requestData();
                    }
                } else {
                    // The client id is stored before the futures check and the reload, because
                    // both read this.clientId.
                    this.clientEmpty = AppUtils.isFutures(this.clientId = settings.clientId);
                    // loadIfNeeded itself calls onReloadRequested when no overlay is showing, so a
                    // client change can reach onReloadRequested twice. The cooldown check there
                    // ends a call while a wait is left.
                    loadIfNeeded();
                    onReloadRequested();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        requestData();
        // Only one timer exists at a time. A repeat onStart keeps the running one, which fires
        // every 1000 ms with no initial delay.
        if (this.refreshTimer == null) {
            Timer timer = new Timer("TimerEvent_Second");
            this.refreshTimer = timer;
            timer.schedule(new RefreshTask(this), 0L, 1000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and the
        // next onStart builds a new one.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (viewHolder.queryButton != null) {
            // The query button takes the same path as a client change: no query while the overlay
            // shows, and none while the cooldown runs.
            viewHolder.queryButton.setOnClickListener(v -> loadIfNeeded());
        }
        if (viewHolder.drawerButton != null) {
            // The tag holds the drawer state as a Boolean. It starts TRUE, and both toggleDrawer
            // and onThemeChanged unbox it, so it must be set before either one runs.
            viewHolder.drawerButton.setTag(Boolean.TRUE);
            viewHolder.drawerButton.setOnClickListener(this::toggleDrawer);
        }
        if (this.contentTable != null) {
            this.contentTable.callback = this;
            // The adapter needs the table's inner list view, so it can only be built after
            // onCreateView has found contentTable.
            this.positionAdapter = new HeaderListAdapter(this.activity, (CustListView) this.contentTable.views.listView);
            // Compared by PanelLayout ordinal
            int ordinal = this.displayMode.ordinal();
            // Two display-mode ordinals use the narrow layouts: the account layout for one broker
            // code, the group layout otherwise. Every other mode gets the full portfolio layout.
            this.positionAdapter.setTableModel(ordinal != 5 && ordinal != 8 ? PORTFOLIO_LAYOUT : tradeSettings.brokerCode == BrokerCode.ACBS ? ACCOUNT_LAYOUT : GROUP_LAYOUT);
            this.contentTable.setAdapter(this.positionAdapter);
            this.contentTable.setRefreshEnabled(true);
        }
        // The 30 dp spacer footer from onCreate is added only once, even when the view is created
        // again.
        if (this.contentTable != null && this.contentTable.getFooterViewsCount() == 0) {
            this.contentTable.addFooter(this.footerView);
        }
        if (this.apGroupTable != null) {
            this.apGroupTable.callback = this;
            this.apGroupAdapter = new GroupedListAdapter(this.activity, (CustListView) this.apGroupTable.views.listView);
            this.apGroupTable.setAdapter(this.apGroupAdapter);
        }
    }

    /**
     * Returns the seconds left before another query is allowed. A result of zero or less means no
     * wait.
     */
    public final int computeRefreshDelay() {
        // No wait for futures (empty) clients, when the cooldown is zero or less, or when the
        // DateUtils.isUnset check on the last-query time succeeds.
        if (this.clientEmpty || tradeSettings.minSyncTime <= 0 || android.support.v4.media.session.DateUtils.isUnset(tradingCache.lastQueryDate)) {
            return 0;
        }
        // Remaining time is minSyncTime minus the elapsed seconds, with the elapsed value
        // truncated toward zero by the int cast. With minSyncTime 30 and 12.4 seconds elapsed:
        // (int)(-12.4) = -12, so 30 - 12 = 18. Once more than minSyncTime seconds have passed the
        // result goes negative, and callers treat that as no wait.
        return tradeSettings.minSyncTime + ((int) (android.support.v4.media.session.DateUtils.elapsedSeconds(tradingCache.lastQueryDate) * -1.0d));
    }

    /**
     * Writes one formatted summary field into its view. A None key or a null summary does nothing.
     */
    public final void setSummaryValue(AppDataKey appDataKey, AccountSummary accountSummary) {
        if (appDataKey != AppDataKey.None && accountSummary != null) {
            // Compared by AppDataKey ordinal
            switch (appDataKey.ordinal()) {
                case 544:
                    // The starting date is drawn as one caption-styled "label: date" string. The
                    // US locale only fixes the format pattern, not the date text.
                    setViewTextStyle(viewHolder.startingDateValue, String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_STARTING_DATE), QuoteFormatter.formatDate(QuoteColumn.Date, accountSummary.startingDate)), StyleType.StyleDefCap);
                    return;
                case 545:
                    // Money fields are formatted per column and styled with StyleDownOnly, with
                    // the raw value passed along for that style.
                    setViewTextStyleData(viewHolder.totalUnrealizedPLValue, QuoteFormatter.formatDefault(QuoteColumn.TotalUnrealizedPL, accountSummary.totalUnrealizedPL), StyleType.StyleDownOnly, accountSummary.totalUnrealizedPL);
                    return;
                case 546:
                    setViewTextStyleData(viewHolder.totalRealizedPLValue, QuoteFormatter.formatDefault(QuoteColumn.TotalRealizedPL, accountSummary.totalRealizedPL), StyleType.StyleDownOnly, accountSummary.totalRealizedPL);
                    return;
                case 547:
                    setViewTextStyleData(viewHolder.totalPLValue, QuoteFormatter.formatDefault(QuoteColumn.TotalPL, accountSummary.totalPL), StyleType.StyleDownOnly, accountSummary.totalPL);
                    return;
                case 548:
                    setViewTextStyleData(viewHolder.avgPLPctValue, QuoteFormatter.formatDefault(QuoteColumn.TotalPLPct, accountSummary.totalPLPct), StyleType.StyleDownOnly, accountSummary.totalPLPct);
                    return;
                case 549:
                    setViewTextStyleData(viewHolder.accruedFeeValue, QuoteFormatter.formatDefault(QuoteColumn.TotalFee, accountSummary.accruedFee), StyleType.StyleDownOnly, accountSummary.accruedFee);
                    return;
                case 550:
                    setViewTextStyleData(viewHolder.accruedCostValue, QuoteFormatter.formatDefault(QuoteColumn.TotalCost, accountSummary.accruedCost), StyleType.StyleDownOnly, accountSummary.accruedCost);
                    return;
                case 551:
                    setViewTextStyleData(viewHolder.totalAssetValue, QuoteFormatter.formatDefault(QuoteColumn.TotalAsset, accountSummary.totalAsset), StyleType.StyleDownOnly, accountSummary.totalAsset);
                    return;
                case 552:
                    setViewTextStyleData(viewHolder.totalCashBalValue, QuoteFormatter.formatDefault(QuoteColumn.TotalCashBalance, accountSummary.totalCashBal), StyleType.StyleDownOnly, accountSummary.totalCashBal);
                    return;
                case 553:
                    setViewTextStyleData(viewHolder.totalMarketValueValue, QuoteFormatter.formatDefault(QuoteColumn.TotalMarketValue, accountSummary.totalMarketValue), StyleType.StyleDownOnly, accountSummary.totalMarketValue);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Rebuilds the label groups for the group table: profit and loss, totals, then accrued
     * amounts. Outside the VN market every group stays empty, so summarySections ends up empty.
     */
    public final void buildSummarySections() {
        this.summarySections.clear();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        if (isVnMarket) {
            arrayList.add(new LabeledOption("", AppDataKey.None));
            arrayList.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_TOTAL_UNREALIZED_PL), AppDataKey.TotalUnrealizedPL));
            arrayList.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_TOTAL_REALIZED_PL), AppDataKey.TotalRealizedPL));
            arrayList.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_TOTAL_PL), AppDataKey.TotalPL));
            arrayList.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_AVG_PL_PCT), AppDataKey.TotalPLPct));
            arrayList2.add(new LabeledOption("", AppDataKey.None));
            arrayList2.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_TOTAL_ASSET), AppDataKey.TotalAsset));
            arrayList2.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_TOTAL_CASH_BALANCE), AppDataKey.TotalCashBal));
            arrayList2.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_TOTAL_MARKET_VALUE), AppDataKey.TotalMarketValue));
            arrayList3.add(new LabeledOption("", AppDataKey.None));
            arrayList3.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_ACCRUED_FEE), AppDataKey.AccruedFee));
            arrayList3.add(new LabeledOption(AppUtils.getStringRes(StringResIds.LBL_ACCRUED_COST), AppDataKey.AccruedCost));
        }
        // Empty groups are skipped, so the group count can be zero or three but nothing in
        // between.
        if (arrayList.size() > 0) {
            this.summarySections.add(arrayList);
        }
        if (arrayList2.size() > 0) {
            this.summarySections.add(arrayList2);
        }
        if (arrayList3.size() > 0) {
            this.summarySections.add(arrayList3);
        }
        // The adapter may not exist yet before onViewCreated. In that case the sections are kept
        // and only this hand-off is skipped.
        BaseTableAdapter adapter = this.apGroupAdapter;
        if (adapter != null) {
            AppUtils.runOnUiThread(new ListVisibilityTask(adapter, this.summarySections, false, 2), adapter.activity);
        }
    }

    /**
     * Swaps the observed AccountSummary and redraws every summary field. Pass null to detach and
     * blank the fields.
     */
    public final void setPortfolio(AccountSummary accountSummary) {
        if (this.portfolio != null) {
            // The old summary is unregistered first, so it can no longer call onDataChanged for
            // this panel.
            this.portfolio.removeKey(this);
            this.portfolio = null;
        }
        if (accountSummary != null) {
            this.portfolio = accountSummary;
            this.portfolio.registerAll(this, this.summaryColumns);
        }
        AccountSummary accountSummary2 = this.portfolio;
        // With no portfolio, an empty AccountSummary is used so the replay below overwrites stale
        // values instead of leaving the last client's numbers on screen.
        if (accountSummary2 == null) {
            accountSummary2 = new AccountSummary(null);
        }
        Iterator it = this.summaryColumns.iterator();
        while (it.hasNext()) {
            setSummaryValue((AppDataKey) it.next(), accountSummary2);
        }
        // The group table gets the same summary, real or empty, on its UI thread.
        if (this.apGroupAdapter != null) {
            final GroupedListAdapter groupAdapter = this.apGroupAdapter;
            final AccountSummary groupInfo = accountSummary2;
            AppUtils.runOnUiThread(() -> {
                groupAdapter.groupInfo = groupInfo;
                groupAdapter.notifyDataSetChanged();
            }, this.apGroupAdapter.activity);
        }
    }

    /** Ends a panel slide: the button takes the image of the next toggle. */
    public final void finishAnimation(CustImageButton button, int resId) {
        setImageResourceId(button, resId);
    }

    /**
     * Shows the cooldown on the query button. For example, 18 seconds left gives "18s" and a
     * disabled button, while zero or less gives the query label and an enabled button.
     */
    public final void updateCountdown() {
        int computeRefreshDelay = computeRefreshDelay();
        // The text is computed on the calling thread; only the view update is posted to the UI
        // thread.
        String countdownText = computeRefreshDelay > 0 ? String.format(Locale.US, "%ds", Integer.valueOf(computeRefreshDelay)) : null;
        AppUtils.runOnUiThread(() -> {
            // While a wait is left the query button shows it and stays disabled.
            if (viewHolder.queryButton != null) {
                viewHolder.queryButton.setEnabled(countdownText == null);
                viewHolder.queryButton.setText(countdownText != null ? countdownText : AppUtils.getStringRes(StringResIds.LBL_QUERY));
            }
        }, AppBaseDelegate.currentActivity);
    }

    /**
     * Rebuilds the displayed rows from positions, sorts them by the table's current sort key and
     * order, and hands rows and quotes to the position adapter.
     */
    public final void refreshTable() {
        AppDataKey appDataKey;
        SortOrder sortOrder;
        // Filtering comes first, so sorting always works on the current client's rows.
        refreshSelectedPositions();
        if (this.contentTable != null) {
            // With no table, key None and order None are used, which takes the unsorted path.
            appDataKey = this.contentTable.sortKey;
        } else {
            appDataKey = AppDataKey.None;
        }
        if (this.contentTable != null) {
            sortOrder = this.contentTable.sortOrder;
        } else {
            sortOrder = SortOrder.None;
        }
        if (sortOrder != SortOrder.None) {
            // The sort is done in place on filteredPositions, so row indexes in the item callbacks
            // follow the sorted order.
            Collections.sort(this.filteredPositions, new StoryComparator(this, appDataKey, sortOrder, 1));
        } else {
            // With no sort order, filteredPositions is rebuilt again, which leaves it in positions
            // order.
            refreshSelectedPositions();
        }
        HeaderListAdapter adapter = this.positionAdapter;
        if (adapter != null) {
            adapter.sortOrder = sortOrder;
            adapter.sortColumn = appDataKey;
            // rows is a copy of filteredPositions handed to the UI task, so later changes to the
            // list do not show up in that task.
            ArrayList rows = new ArrayList(this.filteredPositions);
            // Quotes are gathered one per symbol from getSymbols, in that list's order and not in
            // row order.
            ArrayList symbols = getSymbols();
            ArrayList quotes = new ArrayList();
            synchronized (symbols) {
                if (symbols.size() > 0) {
                    for (String symbol : (ArrayList<String>) symbols) {
                        StockQuote quote = null;
                        synchronized (this.quoteCache) {
                            for (StockQuote cached : (Collection<StockQuote>) this.quoteCache.values()) {
                                if (AppUtils.isSameStock(cached.symbol, symbol)) {
                                    quote = cached;
                                    break;
                                }
                            }
                        }
                        // A symbol with no cached quote takes one from TradeSettings.getQuote with
                        // true as the second argument, so the quote list always has one entry per
                        // symbol.
                        if (quote == null) {
                            quote = this.tradeSettings.getQuote(symbol, true);
                        }
                        quotes.add(quote);
                    }
                }
            }
            AppUtils.runOnUiThread(() -> {
                // The rows and their quotes are handed to the adapter together.
                adapter.items.clear();
                adapter.items.addAll(rows);
                adapter.groupedItems.clear();
                adapter.groupedItems.addAll(quotes);
                adapter.notifyDataSetChanged();
            }, adapter.activity);
        }
    }

    /**
     * Runs when the panel becomes active: it fixes the layout, reads the current client, builds
     * the summary labels, registers for data and starts a query.
     */
    @Override
    public void markPaused() {
        this.pausedFlag = true;
        requestData();
        // The client is read here as well as in onDataChanged, because the client can change while
        // the panel is not registered.
        this.clientEmpty = AppUtils.isFutures(this.clientId = tradeSettings.clientId);
        if (this.contentTable != null) {
            this.contentTable.setAdapterEnabled(true);
        }
        if (this.apGroupTable != null) {
            this.apGroupTable.setAdapterEnabled(true);
        }
        buildSummarySections();
        // These registrations feed onDataChanged; onHidden removes all but LastQueryCaldaLio.
        tradeSettings.register(this, AppDataKey.CurrClientID);
        tradeSettings.register(this, AppDataKey.ClientGroups);
        tradeSettings.register(this, AppDataKey.ClientFuturesGroups);
        tradingCache.register(this, AppDataKey.AutoPortfolios);
        tradingCache.register(this, AppDataKey.LastQueryCaldaLio);
        // The query runs after registering, so the data the response leads to reaches
        // onDataChanged.
        loadIfNeeded();
    }

    /**
     * Queries the current client's portfolio, unless the client is a futures client or the
     * cooldown is still running.
     */
    @Override
    public void onReloadRequested() {
        if (this.clientEmpty) {
            // A futures client gets an empty summary, the unavailable label and a table redraw. No
            // request is sent, so the overlay is never shown.
            setPortfolio(null);
            if (viewHolder.lblUnavailable != null) {
                viewHolder.lblUnavailable.setVisibility(View.VISIBLE);
            }
            refreshTable();
            return;
        }
        // Still waiting for the query cooldown
        if (computeRefreshDelay() > 0) {
            return;
        }
        if (viewHolder.lblUnavailable != null) {
            viewHolder.lblUnavailable.setVisibility(View.INVISIBLE);
        }
        // The overlay stays up until onResponse handles the matching report. If no request could
        // be built, it is hidden again below.
        setOverlayState(true);
        boolean z = false;
        if (!android.support.v4.media.SharedHelpers.isEmpty(this.clientId)) {
            String clientId = this.clientId;
            FixMessage request = null;
            if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                // The request is one CaldaLio message with one DEFAULT record group holding
                // the client id.
                ValueStore values = new ValueStore();
                values.putString(FieldId.CLIENT_ID, clientId);
                RecordGroup group = new RecordGroup(DataType.DEFAULT);
                group.addItem(values, false);
                request = new FixMessage(RequestType.CaldaLio);
                request.addEntry(group);
            }
            if (request != null) {
                // The request is sent together with a LedgerUpdate for the same client id.
                requestInfoQuote(request, new LedgerUpdate(this.clientId));
                z = true;
            }
        }
        // Without a client id nothing was sent. Hiding the overlay here keeps loadIfNeeded from
        // blocking later queries.
        if (!z) {
            setOverlayState(false);
        }
    }

    /**
     * Runs when the panel is left. It removes most data registrations, and when the flag is true
     * it also drops the client and its rows.
     */
    @Override
    public void onLeaveHandled(boolean z) {
        // A refresh is posted only when the panel is not started.
        if (!isStarted) {
            postRefresh();
        }
        this.pausedFlag = false;
        tradeSettings.unregister(this, AppDataKey.CurrClientID);
        tradeSettings.unregister(this, AppDataKey.ClientGroups);
        tradeSettings.unregister(this, AppDataKey.ClientFuturesGroups);
        tradingCache.unregister(this, AppDataKey.AutoPortfolios);
        // The flag also controls whether the portfolio, positions, shown rows and client id are
        // cleared, so a return without the flag keeps the old data on screen.
        if (z) {
            setPortfolio(null);
            synchronized (this.positions) {
                this.positions.clear();
            }
            this.filteredPositions.clear();
            this.clientId = null;
        }
    }

    /**
     * Handles the portfolio query response: it attaches or clears the summary and hides the
     * overlay.
     */
    @Override
    public void onResponse(OrderEvent2 orderEvent2) {
        BalanceReport balanceReport;
        AccountSummary accountSummary = null;
        if (orderEvent2 instanceof BalanceReport) {
            balanceReport = (BalanceReport) orderEvent2;
        } else {
            balanceReport = null;
        }
        // Compared by report type ordinal
        if (balanceReport != null && !android.support.v4.media.SharedHelpers.isEmpty(balanceReport.clientId) && balanceReport.clientId.equals(this.clientId) && balanceReport.requestType.ordinal() == 42) {
            if (balanceReport.success) {
                TradingCache tradingCache = this.tradingCache;
                String clientId = this.clientId;
                if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                    // The summary is looked up by client id in the cache's subscriptions and
                    // created and stored on first use. Later queries for the same client reuse one
                    // AccountSummary.
                    synchronized (tradingCache.subscriptions) {
                        if (tradingCache.subscriptions.containsKey(clientId)) {
                            accountSummary = (AccountSummary) tradingCache.subscriptions.get(clientId);
                        } else {
                            accountSummary = new AccountSummary(clientId);
                            tradingCache.subscriptions.put(clientId, accountSummary);
                        }
                    }
                }
            } else {
                // On failure accountSummary stays null, so the setPortfolio call below blanks the
                // summary after the error dialog.
                DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_AUTO_PORTFOLIO), balanceReport.errorCode, balanceReport.errorMessage, true);
            }
            setPortfolio(accountSummary);
            setOverlayState(false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The detail panel is created once and reused for every row. It reports back to this panel
        // through its callback.
        if (this.detailFragment == null) {
            this.detailFragment = (PortfolioDetailFragment) appDelegate.panelFactory.createPanel(ScreenType.CaldaLioDetail, OrderKind.None, false);
            this.detailFragment.displayMode = PanelLayout.Overlay;
            this.detailFragment.sourceId = -1;
            this.detailFragment.callback = this;
        }
        // The footer is a transparent 30 dp spacer added under the table rows. It is built only
        // once there is an activity to create it in.
        if (this.activity != null && this.footerView == null) {
            this.footerView = new View(this.activity);
            this.footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(30)));
            this.footerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // findViewById returns null for ids absent from the inflated layout, and the rest of the
        // class checks for null on each view it uses.
        View inflate = layoutInflater.inflate(this.compactMode ? LayoutRes.caldalio_compact_view_ctrl : LayoutRes.caldalio_view_ctrl, viewGroup, false);
        viewHolder.queryButton = (Button) inflate.findViewById(ViewIds.btn_Query);
        viewHolder.queryIcon = (ImageView) inflate.findViewById(ViewIds.img_Query_Icon);
        viewHolder.drawerButton = (CustImageButton) inflate.findViewById(ViewIds.btn_Drawer);
        viewHolder.floatView = (RelativeLayout) inflate.findViewById(ViewIds.view_Float);
        viewHolder.plView = (RelativeLayout) inflate.findViewById(ViewIds.view_PL);
        viewHolder.totalView = (RelativeLayout) inflate.findViewById(ViewIds.view_Total);
        viewHolder.accruedView = (RelativeLayout) inflate.findViewById(ViewIds.view_Acc);
        viewHolder.remarkValue = (TextView) inflate.findViewById(ViewIds.lblVal_Remark);
        viewHolder.startingDateValue = (TextView) inflate.findViewById(ViewIds.lblVal_StartingDate);
        viewHolder.totalUnrealizedPLCaption = (TextView) inflate.findViewById(ViewIds.lblCap_TotalUnrealizedPL);
        viewHolder.totalUnrealizedPLValue = (TextView) inflate.findViewById(ViewIds.lblVal_TotalUnrealizedPL);
        viewHolder.totalRealizedPLCaption = (TextView) inflate.findViewById(ViewIds.lblCap_TotalRealizedPL);
        viewHolder.totalRealizedPLValue = (TextView) inflate.findViewById(ViewIds.lblVal_TotalRealizedPL);
        viewHolder.totalPLCaption = (TextView) inflate.findViewById(ViewIds.lblCap_TotalPL);
        viewHolder.totalPLValue = (TextView) inflate.findViewById(ViewIds.lblVal_TotalPL);
        viewHolder.avgPLPctCaption = (TextView) inflate.findViewById(ViewIds.lblCap_AvgPLPct);
        viewHolder.avgPLPctValue = (TextView) inflate.findViewById(ViewIds.lblVal_AvgPLPct);
        viewHolder.totalAssetCaption = (TextView) inflate.findViewById(ViewIds.lblCap_TotalAsset);
        viewHolder.totalAssetValue = (TextView) inflate.findViewById(ViewIds.lblVal_TotalAsset);
        viewHolder.totalCashBalCaption = (TextView) inflate.findViewById(ViewIds.lblCap_TotalCashBal);
        viewHolder.totalCashBalValue = (TextView) inflate.findViewById(ViewIds.lblVal_TotalCashBal);
        viewHolder.totalMarketValueCaption = (TextView) inflate.findViewById(ViewIds.lblCap_TotalMarketValue);
        viewHolder.totalMarketValueValue = (TextView) inflate.findViewById(ViewIds.lblVal_TotalMarketValue);
        viewHolder.accruedFeeCaption = (TextView) inflate.findViewById(ViewIds.lblCap_AccruedFee);
        viewHolder.accruedFeeValue = (TextView) inflate.findViewById(ViewIds.lblVal_AccruedFee);
        viewHolder.accruedCostCaption = (TextView) inflate.findViewById(ViewIds.lblCap_AccruedCost);
        viewHolder.accruedCostValue = (TextView) inflate.findViewById(ViewIds.lblVal_AccruedCost);
        viewHolder.disclaimerValue = (TextView) inflate.findViewById(ViewIds.lblVal_Disclaimer);
        viewHolder.floatSeparator = inflate.findViewById(ViewIds.view_Float_sep);
        this.contentTable = (TableBaseView) inflate.findViewById(ViewIds.view_TableContent);
        this.apGroupTable = (TableBaseView) inflate.findViewById(ViewIds.view_TableContent_APGroup);
        viewHolder.lblUnavailable = (TextView) inflate.findViewById(ViewIds.lbl_Unavailable);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-applies every caption for the new language. The starting date, the summary groups and the
     * countdown are rebuilt because their texts come from string resources too.
     */
    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        setViewTextRes(viewHolder.disclaimerValue, StringResIds.LBL_AUTO_PORTFOLIO_DISCLAIMER);
        setViewTextRes(viewHolder.totalUnrealizedPLCaption, StringResIds.LBL_TOTAL_UNREALIZED_PL);
        setViewTextRes(viewHolder.totalRealizedPLCaption, StringResIds.LBL_TOTAL_REALIZED_PL);
        setViewTextRes(viewHolder.totalPLCaption, StringResIds.LBL_TOTAL_PL);
        setViewTextRes(viewHolder.avgPLPctCaption, StringResIds.LBL_AVG_PL_PCT);
        setViewTextRes(viewHolder.totalAssetCaption, StringResIds.LBL_TOTAL_ASSET);
        setViewTextRes(viewHolder.totalCashBalCaption, StringResIds.LBL_TOTAL_CASH_BALANCE);
        setViewTextRes(viewHolder.totalMarketValueCaption, StringResIds.LBL_TOTAL_MARKET_VALUE);
        setViewTextRes(viewHolder.accruedFeeCaption, StringResIds.LBL_ACCRUED_FEE);
        setViewTextRes(viewHolder.accruedCostCaption, StringResIds.LBL_ACCRUED_COST);
        // For one broker code the remark gets Integer.MIN_VALUE in place of the remark string id.
        setViewTextRes(viewHolder.remarkValue, tradeSettings.brokerCode == BrokerCode.HSC ? Integer.MIN_VALUE : StringResIds.LBL_AUTO_PORTFOLIO_REMARK);
        setViewTextRes(viewHolder.lblUnavailable, StringResIds.LBL_SERVICE_UNAVAILABLE);
        // Only the starting date is refreshed, because its label text is built into the value
        // string. The other values hold no text.
        setSummaryValue(AppDataKey.StartingDate, this.portfolio);
        if (this.contentTable != null) {
            this.contentTable.applyLanguage(language);
        }
        buildSummarySections();
        updateCountdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Re-colours the panel for the new theme: panel and separator backgrounds, caption and value
     * text colours, caption borders, drawer and query buttons, and both tables.
     */
    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);
        int panelColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL);
        View floatView = viewHolder.floatView;
        if (floatView != null) {
            floatView.setBackgroundColor(panelColor);
        }
        View plView = viewHolder.plView;
        if (plView != null) {
            plView.setBackgroundColor(panelColor);
        }
        View totalView = viewHolder.totalView;
        if (totalView != null) {
            totalView.setBackgroundColor(panelColor);
        }
        View accruedView = viewHolder.accruedView;
        if (accruedView != null) {
            accruedView.setBackgroundColor(panelColor);
        }
        int separatorRes = ResourceIds.BGCOLOR_PANEL_SEP;
        int separatorColor = AppUtils.getThemeColor(separatorRes);
        View floatSeparator = viewHolder.floatSeparator;
        if (floatSeparator != null) {
            floatSeparator.setBackgroundColor(separatorColor);
        }
        int captionColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColor(viewHolder.startingDateValue, captionColor);
        setViewTextColor(viewHolder.totalUnrealizedPLCaption, captionColor);
        setViewTextColor(viewHolder.totalRealizedPLCaption, captionColor);
        setViewTextColor(viewHolder.totalPLCaption, captionColor);
        setViewTextColor(viewHolder.avgPLPctCaption, captionColor);
        setViewTextColor(viewHolder.totalAssetCaption, captionColor);
        setViewTextColor(viewHolder.totalCashBalCaption, captionColor);
        setViewTextColor(viewHolder.totalMarketValueCaption, captionColor);
        setViewTextColor(viewHolder.accruedFeeCaption, captionColor);
        setViewTextColor(viewHolder.accruedCostCaption, captionColor);
        setViewTextColor(viewHolder.lblUnavailable, captionColor);
        int valueColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        setViewTextColor(viewHolder.totalUnrealizedPLValue, valueColor);
        setViewTextColor(viewHolder.totalRealizedPLValue, valueColor);
        setViewTextColor(viewHolder.totalPLValue, valueColor);
        setViewTextColor(viewHolder.avgPLPctValue, valueColor);
        setViewTextColor(viewHolder.totalAssetValue, valueColor);
        setViewTextColor(viewHolder.totalCashBalValue, valueColor);
        setViewTextColor(viewHolder.totalMarketValueValue, valueColor);
        setViewTextColor(viewHolder.accruedFeeValue, valueColor);
        setViewTextColor(viewHolder.accruedCostValue, valueColor);
        setViewTextColor(viewHolder.disclaimerValue, valueColor);
        setBackgroundColorId(viewHolder.remarkValue, ResourceIds.BGCOLOR_VIEW_WS);
        int borderColor = AppUtils.getThemeColor(separatorRes);
        // Captions use style 1 and the last caption of each group uses style 3: average P/L, total
        // market value and accrued cost.
        TabIndicatorDrawable border = new TabIndicatorDrawable(1, borderColor, borderColor, appSettings.displayMetrics);
        TabIndicatorDrawable lastBorder = new TabIndicatorDrawable(3, borderColor, borderColor, appSettings.displayMetrics);
        setBackgroundDrawable(viewHolder.totalUnrealizedPLCaption, border);
        setBackgroundDrawable(viewHolder.totalRealizedPLCaption, border);
        setBackgroundDrawable(viewHolder.totalPLCaption, border);
        setBackgroundDrawable(viewHolder.avgPLPctCaption, lastBorder);
        setBackgroundDrawable(viewHolder.totalAssetCaption, border);
        setBackgroundDrawable(viewHolder.totalCashBalCaption, border);
        setBackgroundDrawable(viewHolder.totalMarketValueCaption, lastBorder);
        setBackgroundDrawable(viewHolder.accruedFeeCaption, border);
        setBackgroundDrawable(viewHolder.accruedCostCaption, lastBorder);
        ImageButton drawerButton = viewHolder.drawerButton;
        if (drawerButton != null) {
            // The tag is TRUE when the drawer is open. Open shows the expand-down image and closed
            // shows expand-up, matching what toggleDrawer sets.
            boolean expanded = (Boolean) drawerButton.getTag();
            setBackgroundResource(viewHolder.drawerButton, expanded ? ResourceIds.DRAW_BTN_EXPAND_DOWN : ResourceIds.DRAW_BTN_EXPAND_UP);
        }
        setBackgroundResource(viewHolder.queryButton, ResourceIds.DRAW_BTN_UDRLY);
        if (this.contentTable != null) {
            this.contentTable.applyTheme(themeColor);
        }
        if (this.apGroupTable != null) {
            this.apGroupTable.applyTheme(themeColor);
        }
    }

    @Override
    public void onWorkspaceHidden() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds filteredPositions from positions, keeping entries that have holdings and whose code
     * equals clientId. With no client or no positions the list is left empty.
     */
    public final void refreshSelectedPositions() {
        this.filteredPositions.clear();
        if (this.positions.size() > 0 && !android.support.v4.media.SharedHelpers.isEmpty(this.clientId)) {
            Iterator it = this.positions.iterator();
            while (it.hasNext()) {
                Position position = (Position) it.next();
                if (position.hasHoldings() && !android.support.v4.media.SharedHelpers.isEmpty(position.code) && position.code.equals(this.clientId)) {
                    this.filteredPositions.add(position);
                }
            }
        }
    }

    /**
     * Queries only when no overlay shows, so a query already in progress is not repeated.
     */
    public final void loadIfNeeded() {
        if (!this.overlayVisible) {
            notifyConnected(true);
            // the query itself, as ClientInfo's reload calls it
            onReloadRequested();
        }
    }

    @Override
    public void onRefresh() {
        postRefresh();
    }

    /**
     * Opens an order ticket popover for the position's client and symbol. Price and quantity start
     * at zero, and the flag chooses buy or sell.
     */
    public final void openTicket(View view, Position position, boolean z) {
        // The normalized symbol goes to the popover, while the ticket keeps the position's raw
        // symbol.
        String normalizeSymbol = AppUtils.normalizeSymbol(position.symbol, Exchange2.None, 2);
        TicketRequest ticketRequest2 = new TicketRequest(position.code);
        ticketRequest2.symbol = position.symbol;
        ticketRequest2.isBuy = z;
        ticketRequest2.price = 0.0d;
        ticketRequest2.quantity = 0L;
        showActionPopover(view, ScreenType.Ticket, OrderKind.None, normalizeSymbol, position.code, ticketRequest2);
    }

    @Override
    public void onOrderSent(PanelLayout panelLayout, ScreenType screenType, OrderKind orderKind, String str) {
    }

    /**
     * Computes the footer height, or 0 when no footer is visible, and posts it to the UI thread
     * for UiVisibilityTask.
     */
    public final void requestData() {
        int i;
        if (isFooterVisible()) {
            i = AppUtils.getFooterHeight(this.displayMode);
        } else {
            i = 0;
        }
        AppUtils.runOnUiThread(new UiVisibilityTask(this, i, 4), this.activity);
    }

    @Override
    public void onStatusChanged(WorkspaceFragment workspaceFragment, int i, boolean z) {
    }

    /**
     * A header tap sets the table's sort. Clearing the order also clears the key, so an unsorted
     * table has key None.
     */
    @Override
    public void onItemSelected(View view, AppDataKey appDataKey, int i, SortOrder sortOrder) {
        if (this.contentTable != null) {
            TableBaseView tableBaseView = this.contentTable;
            AppDataKey appDataKey2 = appDataKey;
            if (sortOrder == SortOrder.None) {
                appDataKey2 = AppDataKey.None;
            }
            tableBaseView.sortKey = appDataKey2;
            this.contentTable.sortOrder = sortOrder;
            refreshTable();
        }
    }

    @Override
    public void onItemSwipe(View view, int i, int i2) {
        ScreenType screenType;
        // The row index must fall inside filteredPositions. Integer.MIN_VALUE and any other
        // negative index are ignored.
        if (i2 != Integer.MIN_VALUE && i2 >= 0 && i2 < this.filteredPositions.size()) {
            Position position = (Position) this.filteredPositions.get(i2);
            if (position != null) {
                String str = position.symbol;
                boolean isIndexSymbol = AppUtils.isIndexSymbol(str);
                // On one device type a swipe opens the quote or index-quote screen. Elsewhere it
                // opens a buy ticket, but only for symbols AppUtils.isSearchable accepts.
                if (appSettings.deviceType == 3) {
                    if (isIndexSymbol) {
                        screenType = ScreenType.QuoteIndex;
                    } else {
                        screenType = ScreenType.Quote;
                    }
                    notifyListener(new Message(screenType, OrderKind.Phone, str));
                } else if (AppUtils.isSearchable(str)) {
                    openTicket(view, position, true);
                }
            }
        }
    }

    @Override
    public void onItemAction(View view, int i, int i2, AppDataKey appDataKey, int i3) {
        // Actions need a valid row index and a column key. Rows come from filteredPositions, so
        // the index follows the current sort.
        if (i2 >= 0 && i2 < this.filteredPositions.size() && appDataKey != AppDataKey.None) {
            Position position = (Position) this.filteredPositions.get(i2);
            if (position != null) {
                // Compared by AppDataKey ordinal
                switch (appDataKey.ordinal()) {
                    // Two ordinals share one branch. The buy key opens a buy ticket and the other
                    // opens a sell ticket.
                    case 556:
                    case 557:
                        openTicket(view, position, appDataKey == AppDataKey.BtnBuy);
                        return;
                    case 558:
                        // The shared detail panel is given the row's position before it opens as a
                        // 440 by 500 popover aligned left.
                        this.detailFragment.setPayload(position);
                        openPopoverFragment2(this.detailFragment, view, 440, 500, Alignment.Left, true);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onConnected(WorkspaceFragment workspaceFragment, boolean z) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment workspaceFragment, Date date, boolean z) {
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /** A pull-to-refresh on a table asks for the portfolio again. */
    @Override
    public void onRetry() {
        onReloadRequested();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment workspaceFragment, ScreenType2 screenType2, Message message) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sizes each adapter's cells from its table's measured size, then redraws. Before layout the
     * measured size is 0, so this only gives useful sizes once the tables have been measured.
     */
    @Override
    public void onReady() {
        FrameLayout table = this.contentTable;
        if (table != null && this.positionAdapter != null) {
            this.positionAdapter.setCellSize(table.getMeasuredWidth(), this.contentTable.getMeasuredHeight());
            this.contentTable.refreshList();
        }
        FrameLayout groupTable = this.apGroupTable;
        if (groupTable != null && this.apGroupAdapter != null) {
            this.apGroupAdapter.setCellSize(groupTable.getMeasuredWidth(), this.apGroupTable.getMeasuredHeight());
            this.apGroupTable.refreshList();
        }
    }

    /** Opens or closes the side panel with a short width animation; the button's tag holds the state. */
    public final void toggleDrawer(View view) {
        if (this.viewHolder.drawerButton == null) {
            return;
        }
        // Worked case outside compact mode: the tag starts TRUE, so expand is false. The width
        // runs from dpToPx(300) down to 0, the next image is expand-up, and the tag becomes false.
        boolean expand = !(Boolean) view.getTag();
        int sidePanelWidth = AppUtils.dpToPx(!this.compactMode ? 300 : 240);
        int startValue = expand ? 0 : sidePanelWidth;
        int endValue = !expand ? 0 : sidePanelWidth;
        final int nextImageResId = expand ? ResourceIds.DRAW_BTN_EXPAND_DOWN : ResourceIds.DRAW_BTN_EXPAND_UP;
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(startValue, endValue);
        // SizeAnimListener receives each animated width, and AnimEndListener sets the next image
        // when the 100 ms animation ends.
        animator.addUpdateListener(new SizeAnimListener(this, 0));
        animator.addListener(new AnimEndListener(this, nextImageResId, 0));
        animator.setDuration(100);
        animator.start();
        // The new state is stored at once, so a quick second tap reverses from it.
        this.viewHolder.drawerButton.setTag(expand);
    }
}
