/*
 * Shows a derivatives account screen: a summary panel for one client's sub-account in a chosen
 * currency, a currency selector, a ticket menu, and a three-page pager of positions, order book
 * and trade book. The fragment registers itself as an observer on the trading cache, the trade
 * settings, the client's account group and the selected sub-account, and onDataChanged routes each
 * notice by the sender's type to updateSummaryValue, onCurrencyListUpdate, setClientId or
 * loadItemList. Control runs from client id to account group and currency list, then to the chosen
 * currency, its sub-account and the summary text; the account-group and sub-account steps each
 * unregister the previous object before binding the next. Registration starts in a post from
 * onResume and is undone in onDestroyView. isStockOpts decides between stock options and futures,
 * and that choice drives the menu entries, the list view flags and which saved client id is
 * followed.
 */
package app.portfolio.view;

import app.ids.AppBaseDelegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.CustomerAccount;
import app.account.MarginClientProfile;
import app.account.Order;
import app.account.StockPosition;
import app.account.SubAccount;
import app.cache.key.TripleKey;
import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.LinkOrAmendClickListener;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewUpdateTask;
import app.lang.Language;
import app.layout.ClickDispatcher;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import androidx.viewpager.widget.ViewPager;
import app.portfolio.OrderBookView;
import app.portfolio.OrderClickListener;
import app.portfolio.PositionView;
import app.portfolio.RowClickListener;
import app.message.Message;
import app.message.LedgerUpdate;
import app.message.TicketRequest;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui.ClickHandler;
import app.ui.IndexedClickListener;
import app.ui.MenuActionListener;
import app.ui3.ObserverRegistry;
import app.ui3.UiUpdateTask;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCMenuView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import trademodel.TradeMessage;
import ui.LayoutVisibilityListener;
import ui.ViewListPagerAdapter;

import java.util.ArrayList;

public class PortfolioDerivativesFragment extends WorkspaceFragment implements MenuActionListener, IndexedClickListener, LayoutVisibilityListener, RowClickListener, OrderClickListener {
	/**
	 * Serves both as the first pager tab and as the fallback index in the currency selector when
	 * the current currency is not in the list.
	 */
	public static final int defaultIndex = 0;

	/**
	 * This holder shadows the inherited viewHolder: the root view is kept on
	 * super.viewHolder.rootView, while the child widgets found in onCreateView are kept here.
	 */
	public final PageViews viewHolder = new PageViews(null);
	/**
	 * Keys this fragment registers on the selected sub-account, which refreshSummary replays.
	 * Every read and rewrite synchronizes on the list itself.
	 */
	public final ArrayList<AppDataKey> summaryFields = new ArrayList<AppDataKey>();
	public final ArrayList<AppDataKey> currencyFields = new ArrayList<AppDataKey>();

	/**
	 * Built once in onViewCreated with the three list views in tab order, and dropped in
	 * onDestroyView.
	 */
	public ViewListPagerAdapter pagerAdapter = null;
	public UCMenuView menuView = null;

	public PositionView positionView = null;
	public OrderBookView orderBookView = null;
	public TradeBookView tradeBookView = null;

	// 0 = positions, 1 = order book, 2 = trade book
	public int selectedTab = defaultIndex;
	/**
	 * Set by setClientId from the trading cache; it stays null when the cache has no entry for the
	 * client.
	 */
	public MarginClientProfile clientInfo = null;
	/**
	 * The only sub-account this fragment observes; setCurrency unregisters the old one before it
	 * binds a new one.
	 */
	public SubAccount selectedHolding = null;
	/**
	 * The client's account group, observed for its currencyList, which feeds the selector and the
	 * default currency.
	 */
	public CustomerAccount currencyList = null;
	/**
	 * Currency last accepted by setCurrency; it is kept across client changes when the new group
	 * still lists it.
	 */
	public String selectedCurrency = null;

	/**
	 * Cash-type summary values use cashFormat and total profit uses profitFormat.
	 */
	public QuoteColumn cashFormat = QuoteColumn.FormatCashAmtKMBT, profitFormat = QuoteColumn.FormatProfitKMBT;

	/**
	 * Both key lists are filled here, before any registerAll call can read them.
	 */
	public PortfolioDerivativesFragment() {
		mainType = ScreenType.PortfolioDerivatives;
		initCurrencyFields();
		initSummaryFields();
	}

