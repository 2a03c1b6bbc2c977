/*
 * Shows one client's equity portfolio: a cash and balance panel, a menu strip and a two-page pager
 * with holdings on page 0 and the order book on page 1, all stacked inside a composite control.
 * onCreateView finds the views, onViewCreated moves panels from the root into the composite and
 * wires buttons and the pager, and onResume loads the current client's account and subscribes to
 * settings and cache changes. Cache and settings changes arrive through onDataChanged, which
 * routes them by source type; replies arrive through onResponse, which chains the refresh
 * requests. clientId, selectedCode, pageMode and isRefreshing are shared state that these paths
 * read and change.
 */
package app.portfolio;

import app.ids.AppBaseDelegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCMenuView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import android.support.v4.media.StringUtils;
import android.support.v4.media.session.CompatUtils;

import app.account.CustomerAccount;
import app.account.MarginClientProfile;
import app.account.Order;
import app.account.StockPosition;
import app.account.SubAccount;
import app.cache.key.TripleKey;
import app.config2.DialogHelper;
import app.derivatives.ticket.AmendCancelClick;
import app.display2.TradeActivity;
import app.equity.ui.ViewPagerListener;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;
import app.ids.LayoutRes;
import app.layout.DispatchRunnable;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import fix.FixMessage;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui.IndexedClickListener;
import app.ui.MenuActionListener;
import app.ui3.ObserverRegistry;
import androidx.viewpager.widget.ViewPager;
import app.workspace.WorkspaceFragment;
import ui.LayoutVisibilityListener;
import ui.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Menu strip picks, currency list clicks, composite layout show and hide events, holding row
 * clicks and order row clicks all call back into this fragment through the listener interfaces.
 */
public class PortfolioEquityFragment extends WorkspaceFragment implements MenuActionListener, IndexedClickListener, LayoutVisibilityListener, RowClickListener, OrderClickListener {
	/**
	 * Page 0 is the holdings page; setPageMode accepts only 0 and 1.
	 */
	public static final int DEFAULT_MODE = 0;
	public final EquityViews views = new EquityViews();
	/**
	 * Client whose data is shown. Only loadAccount sets it, and onResponse compares each
	 * BalanceReport's account id against it.
	 */
	public String clientId = null;
	/**
	 * Lets only one request chain run at a time; onRefresh checks it, and setRefreshing(false)
	 * clears it when a chain ends or cannot start.
	 */
	public boolean isRefreshing = false;
	public PositionView holdingsView;
	public OrderBookView ordersView;
	public MarginClientProfile clientData = null;
	/**
	 * Sub-account for clientId and selectedCode. This fragment stays registered on it for the
	 * equityFields keys until setSelectedCode replaces it.
	 */
	public SubAccount equityData = null;
	/**
	 * Account group for clientId, registered for the cashFields keys. Its currencyList feeds both
	 * currency selectors and the index lookup in onIndexedClick.
	 */
	public CustomerAccount portfolioData = null;
	/**
	 * Currency code chosen from portfolioData.currencyList; it stays null until the first
	 * CurrencyList update picks one.
	 */
	public String selectedCode = null;
	public int pageMode = DEFAULT_MODE;
	public QuoteColumn cashFormat = QuoteColumn.FormatCashAmtKMBT;
	public QuoteColumn profitFormat = QuoteColumn.FormatProfitKMBT;
	/**
	 * Keys observed on equityFields; rebuilds and iterations both synchronize on the list itself
	 * so they never overlap.
	 */
	public ArrayList equityFields = new ArrayList<>();
	public ArrayList cashFields = new ArrayList<>();
	public ViewListPagerAdapter pagerAdapter = null;
	public RelativeLayout drawerLayout;
	public UCMenuView menuView;

	/**
	 * Both key lists are filled here, so the refresh methods have keys to iterate before any
	 * account is loaded.
	 */
	public PortfolioEquityFragment() {
		super();
		mainType = ScreenType.PortfolioEquity;
		initEquityFields();
		initCashFields();
	}

