/*
 * Application-wide delegate that wires the trading app's helpers at startup and then reacts to
 * configuration, connection and login events until logout. initAppModules and initDelegate set
 * region-dependent static flags and create the shared managers. After that, status changes
 * dispatched by TradeSettings arrive in onDataChanged. That method counts failed configuration
 * downloads, decides when login may start through onUserChanged, and schedules stream reconnects
 * in onConnectionStatusChanged. Login outcomes arrive in onResult, which either calls
 * proceedAfterLogin (appMode 3, logged in) or saves the layout and calls resetAppState (back to
 * appMode 2). Root-activity lifecycle callbacks start and stop a one-second timer, save the layout
 * on pause and mark the trade request disconnected on stop.
 */
package com.taltelin.mobilecore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.support.v4.media.ArrayHelpers;
import android.support.v4.media.StringUtils;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CompatUtils;

import androidx.fragment.app.IntEnums;

import app.account.StockPosition;
import app.ids.AppBaseDelegate;
import app.ids.AppDelegateRunTask;
import app.ids.AppDelegateToggleTask;
import app.ids.AppTimerTask;
import app.ids.ConnectTask;
import app.ids.ControlStateTask;
import app.ids.DialogClickListener2;
import app.ids.LayoutLoadTask;
import app.ids.QuoteViewRefs;
import app.ids.LinkOrAmendClickListener;
import app.ids.LoadingDialogTask;
import app.ids.StreamRetryTask;
import app.ids.StringResIds;
import app.ids.ViewStateTask;
import app.ids.ViewUpdateTask;

import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;

import app.ui3.ObserverRegistry;

import app.trade.settings.TradingCache;

import app.anim.XmlExporter;


import app.changepassword.ChangePasswordFragment;
import app.changepassword.OneTimePasswordFragment;

import app.config2.BrokerListManager;
import app.config2.DialogHelper;
import app.config2.LoginManager;
import app.config2.MessageQueues;
import app.config2.ProfileManager;
import app.config2.ServerUrls;
import app.config2.TickSizeManager;

import app.message.Message;

import app.market.Board;
import app.broker.BrokerEntry;
import app.trade.settings.SearchItem;
import app.model.Cell;
import app.model.Layout2;
import app.model.UserPref;

import app.export.LayoutExport;

import app.fields.AppUtils;
import app.fields.RequestFactory;

import app.layout.CellPagerFragment;
import app.layout.LayoutFragment;
import app.layout.QuoteHost;

import app.model2.Quota;
import app.model2.Quote2;
import app.model2.StockQuote;
import app.model2.Watchlist;

import app.model4.ScreenType2;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.ConnectionState;
import app.model4.Region;

import androidx.viewpager.widget.ViewPager;

import app.infobar.InfobarFragment;

import app.albetia.hk.AlbeTiaDialog;
import app.dialog.Alignment;

import app.trade.AccountBalanceUpdater;
import app.trade.G2ffMessageHandler;
import app.trade.LoginListener;
import app.trade.LoginResult;
import app.trade.MarketPermissions;
import app.trade.NetworkManager;
import app.trade.TradeHelper;
import app.trade.WebDataHandler;

import app.util.DataUtils;

import app.workspace.LoginFragment;
import app.workspace.MainListener;
import app.quote2.QuoteFragment;
import app.workspace.WorkspaceFragment;

import app.workspace.BottomAreaFragment;

import com.taltelin.mobilecore.customctrl.CustViewPager;
import com.taltelin.mobilecore.uicomponent.StockPadView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

import model.SymbolKey;

/**
 * Its overridden callbacks receive three kinds of events: activity lifecycle events, the login
 * screen's requests, and the results that the network manager reports back, since initDelegate
 * makes this object the manager's callback. Shared mutable state lives in the inherited settings
 * (AppSettings) and state (TradeSettings) objects, plus the four fields below.
 */
public class AppDelegate extends AppBaseDelegate implements LoginListener, MainListener {
    public static final int DEFAULT_MODE;

    /**
     * Starts at the epoch date and is set to the current date each time the root activity stops.
     */
    public Date lastBackgroundTime = CompatUtils.epochDate();
    /**
     * Created only while null when the root activity starts, ticking an AppTimerTask immediately
     * and then every 1000 ms. It is cancelled and nulled on stop, so a restart creates one fresh
     * timer instead of stacking a second.
     */
    public Timer eventTimer = null;
    /**
     * Count of configuration downloads seen failing, kept by isConfigRetryExceeded. It is reset to
     * 0 when all configurations arrive, or when onUserChanged finds the info side not ready and
     * asks again.
     */
    public int configRetryCount = 0;
    /**
     * Changed only through setInBackground. While true, onActivityPaused keeps the hidden progress
     * indicator up and onActivityStopped skips both the trade-request disconnect and the
     * background toggle task.
     */
    public boolean inBackground = false;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Holds the delegate's monitor for the whole call, so two refreshes cannot interleave their
     * reconnect requests. Trade-side sessions are touched only on the trade screen (dataMode 3).
     * For example, isReconnect false with dataMode 3 skips resetTradeSession and calls
     * reconnectTrade(true). The CCOG and futures links follow only when the permissions allow
     * them. The info reconnect and the view reload happen in every mode.
     */
    public static void refreshConnections(AppDelegate delegate, boolean isReconnect) {
        synchronized (delegate) {
            if (delegate.settings.dataMode == 3) {
                if (isReconnect) {
                    delegate.networkManager.resetTradeSession();
                }
                // reconnectTrade and reconnectG2ff take the opposite sense of isReconnect: a first
                // connect is true here.
                boolean isFirstConnect = !isReconnect;
                delegate.networkManager.reconnectTrade(isFirstConnect);
                if (delegate.marketPermissions.isFullService()) {
                    delegate.networkManager.reconnectCcog();
                }
                if (delegate.marketPermissions.allowFutures) {
                    delegate.networkManager.reconnectG2ff(isFirstConnect);
                }
            }
            // The refresh time is stamped with the epoch date, not the current time, before the
            // info stream is asked to reconnect.
            delegate.state.setRefreshTime(CompatUtils.epochDate());
            delegate.networkManager.reconnectInfo();
            // the phone shell (TradeActivity) has no RootActivity to reload
            if (delegate.rootActivity != null)
            delegate.rootActivity.reloadViews(isReconnect, false);
            // Each of the four session boards gets the epoch date as both start and end time. A
            // board that getSymbolInfo does not return is skipped.
            Board infoBoard = delegate.state.getSymbolInfo("SI_InfoSCS");
            if (infoBoard != null) {
                infoBoard.setStartTime(CompatUtils.epochDate());
                infoBoard.setEndTime(CompatUtils.epochDate());
            }
            Board tradeBoard = delegate.state.getSymbolInfo("SI_G2Trade");
            if (tradeBoard != null) {
                tradeBoard.setStartTime(CompatUtils.epochDate());
                tradeBoard.setEndTime(CompatUtils.epochDate());
            }
            Board futuresBoard = delegate.state.getSymbolInfo("SI_G2FF");
            if (futuresBoard != null) {
                futuresBoard.setStartTime(CompatUtils.epochDate());
                futuresBoard.setEndTime(CompatUtils.epochDate());
            }
            Board stockOptsBoard = delegate.state.getSymbolInfo("SI_G2SOF");
            if (stockOptsBoard != null) {
                stockOptsBoard.setStartTime(CompatUtils.epochDate());
                stockOptsBoard.setEndTime(CompatUtils.epochDate());
            }
            // Session key and sequence are cleared last, after every reconnect request above has
            // been issued while still holding the lock.
            TradeSettings s = delegate.state;
            s.sessionKey = "";
            s.sessionSeq = 0;
        }
    }

    @Override
    public void initAppModules() {
        // region specific
        Region region = settings.region;
        // Both flags compare against the single region value, so at most one of HK and VN mode is
        // set; any other region leaves both false.
        TradeSettings.sIsHkMode = region == Region.HK;
        TradeSettings.sIsVnMode = region == Region.VN;
        // a VN build keeps its exchanges' boards (their trade dates: getExchangeByCode, getSessionDate), which the
        // settings, made before the region was known, seed only in index mode
        TradeSettings.sIsIndexMode = region == Region.VN;
        if (TradeSettings.sIsIndexMode) {
            // Each of the three index boards gets a FALSE flag through setSymbolFlag, only in
            // index mode.
            for (String board : new String[] {"VNIDX", "HNXIDX", "UPCOMIDX"}) {
                state.setSymbolFlag(board, Boolean.FALSE);
            }
        }
        // Only a VN build takes the default server profile; every other region sets this false.
        ServerUrls.useDefaultProfile = region == Region.VN;
        // the files folder (the stock list, logos) depends on the region too
        settings.updateFolders();
    }