	/**
	 * Nothing happens when the id is unchanged, unless force is set. A change rebinds the account
	 * group, replays the currency list and points all three list views at the new id.
	 */
	public final void setClientId(String sym, boolean force) {

		if ((force) || (!AppUtils.equalsSafe(pendingSymbol, sym))) {
			pendingSymbol = sym;
			MarginClientProfile mrg = tradingCache.getClient(sym, true);
			// Clearing first and then assigning means a client missing from the cache leaves
			// clientInfo null rather than holding the previous client.
			if (clientInfo != null) {
				clientInfo = null;
			}
			if (mrg != null) {
				clientInfo = mrg;
			}
			CustomerAccount group = tradingCache.getAccountGroup(pendingSymbol, true);
			// The old group must be unregistered before the swap, or its currency notices would
			// keep arriving for a client that is no longer shown.
			if (currencyList != null) {
				currencyList.removeKey(this);
				currencyList = null;
			}
			if (group != null) {
				currencyList = group;
				initCurrencyFields();
				currencyList.registerAll(this, currencyFields);
			}

			// This runs even when the cache returned no group; refreshCurrencies then replays
			// against a fresh CustomerAccount for the id.
			refreshCurrencies();
			if (positionView != null) {
				positionView.setDataContext(pendingSymbol);
			}
			if (orderBookView != null) {
				orderBookView.setDataContext(pendingSymbol);
			}
			if (tradeBookView != null) {
				tradeBookView.setDataContext(pendingSymbol);
			}
		}

	}

	/**
	 * Picks the currency whose sub-account feeds the summary panel. An empty or null-like currency
	 * is ignored, checked through SharedHelpers.isEmpty. An unchanged currency is ignored unless force is set. The
	 * old sub-account is unregistered before the new one is bound, so only one holding drives the
	 * summary.
	 */
	public final void setCurrency(String cur, boolean force) {
		if (android.support.v4.media.SharedHelpers.isEmpty(cur)) {
			return;
		} else if (!force && selectedCurrency != null && selectedCurrency.equals(cur)) {
			return;
		}

		selectedCurrency = cur;
		// When no sub-account exists for the pair, selectedHolding stays null and refreshSummary
		// below draws from a fresh SubAccount instead.
		SubAccount ln = tradingCache.getAccount(pendingSymbol, cur, true);
		if (selectedHolding != null) {
			selectedHolding.removeKey(this);
			selectedHolding = null;
		}
		if (ln != null) {
			selectedHolding = ln;
			initSummaryFields();
			selectedHolding.registerAll(this, summaryFields);
		}

		// The summary is redrawn before the selector is rebuilt, so both reflect the currency just
		// stored.
		refreshSummary();
		updateCurrencySelection();
	}

	/**
	 * Tab values other than 0, 1 and 2 are ignored. With refresh false, reselecting the current
	 * tab does nothing; with refresh true, the views are reset and the list is reloaded anyway.
	 */
	public final void setSelectedTab(int tab, boolean refresh) {
		if ((tab == 0) || (tab == 1) || (tab == 2)) {
			if ((refresh) || (selectedTab != tab)) {
				selectedTab = tab;
				AppDataKey key = AppDataKey.StockHoldings;
				switch (tab) {
				case 1: {
					key = AppDataKey.FuturesOrders;
					break;
				}
				case 2: {
					key = AppDataKey.TradeBooks;
					break;
				}
				default: {
					break;
				}
				}

				// The UI-thread task is posted, and the three list views are readied, before
				// loadItemList builds the symbol set for the chosen key.
				AppUtils.runOnUiThread(new ViewUpdateTask(this, 4), AppBaseDelegate.currentActivity);

				if (tradeBookView != null) {
					tradeBookView.onReady();
				}

				if (orderBookView != null) {
					orderBookView.setSortEnabled(false);
					orderBookView.onReady();
				}

				if (positionView != null) {
					positionView.setHeaderVisible(false);
					positionView.onReady();
				}

				loadItemList(key, tradingCache);
			}
		}
	}

	/**
	 * Copies the group's currencies and posts them with the index of the current currency to a UI
	 * task. For example, with list [HKD, USD] and USD selected, index 1 is sent; with EUR
	 * selected, index 0 is sent.
	 */
	public final void updateCurrencySelection() {
		final ArrayList<String> currencies = new ArrayList<String>();

		if ((currencyList != null) && (currencyList.currencyList.size() > 0)) {
			currencies.addAll(currencyList.currencyList);
		}

		int selectedIndex = defaultIndex;

		if ((selectedCurrency != null) && (currencies.contains(selectedCurrency))) {
			selectedIndex = currencies.indexOf(selectedCurrency);
		}
		AppUtils.runOnUiThread(new UiUpdateTask(this, currencies, selectedIndex, 1), AppBaseDelegate.currentActivity);
	}

