package app.config;

import java.util.HashMap;

import app.lang.Language;
import app.text.LocalizedStrings;
import app.util.BaseXmlParser;
import app.util.DataUtils;

/**
 * Parses the trade-info config: trade hours, the trade periods and day flags ('|'-separated
 * lists, as the handler splits them), the session and market times (HHmm), the versions, hosts
 * and the info and host messages per language. Each element's text is its value; the messages
 * hold Lang (ID) children. The document is complete at the closing TradeInfo.
 */
public class TradeInfoParser extends BaseXmlParser {
	public boolean tradeHoursEnabled = false;
	public int tradeHoursOption = 0;
	public String newsHost = null;
	public String tradePeriods = null;
	public String tradePeriodsCas = null;
	public String dayBeginFlags = null;
	public String dayBeginFlagsCas = null;
	public String specialDays = null;
	public String specialDaysCAS = null;
	public int sessionStart = Integer.MIN_VALUE;
	public int sessionEnd = Integer.MIN_VALUE;
	public int sessionClose = Integer.MIN_VALUE;
	public int casStart = Integer.MIN_VALUE;
	public int casEnd = Integer.MIN_VALUE;
	public int openTime = Integer.MIN_VALUE;
	public int closeTime = Integer.MIN_VALUE;
	public final LocalizedStrings infoMessage = new LocalizedStrings();
	public final LocalizedStrings hostMessage = new LocalizedStrings();
	public String baseVersion = null;
	public String latestVersion = null;
	public String statusUrl = null;
	public boolean infoFlag = false;

	/** The message whose Lang children are being read, and the language of the open Lang. */
	public LocalizedStrings currentMessage = null;
	public Language language = Language.None;

	@Override
	public void onStartTag(String name, HashMap<String, String> prop) {
		switch (name) {
		case "InfoMessage":
			currentMessage = infoMessage;
			break;
		case "HostMessage":
			currentMessage = hostMessage;
			break;
		case "Lang": {
			language = super.getLanguage(prop);
			break;
		}
		}
	}

	@Override
	public void onText(String name, String text) {
		if (text == null) {
			return;
		}
		switch (name) {
		case "TradeHoursEnabled": tradeHoursEnabled = isTrue(text); break;
		case "TradeHoursOption": tradeHoursOption = DataUtils.parseIntOr(text, 0); break;
		case "NewsHost": newsHost = text; break;
		case "TradePeriods": tradePeriods = text; break;
		case "TradePeriodsCAS": tradePeriodsCas = text; break;
		case "DayBeginFlags": dayBeginFlags = text; break;
		case "DayBeginFlagsCAS": dayBeginFlagsCas = text; break;
		case "SpecialDays": specialDays = text; break;
		case "SpecialDaysCAS": specialDaysCAS = text; break;
		case "SessionStart": sessionStart = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "SessionEnd": sessionEnd = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "SessionClose": sessionClose = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "CASStart": casStart = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "CASEnd": casEnd = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "OpenTime": openTime = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "CloseTime": closeTime = DataUtils.parseIntOr(text, Integer.MIN_VALUE); break;
		case "AppBaseVersion": baseVersion = text; break;
		case "AppLatestVersion": latestVersion = text; break;
		case "StatusURL": statusUrl = text; break;
		case "InfoFlag": infoFlag = isTrue(text); break;
		case "Lang":
			if (currentMessage != null && language != Language.None) {
				currentMessage.setString(language, text);
			}
			break;
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "TradeInfo":
			started = true;
			break;
		case "InfoMessage":
		case "HostMessage":
			currentMessage = null;
			break;
		case "Lang":
			language = Language.None;
			break;
		}
	}

	/** "1", "T", "Y" and "true" are true. */
	public static boolean isTrue(String text) {
		String value = text.trim();
		return value.equals("1") || value.equalsIgnoreCase("T") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true");
	}
}
