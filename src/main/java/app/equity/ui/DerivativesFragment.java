/*
 * Hosts a two-page derivatives panel: a pager holding a futures watchlist page and an HKEX futures
 * page, switched from a tab select view in the title bar or a second one in the drawer.
 * onCreateView only looks up views into viewRefs. onViewCreated then wires the click handlers,
 * creates both WorkspaceFragment pages once, queues them and builds the pager adapter from the
 * queued fragments. onResume rebuilds the tab labels and shows the remembered page, while onPause
 * hides it. ViewPagerListener keeps selectedTab, both select views and the edit button in step on
 * each page change, so selectedTab is the state they all share.
 */
package app.equity.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display2.TradeActivity;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.message.Message;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import androidx.viewpager.widget.ViewPager;
import app.quote.ExchangeRule;
import app.task2.ClickAdapter;
import app.ui.ClickHandler;
import app.ui.IndexedClickListener;
import app.ui2.BaseListFragment;
import app.ui2.ScrollToRunnable;
import app.ui2.ViewLayoutListener;
import app.ui3.EquityPagerAdapter;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.FragmentViewPager;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 衍生品面板：自选期货与港交所期货两个Tab页。<p>
 */
public class DerivativesFragment extends BaseListFragment implements IndexedClickListener, BottomListener {
    /**
     * 默认页面
     */
    public static final int DEFAULT_TAB = 0;

    /**
     * Tab页适配器
     */
    public EquityPagerAdapter pagerAdapter;

    /**
     * 控件引用集合。
     */
    public final ViewRefs viewRefs = new ViewRefs((ClickAdapter) null);

    /**
     * 当前Tab页位置。
     */
    public Integer selectedTab = DEFAULT_TAB;
    /**
     * 自选期货页面
     */
    public WorkspaceFragment watchlistPage = null;
    /**
     * 港交所期货页面
     */
    public WorkspaceFragment hkexPage = null;
    /**
     * 自选期货
     */
    public ArrayList watchlistItems = new ArrayList();
    /**
     * 当前第一Tab页是否激活
     */
    public boolean firstTabActive = false;

    public DerivativesFragment() {
    }


