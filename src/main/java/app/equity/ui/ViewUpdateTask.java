/*
 * Each instance carries a target, a flag and a mode, and run casts the target to the class that
 * the mode expects, so a mismatched pair fails with ClassCastException. Callers post it with
 * AppUtils.runOnUiThread, as EquityFragment.updateWatchVisibility does for mode 0. Modes 5 and 6
 * in turn post a StateUpdater with the same flag.
 */
package app.equity.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.amend.MelbeLioFragment2;
import app.melbelio.CancelOrderView;
import app.chart3.StateUpdater;
import app.fields.AppUtils;
import app.velnotor.VelnoTorFragment;
import app.order.view.EquityTicketFragment;
import app.orderbook.OrderBookFragment;
import app.orderqueue.rows.ItemHolder;
import app.quote.detail.HKQuoteFragment;
import app.quote4.QuoteVNFragment;
import app.rightsub.RightSubConfirmFragment;
import app.task3.PendingTransFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.ui.watchlist.WatchlistFragment;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

/**
 * Applies a visibility or enabled state to the views of one screen; the mode selects the screen.
 */
public class ViewUpdateTask implements Runnable {

    public final Object target;
    public final boolean enabled;
    /**
     * Values 0 to 11 each pick a screen; any other value falls to RightSubConfirmFragment.
     */
    public final int mode;

