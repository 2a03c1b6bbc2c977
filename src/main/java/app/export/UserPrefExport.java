/*
 * Writes a UserPref as one UserPref XML element whose children depend on the two constructor
 * flags. Language, Theme, RememberLoginID, ShowAgreement and ShowDataUsage are always written. A
 * full login adds OrderType plus each token, device id and create time that is set, while a
 * non-full login adds the login password and its two flags instead. writeDelay adds DelayUsed, and
 * write returns false with no output when prefs is null.
 */
package app.export;

import android.support.v4.media.SharedHelpers;

import app.anim.XmlExporter;

import app.model.UserPref;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the user preferences as XML.
 *
 */
public class UserPrefExport extends XmlExporter {

	public UserPref prefs = null;
	public boolean fullLogin = false;
	/**
	 * Set only by the constructor; DelayUsed is written only when this is true.
	 */
	public boolean writeDelay = false;
	
	/**
	 * Constructor: order type and tokens are written for a full login, the login password otherwise
	 * @param prefs : source data
	 * @param isFullLogin
	 * @param writeDelay
	 */
	public UserPrefExport(UserPref prefs, boolean isFullLogin, boolean writeDelay) {
		super(1);
		this.prefs = prefs;
		this.writeDelay = writeDelay;
		this.fullLogin = isFullLogin;
	}

	@Override
	public boolean write(XmlSerializer output) {
		if (this.prefs == null)
			return false;
		
		startTag("UserPref", null);
		{
			// save lang and color always
			writeText("Language", null, this.prefs.language.toString(), false);
			writeText("Theme", null, this.prefs.theme.toString(), false);
			
			if (this.fullLogin) { // a full login
				// order type
				writeText("OrderType", null, this.prefs.orderType, false);
				// tokens and their creation times
				if (!SharedHelpers.isEmpty(this.prefs.token)) {
					// Each token and device id is written only when non-empty, and each create
					// time only when positive, so a missing element stands for an unset value.
					writeText("Token", null, this.prefs.token, false);
				}
				if (!SharedHelpers.isEmpty(this.prefs.futuresToken)) {
					writeText("FuturesToken", null, this.prefs.futuresToken, false);
				}
				if (!SharedHelpers.isEmpty(this.prefs.futuresTokenDeviceId)) {
					writeText("FuturesTokenDeviceID", null, this.prefs.futuresTokenDeviceId, false);
				}
				if (this.prefs.futuresTokenCreateTime > 0) {
					writeInt("FuturesTokenCreateTime", null, this.prefs.futuresTokenCreateTime);
				}
				if (!SharedHelpers.isEmpty(this.prefs.stockOptsToken)) {
					writeText("StockOptsToken", null, this.prefs.stockOptsToken, false);
				}
				if (!SharedHelpers.isEmpty(this.prefs.stockOptsTokenDeviceId)) {
					writeText("StockOptsTokenDeviceID", null, this.prefs.stockOptsTokenDeviceId, false);
				}
				if (this.prefs.stockOptsTokenCreateTime > 0) {
					writeInt("StockOptsTokenCreateTime", null, this.prefs.stockOptsTokenCreateTime);
				}
			} else {
				// login password and flags
				writeText("LoginPassword", null, this.prefs.loginPassword, false);
				writeBoolean("RememberPassword", this.prefs.rememberPassword);
				writeBoolean("AutoLogin", this.prefs.autoLogin);
			}
			
			// Gives false only for a full login whose rememberLoginId is false; a non-full login
			// always writes true, whatever the stored flag.
			writeBoolean("RememberLoginID", ((this.fullLogin && !this.prefs.rememberLoginId) ? false : true));
			
			// agreement
			writeBoolean("ShowAgreement", this.prefs.showAgreement);
			writeBoolean("ShowDataUsage", this.prefs.showDataUsage);
			
			// delay
			if (this.writeDelay) {
				writeInt("DelayUsed", null, this.prefs.delayUsed);
			}
		}
		endTag("UserPref");
		return true;
	}

}