	@Override
	public void onPause() {
		// Undoes the registrations made in onResume, so a paused fragment gets no client or cache
		// changes.
		tradeSettings.unregister(this, AppDataKey.CurrClientID);
		tradingCache.removeKey(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// setup data
		loadAccount(tradeSettings.clientId, true);
		tradeSettings.register(this, AppDataKey.CurrClientID);
		tradingCache.register(this, AppDataKey.Orders);
		tradingCache.register(this, AppDataKey.StockHoldings);
		// Applying the current page with refresh true subscribes quotes again for the visible
		// list.
		setPageMode(pageMode, true);
	}

	/**
	 * Switches the screen to a client: it replaces the profile and the account group, points both
	 * list views at the client and starts a refresh. With refresh false a call for the same client
	 * does nothing, which keeps the CurrClientID notice in onDataChanged from reloading
	 * needlessly.
	 */
	public final void loadAccount(final String clientId, final boolean refresh) {
		if (!refresh && AppUtils.equalsSafe(this.clientId, clientId))
			return;
		this.clientId = clientId;
		// client sub-account
		MarginClientProfile clientInfo = tradingCache.getClient(clientId, true);
		if (clientData != null) {
			clientData = null;
		}
		if (clientInfo != null)
			clientData = clientInfo;
		// account info
		CustomerAccount portfolio = tradingCache.getAccountGroup(this.clientId, true);
		// The old account group's registration is removed first, so its changes stop reaching this
		// fragment.
		if (portfolioData != null) {
			portfolioData.removeKey(this);
			portfolioData = null;
		}
		if (portfolio != null) {
			portfolioData = portfolio;
			// The cash key list is rebuilt before registering, so the same two keys are registered
			// each time.
			initCashFields();
			portfolioData.registerAll(this, cashFields);
		}
		// refresh display
		refreshPortfolioValues();
		if (holdingsView != null) {
			holdingsView.setDataContext(this.clientId);
		}
		if (ordersView != null) {
			ordersView.setDataContext(this.clientId);
		}
		// Starts the request chain; onRefresh does nothing if a chain is already running.
		onRefresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// button events
		if (views.menuButton != null) {
			ImageButton button = views.menuButton;
			// The drawer layout built below, which holds the detached drawer panel, is handed to
			// the active controller's slide menu.
			button.setOnClickListener(v -> {
				TradeActivity tradeActivity = appDelegate.activeController;
				if (tradeActivity != null) {
					tradeActivity.showSlideMenu(drawerLayout, true);
				}
			});
		}
		if (views.positionButton != null) {
			Button button = views.positionButton;
			// Tab taps pass refresh false, so tapping the tab already shown does nothing.
			button.setOnClickListener(v -> setPageMode(0, false));
		}
		if (views.orderbookButton != null) {
			Button button = views.orderbookButton;
			button.setOnClickListener(v -> setPageMode(1, false));
		}
		if (views.searchButton != null) {
			ImageButton button = views.searchButton;
			button.setOnClickListener(v -> sendEvent(ScreenType2.EquityTicket, null));
		}

		// detach panels from the root so the composite can host them
		((ViewGroup) super.viewHolder.rootView).removeView(views.bottomPanel);
		((ViewGroup) super.viewHolder.rootView).removeView(views.cashPanel);
		((ViewGroup) super.viewHolder.rootView).removeView(views.pager);
		// The drawer panel is optional in the layout, so it is only detached when it was found.
		if (views.drawerPanel != null) {
			((ViewGroup) super.viewHolder.rootView).removeView(views.drawerPanel);
		}
		// Built once per view; onDestroyView empties it and sets it to null, so a recreated view
		// builds a new one.
		if (drawerLayout == null) {
			drawerLayout = new RelativeLayout(activity);
			// The drawer panel taken off the root is what the side menu shows (menu button).
			if (views.drawerPanel != null) drawerLayout.addView(views.drawerPanel);
		}
		// add composite view panels
		if (views.currencySelect != null) {
			// Both selectors report clicks through onIndexedClick, which maps the index into
			// portfolioData.currencyList.
			views.currencySelect.callback = this;
			views.currencySelect.selectMode = 3;
		}
		if (views.drawerSelect != null) {
			views.drawerSelect.clickable = true;
			views.drawerSelect.selectMode = 2;
			views.drawerSelect.callback = this;
		}
		if (views.composite != null) {
			views.composite.setFragmentManager(getChildFragmentManager());
			views.composite.expandedCount = 2;
			views.composite.scrollListener = this;
		}
		if (views.cashPanel != null) {
			views.cashPanel.setOnClickListener(v -> onRefresh());
			// Children go into the composite in this order: cash panel, menu strip, bottom panel,
			// then pager, with the refresh layout attached between the menu strip and the bottom
			// panel.
			views.composite.addChildView(views.cashPanel, Integer.MAX_VALUE);
		}
		if (menuView == null) {
			menuView = new UCMenuView(activity);
			int height = AppUtils.dpToPx(100);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			menuView.setLayoutParams(lp);
			menuView.ticketMode = Boolean.FALSE;
			menuView.callback = this;
			// Three entries. A pick comes back through onMenuItemSelected, which passes the type
			// to sendEvent.
			ArrayList<ScreenType2> menuItems = new ArrayList<ScreenType2>();
			menuItems.add(ScreenType2.EquityTicket);
			menuItems.add(ScreenType2.EquityTradeHist);
			menuItems.add(ScreenType2.EService);
			menuView.setItems(menuItems, ScreenType2.None);
			views.composite.addChildView(menuView, Integer.MAX_VALUE);
		}
		if (views.refreshLayout != null) {
			views.composite.setRefreshLayout(views.refreshLayout, false);
		}
		if (views.bottomPanel != null) {
			views.composite.addChildView(views.bottomPanel, Integer.MAX_VALUE);
		}

		// init holdings/orders views
		if (holdingsView == null) {
			holdingsView = new PositionView(activity);
			holdingsView.listener = this;
		}
		if (ordersView == null) {
			ordersView = new OrderBookView(activity);
			ordersView.clickListener = this;
		}

		// init pager adapter
		if (pagerAdapter == null) {
			pagerAdapter = new ViewListPagerAdapter(activity);
			pagerAdapter.addView(holdingsView);
			pagerAdapter.addView(ordersView);
		}
		if (views.pager != null) {
			views.pager.setAdapter(pagerAdapter);
			// A limit of count minus one, which is 1 for two pages, keeps both pages alive, so
			// switching tabs does not rebuild a list.
			views.pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
			// The framework does not save the pager's state; pageMode decides the page instead.
			views.pager.setSaveEnabled(false);
			views.pager.addOnPageChangeListener(new ViewPagerListener(this, 1));
			// pageMode outlives the view, so a rebuilt view opens on the page that was last shown.
			views.pager.setCurrentItem(pageMode);
			views.composite.addChildView(views.pager, Integer.MAX_VALUE);
		}
		if (views.pageIndicator != null) {
			views.pageIndicator.setItemCount(2);
			views.pageIndicator.setShowWhenSingle(false);
			views.pageIndicator.setItemDrawable(AppUtils.getThemeResId(ResourceIds.TC_DRAW_INDICATOR_LAYOUT_OVERLAY));
			views.pageIndicator.setItemSelected(pageMode);
		}

		// apply data in cache
		refreshPortfolioValues();
		refreshEquityValues();
		updateLastQueryTime(null);
	}
	
	@Override
	public void onReady() {
		// Reads the title's measured width, which is only meaningful after the view has been
		// measured.
		final int titleW = views.titleView.getMeasuredWidth();
		final int margin = AppUtils.dpToPx(2);
		// adjust cash labels
		if (views.accruedInterestView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) views.accruedInterestView.getLayoutParams();
			// For broker DA the accrued-interest label shrinks to width 0. Otherwise it takes a
			// third of the title width minus the margin, using integer division: a title of 906 px
			// with a 6 px margin gives (906 - 6) / 3 = 300 px.
			lp.width = (tradeSettings.brokerCode == BrokerCode.DA) ? 0 : (titleW - margin)
			        / 3;
			views.accruedInterestView.setLayoutParams(lp);
		}
		// adjust composite
		if (views.composite != null) {
			views.composite.applyChildHeights();
		}

	}

