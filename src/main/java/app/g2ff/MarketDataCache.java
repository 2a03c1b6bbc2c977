package app.g2ff;

import java.util.HashMap;

import trademodel.MessageType;

/**
 * Counts a G2ffClient's price subscriptions: for each product, how many requests of each type are
 * live, so that an unsubscribe only goes out when the last subscriber leaves.
 */
public class MarketDataCache {
    /** Product id to a map of message type to the number of live requests. */
    public final HashMap requestCounts;

    public MarketDataCache(int capacity) {
        this.requestCounts = new HashMap(capacity);
    }

    /** The request type that the given one undoes (subscribe and unsubscribe), or None. */
    public MessageType counterpartType(MessageType type) {
        switch (type) {
            case MarketPrice:
                return MessageType.UnsubscribePrice;
            case UnsubscribePrice:
                return MessageType.MarketPrice;
            default:
                return MessageType.None;
        }
    }
}
