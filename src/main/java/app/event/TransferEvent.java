package app.event;

import trademodel.MessageType;

/**
 * The answer to a bank or cash transfer request: a BalanceReport that also names the transfer
 * the server recorded (its transaction id, or its sequence number when it has none).
 */
public class TransferEvent extends BalanceReport {
    public String transId = null;

    public TransferEvent(int requestId, MessageType messageType, boolean success) {
        super(requestId, messageType, success);
    }
}
