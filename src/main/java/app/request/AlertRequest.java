package app.request;

import app.message.Message;

/**
 * A stock search sent to the web server: the words searched and, in {@link Message#page}, the
 * page of results wanted (1 replaces the results, later pages append).
 */
public class AlertRequest extends Message {
    public String keyword = null;
}
