/*
 * Parses a quote export into NewsGroup lists and updates StockQuote objects. A group is started by
 * a PerfMetric ID or by a <Stocks> element's Cat and Rank, and it is closed and appended to stocks
 * at </Stocks>. Each <Stock> fetches a shared StockQuote from FontConfig, sets its industry and
 * sector, and receives the numeric fields and names from its child text. At </Stock> its code
 * joins the group's RIC list. Lang text goes either to rowName or to the stock's long name,
 * depending on inRowName. Across these steps, group, stock, lang, inRowName and rowName are the
 * shared state.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.fields.AppUtils;
import app.lang.Language;
import app.model2.NewsGroup;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.text.LocalizedStrings;
import app.trade.settings.FontConfig;
import app.util.BaseXmlParser;
import app.util.DataUtils;

/**
 * RIC quote export file parser.
 *
 */
public class QuoteHandler extends BaseXmlParser {
	/**
	 * Constructor.
	 * @param tzo Time zone offset.
	 */
	public QuoteHandler(int tzo) {
		new HashMap<>();
		DateUtils.epochDate();
		timeZoneOffset = tzo;
	}

	@Override
	public void onStartTag(String tag, HashMap<String, String> attributes) {
		switch (tag) {
		case "PerfMetric":
			getDate(attributes, "LastUpdate", "yyyy/MM/dd HH:mm:ss");
			stockId = getString(attributes, "ID", null);
			if (!SharedHelpers.isEmpty(stockId)) {
				group = new NewsGroup(stockId);
			}
			break;

		case "Stocks":
			String value = getString(attributes, "Cat", null);
			String rank = getString(attributes, "Rank", null);
			// A group is created here only when PerfMetric supplied none. For example, Cat "A" and
			// Rank "3" give the ID "A^3".
			if (group == null && !SharedHelpers.isEmpty(value) && !SharedHelpers.isEmpty(rank)) {
				group = new NewsGroup(
						String.format(Locale.US, "%s^%s", value, rank));
			}
			if (group != null) {
				// A null on either side counts as a change, so a null Cat is stored and dispatched
				// again each time.
				if (group.category == null || value == null
						|| !group.category.equals(value)) {
					group.category = value;
					group.dispatch(AppDataKey.Category);
				}
				if (group.rank == null || rank == null
						|| !group.rank.equals(rank)) {
					group.rank = rank;
					group.dispatch(AppDataKey.Rank);
				}
			}
			break;

		case "Stock":
			value = getString(attributes, "ID", null);
			if (!SharedHelpers.isEmpty(value)) {
				String ind = getString(attributes, "Ind", null);
				String sec = getString(attributes, "Sec", null);
				value = AppUtils.normalizeSymbol(value, Exchange2.Local, 2);
				// When Ind is missing, the industry can come from the metric ID. For example, with
				// stockId "FIN^2" and a group category of "FIN", ind becomes "FIN". Pattern.quote
				// is needed because a bare "^" is a regex anchor.
				if (SharedHelpers.isEmpty(ind) && !SharedHelpers.isEmpty(stockId)) {
					final String[] fields = stockId.split(Pattern.quote("^"));
					if (fields != null && fields.length == 2
							&& !SharedHelpers.isEmpty(fields[0])) {
						if (group != null && fields[0].equals(group.category)) {
							ind = fields[0];
						}
					}
				}
				// The quote object comes from the FontConfig instance, so the updates below go to
				// the object it returns.
				stock = FontConfig.getInstance().getStock(value, true);
				if (!SharedHelpers.isEmpty(ind)) {
					if (stock.industryId == null || ind == null
							|| !stock.industryId.equals(ind)) {
						stock.industryId = ind;
						stock.dispatch(AppDataKey.IndustryID);
					}
				}
				if (!SharedHelpers.isEmpty(sec)) {
					if (stock.sectorId == null || sec == null
							|| !stock.sectorId.equals(sec)) {
						stock.sectorId = sec;
						stock.dispatch(AppDataKey.SectorID);
					}
				}
			}
			break;

		case "Lang":
			value = getString(attributes, "ID", null);
			// Reset first, so that an unrecognised ID leaves None and onText then ignores its
			// text.
			lang = Language.None;
			if (!SharedHelpers.isEmpty(value)) {
				switch (value.toLowerCase()) {
				case "en":
					lang = Language.English;
					break;
				case "zh-hk":
					lang = Language.TraditionalChinese;
					break;
				case "zh-cn":
					lang = Language.SimplifiedChinese;
					break;
				case "ja":
					lang = Language.Japanese;
					break;
				case "ko":
					lang = Language.Korean;
					break;
				case "fr":
					lang = Language.French;
					break;
				case "id":
					lang = Language.Bahasa;
					break;
				case "vi":
					lang = Language.Vietnam;
					break;
				case "es":
					lang = Language.Spanish;
					break;
				}
			}
			// The target for ROWNAME strings is created on the first Lang and is cleared again at
			// </ROWNAME>.
			if (rowName == null) {
				rowName = new LocalizedStrings();
			}
			break;

		case "ROWNAME":
			inRowName = true;
			break;
		}
	}

