/*
 * Hosts a paged screen whose pager is built from queued workspace fragments; the only page queued
 * here is a stock options watchlist. The two text selectors (title and slide-out drawer), the
 * pager and PageChangeListener keep selectedIndex in step. switchPage tells pages when they are
 * shown or hidden across paging, pause and resume. The edit button toggles a compact title mode
 * through updateSelection, which can turn it on only on page 0 and moves the pager under the
 * matching title bar. Views are looked up in onCreateView and must be in place before
 * onViewCreated wires them.
 */
package app.equity.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.view.ViewGroup;


import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.display2.TradeActivity;

import app.fields.AppUtils;

import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;

import app.task2.ClickAdapter;
import app.task2.DispatchRunnable;

import app.ui.ClickHandler;
import app.ui.IndexedClickListener;

import app.ui2.BaseListFragment;
import app.ui2.ViewLayoutListener;

import app.ui3.EquityPagerAdapter;

import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;


import app.message.Message;

import java.util.ArrayList;
import java.util.Date;

public class DerivativesFragment2 extends BaseListFragment implements IndexedClickListener, BottomListener
{
    public static final int DEFAULT_PAGE = 0;

    /**
     * Holds the views found in onCreateView; any of them stays null if the layout lacks that id,
     * which is why they are checked before use.
     */
    public final ViewRefs2 viewRefs = new ViewRefs2(null);
    /**
     * Created only on the first onViewCreated and kept across view recreation, so a rebuilt view
     * reuses the same page.
     */
    public WorkspaceFragment stockOptsFrag = null;
    /**
     * Boxed page index, unboxed whenever it is compared with 0 or passed as an int; onResume
     * treats -1 as 0 and switchPage treats -1 as no page.
     */
    public Integer selectedIndex = Integer.valueOf(DEFAULT_PAGE);
    public EquityPagerAdapter pagerAdapter = null;
    /**
     * True while the compact title bar is in use; only updateSelection writes it.
     */
    public boolean selectionChanged = false;

    public DerivativesFragment2() {
        new ArrayList();
    }

    @Override
    public void onConnected(WorkspaceFragment fragment, boolean isConnected) {
		// Any connection event, connected or not, only triggers onDataReady; the flag is not read.
		onDataReady();
    }

