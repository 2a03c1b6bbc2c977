/*
 * Drives an options ladder screen: a strike column in the middle, bid and ask tables on either
 * side, and a header showing the underlying's quote fields. onViewCreated wires the adapters,
 * selectors and product list. onResume rebuilds the underlyings and the header, then calls
 * selectSeries. selectSeries picks a series, swaps the observed underlying quote, refills
 * strikeList, starts a background task with the ladder symbols and reloads all three adapters.
 * loadDepth counts loads still in progress through setBusy, and when it falls back to zero the
 * tables centre on the middle strike. The scroll callbacks keep the three tables, and the two
 * horizontal scrollers, at the same position.
 */
package app.options;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustHorizontalScrollView;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.derivatives.ticket.TextUpdateTask;
import app.display2.TradeActivity;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.quote.ContractInfo;
import app.quote.ExchangeRule;
import app.quote.PriceBand;
import app.quote.Product;
import app.quote.Quote;
import app.quote.Series;
import app.dispatch.UiTask;
import app.selector.DoubleSelector;
import app.selector.SelectionHost;
import app.ui.ClickHandler;
import app.ui.IndexedClickListener;
import app.ui2.FragmentCallbacks;
import app.ui2.SectionAdapter;
import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import trademodel.TradeMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;


/**
 * Acts as the refresh and row callback for all three tables, the selection host for the double
 * selector, and the handler for indexed clicks.
 */
public class OptionsFragment extends WorkspaceFragment implements FragmentCallbacks, SelectionHost, IndexedClickListener {
	public static final int DEFAULT_MODE = 0;

	/**
	 * Created once in onViewCreated and kept across view re-creation until onDestroy clears it;
	 * refreshUnderlyings fills its left list and popupDialog shows it.
	 */
	public DoubleSelector doubleSelector;
	public DropDownDialog popupDialog;
	/**
	 * Holds the views looked up in onCreateView, so onCreateView must run before any method here
	 * that reads a view.
	 */
	public final SummaryScreen viewHolder6 = new SummaryScreen(null);													/* Main Screen View Holder Group */

	/**
	 * Built in onViewCreated. selectSeries uses this and both ladder adapters without a null
	 * check, so the tables must exist before a series is selected.
	 */
	public UnderlyingListAdapter underlyingAdapter = null;
	/**
	 * The ask adapter is built with mode 0 and the bid adapter with mode 1.
	 */
	public LadderListAdapter askAdapter = null;
	public LadderListAdapter bidAdapter  = null;
	
	/**
	 * Keys registered on currentQuote and replayed through updateField. resetColumns rebuilds it,
	 * and every access locks on the list itself.
	 */
	public ArrayList<AppDataKey> columnFields = new ArrayList<AppDataKey>(); 
	
	/**
	 * Bands of the products under selectedProduct, sorted by NameComparator; selectSeries falls
	 * back to the first one when no series is given.
	 */
	public ArrayList<PriceBand> underlyingList = new ArrayList<PriceBand>();
	/**
	 * Ascending strikes of the selected series. selectSeries refills this same instance in place,
	 * which the underlying adapter also holds as its items.
	 */
	public ArrayList<Double> strikeList = new ArrayList<Double>();
	public ArrayList<ExchangeRule> productList = new ArrayList<ExchangeRule>();
	
	/**
	 * Twice the width of one side table, set in onReady and used to offset horizontal scrolling.
	 */
	public int scrollWidth = 0;
	public Series selectedSeries = null;
	public ExchangeRule selectedProduct = null;
	public StockQuote currentQuote = null;
	/** The code of the underlying quote that UiChangeTask last subscribed. */
	public String currentCode = null;
	
	/**
	 * Number of loads still in progress: each setBusy(true) adds one and each setBusy(false)
	 * removes one; the overlay shows while it is non-zero.
	 */
	public int loadDepth = 0;

	//--------------------------------------------------------------------------------------------------
	public OptionsFragment() {/* Required empty public constructor */
		// Filling columnFields here means the key list is never empty before the first
		// selectSeries.
		this.mainType = ScreenType.Options; 
		this.resetColumns();
	}

	//-------------------------------------
	@Override
	public void onResume() {
		super.onResume();

		// On the first resume selectedProduct is still null, so this pass matches no underlyings;
		// the pass below runs after the product is chosen.
		refreshUnderlyings();
		refreshProductSelectors();
		updateHeader();
		
		//Load info and products
		selectedProduct = this.productList.size() > 0 ? this.productList.get(0) : null;
		// Rebuilt with the first entry of productList as the product, or none when that list is
		// empty.
		refreshUnderlyings();
		// Passing the current series (null at first) lets selectSeries choose the first series
		// that has not expired.
		selectSeries(selectedSeries);
	}
	