	/**
	 * Writes one summary field from the sub-account into its TextView. Keys with no case below are
	 * ignored, and None or a null sub-account changes nothing.
	 */
	public final void updateSummaryValue(AppDataKey key, SubAccount data) {
		if ((key != AppDataKey.None) && (data != null)) {
			TextView target = null;

			// fields are matched by their position in AppDataKey
			switch (key.ordinal()) {
			case 481: {
				target = viewHolder.titleText;
				// The account id is passed to trimTrailing with "(SO)" on stock options screens
				// and "(F)" otherwise.
				setTextLater(target, DataUtils.trimTrailing(data.accountId, isStockOpts() ? "(SO)" : "(F)"));
				break;
			}

			case 733: {
				target = viewHolder.subtitleText;
				setTextLater(target, data.currency);
				break;
			}

			case 726: {
				target = viewHolder.priceText;
				Double cashReserve = data.buyingPower;
				// Money values pass through setViewTextStyleData with the raw number as well as
				// the formatted text, so the style type can colour the field from its sign.
				setViewTextStyleData(target, QuoteFormatter.formatDefault(cashFormat, cashReserve), StyleType.StyleDownOnly, cashReserve);
				break;
			}
			case 547: {
				target = viewHolder.qtyText;
				setViewTextStyleData(target, QuoteFormatter.formatDefault(profitFormat, data.totalPL), StyleType.StyleDownOnly, data.totalPL);
				break;
			}
			case 540: {
				target = viewHolder.timeText;
				// Realized and unrealized P/L get their own style types, while the other values
				// use StyleDownOnly.
				setViewTextStyleData(target, QuoteFormatter.formatDefault(cashFormat, data.realizedPL), StyleType.StyleRealizedPL, data.realizedPL);
				break;
			}
			case 721: {
				target = viewHolder.amountText;
				Double eq = data.equity;
				setViewTextStyleData(target, QuoteFormatter.formatDefault(cashFormat, eq), StyleType.StyleDownOnly, eq);
				break;

			}
			case 832: {
				target = viewHolder.statusText;
				Double cashReserve = data.initialMargin;
				setViewTextStyleData(target, QuoteFormatter.formatDefault(cashFormat, cashReserve), StyleType.StyleDownOnly, cashReserve);
				break;
			}
			case 528: {
				target = viewHolder.valueText;
				setViewTextStyleData(target, QuoteFormatter.formatDefault(cashFormat, data.unrealizedPL), StyleType.StyleUnrealizedPL, data.unrealizedPL);
				break;
			}

			default: {
				break;
			}
			}

		}

	}

	/**
	 * Recomputes which price symbols to add and which to drop against the list given. When
	 * connected, it sends an unsubscribe request for the dropped set and a subscribe request for
	 * the added set, each tagged with a LedgerUpdate for the current client.
	 */
	public final void clearSymbols(ArrayList<String> symbols) {
		// A null list becomes empty, which is how onDestroyView asks for every current symbol to
		// be dropped.
		if (symbols == null) {
			symbols = new ArrayList<String>();
		}
		ArrayList<String> newSymbols = filterOutSymbols(symbols);
		ArrayList<String> oldSymbols = getMatchingSymbols(symbols);
		clearSymbols();
		// When disconnected, the local symbol state is still cleared, but no requests are sent and
		// replaceSymbols is not called.
		if (isConnected() || isFreeConnected()) {
			// unsubscribe symbols no longer shown
			if (oldSymbols.size() != 0) {
				TradeMessage request = android.support.v4.media.SharedHelpers.unsubscribePriceRequest(oldSymbols);
				if (request != null) {
					Message msg = new LedgerUpdate(pendingSymbol);
					msg.addSymbols(oldSymbols, true);
					requestTradeOrder(request, msg);
				}
			}
			// The stored set is replaced between the two requests, after the dropped symbols have
			// been computed and before the new ones are sent.
			replaceSymbols(symbols, true);
			// subscribe newly shown symbols
			if (newSymbols.size() != 0) {
				TradeMessage request = android.support.v4.media.SharedHelpers.subscribePriceRequest(newSymbols, false);
				if (request != null) {
					Message msg = new LedgerUpdate(pendingSymbol);
					msg.addSymbols(newSymbols, true);
					requestTradeOrder(request, msg);
				}
			}
		}
	}

