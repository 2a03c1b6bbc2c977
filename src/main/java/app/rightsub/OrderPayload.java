package app.rightsub;

import app.message.LedgerUpdate;

/**
 * The request side of the rights subscription check (RightSubTicketFragment.subscribeQuote): the
 * subscription record's fields (stockCode and price are Message's), the quantity and amount entered
 * (Message.quantity, LedgerUpdate.amount), and the last tick and price shown, so that the reply can
 * be matched against them.
 */
public class OrderPayload extends LedgerUpdate {
	public String secondKey = null;
	public double rateFrom = Double.NaN;
	public double rateTo = Double.NaN;
	public long exercisableQty = Long.MIN_VALUE;
	public long lastTick = Long.MIN_VALUE;
	public double lastPrice = Double.NaN;

	public OrderPayload(String clientId) {
		super(clientId);
	}
}
