/*
 * Builds one UserPref for the user id given to the constructor. The UserPref start tag creates it,
 * onText copies each known child element into it, and the closing tag sets started only if it was
 * created.
 */
package app.config;

import java.util.HashMap;

import app.model.UserPref;
import app.lang.Language;
import app.model4.ThemeColor;
import app.util.BaseXmlParser;
import app.util.DataUtils;

public class UserPrefConfigHandler extends BaseXmlParser {

	public UserPref userPref = null;
	public String userId = null;

	public UserPrefConfigHandler(String userId) {
		this.userId = userId;
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "UserPref": {
			// started stays false when the user id was empty, because no UserPref was created.
			started = userPref != null;
		}
		break;
		}
	}

	@Override
	public void onStartTag(String name, HashMap prop) {
		switch (name) {
		case "UserPref": {
			// Without a user id nothing is built, and onText then ignores all text.
			if (!android.support.v4.media.SharedHelpers.isEmpty(userId)) {
				userPref = new UserPref(userId);
			}
		}
		break;
		}
	}

	@Override
	public void onText(String tag, String content) {
		// Empty text is skipped, so an empty element keeps the field's current value and does not
		// clear it.
		if (userPref == null || android.support.v4.media.SharedHelpers.isEmpty(content))
			return;

		switch (tag) {
		// StockOpts Token
		case "StockOptsToken":
			userPref.stockOptsToken = content;
			break;
		case "StockOptsTokenDeviceID":
			userPref.stockOptsTokenDeviceId = content;
			break;
		case "StockOptsTokenCreateTime":
			userPref.stockOptsTokenCreateTime = DataUtils.parseIntOr(content, 0);
			break;
		case "FuturesToken":
			userPref.futuresToken = content;
			break;
		case "FuturesTokenDeviceID":
			userPref.futuresTokenDeviceId = content;
			break;
		case "FuturesTokenCreateTime":
			userPref.futuresTokenCreateTime = DataUtils.parseIntOr(content, 0);
			break;
		case "DelayUsed":
			// MIN_VALUE is stored when the text does not parse, so it can be told apart from a
			// real 0.
			userPref.delayUsed = DataUtils.parseIntOr(content, Integer.MIN_VALUE);
			break;
		case "Token":
			userPref.token = content;
			break;
		case "Language":
			userPref.language = DataUtils.parseEnum(Language.class, content);
			break;
		case "Theme":
			userPref.theme = DataUtils.parseEnum(ThemeColor.class, content);
			break;
		// Java matches case labels whatever their position, so the cases after default are still
		// reached.
		default:
			break;
		case "RememberPassword":
			// Only the exact text "1" gives true. For example, "true" or "yes" gives false.
			userPref.rememberPassword = "1".equals(content);
			break;
		case "ShowDataUsage":
			userPref.showDataUsage = "1".equals(content);
			break;
		case "ShowAgreement":
			userPref.showAgreement = "1".equals(content);
			break;
		case "RememberLoginID":
			userPref.rememberLoginId = "1".equals(content);
			break;
		case "OrderType":
			userPref.orderType = content;
			break;
		}
	}
}
