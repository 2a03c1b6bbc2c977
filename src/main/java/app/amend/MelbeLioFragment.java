/*
 * Shows live quote data for one cached order (bid and ask prices, the two order queues, a trade
 * log and two stock data views) and hosts a child ticket fragment that sends the order's amend
 * request. setPayload takes an Order, looks it up in the trading cache and copies its side, price
 * and quantity. markPaused then binds a cached quote or requests one, and onOrderResponse binds
 * the reply and may request instrument info. onResponse routes replies by request type, including
 * the one-time password exchange driven through listener2 and onCredentials, whose success ends in
 * submitAmend. stockInfo, exchangeInfo and symbolList2 are observer registrations: setQuote drops
 * the old quote and board before registering the new ones, and onDataChanged routes their updates
 * to updateField, updateStockData and updateFooter.
 */
package app.amend;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.customctrl.CustTextView;
import com.taltelin.mobilecore.uicomponent.LoadingView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;
import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.ObserverRegistry;
import app.ui3.SplitColorDrawable;

import java.util.ArrayList;
import java.util.Date;


import app.orderqueue.rows.OrderQueueCallback;
import app.orderqueue.rows.TradeLogAdapter;
import app.orderqueue.rows.Market;

import app.workspace.WorkspaceFragment;
import app.table.ui.BaseTableAdapter;

import app.table.ui.TableCallback;

import app.model4.AppDataKey;
import app.model4.PanelLayout;
import app.model4.Exchange;
import app.model4.Exchange2;
import app.model4.OrderSide;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;

import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model2.Quote;

import app.message.LedgerUpdate;
import app.message.TicketRequest;

import fix.FixMessage;
import fix.RequestType;

import trademodel.TradeMessage;
import trademodel.MessageType;

import app.account.CustomerAccount;
import app.account.Order;
import app.account.StockPosition;

import app.event.OrderEvent2;

import app.market.Board;

import app.lang.Language;

import app.config2.DialogHelper;

import app.changepassword.OneTimePasswordFragment;
import app.changepassword.OnCredentialsListener;


import app.order.list.VisibilityRunnable;

import app.view.VisibilityTask;

import app.quote2.UiUpdateTask;




import app.quote4.QuoteDataListener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

/**
 * Receives swipe refreshes, order queue row taps, trade log table callbacks, data view price taps
 * and credential callbacks from the password fragment; all of them feed the ticket held in
 * presenter or the fields below.
 */
