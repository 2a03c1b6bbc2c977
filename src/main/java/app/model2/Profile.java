/*
 * Plain observable record of a profile: fixed code and name, plus multiplier, divisor and
 * enabled/hidden flags, which both constructors start at 1 and false.
 */
package app.model2;

import app.ui3.ObserverRegistry;
import android.support.v4.media.SharedHelpers;

public class Profile extends ObserverRegistry {
	public final int code;
	public final String name;
	public int multiplier, divisor;
	public boolean enabled, hidden;

	public Profile() {
		code = Integer.MIN_VALUE;
		name = "";
		multiplier = divisor = 1;
		enabled = hidden = false;
	}

	public Profile(int pCode, String pName) {
		code = pCode;
		name = SharedHelpers.isEmpty(pName) ? "" : pName;
		multiplier = divisor = 1;
		enabled = hidden = false;
	}

}
