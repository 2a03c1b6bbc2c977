/*
 * Holds one trade message: its type, localized attributes, text, numeric code, count and state,
 * plus an optional JSON payload. MIN_VALUE marks an unset number.
 */
package trademodel;

import app.text.LocalizedStrings;

import org.json.JSONObject;

public class TradeMessage {
    public MessageType type = MessageType.None;
    public LocalizedStrings attributes = new LocalizedStrings();
    public String text = "";
    public int code = java.lang.Integer.MIN_VALUE;
    public int count = java.lang.Integer.MIN_VALUE;
    public int state = java.lang.Integer.MIN_VALUE;
    public JSONObject json = null;

    public TradeMessage() {
    }

    public TradeMessage(MessageType type) {
        this.type = type;
        code = java.lang.Integer.MIN_VALUE;
    }

    public TradeMessage(MessageType type, int code) {
        this.type = type;
        this.code = code;
    }

    /**
     * The JSON object is created on first use and the same instance is returned afterwards.
     */
    public JSONObject getJson()
    {
        if(json == null)
            json = new JSONObject();
        return json;
    }

    /**
     * A message is final when its state is 1 or its code is -1; the MIN_VALUE defaults match
     * neither.
     */
    public boolean isFinal() { return state == 1 || code == -1; }
}