public class MelbeLioFragment extends WorkspaceFragment implements OnRefreshListener,
        OrderQueueCallback, TableCallback, QuoteDataListener, OnCredentialsListener {

	public static final int NONE = 0;

	/**
	 * Widgets found in onCreateView; which ones exist depends on the inflated layout, so every use
	 * checks for null.
	 */
	public final QuoteViews views = new QuoteViews();

	/**
	 * Points to the same QuoteViews instance as views, so a widget stored through one is seen
	 * through the other.
	 */
	public final QuoteViews viewHolder2 = views;
	
	/**
	 * Keys that setQuote registers on the bound quote and that refreshAllFields replays through
	 * updateField; filled once in the constructor.
	 */
	public final ArrayList<AppDataKey> quoteColumns = new ArrayList<>();
	
	/**
	 * Child ticket fragment: created in onAttach, placed into frame_trade by onViewCreated and
	 * cleared in onDestroy, so every call on it checks for null.
	 */
	public MelbeLioFragment2 presenter = null;
	
	/**
	 * Cached order found by setPayload; it stays null until a lookup succeeds, and the futures
	 * branch of submitAmend reads it without a check.
	 */
	public Order order = null;

	/**
	 * Ticket price: setPayload copies it from the order and the panel taps overwrite it;
	 * submitAmend rejects NaN and negative values.
	 */
	public double price = 0.0;
	
	/**
	 * Ticket quantity, copied from the order; submitAmend only sends it when it is above zero.
	 */
	public long quantity = 0L;
	
	/**
	 * Side of the ticket; any order side other than Sell counts as buy, and updateBuySell draws
	 * the label from it.
	 */
	public boolean isBuy = true;

	public String defaultCode = "04";
	
	/**
	 * Last handle given to onCredentials, which may be null, empty or a value; submitAmend sends
	 * it as the account argument when the primary account is ready and the market is not HK.
	 */
	public String priceInput = "";

	/**
	 * Password fragment used for the amend flow; the replies in onResponse call retry on it, and a
	 * successful reply detaches it before submitting.
	 */
	public OneTimePasswordFragment listener2 = null;

	/**
	 * Board of the bound quote's exchange, registered for MktStatus updates; setQuote drops it
	 * together with the old quote.
	 */
	public Board exchangeInfo = null;
	
	/**
	 * Quote currently bound; this fragment is registered on it for every key in quoteColumns until
	 * setQuote replaces it.
	 */
	public StockQuote stockInfo = null;

	/**
	 * Default profile list: markPaused and onResume register on it, and onPause and onLeaveHandled
	 * release it; it drives the add button state in updateFooter.
	 */
	public Watchlist symbolList2 = null;

	/**
	 * Order key taken from the payload; submitAmend sends it as the symbol of the amend.
	 */
	public String currentSymbol = "";

	/**
	 * Holds the order's orderRef, which submitAmend passes on as the request's orderRef.
	 */
	public String lotSize = "";

	/**
	 * Set from the bound quote's isWarrantRec; it selects data view mode 7 in setQuote and 10 log
	 * rows in resetLogTable.
	 */
	public boolean hasMarketStatus = false;

	/**
	 * Set in setPayload from the order's exchange and widened in setQuote by AppUtils.isTracked;
	 * submitAmend, the ticket quantity and the view modes branch on it.
	 */
	public boolean isFutures = false;

	/** Index (0..3) of the mode tab ButtonStateRunnable mode 0 highlights; 4 highlights none. */
	public int inputMode = 4;
	
	/**
	 * isVnMarket is read here during construction, so the extra VN keys are only added when the
	 * base class has set it by then.
	 */
	public MelbeLioFragment() {
		mainType = ScreenType.MelbeLio;
		
		quoteColumns.clear();
		quoteColumns.add(AppDataKey.Symbol);
		quoteColumns.add(AppDataKey.LongName);
		quoteColumns.add(AppDataKey.BidPrice);
		quoteColumns.add(AppDataKey.AskPrice);
		// (the ticket's row shows the nominal too)
		quoteColumns.add(AppDataKey.Nominal);
		
		// These keys only reach updateField through refreshAllFields in the VN market; elsewhere
		// they arrive only as observer updates.
		if (isVnMarket) {
			quoteColumns.add(AppDataKey.Exchange);
			quoteColumns.add(AppDataKey.IndexType);
			quoteColumns.add(AppDataKey.ATFlagBid);
			quoteColumns.add(AppDataKey.ATFlagAsk);
			quoteColumns.add(AppDataKey.PrevClose);
			quoteColumns.add(AppDataKey.BidRatio);
		}
	}

	// Takes the price of the opposite side of the tapped panel, even when it is not available.
	public static void applyCounterPrice(MelbeLioFragment fragment, View view) {
		if (view == null) {
			return;
		}

		String tag = (String) view.getTag();
		if (SharedHelpers.isEmpty(tag)) {
			return;
		}

		// A tag starting with "B" marks the bid side panel, whose tap takes the ask price. For
		// example, with a bid of 10.2 and an ask of 10.3, a tap on the "B" panel sets the price to
		// 10.3.
		boolean isBid = tag.startsWith("B");
		StockQuote quote = fragment.stockInfo;
		double quotePrice;
		if (quote == null) {
			quotePrice = Double.NaN;
		} else if (isBid) {
			quotePrice = quote.askPrice;
		} else {
			quotePrice = quote.bidPrice;
		}

		// The price is stored and sent to the ticket even when it is NaN; the side in isBuy is not
		// changed by the tap.
		fragment.price = quotePrice;

		if (fragment.presenter != null) {
			fragment.presenter.setPrice(fragment.isBuy, quotePrice);
		}

		// Only the buy or sell label is redrawn here; the price fields belong to the ticket.
		fragment.updateBuySell();
	}

	// Takes the price of the tapped panel's own side, only when it is a valid positive price.
	public static void applyBestPrice(MelbeLioFragment fragment, View view) {
		if (view == null) {
			return;
		}

		String tag = (String) view.getTag();
		if (SharedHelpers.isEmpty(tag)) {
			return;
		}

		// Here the tag's own side is used: "B0" takes the bid and "S0" takes the ask.
		boolean isBid = tag.startsWith("B");
		StockQuote quote = fragment.stockInfo;
		double quotePrice;
		if (quote == null) {
			quotePrice = Double.NaN;
		} else if (isBid) {
			quotePrice = quote.bidPrice;
		} else {
			quotePrice = quote.askPrice;
		}

		// A NaN, zero or negative price leaves both this.price and the ticket unchanged; for
		// example, an ask of 0.0 makes a tap on "S0" do nothing.
		if (!Double.isNaN(quotePrice) && quotePrice > 0.0) {
			fragment.price = quotePrice;
			fragment.updateBuySell();

			if (fragment.presenter != null) {
				fragment.presenter.setPrice(fragment.isBuy, fragment.price);
			}
		}
	}

	/**
	 * Only Order payloads are taken, and any other object is ignored. The futures flag and the
	 * symbol are updated before the cache lookup, so a miss still leaves them changed.
	 */
	@Override
	public void setPayload(Object data) {
		if (!(data instanceof Order)) {
			return;
		}

		Order order = (Order) data;
		String symbol = order.key;
		String exchange = order.exchange;

		currentSymbol = symbol;
		isFutures = false;

		if (!SharedHelpers.isEmpty(exchange)) {
			// Exact, case-sensitive match; an empty exchange leaves isFutures false.
			isFutures = exchange.equals("FUTURES");
		}

		// With an empty key the method returns before the lookup, so the previous order, price and
		// quantity stay in place.
		if (SharedHelpers.isEmpty(currentSymbol)) {
			return;
		}

		// The lookup is by the order key, with isFutures passed through; a null result stops the
		// copy below.
		this.order = tradingCache.getOrder(currentSymbol, false, isFutures, false);
		
		if (this.order == null) {
			return;
		}

		// defaultListName is the symbol that markPaused will later bind or request; for HK it is
		// normalized with the order's market in mode 2.
		if (isHkMarket) {
			defaultListName = AppUtils.normalizeSymbol(this.order.stockCode, this.order.market, 2);
		} else {
			defaultListName = this.order.stockCode;
		}

		// pendingSymbol takes the order's client id, not its symbol; onResponse filters events by
		// it and each request below is keyed by it.
		pendingSymbol = this.order.clientId;

		// The ticket learns the client id as soon as the order is known.
		if (presenter != null) {
			presenter.setExchangeCode(pendingSymbol);
		}

		lotSize = this.order.orderRef;

		// Side, price and quantity are copied last; onResume later pushes them to the ticket
		// through applyTicket.
		isBuy = this.order.bsType != OrderSide.Sell;
		price = this.order.price;
		quantity = this.order.qty;
	}

	/**
	 * Drops null events and events for any client id other than pendingSymbol, then dispatches on
	 * the effective request type.
	 */
	@Override
	public void onResponse(OrderEvent2 data) {
		OrderEvent2 event2 = data;
		if (event2 == null) {
			return;
		}

		if (SharedHelpers.isEmpty(event2.symbol) || !event2.symbol.equals(pendingSymbol)) {
			return;
		}

		// An MelbeLio message type always takes the MelbeLio branch, whatever requestType the
		// event carries.
		RequestType requestType = event2.messageType == MessageType.MelbeLio ? RequestType.MelbeLio
				: event2.requestType;
		
		// cases are ordinals of the request type
		switch (requestType.ordinal()) {
		// A failure shows the detail dialog; success or failure, the password fragment is told to
		// retry.
		case 20:
			if (!event2.success) {
				DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_AMEND_ORDER), event2.errorCode, event2.errorMessage, true);
			}
			if (listener2 != null) {
				listener2.retry();
			}
			break;
		// This branch does nothing beyond hiding the overlay when no password fragment is
		// attached. On success it ends the refresh, detaches the fragment by clearing its
		// callback2 and listener2, and only then calls submitAmend, so a second success reply
		// finds listener2 null and cannot submit again.
		case 21:
			setOverlayState(false);

			if (listener2 != null) {
				listener2.retry();
				if (event2.success) {
					requestRefresh(false);
					isStarted = false;
					postRefresh();

					OneTimePasswordFragment listener = listener2;
					if (listener != null) {
						listener.callback2 = null;
						listener2 = null;
					}

					submitAmend();
					break;
				}
				DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_AMEND_ORDER), event2.errorCode, event2.errorMessage, true);
			}
			break;
		
		// Only ends the refresh state.
		case 4:
			requestRefresh(false);
			break;
		// On success the ticket stops loading, and a holding request for the bound stock is sent
		// keyed by pendingSymbol and tagged with pendingListName.
		case 23:
			setOverlayState(false);
			
			if (event2.success) {
				// The ticket is read into a local first, so the posted lambda uses the instance
				// present at this moment.
				WorkspaceFragment ticket = presenter;
				if (ticket != null) {
					AppUtils.runOnUiThread(() -> ((MelbeLioFragment2) ticket).setLoading(false), ticket.activity);
				}
				if (!SharedHelpers.isEmpty(pendingSymbol) && stockInfo != null && !SharedHelpers.isEmpty(stockInfo.code)) {
					String orderSymbol = AppUtils.formatSymbol(stockInfo.code, 2);
					Exchange2 exchange = AppUtils.getExchange(stockInfo.code);
					FixMessage fixRequest = RequestFactory.buildStockHolding(pendingSymbol, appSettings.region, orderSymbol, exchange, null);
					if (fixRequest != null) {
						LedgerUpdate account = new LedgerUpdate(pendingSymbol);
						account.symbol = pendingListName;
						requestInfoQuote(fixRequest, account);
					}
				}
			}
			break;
		// Both of these request types go to the ticket as they are.
		case 36:
			if (presenter != null) {
				presenter.onOrderEvent(event2);
			}
			break;
		case 38:
			if (presenter != null) {
				presenter.onOrderEvent(event2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOrderResponse(OrderEvent2 data, StockQuote reply) {
		// a reply comes on the info stream's thread: it is handled on the UI thread, in turn with the
		// ticket's close (onLeaveHandled nulled stockInfo between prefillFromOrder and its read below,
		// and the throw ended the stream's thread)
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			AppUtils.runOnUiThread(() -> onOrderResponse(data, reply), activity);
			return;
		}
		if (data == null) {
			return;
		}

		// Only events whose type has ordinal 1 are handled here.
		if (IntEnums.ordinal(data.type) != 1) {
			return;
		}

		if (!AppUtils.isSameStock(data.symbol, defaultListName)) {
			return;
		}

		// Read before setQuote and updateOrderCode replace pendingListName, so it compares the
		// requested symbol with the code bound before this reply.
		boolean changed = AppUtils.isSameStock(pendingListName, defaultListName);
		
		if (data.success) {
			// Binds the reply with a full redraw, then makes pendingListName follow the new code
			// and stamps the time with server time, because null is passed.
			setQuote(reply, true);

			updateOrderCode();

			setLastUpdateDate(null);

			// Futures take the holding and the account group of the order's client from the cache
			// and push them to the ticket.
			if (isFutures) {
				if (order != null) {
					StockPosition position = tradingCache.getHolding(order.clientId, order.stockCode, order.exchange, false);
					CustomerAccount account = tradingCache.getAccountGroup(order.clientId, true);
					if (presenter != null) {
						presenter.setSellableInfo(position);
						presenter.setBuyPowerInfo(account);
					}
				}
			} else {
				// Instrument info is requested when there is no platform, or when the reply is for
				// a symbol other than the one bound before.
				if (!hasPlatform() || !changed) {
					// When the reply is null, stockInfo is null and prefillFromOrder returns
					// false, so the short circuit keeps expiryDate from being read.
					if (prefillFromOrder() && DateUtils.isUnset(stockInfo.expiryDate)) {
						setOverlayState(true);
					}
				}
			}
		}

		// Cleared on failure too, so each request accepts at most one reply.
		defaultListName = null;
		requestRefresh(false);
	}

	/**
	 * Callers pass true before a request goes out and false once a reply arrives or nothing was
	 * sent; the clear flag is only true on a platform with complete set.
	 */
	public final void requestRefresh(boolean complete) {
		boolean shouldClear = hasPlatform() && complete;

		AppUtils.runOnUiThread(new VisibilityRunnable(this, shouldClear, complete, 1), activity);
	}

	/**
	 * Needs a client id and a bound quote. It returns true only when the instrument info request
	 * was built and sent; the request carries the exchange and pendingListName for the reply.
	 */
	public final boolean prefillFromOrder() {
		if (SharedHelpers.isEmpty(pendingSymbol) || stockInfo == null) {
			return false;
		}

		String symbol = AppUtils.formatSymbol(stockInfo.code, 2);
		Exchange2 exchange = AppUtils.getExchange(stockInfo.code);
		FixMessage fixRequest = RequestFactory.buildInstrumentInfo(symbol, exchange, appSettings.region);
		if (fixRequest != null) {
			LedgerUpdate account = new LedgerUpdate(pendingSymbol);
			account.symbol = pendingListName;
			account.exchange = exchange;
			requestInfoQuote(fixRequest, account);
			return true;
		}
		return false;
	}

	/**
	 * Sends the password query for the order's client id, or for futures the first client group in
	 * tradeSettings. It returns false when it sends nothing, and onCredentials then asks the
	 * password fragment to retry.
	 */
	public final boolean requestSymbolInfo() {
		if (!isFutures && SharedHelpers.isEmpty(pendingSymbol)) {
			return false;
		}

		// When tradeSettings is null for futures, the guard is skipped and the next line throws.
		if (isFutures && tradeSettings != null && tradeSettings.clientGroups.size() <= 0) {
			return false;
		}

		String orderSymbol = isFutures ? (String) tradeSettings.clientGroups.get(0) : pendingSymbol;
		FixMessage fixRequest = RequestFactory.buildOtpQuery(orderSymbol, 1, 2);
		boolean success = false;
		if (fixRequest != null) {
			requestInfoQuote(fixRequest, new LedgerUpdate(pendingSymbol));
			success = true;
		}
		return success;
	}

	/**
	 * Keeps pendingListName equal to the bound code, or null when nothing is bound; markPaused and
	 * reloadOrder compare against it.
	 */
	public final void updateOrderCode() {
		pendingListName = stockInfo != null ? stockInfo.code : null;
	}

	/**
	 * With no bound quote, every field is drawn from a new StockQuote with an empty code.
	 * Animation is off during the pass, so the bid and ask labels do not flicker as on a live
	 * tick.
	 */
	public final void refreshAllFields() {
		StockQuote data = stockInfo;
		if (data == null) {
			data = new StockQuote("");
		}
		animateEnabled = false;
		for (AppDataKey columnID : quoteColumns) {
			updateField(columnID, data);
		}
		animateEnabled = true;
	}

	/**
	 * Both steps are posted to the UI thread. An unset lastUpdateDate shows " - ", any other value
	 * is shown as hours and minutes.
	 */
	public final void refreshTime() {
		boolean visible = hasPlatform();
		AppUtils.runOnUiThread(new VisibilityTask(this, visible, 1), activity);

		String updateTime = DateUtils.isUnset(lastUpdateDate) ? " - "
				: QuoteFormatter.formatDate(QuoteColumn.HrMin, lastUpdateDate);

		AppUtils.runOnUiThread(new UiUpdateTask(this, updateTime, 4), activity);
	}

	/**
	 * The bound code is normalized in mode 4 (null when nothing is bound). The posted task gets
	 * whether that symbol can be selected and whether it is already in the list.
	 */
	public final void updateFooter() {
		String selectedSymbol = null;
		if (stockInfo != null) {
			selectedSymbol = AppUtils.normalizeSymbol(stockInfo.code, Exchange2.None, 4);
		}

		boolean has = symbolList2 != null && symbolList2.containsSymbol(selectedSymbol, false);
		boolean enabled = AppUtils.isSelectableSymbol(selectedSymbol);

		AppUtils.runOnUiThread(new ButtonVisibilityTask(this, enabled, has), activity);
	}

	@Override
	public void onItemSelected(View view, AppDataKey column, int row, SortOrder currentOrder) {
	}

	@Override
	public void onItemAction(View view, int x, int y, AppDataKey columnID, int rowId) {
	}

	/**
	 * A tap on the buy queue reads the bid levels, a tap on any other queue the ask levels.
	 * Negative or out-of-range rows are ignored. The level's adjustedPrice only goes to the
	 * ticket, and this.price is left unchanged.
	 */
	@Override
	public void onQueueItemChanged(UCOrderQueueView table, int row) {
		boolean isBid;

		if (row < 0) {
			return;
		}

		isBid = table == views.buyOrderQueue;

		ArrayList data = isBid ? stockInfo.bidLevels : stockInfo.askLevels;
		if (row >= data.size()) {
			return;
		}

		Quote rowData = (Quote) data.get(row);
		double quotePrice = rowData.adjustedPrice;

		if (presenter != null) {
			presenter.setPrice(isBuy, quotePrice);
		}

		updateBuySell();
	}

	@Override
	public void onItemSwipe(View view, int deltaX, int deltaY) {
	}

	/**
	 * Swaps the bound quote. The old quote and its board are unregistered and requestQuote is
	 * called for the old code with 2, then the new quote and its board are registered. With
	 * refresh false, only the symbol and name fields are redrawn.
	 */
	public final void setQuote(StockQuote data, boolean refresh) {

		animateEnabled = false;
		
		// The board is only released here, together with a previous quote; when no quote was
		// bound, the board is simply replaced below.
		if (stockInfo != null) {
			stockInfo.removeKey(this);

			requestQuote(stockInfo.code, 2);

			stockInfo = null;
			
			if (exchangeInfo != null) {
				exchangeInfo.removeKey(this);
				exchangeInfo = null;
			}
		}

		if (data != null) {
			stockInfo = data;

			// The board is looked up before updateStockData so the data views get the new board
			// and quote together.
			exchangeInfo = tradeSettings.getExchangeByCode(data.exchange);

			updateStockData();

			stockInfo.registerAll(this, quoteColumns);

			if (exchangeInfo != null) {
				exchangeInfo.register(this, AppDataKey.MktStatus);
			}

			// The board, the warrant flag and the futures flag all come from the new quote (a futures
			// link's order, setPayload's FUTURES, stays one). If data is null they keep their old values.
			hasMarketStatus = stockInfo.isWarrantRec();
			// The flag is only ever widened here: a futures order stays futures even when
			// isTracked is false for the new code.
			isFutures = isFutures || AppUtils.isTracked(stockInfo.code);
		}

		// A full refresh also reloads both order queues from the new quote; with a null quote this
		// clears them.
		if (refresh) {
			updateOrderQueue(stockInfo);
			refreshAllFields();
		} else {
			updateField(AppDataKey.Symbol, stockInfo);
			updateField(AppDataKey.LongName, stockInfo);
		}

		AppUtils.runOnUiThread(() -> {
			// The ticket takes the newly bound quote.
			if (presenter != null) {
				presenter.setQuoteInfo(stockInfo);
			}
		}, activity);

		StockQuote snapshot = stockInfo;

		if (views.tradeLogTable != null) {
			// The log is resized after 400 ms, then rebound to the quote captured in snapshot.
			scheduleLogRefresh(true);
			views.tradeLogTable.setDataContext(snapshot);
			views.tradeLogTable.setRefreshEnabled(true);
		}

		StockQuote data2 = stockInfo;

		if (views.stockDataView != null) {
			// The stock view mode is 7 for a warrant, else 11 for futures, else 5; the index view
			// uses 10 or 6. A futures quote that is not a warrant gives 11 and 10.
			views.stockDataView.bindQuote(data2, hasMarketStatus ? 7 : isFutures ? 11 : 5, exchangeInfo);
		}

		if (views.indexDataView != null) {
			views.indexDataView.bindQuote(data2, isFutures ? 10 : 6, exchangeInfo);
		}

		if (presenter != null) {
			presenter.setQuoteInfo(stockInfo);
		}

		// Animation is turned back on only after every view has been rebound.
		animateEnabled = true;
	}

	/**
	 * Called after a new quote is bound and when the bound exchange's board changes, so both data
	 * views show the same board and quote.
	 */
	public final void updateStockData() {
		if (views.stockDataView != null) {
			views.stockDataView.updateBoard(exchangeInfo, stockInfo);
		}

		if (views.indexDataView != null) {
			views.indexDataView.updateBoard(exchangeInfo, stockInfo);
		}
	}

	/**
	 * The board comes from stockInfo, but the levels come from the argument; a null argument
	 * clears both queues.
	 */
	public final void updateOrderQueue(StockQuote stock) {
		
		Board exchangeCode = stockInfo != null ? tradeSettings.getExchangeByCode(stockInfo.exchange) : null;
		
		if (views.buyOrderQueue != null) {
			views.buyOrderQueue.setDataList(stock != null ? stock.bidLevels : null, exchangeCode);
		}

		if (views.sellOrderQueue != null) {
			views.sellOrderQueue.setDataList(stock != null ? stock.askLevels : null, exchangeCode);
		}
	}

	/**
	 * Redraws the widget tied to one key of the quote; null data or the None key does nothing.
	 * Some branches call this method again for other keys.
	 */
	public final void updateField(AppDataKey column, StockQuote data) {

		StyleType flagUpDownNoChg = StyleType.FlagUpDownNoChg;
		
		QuoteColumn quoteFormat = QuoteColumn.BidAskPrice;

		AppDataKey askColumn = AppDataKey.AskPrice;
		AppDataKey bidColumn = AppDataKey.BidPrice;

		StyleType defaultStyle = StyleType.StyleVal;
		
		if (data == null || column == AppDataKey.None) {
			return;
		}
		
		String templatePrice;
		
		int defaultBid;
		int defaultAsk;
		double ratio;
		
		// cases are ordinals of the updated key
		switch (column.ordinal()) {
		// Name in the current app language.
		case 182:
			setViewText(views.qtyLabel, data.getDisplayName(appSettings.language));
			break;
		// Runs only while no board is bound. It binds the board for the quote's exchange, redraws
		// the auction flags and both data views, and passes the board (null if none was found) to
		// both queues before falling through.
		case 199:
			if (exchangeInfo == null) {
				exchangeInfo = tradeSettings.getExchangeByCode(data.exchange);
				
				if (exchangeInfo != null) {
					exchangeInfo.register(this, AppDataKey.MktStatus);

					updateField(AppDataKey.ATFlagBid, data);
					updateField(AppDataKey.ATFlagAsk, data);

					QuoteVNStockDataView dataView = views.stockDataView;
					if (dataView != null) {
						dataView.updateBoard(exchangeInfo, data);
					}
					dataView = views.indexDataView;
					if (dataView != null) {
						dataView.updateBoard(exchangeInfo, data);
					}
				}
				
				UCOrderQueueView table = views.buyOrderQueue;
				if (table != null) {
					table.setDataContextExchgInfo(exchangeInfo);
				}

				table = views.sellOrderQueue;
				if (table != null) {
					table.setDataContextExchgInfo(exchangeInfo);
				}
			}
			// falls through to refresh the symbol labels
		case 178:
			templatePrice = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, data.code);

			setViewText(views.titleLabel, templatePrice);
			setViewText(views.priceLabel, templatePrice);

			updateFooter();

			final String uTemplatePrice = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(data.code), false);
			
			setViewText(views.amountLabel, uTemplatePrice);
			break;
		// Redraws the nominal, bid and ask fields of the quote.
		case 218:
			
			updateField(AppDataKey.Nominal, data);
			
			updateField(bidColumn, data);
			updateField(askColumn, data);
			
			break;
		// The bid price is written into askLabel. While the bid at-flag is set, the auction phase
		// text replaces the price.
		case 248:
		case 389:
			if (data.atFlagBid) {
				setViewTextStyle(views.askLabel, QuoteFormatter.auctionPhase(data.exchange), defaultStyle);
				break;
			}

			templatePrice = QuoteFormatter.formatDefault(quoteFormat, data.bidPrice);
			// The VN market styles the price by its up, down or unchanged flag; other markets use
			// the plain value style.
			StyleType bidStyle = !isVnMarket ? defaultStyle : flagUpDownNoChg;
			// Only a live bid price tick flickers: the key must be BidPrice itself and animation
			// must be on, so the flag key and full redraws draw without it.
			boolean flicker = column == bidColumn && animateEnabled;
			
			setStyledTextAnim(views.askLabel, templatePrice, bidStyle, data.flagBidPrice, flicker);
			break;
		// Mirrors the bid branch for the ask price, which is written into bidVolLabel.
		case 249:
		case 390:
			if (data.atFlagAsk) {
				setViewTextStyle(views.bidVolLabel, QuoteFormatter.auctionPhase(data.exchange), defaultStyle);
				break;
			}

			templatePrice = QuoteFormatter.formatDefault(quoteFormat, data.askPrice);
			StyleType askStyle = !isVnMarket ? defaultStyle : flagUpDownNoChg;
			boolean uPrice = column == askColumn && animateEnabled;
			
			setStyledTextAnim(views.bidVolLabel, templatePrice, askStyle, data.flagAskPrice, uPrice);
			break;
		case 364:
			setValueStyle(views.logoImage, StyleType.IndexType, data.indexValue, false);
			break;
		// Colors the bid and ask bar. A NaN ratio uses the default bar color on both sides and
		// splits at 0.5; otherwise the ratio is passed as a float.
		case 376:
			View emptyView = views.emptyView;
			
			ratio = data.bidRatio;
			
			boolean isNan = Double.isNaN(ratio);
			
			defaultBid = AppUtils.getThemeColor(isNan ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_BID);
			
			defaultAsk = AppUtils.getThemeColor(isNan ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_ASK);
			
			double ratio2 = isNan ? 0.5 : ratio;
			
			setBackgroundAsync(emptyView, new SplitColorDrawable(defaultBid, defaultAsk, (float) ratio2, 2));
			
			break;
		default:
			break;
		}
	}

	/**
	 * Used by the refresh button, the swipe refresh and the log retry. With a bound code it
	 * requests that code again and sets defaultListName so onOrderResponse accepts the reply; with
	 * none it ends the refresh at once.
	 */
	public void reloadOrder() {
		requestRefresh(true);

		if (!SharedHelpers.isEmpty(pendingListName)) {
			defaultListName = pendingListName;
			requestSymbol(defaultListName, 2);
		} else {
			requestRefresh(false);
		}
	}

	/**
	 * Sends the amend and starts the refresh; whenever nothing is sent, the refresh is ended.
	 * Non-futures orders go out as a FIX request, futures orders as a trade message.
	 */
	public final void submitAmend() {
		boolean changed = false;

		requestRefresh(true);

		if (!isFutures) {
			// A price of 0.0 passes (only NaN and negative prices fail), while a quantity must be
			// at least 1; for example, price 0.0 with quantity 100 is sent.
			if (!SharedHelpers.isEmpty(pendingSymbol) && !SharedHelpers.isEmpty(currentSymbol) && !Double.isNaN(price)
					&& !(price < 0.0) && quantity != Long.MIN_VALUE && quantity > 0L) {
				String orderSymbol = pendingSymbol;
				String symbol = currentSymbol;
				double changePrice = price;
				long changeQty = quantity;
				// HK sends no account; otherwise the credential handle is sent when the primary
				// account is ready, and the settings' client id when it is not.
				String accountNo = isHkMarket ? null : AppUtils.isPrimaryAccountReady() ? priceInput : tradeSettings.clientId;
				FixMessage fixRequest = RequestFactory.buildMelbeLio(orderSymbol, symbol, changePrice, changeQty, tradeSettings.needTradePin, tradeSettings.tradePin, accountNo);
				if (fixRequest != null) {
					// The reply is keyed by the client id and tagged with the order key and
					// orderRef.
					LedgerUpdate extra = new TicketRequest(pendingSymbol);
					extra.symbol = currentSymbol;
					extra.orderRef = lotSize;
					requestInfoQuote(fixRequest, extra);
					changed = true;
				}
			}

			if (!changed) {
				requestRefresh(false);
				return;
			}
		}

		// Non-futures orders end here whether the request went out or not.
		if (!isFutures) {
			return;
		}

		TradeMessage tradeRequest;
		// For futures, the ticket's price and quantity are validated and are the ones sent. order
		// must not be null on this path.
		if (!SharedHelpers.isEmpty(order.clientId) && !SharedHelpers.isEmpty(order.symbolRoot) && !Double.isNaN(price)
				&& !(price < 0.0) && quantity != Long.MIN_VALUE && quantity > 0L
				&& (tradeRequest = SharedHelpers.amendOrderRequest(order.clientId, order.symbolRoot, price, quantity, false, tradeSettings.tradePin)) != null) {
			// Futures use the order's own client id and symbol root, not pendingSymbol and
			// currentSymbol.
			LedgerUpdate extra = new TicketRequest(order.clientId);
			extra.symbol = order.key;
			requestTradeOrder(tradeRequest, extra);
			changed = true;
		} else {
			changed = false;
		}

		if (changed) {
			return;
		}

		requestRefresh(false);
	}

	/**
	 * The handle picks the step: null ends the flow and the refresh, an empty handle sends the
	 * password query, and any other value is sent through buildHandleOtp. Each request is keyed by
	 * pendingSymbol, which onResponse filters on.
	 */
	@Override
	public void onCredentials(OneTimePasswordFragment sourceFragment, String e2eHandle, Boolean symbolValidated) {
		priceInput = e2eHandle;

		if (e2eHandle == null) {
			requestRefresh(false);
			isStarted = false;
			postRefresh();
			return;
		}

		if (e2eHandle.length() == 0) {
			// When no query can be sent, the password fragment is asked to retry.
			if (!requestSymbolInfo()) {
				if (listener2 != null) {
					listener2.retry();
				}
			}
			return;
		}

		FixMessage fixRequest = RequestFactory.buildHandleOtp(priceInput, 2);
		if (fixRequest != null) {
			requestInfoQuote(fixRequest, new LedgerUpdate(pendingSymbol));
		}
	}
	
	/**
	 * Wires the log, the data views and the side panels, then commits the ticket into frame_trade.
	 * presenter is created in onAttach, which runs before this, and the queues are loaded with any
	 * quote bound already.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (views.tradeLogTable != null) {
			// The log adapter draws into the table's own list view; with 15 rows and the latest
			// row off, resetLogTable later resizes it.
			TradeLogAdapter adapter = new TradeLogAdapter(activity, (CustListView) views.tradeLogTable.views.listView);
			
			views.tradeLogTable.setAdapter(adapter);
			views.tradeLogTable.setMode(Market.VNNoChg);
			views.tradeLogTable.compact = false;
			views.tradeLogTable.refreshAdapter();
			views.tradeLogTable.setTotalRow(15);
			views.tradeLogTable.callback = this;
			views.tradeLogTable.setLatestEnabled(false, false);
		}
		
		if (views.stockDataView != null) {
			views.stockDataView.listener = this;
			views.stockDataView.enableTouch = true;
			views.stockDataView.setIsTicket(true);
		}

		if (views.indexDataView != null) {
			views.indexDataView.listener = this;
			views.indexDataView.enableTouch = true;
			views.indexDataView.setIsTicket(true);
		}
		
		// The "B" and "S" tags make applyCounterPrice take the opposite side's price.
		if (views.leftPanel != null) {
			views.leftPanel.setTag("B");
			views.leftPanel.setOnClickListener(v -> applyCounterPrice(this, v));
		}
		
		if (views.rightPanel != null) {
			views.rightPanel.setTag("S");
			views.rightPanel.setOnClickListener(v -> applyCounterPrice(this, v));
		}
		
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// The ticket transaction is added to the child back stack.
		ft.addToBackStack(null);
		ft.replace(ViewIds.frame_trade, presenter);
		ft.commit();
		
		updateOrderQueue(stockInfo);
	}

	/**
	 * A retry resizes the log 400 ms later, after the rebind in setQuote; otherwise the resize is
	 * posted with no delay.
	 */
	public final void scheduleLogRefresh(boolean retry) {
		if (views.tradeLogTable == null) {
			return;
		}

		views.tradeLogTable.postDelayed(this::resetLogTable, retry ? 400L : 0L);
	}

	/**
	 * Sizes the trade log again: the cell size follows the table, and the row count is 10 with a
	 * market status, 12 for futures and 15 otherwise.
	 */
	public final void resetLogTable() {
		final UCTLogTableView table = views.tradeLogTable;
		if (table == null) {
			return;
		}
		ViewGroup.LayoutParams params = table.getLayoutParams();
		if (params != null) {
			// The measured height is pinned so the refresh does not resize the table.
			params.height = table.getHeight();
		}
		BaseTableAdapter adapter = table.getAdapter();
		if (adapter != null) {
			// The row count is 10 with a market status, else 12 for futures, else 15; for example,
			// a futures quote that is not a warrant gets 12.
			int totalRow = hasMarketStatus ? 10 : isFutures ? 12 : 15;
			adapter.setCellSize(table.getWidth(), table.getHeight());
			table.setTotalRow(totalRow);
			table.refreshChildren();
		}
	}

	/**
	 * Adds the bound stock to the user's list, unless it is there already, cannot be selected or
	 * the list is full; HK shows a confirmation.
	 */
	public final void addToWatchlist() {
		if (symbolList2 == null || stockInfo == null) {
			return;
		}
		String normalizeSymbol = AppUtils.normalizeSymbol(stockInfo.code, Exchange2.None, 2);
		if (symbolList2.containsSymbol(normalizeSymbol, false)) {
			DialogHelper.showQuoteExists(normalizeSymbol);
		} else if (!AppUtils.isSelectableSymbol(normalizeSymbol)) {
			DialogHelper.showInvalidSymbol(normalizeSymbol);
		} else if (symbolList2.isFull()) {
			DialogHelper.showQuoteFull();
		} else {
			symbolList2.addSymbol(normalizeSymbol, false, false);
			// After a symbol is added, the changed list is requested again; updateFooter then
			// redraws the button through the list's SymbolList update.
			requestStockList(symbolList2, false);
			if (isHkMarket) {
				DialogHelper.showQuoteSaved(normalizeSymbol);
			}
		}
	}

	/**
	 * The label text and its style both follow isBuy.
	 */
	public final void updateBuySell() {
		OrderSide value = isBuy ? OrderSide.Buy : OrderSide.Sell;
		String action = AppUtils.getStringRes(isBuy ? StringResIds.LBL_BUY : StringResIds.LBL_SELL);
		setStyledText(views.hintText, action, StyleType.BuySell, value);
	}

	/**
	 * A price tapped in a data view goes only to the ticket, and only when it is above zero;
	 * this.price is left unchanged.
	 */
	@Override
	public void onQuoteUpdated(QuoteVNStockDataView view, double e2eHandle) {
		double quotePrice = e2eHandle;
		if (quotePrice <= 0.0) {
			return;
		}

		if (presenter != null) {
			presenter.setPrice(isBuy, quotePrice);
		}
	}

	/**
	 * The ticket is created once and gets a back reference; it survives a detach and attach until
	 * onDestroy clears it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		if (presenter == null) {
			presenter = new MelbeLioFragment2();
			presenter.listener3 = this;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Relabels the captions, the quote's name and the buy or sell label, then refreshes both data
	 * views on their own activity's UI thread.
	 */
	@Override
	public void onLanguageChanged(Language language) {
		updateTitleWidth();
		
		setViewTextRes(views.lowLabel, StringResIds.LBL_UPD);
		setViewTextRes(views.askVolLabel, StringResIds.LBL_QUEUE_BUY);
		setViewTextRes(views.highLabel, StringResIds.LBL_QUEUE_SELL);
		setViewTextRes(views.lowLabel, StringResIds.LBL_UPD);
		setViewTextRes(views.changeLabel, StringResIds.LBL_BID);
		setViewTextRes(views.bidLabel, StringResIds.LBL_ASK);
		
		updateField(AppDataKey.LongName, stockInfo);
		updateBuySell();
		
		if (views.stockDataView != null) {
			AppUtils.runOnUiThread(() -> views.stockDataView.refresh(), views.stockDataView.activity);
		}

		if (views.indexDataView != null) {
			AppUtils.runOnUiThread(() -> views.indexDataView.refresh(), views.indexDataView.activity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A compact layout is used on device type 3 or in a half panel, and each size has a VN
		// variant, giving four layouts.
		boolean compact = appSettings.deviceType == 3 || displayMode == PanelLayout.Half;
		int layoutId;
		
		if (compact) {
			layoutId = isVnMarket ? LayoutRes.melbelio_root_compact_vn_view_ctrl : LayoutRes.melbelio_root_compact_view_ctrl;
		} else {
			layoutId = isVnMarket ? LayoutRes.melbelio_root_vn_view_ctrl : LayoutRes.melbelio_root_view_ctrl;
		}

		View content = inflater.inflate(layoutId, container, false);
		
		views.topPanel = (CustLinearLayout) content.findViewById(ViewIds.view_bg_directBuy);
		if (views.topPanel != null) {
			// The "B0" and "S0" tags make applyBestPrice take the panel's own side, unlike the "B"
			// and "S" side panels.
			views.topPanel.setTag("B0");
			views.topPanel.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
			views.topPanel.setOnClickListener(v -> applyBestPrice(this, v));
		}
		
		views.bottomPanel = (CustLinearLayout) content.findViewById(ViewIds.view_bg_directSell);
		if (views.bottomPanel != null) {
			views.bottomPanel.setTag("S0");
			views.bottomPanel.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
			views.bottomPanel.setOnClickListener(v -> applyBestPrice(this, v));
		}

		FrameLayout tradeFrame = (FrameLayout) content.findViewById(ViewIds.frame_trade);

		views.buyOrderQueue = (UCOrderQueueView) content.findViewById(ViewIds.wsview_OrderBidQ);
		views.sellOrderQueue = (UCOrderQueueView) content.findViewById(ViewIds.wsview_OrderAskQ);
		
		if (views.buyOrderQueue != null) {
			// Row taps in either queue reach onQueueItemChanged.
			views.buyOrderQueue.listener = this;
		}
		
		if (views.sellOrderQueue != null) {
			views.sellOrderQueue.listener = this;
		}

		views.titleLabel = (TextView) content.findViewById(ViewIds.txt_Symbol);
		views.priceLabel = (TextView) content.findViewById(ViewIds.lblVal_Symbol);
		views.qtyLabel = (TextView) content.findViewById(ViewIds.lblVal_SymbolName);
		views.amountLabel = (TextView) content.findViewById(ViewIds.lblVal_Market);
		views.logoImage = (ImageView) content.findViewById(ViewIds.img_IndexType);
		views.refreshButton = (CustImageButton) content.findViewById(ViewIds.btn_Refresh);

		if (views.refreshButton != null) {
			// The refresh button and the swipe refresh both call reloadOrder.
			views.refreshButton.setOnClickListener(v -> reloadOrder());
		}

		views.statusIcon = (ImageView) content.findViewById(ViewIds.img_myquote);
		views.closeButton = (ImageButton) content.findViewById(ViewIds.btn_AddToMyQuote);

		if (views.closeButton != null) {
			views.closeButton.setOnClickListener(v -> addToWatchlist());
		}

		views.hintText = (CustTextView) content.findViewById(ViewIds.lblVal_BuySell);

		views.changeLabel = (TextView) content.findViewById(ViewIds.lblCap_Sell);
		views.bidLabel = (TextView) content.findViewById(ViewIds.lblCap_Buy);
		views.askLabel = (TextView) content.findViewById(ViewIds.lblVal_Bid0);
		views.bidVolLabel = (TextView) content.findViewById(ViewIds.lblVal_Ask0);

		views.askVolLabel = (TextView) content.findViewById(ViewIds.lblCap_QueueBuy);
		views.highLabel = (TextView) content.findViewById(ViewIds.lblCap_QueueSell);
		views.contentRoot = content.findViewById(ViewIds.view_BidAsk);
		views.swipeRefresh = (CustSwipeRefreshLayout) content.findViewById(ViewIds.swipeRefresh);

		if (views.swipeRefresh != null) {
			views.swipeRefresh.setOnRefreshListener(this);
		}

		LoadingView loadingView = (LoadingView) content.findViewById(ViewIds.view_Loading2);

		views.dividerTop = content.findViewById(ViewIds.view_sep);
		views.dividerMiddle = content.findViewById(ViewIds.view_sep5);
		views.dividerBottom = content.findViewById(ViewIds.view_BidAsk_sep);
		views.overlayView = content.findViewById(ViewIds.wsview_OrderBidQ_sep);
		views.footerView = content.findViewById(ViewIds.wsview_OrderAskQ_sep);
		views.headerView = content.findViewById(ViewIds.viewPanelSnap);

		views.lowLabel = (TextView) content.findViewById(ViewIds.lblCap_QueryTime);
		views.infoLabel = (TextView) content.findViewById(ViewIds.lblVal_QueryTime);
		views.tradeLogTable = (UCTLogTableView) content.findViewById(ViewIds.view_TLog);
		views.emptyView = content.findViewById(ViewIds.view_BidOfferBar);
		views.stockDataView = (QuoteVNStockDataView) content.findViewById(ViewIds.pairView_StockData);

		views.indexDataView = (QuoteVNStockDataView) content.findViewById(ViewIds.pairView_StockData_R);

		views.leftPanel = (CustLinearLayout) content.findViewById(ViewIds.view_bg_Bid);
		views.rightPanel = (CustLinearLayout) content.findViewById(ViewIds.view_bg_Offer);

		return content;
	}

	public void onCreateOptionsMenu() {
	}

	/**
	 * Binds the symbol in defaultListName. An empty name unbinds the quote; a name differing from
	 * the bound code binds the cached quote and then requests the symbol or, on a platform with
	 * device type 2, requests instrument info directly. The watchlist is registered in every case.
	 */
	@Override
	public void markPaused() {
		int mode;

		pausedFlag = true;

		updateBuySell();

		if (!DateUtils.isUnset(lastUpdateDate)) {
			if (stockInfo != null) {
				setLastUpdateDate(lastUpdateDate);
			}
		}

		// The symbol is normalized in mode 5 on a platform with device type 3, and in mode 2
		// otherwise.
		mode = hasPlatform() && appSettings.deviceType == 3 ? 5 : 2;
		String normalizedCode = AppUtils.normalizeSymbol(defaultListName, Exchange2.None, mode);
		
		defaultListName = normalizedCode;
		
		if (SharedHelpers.isEmpty(normalizedCode)) {
			setQuote(null, false);
		} else if (SharedHelpers.isEmpty(pendingListName) || !SharedHelpers.isEmpty(pendingListName) && !pendingListName.equals(normalizedCode)) {
			defaultListName = normalizedCode;

			// When this is true, the cached quote is used as it is and no symbol request is sent.
			boolean quoteColumn = hasPlatform() && appSettings.deviceType == 2;
			
			setQuote(tradeSettings.getQuote(defaultListName, quoteColumn), false);

			if (!quoteColumn) {
				requestSymbol(defaultListName, 2);
			} else {
				updateOrderCode();
				// The overlay is shown when the bound quote's exchange equals Exchange.None's
				// code.
				if (prefillFromOrder() && stockInfo.exchange == (short) Exchange.None.code) {
					setOverlayState(true);
				}
				defaultListName = null;
				defaultListName = null;
			}
		}

		// Registration happens after binding, so list updates reach updateFooter.
		symbolList2 = profileManager.getDefaultProfile();
		symbolList2.register(this, AppDataKey.SymbolList);

		updateFooter();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Sizes the queues to their measured size and resizes the log without delay.
	 */
	@Override
	public void onReady() {
		if (views.buyOrderQueue != null) {
			int width = views.buyOrderQueue.getMeasuredWidth();
			int height = views.buyOrderQueue.getMeasuredHeight();
			views.buyOrderQueue.setSize(width, height);
		}

		if (views.sellOrderQueue != null) {
			int width = views.sellOrderQueue.getMeasuredWidth();
			int height = views.sellOrderQueue.getMeasuredHeight();
			views.sellOrderQueue.setSize(width, height);
		}

		scheduleLogRefresh(false);
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}
	
	/**
	 * Resets the ticket and feeds it the order, the client id and, in VN with no bound quote, the
	 * cached quote; then redraws this panel and registers on the watchlist.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (presenter != null) {
			presenter.reset();
			presenter.setOrderInfo(order);

			if (isVnMarket && stockInfo == null && order != null) {
				// With no quote bound, the quote is taken from the order's stock code.
				String orderSymbol = isHkMarket ? AppUtils.normalizeSymbol(order.stockCode, order.market, 2) : order.stockCode;
				presenter.setQuoteInfo(tradeSettings.getQuote(orderSymbol, true));
			}

			if (order != null) {
				boolean isBuy = order.bsType != OrderSide.Sell;
				// Futures fill the ticket with the order's outstanding quantity, other markets
				// with the full order quantity.
				long optionQty = isFutures ? order.outstanding : order.qty;
				presenter.applyTicket(isBuy, order.price, optionQty, false);
			}
			
			presenter.setExchangeCode(pendingSymbol);
			presenter.refreshAll();
		}

		refreshAllFields();
		updateBuySell();
		refreshTime();

		symbolList2 = profileManager.getDefaultProfile();
		symbolList2.register(this, AppDataKey.SymbolList);

		updateFooter();
	}

	/**
	 * The watchlist is released before the base class pauses.
	 */
	@Override
	public void onPause() {
		if (symbolList2 != null) {
			symbolList2.removeKey(this);
			symbolList2 = null;
		}

		super.onPause();
	}

	/**
	 * Unbinds the quote with a full refresh, which clears the queues and fields, and sets
	 * pendingListName to null. It also releases the watchlist and resets the last update time.
	 */
	@Override
	public void onLeaveHandled(boolean fromViewPager) {
		
		if (!isStarted) {
			postRefresh();
		}

		pausedFlag = false;
		setQuote(null, true);
		updateOrderCode();

		if (symbolList2 != null) {
			symbolList2.removeKey(this);
			symbolList2 = null;
		}

		DateUtils.resetDate(lastUpdateDate);
	}

	/**
	 * Drops the references to the ticket and the popover after the base class is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter = null;
		popover = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);
	}

	@Override
	public void onWorkspaceHidden() {
		super.onWorkspaceHidden();
	}

	/**
	 * Reapplies every theme color. In the VN market the bid and ask captions take the bid and ask
	 * colors, while the price labels keep the colors set by updateField.
	 */
	@Override
	public void onThemeChanged(ThemeColor theme) {
		super.onThemeChanged(theme);

		updateBuySell();

		setImageResourceId(views.statusIcon, ResourceIds.DRAW_STAR);

		setViewTextColorId(views.hintText, ResourceIds.FGCOLOR_TEXT_DEF);
		setViewTextColorId(views.titleLabel, ResourceIds.FGCOLOR_TEXT_STOCK_INPUT);
		setViewTextColorId(views.qtyLabel, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		setViewTextColorId(views.priceLabel, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		
		setBackgroundResource(views.contentRoot, ResourceIds.DRAW_BG_BIDASK);

		if (views.changeLabel != null) {
			views.changeLabel.setTextColor(AppUtils.getThemeColor(
					isVnMarket ? ResourceIds.FGCOLOR_TEXT_BID : ResourceIds.FGCOLOR_TEXT_DEF_GRAY));
		}
		
		if (views.askLabel != null && !isVnMarket) {
			views.askLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
		}
		if (views.bidLabel != null) {
			views.bidLabel.setTextColor(AppUtils.getThemeColor(
					isVnMarket ? ResourceIds.FGCOLOR_TEXT_ASK : ResourceIds.FGCOLOR_TEXT_DEF_GRAY));
		}
		if (views.bidVolLabel != null && !isVnMarket) {
			views.bidVolLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
		}

		if (views.askVolLabel != null) {
			views.askVolLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_ROW_BID));
			views.askVolLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_BUY));
		}
		
		if (views.highLabel != null) {
			views.highLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_ROW_ASK));
			views.highLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_SELL));
		}

		// VN makes both queue backgrounds transparent.
		setBackgroundColorId(views.buyOrderQueue, isVnMarket ? ResourceIds.TRANSPARANT : ResourceIds.BGCOLOR_VIEW_DEF);
		if (views.buyOrderQueue != null) {
			views.buyOrderQueue.applyStyle(theme);
		}

		setBackgroundColorId(views.sellOrderQueue, isVnMarket ? ResourceIds.TRANSPARANT : ResourceIds.BGCOLOR_VIEW_DEF);
		if (views.sellOrderQueue != null) {
			views.sellOrderQueue.applyStyle(theme);
		}

		int separatorColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);

		if (views.dividerTop != null) {
			views.dividerTop.setBackgroundColor(separatorColor);
		}

		if (views.dividerMiddle != null) {
			views.dividerMiddle.setBackgroundColor(separatorColor);
		}

		if (views.dividerBottom != null) {
			views.dividerBottom.setBackgroundColor(separatorColor);
		}

		if (views.overlayView != null) {
			views.overlayView.setBackgroundColor(separatorColor);
		}

		if (views.footerView != null) {
			views.footerView.setBackgroundColor(separatorColor);
		}

		if (views.headerView != null) {
			views.headerView.setBackgroundColor(separatorColor);
		}

		setBackgroundColorId(views.headerView, ResourceIds.BGCOLOR_VIEW_TITLE);

		setViewTextColorId(views.lowLabel, ResourceIds.FGCOLOR_TEXT_CAP);
		setViewTextColorId(views.infoLabel, ResourceIds.FGCOLOR_TEXT_VAL);

		if (views.stockDataView != null) {
			views.stockDataView.onBind(theme);
		}
		
		if (views.indexDataView != null) {
			views.indexDataView.onBind(theme);
		}
		
		if (views.sellOrderQueue != null) {
			views.sellOrderQueue.applyStyle(theme);
		}
		
		if (views.buyOrderQueue != null) {
			views.buyOrderQueue.applyStyle(theme);
		}
		
		if (views.tradeLogTable != null) {
			views.tradeLogTable.applyTheme(theme);
		}
		
		setViewTextColorId(views.amountLabel, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		if (views.amountLabel != null) {
			views.amountLabel.setBackgroundResource(DrawableIds.border_val_b);
		}
		
		if (views.topPanel != null) {
			views.topPanel.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
		}
		
		if (views.bottomPanel != null) {
			views.bottomPanel.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
		}

		if (views.leftPanel != null) {
			views.leftPanel.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
		}

		if (views.rightPanel != null) {
			views.rightPanel.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
		}
	}
	
	/**
	 * Routes observer updates. Quote updates count only for the bound quote and also refresh the
	 * ticket's labels; board updates count only for the bound quote's exchange; list updates count
	 * only for symbolList2.
	 */
	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key_updated) {
		super.onDataChanged(source, key_updated);
		
		if (source instanceof StockQuote) {
			StockQuote data = (StockQuote) source;
			if (!data.equals(stockInfo)) {
				return;
			}
			updateField(key_updated, data);
			// The ticket's row of nominal, bid and ask follows the bound quote.
			if (presenter != null) {
				presenter.updateQuoteLabels();
			}
		} else if (source instanceof Board) {
			Board data = (Board) source;
			
			if (stockInfo == null || stockInfo.exchange != data.exchangeCode) {
				return;
			}
			updateStockData();
			updateField(AppDataKey.Exchange, stockInfo);
			updateField(AppDataKey.ATFlagBid, stockInfo);
			updateField(AppDataKey.ATFlagAsk, stockInfo);
		} else if (source instanceof Watchlist) {
			if (!((Watchlist) source).equals(symbolList2)) {
				return;
			}
			updateFooter();
		}
	}
	
	public void onResumeUpdate() {
	}
	
	/**
	 * An unset date is replaced with the server time before the time label is redrawn; for
	 * example, onOrderResponse passes null, so the label shows the server time.
	 */
	@Override
	public void setLastUpdateDate(Date date) {
		super.setLastUpdateDate(date);
		
		if (DateUtils.isUnset(date)) {
			lastUpdateDate.setTime(tradeSettings.getServerDate().getTime());
		}
		refreshTime();
	}
	
	/**
	 * A swipe on the panel reloads the order, as the refresh button does.
	 */
	@Override
	public void onRefresh() {
		reloadOrder();
	}

	/** A pull on the trade log reloads the order, as the refresh does. */
	@Override
	public void onRetry() {
		reloadOrder();
	}

	/** The trade log has no further page to load. */
	@Override
	public void onLoadMore() {
	}
}