	@Override
	public void onThemeChanged(ThemeColor accountColor) {
		super.onThemeChanged(accountColor);
		setViewText(views.maxBpLabel, AppUtils.getStringRes(StringResIds.LBL_MAX_BUYING_POWER));

		if (views.composite != null) {
			views.composite.refreshBackground();
		}
		// menu
		menuView.onReady();
	}

	/**
	 * The flag changes at once on the calling thread, while the spinner change is posted to the UI
	 * thread. Ending a refresh also posts a DispatchRunnable on the composite.
	 */
	public void setRefreshing(final boolean refreshing) {
		isRefreshing = refreshing;
		AppUtils.runOnUiThread(() -> {
			if (views.refreshLayout != null) {
				views.refreshLayout.setRefreshing(refreshing);
			}
		}, activity);
		if (!refreshing) {
			Runnable finish = new DispatchRunnable(views.composite, 1);
			AppUtils.runOnUiThread(finish, AppBaseDelegate.currentActivity);
		}
	}

	@Override
	public void onDataChanged(final ObserverRegistry source, final AppDataKey signal) {
		super.onDataChanged(source, signal);
		// check data
		if (source instanceof MarginClientProfile) {
			return;
		}
		if (source instanceof SubAccount) {
			updateFromEquity(signal, (SubAccount) source);
		} else if (source instanceof CustomerAccount) {
			updateFromPortfolio(signal, (CustomerAccount) source);
		} else if (source instanceof TradeSettings) {
			TradeSettings settings = (TradeSettings) source;
			switch (signal) {
				case CurrClientID:
					loadAccount(settings.clientId, false);
					break;
				default:
					break;
			}
		} else if (source instanceof TradingCache) {
			updateHoldingsList(signal, (TradingCache) source);
		}
	}