	/**
	 * Gathers the distinct, non-empty instrument codes that the visible tab needs and hands them
	 * to a background ViewUpdateTask. A key or tab that matches neither branch still posts an
	 * empty list.
	 */
	public final void loadItemList(final AppDataKey key, TradingCache data) {
		if ((key != AppDataKey.None) && (data != null)) {
			ArrayList<String> codes = new ArrayList<String>();

			int ordinal = key.ordinal();
			// This branch collects position codes and applies only while tab 0 is selected;
			// notices for it on other tabs yield an empty list.
			if (ordinal == 154) {
				if (selectedTab == 0) {
					ArrayList<TripleKey> holdings = data.getInstruments(pendingSymbol);
					if ((holdings != null) && (holdings.size() > 0)) {
						for (TripleKey holding : holdings) {
							StockPosition position = data.getHolding(holding, false);
							if (position != null) {
								String item = position.rawCode;
								// Codes are deduplicated, so two holdings of the same instrument
								// subscribe once.
								if ((!android.support.v4.media.SharedHelpers.isEmpty(item)) && (!codes.contains(item))) {
									codes.add(item);
								}
							}
						}
					}
				}
			} else if ((ordinal == 828 || ordinal == 829) && (selectedTab == 1)) {
				// The two flags are opposites, chosen by isStockOpts, so exactly one kind of order
				// is requested.
				ArrayList<String> ords = data.getOrders(false == isStockOpts(), isStockOpts());
				if (ords.size() > 0) {
					for (String key2 : ords) {
						Order ord = data.getOrder(key2, false, true, false);
						if (ord != null) {
							String item = ord.stockCode;
							if ((!android.support.v4.media.SharedHelpers.isEmpty(item)) && (!codes.contains(item))) {
								codes.add(item);
							}
						}
					}
				}
			}

			AppUtils.runInBackground(new app.ui3.ViewUpdateTask(this, codes, 1), Integer.MIN_VALUE);

		}

	}

	/**
	 * Rebuilt under its own lock before every registerAll call, so the list holds exactly one key.
	 */
	public final void initCurrencyFields() {
		synchronized (currencyFields) {
			if (currencyFields.size() > 0) {
				currencyFields.clear();
			}
			currencyFields.add(AppDataKey.CurrencyList);
		}
	}

	/**
	 * Clearing before refilling keeps the list at these eight keys however often it is rebuilt.
	 */
	public final void initSummaryFields() {
		synchronized (summaryFields) {
			if (summaryFields.size() > 0) {
				summaryFields.clear();
			}
			summaryFields.add(AppDataKey.PurchasingPower);
			summaryFields.add(AppDataKey.Equity);
			summaryFields.add(AppDataKey.TotalPL);
			summaryFields.add(AppDataKey.RealizedPL);
			summaryFields.add(AppDataKey.UnrealizedPL);
			summaryFields.add(AppDataKey.InitialMargin);
			summaryFields.add(AppDataKey.ClientID);
			summaryFields.add(AppDataKey.Currency);
		}

	}

	/**
	 * Handles a currency-list notice from the account group: it rebuilds the selector, then picks
	 * the currency to show.
	 */
	public final void onCurrencyListUpdate(AppDataKey key, CustomerAccount data) {
		if ((key != AppDataKey.None) && (data != null)) {
			switch (key.ordinal()) {
			case 734: {
				updateCurrencySelection();
				String selected = null;
				// The default is the first listed currency. An empty list leaves it null, and
				// setCurrency then returns at once.
				if (data.currencyList.size() > 0) {
					selected = (String) data.currencyList.get(0);
				}

				// The previous currency wins if the new list still has it. For example, with USD
				// selected and list [HKD, USD], USD is kept; with EUR selected, HKD is picked.
				if ((selectedCurrency != null) && (data.currencyList.contains(selectedCurrency))) {
					selected = selectedCurrency;
				}

				// Force is set because the group may have changed while the code stayed the same,
				// so the sub-account must be rebound.
				setCurrency(selected, true);
				break;
			}
			default: {
				break;
			}
			}

		}
	}

	/**
	 * Replays every currency key as if it had just changed, using a fresh CustomerAccount for the
	 * client when no group is bound.
	 */
	public final void refreshCurrencies() {
		CustomerAccount data = currencyList != null ? currencyList : new CustomerAccount(pendingSymbol);
		synchronized (currencyFields) {
			for (AppDataKey key : currencyFields) {
				onCurrencyListUpdate(key, data);
			}
		}
	}

