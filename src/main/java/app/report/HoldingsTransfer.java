package app.report;

import app.event.BalanceReport;

import fix.RequestType;

import java.util.ArrayList;

/** The answer to a stock-holding-for-transfer query: the holdings (KeyedRecord) that can be moved. */
public class HoldingsTransfer extends BalanceReport {
    public final ArrayList holdings = new ArrayList();

    public HoldingsTransfer(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
