package app.orderbook;

/**
 * Told when the credential prompt the order book opened is cancelled.
 */
public interface ConnectionMonitor {
    void onCancelled();
}
