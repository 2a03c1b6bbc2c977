/*
 * Shows a pager with one detail page per symbol under a header that displays the bound quote's
 * code, exchange and name. setSymbol turns a payload into one candidate symbol per exchange and
 * either queues them in watchlistItems for onWorkspaceShown or sends them at once via
 * setSelectedSymbols. Answers in onOrderResponse drain selectedSymbols; when it empties,
 * loadSymbolList posts a UiUpdateTask that rebuilds pageFragments, and selectPage then binds the
 * chosen page's quote as quoteSource. The header keys in detailFields are redrawn by
 * updateQuoteField when a quote is bound and on each change that quote reports.
 */
package app.melvetec.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;
import androidx.viewpager2.widget.ViewPager2;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tcuicomponent.UCMenuView;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask;
import app.config2.DialogHelper;
import app.equity.ui.ViewRefs;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.event.OrderEvent2;
import app.task2.ClickAdapter;
import app.message.Message;
import app.message.TicketRequest;
import app.ui.MenuActionListener;
import app.ui3.ObserverRegistry;
import app.ui3.PagerAdapter;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MelveTecFragment extends WorkspaceFragment implements MenuActionListener, BottomListener {

	public static final int INITIAL_PAGE = 0;

	/**
	 * Also run by onInfoConnectionChanged. It unbinds the header quote and flushes collected
	 * symbols; with nothing queued in watchlistItems it empties currentSymbol and rebuilds the
	 * pages.
	 */
	@Override
	public void onWorkspaceHidden() {
		bindQuoteSource(null);
		if(hasSymbols()) {
			requestQuotes(getSymbols(), 2);
			clearSymbols();
		}
		if(watchlistItems.size() == 0) {
			currentSymbol = "";
			loadSymbolList();
		}
	}

	/**
	 * symbols must not be null. Requests go out now only if the view exists; otherwise resubscribe
	 * sends selectedSymbols later.
	 */
	public final void setSelectedSymbols(ArrayList<String> symbols) {
		if(hasSymbols()) {
			requestQuotes(getSymbols(), 2);
			clearSymbols();
		}
		// Refilled in place, not reassigned: onOrderResponse and resubscribe read this same final
		// list.
		synchronized(selectedSymbols) {
			if(selectedSymbols.size() > 0) {
				selectedSymbols.clear();
			}
			if(symbols.size() > 0) {
				selectedSymbols.addAll(symbols);
			}
		}
		if(isViewCreated) {
			requestQuotesStock(symbols, 2);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);

		// Saving is off so the pager does not restore its own position; after recreation the page
		// comes from currentSymbol or currentPage when UiUpdateTask sets the adapter.
		if(views.backButton != null) {
			((ViewPager2) views.backButton).setSaveEnabled(false);
			views.contentPager = new PagePagerListener(this);
			// Registers the listener on the pager.
			((ViewPager2) views.backButton).registerOnPageChangeCallback((ViewPager2.OnPageChangeCallback) views.contentPager);
		}

		Boolean canTrade = config.marketPermissions.canTradeEquity();
		ArrayList<ScreenType2> items = new ArrayList<ScreenType2>();
		if(canTrade) {
			items.add(ScreenType2.Trade);
		}
		Boolean empty = items.size() == 0;

		if(views.selectView != null) {
			((UCMenuView) views.selectView).setVisibility(empty ? View.GONE : View.VISIBLE);
			if(!empty) {
				((UCMenuView) views.selectView).setItems(items, ScreenType2.None);
				((UCMenuView) views.selectView).callback = this;
			} else {
				// Besides GONE the height is forced to 0; the parent must be a RelativeLayout for
				// this cast to work.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((UCMenuView) views.selectView).getLayoutParams();
				lp.height = 0;
				((UCMenuView) views.selectView).setLayoutParams(lp);
			}
		}
		if(views.menuButton != null) {
			((CustImageButton) views.menuButton).setOnClickListener(new ClickAdapter(this, 9));
		}
	}

	public MelveTecFragment() {

		mainType = ScreenType.GreyMktDetail;

		config = (AppBaseDelegate) AppBaseDelegate.appContext;

		resetQuoteFields();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View v = inflater.inflate(LayoutRes.tc_greymkt_view_ctrl, container, false);

		viewHolder.rootView = (ViewGroup) v;
		// The holder names differ from the widgets: backButton holds the ViewPager2, menuButton
		// the back button, drawerView the symbol label, searchButton and editButton the two
		// exchange labels.
		views.indicator = (CustPageIndicator) v.findViewById(ViewIds.indicator_floatPage);
		views.backButton = (ViewPager2) v.findViewById(ViewIds.view_CompContent);
		views.menuButton = (CustImageButton) v.findViewById(ViewIds.btn_Back);
		views.compactTitleView = (ImageView) v.findViewById(ViewIds.imgTitleTop);
		views.titleView = (RelativeLayout) v.findViewById(ViewIds.viewTitle);
		views.drawerTitleLabel = (TextView) v.findViewById(ViewIds.lbl_Name);
		views.drawerView = (TextView) v.findViewById(ViewIds.lbl_Symbol);
		views.searchButton = (TextView) v.findViewById(ViewIds.lbl_Exchg);
		views.editButton = (TextView) v.findViewById(ViewIds.lbl_Exchg2);
		views.selectView = (UCMenuView) v.findViewById(ViewIds.choiceView);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The same listener instance is unregistered, and nulling the pager makes later
		// PagerUpdateTask or UiUpdateTask runs skip it.
		if(views.backButton != null) {
			((ViewPager2) views.backButton).unregisterOnPageChangeCallback((ViewPager2.OnPageChangeCallback) views.contentPager);
			views.backButton = null;
			views.contentPager = null;
		}
		if(views.selectView != null) {
			((UCMenuView) views.selectView).callback = null;
			views.selectView = null;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if(context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key) {
		super.onDataChanged(source, key);

		if(source instanceof StockQuote) {
			updateQuoteField(key, (StockQuote) source);
		}
	}

	@Override
	public void onWorkspaceShown() {
		// Pages are rebuilt from getSymbols before stored symbols are sent; watchlistItems is not
		// emptied, so each later show sends the same list again.
		refreshQuotes();
		loadSymbolList();

		if(watchlistItems.size() > 0) {
			setSelectedSymbols(watchlistItems);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public final void openEquityTicket(String symbol, double price) {
		// With an empty symbol the event is still sent, but with a null message.
		Message m = null;
		if(!SharedHelpers.isEmpty(symbol)) {
			TicketRequest request = new TicketRequest();
			request.symbol = symbol;
			request.price = price;
			request.lockSymbol = true;
			m = new Message();
			m.request = request;
		}
		sendEvent(ScreenType2.EquityTicket, m);
	}

	@Override
	public void onMenuItemSelected(View view, ScreenType2 type) {
		// Only ordinal 41 is handled; storing the page's symbol in currentSymbol lets a later
		// UiUpdateTask rebuild select this page again.
		if(type.ordinal() == 41) {
			if(getSymbols().size() > currentPage) {
				openEquityTicket(currentSymbol = getSymbol(currentPage), Double.NaN);
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onOrderSent(PanelLayout layout, ScreenType screen, OrderKind kind, String text) {

	}

	@Override
	public void onResponse(OrderEvent2 event) {
		onOrderResponse(event, null);
	}

	@Override
	public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
		// Handles only event type ordinal 1 for symbols still pending. A failed symbol is
		// requested again yet still leaves selectedSymbols; if hasSymbols reports none after the
		// last answer, the invalid-symbol dialog names that last symbol.
		if(event != null && IntEnums.ordinal(event.type) == 1) {
			if(selectedSymbols.contains(event.symbol)) {
				if(!event.success) {
					requestQuote(event.symbol, 2);
				}
				// a symbol answered joins the page list (getSymbols); the pages are rebuilt once every selected one is answered
				else addSymbol(event.symbol, false);
				selectedSymbols.remove(event.symbol);
				if(selectedSymbols.isEmpty()) {
					if(!hasSymbols()) {
						DialogHelper.showInvalidSymbol(event.symbol);
					}
					loadSymbolList();
				}
			}

		}
	}

	@Override
	public void onTimeUpdated(WorkspaceFragment fragment, Date date, boolean flag) {

	}

	@Override
	public void onStatusChanged(WorkspaceFragment fragment, int status, boolean flag) {

	}

	@Override
	public void onInfoConnectionChanged(boolean second) {
		onWorkspaceHidden();
	}

	@Override
	public void onAccountUpdated(WorkspaceFragment fragment, ScreenType2 type, Message message) {
		// Only ordinal 30 is handled; a null message passes the cast and is skipped, while any
		// other non-TicketRequest message makes the cast throw.
		if(type.ordinal() == 30) {
			TicketRequest request = (TicketRequest) message;
			if(request != null) {
				openEquityTicket(currentSymbol = request.getSymbol(), request.price);
			}
		}
	}

	@Override
	public void setPayload(Object item) {
		setSymbol(item, false);
	}

	/**
	 * Non-String items are ignored. A symbol with a known exchange is kept as given in
	 * currentSymbol, then reformatted; a valid code yields one candidate per exchange, PM then
	 * FUTU. Without subscribeNow they replace watchlistItems for the next onWorkspaceShown.
	 */
	public void setSymbol(Object item, boolean subscribeNow) {
		if(!(item instanceof String)) {
			return;
		}
		String symbol = (String) item;
		ArrayList<Exchange2> exchanges = new ArrayList<Exchange2>();
		exchanges.add(Exchange2.PM);
		exchanges.add(Exchange2.FUTU);
		ArrayList<String> symbols = new ArrayList<String>();
		if(AppUtils.getExchange(symbol) != Exchange2.None) {
			currentSymbol = symbol;
			symbol = AppUtils.formatSymbol(symbol, 4);
		}
		if(AppUtils.isValidCode(symbol)) {
			for(Exchange2 exchange : exchanges) {
				symbols.add(AppUtils.normalizeSymbol(symbol, exchange, 4));
			}
		}
		// An invalid code ends here with both lists untouched, though currentSymbol may already
		// have changed.
		if(symbols.size() == 0) {
			return;
		}
		if(subscribeNow) {
			setSelectedSymbols(symbols);
		} else {
			synchronized(watchlistItems) {
				watchlistItems.clear();
				watchlistItems.addAll(symbols);
				clearSymbols();
			}
		}
	}

	public void resubscribe() {
		if(!isViewCreated) {
			return;
		}
		if(selectedSymbols.size() > 0) {
			requestQuotesStock(selectedSymbols, 2);
		}
		onWorkspaceShown();
	}

	@Override
	public void onConnected(WorkspaceFragment fragment, boolean connected) {

	}

	@Override
	public void onReset() {

	}

	@Override
	public void onPause3() {

	}

	/**
	 * The incoming page is told it is shown (PagePagerListener hides the outgoing one) and its
	 * quote is bound to the header; the pager moves later on the UI thread. For -1 nothing is
	 * notified or bound, but the task is still posted.
	 */
	public final void selectPage(int position, boolean smoothScroll) {
		WorkspaceFragment page = getPageAt(position);
		if(page != null) {
			page.onWorkspaceShown();
		}
		if(position != -1 && pageFragments.size() > position && tradeSettings != null) {
			String symbol = getSymbol(position);
			bindQuoteSource(tradeSettings.getQuote(symbol, false));
		}
		AppUtils.runOnUiThread(new PagerUpdateTask(this, position, smoothScroll), AppBaseDelegate.currentActivity);
	}

	public final void loadSymbolList() {
		ArrayList<String> watchlist = new ArrayList<String>();
		synchronized(watchlist) {
			watchlist.addAll(getSymbols());
			// Padding to one empty symbol gives one page, so this path never leaves the pager with
			// a null adapter.
			if(watchlist.size() == 0) {
				watchlist.add("");
			}
		}
		// Task 0 rebuilds the pages from the symbol list.
		AppUtils.runOnUiThread(new UiUpdateTask(this, watchlist, 0), AppBaseDelegate.currentActivity);
	}

	public final void resetQuoteFields() {
		synchronized(detailFields) {
			if(detailFields.size() > 0) {
				detailFields.clear();
			}
			detailFields.add(AppDataKey.Symbol);
			detailFields.add(AppDataKey.LongName);
		}
	}

	public final void refreshQuotes() {
		refreshPending = false;

		// Read once so a concurrent bindQuoteSource cannot swap it mid-loop; without a quote, an
		// empty StockQuote fills the fields.
		StockQuote q = quoteSource;
		if(q == null) {
			q = new StockQuote(null);
		}
		synchronized(detailFields) {
			for(AppDataKey key : detailFields) {
				updateQuoteField(key, q);
			}
		}

		AppUtils.runOnUiThread(
				new ViewUpdateTask(this, 1),
				AppBaseDelegate.currentActivity
		);
	}

	public final void bindQuoteSource(StockQuote quote) {
		// The old registration is removed first; null only unbinds, yet the header is still
		// redrawn.
		if(quoteSource != null) {
			quoteSource.removeKey(this);
			quoteSource = null;
		}
		if(quote != null) {
			quoteSource = quote;
			resetQuoteFields();
			quoteSource.registerAll(this, detailFields);
		}
		refreshQuotes();
	}

	public final void updateQuoteField(AppDataKey key, StockQuote q) {
		if(q == null || key == AppDataKey.None) {
			return;
		}
		// Ordinal 178 fills the symbol label and both exchange labels with the same market name
		// and style; ordinal 182 fills the name label in appSettings.language; other keys change
		// nothing.
		switch(key.ordinal()) {
			case 178:
				String sym = String.valueOf(q.code);
				String sTitle = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, sym);
				setTextLater((TextView) views.drawerView, sTitle);
				Exchange2 ex = AppUtils.getExchange(q.code);
				String sEx = QuoteFormatter.marketNameWithMode(ex, false);
				setViewTextStyleData((TextView) views.searchButton, sEx, StyleType.Exchange, ex);
				setViewTextStyleData((TextView) views.editButton, QuoteFormatter.marketNameWithMode(ex, false), StyleType.Exchange, ex);
				break;
			case 182:
				String sName = q.getDisplayName(appSettings.language);
				setTextLater(views.drawerTitleLabel, sName);
				break;
			default:
				break;
		}
	}

	public final WorkspaceFragment getPageAt(int position) {
		synchronized(pageFragments) {
			return position != -1 && position < pageFragments.size() ? pageFragments.get(position) : null;
		}
	}

	public final ArrayList<AppDataKey> detailFields = new ArrayList<AppDataKey>();
	/**
	 * selectedSymbols awaits order answers; watchlistItems holds setSymbol's candidates for the
	 * next onWorkspaceShown.
	 */
	public final ArrayList<String> selectedSymbols = new ArrayList<String>(), watchlistItems = new ArrayList<String>();
	public final ArrayList<WorkspaceFragment> pageFragments = new ArrayList<WorkspaceFragment>();
	public final ViewRefs views = new ViewRefs();
	public PagerAdapter pagerAdapter;
	public AppBaseDelegate config;
	/**
	 * Shown page index kept by PagePagerListener; -1 means none.
	 */
	public int currentPage = INITIAL_PAGE;
	public StockQuote quoteSource = null;
	public boolean refreshPending = false;
	/**
	 * Symbol whose page a rebuild selects; emptied in onWorkspaceHidden.
	 */
	public String currentSymbol = new String();
}
