package app.order;

import app.event.BalanceReport;

import fix.RequestType;

import java.util.ArrayList;

/** The answer to an OrderBatch: one OrderEvent per request of the batch, in request order. */
public class OrderBatchReport extends BalanceReport {
    public final ArrayList events = new ArrayList();

    public OrderBatchReport(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
