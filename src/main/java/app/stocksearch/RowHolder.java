/*
 * Builds the texts of one stock-search row from its Stock and the typed keyword, and posts them to
 * the row's views on the UI thread. StockListAdapter sets activity, language, item and symbol,
 * then calls bind. The row's views are held in views, and a click on the row reaches this holder
 * through a ClickDispatcher.
 */
package app.stocksearch;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.media.SharedHelpers;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import app.ids.ClickDispatcher;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.lang.Language;
import app.login2.ViewTextUpdater;
import app.model4.Exchange2;
import app.stock.Stock;
import app.stock.TextSpan;
import app.util.DataUtils;
import app.charmap.CharMapTable;
import app.layout2.LayoutHelper;

public class RowHolder {

	public RowOwner owner;
	public final SearchRowViews views = new SearchRowViews();
	public Activity activity = null;
	public Language language = Language.English;
	public String symbol = null;
	public int position = -1;
	public Stock item = null;

	public RowHolder() {
	}

	public void bind() {
		Language traditionalChinese = Language.TraditionalChinese;
		// Without an activity there is nothing to post the update to, so the row is left as it is.
		if (activity == null) {
			return;
		}
		Stock data = this.item;
		if (data == null) {
			data = new Stock(null);
		}
		Language uiLanguage = this.language;
		// Any language other than SimplifiedChinese, English included, shows the
		// TraditionalChinese name in the local column.
		if (uiLanguage != Language.SimplifiedChinese) {
			uiLanguage = traditionalChinese;
		}
		String name;
		SpannableString nameEn;
		Language language = Language.English;
		nameEn = new SpannableString(data.names.getStringOrFallback(language, language));
		SpannableString nameLocal;

		name = data.names.getString(uiLanguage);
		nameLocal = new SpannableString(name);
		// Uses the fallback Stock when no item is set.
		if (SharedHelpers.isEmpty(this.symbol) != true) {
			// The keyword's match in the English name is colored red. The keyword is then mapped
			// through translateWithTable with the two char tables and searched for in the
			// TraditionalChinese name, and that match is colored red in the local name.
			TextSpan hint = data.findSpan(this.symbol, language);
			if (hint.hasMatch()) {
				int color = Color.RED;
				final int type = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
				nameEn.setSpan(new ForegroundColorSpan(color), hint.start, hint.end, type);
			}
			String term = symbol;
			char[] engWords = LayoutHelper.emptyChars;
			char[] chiWords = CharMapTable.DIGITS;
			term = DataUtils.translateWithTable(engWords, chiWords, term);
			language = traditionalChinese;
			hint = data.findSpan(term, language);
			if (hint.hasMatch()) {
				int color = Color.RED;
				final int type = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
				nameLocal.setSpan(new ForegroundColorSpan(color), hint.start, hint.end, type);
			}
		}
		Exchange2 exchange = AppUtils.getExchange(data.code);
		// This local symbol is the code formatted with 2 as the second argument, and it shadows
		// the keyword field from here on.
		String symbol = AppUtils.formatSymbol(data.code, 2);
		String market = QuoteFormatter.marketNameWithMode(exchange, false);
		ViewTextUpdater runnable = new ViewTextUpdater(this, symbol, market, nameEn, nameLocal, 1);
		AppUtils.runOnUiThread(runnable, activity);
	}

}