    /**
     * Stores view references only, and each lookup may be null if the layout lacks that id.
     * onViewCreated depends on these fields being filled here first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.derivatives_comp_ctrl, container, false);
        // rootView is later used to detach the drawer and to post the resume-time tab switch, so
        // it must be set before onViewCreated and onResume run.
        rootHolder.rootView = (ViewGroup) view;

        viewRefs.menuButton = (CustImageButton) view.findViewById(ViewIds.btn_Menu);
        viewRefs.searchButton = (CustImageButton) view.findViewById(ViewIds.btn_Search);
        viewRefs.backButton = (CustImageButton) view.findViewById(ViewIds.btn_Back);
        viewRefs.editButton = (CustImageButton) view.findViewById(ViewIds.btn_Edit);
        viewRefs.titleView = (RelativeLayout) view.findViewById(ViewIds.viewTitle);
        viewRefs.compactTitleView = (RelativeLayout) view.findViewById(ViewIds.viewTitleCompact);
        viewRefs.selectView = (UCTextSelectView) view.findViewById(ViewIds.view_select);
        viewRefs.contentPager = (FragmentViewPager) view.findViewById(ViewIds.view_CompContent);
        viewRefs.drawerView = (RelativeLayout) view.findViewById(ViewIds.viewDrawer);
        viewRefs.drawerTitleLabel = (TextView) view.findViewById(ViewIds.lbl_DrawerTitle);
        viewRefs.drawerSelectView = (UCTextSelectView) view.findViewById(ViewIds.viewDrawerSelect);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view));
        CustImageButton button = (CustImageButton) viewRefs.menuButton;
        // Every wiring step below is guarded by a null check because any of the lookups in
        // onCreateView may have found nothing.
        if (button != null) {
            button.setOnClickListener(new ClickAdapter(this, 3));
        }

        button = (CustImageButton) viewRefs.searchButton;
        if (button != null) {
            button.setOnClickListener(v -> {
                // Opens the stock search for derivatives contracts.
                Message msg = new Message();
                msg.orderKind = OrderKind.Derivatives;
                // The search tap does nothing while pageSettings is null; otherwise it is cast to
                // TradeActivity to navigate.
                if (pageSettings != null) {
                    ((TradeActivity) pageSettings).navigate(ScreenType2.StockSearch, msg);
                }
            });
        }

        button = (CustImageButton) viewRefs.editButton;
        if (button != null) {
            button.setOnClickListener(new ClickHandler(this, 2));
        }

        button = (CustImageButton) viewRefs.backButton;
        if (button != null) {
            button.setOnClickListener(new ClickAction(this, 3));
        }

        // The drawer is detached from the root layout, so its views, drawerSelectView included,
        // stay reachable through viewRefs but are not drawn inside this fragment.
        RelativeLayout drawerView = (RelativeLayout) viewRefs.drawerView;
        if (drawerView != null) {
            ViewGroup bindingView = (ViewGroup) rootHolder.rootView;
            bindingView.removeView(drawerView);
        }

        // Both select views report taps back to this fragment through onIndexedClick; only the
        // drawer one is marked clickable here.
        UCTextSelectView selectView = (UCTextSelectView) viewRefs.selectView;
        if (selectView != null) {
            selectView.selectMode = 3;
            selectView.callback = this;
        }

        selectView = (UCTextSelectView) viewRefs.drawerSelectView;
        if (selectView != null) {
            selectView.clickable = true;
            selectView.selectMode = 2;
            selectView.callback = this;
        }

        // Pages are created once per fragment instance, and the fields outlive view recreation, so
        // a second onViewCreated reuses them instead of queuing new ones. The watchlist page is
        // queued before the HKEX page, matching the label order built in onResume.
        if (watchlistPage == null) {
            WorkspaceFragment fragment = (WorkspaceFragment) host.panelFactory.createPanel(ScreenType.Watchlist, OrderKind.Futures, true);
            watchlistPage = fragment;
            fragment.callback = this;
            queueFragment(fragment, Boolean.FALSE);
        }

        if (hkexPage == null) {
            WorkspaceFragment fragment = (WorkspaceFragment) this.host.panelFactory.createPanel(ScreenType.Futures, OrderKind.HKEx, true);
            hkexPage = fragment;
            fragment.callback = this;
            queueFragment(fragment, Boolean.FALSE);
        }

        Object editButton = viewRefs.editButton;
        if (editButton != null) {
            Object viewRef = viewRefs.editButton;
            CustImageButton imageButton = (CustImageButton) viewRef;

            // 0 is View.VISIBLE and 8 is View.GONE, so the edit button shows only on the watchlist
            // tab (selectedTab 0). ViewPagerListener applies the same rule on each page change.
            int flag = (selectedTab == DEFAULT_TAB) ? 0 : 8;
            imageButton.setVisibility(flag);
        }

        Object viewRef1 = this.viewRefs.contentPager;
        // With no queued pages, the pager gets no adapter and no page-change listener.
        if (viewRef1 != null && pendingFragments.size() > 0) {
            pagerAdapter = new EquityPagerAdapter(getChildFragmentManager(), this.pendingFragments);

            viewRef1 = viewRefs.contentPager;
            FragmentViewPager fragmentViewPager = (FragmentViewPager) viewRef1;
            // State saving is off so the pager does not restore a page by itself;
            // setCurrentItem(selectedTab) picks the page instead.
            fragmentViewPager.setSaveEnabled(false);

            fragmentViewPager.setAdapter(pagerAdapter);
            ((FragmentViewPager) viewRefs.contentPager).setCurrentItem(selectedTab);

            // Kind 0 makes the listener treat this fragment as its target and run the tab-switch
            // handling in onPageSelected.
            fragmentViewPager.addOnPageChangeListener(new ViewPagerListener(this, 0));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOrderSent(PanelLayout panelLayout, ScreenType screenType, OrderKind orderKind, String order) {

    }

    @Override
    public void onStatusChanged(WorkspaceFragment fragment, int code, boolean param) {

    }

    @Override
    public void onTimeUpdated(WorkspaceFragment fragment, Date date, boolean flag) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onItemChanged(Object args) {

        // Only the ScreenType2 constant at ordinal 22 is handled: it resets selectedTab so the
        // next onResume opens the first tab. Any other argument is ignored.
        if (args instanceof ScreenType2 && ((ScreenType2) args).ordinal() == 22) {
            selectedTab = 0;
        }
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment fragment, ScreenType2 screenType2, Message args) {
        // Navigation requests from either page are forwarded to the hosting TradeActivity, and
        // they are dropped while pageSettings is null.
        if (pageSettings != null) {
            TradeActivity tradeActivity = (TradeActivity) pageSettings;
            tradeActivity.navigate(screenType2, args);
        }
    }

    @Override
    public void onPause() {
        // Passing -1 as the current index skips the show step, so only the page at selectedTab
        // receives onWorkspaceHidden.
        switchTab(selectedTab, -1);
        super.onPause();
    }


    @Override
    public void onPause3() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Tab labels in pager order: the watchlist title first, then the HKEX market name.
        ArrayList list = new ArrayList();

        // The list is refilled under its own lock, so other code synchronizing on it sees it
        // either before or after the refill. A null or empty futures list leaves it empty.
        synchronized (watchlistItems) {
            if (watchlistItems.size() > 0) {
                watchlistItems.clear();
            }
            ArrayList items = tradeSettings.getFuturesList("HK");
            if (items != null && items.size() > 0) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    ExchangeRule item = (ExchangeRule) iterator.next();
                    watchlistItems.add(item);
                }
            }
        }

        list.add(AppUtils.getStringRes(StringResIds.TT_DERIVATIVES_WL));
        // The HKEX tab shows the market's display name in the current language. If the HK/HKEX
        // market is not found, it falls back to a fixed string resource.
        ExchangeRule exchangeRule = tradeSettings.getMarketByCode("HK", "HKEX", false);
        if (exchangeRule != null) {
            String desc = exchangeRule.displayName.getString(appSettings.language);
            list.add(desc);
        } else {
            list.add(AppUtils.getStringRes(StringResIds.TT_DERIVATIVES_HKEX));
        }
        // 切换到对应Tab
        int currentTab = selectedTab.intValue() == -1 ? 0 : selectedTab;
        // Both select views get the same labels and selection so the title bar and the drawer
        // agree. For example, selectedTab -1 becomes tab 0 in both.
        Object viewRef = viewRefs.selectView;
        UCTextSelectView tabSelectView = (UCTextSelectView) viewRef;
        if (tabSelectView != null) {
            tabSelectView.setSelections(list);
            tabSelectView = (UCTextSelectView) viewRefs.selectView;
            tabSelectView.setSelected(currentTab);
        }
        tabSelectView = (UCTextSelectView) viewRefs.drawerSelectView;
        if (tabSelectView != null) {
            tabSelectView.setSelections(list);
            tabSelectView = (UCTextSelectView) viewRefs.drawerSelectView;
            tabSelectView.setSelected(currentTab);
        }
        // The switch is posted to the root view, so it runs on the UI thread after this resume has
        // finished.
        ViewGroup viewGroup = (ViewGroup) rootHolder.rootView;
        // The page shown is entered again (onPause left it with switchTab(selectedTab, -1)).
        viewGroup.post(() -> switchTab(-1, selectedTab));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        // Each callback is cleared before its labels are removed, so the teardown cannot reach
        // onIndexedClick. Integer.MAX_VALUE as the selection is an index no label list holds.
        UCTextSelectView viewRef = (UCTextSelectView) viewRefs.selectView;
        if (viewRef != null) {
            viewRef.callback = null;
            viewRef.setSelections(null);

            viewRef = (UCTextSelectView) viewRefs.selectView;
            viewRef.setSelected(Integer.MAX_VALUE);
        }

        viewRef = (UCTextSelectView) viewRefs.drawerSelectView;
        if (viewRef != null) {
            viewRef.callback = null;
            viewRef.setSelections(null);

            viewRef = (UCTextSelectView) viewRefs.drawerSelectView;
            viewRef.setSelected(Integer.MAX_VALUE);
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }

        // The pager loses its adapter here; onViewCreated builds a new one from the queued pages
        // when the view is created again.
        ViewPager pagerView = (FragmentViewPager) viewRefs.contentPager;
        if (pagerView != null) {
            pagerView.setAdapter(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Runs at garbage collection: queued work is flushed, then both page references are
        // dropped.
        flushPending();

        // 释放全部当前持有资源。
        if (watchlistPage != null) {
            watchlistPage = null;
        }

        if (hkexPage != null) {
            hkexPage = null;
        }
    }

    @Override
    public void onConnected(WorkspaceFragment view, boolean flag) {
        // A connection event from either page triggers onDataReady on this fragment.
        onDataReady();
    }

    /**
     * 处理Tab页切换操作。
     *
     * @param previousIndex 原页面
     * @param currentIndex  现页面
     */
    public final void switchTab(int previousIndex, int currentIndex) {
        // Shows the new page before hiding the old one; an index of -1 skips that side. This is
        // how onPause (hide only) and onResume (show only) reuse the method. For example, moving
        // from tab 0 to 1 calls onWorkspaceShown on page 1, then onWorkspaceHidden on page 0.
        if (currentIndex > -1) {
            WorkspaceFragment fragment = getPendingAt(currentIndex);

            if (fragment != null) {
                fragment.onWorkspaceShown();
            }
        }

        if (previousIndex > -1) {
            WorkspaceFragment fragment = getPendingAt(previousIndex);

            if (fragment != null) {
                fragment.onWorkspaceHidden();
            }
        }
    }

