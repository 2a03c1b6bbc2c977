/*
 * Hosts one cell of a layout as a swipeable pager of workspace pages, built from the screens the
 * market permissions list for the cell type. loadPages fills pages, and refreshPages copies the
 * enabled ones into visiblePages, which the adapter and the page indicator show. Every index
 * passed around (selectWorkspace, pageAt, currentPage, onPageChanged) refers to visiblePages.
 * Choosing a screen either gives the shown page its symbol at once, or stores it in the pending
 * fields and scrolls; onPageChanged then uses the pending fields and resets them. The cell also
 * keeps cellSymbol and cellIndex so a stock carries across pages, shows the query time and the
 * account panel, and follows language, theme and account changes between onStart and onStop.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.customctrl.CustViewPager;
import com.taltelin.mobilecore.uicomponent.StockPadView;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;

import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.ui3.PagerCallback;
import app.ui3.TouchMode;

import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;
import app.workspace.WorkspaceOptionsFragment;

import app.model4.AppDataKey;
import app.model4.MenuCategory;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.model4.ScreenType2;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.util.DataUtils;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.lang.Language;

import app.message.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Handles page changes from the pager, workspace callbacks and settings notifications. Fields read
 * in onCreateView and loadPages (showIndicator, indicatorDrawable, cellType, pageType, symbolKind)
 * only take effect if they are set before the view is created.
 */