    @Override
    public void initDelegate() {
        // The LoginManager singleton is created lazily here if nothing created it earlier, and
        // this delegate keeps a reference in loginManager.
        if (LoginManager.instance == null) {
            LoginManager.instance = new LoginManager();
        }
        loginManager = LoginManager.instance;
        // the product's key (the build's producttype), which the saved login ids are encrypted with
        settings.userKey = getString(app.config2.ServerConfigKeys.productType);
        // the build's version, which the splash checks and the profile shows: both entries pass here
        try {
            // If the package manager cannot find this package, the version is left null instead of
            // failing startup.
            settings.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            settings.appVersion = null;
        }
        // The managers are process-wide singletons fetched once. Quote host, network manager,
        // trade helper and the three handlers are created fresh for this delegate. The network
        // manager's callback is set to this object, so its results come back to onResult.
        serverUrls = ServerUrls.getInstance();
        profileManager = ProfileManager.getInstance();
        tickSizeManager = TickSizeManager.getInstance();
        brokerListManager = BrokerListManager.getInstance();
        marketPermissions = MarketPermissions.getInstance();
        messageQueues = MessageQueues.getInstance();
        quoteHost = new QuoteHost();
        (networkManager = new NetworkManager()).callback = this;
        tradeHelper = new TradeHelper();
        accountBalanceUpdater = new AccountBalanceUpdater();
        g2ffMessageHandler = new G2ffMessageHandler(Boolean.FALSE);
        webDataHandler = new WebDataHandler(0);

        Region region = settings.region;
        // Region switches stored as statics on the model classes. VN turns on thousandths pricing,
        // the alternate quote flags and detailed position validation, HK turns on ledger
        // validation, and any other region leaves all four false. RequestFactory keeps the region
        // itself.
        StockQuote.thousandthsPricing = region == Region.VN;
        Quote2.altFlagMode = region == Region.VN;
        StockPosition.ledgerValidation = region == Region.HK;
        StockPosition.detailedValidation = region == Region.VN;
        RequestFactory.market = region;

        // Quick-quantity amounts for the order pad. The VN list is the other regions' list
        // multiplied by 100: 1→100, 5→500, …, 1000→100000.
        ArrayList<Integer> suggestions = new ArrayList<>();
        if (settings.region != Region.VN) {
            suggestions.add(1);
            suggestions.add(5);
            suggestions.add(10);
            suggestions.add(50);
            suggestions.add(100);
            suggestions.add(200);
            suggestions.add(500);
            suggestions.add(1000);
        } else {
            suggestions.add(100);
            suggestions.add(500);
            suggestions.add(1000);
            suggestions.add(5000);
            suggestions.add(10000);
            suggestions.add(20000);
            suggestions.add(50000);
            suggestions.add(100000);
        }
        TradeSettings s = state;
        boolean defaultSet = false;
        // The pad list is cleared and refilled under its own lock, so readers see either the old
        // or the new eight values. Both branches add eight entries, so defaultSet ends true and
        // QtyPadList is dispatched once, outside the lock.
        synchronized (s.qtyPadList) {
            if (s.qtyPadList.size() > 0) s.qtyPadList.clear();
            if (suggestions.size() > 0) {
                for (Integer i : suggestions) {
                    s.qtyPadList.add(i);
                    defaultSet = true;
                }
            }
        }
        if (defaultSet) s.dispatch(AppDataKey.QtyPadList);

        String tradePlat = null;
        // IntEnums.ordinal(dataMode) 1 gives "smp" and 3 gives "hksmn". Any other value leaves
        // tradePlat null, which becomes "" on state.tradePlatform.
        switch (IntEnums.ordinal(settings.dataMode)) {
            case 1:
                tradePlat = "smp";
                break;
            case 3:
                tradePlat = "hksmn";
                break;
        }
        state.tradePlatform = StringUtils.isEmpty(tradePlat) ? "" : tradePlat;
    }

    /**
     * The layout is saved before resetAppState because the reset nulls state.loginId, which
     * saveLayoutDefault needs to find the user's layout folder. Only a logged-in session (appMode
     * 3) has a layout to save.
     */
    @Override
    public void logout() {
        AppLog.info("AppDelegate", ">> user Logout");
        if (settings.appMode == 3) {
            saveLayoutDefault();
        }
        resetAppState();
        // (the refresh below logs in no more: its trade login has no password)
        state.password = null;
        // After the reset, the background toggle task runs with mode 1.
        AppUtils.runInBackground(new AppDelegateToggleTask(this, 1), Integer.MIN_VALUE);
    }

    @Override
    public boolean isFeatureEnabled() {
        // False when no root activity exists (the phone shell). Otherwise it reports the
        // autoHideTabs flag that proceedAfterLogin sets.
        RootActivity activity = rootActivity;
        return activity != null && activity.autoHideTabs;
    }

    /**
     * Full clearing runs only when logged in (appMode 3). Throughout, a flag or counter is
     * dispatched only when its value actually changes, so observers get no events for values that
     * were already cleared. In every mode the method ends by refreshing the login fragment, if
     * there is one, and hiding the progress indicator.
     */
    public final void resetAppState() {
        if (settings.appMode == 3) {
            TradeSettings s = state;

            s.setCurrClientId(null);
            s.setCurrClientId(null);
            s.setCurrSymbol(null);
            s.setLastStockOptsClientId(null);
            s.setCurrOrderType(null);

            // Integer.MIN_VALUE marks "no package". InfoPackageID is dispatched only when the id
            // was something else.
            if (Integer.MIN_VALUE != s.packId) {
                s.packId = Integer.MIN_VALUE;
                s.dispatch(AppDataKey.InfoPackageID);
            }

            s.clearTradeFlag(true);
            s.clearInfoFlag(true);

            if (s.isSetPassword) {
                s.isSetPassword = false;
                s.dispatch(AppDataKey.IsSetPassword);
            }
            if (s.futuresPwdSet) {
                s.futuresPwdSet = false;
                s.dispatch(AppDataKey.IsSetFuturesPassword);
            }
            if (s.stockOptsPwdSet) {
                s.stockOptsPwdSet = false;
                s.dispatch(AppDataKey.IsSetStockOptsPassword);
            }
            if (s.isSetTradePin) {
                s.isSetTradePin = false;
                s.dispatch(AppDataKey.IsSetTradePIN);
            }
            // Credentials, account numbers and order references of the departing user are dropped
            // before the remember-me handling below.
            s.loginId = null;
            s.loginPassword = null;
            s.extraId = null;
            s.accountNo = null;
            s.accountNo2 = null;
            s.accountNo3 = null;
            s.orderId = null;
            s.orderKey = null;
            s.orderKey2 = null;
            s.cachedRequest = null;

            s.userName = null;
            s.loginAlias = null;
            s.loginTitle = null;
            s.trialFlag = false;
            s.isTrial = false;
            s.sessionTag = "";

            // When the login id is not remembered, everything saved for auto-login goes too.
            // lastSyncTime becomes Long.MIN_VALUE, which makes onActivityStarted's lastSyncTime >=
            // 0 test skip the cached-request check. A remembered id keeps lastLoginId, the saved
            // password and the sync time.
            if (!s.rememberLoginId) {
                s.lastLoginId = null;
                s.savedPassword = null;
                s.rememberLoginId = false;
                s.autoLogin = false;
                s.rememberPassword = false;
                s.extraLoginFlag = false;
                s.lastSyncTime = Long.MIN_VALUE;
            } else {
                if (!s.autoLogin) {
                    s.autoLogin = false;
                }
            }

            // Both pending-refresh flags are raised for the next session.
            s.pendingRefresh = true;
            s.pendingRefreshSecond = true;

            // The session quota is zeroed field by field. A changed free limit recomputes the
            // derived free total, free and unlimited flags. Charge and total limits dispatch
            // FreeRemind1 and FreeRemind2 only when they were non-zero.
            Quota m = s.sessionDataStore;
            m.setMaxCount(0);
            if (m.freeLimit != 0) {
                m.freeLimit = 0;
                m.updateFreeTotal();
                m.updateIsFree();
                m.updateIsUnlimited();
            }
            m.setUsed(0);
            if (m.chargeLimit != 0) {
                m.chargeLimit = 0;
                m.dispatch(AppDataKey.FreeRemind1);
            }
            if (m.totalLimit != 0) {
                m.totalLimit = 0;
                m.dispatch(AppDataKey.FreeRemind2);
            }
            m.setRequested(0);
            m.setDelayUsed(0);

            s.serverName = null;
            s.brokerName = null;
            s.clientName = null;
            s.clientCode = null;
            s.clientType = 0;
            s.clientNote = null;
            s.clientNote2 = null;
            s.clientFlag = 0;
            s.clientInfo = null;

            s.clearSymbolText();
            s.clearSupportOrderTypes();
            s.clearSymbolBook();

            // The default profile's cache entry is removed under the cache lock, only when the
            // default profile is valid and actually cached.
            Watchlist p = profileManager.getDefaultProfile();
            ProfileManager profiles = profileManager;
            if (p.isValid()) {
                synchronized (profiles.profileCache) {
                    if (profiles.profileCache.containsKey(p.key)) {
                        profiles.profileCache.remove(p.key);
                    }
                }
            }

            dataCache.refreshStocks(false);
            FontConfig cache = dataCache;
            synchronized (cache.stockItems) {
                if (cache.stockItems.size() > 0) {
                    if (StringUtils.isEmpty(null)) {
                        cache.stockItems.clear();
                    } else {
                        ArrayList<SearchItem> matches = new ArrayList<>();
                        int size = cache.stockItems.size();
                        for (int index = 0; index < size; index++) {
                            SearchItem entry = cache.stockItems.get(index);
                            if (entry != null && entry.stockCode.equals(null)) {
                                matches.add(entry);
                            }
                        }
                        if (matches.size() > 0) {
                            int matchCount = matches.size();
                            for (int index = 0; index < matchCount; index++) {
                                cache.stockItems.remove(matches.get(index));
                            }
                        }
                    }
                }
            }
            // Search results are cleared under their own lock. Each market object is reset before
            // the map is emptied, so objects still referenced elsewhere do not keep the old user's
            // data.
            FontConfig requestCache = dataCache;
            synchronized (requestCache.searchResults) {
                requestCache.searchResults.clear();
            }
            synchronized (requestCache.markets) {
                for (Iterator iterator = requestCache.markets.keySet().iterator(); iterator.hasNext();) {
                    SymbolKey key = (SymbolKey) iterator.next();
                    requestCache.markets.get(key).reset();
                }
                requestCache.markets.clear();
            }
            dataCache.clearSearch();
            dataCache.clearCasResults();

            TradingCache.getInstance().clearAll();

            // Both client-group lists (the plain and the futures one) are cleared, so nothing from
            // the previous user survives.
            state.clearClientGroups(false, false);
            state.clearClientGroups(true, false);

            // Request count and mean response time dispatch only on change, while the two running
            // totals behind the mean are zeroed without an event.
            TradeSettings stats = state;
            if (stats.reqCount != 0) {
                stats.reqCount = 0;
                stats.dispatch(AppDataKey.ReqCount);
            }
            stats.respTimeTotal = 0.0;
            stats.respTimeBase = 0.0;

            if (stats.meanRespTime != 0.0) {
                stats.meanRespTime = 0.0;
                stats.dispatch(AppDataKey.MeanRespTime);
            }

            state.clearSecurities();

            if (state.needTradePin) {
                state.needTradePin = false;
                state.dispatch(AppDataKey.IsNeedTradePIN);
            }
            if (state.needFuturesTradePin) {
                state.needFuturesTradePin = false;
                state.dispatch(AppDataKey.IsNeedFuturesTradePIN);
            }
            // Quote charging is switched back on and the permission observers are notified after
            // all of the user's flags above are cleared.
            state.setChargeQuote(true);

            marketPermissions.notifyChanges();

            // Three session boards are reset here.
            Board b1 = state.getSymbolInfo("SI_InfoSCS");
            if (null != b1) b1.reset();
            Board b2 = state.getSymbolInfo("SI_G2Trade");
            if (null != b2) b2.reset();
            Board b3 = state.getSymbolInfo("SI_G2FF");
            if (null != b3) b3.reset();

            // Back to the login step (appMode 2). From here, checks for appMode 3 elsewhere
            // (layout saving, reconnect progress, login-state saving) stop firing.
            settings.appMode = 2;

            // An open quote workspace is closed, its view taken out of the host, and the reference
            // dropped, so the next login builds a new one.
            QuoteHost host = quoteHost;
            QuoteFragment currentQuote = host.currentQuote;
            if (currentQuote != null) {
                currentQuote.closeWorkspace(true);
                host.removeView(host.currentQuote.getView());
                host.currentQuote = null;
            }

            // Popovers are closed and the drawer's title and state refreshed for the logged-out
            // state.
            rootActivity.closePopovers(true, true);
            rootActivity.updateDrawerTitle();
            rootActivity.updateDrawerState();

            RootActivity activity = rootActivity;
            activity.runOnUiThread(() -> {
                // Logged out: the placeholder takes the pager's place until the next login.
                if (activity.views.splashView != null) ((View) activity.views.splashView).setVisibility(View.VISIBLE);
                if (activity.views.layoutPager != null) ((View) activity.views.layoutPager).setVisibility(View.GONE);
                // and the login panel shows again
                if (activity.views.loginFrame != null) ((View) activity.views.loginFrame).setVisibility(View.VISIBLE);
            });
        }
        // (the phone shell, TradeActivity, has no login panel of RootActivity's)
        if (loginFragment != null) loginFragment.onDataLoaded();
        // Runs in every mode, so any progress shown by the login attempt disappears.
        showProgress(null, false);
    }

