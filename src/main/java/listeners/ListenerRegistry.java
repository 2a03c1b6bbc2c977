package listeners;

import observable.EventObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chart service that delivers events to the observers registered for their type.
 */
public class ListenerRegistry {
    public final CopyOnWriteArrayList<ListenerHandle> handles = new CopyOnWriteArrayList<>();

    public ListenerHandle register(Class eventType, EventObserver observer) {
        ListenerHandle handle = new ListenerHandle(eventType, observer);
        handles.add(handle);
        return handle;
    }

    public void unregister(ListenerHandle handle) {
        handles.remove(handle);
    }

    /**
     * Delivers the event to every observer registered for its class.
     */
    public void post(Object event) {
        for (ListenerHandle handle : handles)
            if (handle.eventType.isInstance(event))
                handle.observer.onEvent(event);
    }
}
