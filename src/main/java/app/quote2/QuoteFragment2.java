/*
 * Shows one stock quote in a header and in three paged child fragments (detail, stats, news), with
 * a separately created chart fragment. A symbol enters through loadSymbol, which keeps it in
 * defaultListName and requests it; onResponse type 1 then binds the returned quote via bindSymbol.
 * bindSymbol registers for the quote's fields, so later changes arrive in onDataChanged and are
 * redrawn by refreshField. A quote's underlying symbol is tracked as a second quote,
 * pendingSymbol3, through bindPendingSymbol. Trade history is fetched in windows of up to 5000 by
 * loadNextPage, and bars by requestPeriodData; each reply comes back through onResponse.
 */
package app.quote2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.IntEnums;
import androidx.viewpager2.widget.ViewPager2;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCMenuView;

import app.dispatch.TaskRunner;
import app.dispatch.UiTask;

import app.ui.MenuActionListener;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.LayoutUpdateRunnable;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.FragmentListAdapter;
import app.ui3.ObserverRegistry;

import app.chart3.ChartEventListener;
import app.chart3.ChartFragment;

import app.task2.ClickAdapter;

import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import app.model4.AppDataKey;
import app.model4.ChartPeriod;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ThemeColor;

import app.model2.StockQuote;
import app.model2.Watchlist;

import app.lang.Language;

import app.config2.DialogHelper;
import app.config2.ServerUrls;

import app.util.DataUtils;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.charmap.PeriodicTask;


import app.event.OrderEvent2;

import app.message.Message;
import app.message.TicketRequest;

import app.trade.settings.AppSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import android.content.pm.ActivityInfo;