    public ViewUpdateTask(Object target, boolean enabled, int mode) {
        this.mode = mode;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Edit mode and both title bars follow the fragment's watchlistVisible, while the
                // pager lock follows enabled; updateWatchVisibility sets both to the same value
                // before posting. Paging is switched off while the edit state is on.
                EquityFragment fragment = (EquityFragment) target;
                if (fragment.watchlistPage != null) {
                    ((WatchlistFragment) fragment.watchlistPage).setEditMode(fragment.watchlistVisible);
                }
                fragment.views.titleBar.setVisibility(fragment.watchlistVisible ? View.GONE : View.VISIBLE);
                fragment.views.compactTitleBar.setVisibility(fragment.watchlistVisible ? View.VISIBLE : View.GONE);
                if (fragment.views.contentPager != null) {
                    fragment.views.contentPager.enabled = !enabled;
                }
                break;
            }
            case 1: {
                // The submit button's enabled state follows the flag directly.
                CancelOrderView fragment = (CancelOrderView) target;
                if (fragment.views.submitButton != null) {
                    fragment.views.submitButton.setEnabled(enabled);
                }
                break;
            }
            case 2: {
                // Exactly one of the two labels is shown: the active label when enabled is true,
                // the inactive one otherwise.
                EquityTicketFragment fragment = (EquityTicketFragment) target;
                if (fragment.views.activeLabel != null) {
                    fragment.views.activeLabel.setVisibility(!enabled ? View.GONE : View.VISIBLE);
                }
                if (fragment.views.inactiveLabel != null) {
                    fragment.views.inactiveLabel.setVisibility(!enabled ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 3: {
                UCPriceChgViewV2 priceView = (UCPriceChgViewV2) target;
                ItemHolder holder = priceView.viewHolder;
                // Acts only when the stored isVisible differs from enabled, so repeated posts with
                // the same value do nothing. INVISIBLE keeps the dataTwo view's space in the row.
                if (holder != null && priceView.isVisible != enabled) {
                    priceView.isVisible = enabled;
                    View dataTwoView = (View) holder.dataTwo;
                    if (dataTwoView != null) {
                        dataTwoView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                break;
            }
            case 4: {
                TableBaseView tableView = (TableBaseView) target;
                RelativeLayout container = tableView.views.root;
                // The table's root is shown when enabled is false and removed from the layout when
                // it is true.
                if (container != null) {
                    container.setVisibility(!enabled ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 5: {
                VelnoTorFragment fragment = (VelnoTorFragment) target;
                // Pull-to-refresh follows hasPlatform, not enabled. The flag is stored as
                // overlayVisible and passed on to StateUpdater mode 3 on the fragment's activity.
                fragment.tableView.setRefreshEnabled(fragment.hasPlatform());
                fragment.overlayVisible = enabled;
                AppUtils.runOnUiThread(new StateUpdater(fragment, enabled, 3), fragment.activity);
                break;
            }
            case 6: {
                HKQuoteFragment fragment = (HKQuoteFragment) target;
                if (fragment.views.swipeRefresh != null) {
                    // Same steps as mode 5, with enabled also turning the refresh spinner on or
                    // off.
                    fragment.views.swipeRefresh.setEnabled(fragment.hasPlatform());
                    fragment.views.swipeRefresh.setRefreshing(enabled);
                }
                fragment.overlayVisible = enabled;
                AppUtils.runOnUiThread(new StateUpdater(fragment, enabled, 3), fragment.activity);
                break;
            }
            case 7: {
                QuoteVNFragment fragment = (QuoteVNFragment) target;
                if (fragment.views.myQuoteImage != null) {
                    // The quote image and the add button swap: the image shows when enabled is
                    // true, the button otherwise. Both use INVISIBLE, so the layout does not
                    // shift.
                    fragment.views.myQuoteImage.setVisibility(!enabled ? View.INVISIBLE : View.VISIBLE);
                }
                if (fragment.views.addToMyQuoteButton != null) {
                    fragment.views.addToMyQuoteButton.setVisibility(!enabled ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            }
            case 8: {
                BrokerLoginFragment fragment = (BrokerLoginFragment) target;
                if (fragment.views != null) {
                    ((ImageView) fragment.views.btnSwitch).setActivated(enabled);
                    // The switch image must hold a StateListDrawable; after setActivated, the
                    // current state's drawable is started if it is an animation.
                    Drawable drawable = ((StateListDrawable) ((ImageView) fragment.views.btnSwitch).getDrawable()).getCurrent();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).start();
                    }
                }
                break;
            }
            case 9: {
                final MelbeLioFragment2 fragment = (MelbeLioFragment2) target;
                if (fragment.viewHolder8.pinInput != null) {
                    // When enabled is true the field shows the fragment's pinInput value;
                    // otherwise it shows tradePin from tradeSettings.
                    fragment.viewHolder8.pinInput.setText(enabled ? fragment.pinInput : fragment.tradeSettings.tradePin);
                }
                break;
            }
            case 10: {
                OrderBookFragment fragment = (OrderBookFragment) target;
                View firstView = (View) fragment.headerViews.headerView;
                if (firstView != null) {
                    // Header and chart swap: the header shows when enabled is true, the chart
                    // otherwise.
                    firstView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                }
                View secondView = (View) fragment.headerViews.chartView;
                if (secondView != null) {
                    secondView.setVisibility(!enabled ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            }
            case 11: {
                PendingTransFragment fragment = (PendingTransFragment) target;
                RelativeLayout layout = (RelativeLayout) fragment.viewHolder16.view3;
                if (layout != null) {
                    // GONE rather than INVISIBLE, so the layout closes the space when the flag is
                    // false.
                    layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
                break;
            }
            default: {
                // Any mode above 11 lands here. All four views follow enabled together: shown when
                // it is true, INVISIBLE when it is false.
                RightSubConfirmFragment fragment = (RightSubConfirmFragment) target;
                View firstView = fragment.viewHolder20.rootView;
                if (firstView != null) {
                    firstView.setVisibility(!enabled ? View.INVISIBLE : View.VISIBLE);
                }
                TextView secondView = fragment.viewHolder20.addedLabel;
                if (secondView != null) {
                    secondView.setVisibility(!enabled ? View.INVISIBLE : View.VISIBLE);
                }
                CustEditText editText = (CustEditText) fragment.viewHolder20.nameLabel;
                if (editText != null) {
                    editText.setVisibility(!enabled ? View.INVISIBLE : View.VISIBLE);
                }
                Button customCtrl = (CustButton) fragment.viewHolder20.addButton;
                if (customCtrl != null) {
                    customCtrl.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            }
        }
    }
}
