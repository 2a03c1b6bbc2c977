/*
 * Packs many small deferred UI actions into one Runnable. The constructor fixes kind and target,
 * and run switches on kind, casts target to the type that case needs and performs one action. The
 * actions include rebuilding panel menus, sliding the action bar away, delivering a pending
 * LiveData value, closing a drawer, starting repeating timers, setting animation flags and
 * refreshing tables or views. Any kind outside 0 to 28 falls to the default case, which treats
 * target as a WorkspaceFragment. Both fields are final, so an instance repeats the same action
 * each time it is posted, and a target of the wrong type makes run throw ClassCastException.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.PanelMenuAccess;
import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.appcompat.widget.WidgetAccess;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataAccess;
import androidx.recyclerview.widget.StaggeredGridAccess;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;
import com.taltelin.mobilecore.uicomponent.FundFlowChartView;
import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import app.display2.TradeActivity;
import app.equity.ui.EquityFragment;
import app.equity.ui.MainFragment;
import app.equity.ui.PollTask;
import app.fields.AppUtils;
import app.g2ff.TimeoutTask;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.login2.ForgotPwdFragment;
import app.login2.DerivativesLoginFragment;
import app.login2.OtpFragment;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.options.AskRowHolder;
import app.options.BidRowHolder;
import app.order.view.EquityConfirmFragment;
import app.order.view.EquityTicketFragment;
import app.order.view.HeaderTag;
import app.orderqueue.rows.BrokerIdDisplayMode;
import app.quote2.QuoteFragment2;
import app.quote2.TLogFragment;
import app.tradehistory.RowHolder;
import app.brivitor.PairDataView;
import app.trade.settings.TradeSettings;
import app.ui.watchlist.WatchlistRowHolder;
import app.workspace.WorkspaceFragment;
import ui.equity.EquityAhFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one of several deferred UI actions, chosen by {@code kind}, against {@code target}.
 */
public class TaskRunner implements Runnable {

    /**
     * Chooses the case in run; 0 to 28 have their own cases, and any other value takes the default
     * popover dismissal.
     */
    public final int kind;
    /**
     * The object the chosen case acts on; its runtime type must match that case's cast.
     */
    public final Object target;

