/*
 * Message kinds, each with a short code, indexed by that code in a SparseArray filled once when
 * the class loads.
 */
package app.record;

import android.util.SparseArray;

public enum MessageType {
	None((short)0),
    News((short)1393);
	
	public static SparseArray byCode;
	
	public final short code;
    
    private MessageType(int code) {
    	this.code = (short)code;
    }
    
    static {
    	byCode = new SparseArray();
    	for (MessageType type : MessageType.values()) {
    		byCode.put(type.code, type);
    	}
    }
}
