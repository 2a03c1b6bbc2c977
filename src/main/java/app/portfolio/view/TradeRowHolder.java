/*
 * Row holder that shows one trade Entry in the row's labels and observes that Entry for changes.
 * columns holds the seven keys the adapter registers on the Entry, and each notification reaches
 * onDataChanged, which redraws only the label that updateColumn maps from that key's ordinal.
 */
package app.portfolio.view;

import android.app.Activity;
import android.view.ViewGroup;

import app.account.Entry;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.lang.Language;

import app.model4.AppDataKey;
import app.model4.OrderSide;
import app.model4.ThemeColor;

import app.ui2.TableViewController;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

public class TradeRowHolder extends TableViewController implements
		DataObserver {

	public static final int initialState = 0;
	
	public final RowLabels labels = new RowLabels(null);
	
	public final ArrayList columns = new ArrayList();
	public Entry trade = null;
	
	public boolean compactMode = false;
	
	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey c) {
		if (source instanceof Entry) {
			Entry item = (Entry) source;
			{
				this.updateColumn(c, item);
			}
		}
	}

	public final void initColumns() {
		synchronized (this.columns) {
			// Clearing first means repeated calls, such as the adapter's rebinding after the
			// constructor's call, do not duplicate the seven keys.
			if (this.columns.size() > 0) {
				this.columns.clear();
			}
			
			final ArrayList list = this.columns;
			list.add(AppDataKey.Exchange);
			list.add(AppDataKey.StockCode);
			list.add(AppDataKey.Market);
			list.add(AppDataKey.BSType);
			list.add(AppDataKey.Qty);
			list.add(AppDataKey.Price);
			list.add(AppDataKey.LastInstrTime);
		}
	}

	public final void updateColumn(AppDataKey field, Entry entry) {
		// A null entry or the None key leaves the labels unchanged, as does any ordinal without a
		// case below.
		if (entry == null || field == AppDataKey.None)
			return;
		
		switch (field.ordinal()) {
		case 180:
			{
				this.showText(this.labels.priceLabel, QuoteFormatter.formatDefault(QuoteColumn.FormatFuturesNominal, entry.price));
				break;
			}
		case 480:
		case 519:
			{
				// Both quantity ordinals draw the same signed text: Short gives "-" and every
				// other side "+", so a Short qty of 500 shows "-" followed by the formatted 500.
				String side = entry.bsType == OrderSide.Short ? "-" : "+"; //$NON-NLS-1$ //$NON-NLS-2$
				String qtyStr = String.format(Locale.US, "%s%s", side, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, Long.valueOf(entry.qty))); //$NON-NLS-1$
				this.showText(this.labels.qtyLabel, qtyStr);
				break;
			}
			
		case 489:
			{
				this.showText(this.labels.timeLabel, QuoteFormatter.formatDate(QuoteColumn.InputTime, entry.lastInstrTime));
				break;
			}
		
		case 512:
			{
				this.showText(this.labels.symbolLabel, entry.stockCode);
				
				String fullName = null;
				// Compact rows use getStockName and other rows getFormattedName; an empty result
				// falls back to the stock code.
				if (this.compactMode) {
					fullName = this.prefs.getStockName(entry.stockCode, this.theme.language);
				} else {
					fullName = this.prefs.getFormattedName(entry.stockCode, this.theme.language);
				}
				if (android.support.v4.media.SharedHelpers.isEmpty(fullName))
					fullName = entry.stockCode;
				this.showText(this.labels.nameLabel, fullName);
				break;
			}
		}
		
	}
	
	@Override
	public void applyHighlight(ThemeColor c) {
		super.applyHighlight(c);
	}

	public TradeRowHolder(Activity context, ViewGroup parent) {
		super(context, parent);
		
		initColumns();
	}

	@Override
	public void onLanguageChanged(Language opt) {
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

}
