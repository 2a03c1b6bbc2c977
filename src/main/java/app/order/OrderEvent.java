package app.order;

import app.event.BalanceReport;

import fix.RequestType;

import trademodel.MessageType;

import java.util.ArrayList;

/**
 * The answer to an order request (new, amend, cancel, batch): the order it concerns (orderId,
 * refSeqNum or orderRef), what the ticket asked for, and for a batch how many rows the server
 * returned and how many of them succeeded.
 */
public class OrderEvent extends BalanceReport {
    public String refSeqNum = null;
    public String orderRef = null;
    public String displayText = null;
    public String orderTypeCode = null;
    public double price = Double.NaN;
    public int requestStatus = Integer.MIN_VALUE;
    public boolean held = false;
    public boolean emptyResponse = false;
    public int totalCount = 0;
    public int successCount = 0;
    public ArrayList orders = null;
    public ArrayList trades = null;

    public OrderEvent(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }

    public OrderEvent(int requestId, MessageType messageType, String orderRef, boolean success) {
        super(requestId, messageType, success);
        this.orderRef = orderRef;
    }
}
