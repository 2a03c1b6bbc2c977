/*
 * Drives one row of the symbol search list. It keeps the row's views in a SearchRowHolder, along
 * with the stock it shows and the keys of the fields it displays. The adapter sets currentItem and
 * currentKeyword, calls resetFields and registers the row as an observer of the stock for those
 * keys. Each later change reaches onDataChanged, which passes the key to bindField to rewrite the
 * matching label.
 */
package app.symbolsearch;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;


import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.stock.Stock;
import app.stock.TextSpan;
import app.trade.UiUpdateTask;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class SearchRow extends TableViewController implements DataObserver {

	public static final int defaultViewType = 0;
	
	/*
     * Object containing references to various UI components
     */
    public final SearchRowHolder holder = new SearchRowHolder((UiUpdateTask) null);

    /*
     * List of keys used for determining the data values
     * to be displayed from the underlying stock objects.
     */
    public final ArrayList displayedFields = new ArrayList();

    /*
     * Set from the adapter's derivatives mode when the row is built.
     */
    public boolean exchangeShown = false;
    
    /*
     * Stock item currently being displayed.
     */
    public Stock currentItem = null;
    
    /*
     * Search string currently in effect.
     */
    public String currentKeyword = null;
    
    /*
     * Boolean value for indicating whether the item being displayed
     * is found in the adapter's Watchlist object.
     */
    public Boolean matched = Boolean.FALSE;
    
	public SearchRow(Activity context, ViewGroup parent) {
		super(context, parent);
		// Fills displayedFields at construction, so a new row already holds the three default
		// keys.
		this.resetFields();
	}

	@Override
	public void applyHighlight(ThemeColor settings) {
		super.applyHighlight(settings);

    	int color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
    	int subColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL_SUB);
        if ((TextView)this.holder.nameLabel != null) {
            ((TextView)this.holder.nameLabel).setTextColor(color);
        }

        if ((TextView)this.holder.symbolLabel != null) {
            ((TextView)this.holder.symbolLabel).setTextColor(subColor);
        }
	}

	public final void bindField(AppDataKey key, Stock stock) {
    	// A null stock or the None key writes nothing and leaves the labels as they were.
    	if (stock == null) {
    		return;
    	}
    	if (key.equals(AppDataKey.None)) {
    		return;
    	}
    	// Cases go by the enum ordinal, so reordering the AppDataKey constants changes which case
    	// each key lands in.
    	switch (key.ordinal()) {

    	case 198: // Exchange label
    		String market = QuoteFormatter.marketName(stock.market);
    		this.showValue((TextView)this.holder.exchangeLabel, market,
    				StyleType.Exchange, stock.market);
    		break;
    		
    	case 178: // Symbol label
    		String stockSymbol = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stock.code);
			this.showText((TextView)this.holder.symbolLabel, stockSymbol);
			break;
			
    	case 182: // Name label, with the keyword highlighted
    		this.showText((TextView)this.holder.nameLabel, stock.longName.getString(theme.language));
    		// The match span comes from currentItem and the stored keyword, not from the stock
    		// argument, so currentItem must be set before this case runs.
    		TextSpan span = this.currentItem.findNameSpan(this.currentKeyword, theme.language);
    		
    		// A second copy of the name carries the highlight colour between span.start and
    		// span.end. It is set on the UI thread and replaces the plain text shown just above.
    		SpannableString string = new SpannableString(stock.longName.getString(theme.language));
    		if (span.hasMatch()) {
    			int nameColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_HIGHTLIGHT);
    			string.setSpan(new ForegroundColorSpan(nameColor), span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    		AppUtils.runOnUiThread(() -> ((TextView) this.holder.nameLabel).setText(string), AppBaseDelegate.currentActivity);
    		break;
    		
    	default:
    		break;
    	}
	}
	
	@Override
	public void onDataChanged(ObserverRegistry observer, AppDataKey key) {
		// Only Stock registries are handled, and the changed key is rebound against that stock.
		if (observer instanceof Stock) {
			this.bindField(key, (Stock)observer);
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onLanguageChanged(Language newLanguage) {
		
	}

	public final void resetFields() {
		// Clears and refills in one locked step, so a reader holding the same lock sees either the
		// old list or the full new one.
		synchronized (this.displayedFields) {
			if (this.displayedFields.size() > 0) {
				this.displayedFields.clear();
			}
			this.displayedFields.add(AppDataKey.Symbol);
			this.displayedFields.add(AppDataKey.LongName);
			this.displayedFields.add(AppDataKey.Market);
		}
	}
    
}