	/**
	 * First request of a refresh chain. It returns false when there is no client or no request
	 * could be built, and the caller then clears the refreshing flag. onResponse checks each
	 * reply's account against clientId.
	 */
	public final boolean tryOpenTicket() {
		if (StringUtils.isNullOrEmpty(clientId)) {
			return false;
		}
		FixMessage request = RequestFactory.buildMilaVan(clientId, appSettings.region);
		if (request != null) {
			requestInfoQuote(request, new LedgerUpdate(clientId));
			return true;
		}
		return false;
	}

	/**
	 * Clearing before adding keeps repeated calls from piling up duplicate keys. A CurrencyList
	 * change is what starts the currency choice in updateFromPortfolio.
	 */
	public final void initCashFields() {
		synchronized (cashFields) {
			if (cashFields.size() > 0) {
				cashFields.clear();
			}
			// cash fields
			cashFields.add(AppDataKey.CurrencyList);
			cashFields.add(AppDataKey.MaxWithdrawableAmt);
		}
	}

	@Override
	public void onMenuItemSelected(View itemView, ScreenType2 type) {
		// handle selection
		sendEvent(type, null);
	}

	/**
	 * AssetValue is not listed, because the cash, available cash and stock value cases in
	 * updateFromEquity each recompute it.
	 */
	public final void initEquityFields() {
		synchronized (equityFields) {
			if (equityFields.size() > 0) {
				equityFields.clear();
			}
			equityFields.add(AppDataKey.ClientID);
			equityFields.add(AppDataKey.Currency);
			// sub-account balance
			equityFields.add(AppDataKey.AccruedInterest);
			equityFields.add(AppDataKey.CashOnHold);
			equityFields.add(AppDataKey.AvailCashBalance);
			equityFields.add(AppDataKey.BuySellConsideration);
			equityFields.add(AppDataKey.AvailStockMarketValue);
			equityFields.add(AppDataKey.PurchasingPower);
			equityFields.add(AppDataKey.TotalPL);
			equityFields.add(AppDataKey.AvailBalance);
		}
	}

	public final void refreshPortfolioValues() {
		// With no registered account group, a new CustomerAccount for clientId is used so the
		// labels still get set.
		final CustomerAccount portfolio = (portfolioData == null) ? new CustomerAccount(clientId) : portfolioData;
		synchronized (cashFields) {
			Iterator it = cashFields.iterator();
			while (it.hasNext()) {
				AppDataKey key = (AppDataKey) it.next();
				updateFromPortfolio(key, portfolio);
			}
		}
	}

	public final void refreshEquityValues() {
		// With no registered sub-account, a new SubAccount for clientId and selectedCode stands
		// in.
		final SubAccount equity = (equityData == null) ? new SubAccount(clientId, selectedCode) : equityData;
		synchronized (equityFields) {
			Iterator it = equityFields.iterator();
			while (it.hasNext()) {
				AppDataKey key = (AppDataKey) it.next();
				updateFromEquity(key, equity);
			}
		}
	}

	@Override
	public void onInfoStatusAlert() {
		// Applies the current page again, which refreshes the quote subscriptions for its list.
		setPageMode(pageMode, true);
	}

	@Override
	public void onRefresh() {
		// Keeps swipes, cash panel taps, layout-shown events and client switches from starting a
		// second chain while one is running.
		if (isRefreshing) {
			return;
		}
		setRefreshing(true);

		if (!tryOpenTicket()) {
			setRefreshing(false);
		}
	}

	@Override
	public void onInfoConnectionChanged(boolean isVisible) {
		clearSymbols();
	}

