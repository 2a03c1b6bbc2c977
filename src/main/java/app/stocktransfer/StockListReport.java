package app.stocktransfer;

import app.event.BalanceReport;

import fix.RequestType;

import java.util.ArrayList;

/** The reply to a holding query for stock transfer: the transferable stocks of a client. */
public class StockListReport extends BalanceReport {
    public final ArrayList stocks = new ArrayList();

    public StockListReport() {
    }

    public StockListReport(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
