package com.taltelin.mobilecore.workspace.info.quotehk;

import android.content.Context;
import android.util.AttributeSet;

import com.taltelin.mobilecore.tcworkspace.info.quote.QuoteTCPairView;

import app.lang.Language;
import app.model2.StockQuote;

/**
 * The HK quote screen's stock data view: the pair layouts of QuoteTCPairView, picked by the HK
 * screen's layout codes. 2 and 3 are the basic left and right halves; 4 and 5 the stock halves, 6
 * and 7 the warrant halves, 8 and 9 the CBBC halves; 10, 11 and 12 the single-column view of a
 * stock, a warrant and a CBBC, which shows the left-half rows of that product.
 */
public class QuoteHKStockDataView extends QuoteTCPairView {

	public QuoteHKStockDataView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the quote with the pair mode of an HK layout code; an unknown code gives an empty
	 * view.
	 */
	public void bind(final StockQuote quote, final int layoutCode) {
		final int mode;
		switch (layoutCode) {
		case 2: mode = 7; break;
		case 3: mode = 8; break;
		case 4: case 10: mode = 1; break;
		case 5: mode = 2; break;
		case 6: case 11: mode = 3; break;
		case 7: mode = 4; break;
		case 8: case 12: mode = 5; break;
		case 9: mode = 6; break;
		default: mode = 9; break;
		}
		reloadData(quote, mode);
	}

	/** Rebuilds the rows so the captions are read again in the new language, then refills them. */
	public void applyLanguage(final Language language) {
		displayMode = language;
		resetRows();
		onRowsReady();
	}
}