	//-------------------------------------------------------------------------------------
	public final void selectSeries(Series series)  {
		// Stored first so that a non-null argument is used as given, and the fallback below only
		// runs for null.
		selectedSeries = series; 
		
		//Select the first series that has not expired
		if (series == null && this.underlyingList.size() > 0) {
			// Only the first underlying in the sorted list is searched for a series.
			final PriceBand band = this.underlyingList.get(0);
			Product product;
			
			// Stock options resolve the product through getOrAddFutures, and other derivatives
			// through getFuturesAccount.
			if (this.isStockOptions()) {
				product = tradeSettings.getOrAddFutures(band, false);
			} else {
				product = tradeSettings.getFuturesAccount(band, false);
			}
			
			if (product != null && product.seriesList.size() > 0) {
				// Series are scanned in list order and the first unexpired one wins; if every
				// series has expired, selectedSeries stays null.
				Iterator itr = product.seriesList.iterator();
				
				while (itr.hasNext()) {
					Series getSeries = (Series) itr.next();
					
					if (!getSeries.expired) { 
						selectedSeries = getSeries;
						break; 
					}
				}	
			} 
		}

		// Unlike the lookup above, this uses getOrAddFutures for both kinds of product.
		Product product = selectedSeries != null ? tradeSettings.getOrAddFutures(selectedSeries.band, false) : null;
		
		//Set hidden columns
		final Boolean hideOpen = (this.isStockOptions() && product != null && !StringUtils.isEmpty(product.underlying));
		// hideOpen is true only for stock options whose product names an underlying; the UI task
		// applies it on the main thread.
		AppUtils.runOnUiThread(new UiUpdateTask(this, hideOpen, 0), AppBaseDelegate.currentActivity);
		
		// With no series there is no contract, so newQuote stays null and the header is filled
		// from an empty quote.
		ContractInfo contract = selectedSeries != null ? tradeSettings.getContractInfo(selectedSeries.band, false) : null;
		StockQuote newQuote = null;
		
		if (contract != null) {
			Quote quote0 = null;
			
			// The first product is kept unless a later one makes compareTo return exactly 1
			// against the current pick. With a comparison that returns 1 for "later", timestamps
			// 10, 5, 8 end on 5; on a tie the earlier entry stays.
			for (Quote quote : (ArrayList<Quote>) contract.products) {
				if (quote0 == null || quote0.timestamp.compareTo(quote.timestamp) == 1) {	
					quote0 = quote;
				}
			}
			
			// A contract with no products leaves quote0 null, so getQuote receives a null symbol.
			newQuote = tradeSettings.getQuote(quote0 != null ? quote0.symbol : null, true);
		}
		
		//Release the previous quote
		ObserverRegistry previousQuote = this.currentQuote;
		// Unregistering stops updates from the old underlying reaching updateField once the series
		// changes.
		if (previousQuote != null) {
			previousQuote.removeKey(this);
			this.currentQuote = null;
			
			if (!StringUtils.isEmpty(pendingListName)) {
				requestSymbol(pendingListName);
				pendingListName = null;
			}			
		}
		
		// The column keys are rebuilt before registering, so the new quote observes the full fixed
		// key set.
		if (newQuote != null) {
			this.currentQuote = newQuote;
			resetColumns();
			this.currentQuote.registerAll(this, columnFields);
		}

		// A blank quote rewrites every header label, so values from the previous series do not
		// stay on screen.
		StockQuote displayQuote = this.currentQuote;
		if (displayQuote == null) {
			displayQuote = new StockQuote("");
		}
		
		// Keys with no case in updateField, such as Symbol and LongName, are skipped there.
		synchronized (this.columnFields) {
			for (AppDataKey key : this.columnFields) {
				this.updateField(key, displayQuote);
			}
		}
		
		// Clearing and refilling in place keeps the list instance the adapters already hold.
		synchronized (this.strikeList) {
			strikeList.clear();
			if (selectedSeries != null && selectedSeries.strikes.size() > 0) {
				// This sorts the series' own strike list ascending, for example 27.5, 25, 30
				// becomes 25, 27.5, 30.
				Collections.sort(selectedSeries.strikes, Double::compare);
				strikeList.addAll(selectedSeries.strikes);
			}
		}
		
		//Collect the symbols of the Ask-Bid ladders
		ArrayList<String> symbolList = new ArrayList<String>();
		
		// Ask symbols come first, then bid symbols. Empty symbols and duplicates are dropped, so a
		// symbol present on both sides is sent once.
		if (selectedSeries != null) {
			Collection quoteList = selectedSeries.askQuotes.values();
			
			//Get the Ask quotes
			synchronized (quoteList) {
				// Each values collection is locked while it is read, so it is not iterated during
				// a change made under the same lock.
				for (Quote quote : (Collection<Quote>) quoteList) {
					if (!StringUtils.isEmpty(quote.symbol) && !symbolList.contains(quote.symbol)) {
						symbolList.add(quote.symbol);
					}
				}
			}
			
			//Get the Bid Quotes
			quoteList = selectedSeries.bidQuotes.values();
			synchronized (quoteList) {
				for (Quote quote : (Collection<Quote>) quoteList) {
					if (!StringUtils.isEmpty(quote.symbol) && !symbolList.contains(quote.symbol)) {
						symbolList.add(quote.symbol);
					}
				}
			}
		}

		// loadDepth is raised before the background task starts, so the overlay covers the load
		// and the centring in setBusy waits for it.
		this.setBusy(true);
		AppUtils.runInBackground(new UiChangeTask(this, symbolList, 0), Integer.MIN_VALUE);		
		
		/* Set header to show selected series */
		updateHeader();
		
		/* Refresh all adapter lists */
		SectionAdapter adapter = this.underlyingAdapter;
		// The items list is swapped and the adapter notified on the UI thread, because the adapter
		// feeds a list view.
		AppUtils.runOnUiThread(() -> { ((UnderlyingListAdapter) adapter).items = this.strikeList; adapter.notifyDataSetChanged(); }, adapter.activity);
		// Both ladders get the same strike list and series, so their rows line up with the strike
		// column row by row.
		this.askAdapter.loadQuotes(this.strikeList, this.selectedSeries);
		this.bidAdapter.loadQuotes(this.strikeList, this.selectedSeries);
		
		((ViewGroup) (viewHolder.rootView)).postDelayed(new UiTask(this, 21), 500L);
	}

