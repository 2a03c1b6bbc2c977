package app.quote.session;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The field keys the quote server has confirmed for each symbol of a StreamClient: groups maps a
 * symbol to a table of its registered keys, each with the number of replies that registered it
 * (InfoRequestFragment lists them as "fid(count)"). Removing keys releases one reference each and
 * tells the client what to unregister: the keys no reference holds any more.
 */
public class SubscriptionRegistry {
    public final Hashtable<String, Hashtable<Object, Integer>> groups = new Hashtable<>();

    /** Records keys as registered for the symbol once more, beside those it has already. */
    public void putSymbol(String symbol, ArrayList keys) {
        synchronized (groups) {
            Hashtable<Object, Integer> table = groups.get(symbol);
            if (table == null) {
                table = new Hashtable<>();
                groups.put(symbol, table);
            }
            for (Object key : keys) {
                table.merge(key, 1, Integer::sum);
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
     * Releases one reference of each given key of the symbol: the batch holds the keys that no
     * reference holds any more, and is ready when the symbol has no key left, so that the whole
     * symbol can be unregistered.
     */
    public PendingBatch filterRequests(String symbol, ArrayList keys) {
        PendingBatch batch = new PendingBatch(this);
        synchronized (groups) {
            Hashtable<Object, Integer> table = groups.get(symbol);
            if (table == null) {
                return batch;
            }
            for (Object key : keys) {
                Integer count = table.get(key);
                if (count != null && count > 1) {
                    table.put(key, count - 1);
                } else if (table.remove(key) != null) {
                    batch.items.add(key);
                }
            }
            batch.ready = table.isEmpty();
        }
        return batch;
    }
}