	public final void updateFromPortfolio(AppDataKey signal, CustomerAccount portfolio) {
		if ((signal == AppDataKey.None) || (portfolio == null)) {
			return;
		}
		switch (signal) {
			case CurrencyList:
				updateCodeMenu();
				// The first listed currency is the default, and the current choice is kept while
				// it is still listed. With [HKD, USD] and USD chosen, USD stays; with CNY chosen
				// it falls back to HKD; an empty list gives null, which setSelectedCode ignores.
				String defCode = (portfolio.currencyList.size() > 0) ? (String) portfolio.currencyList.get(0) : null;
				String code = selectedCode != null ? (portfolio.currencyList.contains(selectedCode) ? selectedCode : defCode) : defCode;
				// Refresh true makes setSelectedCode register the sub-account again even when the
				// code has not changed.
				setSelectedCode(code, true);
				break;
			case PctChg: {
				double pctProfit = portfolio.dayProfitLoss;
				double mktVal = (equityData != null) ? equityData.availStockMarketValue : Double.NaN;
				double ratio = Double.NaN;
				if (!Double.isNaN(pctProfit) && !Double.isNaN(mktVal) && (mktVal > 0) && (mktVal != pctProfit)) {
					// Day profit as a percent of the value before today's move. With market value
					// 1100 and day profit 100 the result is 100 / (1100 - 100) * 100 = 10. A NaN
					// input, a value of zero or less, or a value equal to the profit leaves NaN
					// for the formatter.
					ratio = pctProfit / (mktVal - pctProfit) * 100d;
				}
				setViewText(views.pctProfitView, QuoteFormatter.formatDefault(QuoteColumn.PctChg, ratio));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Maps one key to its label. Cases that change a part of total assets also recompute
	 * AssetValue, and the stock value case also refreshes the percent label that divides by it.
	 */
	public final void updateFromEquity(AppDataKey signal, SubAccount equity) {
		if ((signal == AppDataKey.None) || (equity == null)) {
			return;
		}

		double value = Double.NaN;
		String text = null;
		switch (signal) {
			case ClientID:
				setViewText(views.clientIdView, equity.accountId);
				break;
			case Currency:
				setViewText(views.currencyView, equity.currency);
				break;
			case AccruedInterest:
				value = equity.accruedInterest;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.accruedInterestView, text, StyleType.StyleDownOnly, value);
				break;
			case CashOnHold:
				value = equity.cashOnHold;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.cashOnHoldView, text, StyleType.StyleDownOnly, value);
				break;
			case BuySellConsideration:
				value = equity.cashBalance;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.cashView, text, StyleType.StyleDownOnly, value);
				updateFromEquity(AppDataKey.AssetValue, equity);
				break;
			case AvailBalance:
				value = equity.maxWithdrawBalance;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.maxWithdrawView, text, StyleType.StyleDownOnly, value);
				break;
			case AvailCashBalance:
				value = equity.availCashBalance;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.availCashView, text, StyleType.StyleDownOnly, value);
				updateFromEquity(AppDataKey.AssetValue, equity);
				break;
			case AvailStockMarketValue:
				value = equity.availStockMarketValue;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.stockMktValView, text, StyleType.StyleDownOnly, value);
				updateFromEquity(AppDataKey.AssetValue, equity);
				updateFromPortfolio(AppDataKey.PctChg, portfolioData);
				break;
			case PurchasingPower:
				value = equity.buyingPower;
				text = QuoteFormatter.formatDefault(cashFormat, value);
				setViewTextStyleData(views.maxBpView, text, StyleType.StyleDownOnly, value);
				break;
			case TotalPL:
				value = equity.totalPL;
				text = QuoteFormatter.formatDefault(profitFormat, value);
				setViewTextStyleData(views.netProfitView, text, StyleType.StyleDownOnly, value);
				break;
			case AssetValue: {
				// total asset = stock market value + available cash
				double stockMktVal = !Double.isNaN(equity.availStockMarketValue) ? equity.availStockMarketValue : 0d;
				double cashVal = !Double.isNaN(equity.availCashBalance) ? equity.availCashBalance : 0d;
				double total = stockMktVal + cashVal;
				text = QuoteFormatter.formatDefault(cashFormat, total);
				setViewTextStyleData(views.assetView, text, StyleType.StyleDownOnly, total);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Collects the normalized symbols of the list on the visible page, one entry per symbol, then
	 * updates the quote subscriptions off the UI thread. A signal for the page not shown returns
	 * before anything is changed.
	 */
	public final void updateHoldingsList(AppDataKey signal, TradingCache cache) {
		if ((signal == AppDataKey.None) || (cache == null)) {
			return;
		}
		final ArrayList stocks = new ArrayList<String>();
		switch (signal) {
			case Orders: {
				// Orders are collected only while the order book page is showing; any other page
				// keeps its current subscriptions.
				if (pageMode != 1) {
					return;
				}
				// add order entries
				final ArrayList<String> keys = cache.getOrders();
				if (keys.size() > 0) {
					Iterator it = keys.iterator();
					while (it.hasNext()) {
						Order order = cache.getOrder((String) it.next(), false);
						if (order != null) {
							// The third argument is 3 when hasPlatform() holds and 2 otherwise.
							// The contains check keeps one entry even when several orders share a
							// symbol.
							String code = AppUtils.normalizeSymbol(order.stockCode, order.market, hasPlatform() ? 3 : 2);
							if (!stocks.contains(code)) {
								stocks.add(code);
							}
						}
					}
				}
				break;
			}
			case StockHoldings:
				if (pageMode != 0) {
					return;
				}
				// add holding entries
				final ArrayList<TripleKey> keys = cache.getInstruments(clientId);
				if (keys != null && keys.size() > 0) {
					Iterator it = keys.iterator();
					while (it.hasNext()) {
						TripleKey key = (TripleKey) it.next();
						StockPosition holding = cache.getHolding(key, false);
						if (holding != null) {
							String code = AppUtils.normalizeSymbol(holding.rawCode, holding.market, hasPlatform() ? 3
							        : 2);
							if (!stocks.contains(code)) {
								stocks.add(code);
							}
						}
					}
				}
				break;
			default:
				break;
		}
		// update in background
		AppUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				// The shown rows' quotes are subscribed and those no longer shown are released.
				ArrayList added = filterOutSymbols(stocks);
				// added is computed before replaceSymbols runs, and those symbols are then
				// requested on their own through requestQuotesStock.
				requestQuotes(getMatchingSymbols(stocks), 2);
				replaceSymbols(stocks, true);
				requestQuotesStock(added, 2);
			}
		}, Integer.MIN_VALUE);
	}

	/**
	 * A null or unset time shows "--"; any other time is shown as a date and time without seconds.
	 */
	public final void updateLastQueryTime(Date apiTime) {
		String timeStr = CompatUtils.isUnset(apiTime) ? "--" : QuoteFormatter.formatDate(
		        QuoteColumn.DateWithTimeNoSec, apiTime);
		setViewText(views.lastQueryTimeView, timeStr);
	}

	/**
	 * The item list and index are built on the calling thread and used in the posted lambda. A
	 * null or unlisted selection shows item 0.
	 */
	public final void updateCodeMenu() {
		final ArrayList<String> items = new ArrayList<String>();
		if ((portfolioData != null) && (portfolioData.currencyList.size() > 0)) {
			items.addAll(portfolioData.currencyList);
		}
		final int index = (selectedCode != null && items.contains(selectedCode)) ? items.indexOf(selectedCode) : 0;

		AppUtils.runOnUiThread(() -> {
			if (views.currencySelect != null) {
				views.currencySelect.setSelections(items);
				views.currencySelect.setSelected(index);
			}
			if (views.drawerSelect != null) {
				views.drawerSelect.setSelections(items);
				views.drawerSelect.setSelected(index);
			}
		}, AppBaseDelegate.currentActivity);

	}

	/**
	 * Null or empty codes are ignored, and with refresh false a repeated code does nothing.
	 * Otherwise it swaps the registered sub-account for the client and code, pushes every equity
	 * key and rebuilds the selectors.
	 */
	public final void setSelectedCode(final String code, final boolean refresh) {
		if (StringUtils.isNullOrEmpty(code))
			return;
		if (!refresh && selectedCode != null && selectedCode.equals(code))
			return;
		selectedCode = code;
		final SubAccount equity = tradingCache.getAccount(clientId, code, true);
		// load equity data
		if (equityData != null) {
			equityData.removeKey(this);
			equityData = null;
		}
		if (equity != null) {
			equityData = equity;
			initEquityFields();
			equityData.registerAll(this, equityFields);
		}
		// refresh display
		refreshEquityValues();
		updateFromPortfolio(AppDataKey.BuyingPower, portfolioData);
		updateCodeMenu();

	}

	public final void setPageMode(int tabIndex, boolean refresh) {
		// 0 = holdings, 1 = order book
		if (tabIndex != 0 && tabIndex != 1)
			return;
		if (!refresh && (pageMode == tabIndex))
			return;
		pageMode = tabIndex;
		// maintain content from cache
		AppDataKey signal = (tabIndex == 1) ? AppDataKey.Orders : AppDataKey.StockHoldings;
		AppUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (views.pager != null) {
					views.pager.setCurrentItem(pageMode);
				}
				// The tab buttons and the page indicator follow the page.
				new app.dispatch.UiTask(PortfolioEquityFragment.this, 20).run();
			}
		}, AppBaseDelegate.currentActivity);
		// reset content view
		if (ordersView != null) {
			// Both list views are reset, whichever page is shown.
			ordersView.setSortEnabled(false);
			ordersView.onReady();
		}
		if (holdingsView != null) {
			holdingsView.setHeaderVisible(false);
			holdingsView.onReady();
		}
		updateHoldingsList(signal, tradingCache);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			// Kept so that the views built in onViewCreated have a context.
			activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Clears the selector, menu and composite callbacks and empties the adapter before calling
	 * super. drawerLayout, menuView and pagerAdapter are set to null so onViewCreated builds new
	 * ones, while holdingsView and ordersView are kept and reused.
	 */
	@Override
	public void onDestroyView() {
		// key views
		if (views.currencySelect != null) {
			views.currencySelect.callback = null;
			views.currencySelect.setSelections(null);
			views.currencySelect.setSelected(Integer.MAX_VALUE);
		}
		if (views.drawerSelect != null) {
			views.drawerSelect.callback = null;
			views.drawerSelect.setSelections(null);
			views.drawerSelect.setSelected(Integer.MAX_VALUE);
		}
		// content views
		if (views.composite != null) {
			views.composite.scrollListener = null;
			views.composite.clearAll();
		}
		if (drawerLayout != null) {
			drawerLayout.removeAllViews();
			drawerLayout = null;
		}
		if (menuView != null) {
			menuView.callback = null;
			menuView = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.clearViews();
			pagerAdapter = null;
		}
		if (views.pager != null) {
			views.pager.setAdapter(null);
		}
		super.onDestroyView();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		if (holdingsView != null) {
			holdingsView = null;
		}
		if (ordersView != null) {
			ordersView = null;
		}
	}

	@Override
	public void onLanguageChanged(Language newLang) {
		// Text widths change with the language, so the title width is measured again.
		updateTitleWidth();
	}

	/**
	 * An index past the end of the currency list is ignored, and the slide menu is closed in every
	 * case.
	 */
	@Override
	public void onIndexedClick(View view, int index) {
		// select a currency item
		if (portfolioData != null && index < portfolioData.currencyList.size()) {
			String code = (String) portfolioData.currencyList.get(index);
			setSelectedCode(code, false);
		}

		TradeActivity tradeActivity = appDelegate.activeController;
		if (tradeActivity != null) {
			tradeActivity.showSlideMenu(null, false);
		}

	}

	@Override
	public void onResponse(OrderEvent2 evt) {
		// Drives the refresh chain. A report for another client ends the running chain and starts
		// one for the current client. For this client the request-type ordinal picks the next
		// step: 32 calls tryOpenTicket, 35 records the query time and requests stock holdings, 37
		// ends the chain, and any other ordinal returns without touching the refreshing flag.
		final BalanceReport report = (BalanceReport) evt;
		if (report == null) {
			return;
		}
		if (!AppUtils.equalsSafe(report.accountId, clientId)) {
			// The refresh for the previous client ends here so the current client can be queried.
			if (isRefreshing) {
				setRefreshing(false);
				onRefresh();
			}
			return;
		}
		boolean ok = false;
		// report type ordinals (the trade reply's request type)
		switch (report.requestType.ordinal()) {
			case 32:
				ok = tryOpenTicket();
				break;
			case 35:
				updateLastQueryTime(report.queryTime);
				if (!StringUtils.isNullOrEmpty(clientId)) {
					FixMessage request = RequestFactory.buildStockHolding(clientId, appSettings.region, null, Exchange2.None, null);
					if (request != null) {
						requestInfoQuote(request, new LedgerUpdate(clientId));
						ok = true;
					}
				}
				break;
			case 37:
				break;
			default:
				return;
		}
		if (!ok) {
			setRefreshing(false);
		}
	}

	@Override
	public void onRowClick(View rowView, AppDataKey signal, StockPosition holding) {
		// go to ticket view, populate holding item
		String code = AppUtils.normalizeSymbol(holding.rawCode, holding.market, 2);
		if (!StringUtils.isNullOrEmpty(code)) {
			TicketRequest request = new TicketRequest();
			request.symbol = code;
			request.price = Double.NaN;
			request.autoFill = false;

			Message msg = new Message();
			msg.payload = request;
			sendEvent(ScreenType2.EquityTicket, msg);
		}

	}

	@Override
	public void onOrderClick(View rowView, AppDataKey signal, Order order) {
		// Orders that allow amend or cancel get a menu whose two handlers share one Message
		// carrying the order. Other orders get a notice showing the order reference.
		if (order.allowAmendOrCancel) {
			Message message = new Message();
			message.payload = order;
			DialogHelper
					.showOrderBookMenu(order.orderRef, new MelbeLioClickListener(this, message), new AmendCancelClick(
							this, message, 1));
		} else {
			DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.LBL_NOT_ALLOW_AMEND), order.orderRef, null);
		}
	}

	@Override
	public void onLayoutShown(FrameLayout layout, Boolean state) {
		// Showing the layout starts a refresh; the isRefreshing guard stops a second chain from
		// starting.
		onRefresh();
	}

	@Override
	public void onLayoutHidden(FrameLayout layout, Boolean state) {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// The root is stored in viewHolder so that onViewCreated can detach the panels from it and
		// move them into the composite.
		View viewRoot = inflater.inflate(LayoutRes.portfolio_equity_view_ctrl, container, false);
		super.viewHolder.rootView = (ViewGroup) viewRoot;
		views.titleView = (RelativeLayout) viewRoot.findViewById(ViewIds.viewTitle);
		views.composite = (CompositeCtrl) viewRoot.findViewById(ViewIds.compCtrl);
		views.currencySelect = (UCTextSelectView) viewRoot.findViewById(ViewIds.view_CurrencySel);
		views.lastQueryTimeView = (TextView) viewRoot.findViewById(ViewIds.lblVal_LastQueryTime);
		views.bottomPanel = (RelativeLayout) viewRoot.findViewById(ViewIds.viewBottomPanel);
		views.refreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(ViewIds.dragToRefresh);
		views.cashPanel = (RelativeLayout) viewRoot.findViewById(ViewIds.viewCashPanel);
		views.clientIdView = (TextView) viewRoot.findViewById(ViewIds.lblVal_ClientID);
		views.currencyView = (TextView) viewRoot.findViewById(ViewIds.lblVal_Currency);
		views.assetView = (TextView) viewRoot.findViewById(ViewIds.lblVal_Asset);
		viewRoot.findViewById(ViewIds.lblCap_Asset);
		views.netProfitView = (TextView) viewRoot.findViewById(ViewIds.lblVal_NetProfit);
		views.pctProfitView = (TextView) viewRoot.findViewById(ViewIds.lblVal_PctProfit);
		viewRoot.findViewById(ViewIds.lblCap_Profit);
		views.stockMktValView = (TextView) viewRoot.findViewById(ViewIds.lblVal_StockMktVal);
		viewRoot.findViewById(ViewIds.lblCap_StockMktVal);
		views.maxBpLabel = (TextView) viewRoot.findViewById(ViewIds.lblCap_MaxBP);
		views.maxBpView = (TextView) viewRoot.findViewById(ViewIds.lblVal_MaxBP);
		views.cashView = (TextView) viewRoot.findViewById(ViewIds.lblVal_Cash);
		viewRoot.findViewById(ViewIds.lblCap_Cash);
		views.availCashView = (TextView) viewRoot.findViewById(ViewIds.lblVal_AvailCash);
		viewRoot.findViewById(ViewIds.lblCap_AvailCash);
		views.maxWithdrawView = (TextView) viewRoot.findViewById(ViewIds.lblVal_MaxWithdrawableAmt);
		viewRoot.findViewById(ViewIds.lblCap_MaxWithdrawableAmt);
		views.accruedInterestView = (TextView) viewRoot.findViewById(ViewIds.lblVal_AccruedInterest);
		viewRoot.findViewById(ViewIds.lblCap_AccruedInterest);
		views.cashOnHoldView = (TextView) viewRoot.findViewById(ViewIds.lblVal_CashOnHold);
		viewRoot.findViewById(ViewIds.lblCap_CashOnHold);
		viewRoot.findViewById(ViewIds.viewSep5);
		viewRoot.findViewById(ViewIds.viewSep6);
		viewRoot.findViewById(ViewIds.viewSep7);
		views.menuButton = (CustImageButton) viewRoot.findViewById(ViewIds.btn_Menu);
		views.searchButton = (CustImageButton) viewRoot.findViewById(ViewIds.btn_Search);
		views.positionButton = (Button) viewRoot.findViewById(ViewIds.btnPosition);
		views.orderbookButton = (Button) viewRoot.findViewById(ViewIds.btnOrderbook);
		views.pager = (ViewPager) viewRoot.findViewById(ViewIds.pager);
		views.pageIndicator = (CustPageIndicator) viewRoot.findViewById(ViewIds.indicator_floatPage);
		views.drawerPanel = (RelativeLayout) viewRoot.findViewById(ViewIds.viewDrawer);
		viewRoot.findViewById(ViewIds.lbl_DrawerTitle);
		views.drawerSelect = (UCTextSelectView) viewRoot.findViewById(ViewIds.viewDrawerSelect);
		return viewRoot;
	}
}
