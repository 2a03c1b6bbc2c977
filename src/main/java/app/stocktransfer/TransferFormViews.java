/*
 * Holds the transfer form's views as public fields that start null, in sender, payee, type and
 * quantity order, ending with the confirm button.
 */
package app.stocktransfer;

import android.view.View;
import android.widget.TextView;

/** The views of the stock transfer form (StockTransferFragment3); cast where a subtype is needed. */
public final class TransferFormViews {
    public View transferContainer = null;
    public View senderContainer = null;
    public TextView senderCaption = null;
    public TextView senderValue = null;
    public View separator1 = null;
    public TextView payeeCaption = null;
    public TextView payeeValue = null;
    /**
     * The payee and type rows each carry a notation view and an options container besides caption
     * and value.
     */
    public View payeeNotation = null;
    public View payeeOptionsContainer = null;
    public View separator2 = null;
    public TextView typeCaption = null;
    public TextView typeValue = null;
    public View typeNotation = null;
    public View typeOptionsContainer = null;
    public TextView maxQtyCaption = null;
    public TextView maxQtyValue = null;
    public View qtyField = null;
    public TextView notAvailableLabel = null;
    public View confirmButton = null;

    /** The argument is not stored. */
    public TransferFormViews(int unused) {
    }
}
