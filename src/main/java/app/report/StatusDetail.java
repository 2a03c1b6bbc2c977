package app.report;

import app.event.BalanceReport;

import fix.RequestType;

/** The answer to an order-status request; the status text is in {@link BalanceReport#statusText}. */
public class StatusDetail extends BalanceReport {
    public StatusDetail(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
