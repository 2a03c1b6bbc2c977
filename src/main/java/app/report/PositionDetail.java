package app.report;

import app.event.BalanceReport;

import fix.RequestType;

import java.util.Date;

/** The answer to a position (trade) request, with the transaction id the server gave it. */
public class PositionDetail extends BalanceReport {
    public double price = Double.NaN;
    public double fee = Double.NaN;
    public Date tradeDate = null;
    public String transactionId = null;

    public PositionDetail(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
