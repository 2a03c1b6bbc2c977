package app.albetia.hk;

import app.broker.BrokerEntry;

/**
 * Told when the broker the login is for changes (picked from the broker list or restored from the
 * session).
 */
public interface AlbeTiaListener {
    void onTradeUpdate(BrokerEntry item);
}
