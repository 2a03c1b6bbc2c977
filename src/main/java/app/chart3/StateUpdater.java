/*
 * A Runnable that carries one UI update chosen by an action code for several unrelated screens.
 * The Object is cast to the type that code expects, and the boolean picks between two outcomes.
 * Callers post it with AppUtils.runOnUiThread, as ChartFragment does with code 0. Codes 0 to 5
 * each handle one screen type, and any other code targets RightSubTicketFragment2.
 */
package app.chart3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.amend.MelbeLioFragment2;
import app.amend.MelbeLioFragment;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.orderbook.OrderPanel;
import app.rightsub.RightSubTicketFragment2;
import app.ui.watchlist.WatchlistHeaderHolder;
import app.workspace.WorkspaceFragment;

public class StateUpdater implements Runnable {
    /**
     * The action must match the target's real type, or the cast in run throws ClassCastException.
     */
    public final int action;

    public final Object target;

    public final boolean state;

    /**
     * The argument order (target, flag, code) differs from the field order.
     */
    public StateUpdater(Object obj, boolean z, int i) {
        this.action = i;
        this.target = obj;
        this.state = z;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
                // Pending chart data is applied only when the caller asked for an update and isResumed()
                // also agrees; a false state drops this run, and the pending fields stay set for a
                // later apply.
                if (this.state && ((ChartFragment) this.target).isResumed()) {
                    ((ChartFragment) this.target).applyPendingData();
                }
                return;
            case 1:
                // true hides the price and other columns; false shows them again.
                if (this.state) {
                    ((WatchlistHeaderHolder) this.target).views.price.setVisibility(View.GONE);
                    ((WatchlistHeaderHolder) this.target).views.other.setVisibility(View.GONE);
                    return;
                }
                ((WatchlistHeaderHolder) this.target).views.price.setVisibility(View.VISIBLE);
                ((WatchlistHeaderHolder) this.target).views.other.setVisibility(View.VISIBLE);
                return;
            case 2:
                TextView textView;
                TextView textView2;
                // true shows the primary label and hides the secondary one; false does the
                // reverse. A null label is skipped.
                if (this.state) {
                    textView = ((MelbeLioFragment) this.target).viewHolder2.primaryLabel;
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    textView = ((MelbeLioFragment) this.target).viewHolder2.secondaryLabel;
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                    return;
                }
                textView = ((MelbeLioFragment) this.target).viewHolder2.primaryLabel;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                textView2 = ((MelbeLioFragment) this.target).viewHolder2.secondaryLabel;
                if (textView2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                }
                return;
            case 3:
                // The workspace's container is used when present, and rootView otherwise.
                ViewGroup viewGroup = (ViewGroup) (((WorkspaceFragment) this.target).viewHolder.container != null ? ((WorkspaceFragment) this.target).viewHolder.container : ((WorkspaceFragment) this.target).viewHolder.rootView);
                if (((WorkspaceFragment) this.target).updatingView != null && viewGroup != null) {
                    if (this.state) {
                        // When showing, the view is first detached from any other parent, because
                        // ViewGroup.addView throws IllegalStateException for a child that already
                        // has a parent.
                        if (!(((WorkspaceFragment) this.target).updatingView.getParent() == null || ((WorkspaceFragment) this.target).updatingView.getParent() == viewGroup)) {
                            ViewGroup viewGroup2 = (ViewGroup) ((WorkspaceFragment) this.target).updatingView.getParent();
                            if (viewGroup2 != null) {
                                viewGroup2.removeView(((WorkspaceFragment) this.target).updatingView);
                            }
                        }
                        if (((WorkspaceFragment) this.target).updatingView.getParent() == null) {
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Inserted at workspaceView's index, which pushes workspaceView one
                            // slot later so it draws on top. If workspaceView is not a child,
                            // indexOfChild returns -1 and addView appends at the end.
                            viewGroup.addView(((WorkspaceFragment) this.target).updatingView, viewGroup.indexOfChild(((WorkspaceFragment) this.target).workspaceView), layoutParams);
                        }
                    } else {
                        // Hiding removes the view from whatever parent it has.
                        ViewGroup viewGroup22 = (ViewGroup) ((WorkspaceFragment) this.target).updatingView.getParent();
                        if (viewGroup22 != null) {
                            viewGroup22.removeView(((WorkspaceFragment) this.target).updatingView);
                        }
                    }
                }
                return;
            case 4:
                ((MelbeLioFragment2) this.target).setMode(((MelbeLioFragment2) this.target).mode);
                ((MelbeLioFragment2) this.target).updateButtons();
                ((MelbeLioFragment2) this.target).updateQtyField(true);
                ((MelbeLioFragment2) this.target).updateQtyPadValues();
                CustEditText custEditText = ((MelbeLioFragment2) this.target).viewHolder8.qtyInput;
                if (custEditText != null) {
                    // true sets the contract caption and an empty placeholder; false sets the
                    // share caption and the LBL_QTY placeholder.
                    custEditText.setCapText(this.state ? StringResIds.LBL_NUM_OF_CONTRACT_S : StringResIds.LBL_SHARE);
                    ((MelbeLioFragment2) this.target).viewHolder8.qtyInput.setPlaceHolder(this.state ? "" : AppUtils.getStringRes(StringResIds.LBL_QTY));
                }
                ((MelbeLioFragment2) this.target).setCaption(((MelbeLioFragment2) this.target).viewHolder8.unitLabel, WorkspaceFragment.isVnMarket ? this.state ? StringResIds.LBL_NUM_OF_CONTRACT_S : StringResIds.LBL_SHARE : StringResIds.BTN_TAB_LOT);
                return;
            case 5:
                ImageButton imageButton = ((OrderPanel) this.target).views2.iconButton;
                if (imageButton != null) {
                    // The button's enabled state mirrors the flag.
                    imageButton.setEnabled(this.state);
                }
                return;
            default:
                CustEditText custEditText2 = ((RightSubTicketFragment2) this.target).views.inputField;
                if (custEditText2 != null) {
                    // Each control is enabled only when both the flag and allowRightSub are true.
                    // Example: state true with allowRightSub false disables all four.
                    custEditText2.setEnabled(this.state && ((RightSubTicketFragment2) this.target).allowRightSub);
                }
                Button button = ((RightSubTicketFragment2) this.target).views.confirmButton;
                if (button != null) {
                    button.setEnabled(this.state && ((RightSubTicketFragment2) this.target).allowRightSub);
                }
                ViewGroup viewGroup3 = ((RightSubTicketFragment2) this.target).views.bottomContainer;
                if (viewGroup3 != null) {
                    viewGroup3.setEnabled(this.state && ((RightSubTicketFragment2) this.target).allowRightSub);
                }
                View view = ((RightSubTicketFragment2) this.target).views.topContainer;
                if (view != null) {
                    view.setEnabled(this.state && ((RightSubTicketFragment2) this.target).allowRightSub);
                }
                return;
        }
    }
}
