/*
 * Collects app settings from an XML configuration through BaseXmlParser's start-tag, text and
 * end-tag callbacks, storing each recognised element's text in a public field. Single-value
 * elements are handled only in onText. The four multi-language elements take three steps:
 * onStartTag reads the id attribute into language, onText stores the text under that language, and
 * onEndTag resets it. AllowAmendQty uses two callbacks: its start tag turns amending on, and its
 * text adds index codes to amendIndexes. The closing Config tag sets the inherited started flag.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.lang.Language;
import app.text.LocalizedStrings;
import app.util.BaseXmlParser;
import app.util.DataUtils;

public class AppConfigHandler extends BaseXmlParser {

	/**
	 * Each of these four holds one text per language, filled only from elements whose id maps to a
	 * known language.
	 */
	public final LocalizedStrings disclaimer = new LocalizedStrings();
	public final LocalizedStrings contact = new LocalizedStrings();
	public final LocalizedStrings otpByPassTC = new LocalizedStrings();
	public final LocalizedStrings periodInfo = new LocalizedStrings();
	/**
	 * Index codes from AllowAmendQty text, without duplicates, in the order they first appear.
	 */
	public final ArrayList amendIndexes = new ArrayList();

	public String ccogInfoDomain = null;
	public int ccogInfoPort = 443;

	public boolean enableCcogInfo = false;

	public String g2ffDomain = null;
	public short g2ffPort = 443;

	public String login = null;
	public String reqG2 = null;
	public String loginG2Stream = null;
	public String reqG3B = null;
	public String reqG3BCaldaLio = null;
	public String reqG3BMonthlyReport = null;

	public String resetPassword = null;

	public String advertisementUrl = null;

	public int timeZoneOffset2 = 0;
	public String infoLoginSuffix = null;

	public boolean allowAmendQty = false;
	public boolean enableTloBuyOrder = false;
	public boolean enableBkoBuyOrder = false;

	/**
	 * Stays 60 when the element is absent, and parseIntOr also falls back to 60 when the text does
	 * not parse.
	 */
	public int syncOrderBookWaitTime = 60;

	public String eServiceUrl = null;
	public String openAccUrl = null;
	public String regSoftTokenUrl = null;
	public String reportAProblem = null;

	// language of the multi-language element being parsed
	public Language language = Language.None;

	public AppConfigHandler() {
		super();
	}

	@Override
	public void onStartTag(String name, HashMap attribs) {
		switch (name) {
		case "PeriodInfo":
		case "Disclaimer":
		case "Contact":
		case "OTPByPassTC": {
			// The id is upper-cased with Locale.US, so "en" and "EN" both select English. Any
			// other id leaves language None, and onText then drops that element's text.
			String l = super.getString(attribs, "id", null);
			Language lang = Language.None;
			if (!android.support.v4.media.SharedHelpers.isEmpty(l)) {
				switch (l.toUpperCase(Locale.US)) {
				case "EN":
					lang = Language.English;
					break;
				case "CN":
					lang = Language.SimplifiedChinese;
					break;
				case "TW":
					lang = Language.TraditionalChinese;
					break;
				case "VN":
					lang = Language.Vietnam;
					break;
				default:
					break;
				}
			}
			language = lang;
		}
		break;
		// The start tag alone sets allowAmendQty, even when the element's text names no known
		// market.
		case "AllowAmendQty": {
			allowAmendQty = true;
		}
		break;
		}
	}

	@Override
	public void onText(String tag, String content) {
		// Every branch below needs text. The AllowAmendQty split in particular would fail on null.
		if (content == null)
			return;

		switch (tag) {
		case "Login": {
			login = content;
		}
		break;
		case "LoginG2Stream": {
			loginG2Stream = content;
		}
		break;
		case "ReqG2": {
			reqG2 = content;
		}
		break;
		case "ReqG3B": {
			reqG3B = content;
		}
		break;
		case "ReqG3BAutoPortfolio": {
			reqG3BCaldaLio = content;
		}
		break;
		case "ReqG3BMonthlyReport": {
			reqG3BMonthlyReport = content;
		}
		break;
		case "ResetPassword": {
			resetPassword = content;
		}
		break;
		case "enableTLOBuyOrder": {
			enableTloBuyOrder = DataUtils.parseYesNoOr(content, false);
		}
		break;
		case "enableBKOBuyOrder": {
			enableBkoBuyOrder = DataUtils.parseYesNoOr(content, false);
		}
		break;
		case "SyncOrderBookWaitTime": {
			syncOrderBookWaitTime = DataUtils.parseIntOr(content, 60);
		}
		break;
		case "EnableCCOGInfo": {
			enableCcogInfo = DataUtils.parseYesNoOr(content, false);
		}
		break;
		case "G2FFDomain": {
			g2ffDomain = content;
		}
		break;
		case "G2FFPort": {
			// Unlike the other numeric fields, this parse passes no fallback value.
			g2ffPort = DataUtils.parseShort(content);
		}
		break;
		case "CCOGInfoDomain": {
			ccogInfoDomain = content;
		}
		break;
		case "CCOGInfoPort": {
			ccogInfoPort = DataUtils.parseIntOr(content, 443);
		}
		break;
		case "AdvertisementURL": {
			advertisementUrl = content;
		}
		break;
		case "InfoLoginSuffix": {
			infoLoginSuffix = content;
		}
		break;
		case "TimeZone": {
			// A leading "GMT" is cut, so "GMT+7" reaches the parser as "+7". The match is
			// case-sensitive, so "gmt+7" is passed whole. Empty text becomes null, which gets the
			// fallback of 0.
			if (android.support.v4.media.SharedHelpers.isEmpty(content))
				content = null;
			else {
				if (content.startsWith("GMT"))
					content = content.substring(3);
			}
			timeZoneOffset2 = DataUtils.parseIntOr(content, 0);
		}
		break;
		case "EServiceURL": {
			eServiceUrl = content;
		}
		break;
		case "RegSoftTokenURL": {
			regSoftTokenUrl = content;
		}
		break;
		case "OpenAccURL": {
			openAccUrl = content;
		}
		break;
		case "AllowGTD": {
			DataUtils.parseBoolean(content, false);
		}
		break;
		case "ReportAProblem": {
			reportAProblem = content;
		}
		break;
		// multiple languages
		case "PeriodInfo": {
			// The text is kept only while the matching start tag has set a known language.
			if (language != Language.None)
				periodInfo.setString(language, content);
		}
		break;
		case "Disclaimer": {
			if (language != Language.None)
				disclaimer.setString(language, content);
		}
		break;
		case "Contact": {
			if (language != Language.None)
				contact.setString(language, content);
		}
		break;
		case "OTPByPassTC": {
			if (language != Language.None)
				otpByPassTC.setString(language, content);
		}
		break;
		case "AllowAmendQty": {
			// Entries are split on commas and not trimmed, so " HNX" matches nothing. For example,
			// "hose,HNX,hastc,NYSE" adds VNIDX and then HNXIDX once. HASTC maps to the same code
			// as HNX, and NYSE is dropped.
			String[] a = content.split(",");
			String code;
			if (a != null && a.length > 0) {
				for (String s : a) {
					code = null;
					if (!android.support.v4.media.SharedHelpers.isEmpty(s)) {
						String c = s.toUpperCase(Locale.US);
						switch (c) {
						case "HOSE":
							code = "VNIDX";
							break;
						case "UPCOM":
							code = "UPCOMIDX";
							break;
						case "HNX":
						case "HASTC":
							code = "HNXIDX";
							break;
						}
					}
					// A null code, from an empty or unknown entry, is skipped. The contains check
					// keeps each code once, including across repeated AllowAmendQty elements.
					if (!android.support.v4.media.SharedHelpers.isEmpty(code) && !amendIndexes.contains(code))
						amendIndexes.add(code);
				}
			}
		}
		break;
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "Config":
			started = true;
			break;
		case "PeriodInfo":
		case "Disclaimer":
		case "Contact":
		case "OTPByPassTC":
			// Clearing the language stops text from a later element being filed under this
			// element's language.
			language = Language.None;
			break;
		}
	}

}
