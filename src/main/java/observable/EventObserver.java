package observable;

/**
 * Receives the events it was registered for.
 */
public interface EventObserver {
    void onEvent(Object event);
}
