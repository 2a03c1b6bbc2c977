package app.event;

import fix.RequestType;

/**
 * The answer to a cash or stock movement request: the movement id the server gave it (read with
 * its creation time, kept in {@link BalanceReport#time}).
 */
public class MovementEvent extends BalanceReport {
    public String movementId = null;

    public MovementEvent(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }
}
