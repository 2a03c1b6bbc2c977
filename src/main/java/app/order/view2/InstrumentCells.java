package app.order.view2;

import android.widget.TextView;

/**
 * The cells of one order-instruction row (InstrumentRowView), each bound when its column is
 * created; a column the layout leaves out keeps its cell null.
 */
public class InstrumentCells {
    public TextView priceText;
    public TextView qtyText;
    public TextView actionText;
    public TextView instrTypeText;
    public TextView inputTimeText;
    public TextView submitTimeText;
    public TextView handlerText;
    public TextView originText;
    public TextView rejectCodeText;
    public TextView descriptionText;
}
