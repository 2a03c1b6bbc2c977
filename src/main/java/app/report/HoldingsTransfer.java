package app.report;

import app.stocktransfer.StockListReport;

import fix.RequestType;

import java.util.ArrayList;

/**
 * The answer to a stock-holding-for-transfer query: the holdings (KeyedRecord) that can be moved.
 * The stock-transfer screen reads the same answer as a StockListReport, its stocks this list.
 */
public class HoldingsTransfer extends StockListReport {
    public final ArrayList holdings = stocks;

    public HoldingsTransfer(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
