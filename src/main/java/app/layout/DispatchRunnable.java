/*
 * Runs one of eight deferred UI actions, chosen by an integer kind fixed at construction, against
 * a target cast to the type that kind expects. Kinds 0 to 6 have their own cases, and every other
 * value treats the target as a stock transfer fragment. Each action is short: pausing a workspace,
 * stopping a refresh spinner, resetting an order queue view, closing a network connection,
 * enabling table animation, showing or hiding a bid/ask panel, sliding in a confirmation page, or
 * dismissing a dialog.
 */
package app.layout;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cashtransfer.CashTransferConfirmFragment;
import cashtransfer.CashTransferFragment;
import cashtransfer.PageViewHolder;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import app.melvetec.detail.GreyMktDetailFragment;
import app.ids.AnimationIds;
import app.ui2.TableViewController;
import app.settings2.EquityPasswordClickListener;
import app.settings2.ProfileFragment;
import app.stocktransfer.StockTransferFragment3;
import app.tlog.TLogFragment;
import app.workspace.WorkspaceFragment;

/**
 * A mismatched kind and target fail with a ClassCastException when the task runs, not when it is
 * built.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WorkspaceFragment fragment = (WorkspaceFragment) target;
                fragment.markPaused();
                return;
            }
            case 1: {
                CompositeCtrl control = (CompositeCtrl) target;
                // Stops the pull-to-refresh spinner, provided the layout exists.
                SwipeRefreshLayout view = (SwipeRefreshLayout) control.layoutHolder.refreshLayout;
                if (view != null) {
                    view.setRefreshing(false);
                }
                return;
            }
            case 2: {
                GreyMktDetailFragment fragment = (GreyMktDetailFragment) target;
                OrderQueueView queue = fragment.views.orderQueue;
                if (queue != null) {
                    // The queue is redrawn with the fragment's current row count before the toggle
                    // button's visibility is set.
                    queue.setQueueMode(fragment.rowCount, true, false);
                }
                ImageButton button = fragment.views.toggleButton;
                if (button != null) {
                    // 4 is View.INVISIBLE and 0 is View.VISIBLE, so when nonFutuMode is true the
                    // button is hidden but keeps its space.
                    button.setVisibility(fragment.nonFutuMode ? 4 : 0);
                }
                return;
            }
            case 3: {
                EquityPasswordClickListener listener = (EquityPasswordClickListener) target;
                listener.fragment.appDelegate.networkManager.closeG2FF();
                return;
            }
            case 4: {
                TableViewController controller = (TableViewController) target;
                controller.enableAnimation = true;
                return;
            }
            case 5: {
                TLogFragment fragment = (TLogFragment) target;
                View panel = fragment.views.bidAskView;
                if (panel != null) {
                    boolean today = fragment.isToday();
                    // 0 is View.VISIBLE and 8 is View.GONE: the panel shows only for today's log
                    // and otherwise takes no space.
                    panel.setVisibility(today ? 0 : 8);
                }
                return;
            }
            case 6: {
                CashTransferFragment fragment = (CashTransferFragment) target;
                PageViewHolder holder = fragment.viewHolder;
                // The container id is needed for the fragment swap, so nothing happens, not even
                // the scroll, until frameContainer exists.
                if (holder.frameContainer == null) {
                    return;
                }
                ScrollView scrollView = holder.scrollView;
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                CashTransferConfirmFragment confirmFragment = fragment.subFragment;
                if (confirmFragment != null) {
                    // The security key requirement follows isTransferPermitted at the moment the
                    // page is shown.
                    boolean can = fragment.isTransferPermitted();
                    confirmFragment.setSecKeyRequired(can);
                    FragmentManager fragmentManager = fragment.getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    int from = AnimationIds.slide_in_right;
                    int to = AnimationIds.slide_out_left;
                    fragmentTransaction.setCustomAnimations(from, to);
                    // Added to the back stack, so Back removes the confirmation page and shows the
                    // form again.
                    fragmentTransaction.addToBackStack(null);
                    int containerViewId = fragment.viewHolder.frameContainer.getId();
                    fragmentTransaction.replace(containerViewId, fragment.subFragment);
                    fragmentTransaction.commit();
                }
                return;
            }
            default: {
                StockTransferFragment3 fragment = (StockTransferFragment3) target;
                Dialog dialog = fragment.typeDialog;
                // Dismisses only a dialog that exists and is showing.
                if (dialog != null && dialog.isShowing()) {
                    fragment.typeDialog.dismiss();
                }
                return;
            }
        }
    }
}
