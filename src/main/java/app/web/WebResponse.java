package app.web;

/**
 * The result of one web request, queued for WebDataHandler.dispatchResponse: senderId is the key
 * of the pending request it answers, body the reply (null when the call failed), errorCode and
 * errorMessage the failure.
 */
public class WebResponse {
    public int senderId = Integer.MIN_VALUE;
    public boolean ok = false;
    public byte[] body = null;
    public int errorCode = Integer.MIN_VALUE;
    public String errorMessage = null;
}
