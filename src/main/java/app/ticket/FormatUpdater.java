/*
 * Refreshes an OrderTicketFragment's quantity controls when run, with the kind choosing the pass.
 * Kind 0 rewrites the quantity text and the lot count label. Any other kind turns the quantity
 * field and its up and down buttons on or off.
 */
package app.ticket;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;

import java.util.Locale;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ui3.VisibilityMode;
import app.util.DataUtils;

public class FormatUpdater implements Runnable {
    public final int kind;

    public final OrderTicketFragment owner;

    /**
     * In kind 0 this allows the typed quantity text to override the stored one; in other kinds it
     * is the enabled state.
     */
    public final boolean flag;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                QuoteColumn fmt = QuoteColumn.FormatQty;
                String qtyDisplay = "";
                String feeDisplay = "";
                // Long.MIN_VALUE marks an unset quantity. An unset or non-positive quantity leaves
                // both labels blank.
                if (owner.quantity != Long.MIN_VALUE && owner.quantity > 0) {
                    // The lot count uses integer division. For example, quantity 1250 with lotSize
                    // 100 gives 12 lots, shown as the formatted 12 in parentheses followed by a
                    // space. An unset or non-positive lot size gives an empty lot label.
                    if (owner.lotSize != Long.MIN_VALUE && owner.lotSize > 0 && owner.quantity != Long.MIN_VALUE && owner.quantity > 0) {
                        long lots = owner.quantity / owner.lotSize;
                        Locale locale = Locale.US;
                        String lotStr = QuoteFormatter.formatDefault(fmt, Long.valueOf(lots));
                        feeDisplay = String.format(locale, "(%s) ", lotStr);
                    } else {
                        feeDisplay = "";
                    }
                    qtyDisplay = QuoteFormatter.formatDefault(fmt, owner.quantity);
                } else {
                    qtyDisplay = "";
                    feeDisplay = "";
                }
                // while typing a quantity, show the typed value instead
                if (flag && owner.inputMode == 4) {
                    // Empty or unparseable text parses to 0 and blanks the field. The lot label
                    // still reflects the stored quantity, not the typed one.
                    long typedQty = DataUtils.parseLongOr(owner.qtyText, 0L);
                    if (typedQty > 0L) {
                        qtyDisplay = QuoteFormatter.formatDefault(fmt, Long.valueOf(typedQty));
                    } else {
                        qtyDisplay = "";
                    }
                }
                CustEditText inputView = owner.views.txtQty;
                if (inputView != null) {
                    inputView.setText(qtyDisplay);
                }
                if (owner.views.lblValLot != null) {
                    owner.views.lblValLot.setText(feeDisplay);
                }
                break;
            }
            default:
                CustEditText inputView;
                if ((inputView = owner.views.txtQty) != null) {
                    inputView.setEnabled(flag);
                    // When enabled, the clear button is always visible; when disabled, it shows
                    // only while editing.
                    owner.views.txtQty.setClearButtonMode(flag ? VisibilityMode.Always : VisibilityMode.WhileEditing);
                }
                CustImageButton spinner;
                if ((spinner = owner.views.btnQtyUp) != null) {
                    spinner.setEnabled(flag);
                }
                if ((spinner = owner.views.btnQtyDown) != null) {
                    spinner.setEnabled(flag);
                }
                break;
        }
    }

    public FormatUpdater(OrderTicketFragment fragment, boolean b, int i) {
        kind = i; owner = fragment; flag = b;
    }
}
