package app.event;

/** The answer to a time-series request: the last sample (null on failure). */
public class SampleEvent extends OrderEvent2 {
    public SampleEvent(int requestId, boolean success) {
        super(requestId, success);
    }
}