    /**
     * Does nothing but save login state when no user is logged in. Otherwise it walks every layout
     * page of the root activity (reached through LoginManager.appConfig) into Layout2 and Cell
     * objects. It adds the pager position and the info bar's selections, writes the export as
     * LayoutDefault.xml in the user's layout folder, and saves the user's preferences.
     * saveLoginState runs in every case.
     */
    public final void saveLayoutDefault() {
        if (!StringUtils.isEmpty(state.loginId)) {
            String layoutDir = AppUtils.getLayoutsPath(state.loginId);
            int pageIndex = 0;
            if (!StringUtils.isEmpty(layoutDir)) {
                RootActivity activity = LoginManager.appConfig.rootActivity;
                ArrayList<Layout2> layouts = new ArrayList<>();
                for (Object item : activity.layouts) {
                    LayoutFragment page = (LayoutFragment) item;
                    Layout2 layout = null;
                    if (page != null) {
                        layout = new Layout2(page.layoutPos, page.getLayoutType());
                        ArrayList<Cell> cells = new ArrayList<>();
                        for (int index = 0; index < page.getPageCount(); index++) {
                            CellPagerFragment cellView = page.getCellPage(index);
                            if (cellView != null) {
                                Cell cell;
                                // A cell page with no current workspace yields no Cell and is left
                                // out of the layout.
                                if (cellView.currentPage() == null) {
                                    cell = null;
                                } else {
                                    WorkspaceFragment quote = cellView.currentPage();
                                    cell = new Cell(cellView.cellPos, cellView.cellType);
                                    if (quote != null) {
                                        // When the screen is permitted and not in pack-snap mode,
                                        // a pending list name is written back into the cell page.
                                        // A numeric name such as "123" becomes its cellIndex, and
                                        // any other name becomes its cellSymbol.
                                        if (cellView.appDelegate.marketPermissions.isEnabled(quote.mainType, quote.subType)
                                                && !cellView.appDelegate.marketPermissions.isPackSnap()
                                                && !StringUtils.isEmpty(quote.pendingListName)) {
                                            if (DataUtils.isNumeric(quote.pendingListName)) {
                                                cellView.cellIndex = quote.pendingListName;
                                            } else {
                                                cellView.cellSymbol = quote.pendingListName;
                                            }
                                        }
                                        cellView.pageType = quote.mainType;
                                        // The saved symbol falls back to the workspace's default
                                        // list when no pending list name is set.
                                        cell.symbol = StringUtils.isEmpty(quote.pendingListName) ? quote.defaultListName : quote.pendingListName;
                                        cell.cellIndex = cellView.cellIndex;
                                        cell.cellSymbol = cellView.cellSymbol;
                                        cell.screenType = quote.mainType;
                                        cell.subtype = quote.subType;
                                    }
                                }
                                if (cell != null) {
                                    cells.add(cell);
                                }
                            }
                        }
                        // Cells are keyed by their id; a negative id keeps a cell out of the map.
                        for (Cell cell : cells) {
                            int cellIndex = cell.id;
                            if (cellIndex >= 0) {
                                layout.cells.put(cellIndex, cell);
                            }
                        }
                    }
                    if (layout != null) {
                        layouts.add(layout);
                    }
                }
                QuoteViewRefs views = LoginManager.appConfig.rootActivity.views;
                if (views != null) {
                    ViewPager pager = (CustViewPager) views.layoutPager;
                    if (pager != null) {
                        pageIndex = pager.getCurrentItem();
                    }
                }
                BottomAreaFragment workspace = LoginManager.appConfig.rootActivity.bottomPanel;
                // Integer.MIN_VALUE stands for "no selection" in both infobar indexes when the
                // bottom panel or its info bar is absent.
                int selectedRow = Integer.MIN_VALUE;
                InfobarFragment content;
                int selectedColumn;
                if (workspace != null && (content = workspace.infobarFragment) != null) {
                    selectedColumn = content.leftSelectedIndex;
                } else {
                    selectedColumn = Integer.MIN_VALUE;
                }
                if (workspace != null) {
                    InfobarFragment workspaceContent = workspace.infobarFragment;
                    if (workspaceContent != null) {
                        selectedRow = workspaceContent.rightSelectedIndex;
                    }
                }
                // The XML is written only when the exporter reports success and produced non-empty
                // content, so a failed export leaves the previous file in place.
                String filePath = ArrayHelpers.concatTwo(layoutDir, "LayoutDefault.xml");
                XmlExporter export = new LayoutExport(layouts, pageIndex, selectedColumn, selectedRow);
                String xml = export.buildContent();
                if (export.mSuccess && !StringUtils.isEmpty(xml)) {
                    DataUtils.writeFile(filePath, xml);
                }
            }
            // Preferences are saved under the login id only inside the logged-in branch.
            loginManager.saveUserPref(state.loginId);
        }
        loginManager.saveLoginState();
    }

    /**
     * Called from onDataChanged with AppSettings.connMode. Only HK switches hosts. env is 1-based
     * and must not be 0, which throws. envIndex 1 and 2 select the two alternate host sets, and
     * any other index selects the default set. The second alternate set also blanks the news URL.
     * Every region then asks for a fresh server configuration.
     */
    public final void setServerEnvironment(int env) {
        if (settings.region == Region.HK) {
            if (env == 0) {
                throw new NullPointerException();
            }
            // environment values start at 1
            int envIndex = env - 1;
            String newsUrl = "ws.bisnews.com";
            String connHost;
            String quoteHost;
            String feedHost;
            if (envIndex != 1) {
                if (envIndex != 2) {
                    connHost = "mtrade.trading.example";
                    quoteHost = "mstream.trading.example";
                    feedHost = "m.trading.example";
                } else {
                    connHost = "192.168.240.97";
                    quoteHost = "192.168.220.188";
                    feedHost = "192.168.220.223";
                    newsUrl = "";
                }
            } else {
                connHost = "alpha.mtrade.trading.example";
                quoteHost = "stream.alpha.trading.example";
                feedHost = "www.alpha.trading.example";
            }

            // The feed host field receives the connection host, not feedHost, which goes to
            // alternateHost. useHostSetting applies the new values.
            ServerUrls urls = serverUrls;
            urls.defaultHost = quoteHost;
            urls.alternateHost = feedHost;
            urls.primaryHost = connHost;
            urls.newsUrl = newsUrl;
            urls.feedHost = connHost;
            urls.useHostSetting();
        }

        // request fresh app config
        requestServerConfig(true);
    }

    /**
     * Info and TR configs must both be connected. HK also requires RIC mapping, spread table and
     * pMetrics, combined with non-short-circuit &, plus the velnoTor status as its region check.
     * VN requires only the STS status. Other regions return the base result. For example, HK with
     * everything connected but velnoTor gives false.
     */
    public final boolean isInfoConnected() {
        TradeSettings s = state;
        boolean isConn = s.infoStatus == ConnectionState.Connected
                && s.trStatus == ConnectionState.Connected;
        boolean isRegionOk = false;
        if (settings.region == Region.HK) {
            TradeSettings hk = state;
            isConn = isConn & hk.ricMappingStatus == ConnectionState.Connected
                    & hk.spreadTableStatus == ConnectionState.Connected
                    & hk.pMetricsStatus == ConnectionState.Connected;
            if (hk.velnoTorStatus == ConnectionState.Connected) {
                isRegionOk = true;
            }
        } else if (settings.region == Region.VN) {
            if (state.stsStatus == ConnectionState.Connected) {
                isRegionOk = true;
            }
        } else {
            return isConn;
        }
        isConn &= isRegionOk;
        return isConn;
    }

    /**
     * Non-VN regions are never blocked by this check. VN needs the watchlist profile and all three
     * index configurations connected.
     */
    public final boolean isVnConnected() {
        if (settings.region != Region.VN) {
            return true;
        }
        TradeSettings s = state;
        return s.wlProfileStatus == ConnectionState.Connected
                && s.indexStatus == ConnectionState.Connected
                && s.vn30IndexStatus == ConnectionState.Connected
                && s.hnx30IndexStatus == ConnectionState.Connected;
    }

