package callbacks;

/**
 * A callback taking one argument.
 */
public interface Callback {
    void invoke(Object o);
}
