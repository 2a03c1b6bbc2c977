package app.event;

/** The answer to a daily-bar request: the bars received and their period. */
public class DailyBarEvent extends OrderEvent2 {
    public DailyBarEvent(int requestId, boolean success) {
        super(requestId, success);
    }
}
