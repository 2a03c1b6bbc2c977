package app.quote.session;

/**
 * A request a StreamClient has sent and is waiting on, kept in pendingRequests under its request
 * id: the stock and list ids its replies are tagged with, its request code, and how many replies
 * are still due (one per symbol sent).
 */
public class RequestState {
    public final int stockId;
    public final int listId;
    public final int code;
    public int refCount;

    public RequestState(int stockId, int listId, int code, int refCount) {
        this.stockId = stockId;
        this.listId = listId;
        this.code = code;
        this.refCount = refCount;
    }
}
