/*
 * Holds a code, flags and a list of messages copied from the constructor argument.
 */
package app.record;

import java.util.ArrayList;

public class MessageBundle {
	public final ArrayList messages = new ArrayList();
	
	public int code = 0;
	public int flags = 0;
	
	public MessageBundle(int code, int flags, ArrayList messages) {
		this.code = code;
		this.flags = flags;
		// A null or empty argument leaves the list empty.
		if (messages != null && messages.size() > 0 && messages.size() != 0) {
			synchronized (this.messages) {
				this.messages.addAll(
					messages
				);
			}
		}
	}
}