	/**
	 * Pushes every summary key through updateSummaryValue so the panel is redrawn without waiting
	 * for a change notice.
	 */
	public final void refreshSummary() {
		SubAccount data = (selectedHolding != null) ? selectedHolding : new SubAccount(pendingSymbol, selectedCurrency);
		synchronized (summaryFields) {
			for (AppDataKey key : summaryFields) {
				updateSummaryValue(key, data);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

		// Inflated without attaching; the fragment framework adds the returned root.
		final View rootView = inflater.inflate(LayoutRes.portfolio_derivatives_view_ctrl, container, false);
		super.viewHolder.rootView = (ViewGroup) rootView;

		viewHolder.compositeCtrl = (CompositeCtrl) rootView.findViewById(ViewIds.compCtrl);
		viewHolder.selectView = (UCTextSelectView) rootView.findViewById(ViewIds.view_CurrencySel);

		viewHolder.topLayout = (RelativeLayout) rootView.findViewById(ViewIds.viewTitle);
		viewHolder.leftLayout = (RelativeLayout) rootView.findViewById(ViewIds.viewBottomPanel);
		viewHolder.rightLayout = (RelativeLayout) rootView.findViewById(ViewIds.viewCashPanel);

		viewHolder.titleText = (TextView) rootView.findViewById(ViewIds.lblVal_ClientID);
		viewHolder.subtitleText = (TextView) rootView.findViewById(ViewIds.lblVal_Currency);

		rootView.findViewById(ViewIds.lblCap_PurchasePower);
		rootView.findViewById(ViewIds.lblCap_Profit);
		rootView.findViewById(ViewIds.lblCap_Balance);
		rootView.findViewById(ViewIds.lblCap_Equity);
		rootView.findViewById(ViewIds.lblCap_InitialMargin);
		rootView.findViewById(ViewIds.lblCap_MaintenanceMargin);

		viewHolder.priceText = (TextView) rootView.findViewById(ViewIds.lblVal_PurchasePower);
		viewHolder.qtyText = (TextView) rootView.findViewById(ViewIds.lblVal_NetProfit);
		rootView.findViewById(ViewIds.lblVal_PctProfit);
		viewHolder.timeText = (TextView) rootView.findViewById(ViewIds.lblVal_Balance);
		viewHolder.amountText = (TextView) rootView.findViewById(ViewIds.lblVal_Equity);
		viewHolder.statusText = (TextView) rootView.findViewById(ViewIds.lblVal_InitialMargin);
		viewHolder.valueText = (TextView) rootView.findViewById(ViewIds.lblVal_MaintenanceMargin);

		viewHolder.buttonOne = (Button) rootView.findViewById(ViewIds.btnPosition);
		viewHolder.buttonTwo = (Button) rootView.findViewById(ViewIds.btnOrderbook);
		viewHolder.buttonThree = (Button) rootView.findViewById(ViewIds.btnTradebook);
		viewHolder.nextButton = (CustImageButton) rootView.findViewById(ViewIds.btn_Menu);
		viewHolder.prevButton = (CustImageButton) rootView.findViewById(ViewIds.btn_Search);

		viewHolder.pager = (ViewPager) rootView.findViewById(ViewIds.pager);
		viewHolder.pageIndicator = (CustPageIndicator) rootView.findViewById(ViewIds.indicator_floatPage);

		viewHolder.bottomLayout = (RelativeLayout) rootView.findViewById(ViewIds.viewDrawer);
		rootView.findViewById(ViewIds.lbl_DrawerTitle);

		viewHolder.bottomSelectView = (UCTextSelectView) rootView.findViewById(ViewIds.viewDrawerSelect);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);

		if (viewHolder.nextButton != null) {
			viewHolder.nextButton.setOnClickListener(new OwnerClickListener(this));
		}

		if (viewHolder.buttonOne != null) {
			viewHolder.buttonOne.setOnClickListener(v -> {
				if (viewHolder.pager != null) {
					viewHolder.pager.setCurrentItem(0);
				}
			});
		}

		if (viewHolder.buttonTwo != null) {
			viewHolder.buttonTwo.setOnClickListener(new ClickHandler(this, 13));
		}

		if (viewHolder.buttonThree != null) {
			viewHolder.buttonThree.setOnClickListener(new ClickAction(this, 19));
		}

		if (viewHolder.prevButton != null) {
			viewHolder.prevButton.setOnClickListener(new ClickDispatcher(this, 11));
		}

		if (viewHolder.rightLayout != null) {
			viewHolder.rightLayout.setOnClickListener(new app.ids.ClickDispatcher(this, 17));
		}

		// The panels and the pager are detached from the inflated root here so they can be
		// re-parented into compositeCtrl below.
		if (viewHolder.leftLayout != null) {
			((ViewGroup) super.viewHolder.rootView).removeView(viewHolder.leftLayout);
		}

		if (viewHolder.rightLayout != null) {
			((ViewGroup) super.viewHolder.rootView).removeView(viewHolder.rightLayout);
		}

		if (viewHolder.pager != null) {
			((ViewGroup) super.viewHolder.rootView).removeView(viewHolder.pager);
		}

		if (viewHolder.bottomLayout != null) {
			((ViewGroup) super.viewHolder.rootView).removeView(viewHolder.bottomLayout);
		}


		// The composite control hosts the rearranged children, and this fragment listens to its
		// scrolling.
		if (viewHolder.compositeCtrl != null) {
			viewHolder.compositeCtrl.setFragmentManager(getChildFragmentManager());
			viewHolder.compositeCtrl.expandedCount = 2;
			viewHolder.compositeCtrl.scrollListener = this;
		}

		if (viewHolder.selectView != null) {
			viewHolder.selectView.selectMode = 3;
			viewHolder.selectView.callback = this;
		}

		if (viewHolder.bottomSelectView != null) {
			viewHolder.bottomSelectView.clickable = true;
			viewHolder.bottomSelectView.selectMode = 2;
			viewHolder.bottomSelectView.callback = this;
		}

		// Children are added in the order cash panel, menu, bottom panel, then pager.
		if (viewHolder.rightLayout != null) {
			viewHolder.compositeCtrl.addChildView(viewHolder.rightLayout, Integer.MAX_VALUE);
		}

		// The menu is built only once per fragment, at 100 dp high. It offers the ticket that
		// matches the screen type plus EService.
		if (menuView == null) {
			menuView = new UCMenuView(activity);
			int height = AppUtils.dpToPx(100);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
			menuView.setLayoutParams(params);

			final ArrayList<ScreenType2> menuItems = new ArrayList<ScreenType2>();

			if (isStockOpts()) {
				menuItems.add(ScreenType2.StockOptionsTicket);
			} else {
				menuItems.add(ScreenType2.DerivativesTicket);
			}
			menuItems.add(ScreenType2.EService);

			menuView.setItems(menuItems, ScreenType2.None);
			menuView.ticketMode = Boolean.FALSE;
			menuView.callback = this;
			viewHolder.compositeCtrl.addChildView(menuView, Integer.MAX_VALUE);
		}

		if (viewHolder.leftLayout != null) {
			viewHolder.compositeCtrl.addChildView(viewHolder.leftLayout, Integer.MAX_VALUE);
		}

		if (viewHolder.prevButton != null) {
			// The search button is hidden, though it keeps its space, on stock options screens.
			viewHolder.prevButton.setVisibility(isStockOpts() ? View.INVISIBLE : View.VISIBLE);
		}

		// The list views survive view recreation and are reused; only the adapter and the pager
		// binding are rebuilt after onDestroyView.
		if (positionView == null) {
			positionView = new PositionView(activity, !isStockOpts(), isStockOpts());
			positionView.listener = this;
		}

		if (orderBookView == null) {
			orderBookView = new OrderBookView(activity, !isStockOpts(), isStockOpts());
			orderBookView.clickListener = this;
		}

		if (tradeBookView == null) {
			tradeBookView = new TradeBookView(activity);
			tradeBookView.compactMode = isStockOpts();
		}

		if (pagerAdapter == null) {
			pagerAdapter = new ViewListPagerAdapter(activity);
			pagerAdapter.addView(positionView);
			pagerAdapter.addView(orderBookView);
			pagerAdapter.addView(tradeBookView);
		}

		if (viewHolder.pager != null) {
			viewHolder.pager.setAdapter(pagerAdapter);
			// With three pages the limit is 2, so all pages stay alive while the user swipes.
			viewHolder.pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
			viewHolder.pager.setSaveEnabled(false);

			PageChangeListener listener = new PageChangeListener(this);
			viewHolder.pager.addOnPageChangeListener(listener);
			// Restores the last tab, starting from 0 on first creation.
			viewHolder.pager.setCurrentItem(selectedTab);

			viewHolder.compositeCtrl.addChildView(viewHolder.pager, Integer.MAX_VALUE);

		}

		// The indicator count follows the adapter, and the indicator is hidden when there is a
		// single page.
		if (viewHolder.pageIndicator != null) {
			viewHolder.pageIndicator.setItemCount(pagerAdapter.getCount());
			viewHolder.pageIndicator.setShowWhenSingle(false);

			viewHolder.pageIndicator.setItemDrawable(AppUtils.getThemeResId(ResourceIds.TC_DRAW_INDICATOR_LAYOUT_OVERLAY));
			viewHolder.pageIndicator.setItemSelected(selectedTab);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The summary and currency selector are redrawn from whatever is bound before the client
		// id is re-read.
		refreshCurrencies();
		refreshSummary();

		// postpone
		((ViewGroup) super.viewHolder.rootView).post(() -> {
			// The account follows the last futures or stock-options client, and the lists follow
			// the cache; onDestroyView drops both registrations.
			setClientId(isStockOpts() ? tradeSettings.lastStockOptsClientId : tradeSettings.lastFuturesClientId, true);
			tradeSettings.register(this, isStockOpts() ? AppDataKey.LastStockOptsClientID : AppDataKey.LastFuturesClientID);
			tradingCache.register(this, AppDataKey.StockHoldings);
			tradingCache.register(this, isStockOpts() ? AppDataKey.StockOptionsOrders : AppDataKey.FuturesOrders);
			// Forces the current tab to reload once the registrations above are in place.
			setSelectedTab(selectedTab, true);
		});

	}

	@Override
	public void onReady() {

		// resize button
		int w = viewHolder.topLayout.getMeasuredWidth();

		int gap = AppUtils.dpToPx(2);

		RelativeLayout.LayoutParams pars = (RelativeLayout.LayoutParams) viewHolder.buttonTwo.getLayoutParams();
		// The order-book button takes a third of the title width less the gap; for example, a 360
		// px width with a 4 px gap gives (360 - 4) / 3 = 118 px after integer division.
		pars.width = (w - gap) / 3;
		viewHolder.buttonTwo.setLayoutParams(pars);

		// Child heights are applied after the button resize.
		viewHolder.compositeCtrl.applyChildHeights();

	}

	@Override
	public void onLanguageChanged(Language lang) {
		updateTitleWidth();
	}

	@Override
	public void onThemeChanged(ThemeColor data) {
		super.onThemeChanged(data);

		if (viewHolder.compositeCtrl != null) {
			viewHolder.compositeCtrl.refreshBackground();
		}

		menuView.onReady();

	}

	@Override
	public void onDataChanged(ObserverRegistry objRef, AppDataKey field) {
		// The sender's type picks the handler: sub-account to summary, account group to currency
		// list, trade settings to client id, trading cache to list reload.
		super.onDataChanged(objRef, field);

		if (objRef instanceof SubAccount) {
			SubAccount holding = (SubAccount) objRef;
			updateSummaryValue(field, holding);
		} else if (objRef instanceof CustomerAccount) {
			CustomerAccount ca = (CustomerAccount) objRef;
			onCurrencyListUpdate(field, ca);
		} else if (objRef instanceof TradeSettings) {
			TradeSettings profile = (TradeSettings) objRef;

			// One case follows lastFuturesClientId and the other lastStockOptsClientId, both
			// without force, so an unchanged id is ignored.
			switch (field.ordinal()) {
			case 10: {
				setClientId(profile.lastFuturesClientId, false);
				break;
			}
			case 11: {
				setClientId(profile.lastStockOptsClientId, false);
				break;
			}
			}
		} else if (objRef instanceof TradingCache) {
			TradingCache data = (TradingCache) objRef;
			// The changed key is passed through; loadItemList itself checks it against the
			// selected tab.
			loadItemList(field, data);
		}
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

	@Override
	public void onDestroyView() {
		// Undoes the onResume registrations and the account bindings, then drops all price
		// subscriptions, before callbacks are cleared and super runs.
		tradeSettings.unregister(this, isStockOpts() ? AppDataKey.LastStockOptsClientID : AppDataKey.LastFuturesClientID);
		tradingCache.removeKey(this);
		if (currencyList != null) {
			currencyList.removeKey(this);
			currencyList = null;
		}
		if (selectedHolding != null) {
			selectedHolding.removeKey(this);
			selectedHolding = null;
		}

		// Passing null drops every symbol currently held.
		clearSymbols(null);

		if (viewHolder.selectView != null) {
			viewHolder.selectView.callback = null;
			viewHolder.selectView.setSelections(null);
			viewHolder.selectView.setSelected(Integer.MAX_VALUE);
		}

		if (viewHolder.bottomSelectView != null) {
			viewHolder.bottomSelectView.callback = null;
			viewHolder.bottomSelectView.setSelections(null);
			viewHolder.bottomSelectView.setSelected(Integer.MAX_VALUE);
		}

		// remove all views
		if (viewHolder.compositeCtrl != null) {
			// The scroll listener is cleared before clearAll, so removing children cannot call
			// back into this fragment.
			viewHolder.compositeCtrl.scrollListener = null;
			viewHolder.compositeCtrl.clearAll();
		}

		if (menuView != null) {
			menuView.callback = null;
			menuView = null;
		}

		if (pagerAdapter != null) {
			pagerAdapter = null;
		}

		if (viewHolder.pager != null) {
			viewHolder.pager.setAdapter(null);
		}

		// The inherited view teardown runs last, after the widgets still referenced from
		// super.viewHolder.rootView are finished with.
		super.onDestroyView();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();

		// Clears the list views' back-references to this fragment.
		if (positionView != null) {
			positionView.listener = null;
			positionView = null;
		}

		if (orderBookView != null) {
			orderBookView.clickListener = null;
			orderBookView = null;
		}

		if (tradeBookView != null) {
			tradeBookView = null;
		}
	}

	@Override
	public void onIndexedClick(View view, int index) {

		if (currencyList != null) {
			// The index is checked against the list size; out-of-range clicks are ignored, and
			// setCurrency ignores an unchanged currency.
			if (index < currencyList.currencyList.size()) {
				setCurrency((String) currencyList.currencyList.get(index), false);
			}
		}
		// The slide menu is closed on every indexed click, whether or not a currency changed.
		TradeActivity tradeActivity = appDelegate.activeController;
		if (tradeActivity != null) {
			tradeActivity.showSlideMenu(null, false);
		}
	}

	@Override
	public void onMenuItemSelected(View view, ScreenType2 submenu) {
		// Menu picks are forwarded as events with no payload.
		sendEvent(submenu, null);

	}

	@Override
	public void onFfStatusAlert() {

		// Forces a reload of the current tab.
		setSelectedTab(selectedTab, true);
	}

	@Override
	public void onFfConnectionChanged(boolean pressed) {
		// Calls the inherited no-argument clearSymbols, not the list form above, so no subscribe
		// or unsubscribe request is built here.
		clearSymbols();
	}

	@Override
	public void onRowClick(View sourceView, AppDataKey viewType, StockPosition data) {
		// Rows with an empty code open nothing. Otherwise a new-order ticket of the matching type
		// is sent.
		String code = data.rawCode;
		if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {

			TicketRequest tr = new TicketRequest();
			tr.symbol = code;
			// NaN leaves the ticket price unset, and amendMode false marks a new order.
			tr.price = Double.NaN;
			tr.amendMode = false;
			Message msg = new Message();
			msg.payload = tr;
			sendEvent(isStockOpts() ? ScreenType2.StockOptionsTicket : ScreenType2.DerivativesTicket, msg);
		}
	}

	@Override
	public void onOrderClick(View sourceView, AppDataKey orderEntry, Order order) {
		// Only orders flagged for amend or cancel get the action menu; both listeners share the
		// same message that wraps the order.
		if (order.allowAmendOrCancel) {
			final Message msg = new Message();
			msg.payload = order;

			final LinkOrAmendClickListener listener = new LinkOrAmendClickListener(this, msg, 1);
			final ActionClickListener actions = new ActionClickListener(this, msg, 0);
			DialogHelper.showOrderBookMenu(order.orderRef, listener, actions);
		} else {
			// Other orders show a dialog with the not-allowed label and the order key.
			DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.LBL_NOT_ALLOW_AMEND), order.key, null);
		}
	}

	@Override
	public void onLayoutShown(FrameLayout container, Boolean success) {
	}

	@Override
	public void onLayoutHidden(FrameLayout container, Boolean success) {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The activity is stored only when the context is an Activity; otherwise the field is left
		// as it was.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final boolean isStockOpts() {
		// subType decides the screen mode, and it must be set before any caller here runs, since a
		// null subType would throw.
		return subType.equals(OrderKind.StockOpts);
	}
}
