/*
 * Runs one of many small UI follow-up actions on a target object, chosen by a task id fixed at
 * construction. run casts the target to the type that id expects and changes its views, animators,
 * adapters or fragments. Because target and id are final, one instance always repeats the same
 * action on the same object, and a target of the wrong type only fails with ClassCastException
 * when run is called. For id 0 it hands itself to FadeInListener, which reaches the same target
 * through its owner field.
 */
package app.dispatch;

import android.app.Dialog;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionModeAccess;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.WidgetAccess;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.customview.widget.DragHelperAccess;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.FastScrollerAccess;
import androidx.viewpager.widget.ViewPagerAccess;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;
import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMTCView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartTLogView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.melbelio.CancelOrderView;
import app.chart3.ChartFragment;
import app.display2.TradeActivity;
import app.equity.ui.DerivativesFragment;
import app.equity.ui.EquityFragment;
import app.fields.AppUtils;
import app.fundamental.FundamentalFragment;
import app.ids.AnimationIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.login2.LoginFragment2;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.options.OptionsFragment;
import app.orderqueue.rows.ChartSettingView;
import androidx.viewpager.widget.ViewPager;
import app.portfolio.OrderRowHolder;
import app.portfolio.PortfolioEquityFragment;
import app.quote2.QuoteFragment;
import app.quote2.QuoteFragment2;
import app.brivitor.PairDataView;
import app.trade.settings.TradeSettings;
import app.albetia.hk.AlbeTiaHkFragment;
import app.ui.PadMode;
import app.ui.watchlist.WatchlistFragment;
import app.ui2.BrowserFragment;
import app.ui2.SectionAdapter;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UiTask implements Runnable {

    /**
     * The object every case acts on; its required type depends on taskId, and FadeInListener reads
     * it through its owner reference.
     */
    public final Object target;
    /**
     * Selects which branch of run executes and never changes for the life of the instance.
     */
    public final int taskId;

    /**
     * Nothing is checked here; a mismatch between obj's type and taskId only surfaces when run
     * casts the target.
     */
    public UiTask(Object obj, int taskId) {
        this.taskId = taskId;
        this.target = obj;
    }

    /**
     * Every branch ends with its own return, so no case falls through into another; as it changes
     * views, it has to run on the UI thread.
     */
    @Override
    public void run() {
        // Ids 0 to 28 are explicit; any other id falls to the default case, which assumes a
        // AlbeTiaHkFragment.
        switch (this.taskId) {
            case 0:
                // Shows the action-mode popup anchored on the action-mode view, passing 55 as the
                // gravity argument with no x or y offset, before any fade is set up.
                ActionModeAccess.actionModePopup(this.target).showAtLocation(ActionModeAccess.actionModeView(this.target), 55, 0, 0);
                // Called before a new animator is stored with setFadeAnimation, so the fade slot
                // is dealt with before it is overwritten below.
                ActionModeAccess.endFadeAnimation(this.target);
                if (ActionModeAccess.shouldAnimateActionMode(this.target)) {
                    // Alpha starts at 0 so the animation to 1 is a visible fade-in; visibility is
                    // switched to VISIBLE by FadeInListener when the animation starts, not here.
                    ActionModeAccess.actionModeView(this.target).setAlpha(0.0f);
                    Object delegate = this.target;
                    ViewPropertyAnimatorCompat fadeIn = ViewCompat.animate(ActionModeAccess.actionModeView(delegate));
                    fadeIn.alpha(1.0f);
                    // The animator is stored on the target and then read back before the listener
                    // is attached; FadeInListener later reads the same slot to detach itself and
                    // clears it.
                    ActionModeAccess.setFadeAnimation(delegate, fadeIn);
                    ViewPropertyAnimatorCompat animation = ActionModeAccess.fadeAnimation(this.target);
                    FadeInListener listener = new FadeInListener(this);
                    animation.setListener(listener);
                    return;
                }
                // Without animation the view goes straight to the state a finished fade leaves
                // behind: fully opaque and visible.
                ActionModeAccess.actionModeView(this.target).setAlpha(1.0f);
                ActionModeAccess.actionModeView(this.target).setVisibility(View.VISIBLE);
                return;
            case 1:
                SearchView.SearchAutoComplete btSearchEditTextActivity = (SearchView.SearchAutoComplete) this.target;
                // The target must be a SearchView.SearchAutoComplete; the widget itself decides
                // whether the soft keyboard is shown.
                WidgetAccess.showSoftInputIfNecessary(btSearchEditTextActivity);
                return;
            case 2:
                // Passes false as the flag of showTooltip on the target.
                WidgetAccess.showTooltip(this.target, false);
                return;
            case 3:
                // Drag state 0 is ViewDragHelper.STATE_IDLE, so the helper is put back into its
                // resting state.
                DragHelperAccess.setDragState((ViewDragHelper) this.target, 0);
                return;
            case 4:
                ((Fragment) this.target).startPostponedEnterTransition();
                return;
            case 5:
                Object scrollbar = this.target;
                // State 1 cancels the running show/hide animator before it is reused; state 2 goes
                // on without the cancel; any other state returns at once and leaves the scrollbar
                // untouched.
                int i = FastScrollerAccess.animationState(scrollbar);
                if (i != 1) {
                    if (i != 2) {
                        return;
                    }
                } else {
                    FastScrollerAccess.showHideAnimator(scrollbar).cancel();
                }
                // Both accepted states end in state 3 before the animator is restarted.
                FastScrollerAccess.setAnimationState(scrollbar, 3);
                // The animator is retargeted from its current value down to 0, so an interrupted
                // animation continues from where it is: at 0.6 it runs 0.6 to 0 rather than
                // jumping. getAnimatedValue must hold a Float, so the animator has to be set up
                // with float values.
                FastScrollerAccess.showHideAnimator(scrollbar).setFloatValues(((Float) FastScrollerAccess.showHideAnimator(scrollbar).getAnimatedValue()).floatValue(), 0.0f);
                // The same duration of 500 applies whether the run starts at 1 or partway down.
                FastScrollerAccess.showHideAnimator(scrollbar).setDuration(500);
                FastScrollerAccess.showHideAnimator(scrollbar).start();
                return;
            case 6:
                // Scroll state 0 is ViewPager.SCROLL_STATE_IDLE; populate is then rerun with the
                // current item as its argument.
                ViewPagerAccess.setScrollState((ViewPager) this.target, 0);
                ViewPager pager = (ViewPager) this.target;
                ViewPagerAccess.populate(pager, ViewPagerAccess.currentItem(pager));
                return;
            case 7:
                // All three pad buttons are hidden first, each only if it exists, so the loop
                // below only turns on those whose mode is enabled; an empty mode list leaves all
                // three hidden.
                ImageButton customImageButton = (CustImageButton) ((TCUCNumPadView) this.target).viewHolder.numPadButton;
                if (customImageButton != null) {
                    customImageButton.setVisibility(View.GONE);
                }
                ImageButton customImageButton2 = (CustImageButton) ((TCUCNumPadView) this.target).viewHolder.defaultButton;
                if (customImageButton2 != null) {
                    customImageButton2.setVisibility(View.GONE);
                }
                ImageButton customImageButton3 = (CustImageButton) ((TCUCNumPadView) this.target).viewHolder.marketButton;
                if (customImageButton3 != null) {
                    customImageButton3.setVisibility(View.GONE);
                }
                TCUCNumPadView tCUCNumPadView = (TCUCNumPadView) this.target;
                // Iterates while holding the list's own monitor, so code that also synchronizes on
                // enabledModes cannot change it mid-loop; the cast requires an ArrayList of
                // PadMode.
                synchronized (tCUCNumPadView.enabledModes) {
                    Iterator it = ((ArrayList<PadMode>) tCUCNumPadView.enabledModes).iterator();
                    while (it.hasNext()) {
                        // Ordinals map to buttons by enum position: 1 shows defaultButton, 2
                        // numPadButton, 3 marketButton; other ordinals or missing buttons are
                        // skipped and duplicates just set VISIBLE again. Example: modes with
                        // ordinals 1 and 3 leave numPadButton hidden. Reordering PadMode changes
                        // this mapping.
                        int ordinal = ((PadMode) it.next()).ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    continue;
                                } else if ((CustImageButton) ((TCUCNumPadView) this.target).viewHolder.marketButton == null) {
                                    continue;
                                } else {
                                    ((CustImageButton) ((TCUCNumPadView) this.target).viewHolder.marketButton).setVisibility(View.VISIBLE);
                                }
                            } else if ((CustImageButton) ((TCUCNumPadView) this.target).viewHolder.numPadButton == null) {
                                continue;
                            } else {
                                ((CustImageButton) ((TCUCNumPadView) this.target).viewHolder.numPadButton).setVisibility(View.VISIBLE);
                            }
                        } else if ((CustImageButton) ((TCUCNumPadView) this.target).viewHolder.defaultButton == null) {
                            continue;
                        } else {
                            ((CustImageButton) ((TCUCNumPadView) this.target).viewHolder.defaultButton).setVisibility(View.VISIBLE);
                        }
                    }
                }
                return;
            case 8:
                // Attaches the volume X axis, then the Y axis, then the overlay series to the
                // volume surface.
                Collections.addAll(((UCChartMiniView) this.target).volumeSurface.getXAxes(), ((UCChartMiniView) this.target).volumeXAxis);
                Collections.addAll(((UCChartMiniView) this.target).volumeSurface.getYAxes(), ((UCChartMiniView) this.target).volumeYAxis);
                ((UCChartMiniView) this.target).volumeSurface.getRenderableSeries().add(((UCChartMiniView) this.target).overlaySeries);
                return;
            case 9:
                // The stock status is assigned only when it is not already Disconnected, but the
                // TradeReqStatus dispatch goes out either way.
                TradeActivity tradeActivity = (TradeActivity) this.target;
                TradeSettings tradeSettings = tradeActivity.session;
                ConnectionState dataModelConnectState = ConnectionState.Disconnected;
                if (tradeSettings.stockStatus != dataModelConnectState) {
                    tradeSettings.stockStatus = dataModelConnectState;
                }
                tradeSettings.dispatch(AppDataKey.TradeReqStatus);
                // a fresh login starts every reconnect back-off from 1 again, as the workspace's
                // (ConnectTask): the trade stream opens 2 s after the login, not later each login
                tradeSettings.upcomRefresh = 1;
                tradeSettings.stockRefresh = 1;
                tradeSettings.etfRefresh = 1;
                tradeSettings.futuresRefresh = 1;
                // the trade login of the user that the login screen handed on (loginUserId, password)
                tradeActivity.appState.networkManager.reconnectTrade(true);
                return;
            case 10:
                ((SectionAdapter) this.target).notifyDataSetChanged();
                return;
            case 11:
                // Stops the pull-to-refresh spinner; a table without a refresh layout is left as
                // is.
                SwipeRefreshLayout customSwipeRefreshLayout = (SwipeRefreshLayout) ((TCTableBaseView) this.target).parts.refreshLayout;
                if (customSwipeRefreshLayout != null) {
                    customSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            case 12:
                DerivativesFragment derivativesFragment = (DerivativesFragment) this.target;
                WorkspaceFragment watchlistPage = derivativesFragment.watchlistPage;
                // firstTabActive drives three things: the watchlist page gets the same flag as its
                // edit mode, the full title is hidden (8 is View.GONE) and the compact title shown
                // (0 is View.VISIBLE); false reverses both views. A present watchlist page must be
                // a WatchlistFragment.
                if (watchlistPage != null) {
                    ((WatchlistFragment) watchlistPage).setEditMode(derivativesFragment.firstTabActive);
                }
                ((RelativeLayout) ((DerivativesFragment) this.target).viewRefs.titleView).setVisibility(((DerivativesFragment) this.target).firstTabActive ? 8 : 0);
                ((RelativeLayout) ((DerivativesFragment) this.target).viewRefs.compactTitleView).setVisibility(((DerivativesFragment) this.target).firstTabActive ? 0 : 8);
                return;
            case 13:
                EquityFragment equityFragment = (EquityFragment) this.target;
                // Passes -1 as the first argument and the fragment's selectedIndex as the second.
                equityFragment.updatePageFocus(-1, equityFragment.selectedIndex);
                return;
            case 14:
                // The button matching tabIndex is disabled and the rest enabled: 0 disables auto,
                // 1 cursor, 2 zoom. Example: tabIndex 1 gives auto on, cursor off, zoom on; any
                // other value enables all three. Missing buttons are skipped.
                if (((ChartFragment) this.target).viewHolder7.autoButton != null) {
                    ((ChartFragment) this.target).viewHolder7.autoButton.setEnabled(((ChartFragment) this.target).tabIndex != 0);
                }
                if (((ChartFragment) this.target).viewHolder7.cursorButton != null) {
                    ((ChartFragment) this.target).viewHolder7.cursorButton.setEnabled(((ChartFragment) this.target).tabIndex != 1);
                }
                if (((ChartFragment) this.target).viewHolder7.zoomButton != null) {
                    ((ChartFragment) this.target).viewHolder7.zoomButton.setEnabled(((ChartFragment) this.target).tabIndex != 2);
                    return;
                }
                return;
            case 15:
                androidx.fragment.app.ScreenPartViews chartViews = ((QuoteFragment) this.target).viewRefs;
                UCChartMiniView customTCUCMiniChartView = (UCChartMiniView) chartViews.view2;
                // Setup needs both the mini chart and its CompositeCtrl container: SMA periods 10,
                // 25, 50, 75 and 100 are set with true as the first argument, the chart is added
                // to the container with 1 as second argument, and modifiers are set up after it is
                // attached. refreshChart runs even when setup is skipped.
                if (customTCUCMiniChartView != null && (CompositeCtrl) chartViews.view3 != null) {
                    customTCUCMiniChartView.setSmaPeriods(true, 10, 25, 50, 75, 100);
                    ((CompositeCtrl) ((QuoteFragment) this.target).viewRefs.view3).addChildView((UCChartMiniView) ((QuoteFragment) this.target).viewRefs.view2, 1);
                    ((UCChartMiniView) ((QuoteFragment) this.target).viewRefs.view2).setupModifiers();
                }
                ((QuoteFragment) this.target).refreshChart();
                return;
            case 16:
                WorkspaceFragment quoteFragment = (QuoteFragment2) this.target;
                int initialPage = QuoteFragment2.INITIAL_PAGE;
                // Only turns animateEnabled on; no other state of the fragment changes.
                quoteFragment.animateEnabled = true;
                return;
            case 17:
                BrowserFragment browserFragment = ((LoginFragment2) this.target).checkFragment;
                // The title is set before updateTitle is called, so the update shows the contact
                // label fetched from string resources.
                browserFragment.title = AppUtils.getStringRes(StringResIds.LBL_CONTACT);
                browserFragment.updateTitle();
                return;
            case 18:
                CancelOrderView view2 = ((CancelOrderView) this.target);
                CustImageButton button = view2.views.closeButton;
                ((CancelOrderView) this.target).closeWorkspace(true);
                return;
            case 19:
                OrderRowHolder rowView = (OrderRowHolder) this.target;
                int defaultType = OrderRowHolder.DEFAULT_TYPE;
                // Only turns row animation on.
                rowView.enableAnimation = true;
                return;
            case 20:
                PortfolioEquityFragment portfolioFragment = (PortfolioEquityFragment) this.target;
                android.widget.Button button2 = portfolioFragment.views.orderbookButton;
                if (button2 != null) {
                    // pageMode 1 disables the order book button and 0 the position button, leaving
                    // the other enabled; the indicator selects item pageMode. Example: pageMode 0
                    // gives position off, order book on, item 0 selected. Any other pageMode
                    // enables both buttons. Missing views are skipped.
                    button2.setEnabled(((PortfolioEquityFragment) this.target).pageMode != 1);
                }
                android.widget.Button button3 = ((PortfolioEquityFragment) this.target).views.positionButton;
                if (button3 != null) {
                    button3.setEnabled(((PortfolioEquityFragment) this.target).pageMode != 0);
                }
                CustPageIndicator customPageIndicator = ((PortfolioEquityFragment) this.target).views.pageIndicator;
                if (customPageIndicator != null) {
                    customPageIndicator.setItemSelected(((PortfolioEquityFragment) this.target).pageMode);
                    return;
                }
                return;
            case 21:
                OptionsFragment optionsFragment = (OptionsFragment) this.target;
                // Calls scrollAllTablesTo with null, 0 and -1.
                optionsFragment.scrollAllTablesTo(null, 0, -1);
                return;
            case 22:
                PairDataView customTCUCTextView = (PairDataView) this.target;
                int smallWidth = PairDataView.smallWidth;
                // Asks the view to lay out its children again.
                customTCUCTextView.relayoutViews();
                return;
            case 23:
                UCBrokerQueueView customUCBrokerQueueView = (UCBrokerQueueView) this.target;
                // Stores the content box: itemIndex gets the measured width minus left and right
                // padding, pageIndex the measured height minus top and bottom padding; e.g. width
                // 400 with paddings 8 and 12 gives 380. Before the view is measured both sizes are
                // 0, so this needs a finished layout, and the values can go negative.
                customUCBrokerQueueView.itemIndex = customUCBrokerQueueView.getMeasuredWidth() - ((UCBrokerQueueView) this.target).getPaddingLeft() - ((UCBrokerQueueView) this.target).getPaddingRight();
                UCBrokerQueueView customUCBrokerQueueView2 = (UCBrokerQueueView) this.target;
                customUCBrokerQueueView2.pageIndex = customUCBrokerQueueView2.getMeasuredHeight() - ((UCBrokerQueueView) this.target).getPaddingTop() - ((UCBrokerQueueView) this.target).getPaddingBottom();
                ((UCBrokerQueueView) this.target).requestRefresh();
                return;
            case 24:
                ((UCChartMTCView) this.target).invalidate();
                return;
            case 25:
                ((ChartSettingView) this.target).viewHolder.shadowView.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_SHADOW_RIGHT_DOWN));
                ((ChartSettingView) this.target).viewHolder.backgroundView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_DROPDOWN_ITEM));
                ((ChartSettingView) this.target).viewHolder.titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.typeTitleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.typeTitleLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_SUBTITLE));
                ((ChartSettingView) this.target).viewHolder.typeLineImage.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_LEFT));
                ((ChartSettingView) this.target).viewHolder.typeLineImage.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_CHART_LINE));
                ((ChartSettingView) this.target).viewHolder.typeLineImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((ChartSettingView) this.target).viewHolder.typeLineImage.setPadding(0, 3, 0, 3);
                ((ChartSettingView) this.target).viewHolder.typeBarImage.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
                ((ChartSettingView) this.target).viewHolder.typeBarImage.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_CHART_BAR));
                ((ChartSettingView) this.target).viewHolder.typeBarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((ChartSettingView) this.target).viewHolder.typeBarImage.setPadding(0, 3, 0, 3);
                ((ChartSettingView) this.target).viewHolder.typeStickImage.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_RIGHT));
                ((ChartSettingView) this.target).viewHolder.typeStickImage.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_CHART_STICK));
                ((ChartSettingView) this.target).viewHolder.typeStickImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((ChartSettingView) this.target).viewHolder.typeStickImage.setPadding(0, 3, 0, 3);
                ((ChartSettingView) this.target).viewHolder.dayRangeTitleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.dayRangeTitleLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_SUBTITLE));
                ((ChartSettingView) this.target).viewHolder.oneMonthButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.oneMonthButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_LEFT));
                ((ChartSettingView) this.target).viewHolder.twoMonthButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.twoMonthButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
                ((ChartSettingView) this.target).viewHolder.threeMonthButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.threeMonthButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
                ((ChartSettingView) this.target).viewHolder.sixMonthButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.sixMonthButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
                ((ChartSettingView) this.target).viewHolder.oneYearButton.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.oneYearButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_RIGHT));
                ((ChartSettingView) this.target).viewHolder.maTitleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.maTitleLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_SUBTITLE));
                ((ChartSettingView) this.target).viewHolder.ma1Label.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.ma2Label.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.ma3Label.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.ma1View.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_MA1));
                ((ChartSettingView) this.target).viewHolder.ma2View.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_MA2));
                ((ChartSettingView) this.target).viewHolder.ma3View.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_MA3));
                ((ChartSettingView) this.target).viewHolder.rsiTitleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.rsiTitleLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_SUBTITLE));
                ((ChartSettingView) this.target).viewHolder.rsiLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                ((ChartSettingView) this.target).viewHolder.rsiView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_SETTING_RSI));
                return;
            case 26:
                UCChartTLogView customTCUCChartView = (UCChartTLogView) this.target;
                // The chart refreshes first and is only then invalidated, so the redraw is
                // requested after the refresh call.
                customTCUCChartView.refresh();
                ((UCChartTLogView) this.target).invalidate();
                return;
            case 27:
                TableBaseView customTableBaseView = (TableBaseView) this.target;
                // loadState 3 is stored and passed to updateFooter; the footer is then made
                // INVISIBLE, which keeps its layout space unlike GONE, before the list is
                // refreshed.
                customTableBaseView.loadState = 3;
                customTableBaseView.updateFooter(customTableBaseView.loadState);
                customTableBaseView.views.footer.setVisibility(View.INVISIBLE);
                ((TableBaseView) this.target).refreshList();
                return;
            case 28:
                Dialog dialog = ((FundamentalFragment) this.target).views.dataModel;
                // Dismisses only a dialog that exists and is showing, so running this when none is
                // up does nothing.
                if (dialog != null && dialog.isShowing()) {
                    ((FundamentalFragment) this.target).views.dataModel.dismiss();
                }
                return;
            default:
                // Fallback for every unlisted id: hides rootPanel and panelTwo, shows panelOne and
                // panelThree, each only if present, then swaps leftFragment into frame_Left in the
                // child fragment manager.
                ViewGroup viewGroup = ((AlbeTiaHkFragment) this.target).views.rootPanel;
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.GONE);
                }
                ViewGroup viewGroup2 = ((AlbeTiaHkFragment) this.target).views.panelOne;
                if (viewGroup2 != null) {
                    viewGroup2.setVisibility(View.VISIBLE);
                }
                ViewGroup viewGroup3 = ((AlbeTiaHkFragment) this.target).views.panelTwo;
                if (viewGroup3 != null) {
                    viewGroup3.setVisibility(View.GONE);
                }
                ViewGroup viewGroup4 = ((AlbeTiaHkFragment) this.target).views.panelThree;
                if (viewGroup4 != null) {
                    viewGroup4.setVisibility(View.VISIBLE);
                }
                FragmentManager fragmentManager = ((AlbeTiaHkFragment) this.target).getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Custom animations must be set before replace, because a transaction applies them
                // only to operations added after the call.
                transaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
                // Adding to the back stack lets Back pop the replace and bring back the previous
                // fragment in frame_Left.
                transaction.addToBackStack(null);
                transaction.replace(ViewIds.frame_Left, ((AlbeTiaHkFragment) this.target).leftFragment);
                // Unlike commit, commitAllowingStateLoss does not throw once the host has saved
                // its state; the change can then be lost if that state is restored.
                transaction.commitAllowingStateLoss();
                return;
        }
    }
}
