/*
 * Builds a list of Stock objects from a stock lookup XML response. Each <stock> element gets a
 * scratch Stock that its child text elements fill in: the symbol key, the code, the English name
 * and the local names. When the element closes, the scratch Stock is copied into a new Stock keyed
 * by the symbol, or by the code when there is no symbol, and appended to items. The scratch fields
 * are then reset so that the next <stock> starts empty.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import android.support.v4.media.SharedHelpers;
import app.charmap.CharMapTable;
import app.fields.AppUtils;
import app.lang.Language;
import app.layout2.LayoutHelper;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.stock.Stock;
import app.util.BaseXmlParser;
import app.util.DataUtils;

/**
 * Stock lookup data parser.
 *
 */
public class LookupHandler extends BaseXmlParser {
	@Override
	public void onStartTag(String tag, HashMap<String, String> attributes) {
		switch (tag) {
		case "stocklookup":
			// The total attribute decides later, at the closing tag, whether parsing counts as
			// started.
			total = getInt(attributes, "total", 0);
			break;

		case "stock":
			// Built with a null key because the real key comes from child text and is only known
			// at the end tag.
			item = new Stock(null);
			// Integer.MIN_VALUE is the fallback, and the position is dispatched only when it
			// differs from the fresh Stock's value.
			final int pos = getInt(attributes, "pos", Integer.MIN_VALUE);
			if (pos != item.pos) {
				item.pos = pos;
				item.dispatch(AppDataKey.Pos);
			}
			break;
		}
	}

	@Override
	public void onText(String tag, String value) {
		// Text outside a <stock> element, when item is null, is ignored.
		if (item != null && value != null) {
			switch (tag) {
			case "item":
				itemKey = AppUtils.normalizeSymbol(value, Exchange2.None, 2);
				break;

			case "code":
				code = DataUtils.trimLeading(value, "0");
				break;

			case "name":
				item.setName(value, value, Language.English);
				break;

			case "lclname":
				// The same local name is translated two ways, and each result is stored under a
				// different Chinese language.
				final String sc = DataUtils.translateWithTable(
						LayoutHelper.emptyChars, CharMapTable.DIGITS, value);
				final String tc = DataUtils.translateWithDefaultTable(value);
				item.setName(sc, sc, Language.TraditionalChinese);
				item.setName(tc, tc, Language.SimplifiedChinese);
				break;
			}
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "stocklookup":
			// A total of 0 or below leaves started false.
			started = total > 0;
			break;

		case "stock":
			String key = null;
			// The symbol key wins over the code. For example, if there is no <item> text and the
			// code is set, the code becomes the key.
			if (!SharedHelpers.isEmpty(itemKey)) {
				key = itemKey;
			} else {
				key = code;
			}
			// A stock with neither a symbol nor a code is dropped, but the reset below still runs.
			if (item != null && !SharedHelpers.isEmpty(key)) {
				final Stock cloned = new Stock(key);
				cloned.copyFrom(item);
				items.add(cloned);
			}
			item = null;
			itemKey = null;
			code = null;
			break;
		}
	}

	/** List of stocks. */
	public final ArrayList<Stock> items = new ArrayList<>();

	/** Total stocks in search results. */
	public int total = 0;

	/** Current stock item. */
	public Stock item = null;

	/** Current stock item ID. */
	public String itemKey = null;

	/** Current stock code. */
	public String code = null;
}