    @Override
    public void run() {
        switch (kind) {
            case 0:
                final Object tColGroup = target;
                final int tbar = 1;
                final int tvis = 0x1000;

                // Each set bit in the pending invalidate mask rebuilds one panel: value 1 rebuilds
                // panel 0 and 0x1000 rebuilds panel 108, so a mask of 0x1001 rebuilds both.
                if ((PanelMenuAccess.invalidateFeatures(tColGroup) & tbar) != 0) {
                    PanelMenuAccess.doInvalidatePanelMenu(tColGroup, 0);
                }

                if ((PanelMenuAccess.invalidateFeatures(tColGroup) & tvis) != 0) {
                    PanelMenuAccess.doInvalidatePanelMenu(tColGroup, 108);
                }
                // Resets the posted flag and the mask, so the features just handled are not
                // processed again.
                PanelMenuAccess.setInvalidatePosted(tColGroup, false);
                PanelMenuAccess.setInvalidateFeatures(tColGroup, 0);
                return;

            case 1:
                final ActionBarOverlayLayout abol = (ActionBarOverlayLayout) target;
                // Stops any running hide-offset animation first, then slides the top action bar
                // container up by its full height and keeps the animator with its listener; a 56
                // px bar gets translationY -56.
                WidgetAccess.haltActionBarHideOffsetAnimations(abol);
                WidgetAccess.setTopAnimator(abol, WidgetAccess.actionBarTop(abol).animate()
                        .translationY((float) (-WidgetAccess.actionBarTop(abol).getHeight()))
                        .setListener(WidgetAccess.topAnimatorListener(abol)));
                return;

            case 2:
                final LiveData lvd = (LiveData) target;

                Object pending;
                // Takes the pending value and resets it to NOT_SET under the data lock, so a value
                // posted concurrently is either taken now or left pending for its own run;
                // setValue then runs outside the lock.
                synchronized (LiveDataAccess.dataLock(lvd)) {
                    pending = LiveDataAccess.pendingData(lvd);
                    LiveDataAccess.setPendingData(lvd, LiveDataAccess.NOT_SET);
                }

                LiveDataAccess.setValue(lvd, pending);
                return;

            case 3:
                final StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) target;
                // The layout manager's own gap check decides whether anything moves.
                StaggeredGridAccess.checkForGaps(sglm);
                return;

            case 4:
                final RootActivity rootActivity = (RootActivity) target;
                // Closes the drawer that holds the left area; closeDrawer expects that view to be
                // a drawer child of the layout.
                final DrawerLayout drawerLayout = (DrawerLayout) rootActivity.views.drawer;
                final ViewGroup mainLayout = (ViewGroup) rootActivity.views.leftArea;
                drawerLayout.closeDrawer(mainLayout);
                return;

            case 5:
                final TCUCNumPadView numPadView = (TCUCNumPadView) target;
                numPadView.onReady();
                return;

            case 6:
                final UCTextSelectView utsv = (UCTextSelectView) target;
                final int autodata = UCTextSelectView.DEFAULT_VALUE;
                utsv.refreshLayout();
                return;

            case 7:
                final UCChartMiniView mcv = (UCChartMiniView) target;
                mcv.setVisibility(View.VISIBLE);
                mcv.styleSurface(mcv.tickSurface);
                // The timer is created only once per view, so repeated runs do not stack a second
                // TimeoutTask that starts at once and repeats every 1000 ms.
                if (mcv.timer == null) {
                    mcv.timer = new Timer();
                    mcv.timer.scheduleAtFixedRate(new TimeoutTask(mcv, 1),
                            0L, 1000L);
                }
                return;

            case 8:
                final TradeActivity tradeActivity = (TradeActivity) target;
                final TradeSettings settings = tradeActivity.session;
                final ConnectionState orig = settings.bondStatus;

                // Switches bond status to Disconnected and dispatches G2SOFConnStatus only on a
                // real change, so an already disconnected session sends no duplicate notice.
                if (orig != ConnectionState.Disconnected) {
                    settings.bondStatus = ConnectionState.Disconnected;
                    settings.dispatch(AppDataKey.G2SOFConnStatus);
                }
                return;

            case 9:
                final TCTableBaseView table = (TCTableBaseView) target;
                table.adapter.notifyDataSetChanged();
                return;

            case 10:
                RelativeLayout cLayout = null;
                final EquityFragment cFrag = (EquityFragment) target;

                // The content pager is anchored below the compact title bar while the watchlist is
                // visible, and below the normal title bar otherwise; a missing bar gives anchor id
                // 0.
                if (cFrag.watchlistVisible) {
                    cLayout = cFrag.views.compactTitleBar;
                } else {
                    cLayout = cFrag.views.titleBar;
                }

                final ViewGroup wlcView = cFrag.views.contentPager;
                if (wlcView != null) {
                    final RelativeLayout.LayoutParams lParam =
                            (RelativeLayout.LayoutParams) wlcView.getLayoutParams();

                    final int anchorId;
                    if (cLayout != null) {
                        anchorId = cLayout.getId();
                    } else {
                        anchorId = 0;
                    }
                    lParam.addRule(RelativeLayout.BELOW, anchorId);
                    // Setting the params again requests a layout, so the new BELOW rule takes
                    // effect.
                    cFrag.views.contentPager.setLayoutParams(lParam);
                }
                return;

            case 11:
                final MainFragment mFrag = (MainFragment) target;
                final CompositeCtrl ctr = mFrag.viewRefs.compositeCtrl;
                if (ctr != null) {
                    ctr.scrollToTop(true);
                }

                // Runs only when no timer exists yet, so the list refill and polling start happen
                // once until refreshTimer is cleared elsewhere.
                if (mFrag.refreshTimer == null) {
                    // Clearing and refilling under the items lock keeps other code that locks
                    // items from seeing a partly filled list; it ends with four theme logo ids
                    // followed by the afe logo.
                    synchronized (mFrag.items) {
                        if (mFrag.items.size() > 0) {
                            mFrag.items.clear();
                        }

                        mFrag.items.add(AppUtils.getThemeResId(ResourceIds.IMG_APP_TOP_LOGO));
                        mFrag.items.add(AppUtils.getThemeResId(ResourceIds.IMG_APP_TOP_LOGO));
                        mFrag.items.add(AppUtils.getThemeResId(ResourceIds.IMG_APP_TOP_LOGO));
                        mFrag.items.add(AppUtils.getThemeResId(ResourceIds.IMG_APP_TOP_LOGO));
                        mFrag.items.add(DrawableIds.app_top_logo_afe);
                    }

                    mFrag.pageIndex = 0;
                    // The named Timer runs PollTask at once and then every 5000 ms, starting from
                    // page 0.
                    mFrag.refreshTimer = new Timer("MainCompCtrl_Second");
                    final TimerTask task = new PollTask(mFrag, 0);
                    mFrag.refreshTimer.schedule(task, 0L, 5000L);
                }
                return;

            case 12:
                final EquityAhFragment iFrag = (EquityAhFragment) target;
                final CompositeCtrl equityCtr = iFrag.viewHolder9.compositeCtrl;
                if (equityCtr != null) {
                    equityCtr.scrollToTop(true);
                }
                return;

            case 13:
                final QuoteFragment2 qFrag2 = (QuoteFragment2) target;
                // Gives the chart fragment both the detail chart view and the quote symbol, each
                // with false, before showing it as an overlay.
                qFrag2.chartFragment.onDataChanged(qFrag2.detailFragment.chartView, false);
                qFrag2.chartFragment.onDataChanged(qFrag2.quoteSymbol, false);
                qFrag2.showOverlay(qFrag2.chartFragment, true);
                return;

            case 14:
                final TLogFragment tFrag = (TLogFragment) target;
                final int logMode = TLogFragment.DEFAULT_MODE;
                // Only the flag is set here; the row or fragment uses it on its next update.
                tFrag.animateEnabled = true;
                return;

            case 15:
                final WatchlistRowHolder wlrh = (WatchlistRowHolder) target;
                final int dataSource = WatchlistRowHolder.DEFAULT_VALUE;

                wlrh.enableAnimation = true;
                return;

            case 16:
                final DerivativesLoginFragment lFrag = (DerivativesLoginFragment) target;
                // Shows the password dialog of the login fragment as an overlay.
                lFrag.showOverlay(lFrag.pwDialog, true);
                return;

            case 17:
                final ForgotPwdFragment fFrag = (ForgotPwdFragment) target;
                final CustImageButton cibName = fFrag.views.backButton;
                // Resets the forgot-password form's inputs through the fragment.
                fFrag.resetForm();
                return;

            case 18:
                final EditText eText = ((OtpFragment) target).viewHolder19.passwordField;
                // Empties the OTP password field only when the view exists.
                if (eText != null) {
                    eText.setText("");
                }
                return;

            case 19:
                final HeaderTag ht = (HeaderTag) target;
                ht.initialized = true;
                return;

            case 20:
                TCTableBaseView confTable = null;
                final EquityConfirmFragment cFrag2 = (EquityConfirmFragment) target;
                // The fourth tag view, when present, must be a TCTableBaseView, and its data
                // change is signalled directly.
                final View view2 = (View) cFrag2.views.fourthTag;
                if (view2 != null) {
                    confTable = (TCTableBaseView) view2;
                    confTable.notifyDataChanged();
                }
                return;

            case 21:
                final EquityTicketFragment tFrag2 = (EquityTicketFragment) target;

                final Button upBtn = tFrag2.views.btnQtyUp;
                if (upBtn != null) {
                    // Both quantity step buttons follow qtyEditable, and each is skipped when its
                    // view is absent.
                    upBtn.setEnabled(tFrag2.qtyEditable);
                }

                final Button downBtn = tFrag2.views.btnQtyDown;
                if (downBtn != null) {
                    downBtn.setEnabled(tFrag2.qtyEditable);
                }
                return;

            case 22:
                final RowHolder rh = (RowHolder) target;
                final int data = RowHolder.DEFAULT_VALUE;
                rh.enableAnimation = true;
                return;

            case 23:
                final AskRowHolder arh = (AskRowHolder) target;
                final int aKind = AskRowHolder.DEFAULT_KIND;

                arh.enableAnimation = true;
                return;

            case 24:
                final BidRowHolder brh = (BidRowHolder) target;
                final int kind = BidRowHolder.DEFAULT_KIND;

                brh.enableAnimation = true;
                return;

            case 25:
                final FundFlowChartView ffChart = (FundFlowChartView) target;
                // Invalidating the canvas view schedules a redraw of the fund flow chart.
                ffChart.canvasView.invalidate();
                return;

            case 26:
                refreshTextColors();
                return;

            case 27:
                UCBrokerQueueView.rebuildCells((UCBrokerQueueView) target);
                return;

            case 28:
                final UCOrderQueueView qView1 = (UCOrderQueueView) target;
                // Feeds the measured size into setSize, so it must run after a measure pass;
                // before the first one both values are 0.
                final int width = qView1.getMeasuredWidth();
                final int height = qView1.getMeasuredHeight();
                qView1.setSize(width, height);
                return;

            default:
                // Any kind without its own case ends here, so target must be a WorkspaceFragment.
                final WorkspaceFragment wFrag = (WorkspaceFragment) target;
                // dismissAllowingStateLoss() runs only when a popover exists and is both visible and added.
                if (wFrag.popover != null) {
                    if (wFrag.popover.isVisible()) {
                        if (wFrag.popover.isAdded()) {
                            wFrag.popover.dismissAllowingStateLoss();
                        }
                    }
                }
                return;
        }
    }

    /**
     * Takes the target first and the kind second, the reverse of the field order.
     */
    public TaskRunner(final Object tCont, final int cType) {
        kind = cType;
        target = tCont;
    }

    /**
     * Reapplies theme colours to the PairDataView, locking each map separately while it is walked,
     * and skips null views. A row keyed 1 gets getRowColor(0), so row keys are one-based. Unit,
     * separator and full-text labels all take the theme colour for capColor.
     */
    private void refreshTextColors() {
        final PairDataView pdView = (PairDataView) target;

        synchronized (pdView.rowViews) {
            // Walking the key set inside the lock keeps other code that locks rowViews from
            // changing the map mid-loop.
            for (int i : pdView.rowViews.keySet()) {
                final View row = pdView.rowViews.get(i);
                if (row != null) {
                    row.setBackgroundColor(pdView.getRowColor(i - 1));
                }
            }
        }

        synchronized (pdView.unitViews) {
            for (TextView uView : pdView.unitViews.values()) {
                if (uView != null) {
                    uView.setTextColor(AppUtils.getThemeColor(pdView.capColor));
                }
            }
        }

        synchronized (pdView.separatorViews) {
            for (TextView sView : pdView.separatorViews.values()) {
                if (sView != null) {
                    sView.setTextColor(AppUtils.getThemeColor(pdView.capColor));
                }
            }
        }

        synchronized (pdView.fullTextViews) {
            for (TextView fView : pdView.fullTextViews.values()) {
                if (fView != null) {
                    fView.setTextColor(AppUtils.getThemeColor(pdView.capColor));
                }
            }
        }
    }
}
