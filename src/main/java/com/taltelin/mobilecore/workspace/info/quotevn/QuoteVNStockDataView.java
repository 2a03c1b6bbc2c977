/*
 * Binding a quote goes through bindQuote: getPairs turns the layout code into rows, those rows
 * replace the inherited items, their distinct keys go into shownKeys, and the quote is registered
 * for exactly those keys. refresh writes every shown key, and onDataChanged writes one key at a
 * time, both through formatField, which formats by key and picks the styled setter. A tapped row
 * reaches onUnbound, which maps its key to a price with priceOf and hands it to the listener.
 * bindQuote must run before updates mean anything, since shownKeys and the rows are empty until
 * then.
 */
package com.taltelin.mobilecore.workspace.info.quotevn;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.brivitor.KeyedItem;
import app.brivitor.PairDataView;
import app.brivitor.StateListener;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.StringResIds;
import app.market.Board;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.quote4.QuoteDataListener;
import app.ui3.ObserverRegistry;

/**
 * The VN quote data view: label/value rows of one quote, picked by a layout code. Even codes and
 * 5 hold the price rows, odd codes the trading rows: 2 and 4 an index (compact, full) with 3 its
 * right half; 6 and 8 a special stock (compact, full) with 7 and 9; 10 and 12 a warrant (compact,
 * full) with 11 and 13; 5 a plain stock. In a ticket a tapped price row hands its price to the
 * listener.
 */
public class QuoteVNStockDataView extends PairDataView implements StateListener {
	/** Receives the price of a tapped row; hides PairDataView's listener, which this view is. */
	public QuoteDataListener listener;
	/**
	 * Read only by onUnbound, so taps forward a price only while this is true.
	 */
	public boolean isTicket = false;
	public int layoutCode = 0;
	public StockQuote dataContext = null;
	public Board exchangeInfo = null;
	/**
	 * The distinct keys of the current rows, in row order; refresh walks it under its own lock
	 * while bindQuote may be rebuilding it.
	 */
	public final ArrayList<AppDataKey> shownKeys = new ArrayList<>();

