/*
 * Builds Watchlist profiles from WLProfile elements and depends on the order of the children. ID
 * and Type text are held in profileId and profileType, the Watchlist is created when Type closes,
 * and later Name and Symbols text fill it. A profile is kept only if isValid() holds when
 * WLProfile closes. started is set only when at least one profile was kept.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.lang.Language;
import app.util.BaseXmlParser;
import app.model2.Watchlist;

//         <WLProfiles>
//             <WLProfile>
//                 <ID>...</ID>
//                 <Type>...</Type>
//                 <Name id="en">...</Name>
//                 <Symbols>...</Symbols>
//             </WLProfile>
//          </WLProfiles>

public class WatchlistConfigHandler extends BaseXmlParser {

	public ArrayList profiles = new ArrayList();

	public Watchlist currentProfile = null;
	public String profileId = null;
	public int profileType = 1;
	public Language language = Language.None;
	/**
	 * The comparison below unboxes this Boolean. Text outside a WLProfile is ignored.
	 */
	public Boolean inProfile = false;

	@Override
	public void onStartTag(String localName, HashMap prop) {
		switch (localName) {
		case "WLProfile": {
			inProfile = true;
		}
		break;
		case "Name": {
			String l = (String) prop.get("id");
			Language lang = Language.None;
			if (l != null && l.length() != 0) {
				// The match is exact and case-sensitive, so "EN" or "zh-hans" leaves language
				// None, and that Name text is dropped.
				switch (l) {
				case "zh-Hans":
					lang = Language.SimplifiedChinese;
					break;
				case "zh-Hant":
					lang = Language.TraditionalChinese;
					break;
				case "en":
					lang = Language.English;
					break;
				default:
					break;
				}
			}
			language = lang;
		}
		break;
		}
	}

	@Override
	public void onText(String tag, String content) {
		if (content == null || inProfile == false)
			return;

		String[] a;

		switch (tag) {
		case "Symbols": {
			// Symbols must come after Type, because currentProfile is only created when Type
			// closes.
			if (content.length() == 0) {
				a = null;
			} else
				a = content.split(",");
			if (a != null && a.length > 0) {
				for (String s : a) {
					// Split entries are passed untrimmed, so " ABC" reaches addSymbol with its
					// leading space.
					currentProfile.addSymbol(s, false, false);
				}
			}
		}
		break;
		case "Name": {
			if (language != Language.None && currentProfile != null && currentProfile.isValid()) {
				if (content.length() != 0)
					currentProfile.sorter.setString(language, content);
			}
		}
		break;
		case "Type": {
			int t;
			if (content.length() != 0) {
				int WATCHLIST_TYPE_SERVER = 4;
				int WATCHLIST_TYPE_INDEX = 5;
				int WATCHLIST_TYPE_FUTURES = 6;

				// For example, "server" maps to 4, while an unknown or empty type maps to 1.
				switch (content.toUpperCase(Locale.US)) {
				case "PREDEFINED":
					t = 3;
					break;
				case "SERVER":
					t = WATCHLIST_TYPE_SERVER;
					break;
				case "INDEX":
					t = WATCHLIST_TYPE_INDEX;
					break;
				case "FUTURES":
					t = WATCHLIST_TYPE_FUTURES;
					break;
				default:
					t = 1;
					break;
				}
			} else
				t = 1;
			profileType = t;
		}
		break;
		case "ID": {
			profileId = content;
		}
		break;
		}
	}

	@Override
	public void onEndTag(String localName) {
		switch (localName) {
		case "WLProfile": {
			if (currentProfile != null && currentProfile.isValid())
				profiles.add(currentProfile);
			currentProfile = null;
			profileId = null;
			// Resetting id and type keeps one profile's values from carrying into the next.
			profileType = 1;
			inProfile = false;
		}
		break;
		case "Name": {
			language = Language.None;
		}
		break;
		case "WLProfiles": {
			started = profiles.size() > 0;
		}
		break;
		case "Type": {
			// The profile takes the ID read so far, so an ID placed after Type does not reach it.
			currentProfile = new Watchlist(profileId, profileType);
		}
		break;
		}
	}
}
