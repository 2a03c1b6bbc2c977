package app.rightsub;

import app.event.BalanceReport;

/**
 * The server's reply to the rights subscription check (RequestType.QueryOTP) sent from the ticket:
 * the subscription to confirm, shown row by row on the confirm page (TicketAdapter mode 0).
 * Amounts are NaN, quantities Long.MIN_VALUE and texts null until the reply fills them.
 */
public class RightSubOrderEvent extends BalanceReport {
	/** The exchange name of the stock; it hides OrderEvent2.exchange, which holds the enum. */
	public String exchange = null;
	/** The client id (AppDataKey.ClientID). */
	public String displayText = null;
	/** The entitlement id (AppDataKey.EntID). */
	public String remark1 = null;
	/** The stock code (AppDataKey.StockCode). */
	public String remark2 = null;
	/** The subscription price (AppDataKey.Price). */
	public double nominal = Double.NaN;
	/** The subscription ratio, first : second (AppDataKey.Rate). */
	public double subRatioFirst = Double.NaN;
	public double subRatioSecond = Double.NaN;
	public long exerciseQty = Long.MIN_VALUE;
	public long exercisableQty = Long.MIN_VALUE;
	public double exerciseAmount = Double.NaN;

	public RightSubOrderEvent() {
	}
}