	//-------------------------------------
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		/* Set click listeners */
		ImageButton btnMenu = viewHolder6.btnMenu;
		// The drawer view is removed from the layout further down, but this handler still passes
		// it to showSlideMenu.
		if (btnMenu != null)
			btnMenu.setOnClickListener(v -> appDelegate.activeController.showSlideMenu(viewHolder6.viewDrawer, true));
		Button btnSelectOptions = viewHolder6.btnSelectOptions;
		if (btnSelectOptions != null)
			btnSelectOptions.setOnClickListener(new ClickHandler(this, 17));

		// Each table reports refreshes, row selections and scrolls back to this fragment through
		// refreshCallback.
		if (viewHolder6.tableBid != null) {
			viewHolder6.tableBid.refreshCallback = this;
			bidAdapter = new LadderListAdapter(this.activity, (TCCustListView) viewHolder6.tableBid.parts.listView, 1);
			viewHolder6.tableBid.setAdapter(bidAdapter);
			viewHolder6.tableBid.setListViewTag(111);
		}

		if (viewHolder6.tableAsk != null) {
			viewHolder6.tableAsk.refreshCallback = this;
			askAdapter = new LadderListAdapter(this.activity, (TCCustListView) viewHolder6.tableAsk.parts.listView, 0);
			viewHolder6.tableAsk.setAdapter(askAdapter);
			viewHolder6.tableAsk.setListViewTag(222);
		}

		if (viewHolder6.tableUdrly != null) {
			viewHolder6.tableUdrly.refreshCallback = this;
			underlyingAdapter = new UnderlyingListAdapter(this.activity, (TCCustListView) viewHolder6.tableUdrly.parts.listView);
			viewHolder6.tableUdrly.setAdapter(underlyingAdapter);
			viewHolder6.tableUdrly.setListViewTag(333);
		}
		
		if (viewHolder6.btnUdrly != null) {
			viewHolder6.btnUdrly.setOnClickListener(new ClickAction(this, 27));
		}
		
		// productList is rebuilt under its own lock from the stock-option or futures rules for
		// "HK"; a null or empty result leaves it empty.
		synchronized (this.productList) {
			if (this.productList.size() > 0) this.productList.clear();
			ArrayList<ExchangeRule> rules = this.isStockOptions() ? tradeSettings.getStockOptsList("HK") : tradeSettings.getFuturesList("HK");
			
			if (rules != null && rules.size() > 0) {
				for (final ExchangeRule rule : rules) {
					this.productList.add(rule);
				}
			}
		}
		
		// Run after productList is filled, so the selected index can be found in it.
		refreshProductSelectors();

		// The drawer is taken out of the root layout here; later only showSlideMenu receives it.
		if (viewHolder6.viewDrawer != null)
			((ViewGroup) (viewHolder.rootView)).removeView(viewHolder6.viewDrawer);
		
		// The header selector and the drawer selector use different select modes but both report
		// to this fragment.
		if (viewHolder6.viewSelect != null) {
			viewHolder6.viewSelect.selectMode = 3;
			viewHolder6.viewSelect.callback = this;
		}
		
		if (viewHolder6.drawerSelect != null) {
			viewHolder6.drawerSelect.clickable = true;
			viewHolder6.drawerSelect.selectMode = 2;
			viewHolder6.drawerSelect.callback = this;
		}
		
		// useAlternate is read only here, so it keeps the stock-option flag from when the selector
		// was first built.
		if (doubleSelector == null) {
			doubleSelector = new DoubleSelector(this.activity);
			doubleSelector.useAlternate = this.isStockOptions();
			doubleSelector.host = this;
		}
		
		// The dialog wraps the same selector instance, so both always show the same lists.
		if (popupDialog == null) {
			popupDialog = new DropDownDialog(this.activity);
			popupDialog.setContentView(doubleSelector);
		}
		
