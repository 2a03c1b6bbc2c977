package app.report;

import app.event.BalanceReport;

import fix.RequestType;

import trademodel.MessageType;

import java.util.Date;

/**
 * A cash transfer: the accounts it goes between, its amount, fee and date, and the bank the
 * confirmation screen shows (amount, remark, currency and accountNo are the report's own).
 */
public class TransferDetail extends BalanceReport {
    public String transferType = null;
    public String fromAccount = null;
    public String toAccount = null;
    public double fee = Double.NaN;
    public Date transferDate = null;
    public String bankName = null;
    public String bankAddress = null;
    public String accountName = null;
    public int bankId = Integer.MIN_VALUE;

    public TransferDetail() {
    }

    public TransferDetail(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }

    public TransferDetail(int requestId, MessageType messageType, boolean success) {
        super(requestId, messageType, success);
    }
}
