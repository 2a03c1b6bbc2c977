package app.ticket;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.ids.ResourceIds;

/**
 * Kind 0 shows the loading overlay and progress bar, and any other kind puts the price label text
 * into three inputs.
 */
public class LoadingStateTask implements Runnable {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                if (owner.views.loadingOverlay != null) {
                    // Pairs with DispatchTask kind 1, which clears this background and hides the
                    // progress bar.
                    owner.views.loadingOverlay.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_LOADING));
                }
                if (owner.views.progressBar != null) {
                    owner.views.progressBar.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                CustEditText inputView;
                if ((inputView = owner.views.qtyLabel) != null) {
                    // All three inputs get the same cap text, priceLabel.
                    inputView.setCapText(owner.priceLabel);
                }
                if ((inputView = owner.views.priceLabel) != null) {
                    inputView.setCapText(owner.priceLabel);
                }
                if ((inputView = owner.views.amountLabel) != null) {
                    inputView.setCapText(owner.priceLabel);
                }
                break;
        }
    }

    public LoadingStateTask(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
