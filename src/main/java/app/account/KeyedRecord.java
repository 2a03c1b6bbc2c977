/*
 * A record identified by a four-part QuadKey and compared by that key alone, with a count that
 * starts at Long.MIN_VALUE.
 */
package app.account;

import android.support.v4.media.SharedHelpers;
import app.cache.key.QuadKey;
import app.ui3.ObserverRegistry;

public class KeyedRecord extends ObserverRegistry {
	public final String          code;
	public final QuadKey         key;
	
	public long                  count               = Long.MIN_VALUE;
	
	public KeyedRecord() {
		code = "";
		key = new QuadKey("", "", "", "");
	}
	
	/**
	 * Empty first, second and code arguments become "", while the third is passed to QuadKey as
	 * given. code is reused as the fourth key part, so the key and code always agree.
	 */
	public KeyedRecord(String bFirstKey, String bSecondKey, String bThirdKey, String code) {
		String firstKey = SharedHelpers.isEmpty(bFirstKey) ? "" : bFirstKey;
		String secondKey = SharedHelpers.isEmpty(bSecondKey) ? "" : bSecondKey;
		String bCode = SharedHelpers.isEmpty(code) ? "" : code;
		this.code = bCode;
		this.key = new QuadKey(firstKey, secondKey, bThirdKey, this.code);
	}
	
	@Override
	public Object clone() {
		KeyedRecord cloned = (KeyedRecord) super.clone();
		
		return cloned;
	}
	
	@Override
	public boolean equals(Object another) {
		// Both key and code are final, so equality cannot change after construction.
		return (another instanceof KeyedRecord) && ((KeyedRecord) another).key.equals(key);
	}
}