    @Override
    public void onOrderSent(PanelLayout target, ScreenType orderAction, OrderKind orderData, String side) {

    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStatusChanged(WorkspaceFragment fragment, int type, boolean connected)
    {
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment fragment, Date time, boolean isEnd) {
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.derivatives_comp_ctrl, container, false);
        rootHolder.rootView = (ViewGroup) view;

        viewRefs.menuButton = view.findViewById(ViewIds.btn_Menu);
        viewRefs.searchButton = view.findViewById(ViewIds.btn_Search);
        viewRefs.backButton = view.findViewById(ViewIds.btn_Back);
        viewRefs.editButton = view.findViewById(ViewIds.btn_Edit);
        viewRefs.titleBar = view.findViewById(ViewIds.viewTitle);
        viewRefs.titleBarCompact = view.findViewById(ViewIds.viewTitleCompact);
        viewRefs.selectView = view.findViewById(ViewIds.view_select);
        viewRefs.contentPager = view.findViewById(ViewIds.view_CompContent);
        viewRefs.drawerView = view.findViewById(ViewIds.viewDrawer);
        view.findViewById(ViewIds.lbl_DrawerTitle);
        viewRefs.drawerSelect = view.findViewById(ViewIds.viewDrawerSelect);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view));
        if (viewRefs.menuButton != null) viewRefs.menuButton.setOnClickListener(v -> {
            // The menu button slides the drawer in.
            TradeActivity tradeActivity = host.activeController;
            if (tradeActivity != null) {
                tradeActivity.showSlideMenu(viewRefs.drawerView, true);
            }
        });
        if (viewRefs.searchButton != null) viewRefs.searchButton.setOnClickListener(new ClickAdapter(this, 5));
        // The edit button passes the negated mode without forcing, so the call acts only when the
        // mode would really change, and compact mode can only turn on while page 0 is shown.
        if (viewRefs.editButton != null) viewRefs.editButton.setOnClickListener(v -> updateSelection(!this.selectionChanged, false));
        if (viewRefs.backButton != null) viewRefs.backButton.setOnClickListener(new ClickHandler(this, 3));

        // The drawer is taken out of this layout so that the menu button can hand it to the
        // activity's slide menu instead.
        if (viewRefs.drawerView != null) ((ViewGroup) rootHolder.rootView).removeView(viewRefs.drawerView);

        if (viewRefs.selectView != null) {
            viewRefs.selectView.selectMode = 3;
            viewRefs.selectView.callback = this;
        }
        if (viewRefs.drawerSelect != null) {
            viewRefs.drawerSelect.clickable = true;
            viewRefs.drawerSelect.selectMode = 2;
            viewRefs.drawerSelect.callback = this;
        }

        // Queued before the pager check below, which is what gives the pager its page.
        if (stockOptsFrag == null) {
            stockOptsFrag = (WorkspaceFragment) host.panelFactory.createPanel(ScreenType.Watchlist, OrderKind.StockOpts, true);
            stockOptsFrag.callback = this;
            queueFragment(stockOptsFrag, false);
        }

        if (viewRefs.searchButton != null) viewRefs.searchButton.setVisibility(android.view.View.INVISIBLE);
        // The edit button shows only on page 0, the same rule PageChangeListener applies after
        // each page change.
        if (viewRefs.editButton != null) viewRefs.editButton.setVisibility(selectedIndex == 0 ? android.view.View.VISIBLE : android.view.View.GONE);

        // Without a pager or any queued page, no adapter is set and PageChangeListener is never
        // attached.
        if (viewRefs.contentPager != null && pendingFragments.size() > 0) {
            EquityPagerAdapter adapter = new EquityPagerAdapter(getChildFragmentManager(), pendingFragments);
            this.pagerAdapter = adapter;
            // The pager keeps no saved state of its own; the current page comes from
            // selectedIndex, set right after the adapter.
            viewRefs.contentPager.setSaveEnabled(false);
            viewRefs.contentPager.setAdapter(adapter);
            viewRefs.contentPager.setCurrentItem(selectedIndex);
            // Added after setCurrentItem, so the initial page setting does not go through
            // onPageSelected.
            viewRefs.contentPager.addOnPageChangeListener(new PageChangeListener(this));
        }
    }

    @Override
    public void onDestroyView() {
        // Callbacks are cleared first so the resets that follow cannot reach this fragment, then
        // the items are emptied and the selected index is moved past any item.
        if (viewRefs.selectView != null) {
            viewRefs.selectView.callback = null;
            viewRefs.selectView.setSelections(null);
            viewRefs.selectView.setSelected(Integer.MAX_VALUE);
        }
        if (viewRefs.drawerSelect != null) {
            viewRefs.drawerSelect.callback = null;
            viewRefs.drawerSelect.setSelections(null);
            viewRefs.drawerSelect.setSelected(Integer.MAX_VALUE);
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Detaching the adapter lets the next onViewCreated build a new one over the same queued
        // pages.
        if (viewRefs.contentPager != null) {
            viewRefs.contentPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Hides the current page without showing another; onResume shows it again.
        switchPage(selectedIndex, -1); // No next page during pause
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only one title is offered, matching the single queued page.
        ArrayList bannerItems = new ArrayList();
        bannerItems.add(AppUtils.getStringRes(StringResIds.TT_STOCKOPTS_WL));

        // -1 falls back to the first entry, so selectedIndex -1 selects 0 in both selectors;
        // showing the page is then posted to the root view so it runs after the current UI
        // message.
        int currentSelectionIndex = (selectedIndex != -1) ? selectedIndex : 0;

        if (viewRefs.selectView != null) {
            viewRefs.selectView.setSelections(bannerItems);
            viewRefs.selectView.setSelected(currentSelectionIndex);
        }
        if (viewRefs.drawerSelect != null) {
            viewRefs.drawerSelect.setSelections(bannerItems);
            viewRefs.drawerSelect.setSelected(currentSelectionIndex);
        }
        ((ViewGroup) rootHolder.rootView).post(() -> switchPage(-1, selectedIndex));
    }

    @Override
    public void onItemChanged(Object item) {
        if (item instanceof ScreenType2) {
            // Only the ScreenType2 constant with ordinal 9 resets the index to 0; every other
            // value and any non-ScreenType2 item is ignored, and the pager itself is not moved
            // here.
            if (((ScreenType2) item).ordinal() == 9) {
                selectedIndex = 0;
            }
        }
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment fragment, ScreenType2 request, Message payload)
    {
        // Navigation requests from pages go to the activity held in pageSettings and are dropped
        // while it is null.
        if (pageSettings != null){
            ((TradeActivity) pageSettings).navigate(request, payload);
        }
    }

    /**
     * The new mode is (selectedIndex == 0 && allowDragging); the parameter selectionChanged forces
     * the update and shadows the field. Unforced calls return when the mode would not change.
     * Example: on page 0 in normal mode the edit button calls (true, false), the mode becomes true
     * and the pager moves under titleBarCompact; a page change then calls (false, true), which
     * always applies and restores normal mode.
     */
    public final void updateSelection(boolean allowDragging, boolean selectionChanged) {
        boolean shouldUpdate = (selectedIndex == 0 && allowDragging);
        if (!selectionChanged && shouldUpdate == this.selectionChanged) {
            return;
        }
        this.selectionChanged = shouldUpdate;


        // Both steps go through runOnUiThread with the current activity; the layout step reads
        // this.selectionChanged as it was just set.
        AppUtils.runOnUiThread(new DispatchRunnable(this, 9), AppBaseDelegate.currentActivity);
        AppUtils.runOnUiThread(() -> {
            // The content pager is anchored below whichever title bar shows.
            View anchor = this.selectionChanged ? viewRefs.titleBarCompact : viewRefs.titleBar;
            View pager = viewRefs.contentPager;
            if (pager != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
                // If the chosen title bar is missing, 0 is passed as the anchor id.
                params.addRule(RelativeLayout.BELOW, anchor != null ? anchor.getId() : 0);
                pager.setLayoutParams(params);
            }
        }, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onIndexedClick(View view, int position) {
        // Positions beyond the queued pages are ignored, but the slide menu is closed either way.
        if (position < pendingFragments.size()) {
             // The page change is posted with animation; PageSelectTask rechecks the bound when it
             // runs, and PageChangeListener then syncs the selectors.
             AppUtils.runOnUiThread(new PageSelectTask(this, position, true), AppBaseDelegate.currentActivity);
        }

        TradeActivity activity = host.activeController;
        if (activity != null) {
            activity.showSlideMenu(null, false);
        }
    }

    /**
     * -1 on either side means no page, and indexes with no queued fragment are skipped. The new
     * page is told it is shown before the old one is told it is hidden.
     */
    public final void switchPage(int currentPageIdx, int newPageIdx) {
        if (newPageIdx > -1) {
            WorkspaceFragment fragment = getPendingAt(newPageIdx);
            if (fragment != null) {
                fragment.onWorkspaceShown();
            }
        }
        if (currentPageIdx > -1) {
            WorkspaceFragment fragment = getPendingAt(currentPageIdx);
            if (fragment != null) {
                fragment.onWorkspaceHidden();
            }
        }
    }

    @Override
    public void onRefresh(){

    }

    @Override
    public void onPause3() {
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        flushPending();

        if (stockOptsFrag != null){
            stockOptsFrag = null;
        }
    }
}
