/*
 * Runnable that performs one deferred UI action on a fragment, chosen by taskId. Each case casts
 * target to the fragment type it expects, so an id paired with another fragment type fails with
 * ClassCastException. Ids 0 to 4 each have their own action, and every other id takes the default,
 * which refreshes buying power on an OrderTicketFragment.
 */
package app.task3;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.ids.AnimationIds;
import app.ids.ViewIds;

import app.workspace.WorkspaceFragment;

import app.rightsub.RightSubTicketFragment;
import app.rightsub.RightSubTicketFragment2;

import app.ticket.OrderTicketFragment;
import app.ticket.TicketConfirmFragment;
import app.ticket.TicketFragment;

import app.table.ui.BaseTableAdapter;

/**
 * Runs one of several deferred fragment actions, chosen by the task id.
 */
public class TaskRunner implements Runnable {
    public final int taskId;
    /**
     * Held as Object and cast separately in each case.
     */
    public final Object target;

    public TaskRunner(final WorkspaceFragment workspaceFragment, final int taskId) {
        this.taskId = taskId;
        this.target = workspaceFragment;
    }

    @Override
    public void run() {
        switch (this.taskId) {
            case 0:
                PendingTransFragment pendingTransFragment = (PendingTransFragment) target;
                Dialog dialog = pendingTransFragment.dialog;
                // Dismissed only when a dialog exists and is showing.
                if (dialog != null && dialog.isShowing()) {
                    pendingTransFragment.dialog.dismiss();
                }
                return;
            case 1:
                RightSubTicketFragment f = (RightSubTicketFragment) target;
                // Nothing happens when there is no helper fragment to show.
                if (f.helper != null) {
                    FragmentManager fragmentManager = f.getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Animations are set before replace so that they apply to this transaction;
                    // adding to the back stack lets back navigation undo the swap.
                    fragmentTransaction.setCustomAnimations(AnimationIds.slide_in_right, AnimationIds.slide_out_left);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(ViewIds.frame_container, ((RightSubTicketFragment) this.target).helper);
                    fragmentTransaction.commit();
                    // After the swap, the button is shown, the text and icon views are removed
                    // from layout with GONE, and the badge and menu become INVISIBLE so they keep
                    // their space. Each view is null-checked first.
                    Button button = ((RightSubTicketFragment) this.target).views.button;
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                    }
                    TextView textView = ((RightSubTicketFragment) this.target).views.titleText;
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                    TextView textView2 = ((RightSubTicketFragment) this.target).views.detailText;
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                    ImageView imageView = ((RightSubTicketFragment) this.target).views.iconImage;
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    ImageView imageView2 = ((RightSubTicketFragment) this.target).views.badgeImage;
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.INVISIBLE);
                    }
                    ImageButton imageButton = ((RightSubTicketFragment) this.target).views.menuButton;
                    if (imageButton != null) {
                        imageButton.setVisibility(View.INVISIBLE);
                    }
                    RightSubTicketFragment f2 = (RightSubTicketFragment) this.target;
                    Fragment controller = f2.controller;
                    // The layout listener is removed from the controller's view only while its
                    // observer is alive, because removing from a dead observer throws.
                    if (controller != null && f2.layoutListener != null) {
                        View controllerView = controller.getView();
                        if (controllerView != null) {
                            ViewTreeObserver viewTreeObserver = controllerView.getViewTreeObserver();
                            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnGlobalLayoutListener(f2.layoutListener);
                            }
                        }
                    }
                }
                return;
            case 2:
                RightSubTicketFragment2 rightSubTicketFragment = (RightSubTicketFragment2) this.target;
                RightSubTicketFragment2.onLoadingBpClick(rightSubTicketFragment, rightSubTicketFragment.views.buyingPowerValue);
                return;
            // The confirm rows are built before the action button is updated.
            case 3:
                ((TicketConfirmFragment) this.target).buildConfirmRows();
                ((TicketConfirmFragment) this.target).updateActionButton();
                return;
            case 4:
                TicketFragment fragment = (TicketFragment) this.target;
                TableBaseView tableBaseView = fragment.views.tradeLogTable;
                if (tableBaseView != null) {
                    BaseTableAdapter baseTableAdapter = tableBaseView.getAdapter();
                    ViewGroup.LayoutParams layoutParams = fragment.views.tradeLogTable.getLayoutParams();
                    if (layoutParams != null) {
                        // Pins the layout height to the table's current height.
                        layoutParams.height = fragment.views.tradeLogTable.getHeight();
                    }
                    if (baseTableAdapter != null) {
                        int width = fragment.views.tradeLogTable.getWidth();
                        int height = fragment.views.tradeLogTable.getHeight();
                        // Row count is 10 when isNowOpen, else 12 when isFutures, else 15;
                        // isNowOpen takes priority when both are set.
                        int i = 15;
                        if (fragment.isNowOpen) {
                            i = 10;
                        } else if (fragment.isFutures) {
                            i = 12;
                        }
                        // Cell size comes from the table's current width and height; the row count
                        // is set and the children refreshed only after that.
                        baseTableAdapter.setCellSize(width, height);
                        fragment.views.tradeLogTable.setTotalRow(i);
                        fragment.views.tradeLogTable.refreshChildren();
                    }
                }
                return;
            // Covers every id outside 0 to 4, including negative ones.
            default:
                OrderTicketFragment fragment5 = (OrderTicketFragment) this.target;
                OrderTicketFragment.refreshBuyingPower(fragment5, fragment5.views.viewLoadingBP);
        }
    }
}