    /**
     * Off the trade screen (dataMode 3) trade is always ready. In HK the trade config is needed
     * only once a broker is chosen, in VN it is always needed, and other regions pass. In HK trade
     * mode the broker list must be connected too. Example: HK trade mode, no broker chosen, broker
     * list still connecting gives false.
     */
    public final boolean isTradeReady() {
        AppSettings e = settings;
        if (e.dataMode != 3) {
            return true;
        }
        boolean isReady;
        if (e.region == Region.HK) {
            isReady = StringUtils.isEmpty(state.currBrokerId) || state.tradeStatus == ConnectionState.Connected;
        } else if (e.region == Region.VN) {
            isReady = state.tradeStatus == ConnectionState.Connected;
        } else {
            isReady = true;
        }
        return marketPermissions.isHkTradeMode()
                ? isReady & state.brokerListStatus == ConnectionState.Connected
                : isReady;
    }

    /**
     * On the trade screen the info login alone is not enough: without the trade request connected,
     * the app forces a logout through AppDelegateRunTask mode 0. Otherwise the phone shell only
     * builds its enabled keys. RootActivity at the login step first hands LayoutLoadTask to the UI
     * thread, and only then posts the runnable that sets appMode 3 and brings up the logged-in
     * panels.
     */
    public final void proceedAfterLogin() {
        dataCache.refreshStocks(true);
        AppSettings e = settings;
        boolean canProceed = !(e.dataMode == 3 && state.stockStatus != ConnectionState.Connected);
        if (canProceed && rootActivity == null) {
            // the phone shell (TradeActivity) has no workspace to build: its screens follow the info stream
            marketPermissions.buildEnabledKeys();
        } else if (canProceed) {
            if (e.appMode == 2) {
                rootActivity.autoHideTabs = true;
                AppUtils.runOnUiThread(new LayoutLoadTask(this, 0), currentActivity);
            }
            AppUtils.runOnUiThread(() -> {
                // Logged in (appMode 3): the login screen's dialogs close and the panels show.
                settings.appMode = 3;
                // the screens enabled for the logged-in user, and the login panel gives way
                marketPermissions.buildEnabledKeys();
                rootActivity.buildSideAreas();
                if (rootActivity.views.loginFrame != null) ((View) rootActivity.views.loginFrame).setVisibility(View.GONE);
                loginFragment.dismissDialogs(false);
                rootActivity.updateDrawerTitle();
                rootActivity.updateDrawerState();
                // the views of the logged-in session start: the info bar and the layout's pages
                // subscribe their quotes, the tabs stop hiding and the login's progress goes
                new app.g2ff.TaskRunnable(this, 1).run();
                rootActivity.refreshPanelIfLogged();
            }, currentActivity);
        } else {
            AppUtils.runInBackground(new AppDelegateRunTask(this, 0), Integer.MIN_VALUE);
            AppLog.warn("AppDelegate", "Force logout as Trade is not login success but info OK");
        }
    }

    @Override
    public void setOrientation(int orientation) {
        final Activity a = currentActivity;
        // Ignored when no activity is current.
        if (null == a) {
            return;
        }
        a.setRequestedOrientation(orientation);
    }

    /**
     * Called for connection-status keys from onDataChanged and onActivityStarted. When logged in,
     * the reconnect progress follows upcomStatus, which the log below labels "Info". On the trade
     * screen or phone shell, and only with stockStatus connected, each stream in trouble is marked
     * Connecting (dispatched if changed). A retry task is then scheduled (refresh + 1) × 1000 ms
     * later, so stockRefresh 4 waits 5000 ms.
     */
    public final void onConnectionStatusChanged(final AppDataKey key) {
        if (settings.appMode == 3) {
            boolean shouldBusy = state.upcomStatus != ConnectionState.Connected;
            showProgress(shouldBusy ? AppUtils.getStringRes(StringResIds.LBL_PROCESS_RECONN) : null, shouldBusy);
        }

        // In this log, upcomStatus is labelled Info, stockStatus Trade, hoseStatus TStream and
        // futuresStatus G2FF.
        String strInfo = state.upcomStatus == ConnectionState.Connected ? "Info" : "";
        String strTrade = state.stockStatus == ConnectionState.Connected ? "Trade" : "";
        String strTStream = state.hoseStatus == ConnectionState.Connected ? "TStream" : "";
        String strG2FF = state.futuresStatus == ConnectionState.Connected ? "G2FF" : "";

        AppLog.debug("AppDelegate",
                "Conn: (%s) |%s|%s|%s|%s|",
                key.toString(), strTrade, strTStream, strInfo, strG2FF);

        if (settings.dataMode == 3 || currentActivity instanceof app.display2.TradeActivity) {
            if (state.stockStatus == ConnectionState.Connected) {

                // The info stream is re-checked on trade-request or info status changes. Its flag
                // is true unless at the login step, which decides whether an ended stream counts
                // as finished.
                if (key == AppDataKey.TradeReqStatus || key == AppDataKey.InfoConnStatus)
                    scheduleInfoReconnect(settings.appMode != 2);

                // CCOG rides on the info stream (etfStatus), so it is retried only while that
                // stream is connected, and only from the Disconnected state.
                if (marketPermissions.isFullService()) {
                    if (state.upcomStatus == ConnectionState.Connected
                            && (key == AppDataKey.TradeReqStatus
                            || key == AppDataKey.InfoConnStatus
                            || key == AppDataKey.CCOGInfoConnStatus)) {
                        ConnectionState ccogState = state.etfStatus;
                        if (ccogState == ConnectionState.Disconnected) {
                            if (ccogState != ConnectionState.Connecting) {
                                state.etfStatus = ConnectionState.Connecting;
                                state.dispatch(AppDataKey.CCOGInfoConnStatus);
                            }
                            AppLog.debug("AppDelegate", "CCOG Info Stream [Connecting] delay=" + state.etfRefresh);
                            AppUtils.runInBackground(new ViewStateTask(this, true, 0), (state.etfRefresh + 1) * 1000);
                        }
                    }
                }

                if (key == AppDataKey.TradeReqStatus
                        || key == AppDataKey.TradeConnStatus) {
                    // At the login step (appMode 2), an ended trade stream is retried as well. At
                    // other times only a Disconnected stream is retried and End is left alone.
                    boolean shouldPing = settings.appMode != 2;
                    ConnectionState tradeStream = state.hoseStatus;
                    if (tradeStream == ConnectionState.Disconnected
                            || !shouldPing && tradeStream == ConnectionState.End) {
                        if (tradeStream != ConnectionState.Connecting) {
                            state.hoseStatus = ConnectionState.Connecting;
                            state.dispatch(AppDataKey.TradeConnStatus);
                        }
                        AppLog.debug("AppDelegate", "Trade Stream [Connecting] delay=" + state.stockRefresh);
                        AppUtils.runInBackground(new StreamRetryTask(this, 0), (state.stockRefresh + 1) * 1000);
                    }
                }

                // the workspace (dataMode 3) links its futures login; the phone shell logs it in from its derivatives login
                if (marketPermissions.allowFutures && settings.dataMode == 3
                        && (key == AppDataKey.TradeReqStatus
                        || key == AppDataKey.G2FFConnStatus)) {

                    // Same rule for the futures stream, which is retried after (futuresRefresh +
                    // 1) seconds.
                    boolean shouldPing = settings.appMode != 2;
                    ConnectionState g2ffStream = state.futuresStatus;
                    if (g2ffStream == ConnectionState.Disconnected
                            || !shouldPing && g2ffStream == ConnectionState.End) {
                        if (g2ffStream != ConnectionState.Connecting) {
                            state.futuresStatus = ConnectionState.Connecting;
                            state.dispatch(AppDataKey.G2FFConnStatus);
                        }
                        AppLog.debug("AppDelegate", "G2FF [Connecting] delay=" + state.futuresRefresh);
                        AppUtils.runInBackground(new ConnectTask(this, 0), (state.futuresRefresh + 1) * 1000);
                    }
                }
            }
        } else if (settings.appMode == 3 && key == AppDataKey.InfoConnStatus) {
            scheduleInfoReconnect(true);
        }
    }

    /**
     * flag true retries only a Disconnected info stream; false also retries one in End. The status
     * is moved to Connecting (dispatched if changed), and ControlStateTask runs (upcomRefresh + 1)
     * × 1000 ms later, for example 3000 ms when upcomRefresh is 2.
     */
    public final void scheduleInfoReconnect(boolean flag) {
        TradeSettings s = state;
        ConnectionState infoState = s.upcomStatus;
        if (infoState == ConnectionState.Disconnected
                || !flag && infoState == ConnectionState.End) {
            if (infoState != ConnectionState.Connecting) {
                s.upcomStatus = ConnectionState.Connecting;
                s.dispatch(AppDataKey.InfoConnStatus);
            }
            AppLog.debug("AppDelegate", "Info Stream [Connecting] delay=" + state.upcomRefresh);
            AppUtils.runInBackground(new ControlStateTask(this, flag, 0), (state.upcomRefresh + 1) * 1000);
        }
    }

    /**
     * Counts one failure when the key's own status is Disconnected. HK and VN map different key
     * positions to their statuses, and other regions never count. On the tenth failure the count
     * is bumped to 11, so the error dialog and progress hiding happen exactly once. The result is
     * true from then on. Example: count 9 plus a failure gives 10, then the dialog, then 11, and
     * true is returned.
     */
    public final boolean isConfigRetryExceeded(AppDataKey key) {
        ConnectionState failed = ConnectionState.Disconnected;
        // keys are matched by their position in AppDataKey
        if (settings.region == Region.HK) {
            boolean isTradeScreen = settings.dataMode == 3;
            switch (key.ordinal()) {
                case 30:
                    if (state.infoStatus == failed) configRetryCount++;
                    break;
                case 33:
                    // HK counts a trade-config failure only on the trade screen with a broker
                    // chosen, matching isTradeReady.
                    if (isTradeScreen && !StringUtils.isEmpty(state.currBrokerId)
                            && state.tradeStatus == failed) configRetryCount++;
                    break;
                case 35:
                    if (state.trStatus == failed) configRetryCount++;
                    break;
                case 36:
                    if (state.ricMappingStatus == failed) configRetryCount++;
                    break;
                case 37:
                    if (state.spreadTableStatus == failed) configRetryCount++;
                    break;
                case 38:
                    if (state.velnoTorStatus == failed) configRetryCount++;
                    break;
                case 39:
                    if (state.pMetricsStatus == failed) configRetryCount++;
                    break;
                case 43:
                    // The broker list counts only in HK trade mode, again as isTradeReady
                    // requires.
                    if (marketPermissions.isHkTradeMode() && state.brokerListStatus == failed) configRetryCount++;
                    break;
                default:
                    break;
            }
        } else if (settings.region == Region.VN) {
            boolean isTradeScreen = settings.dataMode == 3;
            switch (key.ordinal()) {
                case 30:
                    if (state.infoStatus == failed) configRetryCount++;
                    break;
                case 33:
                    if (isTradeScreen && state.tradeStatus == failed) configRetryCount++;
                    break;
                case 34:
                    if (state.stsStatus == failed) configRetryCount++;
                    break;
                case 35:
                    if (state.trStatus == failed) configRetryCount++;
                    break;
                case 50:
                    if (state.wlProfileStatus == failed) configRetryCount++;
                    break;
                case 51:
                    if (state.indexStatus == failed) configRetryCount++;
                    break;
                case 53:
                    if (state.vn30IndexStatus == failed) configRetryCount++;
                    break;
                case 54:
                    if (state.hnx30IndexStatus == failed) configRetryCount++;
                    break;
                default:
                    break;
            }
        }
        if (configRetryCount == 10) {
            configRetryCount++;
            DialogHelper.showMessage("", AppUtils.getStringRes(StringResIds.MSG_SERVER_CONFIG_ERROR));
            showProgress(null, false);
        }
        return configRetryCount > 10;
    }