	public QuoteVNStockDataView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		super.listener = this;
		gapWidth = 5;
	}

	/** In a ticket the rows take taps, so a price can be picked from them. */
	public void setIsTicket(final boolean ticket) {
		isTicket = ticket;
		enableTouch = ticket;
		setEnableTouch(ticket);
	}

	/**
	 * Detaches from the old quote, rebuilds the rows of the layout code, then attaches to the quote
	 * (null leaves the rows blank).
	 */
	public void bindQuote(final StockQuote quote, final int code, final Board board) {
		// The old quote must be detached first, because onDataChanged does not compare its source
		// with dataContext and would otherwise keep writing the old quote's fields into the new
		// rows.
		if (dataContext != null) {
			dataContext.removeKey(this);
			dataContext = null;
		}
		layoutCode = code;
		exchangeInfo = board;
		final ArrayList<KeyedItem> pairs = getPairs(code);
		synchronized (items) {
			items.clear();
			items.addAll(pairs);
		}
		// Run after items is swapped and before any formatField, which looks each row up with
		// findItem.
		super.rebuildIndex();
		synchronized (shownKeys) {
			shownKeys.clear();
			for (final KeyedItem item : pairs) {
				// Rows with key None carry no data; a key is added once even if more rows use it,
				// so it is registered and refreshed once.
				if (item.type != AppDataKey.None && !shownKeys.contains(item.type)) {
					shownKeys.add(item.type);
				}
			}
		}
		// Rows are reset before registering so no callback writes into the previous layout's rows;
		// the closing refresh fills them at once, or clears them when quote is null.
		resetRows();
		if (quote != null) {
			dataContext = quote;
			quote.registerAll(this, shownKeys);
		}
		refresh();
	}

	/** A new board for the same quote: every row is written again. */
	public void updateBoard(final Board board, final StockQuote quote) {
		exchangeInfo = board;
		// Only the bound quote is rewritten; a different quote has to go through bindQuote to be
		// registered.
		if (quote == dataContext) {
			refresh();
		}
	}

	/** Writes every row from the bound quote, blank from an empty quote when none is bound. */
	public void refresh() {
		// With nothing bound, rows are written from a new empty quote so the previous quote's
		// values do not stay on screen.
		final StockQuote quote = dataContext != null ? dataContext : new StockQuote(null);
		synchronized (shownKeys) {
			for (final AppDataKey key : shownKeys) {
				formatField(key, quote);
			}
		}
	}

	@Override
	public void onRowsReady() {
		refresh();
	}

	@Override
	public void onDataChanged(final ObserverRegistry source, final AppDataKey key) {
		// Any StockQuote calling back writes its key, bound or not; formatField drops keys that
		// have no row.
		if (source instanceof StockQuote) {
			formatField(key, (StockQuote) source);
		}
	}

	@Override
	public void onBound(final PairDataView view, final AppDataKey key) {
	}

	/** A tapped row: in a ticket its price, when it has one, goes to the listener. */
	@Override
	public void onUnbound(final PairDataView view, final AppDataKey key) {
		final StockQuote quote = dataContext;
		// Outside a ticket, with no quote bound or with no listener, a tap does nothing.
		if (!isTicket || quote == null || listener == null) {
			return;
		}
		// Keys that are not prices give NaN, so tapping a Volume or Value row sends nothing.
		final double price = priceOf(key, quote);
		if (!Double.isNaN(price)) {
			listener.onQuoteUpdated(this, price);
		}
	}

	/**
	 * Returns the raw quote field for the eight price keys and NaN for all others; formatField
	 * reuses it for Open, High, Low and AvgPrice.
	 */
	public static double priceOf(final AppDataKey key, final StockQuote quote) {
		switch (key) {
		case RefPrice: return quote.refPrice;
		case Ceiling: return quote.ceiling;
		case Floor: return quote.floor;
		case Open: return quote.open;
		case High: return quote.high;
		case Low: return quote.low;
		case AvgPrice: return quote.avgPrice;
		case PrevClose: return quote.prevClose;
		default: return Double.NaN;
		}
	}

	public final void formatField(final AppDataKey key, final StockQuote quote) {
		// A key with no row in the current layout is ignored, for example a Volume update while
		// layout 3 is shown.
		if (quote == null || key == AppDataKey.None || findItem(key) == null) {
			return;
		}
		String text;
		StyleType style = StyleType.None;
		Number sign = null;
		switch (key) {
		case RefPrice: text = QuoteFormatter.formatDefault(QuoteColumn.RefPrice, quote.refPrice); break;
		case Ceiling: text = QuoteFormatter.formatDefault(QuoteColumn.Ceiling, quote.ceiling); break;
		case Floor: text = QuoteFormatter.formatDefault(QuoteColumn.Floor, quote.floor); break;
		case PrevClose: text = QuoteFormatter.formatDefault(QuoteColumn.PrevClose, quote.prevClose); break;
		case Open:
		case High:
		case Low:
		case AvgPrice: {
			// Prices are coloured against the reference price.
			final double price = priceOf(key, quote);
			final QuoteColumn column = key == AppDataKey.Open ? QuoteColumn.Open : key == AppDataKey.High ? QuoteColumn.High
					: key == AppDataKey.Low ? QuoteColumn.Low : QuoteColumn.FormatAvgPrice;
			text = QuoteFormatter.formatDefault(column, price);
			// The colour comes from the difference to the reference price: a high of 25.4 against
			// a reference of 25.0 gives a sign of +0.4. If either price is NaN, the row stays
			// unstyled.
			if (!Double.isNaN(price) && !Double.isNaN(quote.refPrice)) {
				style = StyleType.StyleUpDown;
				sign = price - quote.refPrice;
			}
			break;
		}
		case Volume: text = QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume); break;
		case Value: text = QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value); break;
		case IndexVolume: text = QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.indexVolume); break;
		case IndexValue: text = QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.indexValue); break;
		case FBuyVol: text = QuoteFormatter.formatDefault(QuoteColumn.FBuyVol, quote.fBuyVol); break;
		case FSellVol: text = QuoteFormatter.formatDefault(QuoteColumn.FSellVol, quote.fSellVol); break;
		case FRoom: text = QuoteFormatter.formatDefault(QuoteColumn.FRoom, quote.fRoom); break;
		case OpenInterest:
			// Long.MIN_VALUE marks an open interest that is not set, and it is shown as empty
			// text.
			text = quote.openInterest == Long.MIN_VALUE ? "" : QuoteFormatter.formatDefault(QuoteColumn.FormatOI, quote.openInterest);
			break;
		case ExPrice: text = QuoteFormatter.formatDefault(QuoteColumn.ExPrice, quote.exPrice); break;
		case CvRatio: text = QuoteFormatter.formatDefault(QuoteColumn.FormatCVRatio, quote.cvRatio); break;
		case PremiumVN: text = QuoteFormatter.formatDefault(QuoteColumn.FormatPremium, quote.premiumVN); break;
		case UdrlySymbol: text = QuoteFormatter.formatLabel(QuoteColumn.FormatUdrlyRic, quote.udrlySymbol); break;
		case LastTradeDate: text = QuoteFormatter.formatDate(QuoteColumn.LastTradeDate, quote.lastTradeDate); break;
		// Keys without a case of their own are written as empty text.
		default: text = ""; break;
		}
		final KeyedItem item = findItem(key);
		// The item's pinned flag picks setAltValueStyled over setValueStyled; its visible flag is
		// passed through to either setter.
		if (item.pinned) {
			setAltValueStyled(key, text, style, sign, item.visible);
		} else {
			setValueStyled(key, text, style, sign, item.visible);
		}
	}

	/** The rows of a layout code; an unknown code gives none. */
	public static ArrayList<KeyedItem> getPairs(final int code) {
		final ArrayList<KeyedItem> list = new ArrayList<>();
		// row counts up once per added row, so rows are numbered from 0 with no gaps: code 4 puts
		// PrevClose at 0 and IndexValue at 5, while code 2 starts with Open at 0.
		int row = 0;
		switch (code) {
		case 2:
		case 4:
			if (code == 4) {
				list.add(new KeyedItem(StringResIds.LBL_PREV_CLOSE, AppDataKey.PrevClose, row++, false));
			}
			list.add(new KeyedItem(StringResIds.LBL_OPEN, AppDataKey.Open, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_HIGH, AppDataKey.High, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_LOW, AppDataKey.Low, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_VOLUME, AppDataKey.IndexVolume, row++, true));
			list.add(new KeyedItem(StringResIds.LBL_TOVER, AppDataKey.IndexValue, row++, true));
			break;
		case 3:
			list.add(new KeyedItem(StringResIds.LBL_FBUY, AppDataKey.FBuyVol, row++, true));
			list.add(new KeyedItem(StringResIds.LBL_FSELL, AppDataKey.FSellVol, row++, true));
			break;
		case 5:
		case 6:
		case 8:
		case 10:
		case 12:
			list.add(new KeyedItem(StringResIds.LBL_REF_PRICE, AppDataKey.RefPrice, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_CEILING_S, AppDataKey.Ceiling, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_FLOOR_S, AppDataKey.Floor, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_OPEN, AppDataKey.Open, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_HIGH, AppDataKey.High, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_LOW, AppDataKey.Low, row++, false));
			// Only codes 5, 8 and 12 add the average price, and only code 5 adds its volume,
			// turnover and foreign-room rows.
			if (code == 5 || code == 8 || code == 12) {
				list.add(new KeyedItem(StringResIds.LBL_AVG_PRICE, AppDataKey.AvgPrice, row++, false));
			}
			if (code == 5) {
				list.add(new KeyedItem(StringResIds.LBL_VOLUME, AppDataKey.Volume, row++, true));
				list.add(new KeyedItem(StringResIds.LBL_TOVER, AppDataKey.Value, row++, true));
				list.add(new KeyedItem(StringResIds.LBL_FROOM, AppDataKey.FRoom, row++, false));
			}
			break;
		case 7:
		case 9:
			list.add(new KeyedItem(StringResIds.LBL_EX_PRICE, AppDataKey.ExPrice, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_CV_RATIO, AppDataKey.CvRatio, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_UDRLYING, AppDataKey.UdrlySymbol, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_LAST_TRADE_DATE, AppDataKey.LastTradeDate, row++, false));
			// Code 9 is code 7 plus the premium row.
			if (code == 9) {
				list.add(new KeyedItem(StringResIds.LBL_PREMIUM, AppDataKey.PremiumVN, row++, false));
			}
			break;
		case 11:
		case 13:
			list.add(new KeyedItem(StringResIds.LBL_VOLUME, AppDataKey.Volume, row++, true));
			list.add(new KeyedItem(StringResIds.LBL_TOVER, AppDataKey.Value, row++, true));
			list.add(new KeyedItem(StringResIds.LBL_OPEN_INTEREST, AppDataKey.OpenInterest, row++, false));
			list.add(new KeyedItem(StringResIds.LBL_LAST_TRADE_DATE, AppDataKey.LastTradeDate, row++, false));
			// Code 13 is code 11 plus the foreign buy and sell volume rows.
			if (code == 13) {
				list.add(new KeyedItem(StringResIds.LBL_FBUY, AppDataKey.FBuyVol, row++, true));
				list.add(new KeyedItem(StringResIds.LBL_FSELL, AppDataKey.FSellVol, row++, true));
			}
			break;
		// An unknown code returns an empty list, so bindQuote leaves no rows and registers no
		// keys.
		default:
			break;
		}
		return list;
	}
}
