/*
 * Renders one half of a two-column quote detail panel: it picks its labelled rows from pairMode
 * and fills their values from a main StockQuote and an optional underlying quote. reloadData
 * rebuilds the item list from getPairs and splits the row keys into those watched on the main
 * quote and those watched on the underlying. It then registers the view on the main quote and
 * posts onRowsReady for a first full fill. Later changes arrive through onDataChanged, which sends
 * updates from the underlying quote to formatChangeField and any other StockQuote's updates to
 * formatField; both end in applyDisplayValue. The key lists are guarded by the lock on items, and
 * setDataContextUdrly should follow reloadData so that it registers against the freshly built
 * underlying key list.
 */
package com.taltelin.mobilecore.tcworkspace.info.quote;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.IntEnums;

import app.ids.AppBaseDelegate;
import app.ids.StringResIds;

import app.brivitor.KeyedItem;
import app.brivitor.PairDataView;
import app.brivitor.StateListener;

import app.ui3.ObserverRegistry;

import java.util.ArrayList;

import app.model2.StockQuote;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

public class QuoteTCPairView extends PairDataView
    implements StateListener {
	public static final int NONE = 0;
	/**
	 * Keys registered on the main quote (dataContext); rebuilt by reloadData and read as a
	 * snapshot under the items lock.
	 */
	public final ArrayList pairEntries = new ArrayList();
	/**
	 * Keys registered on the underlying quote (udrlyDataContext); filled only by reloadData, so
	 * they are empty until a main quote has been loaded.
	 */
	public final ArrayList udrlyEntries = new ArrayList();
	/**
	 * Selects the row layout in getPairs; it starts at 1 and is replaced on every reloadData call.
	 */
	public int pairMode = 1;
	public StockQuote dataContext = null;
	public StockQuote udrlyDataContext = null;

	public QuoteTCPairView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The view registers itself as its own StateListener, so the onBound and onUnbound
		// callbacks below receive the base class's notifications.
		listener = this;
		gapWidth = 5;
	}

	public void setDataContext(final StockQuote quote) {
		// Keeps the current layout mode and only swaps the quote.
		reloadData(quote, pairMode);
	}

	/**
	 * The steps run in a fixed order: unregister the old quotes, build the rows for the new mode,
	 * rebuild the index, split the keys, register the new quote, and finally post the fill. A null
	 * quote still rebuilds the rows for the mode but registers nothing, and it leaves the previous
	 * key lists in place.
	 */
	public void reloadData(final StockQuote quote, final int mode) {
		if (dataContext != null) {
			dataContext.removeKey(QuoteTCPairView.this);
			dataContext = null;
		}
		// Drops the underlying quote too, because its key list is about to be rebuilt and would no
		// longer match the rows.
		setDataContextUdrly(null);
		pairMode = mode;
		final ArrayList pairs = getPairs();

		// items is replaced under its own lock, because the snapshot code in onRowsReady and
		// refreshUdrlyValues uses the same monitor.
		synchronized (items) {
			if (items.size() > 0)
				items.clear();

			if (pairs != null && pairs.size() > 0)
				items.addAll(pairs);
		}

		// The index and rows must be rebuilt after items changes and before any formatting,
		// because findItem and the setters look keys up in them.
		super.rebuildIndex();
		resetRows();

		if (quote != null) {
			dataContext = quote;

			synchronized (items) {
				if (pairEntries.size() > 0)
					pairEntries.clear();

				if (udrlyEntries.size() > 0)
					udrlyEntries.clear();

				for (final Object item1 : items) {
					final KeyedItem item = (KeyedItem) item1;
					// Items whose key has ordinal 0 are skipped, so they are never registered or
					// formatted.
					final int ordinal = item.type.ordinal();

					// keys 217 and 221 are tracked on the underlying quote, all others on the main quote
					if (ordinal != 0) {
						if (ordinal != 217 && ordinal != 221)
							pairEntries.add(item.type);
						else
							udrlyEntries.add(item.type);
					}
				}
			}

			// Only the main-quote keys are registered here; the underlying keys are registered
			// later, when setDataContextUdrly receives a non-null quote.
			dataContext.registerAll(QuoteTCPairView.this, pairEntries);
		}

		// The first fill is posted rather than run inline, so it runs after the rows set up by
		// resetRows.
		post(this::onRowsReady);
	}

	/**
	 * Replaces the underlying quote and then redraws every value that depends on it. Passing null
	 * just unregisters the current underlying quote and blanks its rows.
	 */
	public void setDataContextUdrly(final StockQuote quote) {
		if (udrlyDataContext != null) {
			udrlyDataContext.removeKey(QuoteTCPairView.this);
			udrlyDataContext = null;
		}

		if (quote != null) {
			udrlyDataContext = quote;
			quote.registerAll(QuoteTCPairView.this, udrlyEntries);
		}

		// TheorePctChg is read from the main quote but shows blank while no underlying quote
		// exists, so it is redrawn whenever the underlying quote changes. An empty StockQuote
		// stands in when no main quote is set.
		StockQuote tempQuote = dataContext;
		if (tempQuote == null) {
			tempQuote = new StockQuote(null);
		}

		formatField(AppDataKey.TheorePctChg, tempQuote);
		refreshUdrlyValues();
	}

	/**
	 * Formats every underlying-quote key against an empty StockQuote when no underlying quote is
	 * set, so those rows are cleared rather than left stale.
	 */
	public final void refreshUdrlyValues() {
		showDetail = false;
		StockQuote tempQuote = udrlyDataContext;
		if (tempQuote == null) {
			tempQuote = new StockQuote(null);
		}

		final Object[] entries;
		synchronized (items) {
			// Copies the list under the lock, then formats outside it, so a concurrent reloadData
			// cannot change the list mid-iteration.
			entries = udrlyEntries.toArray();
		}
		for (final Object udrlyEntry : entries) {
			formatChangeField((AppDataKey) udrlyEntry, tempQuote);
		}

		// Redone here because case 312 in formatField depends on whether udrlyDataContext is set;
		// with a null dataContext, formatField returns at once.
		formatField(AppDataKey.TheorePctChg, dataContext);

		AppUtils.runOnUiThread(this::invalidate, AppBaseDelegate.currentActivity);
	}

	/**
	 * Performs the full first fill after a reload. It formats every main-quote key against
	 * dataContext, or against an empty quote when there is none, and then refreshes the underlying
	 * rows.
	 */
	@Override
	public void onRowsReady() {
		showDetail = false;
		StockQuote quote = dataContext;
		if (quote == null) {
			quote = new StockQuote(null);
		}

		final Object[] entries;
		synchronized (items) {
			entries = pairEntries.toArray();
		}
		for (final Object pairEntry1 : entries) {
			formatField((AppDataKey) pairEntry1, quote);
		}

		AppUtils.runOnUiThread(this::invalidate, AppBaseDelegate.currentActivity);
		refreshUdrlyValues();
	}

	/**
	 * Builds the KeyedItem rows for pairMode; modes come in pairs, with even modes padded on the
	 * left and odd modes padded on the right. The third constructor argument counts up from 0, and
	 * two items can share a value: IEV and IEP both use 10, and the second of such a pair gets no
	 * label resource. An unknown mode returns an empty list and leaves the gaps unchanged.
	 */
	private ArrayList getPairs() {
		final ArrayList list = new ArrayList();

		switch (IntEnums.ordinal(pairMode)) {
		case 0: {
			leftGap = 25;
			rightGap = 0;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_OPEN), AppDataKey.Open, 0, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_HIGH), AppDataKey.High, 1, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_VOLUME), AppDataKey.Volume, 2, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_YEAR_HIGH), AppDataKey.YearHigh, 3, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_YEAR_LOW), AppDataKey.YearLow, 4, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MONTH_HIGH), AppDataKey.High1M, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MONTH_LOW), AppDataKey.Low1M, 6, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MA10), AppDataKey.EMA10, 7, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MA50), AppDataKey.EMA50, 8, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_RSI14), AppDataKey.Rsi14, 9, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_IEP_IEV), AppDataKey.IEV, 10, 2, false));
			list.add(new KeyedItem(AppDataKey.IEP, 10, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_REF_PRICE), AppDataKey.RefPriceHK, 11, false));
			list.add(new KeyedItem(AppDataKey.VCMState, 11, false));
			break;
		}
		case 1: {
			leftGap = 0;
			rightGap = 25;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PREV_CLOSE), AppDataKey.PrevClose, 0, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOW), AppDataKey.Low, 1, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_TOVER), AppDataKey.Value, 2, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PBOOK), AppDataKey.PBook, 3, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PE), AppDataKey.PE, 4, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_EPS), AppDataKey.EPS, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_YIELD), AppDataKey.Yield, 6, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MARKET_CAP), AppDataKey.MktCap, 7, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_SPREAD), AppDataKey.AskSpread, 8, 2, false));
			list.add(new KeyedItem(AppDataKey.BidSpread, 8, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOT_SIZE), AppDataKey.LotSize, 9, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_IMBAL_QTY), AppDataKey.ImBalState, 10, 5, false));
			list.add(new KeyedItem(AppDataKey.ImBalQty, 10, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UPPER_LOWER_PRICE), AppDataKey.LowerPrice, 11, 2, false));
			list.add(new KeyedItem(AppDataKey.UpperPrice, 11, false));
			break;
		}
		case 2: {
			leftGap = 25;
			rightGap = 0;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_OPEN), AppDataKey.Open, 0, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_HIGH), AppDataKey.High, 1, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_VOLUME), AppDataKey.Volume, 2, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UDRLY_PRICE), AppDataKey.Nominal, 3, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UDRLY_CHG_PCT), AppDataKey.PctChg, 4, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_THEORE_CHG), AppDataKey.TheorePctChg, 5, false));
			// Premium starts with an empty label, because formatField case 313 sets the label to
			// premium or discount from the sign of the value.
			list.add(new KeyedItem("", AppDataKey.Premium, 6, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_OMV), AppDataKey.Omv, 7, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_CV_RATIO), AppDataKey.CvRatio, 8, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MONTH_HIGH), AppDataKey.High1M, 9, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MONTH_LOW), AppDataKey.Low1M, 10, false));
			break;
		}
		case 3: {
			leftGap = 0;
			rightGap = 25;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PREV_CLOSE), AppDataKey.PrevClose, 0, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOW), AppDataKey.Low, 1, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_TOVER), AppDataKey.Value, 2, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_EX_PRICE), AppDataKey.ExPrice, 3, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_IV), AppDataKey.IV, 4, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_EFF_GEAR), AppDataKey.EffGear, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_DELTA), AppDataKey.Delta, 6, false));
			// LastTradeDate uses the longer constructor form; formatField case 191 fills it
			// through the date formatter rather than formatDefault.
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LAST_TRADE_DATE), AppDataKey.LastTradeDate, 7, 5, false, false, true, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_SPREAD), AppDataKey.AskSpread, 8, 2, false));
			list.add(new KeyedItem(AppDataKey.BidSpread, 8, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOT_SIZE), AppDataKey.LotSize, 9, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UDRLYING), AppDataKey.UdrlySymbolRaw, 10, false));
			break;
		}
		case 4: {
			leftGap = 25;
			rightGap = 0;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_OPEN), AppDataKey.Open, 0, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_HIGH), AppDataKey.High, 1, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_VOLUME), AppDataKey.Volume, 2, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UDRLY_PRICE), AppDataKey.Nominal, 3, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UDRLY_CHG_PCT), AppDataKey.PctChg, 4, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_THEORE_CHG), AppDataKey.TheorePctChg, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PREMIUM), AppDataKey.Premium, 6, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_CV_RATIO), AppDataKey.CvRatio, 7, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MONTH_HIGH), AppDataKey.High1M, 8, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_MONTH_LOW), AppDataKey.Low1M, 9, false));
			break;
		}
		case 5: {
			leftGap = 0;
			rightGap = 25;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PREV_CLOSE), AppDataKey.PrevClose, 0, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOW), AppDataKey.Low, 1, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_TOVER), AppDataKey.Value, 2, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_EX_PRICE), AppDataKey.ExPrice, 3, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_CALL_PRICE), AppDataKey.CallPrice, 4, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_EFF_GEAR), AppDataKey.EffGear, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LAST_TRADE_DATE), AppDataKey.LastTradeDate, 6, 5, false, false, true, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_SPREAD), AppDataKey.AskSpread, 7, 2, false));
			list.add(new KeyedItem(AppDataKey.BidSpread, 7, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOT_SIZE), AppDataKey.LotSize, 8, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_UDRLYING), AppDataKey.UdrlySymbolRaw, 9, false));
			break;
		}
		case 6: {
			leftGap = 25;
			rightGap = 0;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_OPEN), AppDataKey.Open, 0, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_HIGH), AppDataKey.High, 1, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_VOLUME), AppDataKey.Volume, 2, 5, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PCTFLUCT), AppDataKey.PctFluct, 3, false));
			break;
		}
		case 7: {
			leftGap = 0;
			rightGap = 25;
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_PREV_CLOSE), AppDataKey.PrevClose, 0, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOW), AppDataKey.Low, 1, 5, false));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_TOVER), AppDataKey.Value, 2, 5, true));
			list.add(new KeyedItem(Integer.valueOf(StringResIds.LBL_LOT_SIZE), AppDataKey.LotSize, 3, 5, false));
			break;
		}
		default:
			break;
		}

		return list;
	}

	/**
	 * Binding notifications need no action in this view.
	 */
	@Override
	public void onBound(PairDataView view, AppDataKey key) {
	}

	@Override
	public void onUnbound(PairDataView view, AppDataKey key) {
	}

	/**
	 * Only StockQuote sources are handled. An update is routed by identity: from the underlying
	 * quote it goes to the change formatter, and from any other quote it goes to formatField.
	 */
	@Override
	public void onDataChanged(final ObserverRegistry registry,
	                          final AppDataKey key) {
		if (registry instanceof StockQuote) {

			final StockQuote quote = (StockQuote) registry;

			if (quote == udrlyDataContext) {
				formatChangeField(key, quote);
			}
			else {
				formatField(key, quote);
			}
		}
	}

	/**
	 * Writes a formatted string into the item for key, and does nothing when no item has that key.
	 * Pinned items go to the alternate value slot and other items to the main slot; the styled
	 * setters are used only when style is not None. item.visible is passed through as the last
	 * flag.
	 */
	public final void applyDisplayValue(final AppDataKey key, final String displayVal,
	                                    final StyleType style, final Number sign) {
		final KeyedItem item = findItem(key);
		final boolean styled = (style != StyleType.None);

		if (item != null) {
			final boolean changed = item.visible;

			if (item.pinned) {
				if (styled)
					setAltValueStyled(key, displayVal, style, sign, changed);
				else
					setAltValueText(key, displayVal, changed);
			}
			else {
				if (styled)
					setValueStyled(key, displayVal, style, sign, changed);
				else
					setValueText(key, displayVal, changed);
			}
		}
	}

	/**
	 * Looks up the column format and the raw value for the key, formats them, and writes the
	 * result. Keys without a case are blanked. Several cases write their own text and return
	 * early; some also redraw related keys first.
	 */
	public final void formatField(final AppDataKey key, final StockQuote quote) {
		// FormatSpread stays in place for the cases that set no column, as 254 and 255 do.
		QuoteColumn field = QuoteColumn.FormatSpread;
		if (quote == null || key.equals(AppDataKey.None)) {
			return;
		}

		// This method always passes StyleType.None, so the up/down styling comes only from
		// formatChangeField.
		final StyleType style = StyleType.None;
		String result = "";
		Number number = null;

		// cases are AppDataKey ordinals
		switch (key.ordinal()) {
		case 191: {
			result = QuoteFormatter.formatDate(QuoteColumn.LastTradeDate, quote.lastTradeDate);
			applyDisplayValue(key, result, style, null);
			return;
		}
		case 211: {
			// This key shows no value of its own; it redraws Value and IndexValue and then blanks
			// itself.
			formatField(AppDataKey.Value, quote);
			formatField(AppDataKey.IndexValue, quote);
			applyDisplayValue(key, result, style, null);
			return;
		}
		case 216: {
			field = QuoteColumn.FormatLotsize;
			number = quote.lotSize;
			break;
		}
		case 218: {
			// Open, High and Low are redrawn together with the previous close before it is
			// formatted.
			formatField(AppDataKey.Open, quote);
			formatField(AppDataKey.High, quote);
			formatField(AppDataKey.Low, quote);
			field = QuoteColumn.PrevClose;
			number = quote.prevClose;
			break;
		}
		case 230: {
			field = QuoteColumn.Open;
			number = quote.open;
			break;
		}
		case 231: {
			field = QuoteColumn.High;
			number = quote.high;
			break;
		}
		case 233: {
			field = QuoteColumn.FormatMonthHigh;
			number = quote.high1M;
			break;
		}
		case 235: {
			field = QuoteColumn.Low;
			number = quote.low;
			break;
		}
		case 237: {
			field = QuoteColumn.FormatMonthLow;
			number = quote.low1M;
			break;
		}
		case 239: {
			field = QuoteColumn.Volume;
			number = quote.volume;
			break;
		}
		case 245: {
			field = QuoteColumn.Turnover;
			number = quote.value;
			break;
		}
		case 254: {
			number = quote.bidSpread;
			break;
		}
		case 255: {
			number = quote.askSpread;
			break;
		}
		case 274: {
			field = QuoteColumn.FormatMktCap;
			number = quote.mktCap;
			break;
		}
		case 275: {
			field = QuoteColumn.IssuedSh;
			number = quote.issuedSh;
			break;
		}
		case 283: {
			field = QuoteColumn.FormatYearHigh;
			number = quote.yearHigh;
			break;
		}
		case 284: {
			field = QuoteColumn.FormatYearLow;
			number = quote.yearLow;
			break;
		}
		case 287: {
			field = QuoteColumn.FormatRSI14;
			number = quote.rsi14;
			break;
		}
		case 289: {
			field = QuoteColumn.FormatPE;
			number = quote.pe;
			break;
		}
		case 290: {
			field = QuoteColumn.FormatYield;
			number = quote.yield;
			break;
		}
		case 291: {
			field = QuoteColumn.FormatEPS;
			number = quote.eps;
			break;
		}
		case 293: {
			field = QuoteColumn.FormatMA10;
			number = quote.ma10;
			break;
		}
		case 294: {
			field = QuoteColumn.FormatMA50;
			number = quote.ma50;
			break;
		}
		case 302: {
			field = QuoteColumn.FormatPBook;
			number = quote.pBook;
			break;
		}
		case 307: {
			field = QuoteColumn.FormatDelta;
			number = quote.delta;
			break;
		}
		case 308: {
			field = QuoteColumn.ExPrice;
			number = quote.exPrice;
			break;
		}
		case 309: {
			field = QuoteColumn.CallPrice;
			number = quote.callPrice;
			break;
		}
		case 310: {
			field = QuoteColumn.FormatCVRatio;
			number = quote.cvRatio;
			break;
		}
		case 311: {
			field = QuoteColumn.FormatIV;
			number = quote.iv;
			break;
		}
		case 312: {
			// With no underlying quote the value is blanked instead of formatted.
			if (udrlyDataContext == null) {
				applyDisplayValue(key, result, style, null);
				return;
			}

			field = QuoteColumn.FormatTheorePChg;
			number = quote.theorePctChg;
			break;
		}
		case 313: {
			final double value = quote.premium;
			// The sign picks the label and the value is shown unsigned: for example, a premium of
			// -3.5 gets the discount label and formats 3.5, while 2.0 gets the premium label and
			// formats 2.0.
			final int label = value < 0 ? StringResIds.LBL_DISCOUNT : StringResIds.LBL_PREMIUM;
			setFullText(key, AppUtils.getStringRes(label));

			result = QuoteFormatter.formatDefault(QuoteColumn.FormatPremium, (value < 0 ? value*-1 : value));
			applyDisplayValue(key, result, style, null);
			return;
		}
		case 318: {
			field = QuoteColumn.OMV;
			number = quote.omv;
			break;
		}
		case 319: {
			field = QuoteColumn.PctOmv;
			number = quote.pctOmv;
			break;
		}
		case 320: {
			field = QuoteColumn.FormatEffGear;
			number = quote.effGear;
			break;
		}
		case 331: {
			// The formatted symbol is shown only when AppUtils.isFundCode accepts it; otherwise
			// the row is blanked.
			result = AppUtils.formatSymbol(quote.symbol, 2);
			if (!AppUtils.isFundCode(result)) {
				result = "";
			}

			applyDisplayValue(key, result, style, null);
			return;
		}
		case 392:
		case 419: {
			// vcmState values 1, 2 and 3 each pick a distinct reference-price label, and any other
			// value uses the plain one; in every case the number shown is refPrice.
			final short type = quote.vcmState;
			final int res;

			switch (type) {
			case 1: {
				res = StringResIds.LBL_REF_PRICE_EST;
				break;
			}
			case 2: {
				res = StringResIds.LBL_REF_PRICE_VCM;
				break;
			}
			case 3: {
				res = StringResIds.LBL_REF_PRICE_CAS;
				break;
			}
			default: {
				res = StringResIds.LBL_REF_PRICE;
				break;
			}
			}

			setFullText(key, AppUtils.getStringRes(res));
			field = QuoteColumn.RefPrice;
			number = quote.refPrice;
			break;
		}
		case 394:
		case 395: {
			// Both keys share one combined text built from the imbalance state and quantity.
			result = QuoteFormatter.formatBidAsk(quote.imBalState, quote.imBalQty);
			applyDisplayValue(key, result, style, null);
			return;
		}
		case 396: {
			field = QuoteColumn.IEV;
			number = quote.iev;
			break;
		}
		case 397: {
			field = QuoteColumn.IEP;
			number = quote.iep;
			break;
		}
		case 420: {
			field = QuoteColumn.UpperPrice;
			number = quote.upperPrice;
			break;
		}
		case 421: {
			field = QuoteColumn.LowerPrice;
			number = quote.lowerPrice;
			break;
		}
		default:
			applyDisplayValue(key, result, style, null);
			return;
		}

		// Reached only by the cases that break; they share this one formatting path.
		result = QuoteFormatter.formatDefault(field, number);
		applyDisplayValue(key, result, style, null);
	}

	/**
	 * Formats the keys read from the underlying quote. Ordinal 217 shows the nominal price, and
	 * ordinal 221 shows the percent change with up/down styling, passing its value as the sign.
	 * Any other key, or a key without an item, is written blank.
	 */
	public final void formatChangeField(final AppDataKey key, final StockQuote quote) {
		if (quote == null || key.equals(AppDataKey.None)) {
			return;
		}

		final KeyedItem item = findItem(key);
		StyleType style = StyleType.None;
		Double number = null;
		String result = "";

		if (item != null) {
			// 217 and 221 are the keys tracked on the underlying quote
			final int ordinal = key.ordinal();

			if (ordinal != 217) {
				if (ordinal == 221) {
					// The text is filled only while an underlying quote is set, but the sign and
					// style are passed either way.
					if (udrlyDataContext != null) {
						result = QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg);
					}

					number = quote.pctChg;
					style = StyleType.StyleUpDown;
				}
			}
			else {
				result = QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.nominal);
			}
		}

		applyDisplayValue(key, result, style, number);
	}
}
