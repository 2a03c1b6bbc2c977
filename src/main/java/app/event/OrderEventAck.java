package app.event;

/** The plain answer to a web request: whether it succeeded. */
public class OrderEventAck extends OrderEvent2 {
    public OrderEventAck(int requestId, boolean success) {
        super(requestId, success);
    }
}
