package app.message;

import java.util.ArrayList;

/** A batch of order requests (TicketRequest) sent as one message; the answer is an OrderBatchReport. */
public class OrderBatch extends LedgerUpdate {
    public final ArrayList requests = new ArrayList();
}
