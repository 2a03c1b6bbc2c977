package app.stocktransfer;

import app.event.BalanceReport;

import java.util.ArrayList;

/** The reply to a holding query for stock transfer: the transferable stocks of a client. */
public class StockListReport extends BalanceReport {
    public final ArrayList stocks = new ArrayList();
}
