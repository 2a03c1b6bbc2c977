/*
 * Writes a price text and a secondary text into an OrderTicketFragment's price input and order
 * type field when run. It also sets the price placeholder and the order type field's visibility.
 * All values are captured at construction.
 */
package app.ticket;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.AppUtils;
import app.ids.StringResIds;

public class QuoteTextUpdater implements Runnable {
    public final OrderTicketFragment owner;

    public final String text;

    public final boolean hidePlaceholder;

    public final String secondaryText;

    public final int secondaryVisibility;

    @Override
    public void run() {
        CustEditText inputView;
        if ((inputView = owner.views.txtPrice) != null) {
            inputView.setText(text);
            // The placeholder is blank when hidePlaceholder is true, and the localized price label
            // otherwise.
            owner.views.txtPrice.setPlaceHolder(hidePlaceholder ? "" : AppUtils.getStringRes(StringResIds.LBL_PRICE));
        }
        if (owner.views.editOrderType != null) {
            // The order type field gets its text and visibility together, and is skipped as a
            // whole when null.
            owner.views.editOrderType.setText(secondaryText);
            owner.views.editOrderType.setVisibility(secondaryVisibility);
        }
    }

    public QuoteTextUpdater(OrderTicketFragment fragment, String s, boolean b, String s1, int i) {
        owner = fragment; text = s; hidePlaceholder = b; secondaryText = s1; secondaryVisibility = i;
    }
}
