package androidx.lifecycle;

/**
 * Holds views of a screen part, found once by the owner; each is kept as Object and cast where
 * used.
 */
public final class BrokerQueueViews {

    public Object bidView;
    public Object askView;

    public BrokerQueueViews() {}

    /** The argument is not used. */
    public BrokerQueueViews(Object unused) {}
}
