/*
 * Pairs a ready flag, false at first, with an empty item list made per instance.
 */
package app.quote.session;

import java.util.ArrayList;

public class PendingBatch {
    public boolean ready = false;
    public ArrayList items;

    public PendingBatch(SubscriptionRegistry context) {
        this.items = new ArrayList<>();
    }
}
