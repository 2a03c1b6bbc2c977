package app.report;

import app.event.BalanceReport;

import fix.RequestType;

/** The answer to a fee request: the fee type and amount asked about. */
public class FeeDetail extends BalanceReport {
    public String feeType = null;
    public double feeAmount = Double.NaN;

    public FeeDetail(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