public class QuoteFragment2 extends WorkspaceFragment implements MenuActionListener,
        BottomListener, ChartEventListener {
    /**
     * Slots for the views looked up in onCreateView; a slot stays null when its id is absent from
     * the layout, which is why most uses check for null first.
     */
    public final ViewSlots views = new ViewSlots(0);
    public FragmentListAdapter pagerAdapter;
    public static final int INITIAL_PAGE = 0;
    public ChartFragment chartFragment;
    public QuoteFragment detailFragment;
    public QuoteDetailFragment statsFragment;
    public TLogFragment newsFragment;
    /**
     * Pager pages in the order onViewCreated adds them: detail at 0, stats at 1, news at 2.
     * getFragmentAt and swapPageFragments index into this list, and it is guarded by synchronizing
     * on itself.
     */
    public ArrayList<Fragment> pageFragments = new ArrayList<>();
    /**
     * Keys observed on the bound quote, refilled by resetSymbolFields; loops over it synchronize
     * on the list so a refill cannot change it mid-loop.
     */
    public final ArrayList<AppDataKey> symbolFields = new ArrayList<>();
    /**
     * Keys observed on the pending underlying quote, refilled by resetPendingFields under the same
     * lock rule as symbolFields.
     */
    public final ArrayList<AppDataKey> pendingFields = new ArrayList<>();
    public Watchlist watchList = null;
    /**
     * quoteSymbol is the quote shown; pendingSymbol3 is the quote of its underlying symbol, bound
     * from onResponse type 4 and released through bindPendingSymbol.
     */
    public StockQuote quoteSymbol = null, pendingSymbol3 = null;
    /**
     * totalCount holds the firstTradeNo used for the last trade window; fetchOffset is the start
     * of the last requested window, with Integer.MIN_VALUE meaning no paging is under way;
     * retryCount counts period-request retries and is capped at 5 in onResponse.
     */
    public int totalCount = 1, fetchOffset = Integer.MIN_VALUE, pagePosition = 0,
            retryCount = 0;
    /**
     * Non-null only between onWorkspaceShown and onWorkspaceHidden.
     */
    public Timer refreshTimer = null;

    /**
     * Both key lists are filled here, so they are ready before any quote is bound or registered.
     */
    public QuoteFragment2() {
        this.mainType = ScreenType.Quote;
        resetSymbolFields();
        resetPendingFields();
    }

    /**
     * Hides the current page (newIndex -1 skips showing one), drops the watchlist and orientation
     * observers, calls requestQuote with 2 for a symbol kept in pendingListName, and releases the
     * underlying quote before the base pause.
     */
    @Override
    public void onPause() {
        swapPageFragments(pagePosition, -1);
        if (this.watchList != null) {
            this.watchList.removeKey(this);
            this.watchList = null;
        }
        this.appSettings.unregister(this, AppDataKey.CurrOrientation);
        if (!StringUtils.isEmpty(this.pendingListName)) {
            this.requestQuote(this.pendingListName, 2);
            this.pendingListName = null;
        }
        // Passing null only unbinds: the old pending quote stops notifying this fragment and its
        // symbol is requested with 5.
        this.bindPendingSymbol(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // page to show for the current sub type
        int xz = 0;
        // Example: sub type ordinal 20 gives page 1, 22 gives page 2, every other ordinal page 0.
        // The page is applied in a task posted to the root view, so it runs on the UI thread after
        // this method returns.
        final int subTypeOrdinal = this.subType.ordinal();
        if (subTypeOrdinal == 20) {
            xz = 1;
        } else if (subTypeOrdinal == 22) {
            xz = 2;
        }
        final Runnable setPageTask = new UiVisibilityTask(this, xz, 0);
        ((ViewGroup) this.viewHolder.rootView).post(setPageTask);
        // While a requested symbol still awaits its reply, the old quote is unbound and the header
        // is redrawn empty until onResponse binds the new one.
        if (!StringUtils.isEmpty(this.defaultListName)) {
            this.bindSymbol(null);
        }
        // The watchlist is fetched once per resume and observed for SymbolList, so the add and
        // remove menu items follow its contents; onPause releases it.
        if (this.watchList == null) {
            this.watchList = this.profileManager.getProfile("LocalProfileID", 4, true);
            this.watchList.register(this, AppDataKey.SymbolList);
        }
        this.appSettings.register(this, AppDataKey.CurrOrientation);
        // The requested symbol wins over the bound quote's symbol; sSymbol stays null when neither
        // exists.
        String sSymbol = null;
        if (!StringUtils.isEmpty(this.defaultListName)) {
            sSymbol = this.defaultListName;
        } else if (this.quoteSymbol != null) {
            if (!StringUtils.isEmpty(this.quoteSymbol.symbol)) {
                sSymbol = this.quoteSymbol.symbol;
            }
        }
        // Posted rather than run directly, so it executes after the page task posted above.
        final Runnable initUiTask = new UiUpdateTask(this, sSymbol, 0);
        ((ViewGroup) this.viewHolder.rootView).post(initUiTask);
    }

    @Override
    public void onWorkspaceShown() {
        // The null check keeps repeated calls from stacking timers; PeriodicTask with 1 runs at
        // once and then every 100 ms on the timer's own thread.
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
            this.refreshTimer.scheduleAtFixedRate(new PeriodicTask(this, 1), 0, 100);
        }
    }

    @Override
    public void onWorkspaceHidden() {
        // A cancelled Timer cannot be scheduled again, so it is nulled for onWorkspaceShown to
        // build a new one; purge drops the cancelled task.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer.purge();
            this.refreshTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.views.expandButton != null) {
            this.views.expandButton.setOnClickListener(v -> this.closeWorkspace(true));
        }
        final ImageButton searchButton = this.views.viewC;
        if (searchButton != null) {
            searchButton.setOnClickListener(new ClickAdapter(this, 13));
        }
        if (this.views.primaryButton != null) {
            // With no pending quote this passes null, which loadSymbol ignores, so the button does
            // nothing.
            this.views.primaryButton.setOnClickListener(v -> this.loadSymbol(this.pendingSymbol3 != null ? this.pendingSymbol3.symbol : null, false));
        }
        // Children are built only when absent. onDestroyView nulls the three paged children but
        // not the chart, so a rebuilt view gets new pages and reuses the chart, which is never
        // added to the pager.
        if (this.chartFragment == null) {
            this.chartFragment = (ChartFragment) this.appDelegate.panelFactory.createPanel(
                    ScreenType.Chart, OrderKind.None, false);
            this.chartFragment.callback = this;
            this.chartFragment.chartListener = this;
        }
        if (this.detailFragment == null) {
            this.detailFragment = new QuoteFragment();
            this.detailFragment.isDetached = true;
            this.detailFragment.callback = this;
            this.detailFragment.chartListener = this;
            // FALSE makes addPage append, which gives the page order detail, stats, news.
            this.addPage(this.detailFragment, Boolean.FALSE);
        }
        if (this.statsFragment == null) {
            this.statsFragment = new QuoteDetailFragment();
            this.statsFragment.isDetached = true;
            this.statsFragment.callback = this;
            this.addPage(this.statsFragment, Boolean.FALSE);
        }
        if (this.newsFragment == null) {
            this.newsFragment = new TLogFragment();
            this.newsFragment.isDetached = true;
            this.newsFragment.callback = this;
            this.addPage(this.newsFragment, Boolean.FALSE);
        }

        // Save is disabled so pagePosition alone decides the current item; an offscreen limit of
        // size minus one (2 for three pages) keeps every page alive at once.
        if (this.views.viewE != null && this.pageFragments.size() > 0) {
            this.pagerAdapter = new FragmentListAdapter(this.getChildFragmentManager(), this.pageFragments,
                    this.getLifecycle());
            this.views.viewE.setSaveEnabled(false);
            this.views.viewE.setAdapter(this.pagerAdapter);
            this.views.viewE.setOffscreenPageLimit(this.pageFragments.size() - 1);
            this.views.viewE.setCurrentItem(this.pagePosition);
            this.views.viewE.registerOnPageChangeCallback(new PageChangeListener(this));
        }
        final UCMenuView menuView = this.views.viewF;
        if (menuView != null) {
            menuView.callback = this;
        }

        // 0 counts as done in setLoadingProgress, so the view starts with no load shown.
        this.setLoadingProgress(0);
    }

    /**
     * Builds a bar request from the main host, the session header value and the URL-encoded
     * symbol, and passes it to requestSymbolInfo as type 15 with the period as payload. Returns
     * true only when a request was handed on; an empty host, session value or symbol leaves the
     * builder empty, so nothing is sent and false comes back.
     */
    public final boolean requestPeriodData(ChartPeriod ePeriod3) {
        boolean result = false;
        String url = null, symbol = null;

        if (this.quoteSymbol != null) {
            if (!StringUtils.isEmpty(this.quoteSymbol.symbol)) {
                final ServerUrls serverUrls = this.serverUrls;
                symbol = this.quoteSymbol.symbol;

                StringBuilder urlBuilder = new StringBuilder();
                String domainName = serverUrls.mainHost,
                        sessionKey = ServerUrls.userSession.getHeaderValue();

                if (!StringUtils.isEmpty(domainName) && !StringUtils.isEmpty(sessionKey)
                        && !StringUtils.isEmpty(symbol)) {
                    urlBuilder.append(String.format(Locale.US, "%s%s/%s?",
                            "http://", domainName, "mobile/ssTS1Proxy.aspx"));
                    urlBuilder.append(String.format(Locale.US, "SecKey=%s", sessionKey));
                    urlBuilder.append(String.format(Locale.US, "&item=%s", DataUtils.urlEncode(symbol)));
                    // "D"aily, "W"eekly or "M"onthly
                    Object thirdValue = "D";
                    // Example: a period with ordinal 5 gives W, 6 gives M, and every other ordinal
                    // keeps D.
                    switch (ePeriod3.ordinal()) {
                        case 5:
                            thirdValue = "W";
                            break;
                        case 6:
                            thirdValue = "M";
                            break;
                        default:
                            break;
                    }
                    urlBuilder.append(String.format(Locale.US, "&period=%s", thirdValue));
                    // from and to are always sent empty.
                    urlBuilder.append(String.format(Locale.US, "&from=%s", ""));
                    urlBuilder.append(String.format(Locale.US, "&to=%s", ""));
                }

                // When any check above failed, the builder is still empty here, and that is what
                // stops the request.
                url = urlBuilder.toString();
                if (!StringUtils.isEmpty(url)) {
                    final Message request = new Message();
                    request.url = url;
                    request.requestType = 15;
                    request.setSymbol(this.quoteSymbol.symbol, true);
                    request.payload = ePeriod3;
                    this.requestSymbolInfo(request.url, request);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Moves the pager on the UI thread; refresh is the smoothScroll flag of setCurrentItem.
     */
    public final void switchPeriod(int iPosition, boolean refresh) {
        final Runnable navigateTab = () -> this.views.viewE.setCurrentItem(iPosition, refresh);
        AppUtils.runOnUiThread(navigateTab, AppBaseDelegate.currentActivity);
    }

    /**
     * Acts on the ordinal of eType3: 1 forwards the event, 25 and 27 jump to pages 0 and 2, 41
     * opens a price alert with a NaN price, 42 and 43 add or remove the symbol in the watchlist
     * and resend it. 42, 43 and every unlisted ordinal show the missing-symbol message when no
     * symbol is bound; 1, 25, 27 and 41 never do.
     */
    @Override
    public void onMenuItemSelected(View view, ScreenType2 eType3) {
        String sSymbol2 = this.quoteSymbol != null ? this.quoteSymbol.symbol : null;
        boolean result = !StringUtils.isEmpty(sSymbol2);
        boolean showMissing = false;

        switch (eType3.ordinal()) {
            case 1:
                this.sendEvent(eType3, null);
                break;
            case 25:
                this.switchPeriod(0, true);
                break;
            case 27:
                this.switchPeriod(2, true);
                break;
            case 41:
                this.requestPriceAlert(this.quoteSymbol != null ? this.quoteSymbol.symbol : null, Double.NaN);
                break;
            case 42:
                if (result) {
                    if (this.watchList != null) {
                        if (this.quoteSymbol != null) {
                            sSymbol2 = this.quoteSymbol.symbol;
                            if (!StringUtils.isEmpty(sSymbol2)) {
                                // A full watchlist gets a dialog instead of an add.
                                if (this.watchList.isFull()) {
                                    DialogHelper.showSimpleDialog(null, AppUtils.getStringRes(StringResIds.MSG_WL_EQUITY_FULL), null);
                                } else {
                                    // Normalized with mode 4, the same form refreshMenu and
                                    // removal use, so all three match the same entry.
                                    sSymbol2 = AppUtils.normalizeSymbol(sSymbol2, Exchange2.None, 4);
                                    this.watchList.addSymbol(sSymbol2, false, false);
                                    this.requestStockList(this.watchList, false);
                                }
                            }
                        }
                    }
                    // Rebuilt after every attempt, so the add or remove item follows the
                    // watchlist's real contents.
                    this.refreshMenu();
                }
                showMissing = !result;
                break;
            case 43:
                if (result) {
                    if (this.watchList != null) {
                        if (this.quoteSymbol != null) {
                            sSymbol2 = AppUtils.normalizeSymbol(this.quoteSymbol.symbol, Exchange2.None, 4);
                            this.watchList.removeSymbol(sSymbol2, false);
                            this.requestStockList(this.watchList, false);
                        }
                    }
                    this.refreshMenu();
                }
                showMissing = !result;
                break;
            default:
                showMissing = !result;
                break;
        }
        if (showMissing) {
            DialogHelper.showMessageOnly(AppUtils.getStringRes(StringResIds.MSG_MISSING_SYMBOL));
        }
    }

    /**
     * Rebuilds the menu: Main, then WLAdd or WLRemove by watchlist membership, Trade only with
     * level-3 permission, QuoteL1, and QuoteTlog only when the symbol's exchange is allowed.
     * QuoteTlog is the selected item when the pager is on page 2, QuoteL1 otherwise.
     */
    public final void refreshMenu() {
        final ScreenType2 correctValue = ScreenType2.QuoteTlog;
        final Exchange2 exchange = Exchange2.None;
        // #1. which symbol to use for checking?
        String sSymbol3 = this.quoteSymbol != null ? AppUtils.normalizeSymbol(this.quoteSymbol.symbol, exchange, 4)
                : null;
        // #2. check watchlist
        final Boolean isInWatchlist = this.watchList != null && this.watchList.containsSymbol(sSymbol3, false);
        // #3. create new items
        final ArrayList<ScreenType2> newItems = new ArrayList<>();
        newItems.add(ScreenType2.Main);
        newItems.add(isInWatchlist ? ScreenType2.WLRemove : ScreenType2.WLAdd);
        if (this.appDelegate.marketPermissions.isLevel3()) {
            newItems.add(ScreenType2.Trade);
        }

        ScreenType2 newPage = ScreenType2.QuoteL1;
        newItems.add(newPage);

        // With no quote the permission check runs on Exchange2.None.
        Exchange2 baseExch = this.quoteSymbol != null ? AppUtils.getExchange(this.quoteSymbol.symbol)
                : exchange;
        if (this.appDelegate.marketPermissions.isAllowed(baseExch)) {
            newItems.add(correctValue);
        }

        newPage = this.pagePosition == 2 ? correctValue : newPage;
        final UCMenuView menuView = this.views.viewF;
        if (menuView != null) {
            menuView.setItems(newItems, newPage);
        }
    }

    /**
     * Swaps the bound quote. The old quote stops notifying this fragment, and a symbol kept in
     * pendingListName is requested with 2. The new quote, if any, is observed for symbolFields.
     * Every child then receives the new quote or null, and each observed field is redrawn; with no
     * quote the fields are redrawn from new StockQuote(null), which clears the header.
     */
    public final void bindSymbol(StockQuote tradeItem3) {
        if (this.quoteSymbol != null) {
            this.quoteSymbol.removeKey(this);
            this.quoteSymbol = null;
            if (!StringUtils.isEmpty(this.pendingListName)) {
                this.requestQuote(this.pendingListName, 2);
                this.pendingListName = null;
            }
        }
        if (tradeItem3 != null) {
            this.quoteSymbol = tradeItem3;
            this.resetSymbolFields();
            this.quoteSymbol.registerAll(this, this.symbolFields);
        }
        // The four children are used unguarded, so this needs onViewCreated to have run and must
        // not run after onDestroyView.
        this.chartFragment.onPayloadChanged(this.quoteSymbol, true);
        this.newsFragment.onPayloadChanged(this.quoteSymbol, true);
        this.statsFragment.onPayloadChanged(this.quoteSymbol, true);
        this.detailFragment.onPayloadChanged(this.quoteSymbol, true);
        // animateEnabled stays off through the redraw calls below and is set back on only from a
        // task queued on the UI thread.
        this.animateEnabled = false;

        // refresh & bind view
        final StockQuote item = this.quoteSymbol != null ? this.quoteSymbol : new StockQuote(null);
        synchronized (this.symbolFields) {
            for (AppDataKey bindKey : this.symbolFields) {
                this.refreshField(bindKey, item);
            }
        }
        final Runnable restoreNextUi = () -> this.animateEnabled = true;
        AppUtils.runOnUiThread(restoreNextUi, AppBaseDelegate.currentActivity);
        this.refreshMenu();
    }

    /**
     * Same pattern as bindSymbol for the underlying quote: a released quote's symbol is requested
     * with 5, only Symbol is observed, and UiTask 16 is queued on the UI thread afterwards.
     */
    public final void bindPendingSymbol(StockQuote tradeItem3) {
        if (this.pendingSymbol3 != null) {
            this.pendingSymbol3.removeKey(this);
            this.requestQuote(this.pendingSymbol3.symbol, 5);
            this.pendingSymbol3 = null;
        }
        if (tradeItem3 != null) {
            this.pendingSymbol3 = tradeItem3;
            this.resetPendingFields();
            this.pendingSymbol3.registerAll(this, this.pendingFields);
        }
        this.animateEnabled = false;

        StockQuote item = this.pendingSymbol3 != null ? this.pendingSymbol3 : new StockQuote(null);

        synchronized (this.pendingFields) {
            for (AppDataKey bindKey : this.pendingFields) {
                if (!bindKey.equals(AppDataKey.None)) {
                    bindKey.ordinal();
                }
            }
        }
        AppUtils.runOnUiThread(new UiTask(this, 16), AppBaseDelegate.currentActivity);
    }

    /**
     * Redraws the header parts fed by one key of item3, picked by key ordinal; None, a null item
     * and other ordinals do nothing. 178 sets the symbol label from the alias and the exchange
     * label styled for that exchange. 182 sets the name label, falling back to the trade settings'
     * name when the quote's own display name is empty. 330 handles the underlying symbol.
     */
    public final void refreshField(AppDataKey key, StockQuote item3) {
        if (!key.equals(AppDataKey.None)) {
            if (item3 != null) {
                String sName1 = null, sSymbol3 = null;
                Exchange2 exchange = Exchange2.None;

                switch (key.ordinal()) {
                    case 178:
                        sName1 = this.tradeSettings.getAlias(item3.symbol);
                        sSymbol3 = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, sName1);
                        this.setTextLater(this.views.viewA, sSymbol3);
                        exchange = AppUtils.getExchange(item3.symbol);
                        this.setStyledText(this.views.viewB,
                                QuoteFormatter.marketNameWithMode(exchange, false),
                                StyleType.Exchange, exchange);
                        break;
                    case 182:
                        sName1 = item3.getDisplayName(this.appSettings.language);
                        sSymbol3 = StringUtils.isEmpty(sName1) ? this.tradeSettings.getDisplayName(
                                item3.symbol, this.appSettings.language, true) : sName1;
                        this.setTextLater(this.views.bottomLabel, sSymbol3);
                        break;
                    case 330:
                        // Example for 330: an empty underlying gives hasValue false, so the
                        // pending quote is released and nothing is requested. A valid one equal to
                        // the pending quote's code changes nothing. Any other valid one releases
                        // the old pending quote and requests the new one with 5; its reply (type
                        // 4) binds it.
                        sSymbol3 = item3.udrlySymbol;
                        sSymbol3 = AppUtils.normalizeSymbol(sSymbol3, Exchange2.None,
                                2);
                        // Once AppUtils is initialized, a symbol starting with a dot or whose
                        // exchange resolves to None is not counted as an underlying; before that,
                        // any non-empty symbol counts.
                        boolean hasValue = !StringUtils.isEmpty(sSymbol3)
                                && (AppUtils.initialized ? !(sSymbol3.startsWith(".")
                                    || AppUtils.getExchange(sSymbol3).equals(Exchange2.None)) : true);
                        boolean isUse2 = true,
                                isUse1 = true;
                        if (hasValue) {
                            // same underlying already bound: nothing to do
                            if (this.pendingSymbol3 != null
                                    && AppUtils.isSameStock(sSymbol3, this.pendingSymbol3.code)) {
                                isUse2 = false;
                                isUse1 = false;
                            }
                        } else {
                            isUse2 = true;
                            isUse1 = false;
                        }

                        if (isUse2) {
                            this.bindPendingSymbol(null);
                        }
                        if (isUse1) {
                            this.requestSymbol(item3.udrlySymbol, 5);
                        }

                        final Runnable updateViewState = () -> {
                            // The underlying button shows only when the quote has an underlying.
                            if (this.views.primaryButton != null) this.views.primaryButton.setVisibility(hasValue ? View.VISIBLE : View.GONE);
                        };
                        AppUtils.runOnUiThread(updateViewState, AppBaseDelegate.currentActivity);
                        break;
                }
            }
        }
    }

    /**
     * Both 0 and values of 100 or more count as done, so callers pass 0 to end a load; the update
     * runs on the UI thread through LayoutUpdateRunnable.
     */
    public final void setLoadingProgress(int iProgress) {
        final boolean isDone = iProgress >= 100 || iProgress == 0.0;
        final Runnable updateProgress = new LayoutUpdateRunnable(this, isDone, iProgress, 2);
        AppUtils.runOnUiThread(updateProgress, AppBaseDelegate.currentActivity);
    }

    /**
     * Requests the next block of up to 5000 trades ending at the quote's firstTradeNo, as type 13,
     * and shows progress. With no connected stream it returns at once. When no request goes out
     * (no permission, no trades, delayed SSE or SZSE data, or a window that would not move back),
     * it clears fetchOffset and progress.
     */
    public void loadNextPage() {
        if (!this.isAnyConnected()) {
            return;
        }

        StockQuote item = this.quoteSymbol;
        String symbol = item != null ? item.symbol : null;
        Exchange2 exchange2 = AppUtils.getExchange(symbol);
        // True for SSE and SZSE symbols under delayed-only permission, which blocks paging.
        boolean isLevel2 = this.appDelegate.marketPermissions.isDelayedOnly()
                && (exchange2 == Exchange2.SSE
                    || exchange2 == Exchange2.SZSE),
                markCurrent = true;

        if (this.appDelegate.marketPermissions.isAllowed(exchange2)) {
            // condition for loading next page
            if (this.quoteSymbol.lastTradeNo > 0
                    && !isLevel2) {
                this.totalCount = this.quoteSymbol.firstTradeNo;
                // maxCount is where the new window would start: 1 below 5000 trades, firstTradeNo
                // minus 5000 otherwise.
                final int maxCount = (this.totalCount < 5000) ? 1
                            : this.totalCount - 5000,
                        count = this.totalCount;
                // The new window must start before the last one. If firstTradeNo has not moved
                // since the last request, maxCount equals fetchOffset and paging stops.
                if (count > 1 && (this.fetchOffset == Integer.MIN_VALUE
                            || maxCount < this.fetchOffset)) {
                    float loadPercentage = (float) (this.quoteSymbol.lastTradeNo - count);
                    int tempValue = (int) ((loadPercentage / this.quoteSymbol.lastTradeNo) * 100);
                    // Progress is the share from firstTradeNo to lastTradeNo, floored at 30:
                    // lastTradeNo 12000 and firstTradeNo 9000 give 3000/12000, i.e. 25, shown as
                    // 30.
                    tempValue = tempValue < 30 ? 30 : tempValue;
                    this.setLoadingProgress(tempValue);

                    int iCount = this.totalCount;
                    symbol = this.quoteSymbol != null ? this.quoteSymbol.symbol : null;
                    if (this.quoteSymbol != null && !StringUtils.isEmpty(symbol)) {
                        iCount = Math.min(iCount, 5000);
                        // Example: count 9000 gives fetchOffset 4000 with 5000 trades; count 3000
                        // gives offset 1 with 3000 trades.
                        this.fetchOffset = count < 5000 ? 1 : count - 5000;

                        String url = this.serverUrls.getTransactionUrl(
                                this.quoteSymbol.symbol, this.fetchOffset, iCount);
                        if (!StringUtils.isEmpty(url)) {
                            Message request = new Message();
                            request.url = url;
                            request.requestType = 13;
                            request.setSymbol(this.quoteSymbol.symbol, true);
                            this.requestSymbolInfo(request.url, request);
                            markCurrent = false;
                        }
                    }
                }
            }
        }

        // Reached whenever no request went out, so paging and the progress bar end together.
        if (markCurrent) {
            this.fetchOffset = Integer.MIN_VALUE;
            this.setLoadingProgress(0);
        }
    }

    /**
     * Only a String is kept, as the symbol to load; null and other types are ignored.
     */
    @Override
    public void setPayload(Object savedValue) {
        if (savedValue != null) {
            if (savedValue instanceof String) {
                this.defaultListName = (String) savedValue;
            }
        }
    }

    /**
     * Dispatches replies by the ordinal of event.type: 1 answers loadSymbol, 4 delivers the
     * underlying quote, 12 continues trade paging and 14 delivers bars or retries them. Types 12
     * and 14 are dropped unless they match the bound symbol.
     */
    @Override
    public void onResponse(OrderEvent2 event) {
        if (event != null) {
            int eventType = IntEnums.ordinal(event.type);
            boolean resetProgress = true;
            if (eventType == 1) {
                // Only the awaited symbol is handled. Its name is cleared and the overlay hidden
                // either way. On success, pendingListName keeps the symbol only when a quote was
                // found. On failure the header is cleared unless a symbol is still kept there.
                if (AppUtils.isSameStock(event.symbol, this.defaultListName)) {
                    if (event.success) {
                        this.retryCount = 0;
                        StockQuote quote = this.tradeSettings.getQuote(event.symbol, true);
                        this.bindSymbol(quote);
                        this.pendingListName = quote != null ? event.symbol : null;
                        this.loadNextPage();
                    } else {
                        DialogHelper.showInvalidSymbol(event.symbol);
                        if (StringUtils.isEmpty(this.pendingListName)) {
                            this.bindSymbol(null);
                        }
                    }
                    this.defaultListName = null;
                    this.setOverlayState(false);
                }
            } else if (eventType == 4) {
                if (this.quoteSymbol != null && AppUtils.isSameStock(event.symbol, this.quoteSymbol.udrlySymbol)) {
                    this.bindPendingSymbol(this.tradeSettings.getQuote(event.symbol, false));
                }
            } else if (eventType == 12) {
                if (this.quoteSymbol == null || !AppUtils.isSameStock(event.symbol, this.quoteSymbol.symbol)) {
                    return;
                }
                // A timeout sets fetchOffset to the current firstTradeNo, so the window check
                // passes and the same window is asked again. Example: firstTradeNo 9000 gives
                // maxCount 4000, below 9000. A plain failure only resets progress.
                if (event.success || event.timedOut) {
                    if (event.timedOut) {
                        this.fetchOffset = this.quoteSymbol.firstTradeNo;
                    }
                    this.loadNextPage();
                    resetProgress = false;
                }
                if (resetProgress) {
                    this.setLoadingProgress(0);
                }
            } else if (eventType == 14) {
                if (this.quoteSymbol == null || !AppUtils.isSameStock(event.symbol, this.quoteSymbol.symbol)) {
                    return;
                }
                if (event.success) {
                    // retry a failed period request up to 5 times
                    if (event.timedOut && this.retryCount < 5) {
                        this.retryCount = this.retryCount + 1;
                        if (this.isAnyConnected()) {
                            resetProgress = !this.requestPeriodData(event.period);
                        }
                    } else {
                        AppUtils.runOnUiThread(() -> {
                            // The chart fragment takes the bars when it is resumed; otherwise the detail fragment does.
                            if (this.chartFragment != null && this.chartFragment.isResumed()) {
                                this.chartFragment.onPayloadChanged(event, true);
                            } else if (this.detailFragment != null) {
                                this.detailFragment.onPayloadChanged(event, true);
                            }
                        }, AppBaseDelegate.currentActivity);
                    }
                }
                if (resetProgress) {
                    this.setLoadingProgress(0);
                }
            }
        }
    }

    /** A quote reply (or its error) is handled as the screen's other replies are. */
    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
        onResponse(event);
    }

    /**
     * Only the title width depends on the language here.
     */
    @Override
    public void onLanguageChanged(Language ideLanguage) {
        this.updateTitleWidth();
    }

    /**
     * Empty input or no connected stream does nothing and leaves defaultListName as it was. A
     * symbol equal to the bound quote is skipped unless forceLoad. Otherwise the mode-2 normalized
     * symbol is requested when enabled and not on a futures exchange, with the overlay shown until
     * onResponse type 1. A rejected symbol shows a dialog and clears defaultListName.
     */
    public final void loadSymbol(String symbol, boolean forceLoad) {
        if (!StringUtils.isEmpty(symbol)) {
            if (this.isAnyConnected()) {
                String normalized = AppUtils.normalizeSymbol(symbol, Exchange2.None, 2);
                boolean isValidSymbol = false;

                if (!forceLoad) {
                    if (this.quoteSymbol != null) {
                        if (AppUtils.isSameStock(this.quoteSymbol.symbol, normalized)) {
                            return;
                        }
                    }
                }
                isValidSymbol = AppUtils.isEnabled(normalized);
                isValidSymbol =
                        isValidSymbol && !AppUtils.isFutureExchange(symbol);
                if (isValidSymbol) {
                    this.defaultListName = normalized;
                    this.setOverlayState(true);
                    this.requestSymbol(this.defaultListName, 2);
                } else {
                    DialogHelper.showInvalidSymbol(symbol);
                    this.defaultListName = null;
                }
            }
        }
    }

    /**
     * Detaches the chart's callback and drops the page list and child references when the object
     * is collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (this.chartFragment != null) {
            this.chartFragment.callback = null;
            this.chartFragment = null;
        }

        synchronized (this.pageFragments) {
            if (this.pageFragments.size() > 0) {
                this.pageFragments.clear();
            }
        }
        if (this.detailFragment != null) {
            this.detailFragment = null;
        }
        if (this.statsFragment != null) {
            this.statsFragment = null;
        }
        if (this.newsFragment != null) {
            this.newsFragment = null;
        }
    }

    /**
     * Inflates without attaching, since the fragment manager attaches the returned view. The root
     * is kept for posted tasks and the view slots are filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View typeFragment = inflater.inflate(LayoutRes.quote_root_view_ctrl,
                container, false);
        this.viewHolder.rootView = (ViewGroup) typeFragment;

        this.views.topLabel = (TextView) typeFragment.findViewById(ViewIds.lbl_Title);
        this.views.arrowImage = (ImageView) typeFragment.findViewById(ViewIds.imgTitleTop);
        this.views.bottomBar = (RelativeLayout) typeFragment.findViewById(ViewIds.viewTitle);
        this.views.expandButton = (CustImageButton) typeFragment.findViewById(ViewIds.btnBack);
        this.views.viewC = (CustImageButton) typeFragment.findViewById(ViewIds.btnSearch);
        this.views.primaryButton = (Button) typeFragment.findViewById(ViewIds.btnUdrly);
        this.views.viewB = (TextView) typeFragment.findViewById(ViewIds.lbl_Exchg);
        this.views.bottomLabel = (TextView) typeFragment.findViewById(ViewIds.lbl_Name);
        this.views.viewA = (TextView) typeFragment.findViewById(ViewIds.lbl_Symbol);
        this.views.viewE = (ViewPager2) typeFragment.findViewById(ViewIds.view_CompContent);
        this.views.viewD = (ProgressBar) typeFragment.findViewById(ViewIds.progressBar);
        this.views.viewF = (UCMenuView) typeFragment.findViewById(ViewIds.choiceView);

        return typeFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Empties the adapter and page list and drops the three paged children, so onViewCreated
     * builds fresh ones with the next view; the chart fragment is kept.
     */
    @Override
    public void onDestroyView() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setFragments(null);
            this.pagerAdapter = null;
        }
        this.pageFragments.clear();

        this.statsFragment = null;
        this.detailFragment = null;
        this.newsFragment = null;

        this.views.viewE.setAdapter(null);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause3() {

    }

    /**
     * Routes observer callbacks by source. Quote keys go to refreshField, and a watchlist
     * SymbolList change rebuilds the menu. An orientation change is passed to onPageChanged on the
     * UI thread, with the orientation value as its argument.
     */
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        super.onDataChanged(source, key);
        if (source instanceof StockQuote) {
            this.refreshField(key, (StockQuote) source);
        } else if (source instanceof Watchlist && key.equals(AppDataKey.SymbolList)) {
            this.refreshMenu();
        } else if (source instanceof AppSettings && key.equals(AppDataKey.CurrOrientation)) {
            // The device was turned: 2 sideways, 1 upright.
            AppUtils.runOnUiThread(() -> this.onPageChanged(this.appSettings.orientation), AppBaseDelegate.currentActivity);
        }
    }

    /**
     * 2 switches to landscape, shows the detail chart and posts TaskRunner 13, but only while the
     * pager is on page 0. 1 forces portrait, hides the overlay and hides the detail chart. Other
     * values do nothing. detailFragment is used unguarded.
     */
    public void onPageChanged(int newPosition) {
        switch (newPosition) {
            case 2:
                if (this.pagePosition == 0) {
                    this.appDelegate.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    this.detailFragment.setChartVisible(true);
                    ((ViewGroup) this.viewHolder.rootView).post(new TaskRunner(this, 13));
                }
                break;
            case 1:
                this.appDelegate.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.hideOverlay(true);
                this.detailFragment.setChartVisible(false);
                break;
        }
    }

    /**
     * Appends page. With isNew true and a non-empty list it clears the list first, so the page
     * becomes the only one; a null isNew throws on unboxing.
     */
    public final void addPage(Fragment page, Boolean isNew) {
        synchronized (this.pageFragments) {
            isNew = isNew && this.pageFragments.size() > 0;
            if (isNew) {
                this.pageFragments.clear();
            }
            this.pageFragments.add(page);
        }
    }

    /**
     * Only Day, Week and Month are requested, and only with a bound quote and a connected stream;
     * progress shows 50 and the retry count restarts. Progress returns to 0 only when the request
     * could not be built. None and other periods return without touching progress.
     */
    public final void changePeriod(ChartPeriod newPeriod) {
        if (newPeriod.equals(ChartPeriod.None)) {
            return;
        }
        boolean result = newPeriod.equals(ChartPeriod.Day)
                || newPeriod.equals(ChartPeriod.Week) || newPeriod.equals(ChartPeriod.Month);
        result = result && this.quoteSymbol != null && this.isAnyConnected();

        if (result) {
            this.setLoadingProgress(50);
            this.retryCount = 0;
            result = !this.requestPeriodData(newPeriod);
        }
        if (result) {
            this.setLoadingProgress(0);
        }
    }

    /**
     * Shows the new page with the bound quote as payload, then hides the old page with a null
     * payload. -1 on either side skips it, as onPause uses to only hide. Indices past the end find
     * no fragment and are skipped.
     */
    public final void swapPageFragments(int oldIndex, int newIndex) {
        WorkspaceFragment containerFragment = null;

        if (newIndex > -1) {
            containerFragment = this.getFragmentAt(newIndex);
            if (containerFragment != null) {
                containerFragment.setPayload(this.quoteSymbol);
                containerFragment.onWorkspaceShown();
            }
        }
        if (oldIndex > -1) {
            containerFragment = this.getFragmentAt(oldIndex);
            if (containerFragment != null) {
                containerFragment.setPayload(null);
                containerFragment.onWorkspaceHidden();
            }
        }
    }

    /**
     * With an empty symbol the event is still sent, but with a null message; otherwise it carries
     * an enabled TicketRequest at triggerPrice, which may be NaN.
     */
    public final void requestPriceAlert(String symbol, double triggerPrice) {
        Message ticketMsg = null;

        if (!StringUtils.isEmpty(symbol)) {
            final TicketRequest recv = new TicketRequest();
            recv.symbol = symbol;
            recv.price = triggerPrice;
            recv.enabled = true;
            ticketMsg = new Message();
            ticketMsg.payload = recv;
        }
        this.sendEvent(ScreenType2.EquityTicket, ticketMsg);
    }

    @Override
    public void onOrderSent(PanelLayout sender, ScreenType sideValue, OrderKind type2,
                            String symbol2) {

    }

    /**
     * refreshField redraws these three keys: Symbol, LongName and UdrlySymbol.
     */
    public final void resetSymbolFields() {
        synchronized (this.symbolFields) {
            if (this.symbolFields.size() > 0) {
                this.symbolFields.clear();
            }
            this.symbolFields.add(AppDataKey.Symbol);
            this.symbolFields.add(AppDataKey.LongName);
            this.symbolFields.add(AppDataKey.UdrlySymbol);
        }
    }

    /**
     * Only Symbol is observed on the underlying quote.
     */
    public final void resetPendingFields() {
        synchronized (this.pendingFields) {
            if (this.pendingFields.size() > 0) {
                this.pendingFields.clear();
            }
            this.pendingFields.add(AppDataKey.Symbol);
        }
    }

    /**
     * -1 and indices at or past the end give null; the cast requires every page to be a
     * WorkspaceFragment.
     */
    public final WorkspaceFragment getFragmentAt(Integer position) {
        WorkspaceFragment result = null;

        if (position != -1) {
            if (position < this.pageFragments.size()) {
                result = (WorkspaceFragment) this.pageFragments.get(position);
            }
        }

        return result;
    }

    /**
     * Forces a reload even when the symbol matches the bound quote, then refreshes the detail
     * chart types, the chart's period options and the menu. With no quote the reload does nothing.
     */
    @Override
    public void onReloadRequested() {
        final String symbol = this.quoteSymbol != null ? this.quoteSymbol.symbol : null;
        this.loadSymbol(symbol, true);

        if (this.detailFragment != null) {
            this.detailFragment.updateChartTypes();
        }
        if (this.chartFragment != null) {
            this.chartFragment.updatePeriodOptions();
        }
        this.refreshMenu();
    }

    /**
     * The info stream is logged in: a stock picked before it (loadSymbol asks nothing with no
     * stream, and keeps the pick) is asked now.
     */
    @Override
    public void onInfoStatusAlert() {
        this.loadSymbol(this.defaultListName, true);
    }

    @Override
    public void onStatusChanged(WorkspaceFragment source, int type, boolean status) {

    }

    /**
     * A String payload becomes the symbol to load. It is loaded at once only when view is true;
     * otherwise it is only kept, as setPayload does. Null and other types are ignored.
     */
    @Override
    public void onPayloadChanged(Object itemData, boolean view) {
        if (itemData == null) {
            return;
        }

        if (itemData instanceof String) {
            this.defaultListName = (String) itemData;
            if (view) {
                this.loadSymbol(this.defaultListName, false);
            }
        }
    }

    /**
     * Forgetting pendingListName stops the next unbind and the next onPause from calling
     * requestQuote for it.
     */
    public void onToggleSecond(boolean type2) {
        this.pendingListName = null;
    }

    /**
     * Only the chart fragment forces portrait; isConnected is not read.
     */
    @Override
    public void onConnected(WorkspaceFragment paramControl, boolean isConnected) {
        if (paramControl == this.chartFragment) {
            this.appDelegate.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onTimeUpdated(WorkspaceFragment paramControl, Date newTime, boolean isOpen) {

    }

    @Override
    public void onReset() {

    }

    /**
     * The host is kept only when the context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Ordinal 2 hands orientation back to the user setting. 25 loads a String payload as a symbol
     * without forcing. 30 opens a price alert for the bound symbol at the price in a TicketRequest
     * record. Other ordinals are ignored.
     */
    @Override
    public void onAccountUpdated(WorkspaceFragment source, ScreenType2 iKey, Message record) {
        switch (iKey.ordinal()) {
            case 2:
                this.appDelegate.setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 25:
                if (record != null) {
                    if (record.payload != null) {
                        if (record.payload instanceof String) {
                            this.loadSymbol((String) record.payload, false);
                        }
                    }
                }
                break;
            case 30:
                if (record != null) {
                    if (record instanceof TicketRequest) {
                        final TicketRequest msgData = (TicketRequest) record;
                        String symbol = this.quoteSymbol != null ? this.quoteSymbol.symbol : null;
                        this.requestPriceAlert(symbol, msgData.price);
                    }
                }
                break;
        }
    }

    @Override
    public void onThemeChanged(ThemeColor newTheme) {
        super.onThemeChanged(newTheme);
    }
}
