/*
 * Record of a key, an index and a MessageType whose equality and hash depend on key alone.
 */
package app.layout.key;

import android.support.v4.media.session.DateUtils;

import trademodel.MessageType;

public class RequestEntry {
    public int key = Integer.MIN_VALUE;
    public int index = Integer.MIN_VALUE;
    public MessageType kind = MessageType.None;

    public RequestEntry() {
        DateUtils.epochDate();
    }

    public RequestEntry(int key, int index, MessageType kind) {
        DateUtils.epochDate();
        this.key = key;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RequestEntry) {
            RequestEntry other = (RequestEntry) obj;
            // index and kind are ignored, and Integer.MIN_VALUE marks an unset key: when this
            // entry's key has that value, equals returns false for any argument, this entry
            // included.
            return this.key != Integer.MIN_VALUE && other.key == this.key;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key;
    }
}