	@Override
	public void onText(String tag, String value) {
		if (!SharedHelpers.isEmpty(tag)) {
			if (tag.equals("Lang")) {
				if (lang != Language.None) {
					if (inRowName) {
						if (rowName != null) {
							rowName.setString(lang, value);
						}
					} else {
						if (stock != null) {
							// Only an empty long name for that language is filled, so the first
							// value seen wins.
							if (SharedHelpers.isEmpty(stock.longName.getString(lang))) {
								stock.setLongName(value, lang);
							}
						}
					}
					// Cleared so that further text for the same Lang tag is dropped until the next
					// <Lang>.
					lang = Language.None;
				}
			} else {
				if (stock != null) {
					// Text that cannot be parsed becomes NaN. Since NaN != NaN is true, a NaN
					// value always triggers a dispatch in the cases compared below.
					final double v = DataUtils.parseDoubleOr(value, Double.NaN);
					switch (tag) {
					case "DPS":
						stock.setDps(v);
						break;
					case "EPS":
						stock.setEps(v);
						break;
					case "YIELD":
						stock.setYield(v);
						break;
					case "PE":
						stock.setPe(v);
						break;
					case "PB":
						stock.setPBook(v);
						break;
					case "RSI14":
						stock.setRsi14(v);
						break;
					case "HIGH1M":
						stock.setRawHigh1M(v);
						break;
					case "LOW1M":
						stock.setRawLow1M(v);
						break;

					case "RSI_GL":
						if (stock.rsiGL != v) {
							stock.rsiGL = v;
							stock.dispatch(AppDataKey.RsiGL);
						}
						break;

					case "VOL_REVIEW":
						if (stock.volReview != v) {
							stock.volReview = v;
							stock.dispatch(AppDataKey.VolReview);
						}
						break;

					case "CUM_FF_5D":
						if (stock.cumFF5D != v) {
							stock.cumFF5D = v;
							stock.dispatch(AppDataKey.CumFF5D);
						}
						break;

					case "CUM_FF_10D":
						if (stock.cumFF10D != v) {
							stock.cumFF10D = v;
							stock.dispatch(AppDataKey.CumFF10D);
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "PerfMetric":
			// The end of the metric element marks parsing as started.
			started = true;
			break;

		case "Stocks":
			if (group != null) {
				// The group is appended only once its Stocks element closes, then cleared so that
				// the next element starts a new group.
				stocks.add(group);
				group = null;
			}
			break;

		case "Stock":
			if (stock != null) {
				if (!SharedHelpers.isEmpty(stock.code)) {
					if (group != null) {
						// The RicList event fires only when addRic returns true.
						if (group.addRic(stock.code)) {
							group.dispatch(AppDataKey.RicList);
						}
					}
				}
				stock = null;
			}
			break;

		case "ROWNAME":
			inRowName = false;
			// The collected localized names are added to the group and then discarded.
			if (rowName != null && group != null) {
				group.addItem(rowName, false);
			}
			rowName = null;
			break;
		}
	}

	/** Parsed stock groups. */
	public final ArrayList<NewsGroup> stocks = new ArrayList<>();

	/** Current row name. */
	public LocalizedStrings rowName = null;

	/** Performance metric ID. */
	public String stockId = null;

	/** Current RIC group. */
	public NewsGroup group = null;

	/** Current stock item. */
	public StockQuote stock = null;

	/** Current language. */
	public Language lang = Language.None;

	/** Whether we are in <ROWNAME> state. */
	public boolean inRowName = false;
}
