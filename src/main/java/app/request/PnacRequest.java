package app.request;

import app.message.Message;
import app.model4.MarketCode;

/**
 * A headline-list (news) request sent to the web server: the category group and key the
 * headlines are filed under, and whether they replace the category's list (page 1) or are
 * appended to it.
 */
public class PnacRequest extends Message {
    public MarketCode groupId = MarketCode.None;

    /** The category key the headlines are filed under (Message.key). */
    public String key() {
        return this.key;
    }
}
