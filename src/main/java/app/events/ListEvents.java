package app.events;

/**
 * A step applied to an item with one argument (a modifier and the list of its group members).
 */
public interface ListEvents {
    void dispatch(Object item, Object arg);
}
