/*
 * Builds the home screen as one scrolling composite control: an advertisement banner sized from
 * the screen width, a shortcut menu, then a compact watchlist and a compact news panel, added in
 * that order in onViewCreated. The two panels are created once and kept across view recreation,
 * while the banner and menu are dropped in onDestroyView and rebuilt by the next onCreateView.
 * Banner content comes from tradeSettings: the fragment observes the advertisements key between
 * onStart and onStop and rebinds on each change. Menu taps, the search bar and panel requests all
 * navigate through the activity held in pageSettings.
 */
package app.equity.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tcuicomponent.UCMenuView;

import app.dispatch.TaskRunner;

import app.fields.AppUtils;

import app.display2.TradeActivity;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;

import app.trade.settings.TradeSettings;

import app.task2.ClickAdapter;

import app.ui.AdPresenter;
import app.ui.AdvertisementView;
import app.ui.MenuActionListener;

import app.ui2.BaseListFragment;
import app.ui2.ViewLayoutListener;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import ui.LayoutVisibilityListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import app.message.Message;

public class MainFragment extends BaseListFragment implements MenuActionListener, AdPresenter, LayoutVisibilityListener, BottomListener, DataObserver
{
    public static final int DEFAULT_PAGE = 0;

    /**
     * Filled in onCreateView and read by onViewCreated, onDestroyView and onLayoutReady.
     */
    public final SecondaryViews viewRefs = new SecondaryViews(null);
    public final ArrayList items = new ArrayList();
    public AdvertisementView quoteView;
    public UCMenuView menuView;
    public WorkspaceFragment watchlistFrag;
    public WorkspaceFragment newsFrag;
    /**
     * Cancelled and cleared in onPause.
     */
    public Timer refreshTimer;
    public int pageIndex = DEFAULT_PAGE;

    @Override
    public void onAccountUpdated(WorkspaceFragment fragment, ScreenType2 request, Message payload)
    {
        // Panel navigation requests go to the activity held in pageSettings and are dropped while
        // it is null.
        if (pageSettings != null){
            ((TradeActivity) pageSettings).navigate(request, payload);
        }
    }

    @Override
    public void onConnected(WorkspaceFragment fragment, boolean isConnected) {
    }

