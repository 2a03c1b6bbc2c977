/*
 * Keeps one futures row's views and redraws them from a StockQuote. As a DataObserver it receives
 * onDataChanged for each changed key of its subscribed quote and redraws only that column through
 * bindColumn. updateAll redraws every visible column at once. The adapter sets sortColumn,
 * futureItem and quote, registers the holder for visibleColumns, then calls updateAll on each
 * bind.
 */
package app.futures.hkex;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.quote.Quote;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class RowViewHolder extends TableViewController  implements DataObserver { 

	public final RowViews views = new RowViews(0);
	/**
	 * The list entry being shown; its history supplies a fallback name.
	 */
	public Quote futureItem;
	/**
	 * The quote this holder is subscribed to; the adapter unsubscribes and replaces it when the
	 * row is recycled.
	 */
	public StockQuote quote;
	   
	   /**
	    * Column whose value fills otherLabel; while it is None, otherLabel is never written.
	    */
	   public AppDataKey sortColumn = AppDataKey.None;
	   
	   public static final int defaultFlag = 0;
	   public final ArrayList visibleColumns = new ArrayList();
	   public final ArrayList highlightColumns = new ArrayList();

	   public RowViewHolder(final Activity activity, final ViewGroup container) {
	      super(activity, container);
	      initVisibleColumns();
	      synchronized(highlightColumns) {
	         if (highlightColumns.size() > 0) {
	        	 highlightColumns.clear();
	         }
	         highlightColumns.add(AppDataKey.PctChg);
	         highlightColumns.add(AppDataKey.NetChg);
	         highlightColumns.add(AppDataKey.Volume);
	         highlightColumns.add(AppDataKey.OpenInterest);
	      }
	   }

	   /**
	    * Redraws the view tied to key from quote; a null quote or None key does nothing. NetChg,
	    * Volume and OpenInterest have no case in the first switch and only matter when they equal
	    * sortColumn.
	    */
	   public final void bindColumn(final AppDataKey key, final StockQuote quote) {
	      if (quote == null || key == AppDataKey.None) {
	         return;
	      }
	      switch (key) {
	         case Nominal:
	            postValue((TextView)views.priceLabel, QuoteFormatter.formatDefault(QuoteColumn.FormatFuturesNominal, quote.nominal), StyleType.StyleUpDown, quote.pctChg, true);
	            break;
	         case PctChg:
	        	// When sorting by PctChg, otherLabel gets a styled update here and then the
	        	// formatted text below. Nominal is rebound because the price label's up/down style
	        	// uses pctChg, so a change of sign redraws the price even when nominal is
	        	// unchanged.
	        	if (sortColumn == AppDataKey.PctChg) {
	        		postCellUpdate((TextView)views.otherLabel, StyleType.PctChg, (quote.pctChg), false);
	        	}
	            bindColumn(AppDataKey.Nominal, quote);
	            break;
	         case Symbol:
	        	final String valCode = quote.code;
	        	showText((TextView)views.symbolLabel, valCode);
	            break;
	         case LongName:
	        	 String val = quote.getDisplayName(theme.language);
	        	 // If the quote has no display name in the theme language, the name falls back to
	        	 // the futureItem's history string in that language.
	        	 if (SharedHelpers.isEmpty(val) && futureItem != null) {
	        		 val = futureItem.history.getString(theme.language);
	        	 }
	        	 showText((TextView)views.nameLabel, val);
	            break;
	         default:
	            break;
	      }

	      // Only the sort column's value goes into otherLabel; a sortColumn with no case below,
	      // such as Nominal, blanks the label.
	      if (key == sortColumn) {
	        String text = null;
	        switch (key) {
	            case Volume:
	               text = QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume);
	               break;
	               
	            case OpenInterest:
	               text = QuoteFormatter.formatDefault(QuoteColumn.FuturesQty, quote.openInterest);
	               break;
	               
	            case PctChg:
	               text = QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg);
	               break;
	               
	            case NetChg: 
	               text = QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange);    
	               break;
	               
	            default:
	               break;
	         }
	         showText((TextView)views.otherLabel, text == null ? "" : text);
	      }
	   }

	   @Override
	   public void onDataChanged(final ObserverRegistry src, final AppDataKey key) {
	      if (src instanceof StockQuote) {
	         final StockQuote stockQuote = (StockQuote)src;
	         // Only updates from the quote currently held are drawn; any other StockQuote is
	         // ignored.
	         if (stockQuote.equals(quote)) {
	            bindColumn(key, stockQuote);
	         }
	      }
	   }

	   @Override
	   public void finalize() throws Throwable {
	      super.finalize();
	   }

	   @Override
	public void onLanguageChanged(final Language lang) {
	      // A language switch redraws every column, since the name depends on the language.
	      updateAll();
	   }

	   @Override
	public void applyHighlight(final ThemeColor theme) {
	      super.applyHighlight(theme);
	   }

	   /**
	    * Resets the list to the seven keys registered with the quote; clearing first keeps
	    * repeated calls from duplicating entries, under the same lock as updateAll's loop.
	    */
	   public final void initVisibleColumns() {
	      synchronized(visibleColumns) {
	         if (visibleColumns.size() > 0) {
	        	 visibleColumns.clear();
	         }
	         visibleColumns.add(AppDataKey.Symbol);
	         visibleColumns.add(AppDataKey.LongName);
	         visibleColumns.add(AppDataKey.Nominal);
	         visibleColumns.add(AppDataKey.PctChg);
	         visibleColumns.add(AppDataKey.NetChg);
	         visibleColumns.add(AppDataKey.Volume);
	         visibleColumns.add(AppDataKey.OpenInterest);
	      }
	   }

	   public void updateAll() {
	      // Animation is switched off for the full redraw and is not switched back on here.
	      enableAnimation = false;
	      // Without a quote, a blank StockQuote is bound so every visible column is still drawn.
	      final StockQuote quote = this.quote != null ? this.quote :
	         new StockQuote("");
	      synchronized(visibleColumns) {
	         for (final AppDataKey col : (ArrayList<AppDataKey>) visibleColumns) {
	            bindColumn(col, quote);
	         }
	      }
	   }   
}
