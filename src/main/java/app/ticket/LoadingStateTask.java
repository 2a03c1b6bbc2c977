/*
 * Updates the loading and price-caption views of an OrderTicketFragment when run. Kind 0 shows the
 * loading state by tinting the overlay with the theme loading colour and showing the progress bar.
 * Any other kind copies the owner's priceLabel into the caption of each of the three price inputs.
 */
package app.ticket;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.ids.ResourceIds;

public class LoadingStateTask implements Runnable {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                if (owner.views.viewLoadingBP != null) {
                    owner.views.viewLoadingBP.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_LOADING));
                }
                if (owner.views.pBarLoadingBP != null) {
                    owner.views.pBarLoadingBP.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                CustEditText inputView;
                if ((inputView = owner.views.txtPrice) != null) {
                    // All three price inputs get the same caption text, and any of them that is
                    // null is skipped.
                    inputView.setCapText(owner.priceLabel);
                }
                if ((inputView = owner.views.txtPrice2) != null) {
                    inputView.setCapText(owner.priceLabel);
                }
                if ((inputView = owner.views.txtPrice3) != null) {
                    inputView.setCapText(owner.priceLabel);
                }
                break;
        }
    }

    public LoadingStateTask(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
