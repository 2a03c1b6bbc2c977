package app.event;

/** The answer to a tick request: the ticks received, in items. */
public class TickEvent extends OrderEvent2 {
    public TickEvent(int requestId, boolean success) {
        super(requestId, success);
    }
}