    @Override
    public void onOrderSent(PanelLayout target, ScreenType orderAction, OrderKind orderData, String side) {

    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStatusChanged(WorkspaceFragment fragment, int type, boolean connected) {
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment fragment, Date time, boolean isEnd) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle args) {
        View cacheView = layoutInflater.inflate(LayoutRes.main_comp_view_ctrl, viewGroup, false);
        rootHolder.rootView = (ViewGroup) cacheView;
        viewRefs.compositeCtrl = cacheView.findViewById(ViewIds.compCtrl);
        viewRefs.container = cacheView.findViewById(ViewIds.view_SearchBar_overlay);
        viewRefs.actionButton = cacheView.findViewById(ViewIds.btn_Account);
        viewRefs.confirmButton = cacheView.findViewById(ViewIds.btn_Share);
        cacheView.findViewById(ViewIds.lbl_Search);
        viewRefs.refreshLayout = cacheView.findViewById(ViewIds.dragToRefresh);
        viewRefs.iconView = cacheView.findViewById(ViewIds.imgView_appTopLogo);
        viewRefs.badgeView = cacheView.findViewById(ViewIds.imgTitleTop);
        viewRefs.labelView = cacheView.findViewById(ViewIds.lbl_InfoProvidedBy);
        // The banner and menu are built only when missing, as they are after onDestroyView; the
        // panel fragments below outlive the view and are reused.
        if (quoteView == null) {
            quoteView = new AdvertisementView(activity);
            quoteView.presenter = this;
        }
        if (menuView == null) {
            menuView = new UCMenuView(activity);
            menuView.callback = this;
        }
        if (watchlistFrag == null) {
            // Both panels use the compact kind and report back through their callback field to
            // this fragment.
            watchlistFrag = (WorkspaceFragment) host.panelFactory.createPanel(ScreenType.Watchlist, OrderKind.Compact, true);
            watchlistFrag.callback = this;
        }
        if (newsFrag == null) {
            newsFrag = (WorkspaceFragment) host.panelFactory.createPanel(ScreenType.News, OrderKind.Compact, true);
            newsFrag.callback = this;
        }
        return cacheView;
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        view.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewLayoutListener(this, view));
        if (viewRefs.container != null) {
            viewRefs.container.setOnClickListener(v -> {
                // The search bar opens the stock search for equities.
                Message msg = new Message();
                msg.orderKind = OrderKind.Equity;
                if (pageSettings != null) {
                    ((TradeActivity) pageSettings).navigate(ScreenType2.StockSearch, msg);
                }
            });
        }
        if (viewRefs.actionButton != null) {
            viewRefs.actionButton.setOnClickListener(new ClickAdapter(this, 4));
        }
        if (viewRefs.confirmButton != null) {
            // As on the news page, the share button takes the composite view back to its top.
            viewRefs.confirmButton.setOnClickListener(v -> { if (viewRefs.compositeCtrl != null) viewRefs.compositeCtrl.scrollToTop(true); });
        }
        if (viewRefs.compositeCtrl != null) {
            viewRefs.compositeCtrl.setFragmentManager(getChildFragmentManager());
            viewRefs.compositeCtrl.scrollListener = this;
        }
        if (viewRefs.refreshLayout != null) {
            viewRefs.compositeCtrl.setRefreshLayout(viewRefs.refreshLayout, true);
        }
        if (quoteView != null) {
            new ArrayList().clear();
            // The banner height follows the screen width at a ratio of 2.484 and is truncated: a
            // 1080 px wide screen gives 1080 / 2.484 = 434.78, so 434 px.
            int height = (int) (appSettings.screenWidth / 2.484);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            quoteView.setLayoutParams(params);
            quoteView.presenter = this;
            // The banner is bound to the current notification list before it is added, so it has
            // content on first display.
            refreshQuote();
            viewRefs.compositeCtrl.addChildView(quoteView, Integer.MAX_VALUE);
        }
        if (menuView != null) {
            int height = AppUtils.dpToPx(100);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            menuView.setLayoutParams(params);
            menuView.ticketMode = false;
            menuView.callback = this;
            // The menu lists OpenAccount, then IPO only while the market permission flag is on,
            // then News and EService: four entries or three.
            ArrayList list = new ArrayList();
            list.add(ScreenType2.OpenAccount);
            if (host.marketPermissions.enabledFlag) {
                list.add(ScreenType2.IPO);
            }
            list.add(ScreenType2.News);
            list.add(ScreenType2.EService);
            menuView.setItems(list, ScreenType2.None);
            viewRefs.compositeCtrl.addChildView(menuView, Integer.MAX_VALUE);
        }
        if (watchlistFrag != null) {
            // Each panel gets a fixed height in dp (watchlist 335, news 200) converted to pixels,
            // and is also queued with queueFragment.
            int height = AppUtils.dpToPx(335);
            viewRefs.compositeCtrl.addFragment(watchlistFrag, height);
            queueFragment(watchlistFrag, false);
        }
        if (newsFrag != null) {
            // The news panel starts with a status of false; onLayoutHidden later forwards the real
            // value.
            newsFrag.onStatusChanged(false);
            int height = AppUtils.dpToPx(200);
            viewRefs.compositeCtrl.addFragment(newsFrag, height);
            queueFragment(newsFrag, false);
        }
        if (viewRefs.compositeCtrl != null) {
            // The added fragments are committed once here, after all the children above are in
            // place.
            viewRefs.compositeCtrl.commitFragments();
        }
    }

    @Override
    public void onDestroyView() {
        // The scroll listener is dropped before clearAll so the emptied control keeps no reference
        // to this fragment.
        if (viewRefs.compositeCtrl != null) {
            viewRefs.compositeCtrl.scrollListener = null;
            viewRefs.compositeCtrl.clearAll();
        }
        // Only the banner and menu are dropped here; the panel fragments stay for the next view.
        if (quoteView != null) {
            quoteView.presenter = null;
            quoteView = null;
        }
        if (menuView != null) {
            menuView.callback = null;
            menuView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops and drops the timer, if any, before the base pause.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onPause();
    }

    /**
     * Does nothing once onDestroyView has cleared the banner; otherwise rebinds it to the
     * notification list held in tradeSettings.
     */
    public final void refreshQuote() {
        if (quoteView != null) {
            quoteView.setDataContext(tradeSettings.notificationList);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDataChanged(ObserverRegistry observer, AppDataKey key) {
        // Only a change from TradeSettings for the key with ordinal 170 rebinds the banner; other
        // observers and keys are ignored.
        if (observer instanceof TradeSettings) {
            if (key.ordinal() == 170) {
                refreshQuote();
            }
        }
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((ViewGroup) rootHolder.rootView).post(new TaskRunner(this, 11));
		// The flag is set after the task is posted, but the posted task runs later on the UI
		// thread, so it sees paused already false.
		appSettings.paused = false;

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
    public void onLayoutShown(FrameLayout layoutView, Boolean isShow) {
        // Showing the layout makes the news panel handle back, while hiding it forwards isShow as
        // the panel's status.
        if (newsFrag != null) {
            newsFrag.onHandleBack();
        }
    }

    @Override
    public void onLayoutHidden(FrameLayout layoutView, Boolean isShow) {
        if (newsFrag != null) {
            newsFrag.onStatusChanged(isShow);
        }
    }

    @Override
    public void onMenuItemSelected(View sender, ScreenType2 type) {
        // Menu taps navigate to the chosen screen with no payload.
        if (pageSettings != null) {
            ((TradeActivity) pageSettings).navigate(type, null);
        }
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; the refresh right after picks up any change made
        // while stopped, when no callbacks arrived.
        tradeSettings.register(this, AppDataKey.Advertisements);
        refreshQuote();
    }

    @Override
    public void onStop() {
        super.onStop();
        tradeSettings.unregister(this, AppDataKey.Advertisements);
    }

    @Override
    public void onLayoutReady() {
        // Reads compositeCtrl without a check, so the layout must contain that view.
        viewRefs.compositeCtrl.applyChildHeights();
    }

    @Override
    public void finalize() throws Throwable
    {
        // After the base finalizer, both panel references are dropped.
        super.finalize();

        if (watchlistFrag != null){
            watchlistFrag = null;
        }
        if (newsFrag != null){
            newsFrag = null;
        }
    }

}