    /**
     * Online, the network manager refreshes the configuration. Offline, a dialog joins the
     * config-error, no-internet and retry texts, for example "error\r\n(no internet)\r\nretry?",
     * and its button goes to DialogClickListener2 mode 0.
     */
    public final void requestServerConfig(boolean isFirstRequest) {
        if (settings.connected) {
            networkManager.refreshConfig(isFirstRequest);
        } else {
            String msg = String.format(Locale.US, "%s\r\n(%s)\r\n%s?",
                    AppUtils.getStringRes(StringResIds.MSG_SERVER_CONFIG_ERROR),
                    AppUtils.getStringRes(StringResIds.MSG_NO_INTERNET),
                    AppUtils.getStringRes(StringResIds.LBL_RETRY));

            DialogClickListener2 retryClick = new DialogClickListener2(this, 0);
            DialogHelper.showSimpleDialog("", DialogHelper.formatMessage("", msg), retryClick);
        }
    }

    /**
     * No-op without a root activity, so the phone shell gets no indicator. Hiding always sends an
     * empty text. Showing with no message also sends "". The dialog change is posted to the
     * activity's UI thread while holding the activity's lock.
     */
    public final void showProgress(String message, boolean show) {
        RootActivity activity = rootActivity;
        if (activity == null) {
            return;
        }
        synchronized (activity) {
            String text = !show || StringUtils.isEmpty(message) ? "" : message;
            activity.runOnUiThread(new LoadingDialogTask(activity, text, show));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The base class handles the activity first; everything below only reads its result.
        super.onActivityCreated(activity, savedInstanceState);

        if (activity instanceof app.display2.TradeActivity) {
            // the phone shell's trade session: the delegate follows it and keeps its trade stream up (onConnectionStatusChanged)
            state.register(this, AppDataKey.TradeReqStatus);
            state.register(this, AppDataKey.TradeConnStatus);
            // and its info stream, which the trade login starts as the workspace's login does (the
            // shell is at the login step, appMode 2: the info login takes the user's password)
            state.register(this, AppDataKey.InfoConnStatus);
            // on the phone's screen (dataMode 2, where RootActivity's is 3)
            if (settings.appMode == 1) {
                settings.appMode = 2;
                settings.dataMode = 2;
            }
        }
        // Any activity other than the root one stops here, so the phone shell never reaches the
        // root's login setup.
        if (null == rootActivity || activity != rootActivity) {
            return;
        }
        // RootActivity shows the trade service's login panel: the program is at the login step
        // (appMode 2, which the first login's steps and LayoutLoadTask wait for) on the trade
        // screen (dataMode 3: trade login first, then the info login)
        if (settings.appMode == 1) {
            settings.appMode = 2;
            settings.dataMode = 3;
            // from here the delegate follows the configuration and connection statuses
            // (onDataChanged: onConnectionStatusChanged drives the logins and reconnects)
            state.registerAll(this, getBackgroundKeys());
            // the brokers the trade login needs in HK (isTradeReady); their arrival (OK_Brokerlist)
            // picks the broker and asks for its trade configuration
            networkManager.loadBrokerList(true);
        }

        // At the login step, a saved password with a saved id logs in automatically, fed through
        // onUserChanged exactly as a typed login would be. getAuthKey() and
        // getNotificationSuffix() supply that id and password here. onDataChanged repeats this in
        // HK once the configurations arrive.
        if (settings.appMode == 2) {
            // what the device keeps of the last login (saveLoginState), once one was saved
            if (LoginManager.prefs.contains("LastLoginID")) loginManager.restoreSession();
            String loginId = state.getAuthKey();
            String savedPassword = state.getNotificationSuffix();
            if (state.rememberPassword && !StringUtils.isEmpty(loginId) && !StringUtils.isEmpty(savedPassword)) {
                UserPref pref = new UserPref(loginId);
                pref.loginPassword = savedPassword;
                pref.rememberLoginId = state.rememberLoginId;
                pref.autoLogin = state.autoLogin;
                pref.rememberPassword = state.rememberPassword;
                onUserChanged(loginFragment, pref);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (null == rootActivity || activity != rootActivity) {
            return;
        }

        // Root activity only. Ordinal 1 dismisses the login dialogs (passing inBackground) and
        // hides the progress unless in the background. Ordinal 2 closes popovers, saves the layout
        // and stamps the session time that onActivityStarted compares against.
        switch (IntEnums.ordinal(settings.appMode)) {
            case 1: {
                loginFragment.dismissDialogs(inBackground);
                if (!inBackground) {
                    showProgress(null, false);
                }
                break;
            }
            case 2: {
                rootActivity.closePopovers(false, false);
                saveLayoutDefault();
                settings.setSessionTime(CompatUtils.currentDate());
                break;
            }
        }
        AppLog.debug("AppDelegate", "Resign Active");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        // Resuming only logs, and only for the root activity.
        if (null == rootActivity || activity != rootActivity) {
            return;
        }
        AppLog.debug("AppDelegate", "Become Active");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        if (null == rootActivity || activity != rootActivity) {
            return;
        }

        if (null == eventTimer) {
            eventTimer = new Timer("TimerEvent_Second");
            AppTimerTask timerTask = new AppTimerTask(this, null);
            eventTimer.schedule(timerTask, 0L, 1000L);
        }

        // Ordinal 1, when not in the background, posts ViewUpdateTask to the main looper one
        // second later. Ordinal 2 on the trade screen marks the trade request Connected
        // (dispatched if changed). It then calls onConnectionStatusChanged, whose trade branch
        // runs only when stockStatus is connected, so disconnected streams get reconnect tasks.
        switch (IntEnums.ordinal(settings.appMode)) {
            case 1: {
                if (!inBackground) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ViewUpdateTask(this, 0), 1000L);
                }
                break;
            }
            case 2: {
                if (settings.dataMode == 3) {
                    if (state.stockStatus != ConnectionState.Connected) {
                        state.stockStatus = ConnectionState.Connected;
                        state.dispatch(AppDataKey.TradeReqStatus);
                    }

                    onConnectionStatusChanged(AppDataKey.TradeConnStatus);
                }

                onConnectionStatusChanged(AppDataKey.InfoConnStatus);

                // Before initialization, a cached request is dropped when the last sync predates
                // the session time stamped on pause. For example, lastSyncTime 1000 ms against a
                // session time of 5000 ms clears it. An epoch session time compares against
                // Long.MIN_VALUE, so nothing is dropped. The session time is then cleared.
                if (!initialized) {
                    long lastSyncTime = state.lastSyncTime;
                    if (lastSyncTime >= 0L) {
                        AppSettings e = settings;
                        if (lastSyncTime < (CompatUtils.isEpoch(e.sessionTime) ? Long.MIN_VALUE
                                : CompatUtils.toMillis(e.sessionTime))) {
                            state.cachedRequest = null;
                        }
                    }
                }
                settings.setSessionTime(null);
                break;
            }
        }

        AppLog.info("AppDelegate", ">> entered Foreground");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);

        if (null == rootActivity || activity != rootActivity) {
            return;
        }

        // The one-second timer stops with the root activity and is recreated on the next start.
        if (null != eventTimer) {
            eventTimer.cancel();
            eventTimer = null;
        }

        lastBackgroundTime = CompatUtils.currentDate();

        // Unless background mode was set on purpose, the trade request is marked Disconnected (the
        // counterpart of onActivityStarted). The background toggle task then runs with mode 0.
        if (!inBackground) {
            if (settings.dataMode == 3) {
                if (state.stockStatus != ConnectionState.Disconnected) {
                    state.stockStatus = ConnectionState.Disconnected;
                    state.dispatch(AppDataKey.TradeReqStatus);
                }
            }
            AppUtils.runInBackground(new AppDelegateToggleTask(this, 0), Integer.MIN_VALUE);
        }
        AppLog.info("AppDelegate", ">> entered Background");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored after the base class is created, for use by code that
        // has no activity.
        appContext = getApplicationContext();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLoginState(LoginFragment fragment, boolean isSuccess) {
        // Only a failure is handled: the login screen is refreshed and the progress hidden.
        if (!isSuccess) {
            if (loginFragment != null) {
                loginFragment.onDataLoaded();
            }
            showProgress(null, false);
        }
    }

    @Override
    public void onLogout(LoginFragment fragment) {
        // Online, the broker list is reloaded from the server; offline, only a no-internet message
        // appears.
        if (settings.connected) {
            networkManager.loadBrokerList(true);
        } else {
            DialogHelper.showMessage("", AppUtils.getStringRes(StringResIds.MSG_NO_INTERNET));
        }
    }

    @Override
    public void onSessionState(LoginFragment fragment, boolean displayBusy) {
        // On true, the trade flag is cleared, then the login goes on, except for a level-3 user
        // without a password set, who gets the change-password screen first. On false,
        // AppDelegateRunTask mode 1 runs in the background and the login screen's progress is
        // ended.
        if (displayBusy) {
            state.clearTradeFlag(false);
            if (!marketPermissions.isLevel3() || state.isSetPassword) {
                loginManager.saveUserPref(state.loginId);
                proceedAfterLogin();
            } else if (null != loginFragment) {
                loginFragment.showChangePassword();
            }
        } else {
            AppUtils.runInBackground(new AppDelegateRunTask(this, 1), Integer.MIN_VALUE);
            if (null != loginFragment) {
                loginFragment.onDataLoaded();
            }
            showProgress(null, false);
        }
    }

    @Override
    public void onDataUpdated(LoginFragment fragment, BrokerEntry broker) {
        // A broker choice asks for that broker's trade configuration when online.
        if (settings.connected) {
            networkManager.requestTradeConfig(true);
        } else {
            DialogHelper.showMessage("", AppUtils.getStringRes(StringResIds.MSG_NO_INTERNET));
        }
    }

    @Override
    public void onNetworkState(LoginFragment fragment, boolean isSuccess) {
        // Follows the change-password screen. Its dialog is released back to the panel factory and
        // unlinked, so a later login opens a new one. Success continues the login. Failure runs
        // LayoutLoadTask mode 1 and says the password was not changed.
        LoginFragment login = loginFragment;
        login.dismissDialogs(false);
        ChangePasswordFragment changePassword = login.passwordDialog;
        if (changePassword != null) {
            login.app.panelFactory.releasePanel(changePassword);
            login.passwordDialog.host2 = null;
            login.passwordDialog = null;
        }

        if (isSuccess) {
            proceedAfterLogin();
        } else {
            AppUtils.runInBackground(new LayoutLoadTask(this, 1), Integer.MIN_VALUE);
            showProgress(null, false);
            DialogHelper.showSimpleDialog("", AppUtils.getStringRes(StringResIds.MSG_USER_NOT_CHGPW), null);
        }
    }

    @Override
    public void setInBackground(boolean isBackground) {
        // The field changes only when the value differs.
        if (inBackground != isBackground) {
            inBackground = isBackground;
        }
    }

    @Override
    public void onUserChanged(LoginFragment fragment, UserPref pref) {
        // Events from any fragment other than the current login fragment are ignored.
        if (null != fragment && fragment == loginFragment) {
            if (settings.connected) {

                boolean tradeReady = isTradeReady();
                boolean infoReady = isInfoConnected();
                boolean vnReady = isVnConnected();
                // The login starts only when info, trade and VN configurations are all present.
                // Otherwise the message below appears and only the missing parts are fetched
                // again. Example: info ready but VN and trade not gives requestFutureConfig and
                // requestTradeConfig.
                if (infoReady && tradeReady && vnReady) {
                    AppLog.info("AppDelegate", ">> user Login");

                    // The user's saved preferences are loaded before the typed values below
                    // overwrite the credentials in state.
                    loginManager.loadUserPref(pref.loginId);

                    TradeSettings s = state;
                    String loginId = s.loginId = pref.loginId;
                    s.loginPassword = pref.loginPassword;
                    s.extraId = pref.extraId;
                    // userName is the login id with AppUtils.appendSuffix applied.
                    s.userName = AppUtils.appendSuffix(loginId);
                    // the info login (ControlStateTask) takes the user with the broker's info
                    // suffix and the password; the trade session's user and its working password
                    // are the same login's, as TradeActivity.onUserChanged hands them on
                    s.serverName = s.userName;
                    s.loginUserId = loginId;
                    s.password = pref.loginPassword;
                    // the OTP typed in the OTP screen (LoginFragment.onCredentials), sent with the trade login
                    s.otpToken = pref.server;
                    boolean savePassword = s.rememberPassword = pref.rememberPassword;
                    s.rememberLoginId = pref.rememberLoginId;
                    // Remembering the password implies auto-login: rememberPassword true with
                    // autoLogin false still stores true.
                    s.autoLogin = savePassword || pref.autoLogin;
                    if (settings.region == Region.VN) {
                        s.trialFlag = pref.trialFlag;
                    }
                    showProgress(AppUtils.getStringRes(StringResIds.LBL_PROCESS_LOGIN), true);
                    // ConnectTask mode 1 runs the login in the background while the login progress
                    // shows.
                    AppUtils.runInBackground(new ConnectTask(this, 1), Integer.MIN_VALUE);
                } else {
                    // require a fresh request here
                    String serverError = AppUtils.getStringRes(StringResIds.MSG_SERVER_CONFIG_MISSING);
                    String downloadMsg = AppUtils.getStringRes(StringResIds.LBL_DOWNLOADING_CONFIG);
                    DialogHelper.showMessage("", String.format(Locale.US, "%s\r\n%s", serverError, downloadMsg));

                    // A missing info configuration restarts the retry count before asking again,
                    // so isConfigRetryExceeded allows a full new round.
                    if (!infoReady) {
                        configRetryCount = 0;
                        requestServerConfig(false);
                    } else if (!vnReady) {
                        networkManager.requestFutureConfig(false);
                    }
                    if (!tradeReady) {
                        networkManager.requestTradeConfig(true);
                    }
                }
            } else {
                DialogHelper.showMessage("", AppUtils.getStringRes(StringResIds.MSG_NO_INTERNET));
            }
        }
    }

    @Override
    public void onVisibility(LoginFragment fragment, boolean show) { }

    @Override
    public void onAccountLoaded(LoginFragment fragment, ScreenType2 action, Message item) { }

    @Override
    public void onDataChanged(ObserverRegistry target, AppDataKey changeKey) {
        // The base class sees the change first.
        super.onDataChanged(target, changeKey);

        if (target instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) target;
            // AppSettings key position 3 switches the server environment to the current connection
            // mode.
            if (changeKey.ordinal() == 3) {
                setServerEnvironment(appSettings.connMode);
            }
        } else if (target instanceof TradeSettings) {
            // keys are matched by their position in AppDataKey
            switch (changeKey.ordinal()) {
                case 23:
                case 24:
                case 25:
                case 27:
                case 29: {
                    onConnectionStatusChanged(changeKey);
                    break;
                }
                // Configuration-status keys. Every arrival re-runs the completeness check, so each
                // late or failed download triggers a new request until everything is connected or
                // the retry limit is passed.
                case 30:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 43:
                case 44:
                case 45:
                case 47:
                case 48:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54: {
                    ConnectionState success = ConnectionState.Connected;
                    TradeSettings set = state;
                    // VN builds the progress log, with configCount 7 on the trade screen and 6
                    // otherwise, shown only in the log. It then counts the key through
                    // isConfigRetryExceeded. Below the limit, missing trade or info configs ask
                    // for the server config again, and missing VN configs ask for the future
                    // config; each returns with the progress still up. Once complete, or over the
                    // limit, the progress hides.
                    if (settings.region == Region.VN) {
                        boolean isScreenOk = set.tradeStatus == success;
                        boolean isInfoOk = set.infoStatus == success;
                        boolean isDefTempOk = set.stsStatus == success;
                        boolean isTROk = set.trStatus == success;
                        boolean isIndexOk = set.indexStatus == success;
                        boolean isVN30Ok = set.vn30IndexStatus == success;
                        boolean isHNX30Ok = set.hnx30IndexStatus == success;
                        boolean isFutureOk = set.futuresStatus == success;
                        boolean isWLOk = set.wlProfileStatus == success;

                        boolean isVnReady = isVnConnected();
                        boolean isInfo = isTradeReady() && isInfoConnected();
                        AppLog.debug("AppDelegate", "Start - " + changeKey.toString());
                        int configCount = settings.dataMode == 3 ? 7 : 6;
                        String displayText = String.format(Locale.US,
                                "Done Download Configs[%d]: %s | %s | %s | %s | %s | %s | %s | %s | %s",
                                Integer.valueOf(configCount),
                                !isScreenOk ? "" : "Trade",
                                !isInfoOk ? "" : "Info",
                                !isDefTempOk ? "" : "DefTemp",
                                !isTROk ? "" : "TR",
                                !isIndexOk ? "" : "Index",
                                !isVN30Ok ? "" : "VN30",
                                !isHNX30Ok ? "" : "HNX30",
                                !isFutureOk ? "" : "Future",
                                !isWLOk ? "" : "WL");

                        AppLog.debug("AppDelegate", displayText);

                        if (!isConfigRetryExceeded(changeKey)) {
                            if (!isInfo) {
                                AppLog.debug("AppDelegate", "Retry requestSrvConfig");
                                requestServerConfig(false);
                                return;
                            }
                            if (!isVnReady) {
                                networkManager.requestFutureConfig(false);
                                return;
                            }
                            AppLog.debug("AppDelegate", "Download Configs Done");
                            configRetryCount = 0;
                        } else {
                            AppLog.debug("AppDelegate", String.format(Locale.US, "Cannot download Configs: %s", changeKey.toString()));
                        }

                        showProgress(null, false);
                    } else if (settings.region == Region.HK) {
                        boolean isInfoOk = set.infoStatus == success;
                        boolean isRicMapOk = set.ricMappingStatus == success;
                        boolean isSpreadOk = set.spreadTableStatus == success;
                        boolean isICOk = set.velnoTorStatus == success;
                        boolean isPMetricsOk = set.pMetricsStatus == success;
                        boolean isTROk = set.trStatus == success;
                        boolean isScreenOk = set.tradeStatus == success;
                        boolean isBkListOk = set.brokerListStatus == success;
                        boolean isBkNameOk = set.brokerNameStatus == success;
                        boolean isNewsOk = set.newsStatus == success;
                        boolean isInfo = isTradeReady() && isInfoConnected();
                        AppLog.debug("AppDelegate", "Start - " + changeKey.toString());
                        String displayText = String.format(Locale.US,
                                "Done Download Configs: %s | %s | %s | %s | %s | %s | %s | %s | %s | %s",
                                !isInfoOk ? "" : "Info",
                                !isRicMapOk ? "" : "RicMap",
                                !isSpreadOk ? "" : "SpreadTable",
                                !isICOk ? "" : "IC",
                                !isPMetricsOk ? "" : "PMetrics",
                                !isTROk ? "" : "TR",
                                !isScreenOk ? "" : "Trade",
                                !isBkListOk ? "" : "BKList",
                                !isBkNameOk ? "" : "BKName",
                                !isNewsOk ? "" : "News");

                        AppLog.debug("AppDelegate", displayText);

                        if (!isConfigRetryExceeded(changeKey)) {
                            if (!isInfo) {
                                AppLog.debug("AppDelegate", "Retry requestSrvConfig");
                                requestServerConfig(false);
                                return;
                            }
                            AppLog.debug("AppDelegate", "Download Configs Done");
                            configRetryCount = 0;
                            showProgress(null, false);

                            if (settings.appMode == 2) {
                                String loginId = state.getAuthKey();
                                String savedPassword = state.getNotificationSuffix();
                                if (state.rememberPassword && !StringUtils.isEmpty(loginId) && !StringUtils.isEmpty(savedPassword)) {
                                    UserPref pref = new UserPref(loginId);
                                    pref.loginPassword = savedPassword;
                                    pref.rememberLoginId = state.rememberLoginId;
                                    pref.autoLogin = state.autoLogin;
                                    pref.rememberPassword = state.rememberPassword;
                                    onUserChanged(loginFragment, pref);
                                }
                            }
                            return;
                        }
                        AppLog.debug("AppDelegate", String.format(Locale.US, "Cannot download Configs: %s", changeKey.toString()));
                        showProgress(null, false);
                    }
                    break;
                }
                case 89:
                case 90:
                case 91:
                case 92:
                case 93: {
                    // These keys save the login state, but only while logged in.
                    if (settings.appMode == 3) {
                        loginManager.saveLoginState();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onResult(LoginResult result, String userMsg, String errMsg) {
        Region hk = Region.HK;
        AppDataKey brokerListKey = AppDataKey.CfgBrokerlistStatus;
        ConnectionState connected = ConnectionState.Connected;

        // Null or empty messages become "", so the dialogs and formats below always receive a
        // string.
        String msg = StringUtils.isEmpty(userMsg) ? "" : userMsg;
        String errorDetail = StringUtils.isEmpty(errMsg) ? "" : errMsg;
        String webUrl = null;
        boolean shouldLogout = false;

        // results are matched by their position in LoginResult
        switch (result.ordinal()) {
            // These results need no action here.
            case 1:
            case 3:
            case 28:
            case 42:
                break;
            case 16:
                // a refused derivatives login: the phone shell's derivatives login screen tells of it
                if (activeController != null && activeController.g2ffConnection != null && activeController.g2ffConnection.isResumed()) {
                    activeController.g2ffConnection.onLoginResult(msg, errorDetail);
                }
                break;
            case 5: {
                AppLog.info("AppDelegate", "login success! (Server : %s )", state.serverName);
                AppLog.info("AppDelegate", "Broker ID : %s", state.currBrokerId);
                boolean isHK = settings.region == hk;
                boolean shouldProceed;
                // At the login step a success creates the user's data and layout folders. It also
                // remembers the id (login id on the trade screen, user name otherwise) and
                // password and saves the login state. The login then continues unless an HK
                // prompt, a forced password change or a level-3 first-password change must come
                // first.
                if (settings.appMode == 2) {
                    String dataDir = AppUtils.getBasePath(state.loginId);
                    String layoutDir = AppUtils.getLayoutsPath(state.loginId);
                    if (!StringUtils.isEmpty(dataDir)) {
                        DataUtils.makeDirs(dataDir);
                    }
                    if (!StringUtils.isEmpty(layoutDir)) {
                        DataUtils.makeDirs(layoutDir);
                    }
                    TradeSettings s = state;
                    s.lastLoginId = settings.dataMode == 3 ? s.loginId : s.userName;
                    s.savedPassword = s.loginPassword;
                    loginManager.saveLoginState();
                    if (loginFragment != null)
                    loginFragment.onDataLoaded();
                    if (isHK) {
                        loginManager.loadUserPref(state.loginId);
                        if (state.needLoginPrompt || state.needFuturesLoginPrompt) {
                            LoginFragment fragment = loginFragment;
                            // The prompt dialog is created once per login fragment and reused, and
                            // is shown on the UI thread only if not already added.
                            if (fragment.progressDialog == null) {
                                (fragment.progressDialog = new AlbeTiaDialog()).listener = fragment;
                            }
                            // Shows the HK login prompt unless it is already up.
                            AppUtils.runOnUiThread(() -> {
                                if (!fragment.progressDialog.isAdded() && fragment.fragmentManager != null) {
                                    fragment.progressDialog.show(fragment.fragmentManager, "hkLoginVC");
                                }
                            }, fragment.activity);
                            shouldProceed = false;
                        } else {
                            shouldProceed = true;
                        }
                    } else {
                        shouldProceed = true;
                    }
                    // A trade login whose password must be changed first goes on from the change
                    // screen (OK_ForceChgPasswd), not from here.
                    if (state.stockStatus == ConnectionState.ForceChgPW) {
                        shouldProceed = false;
                    }
                    if (shouldProceed && marketPermissions.isLevel3()) {
                        if (state.stockStatus == connected && !state.isSetPassword) {
                            loginFragment.showChangePassword();
                            shouldProceed = false;
                        }
                    }
                } else {
                    shouldProceed = true;
                }
                if (isHK) {
                    // HK stock pad length: 7 digits for delayed-only access, 6 for real-time, 5
                    // otherwise.
                    int maxLength = (marketPermissions.isDelayedOnly() || marketPermissions.isSzDelayedOnly()) ? 7
                            : (marketPermissions.isRealtimeEligible() || marketPermissions.isSzRealtime()) ? 6 : 5;

                    StockPadView.isWide = marketPermissions.isDelayedEligible();
                    StockPadView.showExtra = marketPermissions.isSzEligible();
                    StockPadView.useDefaultLayout = true;
                    StockPadView.maxLength = maxLength > 0 ? maxLength : 5;
                }
                // Logs the server and broker before and after, so both records are written whether
                // or not the login proceeds.
                if (shouldProceed) {
                    proceedAfterLogin();
                }
                AppLog.info("AppDelegate", "login success! (Server : %s )", state.serverName);
                AppLog.info("AppDelegate", "Broker ID : %s", state.currBrokerId);
                break;
            }
            case 9:
                AppLog.info("AppDelegate", "login success! (CCOG Server : %s )", state.serverNameCcog);
                break;
            case 11:
                // The password must be changed before anything else: the change screen opens,
                // and the login goes on from its success (onNetworkState).
                if (loginFragment != null) {
                    loginFragment.showChangePassword();
                }
                // the phone shell's login screen, closed when the login's success came first, opens
                // again, on its change screen (LoginFragment2.handleLoginStatus)
                if (currentActivity instanceof app.display2.TradeActivity) {
                    app.display2.TradeActivity phone = (app.display2.TradeActivity) currentActivity;
                    AppUtils.runOnUiThread(() -> {
                        // the login's close by its success, run just before, is carried out first: till then it still reads resumed
                        phone.getSupportFragmentManager().executePendingTransactions();
                        if (phone.tradeConnection != null && !phone.tradeConnection.isResumed()) {
                            phone.navigate(app.model4.ScreenType2.LoginEquity, null);
                        }
                    }, phone);
                }
                // The progress is hidden so the change screen is usable.
                showProgress(null, false);
                break;
            case 12: {
                TradeSettings s = state;
                // Broker list arrived: its status becomes Connected (dispatched if changed). The
                // rest runs only on the trade screen at the login step, or in the phone shell.
                if (s.brokerListStatus != connected) {
                    s.brokerListStatus = connected;
                    s.dispatch(brokerListKey);
                }
                AppSettings e = settings;
                if (e.dataMode == 3 && e.appMode == 2 || currentActivity instanceof app.display2.TradeActivity) {
                    String brokerId = state.currBrokerId;
                    // With no broker chosen, on a device type other than 3, and with a cached
                    // list, the first broker's code becomes current. The codes are copied under
                    // the list's lock. An unknown code parses to BrokerCode.None.
                    if (e.deviceType != 3 && StringUtils.isEmpty(brokerId) && brokerListManager.hasCachedData()) {
                        BrokerListManager brokers = brokerListManager;
                        ArrayList<String> codes = new ArrayList<>();
                        synchronized (brokers.brokers) {
                            for (Object item : brokers.brokers) {
                                codes.add(((BrokerEntry) item).code);
                            }
                        }
                        if (codes.size() > 0) {
                            String firstCode = codes.get(0);
                            state.setCurrBrokerId(firstCode);
                            state.brokerCode = DataUtils.parseEnum(BrokerCode.class, firstCode, BrokerCode.None);
                        }
                    }
                    LoginFragment fragment = loginFragment;
                    if (fragment != null) {
                        // The current id is read after the auto-pick above, so the name shown is
                        // for the broker now chosen.
                        fragment.onTradeUpdate(brokerListManager.findOrAdd(state.currBrokerId, false));
                    }
                    // The chosen broker's trade configuration is requested next, as isTradeReady
                    // needs it.
                    networkManager.requestTradeConfig(true);
                }
                break;
            }
            case 13:
            case 36: {
                if (result == LoginResult.ERR_InvalidOTP) {
                    DialogHelper.showDetailMessage(null, errorDetail, msg, false);
                }
                // The OTP screen is built once per login fragment with loginMode 1 and its login
                // button refreshed, then retry resets it. Setting inBackground first keeps the
                // pause and stop handlers from touching dialogs while it shows.
                if (state.needLoginDialog) {
                    LoginFragment fragment = loginFragment;
                    if (fragment != null) {
                        fragment.app.setInBackground(true);
                        if (fragment.verifyDialog == null) {
                            OneTimePasswordFragment otp = new OneTimePasswordFragment();
                            fragment.verifyDialog = otp;
                            otp.callback2 = fragment;
                            if (otp.loginMode != 1) {
                                otp.loginMode = 1;
                            }
                            otp.refreshLoginButton();
                        }
                        fragment.verifyDialog.retry();
                        AppSettings fragmentSettings = fragment.settings;
                        // Tablets (deviceType 3) use 80% of the screen width and 75% (trial) or
                        // 65% of the height, and other devices use 600 × 430. Example: a 1000 ×
                        // 800 tablet gives 800 × 600 for a trial and 800 × 520 otherwise.
                        boolean isTablet = fragmentSettings.deviceType == 3;
                        int width = isTablet ? (int) (fragmentSettings.screenWidth * 0.8) : 600;
                        int height = isTablet
                                ? (int) (fragmentSettings.screenHeight
                                        * (fragment.verifyDialog.loginMode == 1 && fragment.userSession.isTrial ? 0.75 : 0.65))
                                : 430;
                        // Shows the OTP screen in the login popover at that size.
                        AppUtils.runOnUiThread(() -> {
                            if (fragment.dialogFragment != null && fragment.fragmentManager != null) {
                                fragment.dialogFragment.showFragment(fragment.verifyDialog, null, width, height, true, Alignment.None, true);
                                // (still up after a refused OTP: it shows the OTP screen again)
                                if (!fragment.dialogFragment.isAdded()) {
                                    fragment.dialogFragment.show(fragment.fragmentManager, "otpVC");
                                }
                            }
                        }, fragment.activity);
                    }
                    showProgress(null, false);
                }
                break;
            }
            case 17:
                AppLog.warn("AppDelegate", "[%s] NO Permission For Futures Trade - %s", errorDetail, msg);
                break;
            case 22: {
                TradeSettings s = state;
                ConnectionState disconnected = ConnectionState.Disconnected;
                // A broker-list failure marks it Disconnected (dispatched if changed) and warns on
                // the trade screen only.
                if (s.brokerListStatus != disconnected) {
                    s.brokerListStatus = disconnected;
                    s.dispatch(brokerListKey);
                }
                if (settings.dataMode == 3) {
                    DialogHelper.showMessage("", AppUtils.getStringRes(StringResIds.MSG_NO_INTERNET));
                }
                break;
            }
            // These two results log out only when the user is not already logged in.
            case 25:
                if (settings.appMode != 3) {
                    shouldLogout = true;
                }
                break;
            case 26:
                if (settings.appMode == 3) {
                    break;
                }
                shouldLogout = true;
                break;
            case 29:
                // At the login step a timeout logs out. When logged in, the info stream reconnects
                // and views reload instead.
                if (settings.appMode == 2) {
                    DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_INVALID_TIMEOUT), null, null);
                    showProgress(null, false);
                    shouldLogout = true;
                    break;
                }
                networkManager.reconnectInfo();
                rootActivity.reloadViews(false, false);
                break;
            case 30:
                DialogHelper.showMessageOnly(String.format(Locale.US, "%s / %s",
                        AppUtils.getStringRes(StringResIds.MSG_INVALID_USER),
                        AppUtils.getStringRes(StringResIds.MSG_INVALID_PASSWORD)));
                shouldLogout = true;
                break;
            case 31:
                DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_NO_PERMISSION), null, null);
                shouldLogout = true;
                break;
            // With a main host known, the dialog offers the web version, which opens the host in a
            // browser through ACTION_VIEW. Without one it is a plain dialog. Either way the
            // session is logged out.
            case 32: {
                String alert = AppUtils.getStringRes(StringResIds.MSG_LOGIN_FAIL);
                String status = StringUtils.isEmpty(errorDetail) ? "" : String.format(Locale.US, "(%s)", errorDetail);
                String summary = String.format(Locale.US, "%s%s", AppUtils.getStringRes(StringResIds.MSG_NO_QUOTATION_SERVICE), status);
                String optLeft = AppUtils.getStringRes(StringResIds.BTN_OK);
                String optRight = AppUtils.getStringRes(StringResIds.MSG_TRY_WEB_VERSION);
                ServerUrls urls = serverUrls;
                String htmlUrl = urls != null ? urls.mainHost : null;
                if (StringUtils.isEmpty(htmlUrl)) {
                    DialogHelper.showSimpleDialog(alert, summary, null);
                    shouldLogout = true;
                    break;
                }
                DialogHelper.showConfirmOptions(alert, summary, null, false, optLeft, optRight,
                        v -> currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(htmlUrl))), null);
                shouldLogout = true;
                break;
            }
            case 34:
                DialogHelper.showDetailMessage(null, errorDetail, msg, false);
                shouldLogout = true;
                break;
            case 35:
                DialogHelper.showDetailMessage(null, errorDetail, AppUtils.getStringRes(StringResIds.MSG_INVALID_PASSWORD), false);
                shouldLogout = true;
                break;
            case 39:
                DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.MSG_INVALID_SESSION), errorDetail, msg, false);
                shouldLogout = true;
                break;
            case 40:
                // When logged in this result only warns; otherwise it logs out.
                if (settings.appMode == 3) {
                    DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.MSG_WARNING), errorDetail,
                            AppUtils.getStringRes(StringResIds.MSG_TRADE_SERVER_INVALID_RESPONSE), false);
                    break;
                }
                shouldLogout = true;
                break;
            case 41:
                DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.MSG_DUPLICATE_LOGON), errorDetail, msg, false);
                shouldLogout = true;
                break;
            case 43:
                DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_NO_INTERNET), null, null);
                shouldLogout = true;
                break;
            default: {
                // The title is chosen by result position and by whether a message came with it.
                // With no message the title text moves into the message and the title becomes
                // null. Example: position 27 in HK on dataMode 2 gives "invalid user / invalid
                // password".
                boolean isMsgEmpty = StringUtils.isEmpty(msg);
                String title = isMsgEmpty ? AppUtils.getStringRes(StringResIds.MSG_TRADE_SERVER_INVALID_RESPONSE) : "";
                int resultIndex = result.ordinal();
                if (resultIndex == 23) {
                    title = String.format(Locale.US, "%s",
                            AppUtils.getStringRes(isMsgEmpty ? StringResIds.MSG_TRADE_LOGIN_FAIL : StringResIds.MSG_LOGIN_FAIL));
                } else if (resultIndex == 27) {
                    if (settings.region == hk && settings.dataMode == 2) {
                        title = String.format(Locale.US, "%s / %s",
                                AppUtils.getStringRes(StringResIds.MSG_INVALID_USER),
                                AppUtils.getStringRes(StringResIds.MSG_INVALID_PASSWORD));
                    } else {
                        title = String.format(Locale.US, "%s",
                                AppUtils.getStringRes(isMsgEmpty ? StringResIds.MSG_INFO_LOGIN_FAIL : StringResIds.MSG_LOGIN_FAIL));
                    }
                } else if (resultIndex == 33) {
                    title = String.format(Locale.US, "%s", "Connection Problem");
                }
                if (isMsgEmpty) {
                    msg = title;
                    title = null;
                }
                // One result gets a web-version option through LinkOrAmendClickListener when a
                // main host is known. Every default result ends in logout.
                if (result == LoginResult.ERR_AlbeTiaFail) {
                    String optLeft = AppUtils.getStringRes(StringResIds.BTN_OK);
                    String optRight = AppUtils.getStringRes(StringResIds.MSG_TRY_WEB_VERSION);
                    ServerUrls urls = serverUrls;
                    if (urls != null) {
                        webUrl = urls.mainHost;
                    }
                    if (StringUtils.isEmpty(webUrl)) {
                        DialogHelper.showDetailMessage(title, errorDetail, msg, true);
                        shouldLogout = true;
                        break;
                    }
                    DialogHelper.showConfirmOptions(AppUtils.getStringRes(StringResIds.MSG_LOGIN_FAIL), msg, errorDetail, true,
                            optLeft, optRight, new LinkOrAmendClickListener(this, webUrl, 0), null);
                    shouldLogout = true;
                    break;
                }
                DialogHelper.showDetailMessage(title, errorDetail, msg, true);
                shouldLogout = true;
                break;
            }
        }

        // Layout saving comes before resetAppState for the same reason as in logout: the reset
        // clears the login id and leaves appMode 3.
        if (shouldLogout) {
            if (settings.appMode == 3) {
                saveLayoutDefault();
            }
            resetAppState();
            // the refused password is forgotten: the refresh below sends it no more
            state.password = null;
            // (RootActivity's sessions; the phone shell logs in again from its login screen)
            if (rootActivity != null)
            AppUtils.runInBackground(new StreamRetryTask(this, 1), Integer.MIN_VALUE);
        }
    }

    @Override
    public ArrayList getForegroundKeys() {
        // Returns a new list with just one key.
        ArrayList keys = new ArrayList();
        keys.add(AppDataKey.CurrConnMode);
        return keys;
    }

    @Override
    public ArrayList getBackgroundKeys() {
        // The keys the root activity registers for in onActivityCreated. There are five preference
        // keys, six region configuration keys for HK or VN, and eleven common status keys. That
        // makes 22 keys for HK and VN and 16 for other regions.
        ArrayList keys = new ArrayList();
        keys.add(AppDataKey.TradePINPeriod);
        keys.add(AppDataKey.IsRememberID);
        keys.add(AppDataKey.IsRememberPW);
        keys.add(AppDataKey.IsAutoLogin);
        keys.add(AppDataKey.IsClearTradePinOnLock);
        if (settings.region == Region.HK) {
            keys.add(AppDataKey.CfgRicMappingtStatus);
            keys.add(AppDataKey.CfgVelnoTorStatus);
            keys.add(AppDataKey.CfgPMetricsStatus);
            keys.add(AppDataKey.CfgInfoSpreadTableStatus);
            keys.add(AppDataKey.CfgBrokerNameStatus);
            keys.add(AppDataKey.CfgNewsStatus);
        } else if (settings.region == Region.VN) {
            keys.add(AppDataKey.CfgIndexStatus);
            keys.add(AppDataKey.CfgFutureStatus);
            keys.add(AppDataKey.CfgSLStatusEN);
            keys.add(AppDataKey.CfgSLStatusVN);
            keys.add(AppDataKey.CfgVN30Status);
            keys.add(AppDataKey.CfgHNX30Status);
        }

        keys.add(AppDataKey.TradeReqStatus);
        keys.add(AppDataKey.TradeConnStatus);
        keys.add(AppDataKey.G2FFConnStatus);
        keys.add(AppDataKey.InfoConnStatus);
        keys.add(AppDataKey.CCOGInfoConnStatus);
        keys.add(AppDataKey.CfgInfoStatus);
        keys.add(AppDataKey.CfgInfoSTSStatus);
        keys.add(AppDataKey.CfgInfoTRStatus);
        keys.add(AppDataKey.CfgTradeStatus);
        keys.add(AppDataKey.CfgBrokerlistStatus);
        keys.add(AppDataKey.CfgWLProfileStatus);
        return keys;
    }
}
