package app.orderbook;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.orderqueue.rows.StockNameView;

/**
 * The cells of one order-book row (OrderPanel.views2), kept by column as createCell builds them.
 * A cell the column set does not include stays null.
 */
public class OrderCellViews {
	public TextView priceText;
	public TextView executedPriceText;
	public TextView longNameText;
	public TextView exchangeText;
	public TextView marketText;
	public TextView avgPriceText;
	public ImageView indexTypeIcon;
	public TextView orderIdText;
	public TextView statusText;
	public TextView outstandingText;
	public TextView lastInstrTimeText;
	public TextView smfText;
	public TextView cancelledQtyText;
	public TextView originalQtyText;
	public TextView execQtyText;
	public TextView inputTimeText;
	public StockNameView stockNameView;
	public TextView stockCodeText;
	public TextView orderTypeText;
	public TextView originText;
	public TextView qtyText;
	public ImageButton detailButton;
	public ImageButton amendButton;
	public ImageButton cancelButton;
	public ImageButton retypeButton;
	public ImageButton checkButton;
	public ImageButton iconButton;
	public ImageButton closeButton;
}
