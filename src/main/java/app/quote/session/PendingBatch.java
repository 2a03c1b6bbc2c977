package app.quote.session;

import java.util.ArrayList;

import app.client.ClientContext;

/**
 * Holds the items of one pending batch; the context argument is not kept.
 */
public class PendingBatch {
    public boolean ready = false;
    public ArrayList items;

    public PendingBatch(ClientContext context) {
        this.items = new ArrayList<>();
    }
}
