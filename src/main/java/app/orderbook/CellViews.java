package app.orderbook;

import android.widget.ImageView;
import android.widget.TextView;

import app.orderqueue.rows.StockNameView;

/**
 * The cells of one OrderRow, kept by column as createCell builds them. A cell the column set does
 * not include stays null.
 */
public class CellViews {
	public ImageView indexTypeIcon;
	public TextView sideText;
	public StockNameView stockNameView;
	public TextView stockCodeText;
	public TextView priceText;
	public TextView qtyText;
	public TextView statusGrpText;
	public TextView osnText;
	public TextView outstandingText;
	public TextView statusText;
	public TextView validityText;
}
