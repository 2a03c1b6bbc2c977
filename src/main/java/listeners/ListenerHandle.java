package listeners;

import observable.EventObserver;

/**
 * One registration in a ListenerRegistry: an observer of one event type.
 */
public final class ListenerHandle {
    public final Class eventType;
    public final EventObserver observer;

    public ListenerHandle(Class eventType, EventObserver observer) {
        this.eventType = eventType;
        this.observer = observer;
    }
}
