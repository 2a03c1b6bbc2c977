/*
 * Holds the six TextViews of one trade book row, which TradeBookAdapter.getRowView fills from the
 * inflated row; both constructors leave them null and ignore their argument.
 */
package app.portfolio.view;

import android.widget.TextView;

public class RowLabels {

	public TextView exchangeLabel;
	public TextView symbolLabel;
	public TextView nameLabel;
	public TextView priceLabel;
	public TextView qtyLabel;
	public TextView timeLabel;
	
	public RowLabels() {}

	public RowLabels(android.support.v4.media.session.DateUtils ignored) {}

}