    /**
     * 处理第一页激活状态变更事件
     */
    public final void updateFirstTabState(boolean fromScrolling, boolean forceUpdate) {
        // The first tab counts as active only when selectedTab is DEFAULT_TAB and the caller
        // reports scrolling. ViewPagerListener passes false, so a page change always clears it.
        boolean active = (this.selectedTab == DEFAULT_TAB) && fromScrolling;

        // With forceUpdate, the UI work runs even when the active state is unchanged.
        if (forceUpdate || active != this.firstTabActive) {
            this.firstTabActive = active;

            // Both UI updates run through the current activity's UI thread, because this method
            // can be reached from outside it.
            UiTask task = new UiTask(this, 12);
            AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);

            Runnable runnable = () -> {
                // The content pager is anchored below whichever title bar shows.
                View anchor = (View) (this.firstTabActive ? viewRefs.compactTitleView : viewRefs.titleView);
                View pager = (View) viewRefs.contentPager;
                if (pager != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
                    // An anchor id of 0 leaves the pager with no view to sit below.
                    params.addRule(RelativeLayout.BELOW, anchor != null ? anchor.getId() : 0);
                    pager.setLayoutParams(params);
                }
            };
            AppUtils.runOnUiThread(runnable, AppBaseDelegate.currentActivity);
        }
    }

    /**
     * 下拉点击事件，切换页面
     */
    @Override
    public void onIndexedClick(View view, int position) {
        // Positions past the number of queued pages are not scrolled to, but the slide menu is
        // still closed below.
        if (position < pendingFragments.size()) {
            ScrollToRunnable runnable = new ScrollToRunnable(this, position, true, 1);
            AppUtils.runOnUiThread(runnable, AppBaseDelegate.currentActivity);
        }

        // With no active controller, the slide menu is left as it is.
        TradeActivity tradeActivity = host.activeController;
        if (tradeActivity != null) {
            tradeActivity.showSlideMenu(null, false);
        }
    }
}
