package app.quote.session;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The field keys the quote server has confirmed for each symbol of a StreamClient: groups maps a
 * symbol to a table of its registered keys. Removing keys tells the client what to unregister.
 */
public class SubscriptionRegistry {
    public final Hashtable<String, Hashtable<Object, Object>> groups = new Hashtable<>();

    /** Records keys as registered for the symbol, beside those it has already. */
    public void putSymbol(String symbol, ArrayList keys) {
        synchronized (groups) {
            Hashtable<Object, Object> table = groups.get(symbol);
            if (table == null) {
                table = new Hashtable<>();
                groups.put(symbol, table);
            }
            for (Object key : keys) {
                table.put(key, key);
            }
        }
    }

    /** Forgets the symbol and all its keys. */
    public void removeSymbol(String symbol) {
        synchronized (groups) {
            groups.remove(symbol);
        }
    }

    /** Forgets the symbol once the client has sent its unregister line. */
    public void removeRequest(String symbol) {
        removeSymbol(symbol);
    }

    /**
     * Takes the given keys off the symbol: the batch holds those that were registered, and is
     * ready when the symbol has no key left, so that the whole symbol can be unregistered.
     */
    public PendingBatch filterRequests(String symbol, ArrayList keys) {
        PendingBatch batch = new PendingBatch(this);
        synchronized (groups) {
            Hashtable<Object, Object> table = groups.get(symbol);
            if (table == null) {
                return batch;
            }
            for (Object key : keys) {
                if (table.remove(key) != null) {
                    batch.items.add(key);
                }
            }
            batch.ready = table.isEmpty();
        }
        return batch;
    }
}
