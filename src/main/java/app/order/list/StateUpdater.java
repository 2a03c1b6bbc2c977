/*
 * A Runnable that applies one of three UI state changes, chosen by mode, to a target whose type
 * depends on that mode. Mode 0 sets a QuotePanel's check state, mode 1 sets a WatchlistFragment's
 * select mode, and any other value sets a ForgotPasswordFragment's busy state. The target is cast
 * without a type check, so a mode paired with the wrong target throws ClassCastException.
 */
package app.order.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.changepassword.ForgotPasswordFragment;
import app.fields.AppUtils;
import app.ids.ResourceIds;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

public final class StateUpdater implements Runnable {

    public final int mode;
    public final Object target;
    public final boolean flag;

    public StateUpdater(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // mode selects the kind of target being updated
        switch (mode) {
            case 0: {
                QuotePanel panel = (QuotePanel)target;
                // The checked field is set even when the panel has no check button. This keeps
                // later comparisons against it, such as the one in OrderListAdapter, in step.
                panel.checked = flag;

                ImageButton checkButton = panel.cells.checkButton;
                if (checkButton != null) {
                    checkButton.setImageResource(AppUtils.getThemeResId(flag ? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED));
                }
                break;
            }
            case 1: {
                WatchlistFragment fragment = (WatchlistFragment)target;
                boolean selectMode = flag;
                TableBaseView tableBaseView = fragment.tableView;
                if (tableBaseView != null) {
                    // The list is refreshed before overlayVisible is set. A second updater for the
                    // same fragment, with mode 3, is then posted to the UI thread.
                    tableBaseView.refreshList();
                }
                fragment.overlayVisible = selectMode;
                AppUtils.runOnUiThread(new app.chart3.StateUpdater(fragment, selectMode, 3), fragment.activity);
                break;
            }

            default: {
                ForgotPasswordFragment controller = (ForgotPasswordFragment)target;
                Button button;
                CustEditText etNewPwd;
                CustEditText etRePwd;
                ProgressBar progressBar;
                // flag true means busy: the button and both edit fields are disabled and the
                // progress bar is shown. flag false re-enables them and hides the bar.
                boolean looping = flag;

                // When the controller has no views, nothing changes.
                if (controller.views != null) {
                    button = controller.views.otherButton;
                    if (button != null) {
                        button.setEnabled(!looping);
                    }

                    etNewPwd = (CustEditText) controller.views.extra;
                    if (etNewPwd != null) {
                        etNewPwd.setEnabled(!looping);
                    }

                    etRePwd = (CustEditText) controller.views.priceButton;
                    if (etRePwd != null) {
                        etRePwd.setEnabled(!looping);
                    }

                    progressBar = (ProgressBar) controller.views.separatorView;
                    if (progressBar != null) {
                        // INVISIBLE rather than GONE keeps the bar's layout space, so the
                        // surrounding views do not shift when it hides.
                        progressBar.setVisibility(looping ? View.VISIBLE : View.INVISIBLE);
                    }
                }

                break;
            }
        }
    }
}
