package app.net;

/**
 * Receives the results of a Downloader; requestId is the id request() returned.
 */
public interface DataCallback {
    /** The whole body of a reply. */
    void onResponse(long requestId, byte[] response);

    /** A failed call, or a status of a stream (600 and up). */
    void onError(long requestId, int errorCode, String errorMsg);

    /** Progress of a call; 1000 tells that a stream has queued a chunk. */
    void onEvent(long requestId, int reason, Object eventData);
}
