/*
 * Parses a ranking configuration export into a list of Ticker objects. Each <Rank> starts a
 * scratch Ticker named "RANK" that child text fills in: exchange, sort key and direction, value
 * type, page, delay flag and localized names. At </Rank> the scratch Ticker is copied into a new
 * Ticker keyed by the <Ric> text and added to ranks. The language comes from the ID attribute on
 * <Lang> and is cleared at </Lang>.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import android.support.v4.media.SharedHelpers;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.quote.Ticker;
import app.util.BaseXmlParser;
import app.util.DataUtils;

/**
 * Ranking configuration export file parser.
 *
 */
public class RankConfigHandler extends BaseXmlParser {
	@Override
	public void onStartTag(String tag, HashMap<String, String> attributes) {
		switch (tag) {
		case "Rank":
			// A scratch Ticker, because the real key, the Ric, is only known from child text.
			currentRank = new Ticker("RANK");
			break;

		case "Lang":
			final String value = getString(attributes, "ID", null);
			language = Language.None;
			if (!SharedHelpers.isEmpty(value)) {
				// Locale.US keeps the uppercase conversion independent of the device locale.
				switch (value.toUpperCase(Locale.US)) {
				case "EN":
					language = Language.English;
					break;
				case "ZH-HK":
					language = Language.TraditionalChinese;
					break;
				case "ZH-CN":
					language = Language.SimplifiedChinese;
					break;
				case "JA":
					language = Language.Japanese;
					break;
				case "KO":
					language = Language.Korean;
					break;
				case "VI":
					language = Language.Vietnam;
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onText(String tag, String value) {
		if (value != null) {
			// Text is handled only inside a Rank, apart from the two tags that may appear outside
			// one.
			if (currentRank != null || (tag.equals("EnableValuePM")
					|| tag.equals("DefaultRank"))) {
				AppDataKey key = null;
				switch (tag) {
				case "ExchangeID":
					short ei = DataUtils.parseShort(value);
					if (currentRank.sessionCode != ei) {
						currentRank.sessionCode = ei;
						currentRank.dispatch(AppDataKey.GroupID);
					}
					break;

				case "SortBy":
					// Empty text maps to None, while an unrecognised value leaves key null, and
					// that null is stored too.
					if (SharedHelpers.isEmpty(value)) {
						key = AppDataKey.None;
					} else {
						switch (value.toUpperCase(Locale.US)) {
						case "VOLUME":
							key = AppDataKey.Volume;
							break;
						case "VALUE":
							key = AppDataKey.Value;
							break;
						case "NETCHG":
							key = AppDataKey.NetChg;
							break;
						case "PCHG":
							key = AppDataKey.PctChg;
							break;
						case "PFLUCT":
							key = AppDataKey.PctFluct;
							break;
						case "RELVOL":
							key = AppDataKey.RelVol;
							break;
						}
					}
					// Enum values are compared by identity, and a dispatch happens only on change.
					if (key != currentRank.sortKey) {
						currentRank.sortKey = key;
						currentRank.dispatch(AppDataKey.SortBy);
					}
					break;

				case "SortDir":
					SortOrder order = SortOrder.None;
					if (!SharedHelpers.isEmpty(value)) {
						switch (value.toUpperCase(Locale.US)) {
						case "D":
							order = SortOrder.Descending;
							break;
						case "A":
							order = SortOrder.Ascending;
							break;
						}
					}
					if (currentRank.sortOrder != order) {
						currentRank.sortOrder = order;
						currentRank.dispatch(AppDataKey.Order);
					}
					break;

				case "EnableValuePM":
					DataUtils.parseYesNo(value);
					break;

				case "ValuePM":
					final short vp = DataUtils.parseShort(value);
					if (currentRank.typeCode != vp) {
						currentRank.typeCode = vp;
						currentRank.dispatch(AppDataKey.ValuePM);
					}
					break;

				case "Page":
					final long pageNo = DataUtils.parseLong(value);
					// The page number is kept in the ticker's updateTime field.
					if (currentRank.updateTime != pageNo) {
						currentRank.updateTime = pageNo;
						currentRank.dispatch(AppDataKey.PageNo);
					}
					break;

				case "IsDelay":
					// Anything other than a recognised yes or no counts as not delayed.
					final boolean delay = DataUtils.parseYesNoOr(value, false);
					if (currentRank.delayed != delay) {
						currentRank.delayed = delay;
						currentRank.dispatch(AppDataKey.IsDelay);
					}
					// Falls through: the current language name is applied too.

				case "Lang":
					// A name is set only while a recognised Lang is open.
					if (language != Language.None) {
						if (currentRank != null) {
							currentRank.setName(value, language);
						}
					}
					break;

				case "Ric":
					ric = value;
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onEndTag(String tag) {
		switch (tag) {
		case "Config":
			// Closing the Config element marks parsing as started.
			started = true;
			break;
		case "Lang":
			language = Language.None;
			break;
		case "Rank":
			// A rank without Ric text is discarded, and in every case the scratch state is reset
			// for the next Rank.
			if (!SharedHelpers.isEmpty(ric) && currentRank != null) {
				final Ticker cloned = new Ticker(ric);
				cloned.copyFrom(currentRank);
				ranks.add(cloned);
			}
			ric = null;
			currentRank = null;
			break;
		}
	}

	/** Defined ranks. */
	public ArrayList<Ticker> ranks = new ArrayList<>();

	/** Current rank. */
	public Ticker currentRank = null;

	/** Current language. */
	public Language language = Language.None;

	/** Current RIC. */
	public String ric = null;
}