public class CellPagerFragment extends AdapterHost
        implements PagerCallback, BottomListener, DataObserver {

    public static final int INITIAL_VALUE = 0;

    public AppBaseDelegate appDelegate;
    public Activity             activity;
    public AppSettings          appSettings;
    public TradeSettings        tradeSettings;

    public CustViewPager         viewPager;
    public FragmentListPagerAdapter pagerAdapter;
    public CustPageIndicator pageIndicator;

    /**
     * Every page built for the cell, enabled or not, held in a raw list of WorkspaceFragment.
     */
    public ArrayList            pages;
    /**
     * The enabled subset of pages, in the same order. refreshPages hands this very list to the
     * adapter, so every page index in this class indexes it.
     */
    public ArrayList            visiblePages;

    public PanelLayout cellType;
    public int cellPos;
    /**
     * Last index code the cell showed, kept by captureSymbol and used as the default symbol for
     * the QuoteIndex screen.
     */
    public String cellIndex;
    /**
     * Last non-index stock code the cell showed, used as the default symbol for the other screens
     * when level 3 is off.
     */
    public String cellSymbol;
    public LayoutHost       layoutHost;

    public       View         snapPanel;
    public       View         accountIdPanel;
    public       View         selectAccountView;
    public       TextView     queryTimeCaption;
    public       TextView     queryTimeValue;
    public       TextView     accountIdCaption;
    public       TextView     accountIdValue;
    public       TextView     delayLabel;

    public int indicatorDrawable;

    // last query time shown in the snap panel
    public Date queryDate;

    // selection applied on the next page change
    public String pendingSymbol;
    /**
     * ScreenType.None means no page change is waiting; onPageChanged resets all three pending
     * fields.
     */
    public ScreenType pendingPageType;
    public OrderKind  pendingSymbolKind;

    /**
     * Passed to the indicator in onCreateView, where it decides whether a single page still shows
     * a dot.
     */
    public boolean showIndicator;

    /**
     * Screen and kind of the single page a Popover cell gets when the permissions list nothing for
     * it; onResume also checks pageType.
     */
    public ScreenType pageType;
    public OrderKind symbolKind;

    /**
     * Integer.MIN_VALUE in cellPos marks an unset position, the same marker indexOfPageType
     * returns. The pending fields start equal to None, so no page change is waiting.
     */
    public CellPagerFragment()
    {
        appDelegate = (AppBaseDelegate) AppBaseDelegate.appContext;
        appSettings = AppSettings.getInstance();
        tradeSettings = TradeSettings.getInstance();
        pages = new ArrayList();
        visiblePages = new ArrayList();

        cellType = PanelLayout.None;
        cellPos = Integer.MIN_VALUE;
        cellIndex = null;
        cellSymbol = null;
        indicatorDrawable = 0;

        pageType = ScreenType.None;
        symbolKind = OrderKind.None;
        queryDate = null;
        pendingSymbol = null;
        pendingPageType = pageType;
        pendingSymbolKind = symbolKind;
        showIndicator = true;
    }

    /**
     * Overwrites the activity's live DisplayMetrics with the app's stored metrics, so views
     * inflated afterwards use them; onStart repeats the copy.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            dm.setTo(appSettings.displayMetrics);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The saved cell identity is restored before loadPages, because loadPages picks its menu
        // items by cellType.
        if (savedInstanceState != null) {
            cellType   = DataUtils.parseEnum(PanelLayout.class, savedInstanceState.getString("cellType"));
            cellIndex  = savedInstanceState.getString("cellIndex");
            cellSymbol = savedInstanceState.getString("cellSymbol");
            cellPos    = savedInstanceState.getInt("cellPos");
        }
        loadPages();
    }

    /**
     * Rebuilds pages from the menu items permitted for cellType. A Popover cell with no items gets
     * one page of pageType/symbolKind; otherwise each item except QuoteIndex becomes a page.
     * visiblePages and the adapter are left unchanged until refreshPages runs.
     */
    public void loadPages()
    {
        ArrayList messages = appDelegate.marketPermissions.getItemsFor(cellType, MenuCategory.None);
        pages.clear();
        if (cellType == PanelLayout.Popover && messages.size() == 0) {
            addPage(pageType, symbolKind);
        } else {
            for (Object msg : messages) {
                Message menuMessage = (Message) msg;
                if (menuMessage.screenType != ScreenType.QuoteIndex) {
                    addPage(menuMessage.screenType, menuMessage.orderKind);
                }
            }
        }
    }

    /**
     * After a login (ListRunnable kind 2): the pages of the screens enabled now, given to the pager
     * in a new adapter as onViewCreated gives them, the old pages leaving with the old adapter. The
     * cell keeps the screen and stock it showed (keepWorkspace).
     */
    public void reloadPages()
    {
        // Taken before loadPages replaces pages, so the screen and symbol of the shown page
        // survive the rebuild.
        WorkspaceFragment shown = currentPage();
        loadPages();
        if (getView() != null) {
            // The offscreen limit equals the page count, so every page stays alive once it has
            // been created.
            viewPager.setOffscreenPageLimit(pages.size());
            pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            // the new adapter's first page is the one shown: the last page settled was an old one's index
            viewPager.lastPos = viewPager.getCurrentItem();
            refreshPages();
            if (shown != null) {
                // A non-empty pendingListName, the stock picked on the page, takes precedence over
                // the page's defaultListName.
                keepWorkspace(shown.mainType, shown.subType, android.support.v4.media.SharedHelpers.isEmpty(shown.pendingListName) ? shown.defaultListName : shown.pendingListName);
            }
        }
    }

    /**
     * The page of the type with the stock, where the cell offers it (selectWorkspace); else the page
     * the cell shows takes the stock, so a cell whose screen is not offered still shows its stock,
     * where the region takes its code (AppUtils.isValidCode: a VN cell keeps its own index).
     */
    public void keepWorkspace(ScreenType type, OrderKind kind, String symbol)
    {
        WorkspaceFragment shown = currentPage();
        // Example: a cell offering only Chart is asked for Quote with a code that passes
        // AppUtils.isValidCode. indexOfPageType gives MIN_VALUE, so the shown Chart page receives
        // the code instead.
        if (indexOfPageType(type) == Integer.MIN_VALUE && shown != null && AppUtils.isValidCode(symbol)) {
            type = shown.mainType;
            kind = shown.subType;
        }
        selectWorkspace(type, kind, null, null, symbol, false);
        // a page change ordered before the pager lays out, back to the page it last settled on (a
        // login's saved cell after the cell's shown page), is reported by no scroll: applied here
        if (pendingPageType != ScreenType.None && viewPager.getCurrentItem() == viewPager.lastPos) {
            // Passing Integer.MIN_VALUE as the current index makes pageAt return null, so no
            // symbol is captured from a page being left; only the entering page is handled.
            onPageChanged(Integer.MIN_VALUE, viewPager.lastPos);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.cell_view_ctrl, container, false);
        pageIndicator = (CustPageIndicator) view.findViewById(ViewIds.page_indicator);
        pageIndicator.setShowWhenSingle(showIndicator);
        // uiMode 3 hides the indicator and, in onViewCreated, switches the pager to the two-point touch mode.
        pageIndicator.setVisibility((appSettings.deviceType == 3) ? View.GONE : View.VISIBLE);
        pageIndicator.setItemDrawable(indicatorDrawable);

        snapPanel         = view.findViewById(ViewIds.viewPanelSnap);

        queryTimeCaption  = (TextView) view.findViewById(ViewIds.lblCap_QueryTime);
        queryTimeValue    = (TextView) view.findViewById(ViewIds.lblVal_QueryTime);
        delayLabel        = (TextView) view.findViewById(ViewIds.lbl_Delay);

        accountIdPanel    = view.findViewById(ViewIds.viewPanelAccountID);
        accountIdCaption  = (TextView) view.findViewById(ViewIds.lblCap_AccountID);
        accountIdValue    = (TextView) view.findViewById(ViewIds.lblVal_AccountID);

        selectAccountView = view.findViewById(ViewIds.viewSelectAccount);
        // The account selector view exists only in some inflated layouts, hence the null check.
        if (selectAccountView != null) {
            selectAccountView.setOnClickListener(new ClickDispatcher(this, 0));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (view != null) {
            viewPager = (CustViewPager) view.findViewById(ViewIds.CellViewPager);
            viewPager.setMode((appSettings.deviceType == 3) ? TouchMode.TwoPointCell : TouchMode.OnePoint);
            viewPager.setPageTransformer(true, new com.taltelin.mobilecore.customctrl.DepthPageTransformer());
            viewPager.setOffscreenPageLimit(pages.size());
            // Page swipes reach onPageChanged through this listener.
            viewPager.listener = this;

            // create PagerView with fragment list & control callback
            pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);

            // Fills visiblePages and points the new adapter at it; the adapter was built with the
            // full pages list, which would also show disabled pages.
            refreshPages();

            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            // LayoutSizeListener receives this fragment and the root view on each global layout
            // pass.
            viewTreeObserver.addOnGlobalLayoutListener(new LayoutSizeListener(this, view));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The account panel is refreshed on every resume because the settings observers are
        // registered only between onStart and onStop.
        showAccountSelector();

        // Popover cells with a preset screen post UiActionRunnable kind 3 with a 10 ms delay on
        // the main looper, so it runs after the current resume pass.
        if (cellType == PanelLayout.Popover && pageType != ScreenType.None) {
            new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(this, 3), 10L);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        dm.setTo(AppSettings.getInstance().displayMetrics);

        // Each registration here is paired with an unregister in onStop; keep the two lists identical
        // so no stale observer is left behind.
        appSettings.register(this, AppDataKey.CurrLang);
        appSettings.register(this, AppDataKey.CurrTheme);
        tradeSettings.register(this, AppDataKey.CurrClientID);
        tradeSettings.register(this, AppDataKey.ClientGroups);
        tradeSettings.register(this, AppDataKey.ClientFuturesGroups);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // unregister
        appSettings.unregister(this, AppDataKey.CurrLang);
        appSettings.unregister(this, AppDataKey.CurrTheme);
        tradeSettings.unregister(this, AppDataKey.CurrClientID);
        tradeSettings.unregister(this, AppDataKey.ClientGroups);
        tradeSettings.unregister(this, AppDataKey.ClientFuturesGroups);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Keys must match those read in onCreate. cellType is stored by name and parsed back with
        // DataUtils.parseEnum.
        outState.putString("cellType",   cellType.toString());
        outState.putString("cellSymbol", cellSymbol);
        outState.putString("cellIndex",  cellIndex);
        outState.putInt("cellPos",       cellPos);
    }

    @Override
    public void onDataChanged(ObserverRegistry observer, AppDataKey key)
    {
        // UI work from these notifications is posted through AppUtils.runOnUiThread with the
        // activity rather than touching views directly.
        if (observer instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) observer;
            switch (key) {
            case CurrLang:
                Language lang = appSettings.language;
                showAccountSelector();  // force update UI

                // need to refresh tab title & other string resources after language changed
                AppUtils.runOnUiThread(() -> {
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }, activity);
                break;
            case CurrTheme:
                ThemeColor theme = appSettings.theme;
                // Colors are resolved for the new theme here and handed to ColorUpdater, which
                // runs on the UI thread.
                int bgColor  =  AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_TITLE);
                int capColor  = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
                int valColor  = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
                AppUtils.runOnUiThread(new ColorUpdater(this, bgColor, capColor, valColor), activity);
                break;
            }
        } else if (observer instanceof TradeSettings) {
            TradeSettings tradeSettings = (TradeSettings) observer;
            switch (key) {
            case ClientFuturesGroups:
            case ClientGroups:
            // A change to the client id, or to either group list, can change whether and how the
            // account selector shows.
            case CurrClientID:
                showAccountSelector();
                break;
            }
        }
    }

    /**
     * Recomputes visiblePages from pages with isEnabled, keeping their order, then resizes the
     * indicator and rebinds the adapter. It needs pageIndicator and pagerAdapter, so it only works
     * once the view exists. Example: pages [Quote, Chart, Trade] with Trade disabled give two
     * visible pages, at indices 0 and 1.
     */
    public void refreshPages()
    {
        WorkspaceFragment wsFragment;

        // The list is locked while it is cleared and refilled.
        synchronized (visiblePages) {
            visiblePages.clear();
            for (Object obj : pages) {
                wsFragment = (WorkspaceFragment) obj;
                if (appDelegate.marketPermissions.isEnabled(wsFragment.mainType, wsFragment.subType)) {
                    visiblePages.add(wsFragment);
                }
            }
        }
        pageIndicator.setItemCount(visiblePages.size());

        // The adapter now holds the visiblePages instance itself, so later refills of this list
        // reach it on notifyDataSetChanged.
        pagerAdapter.fragments = visiblePages;
        pagerAdapter.notifyDataSetChanged();

        refreshAccountVisibility();
        updateQueryTime();
    }

    /**
     * Clears this cell's time and, in a Full layout, the root activity's copy too; this is the
     * same propagation onTimeUpdated does, with a null date.
     */
    public void clearQueryDate()
    {
        queryDate = null;

        // ensure queryTimeValue will be updated
        updateQueryTime();

        if (layoutHost != null) {
            Date date = queryDate;
            // layoutHost is cast to LayoutFragment, so any host assigned here must be one.
            LayoutFragment layoutFragment = (LayoutFragment) layoutHost;
            if (layoutFragment.getLayoutType() == LayoutType.Full) {
                RootActivity rootActivity = layoutFragment.appDelegate.rootActivity;
                rootActivity.lastQueryTime = date;
                rootActivity.updateQueryTime();
            }
        }
    }

    /**
     * Moves the cell to the visible page matching type (see indexOfPageType) and gives it
     * symbolCode; nothing happens when no visible page matches. Non-empty nameSymbol and nameIndex
     * overwrite the cell's remembered codes. If the page is already shown, the symbol goes
     * straight into its defaultListName; otherwise it waits in the pending fields until
     * onPageChanged applies it.
     */
    @SuppressWarnings("all")
    public synchronized void selectWorkspace(ScreenType type, OrderKind kind, String nameIndex,
                                             String nameSymbol, String symbolCode, boolean smoothScroll)
    {
        int  nextPageIndex = indexOfPageType(type);
        int  currPageIndex = viewPager.getCurrentItem();

        if (nextPageIndex != Integer.MIN_VALUE) {
            boolean hasSingle = appDelegate.marketPermissions.getInfoType(type, kind).equals(MenuCategory.InfoSingle);
            boolean isLayoutReady = appDelegate.marketPermissions.isLevel3();
            String symbol = symbolCode;

            if (!android.support.v4.media.SharedHelpers.isEmpty(nameSymbol)) {
                cellSymbol = nameSymbol;
            }
            if (!android.support.v4.media.SharedHelpers.isEmpty(nameIndex)) {
                cellIndex = nameIndex;
            }

            if (nextPageIndex == currPageIndex) {
                captureSymbol(currPageIndex); // store the current page's symbol
                applyVnIndexDefault();

                // Without level 3, a single-stock screen asked for with no symbol falls back to
                // the cell's code: cellIndex for QuoteIndex, cellSymbol for anything else.
                if (!isLayoutReady && hasSingle && android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
                    symbol = (type == ScreenType.QuoteIndex) ? cellIndex : cellSymbol;
                }
                android.support.v4.media.session.AppLog.debug("CellPagerCtrl", ">> [%s(%d)] keep workspace [%s%s] Symbol:%s",
                        cellType, cellPos, type, (kind != OrderKind.None ? ":" + kind.toString() : ""),
                        (!android.support.v4.media.SharedHelpers.isEmpty(symbol) ? symbol : "-")
                );

                WorkspaceFragment currentPage = pageAt(nextPageIndex);
                currentPage.defaultListName = symbol;
                // a change to this page still waiting for the pager (the previous session's page,
                // reloadPages) takes the symbol too, or onPageChanged brings its own back over it
                if (pendingPageType != ScreenType.None) {
                    pendingSymbol = symbol;
                }

                if (!appDelegate.isFeatureEnabled()) {
                    // markPaused is what makes the page ask for its symbol (see onPageChanged), so
                    // the defaultListName just set gets requested.
                    currentPage.markPaused();
                }
            } else {
                pendingSymbol = symbol;         // keep new symbol information until the page changes
                pendingPageType = type;
                pendingSymbolKind = kind;
                // The scroll reaches onPageChanged through the pager listener, which reads the
                // pending fields and then resets them.
                viewPager.setCurrentItem(nextPageIndex, smoothScroll);
            }
        }
    }

    /**
     * Linear search of visiblePages for the first page whose mainType equals type, skipping null
     * entries; returns Integer.MIN_VALUE when nothing matches. In the VN region Quote and
     * QuoteIndex count as one, so asking for QuoteIndex finds a Quote page and the reverse.
     */
    public final int indexOfPageType(ScreenType type)
    {
        final ScreenType pageVNType = ScreenType.QuoteIndex;   // compatible VNINDEX/Quote
        boolean compatible = false;
        WorkspaceFragment page;

        for (int i=0; i<visiblePages.size(); i++) {
            page = (WorkspaceFragment) visiblePages.get(i);
            if (page != null) {
                compatible = (type == page.mainType);
                if (appSettings.region == Region.VN) {
                    compatible |= ((type == ScreenType.Quote || type == pageVNType)
                            && (page.mainType == ScreenType.Quote || page.mainType == pageVNType));
                }
                if (compatible) {
                    return i;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Uses the pager's last settled position rather than getCurrentItem. Returns null before the
     * view exists or when that position lies outside visiblePages.
     */
    public WorkspaceFragment currentPage()
    {
        if (viewPager == null) {
            return null;
        }
        int idx = viewPager.getLastPos();
        if (idx >= 0 && idx < visiblePages.size()) {
            return (WorkspaceFragment) visiblePages.get(idx);
        } else {
            return null;
        }
    }

    /**
     * Bounds-checked lookup; Integer.MIN_VALUE or any other negative index gives null, which
     * onPageChanged and captureSymbol rely on.
     */
    public final WorkspaceFragment pageAt(int index)
    {
        if (viewPager == null) {
            return null;
        }

        if (index >= 0 && index < visiblePages.size()) {
            return (WorkspaceFragment) visiblePages.get(index);
        } else {
            return null;
        }
    }

    /**
     * Opens the workspace options dialog for the shown page. Skipped for Popover cells, and also
     * when no page is shown or no layoutHost is set.
     */
    public final void showWorkspaceMenu()
    {
        if (cellType == PanelLayout.Popover) {
            return;
        }
        String symbolCode = null;
        WorkspaceFragment page = currentPage();

        if (page != null) {
            boolean hasPanel = appDelegate.marketPermissions.isSingleInfo(page.mainType, page.subType);
            // Single-info screens offer the page's own pending stock; other screens offer the
            // cell's last stock.
            symbolCode = (hasPanel) ? page.pendingListName : cellSymbol;
        }
        if (layoutHost != null && page != null) {
            LayoutFragment layoutFragment = (LayoutFragment) layoutHost;
            RootActivity rootActivity = layoutFragment.appDelegate.rootActivity;
            LayoutType layoutType = layoutFragment.getLayoutType();
            rootActivity.closePopovers(false, false);
            // The dialog fragment lives on the root activity and is reused. Every field below is
            // reassigned on each call, so values left by another cell are overwritten.
            if (rootActivity.dialogFragment == null) {
                rootActivity.dialogFragment = new WorkspaceOptionsFragment();
            }
            WorkspaceOptionsFragment menu = rootActivity.dialogFragment;
            menu.layoutType = layoutType;
            menu.cellType = cellType;
            menu.cellPos = cellPos;
            menu.mainType = page.mainType;
            menu.subType = page.subType;
            menu.pendingLabel = symbolCode;
            // The categories are rebuilt on each call as None, Info, Trade and Account, with None
            // selected.
            menu.categories.clear();
            menu.categories.add(MenuCategory.None);
            menu.categories.add(MenuCategory.Info);
            menu.categories.add(MenuCategory.Trade);
            menu.categories.add(MenuCategory.Account);
            menu.selectedCategory = MenuCategory.None;
            StockPadView stockPad = menu.stockPadMenu;
            if (stockPad != null) {
                stockPad.refresh();
            }
            FragmentManager fragmentManager = rootActivity.getSupportFragmentManager();
            rootActivity.dialogFragment.show(fragmentManager, "WSMenu");
        }
    }

    /**
     * Opens the layout popover for the shown page's screen. At level 3 a Quote page opens with an
     * empty symbol; otherwise the page's pendingListName is passed.
     */
    public final void openCurrentCell()
    {
        WorkspaceFragment page = currentPage();
        if (page != null) {
            String pending = (appDelegate.marketPermissions.isLevel3() && page.mainType == ScreenType.Quote) ?
                    "" : page.pendingListName;

            appDelegate.rootActivity.showLayoutPopover(page.mainType, pending);
        }
    }

    /**
     * The account panel shows only at level 3 and outside a Full cell; ViewActionTask applies this
     * on the UI thread.
     */
    public final void refreshAccountVisibility()
    {
        boolean showAccount = appDelegate.marketPermissions.isLevel3() && cellType != PanelLayout.Full;
        AppUtils.runOnUiThread(new ViewActionTask(this, showAccount, 0), activity);
    }

    /**
     * Formats queryDate as hour and minute. A null date, or one whose time is 0 or earlier, shows
     * " - " instead, so clearQueryDate always blanks the label.
     */
    public void updateQueryTime()
    {
        String dateString;
        if (queryDate != null && queryDate.getTime() > 0L) {
            dateString = QuoteFormatter.formatDate(QuoteColumn.HrMin, queryDate);
        } else {
            final String NOT_AVAILABLE = " - ";
            dateString = NOT_AVAILABLE;
        }
        // queryTimeValue can still be null before onCreateView has run, hence the check inside the
        // posted task.
        AppUtils.runOnUiThread(() -> {
            if (queryTimeValue != null) {
                queryTimeValue.setText(dateString);
            }
        }, activity);
    }

    /**
     * The selector shows when futures groups and client groups together number more than one: 1 +
     * 0 hides it, 1 + 1 shows it. canChange holds only on deviceType 3.
     */
    public final void showAccountSelector()
    {
        boolean  isVnRegion = appSettings.region == Region.VN;
        int      clientCount = tradeSettings.clientGroups.size();
        boolean  showAccount = (tradeSettings.clientFuturesGroups.size() + clientCount > 1);
        boolean  canChange = (appSettings.deviceType == 3);
        // Locale.US keeps the caption format independent of the device locale.
        String   textCap = String.format(Locale.US, "%s :", AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_ID));
        String   textID  = tradeSettings.clientId;
        AppUtils.runOnUiThread(new TextVisibilityTask(this, textCap, textID, isVnRegion, showAccount, canChange), activity);
    }

    /**
     * Shows the selector only when deviceType is 3, level 3 is on and the page's display mode is
     * Phone; onPageChanged calls it with the entering page's displayMode.
     */
    public final void updateAccountVisibility(PanelLayout panelType)
    {
        boolean showSelector = (appSettings.deviceType == 3) &&
                (appDelegate.marketPermissions.isLevel3()) && (panelType == PanelLayout.Phone);

        AppUtils.runOnUiThread(new ViewStateTask(this, showSelector, 0), activity);
    }

    /**
     * Creates a workspace for the screen through panelFactory and appends it to pages, tagging it
     * with this cell's type and setting this fragment as its callback. A Popover Chart reuses
     * quoteHost.workspace when one exists, so one chart instance serves every Popover cell.
     */
    public final void addPage(ScreenType menuType, OrderKind menuKind)
    {
        WorkspaceFragment page = null;
        QuoteHost quoteHost = appDelegate.quoteHost;

        // Popover cell: reuse the shared chart workspace
        boolean shouldReuse = false;
        shouldReuse = (cellType == PanelLayout.Popover) && (menuType == ScreenType.Chart);
        page = (shouldReuse && (quoteHost.workspace != null)) ? quoteHost.workspace :
                (WorkspaceFragment) appDelegate.panelFactory.createPanel(menuType, menuKind, true);

        if (shouldReuse) {
            quoteHost.workspace = page;
            // the shared chart forgets the last pop-up's stock, which its resume would ask again
            // and race with the stock the cell gives it (selectWorkspace)
            page.pendingListName = null;
        }
        // A null page from the factory is not added, so that screen gets no page.
        if (page != null) {
            page.displayMode = cellType;
            page.callback = this;
            pages.add(page);
        }
    }

    /**
     * Copies the page's pendingListName into cellIndex if it is an index code, otherwise into
     * cellSymbol. Negative indexes, missing or disabled pages and empty names are ignored. This is
     * how the stock on one page becomes the default for the next.
     */
    public final void captureSymbol(int currPageIndex)
    {
        if (currPageIndex != Integer.MIN_VALUE && currPageIndex >= 0) {
            WorkspaceFragment currentPage = pageAt(currPageIndex);
            if (currentPage != null && appDelegate.marketPermissions.isEnabled(currentPage.mainType, currentPage.subType)
                    && !android.support.v4.media.SharedHelpers.isEmpty(currentPage.pendingListName)) {
                if (AppUtils.isIndexSymbol(currentPage.pendingListName)) {
                    cellIndex  = currentPage.pendingListName;
                } else {
                    cellSymbol = currentPage.pendingListName;
                }
            }
        }
    }

    // in VN region cellIndex falls back to the VN index
    public final void applyVnIndexDefault()
    {
        if (appSettings.region == Region.VN) {
            // ensure cellIndex is filled
            cellIndex = (android.support.v4.media.SharedHelpers.isEmpty(cellIndex)) ? "VNIDX" : cellIndex;
        }
    }

    /**
     * Full and Popover cells ignore this; other cells open the shown page in the layout popover.
     */
    @Override
    public void onReset2()
    {
        if (cellType == PanelLayout.Full || cellType == PanelLayout.Popover) {
            return;
        }
        openCurrentCell();
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment wsFragment, ScreenType2 updateType, Message changedResp)
    {
    }

    /**
     * Runs when the pager settles on nextPageIndex, and from keepWorkspace with MIN_VALUE as the
     * current index. Order: save the leaving page's symbol, reset the query time and account
     * panel, then choose the entering page's symbol. A pending symbol from selectWorkspace beats
     * the cell default, and the default applies only without level 3. The pending fields are reset
     * at the end even when nextPage is null.
     */
    @Override
    public void onPageChanged(int currPageIndex, int nextPageIndex)
    {
        WorkspaceFragment currentPage = pageAt(currPageIndex);
        WorkspaceFragment nextPage    = pageAt(nextPageIndex);

        boolean isLayoutReady = appDelegate.marketPermissions.isLevel3();

        if (currentPage != null) {
            captureSymbol(currPageIndex); // update PendingListName
            if (!appDelegate.isFeatureEnabled()) {
                currentPage.onLeaveHandled(false);
            }
        }
        clearQueryDate();
        refreshAccountVisibility();

        applyVnIndexDefault();

        if (nextPage != null) {
            // A pending type decides which default applies; for example, a pending QuoteIndex
            // picks cellIndex even when the VN-compatible Quote page is the one entered.
            ScreenType  screenType = (pendingPageType == ScreenType.None) ? nextPage.mainType : pendingPageType;
            OrderKind   subType    = (pendingSymbolKind == OrderKind.None) ? nextPage.subType  : pendingSymbolKind;

            String defaultSymbol = null;

            if (appDelegate.marketPermissions.isEnabled(screenType, subType) && !isLayoutReady) {
                defaultSymbol = (screenType == ScreenType.QuoteIndex) ? cellIndex : cellSymbol;
            }
            if (!android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol)) {
                String symbol = pendingSymbol;
                // Example: default AAA, pending BBB, empty pendingListName. pendingListName
                // becomes AAA, then defaultListName becomes BBB below.
                if (android.support.v4.media.SharedHelpers.isEmpty(nextPage.pendingListName) && !AppUtils.isSameStock(symbol, defaultSymbol)) {
                    nextPage.pendingListName = defaultSymbol;   // assign pending list name
                }
                defaultSymbol = symbol;
            }
            android.support.v4.media.session.AppLog.debug("CellPagerCtrl", ">> [%s(%d)] change workspace [%s%s] Symbol:%s",
                    cellType, cellPos,
                    nextPage.mainType.toString(), (nextPage.subType != OrderKind.None) ? ":" + nextPage.subType.toString() : "",
                    (!android.support.v4.media.SharedHelpers.isEmpty(defaultSymbol) ? defaultSymbol : "-"));

            String askedFor = nextPage.defaultListName;
            nextPage.defaultListName = defaultSymbol;
            // the pager has shown (resumed) the page before this, and its markPaused has asked for
            // its symbol: with no symbol given it keeps the one it asked for, whose reply it
            // awaits; a symbol given is asked for now
            if (nextPage.pausedFlag) {
                if (android.support.v4.media.SharedHelpers.isEmpty(defaultSymbol)) {
                    nextPage.defaultListName = askedFor;
                } else {
                    nextPage.markPaused();
                }
            }

            if (!appDelegate.isFeatureEnabled()) {
                final WorkspaceFragment shownPage = nextPage;
                // The refresh is posted 100 ms later on the main looper; shownPage is a final copy
                // for the lambda.
                new Handler(Looper.getMainLooper()).postDelayed(() -> shownPage.refreshViews(0), 100L);
            }
            pageIndicator.setItemSelected(nextPageIndex);
            updateAccountVisibility(nextPage.displayMode);
        }
        pendingSymbol = null;   // reset pending values
        pendingPageType = ScreenType.None;
        pendingSymbolKind = OrderKind.None;
    }

    @Override
    public void onLoadStart()
    {
        showWorkspaceMenu();
    }

    /**
     * Popover cells close their popover when loading ends; other cells show the layout menu.
     */
    @Override
    public void onLoadEnd()
    {
        if (cellType == PanelLayout.Popover) {
            appDelegate.rootActivity.dismissLayoutPopover();
        } else {
            appDelegate.rootActivity.showLayoutMenu();
        }
    }

    // WorkspaceCallback

    @Override
    public void onReset()
    {
        openCurrentCell();
    }

    @Override
    public void onPause3()
    {
        showWorkspaceMenu();
    }

    /**
     * Clears the time, then moves with smooth scrolling to the requested screen with pageName as
     * symbol. It passes the cell's own codes, so they stay as they are.
     */
    @Override
    public void onOrderSent(PanelLayout source, ScreenType screenType2, OrderKind orderKind, String pageName)
    {
        clearQueryDate();
        selectWorkspace(screenType2, orderKind, cellIndex, cellSymbol, pageName, true);
    }

    @Override
    public void onRefresh()
    {
        appDelegate.rootActivity.dismissLayoutPopover();
    }

    @Override
    public void onConnected(WorkspaceFragment page, boolean loaded)
    {
        // Only a completed load hands control back to the page.
        if (loaded) {
            page.onHandleBack();
        }
    }

    // refresh panel menu unless the layout is Overlay
    @Override
    public void onStatusChanged(WorkspaceFragment wsFragment, int panelType, boolean handleEvent)
    {
        if (layoutHost != null) {
            LayoutFragment layoutFragment = (LayoutFragment) layoutHost;
            if (layoutFragment.getLayoutType() != LayoutType.Overlay) {
                layoutFragment.appDelegate.rootActivity.refreshPanelIfLogged();
            }
        }
        // When handleEvent is set, the shown page gets onHandleBack, not necessarily wsFragment.
        if (handleEvent) {
            WorkspaceFragment currentPage =
                    currentPage();
            if (currentPage != null) {
                currentPage.onHandleBack();
            }
        }
    }

    /**
     * Stores the date for this cell and, in a Full layout, mirrors it to the root activity.
     */
    @Override
    public void onTimeUpdated(WorkspaceFragment page, Date date, boolean refreshAllPages)
    {
        queryDate = date;
        updateQueryTime();

        if (layoutHost != null) {
            LayoutFragment layoutFragment = (LayoutFragment) layoutHost;
            if (layoutFragment.getLayoutType() == LayoutType.Full) {
                RootActivity rootActivity = layoutFragment.appDelegate.rootActivity;
                rootActivity.lastQueryTime = date;
                rootActivity.updateQueryTime();
            }
        }
    }
}