		// Horizontal scroll events from either side come back to this fragment.
		if (viewHolder6.scrollLeft != null) {
			viewHolder6.scrollLeft.scrollListener = this;
		}
		if (viewHolder6.scrollRight != null) {
			viewHolder6.scrollRight.scrollListener = this;
		}
	}

	//----------------------------
	@Override	
	public void onScrollOffsetChanged(FrameLayout view, int xPos, int yPos, Boolean sync) {
		/* Sync all scroll positions */
		if (view != viewHolder6.tableBid) {
			// Every table except the one that reported the scroll moves to the same row, which
			// keeps the strike, bid and ask rows aligned.
			this.viewHolder6.tableBid.scrollToRow(yPos);
		}
		
		if (view != viewHolder6.tableUdrly) {
			this.viewHolder6.tableUdrly.scrollToRow(yPos);
		}
		
		if (view != viewHolder6.tableAsk) {
			this.viewHolder6.tableAsk.scrollToRow(yPos);
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void scrollAllTablesTo(TCCustHorizontalScrollView callingHorizontalScrollView, int xPos, int newWidth) {
		// Offset from the centre of the bid list
		xPos = ((TCCustListView) viewHolder6.tableBid.parts.listView).getWidth() - scrollWidth / 2 - xPos;
		
		// Set horizontal scrolling for all:
		HorizontalScrollView scrollLeft = viewHolder6.scrollLeft;
		// The caller's offset is measured from the bid list width minus half of scrollWidth. For
		// example, a width of 900, a scrollWidth of 600 and an offset of 100 give 500, and each
		// scroller except the caller moves to 500.
		if (callingHorizontalScrollView != scrollLeft) {
			scrollLeft.smoothScrollTo(xPos, 0);
		}
		HorizontalScrollView scrollRight = viewHolder6.scrollRight;
		if (callingHorizontalScrollView != scrollRight) {
			scrollRight.smoothScrollTo(xPos, 0);
		}
	}

	//-------------------------------------
	public final void refreshUnderlyings() {
		/* Clear existing list */
		synchronized (this.underlyingList) {			
			// The list is cleared inside the lock, so readers never see it half rebuilt.
			if (this.underlyingList.size() > 0) {
				this.underlyingList.clear();
			}
			
			/* Collect the underlyings of the selected product */
			Iterator itr = (this.isStockOptions() ? tradeSettings.stockOptsProducts : tradeSettings.futuresProducts).values().iterator();
			Product derivatives;
			
			// A product is kept only if it has at least one series and its band's two levels equal
			// the selected product's market and exchange code. A null selectedProduct adds
			// nothing.
			while (itr.hasNext()) {
				derivatives = (Product) itr.next();
				
				if (derivatives != null && derivatives.seriesList.size() > 0) {
					ExchangeRule product = this.selectedProduct;
					if (product != null && derivatives.band.levelOne == product.market 
							&& derivatives.band.levelTwo == product.exchangeCode && !this.underlyingList.contains(derivatives.band)) {
						this.underlyingList.add(derivatives.band);
					}
				}
			}
			
			// Sorting here fixes which band selectSeries treats as the first one.
			Collections.sort(this.underlyingList, new NameComparator(this));
		}
		
		/* Pass the underlyings to the selector */
		DoubleSelector selector = this.doubleSelector;
		// The selector's left list is copied from underlyingList without duplicates, and
		// selectEntry(null) clears any earlier pick.
		if (selector != null) {
			ArrayList<PriceBand> list = this.underlyingList;
			synchronized (selector.leftItems) {
				selector.leftItems.clear();
				if (list != null && list.size() > 0) {
					for (PriceBand band : list) {
						if (!selector.leftItems.contains(band)) {
							selector.leftItems.add(band);
						}
					}
				}
			}
			selector.selectEntry(null);
		}
	}

	//-------------------------------------
	public final void refreshProductSelectors() {
		// Only the HKEX market name is offered. If that market is not found, the name comes from a
		// string resource.
		ArrayList<String> productNames = new ArrayList<String>();
		final ExchangeRule product = tradeSettings.getMarketByCode("HK", "HKEX", this.isStockOptions());
		productNames.add(product != null ? product.name.getString(appSettings.language) : AppUtils.getStringRes(StringResIds.TT_DERIVATIVES_HKEX));
		
		int selIndex = this.productList.indexOf(product);
		
		// A market missing from productList falls back to index 0.
		if (selIndex == -1) selIndex = 0;
		
		if (viewHolder6.viewSelect != null) {
			viewHolder6.viewSelect.setSelections(productNames);
			viewHolder6.viewSelect.setSelected(selIndex);
		}
		
		if (viewHolder6.drawerSelect != null) {
			viewHolder6.drawerSelect.setSelections(productNames);
			viewHolder6.drawerSelect.setSelected(selIndex);
		}
	}
	
	//-------------------------------------
	public final void updateField(AppDataKey key, StockQuote quote) {
		// Bid and ask prices use the futures nominal format; quantities use the futures quantity
		// format.
		QuoteColumn roundVal = QuoteColumn.FormatFuturesNominal;
		QuoteColumn qtyVal   = QuoteColumn.FuturesQty;
		
		if (key == AppDataKey.None || quote == null) return;
		
		// Cases match on the key's ordinal, so reordering the AppDataKey constants changes which
		// label a key updates.
		switch (key.ordinal()) {
			case 217: {	/* Underlying nominal */
				setViewText(viewHolder6.lblUdrlyLast, QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.nominal));
				break;
			}
			case 218: {	/* Open, high, low and previous close */
				// This case re-enters updateField once for each of Open, High and Low, then writes
				// previous close itself.
				updateField(AppDataKey.Open, quote);
				updateField(AppDataKey.High, quote);
				updateField(AppDataKey.Low, quote);
				setViewText(viewHolder6.lblClose, QuoteFormatter.formatDefault(QuoteColumn.PrevClose, quote.prevClose));
				break;
			}
			case 220: {
				setViewText(viewHolder6.lblUdrlyNetChg, QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange));
				// The percent label is styled from pctChg on the UI thread, while its text comes
				// from another key.
				AppUtils.runOnUiThread(() -> PriceColorizer.applyTextStyle(StyleType.PctChg, viewHolder6.lblUdrlyPctChg, quote.pctChg, false), AppBaseDelegate.currentActivity);
				break;
			}
			case 221: {
				// Locale.US keeps the format from localizing, and the formatted percent is wrapped
				// in parentheses.
				setViewText(viewHolder6.lblUdrlyPctChg, String.format(Locale.US, "(%s)", QuoteFormatter.formatDefault(QuoteColumn.PctChg, Double.valueOf(quote.pctChg))));
				break;
			}
			case 230: {
				setStyledText(viewHolder6.lblOpen, QuoteFormatter.formatDefault(QuoteColumn.Open, quote.open), StyleType.FlagOpen, quote.flagOpen);
				break;
			}
			case 231: {
				setStyledText(viewHolder6.lblHigh, QuoteFormatter.formatDefault(QuoteColumn.High, quote.high), StyleType.FlagHigh, quote.flagHigh);
				break;
			}
			case 235: {
				setStyledText(viewHolder6.lblLow, QuoteFormatter.formatDefault(QuoteColumn.Low, quote.low), StyleType.FlagLow, quote.flagLow);
				break;
			}
			case 248: {
				setViewText(viewHolder6.lblBidPrice, QuoteFormatter.formatDefault(roundVal, quote.bidPrice));
				break;
			}
			case 249: {
				setViewText(viewHolder6.lblAskPrice, QuoteFormatter.formatDefault(roundVal, quote.askPrice));
				break;
			}
			case 250: {
				setViewText(viewHolder6.lblBidQty, QuoteFormatter.formatDefault(qtyVal, quote.bidQty));
				break;
			}
			case 251: {
				setViewText(viewHolder6.lblAskQty, QuoteFormatter.formatDefault(qtyVal, quote.askQty));
				break;
			}
			case 351: {
				setViewText(viewHolder6.lblUdrlyLastQty, QuoteFormatter.formatDefault(qtyVal, quote.lastQty0));
				break;
			}
			default:
				return;
		}
	}			

	//-------------------------------------------------------------------------------------------------
	public final void updateHeader() {
		/* Set series header */
		String seriesName = "--";
		// Without a series, both header texts stay "--".
		String date = "--";
		
		if (this.selectedSeries != null) {
			// The product is looked up the same way as in selectSeries's fallback, depending on
			// the stock-option flag.
			final Product product = isStockOptions() ? tradeSettings.getOrAddFutures(selectedSeries.band, false) : tradeSettings.getFuturesAccount(selectedSeries.band, false);
			seriesName = product != null ? product.names.getString(appSettings.language) : seriesName;
			// The expiry is shown in year-month form.
			date = QuoteFormatter.formatDate(QuoteColumn.YearMth, selectedSeries.expiry);
		}
		
		AppUtils.runOnUiThread(new TextUpdateTask(this, seriesName, date, 1), AppBaseDelegate.currentActivity);
	}	

	//----------------------------------------------------------------------------------------------------------
	@Override
	public void onRowSelected(View parent, int rowIdx, int columnId) {
		// The strike is indexed by columnId, not rowIdx; an index past the end gives NaN.
		double strike = columnId < this.strikeList.size() ? this.strikeList.get(columnId) : Double.NaN;
		Quote quote = null;

		// The table that was tapped decides whether the bid or ask quote map is used.
		if (parent.equals(this.viewHolder6.tableBid)) {
			if (this.selectedSeries != null)
				quote = this.selectedSeries.bidQuotes.get(strike);
		} else if (parent.equals(this.viewHolder6.tableAsk)) {
			if (this.selectedSeries != null)
				quote = this.selectedSeries.askQuotes.get(strike);
		}
		
		// A ticket opens only for a quote with a non-empty symbol. Its price is NaN and it is
		// marked as a derivative.
		if (quote != null) {
			String symbol = quote.symbol;
			
			if (!StringUtils.isEmpty(symbol)) {
				final TicketRequest order = new TicketRequest();
				order.symbol = symbol;
				order.price = Double.NaN;
				order.derivative = true;
				
				final Message request = new Message();
				request.payload = order;
				
				// Stock options go to the stock options ticket screen; other derivatives go to the
				// general derivatives ticket.
				this.sendEvent(isStockOptions() ? ScreenType2.StockOptionsTicket : ScreenType2.DerivativesTicket, request);
			}
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void setBusy(boolean isBusy) {
		// Each busy call must be matched by a non-busy call, or the overlay stays on.
		this.loadDepth = isBusy ? this.loadDepth + 1 : this.loadDepth - 1;
		
		/* Centre all tables on the middle strike once loading is done */
		if (this.loadDepth == 0 && this.strikeList.size() >= 3) {
			// Tables centre only with at least 3 strikes; 7 strikes give index 3 and 6 strikes
			// give index 2.
			int middleIndex = (this.strikeList.size() - 1) / 2;
			if (viewHolder6.tableUdrly != null) viewHolder6.tableUdrly.postScroll(middleIndex, false);
			if (viewHolder6.tableBid != null) viewHolder6.tableBid.postScroll(middleIndex, false);
			if (viewHolder6.tableAsk != null) viewHolder6.tableAsk.postScroll(middleIndex, false);
		}
		// The overlay stays visible while any load is still counted.
		super.setOverlayState(this.loadDepth != 0);
	}

	//-------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.options_view_ctrl, container, false);
		// The root view is kept in the base holder for the posts in selectSeries and the width
		// maths in onReady.
		viewHolder.rootView = (ViewGroup) view;
		
		viewHolder6.viewSelect = (UCTextSelectView) view.findViewById(ViewIds.viewSelect);
		viewHolder6.btnSelectOptions = (Button) view.findViewById(ViewIds.btn_selectOptions);
		viewHolder6.btnUdrly = (Button) view.findViewById(ViewIds.btn_Udrly);
		// Several lookups like this one discard their result, so those views are never referenced
		// here.
		view.findViewById(ViewIds.btn_Search);
		viewHolder6.btnMenu = (CustImageButton) view.findViewById(ViewIds.btn_Menu);
		view.findViewById(ViewIds.lblCap_BuyOptions);
		view.findViewById(ViewIds.lblCap_SellOptions);
		viewHolder6.lblSelProduct = (TextView) view.findViewById(ViewIds.lbl_SelProduct);
		viewHolder6.lblSelDate = (TextView) view.findViewById(ViewIds.lbl_SelDate);
		view.findViewById(ViewIds.viewSepH1);
		view.findViewById(ViewIds.viewSepH2);
		viewHolder6.sepH3 = view.findViewById(ViewIds.viewSepH3);
		view.findViewById(ViewIds.viewSepH4);
		view.findViewById(ViewIds.viewSepV1);
		view.findViewById(ViewIds.viewSepV2);
		view.findViewById(ViewIds.viewSepV3);
		view.findViewById(ViewIds.viewSepV4);
		viewHolder6.lblOpen = (TextView) view.findViewById(ViewIds.lblVal_Open);
		viewHolder6.lblHigh = (TextView) view.findViewById(ViewIds.lblVal_High);
		viewHolder6.lblLow = (TextView) view.findViewById(ViewIds.lblVal_Low);
		viewHolder6.lblClose = (TextView) view.findViewById(ViewIds.lblVal_Close);
		viewHolder6.lblUdrlyLast = (TextView) view.findViewById(ViewIds.lbl_UdrlyLast);
		viewHolder6.lblUdrlyLastQty = (TextView) view.findViewById(ViewIds.lbl_UdrlyLastQty);
		viewHolder6.lblUdrlyPctChg = (TextView) view.findViewById(ViewIds.lbl_UdrlyPctChg);
		viewHolder6.lblUdrlyNetChg = (TextView) view.findViewById(ViewIds.lbl_UdrlyNetChg);
		viewHolder6.lblBidPrice = (TextView) view.findViewById(ViewIds.lbl_BidPrice);
		viewHolder6.lblBidQty = (TextView) view.findViewById(ViewIds.lbl_BidQty);
		viewHolder6.lblAskPrice = (TextView) view.findViewById(ViewIds.lbl_AskPrice);
		viewHolder6.lblAskQty = (TextView) view.findViewById(ViewIds.lbl_AskQty);
		viewHolder6.viewUdrly = (RelativeLayout) view.findViewById(ViewIds.viewUdrly);
		viewHolder6.viewDropDown = (RelativeLayout) view.findViewById(ViewIds.viewDropDown);
		viewHolder6.viewPanel = (RelativeLayout) view.findViewById(ViewIds.viewPanel);
		viewHolder6.scrollLeft = (TCCustHorizontalScrollView) view.findViewById(ViewIds.scrollView_Left);
		viewHolder6.tableBid = (TCTableBaseView) view.findViewById(ViewIds.viewTableBid);
		viewHolder6.scrollRight = (TCCustHorizontalScrollView) view.findViewById(ViewIds.scrollView_Right);
		viewHolder6.tableAsk = (TCTableBaseView) view.findViewById(ViewIds.viewTableAsk);
		viewHolder6.tableUdrly = (TCTableBaseView) view.findViewById(ViewIds.viewTableUdrly);
		viewHolder6.viewDrawer = (RelativeLayout) view.findViewById(ViewIds.viewDrawer);
		view.findViewById(ViewIds.lbl_DrawerTitle);
		viewHolder6.drawerSelect = (UCTextSelectView) view.findViewById(ViewIds.viewDrawerSelect);
		return view;
	}

	//-------------------------------------
	@Override
	public void onDestroy() {
		// Both selectors drop their callback and selections before the fragment goes away, so they
		// stop reporting to it.
		if (viewHolder6.viewSelect != null) {
			viewHolder6.viewSelect.callback = null;
			viewHolder6.viewSelect.setSelections(null);
			viewHolder6.viewSelect.setSelected(Integer.MAX_VALUE);
		}
		
		if (viewHolder6.drawerSelect != null) {
			viewHolder6.drawerSelect.callback = null;
			viewHolder6.drawerSelect.setSelections(null);
			viewHolder6.drawerSelect.setSelected(Integer.MAX_VALUE);
		}
		
		// Dropping the selector and dialog makes the next onViewCreated build fresh ones.
		if (doubleSelector != null) {
			doubleSelector = null;
		}
		
		if (popupDialog != null) {
			popupDialog = null;
		}
		super.onDestroy();
	}

	//-------------------------------------
	@Override
	public void onLanguageChanged(Language language) {		
		// The title width is recalculated, and the selector is refreshed for the new language.
		this.updateTitleWidth();
		
		if (doubleSelector != null) doubleSelector.onEventRefresh(language);
	}

	//-------------------------------------
	@Override
	public void onDetach() {
		super.onDetach();
	}

	//-------------------------------------
	@Override
	public void onReady() {
		int panelId = 0;
		
		if (viewHolder6.viewPanel != null) {
			// The panel shows only for non-stock-option products.
			viewHolder6.viewPanel.setVisibility(isStockOptions() ? View.GONE : View.VISIBLE);
		}
		
		/* Place the separator below the drop down or the panel */
		if (viewHolder6.sepH3 != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder6.sepH3.getLayoutParams();
			// Anchor 0 clears any earlier BELOW rule, so a repeated onReady does not keep a stale
			// anchor.
			layoutParams.addRule(RelativeLayout.BELOW, 0);
			
			// Stock options sit under the drop-down and other products under the panel; with no
			// anchor id no BELOW rule is added.
			int anchorId = viewHolder6.viewDropDown != null ? viewHolder6.viewDropDown.getId() : 0;
			if (viewHolder6.viewPanel != null) {
				panelId = viewHolder6.viewPanel.getId();
			}
			if (!isStockOptions()) {
				anchorId = panelId;
			}
			if (anchorId != 0) {
				layoutParams.addRule(RelativeLayout.BELOW, anchorId);
			}
			viewHolder6.sepH3.setLayoutParams(layoutParams);
		}
		
		int strikeWidth = AppUtils.dpToPx(100);
		// The strike column is 100dp and each side gets half of what remains. For example, a root
		// 1080px wide with a 300px column gives a side of 390, lists 1170px wide and a scrollWidth
		// of 780.
		int sideWidth = (((ViewGroup) viewHolder.rootView).getWidth() - strikeWidth) / 2;
		int listWidth = sideWidth * 3;
		
		if (viewHolder6.tableBid != null) {
			ViewGroup.LayoutParams layoutParams = ((TCCustListView) viewHolder6.tableBid.parts.listView).getLayoutParams();
			layoutParams.width = listWidth;
			((TCCustListView) viewHolder6.tableBid.parts.listView).setLayoutParams(layoutParams);
			// its pull-to-refresh layout too: in the horizontal scroller it measures no width of its own
			((View) viewHolder6.tableBid.parts.refreshLayout).getLayoutParams().width = listWidth;
		}
		
		if (viewHolder6.tableAsk != null) {
			ViewGroup.LayoutParams layoutParams = ((TCCustListView) viewHolder6.tableAsk.parts.listView).getLayoutParams();
			layoutParams.width = listWidth;
			((TCCustListView) viewHolder6.tableAsk.parts.listView).setLayoutParams(layoutParams);
			// its pull-to-refresh layout too: in the horizontal scroller it measures no width of its own
			((View) viewHolder6.tableAsk.parts.refreshLayout).getLayoutParams().width = listWidth;
		}
		
		// The side lists are three sides wide, while scrolling uses two, which leaves room to
		// scroll each list within its side.
		scrollWidth = sideWidth * 2;
		((ViewGroup) viewHolder.rootView).post(new UiTask(this, 21));
	}

	//-------------------------------------
	@Override
	public void onThemeChanged(ThemeColor theme) {
		super.onThemeChanged(theme);
		
		if (doubleSelector != null) doubleSelector.applyTheme(theme);
		
		// All three tables are redrawn without a null check, so the view must exist when the theme
		// changes.
		viewHolder6.tableUdrly.notifyDataChanged();
		viewHolder6.tableBid.notifyDataChanged();
		viewHolder6.tableAsk.notifyDataChanged();
	}

	//-------------------------------------
	@Override
	public void onPause() {
		super.onPause();
	}

	//-------------------------------------
	@Override
	public void onDataChanged(ObserverRegistry record, AppDataKey key) {
		super.onDataChanged(record, key);
		
		// Only StockQuote records update the header; other records are handled by the base class
		// alone.
		if (record instanceof StockQuote) {
			updateField(key, (StockQuote) record);
		}
	}

	//-------------------------------------
	@Override
	public void onStart() {
		super.onStart();
	}

	//-------------------------------------
	@Override
	public void onStop() {
		super.onStop();
	}
	
	//-------------------------------------
	public final void dismissDialog() {
		Dialog dialog = popupDialog;
		// Dismissing only a dialog that is showing avoids dismissing one that is already closed.
		if (dialog != null && dialog.isShowing()) {
			popupDialog.dismiss();
		}
	}

	//-------------------------------------
	public final boolean subscribeQuotes(ArrayList<String> symbolList) {
		// An empty list sends nothing and returns false.
		if (symbolList.size() == 0) {
			return false;
		}
		
		int start = 0;
		boolean success = true;
		
		/* Send in batches of 30 symbols */
		while (start < symbolList.size()) {
			// Symbols go out in batches of up to 30, so 65 symbols are sent as 30, 30 and 5.
			ArrayList<String> batch = new ArrayList<String>();
			for (int idx = start; idx < symbolList.size() && batch.size() < 30; idx++) {
				batch.add(symbolList.get(idx));
			}
			start += batch.size();
			
			if (batch.size() > 0) {
				TradeMessage request = android.support.v4.media.SharedHelpers.subscribePriceRequest(batch, false);
				// success turns false if any batch fails to build a request, but the later batches
				// are still tried.
				success &= request != null;
				
				if (request != null) {
					// The tracking message carries the whole symbolList, not only the current
					// batch.
					Message message = new LedgerUpdate(pendingSymbol);
					message.addSymbols(symbolList, true);
					// Each batch sent raises loadDepth by one, and onResponse lowers it by one per
					// matching response.
					setBusy(true);
					requestTradeOrder(request, message);
				}
			}
		}
		return success;
	}

	//-------------------------------------
	public final boolean requestSymbol(String symbol) {
		// An empty symbol returns false without sending anything.
		if (StringUtils.isEmpty(symbol)) {
			return false;
		}
		
		ArrayList<String> list = new ArrayList<String>();
		list.add(symbol);
		return requestQuotes(list);
	}

	//-------------------------------------
	public final boolean requestQuotes(ArrayList<String> symbolList) {
		// Batches of 30 as in subscribeQuotes, but this builds unsubscribe requests and does not
		// change loadDepth.
		if (symbolList.size() == 0) {
			return false;
		}
		
		boolean success = true;
		int start = 0;
		
		/* Send in batches of 30 symbols */
		while (start < symbolList.size()) {
			ArrayList<String> batch = new ArrayList<String>();
			for (int idx = start; idx < symbolList.size() && batch.size() < 30; idx++) {
				batch.add(symbolList.get(idx));
			}
			start += batch.size();
			
			if (batch.size() > 0) {
				TradeMessage request = android.support.v4.media.SharedHelpers.unsubscribePriceRequest(batch);
				success &= request != null;
				
				if (request != null) {
					Message message = new LedgerUpdate(pendingSymbol);
					message.addSymbols(symbolList, true);
					requestTradeOrder(request, message);
				}
			}
		}
		return success;
	}
	
	//-------------------------------------
	public final boolean isStockOptions() {
		// The stock-option flag comes from subType, and most lookups in this class branch on it.
		return this.subType.equals(OrderKind.StockOpts);
	}

	//-------------------------------------
	public final void resetColumns() {
		// The same 14 keys are set each time, so a repeated call never adds duplicates.
		synchronized (this.columnFields) {
			if (this.columnFields.size() > 0) {
				this.columnFields.clear();
			}
			
			this.columnFields.add(AppDataKey.Symbol);
			this.columnFields.add(AppDataKey.LongName);
			this.columnFields.add(AppDataKey.Nominal);
			this.columnFields.add(AppDataKey.Open);
			this.columnFields.add(AppDataKey.High);
			this.columnFields.add(AppDataKey.Low);
			this.columnFields.add(AppDataKey.PrevClose);
			this.columnFields.add(AppDataKey.LastQty0);
			this.columnFields.add(AppDataKey.BidQty);
			this.columnFields.add(AppDataKey.BidPrice);
			this.columnFields.add(AppDataKey.AskQty);
			this.columnFields.add(AppDataKey.AskPrice);
			this.columnFields.add(AppDataKey.PctChg);
			this.columnFields.add(AppDataKey.NetChg);
		}
	}
	
	/**
	 * @param symbolList Symbol list to be refreshed
	 * */
	public final void refreshSymbols(ArrayList<String> symbolList) {
		// A null list counts as empty, which is how onDestroyView clears the symbols.
		if (symbolList == null) symbolList = new ArrayList<String>();
		// The filtered list is taken before replaceSymbols runs. Requests for matching symbols go
		// first, then the stored list is replaced, then the filtered list is subscribed.
		final ArrayList<String> svcList = filterOutSymbols(symbolList);
		
		requestQuotes(getMatchingSymbols(symbolList));
		replaceSymbols(symbolList, true);
		subscribeQuotes(svcList);
	}

	//-------------------------------------
	@Override
	public void onRowMoved(View parent, int rowId, int columnId) {}

	//-------------------------------------
	@Override
	public void onRefresh() {
		// A refresh reloads the current series; with no series it does nothing.
		if (this.selectedSeries != null)
			this.selectSeries(selectedSeries);
	}

	//-------------------------------------
	@Override
	public void onCellClick(View parent, int rowId, int columnId, AppDataKey key, int sortOrder) {}
	
	//-------------------------------------
	public void onRefreshDone() {}

	//-------------------------------------
	@Override
	public void onInfoConnectionChanged(boolean isLoggedIn) { 
		// Losing or gaining the connection drops the stored symbols and any pending list name.
		this.clearSymbols();
		this.pendingListName = null;
	}

	//-------------------------------------
	@Override
	public void onResponse(OrderEvent2 result) {
		// Every response is cast to BalanceReport before its type is checked.
		final BalanceReport data = (BalanceReport) result;
		
		// Only responses whose type has ordinal 30 are handled, and each one lowers loadDepth
		// once.
		if (data != null && data.messageType.ordinal() == 30) {
			// A matching list name is kept as pending only on success; the default name is then
			// cleared.
			if (AppUtils.isSameStock(data.listName, defaultListName)) {
				pendingListName = data.success ? data.listName : null;
				defaultListName = null;
			}
			
			this.setBusy(false);
		}
	}
	
	//-------------------------------------
	@Override
	public void onLoadMore() {}

	//-------------------------------------
	public void onIndexedClick(View view, int adapterId) {
		final TradeActivity parent = appDelegate.activeController;
		
		// Any indexed click closes the slide menu if a controller is active.
		if (parent != null) {
			parent.showSlideMenu(null, false);
		}
	}

	//-------------------------------------
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// The activity is cached here; the adapters and dialogs built in onViewCreated use it.
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
	}

	//-------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//-------------------------------------
	@Override
	public void onDestroyView() {
		// Passing null clears this screen's symbols before the view goes away.
		refreshSymbols(null);
		
		// A pending list name is requested once and then cleared, the same way as when the quote
		// is swapped in selectSeries.
		if (!StringUtils.isEmpty(pendingListName)) {
			requestSymbol(pendingListName);
			pendingListName = null;
		}
		
		// The popup is closed before the view is torn down, so it does not outlive the view.
		dismissDialog();
		super.onDestroyView();
	}

	//---------------------------------
	@Override
	public void onScrollIdle(FrameLayout view, int groupId) {}
}
