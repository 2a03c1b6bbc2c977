/*
 * Runs the rights subscription ticket screen: a header with the ticket's stock code, exchange and
 * index-type icon, a child RightSubTicketFragment2 shown in the frame container, and a
 * RightSubConfirmFragment for the confirm step. onAttach creates both helpers, onCreateView binds
 * the header views, and onViewCreated places the controller in the frame. While started, the
 * fragment observes the current client ID in tradeSettings and the default watchlist. It routes
 * each reply whose symbol equals pendingSymbol to the controller or the confirm page.
 * requestTicket5 builds and sends the RightSub order.
 */
package app.rightsub;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.PriceRecord;
import app.config2.DialogHelper;
import app.ui3.ObserverRegistry;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.velnotor.ActionClickListener;
import app.lang.Language;
import app.event.BalanceReport;
import app.event.IndexData;
import app.event.OrderEvent2;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.message.LedgerUpdate;
import app.message.TicketRequest;
import app.task3.TaskRunner;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.uicomponent.LoadingView;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import java.util.ArrayList;

public class RightSubTicketFragment extends WorkspaceFragment implements SubTicketEventSink
{
	public static final int INITIAL_STATE = 0;
	public final RightSubHeaderViews views = new RightSubHeaderViews(null);
	/**
	 * Created in onAttach with presenter pointing back here, and dropped in onDestroy.
	 */
	public RightSubTicketFragment2 controller;
	/**
	 * Created in onAttach with listener5 pointing back here. Successful replies on the branch that
	 * casts to RightSubOrderEvent are forwarded to it.
	 */
	public RightSubConfirmFragment helper;
	/**
	 * The header keys that onStart redraws from the ticket, filled in the constructor.
	 */
	public final ArrayList<AppDataKey> columns = new ArrayList<>();
	/**
	 * These two values are copied as they are into the OTP query built by subscribeQuote.
	 */
	public long lastTick = Long.MIN_VALUE;
	public double lastPrice = 0.0f;
	public String exchange = "";
	public String symbolText = "";
	public StockQuote quote = null;
	public PriceRecord ticket = null;
	public IndexData indexData = null;
	public Watchlist quoteSubscription = null;
	/**
	 * When true, updateField hides the exchange label and refreshButtons passes it as the disabled
	 * flag. reloadQuote clears it.
	 */
	public boolean loading = false;
	/** The quantity and amount of the ticket being confirmed, copied from the controller on confirm. */
	public long exerciseQty = Long.MIN_VALUE;
	/**
	 * While exerciseQty is still Long.MIN_VALUE, the exerciseQty <= 0 check in requestTicket5
	 * sends nothing. exerciseAmount stays NaN until set.
	 */
	public double exerciseAmount = Double.NaN;
	/** Whether the confirm page asks for a security code (MarketPermissions pending). */
	public boolean confirmPending = false;

	public int lastWidth = Integer.MIN_VALUE;
	public int lastHeight = Integer.MIN_VALUE;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;


	public RightSubTicketFragment()
	{
		// Symbol and Exchange are the only keys updateField draws, so onStart refreshes both
		// labels.
		mainType = ScreenType.RightSubTicket;

		columns.clear();
		columns.add(AppDataKey.Symbol);
		columns.add(AppDataKey.Exchange);
	}

	@Override
	public void onThemeChanged(ThemeColor newTheme)
	{
		super.onThemeChanged(newTheme);

		setImageResourceId(views.badgeImage, ResourceIds.DRAW_STAR);

		setBackgroundResource(views.button, ResourceIds.DRAW_BTN_UDRLY);

		setViewTextColorId(views.titleText, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		setViewTextColorId(views.detailText, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);

		if( views.detailText != null )
		{
			views.detailText.setBackgroundResource(DrawableIds.border_val_b);
		}

		// Redraws the text and icon so they pick up the new theme's colours.
		updateField(AppDataKey.Symbol, ticket);
		updateIndexType(AppDataKey.IndexType, quote);
	}

	/**
	 * Marks the screen paused and takes the current client ID as pendingSymbol, which onResponse
	 * matches replies against. The controller gets the same value before its task is posted, then
	 * the observers are registered again.
	 */
	@Override
	public void onReady()
	{
		pausedFlag = true;

		pendingSymbol = tradeSettings.clientId;

		if( controller != null )
		{
			controller.pendingSymbol = pendingSymbol;

			AppUtils.runOnUiThread(new TaskRunner(controller, 2), controller.activity);
		}

		refreshData();
	}

	@Override
	public void onStart()
	{
		// Resets the controller and binds it to the ticket before the header is drawn, so the
		// child view starts from the current ticket.
		super.onStart();

		if( controller != null )
		{
			controller.resetState();
			controller.bindSubscription(ticket);

			if( ticket != null )
			{
				// the buying power asked for here answers for the client (onReady, once laid out,
				// sets it too); a reply that came first would be dropped and its loading mark stay
				pendingSymbol = tradeSettings.clientId;
				controller.pendingSymbol = pendingSymbol;
				AppUtils.runOnUiThread(new TaskRunner(controller, 2), controller.activity);
			}
		}

		if( helper != null )
		{
			// Clears the confirm page's ticket so an earlier confirmation does not carry over.
			helper.ticket = null;
		}

		// Animation is switched off while the columns are filled from the ticket, then switched
		// back on.
		animateEnabled = false;

		for( AppDataKey key : columns )
		{
			updateField(key, ticket);
		}

		animateEnabled = true;

		refreshData();
	}

	/**
	 * Undoes what refreshData registered. Clearing pendingSymbol makes onResponse ignore any later
	 * reply, because a reply's symbol must be non-empty and equal to it.
	 */
	@Override
	public void onLeaveHandled(boolean agree)
	{
		if( !isStarted )
		{
			postRefresh();
		}

		pausedFlag = false;

		tradeSettings.unregister(this, AppDataKey.CurrClientID);

		if( quoteSubscription != null )
		{
			quoteSubscription.removeKey(this);
			quoteSubscription = null;
		}

		pendingSymbol = "";
	}

	@Override
	public void onStop()
	{
		// Removes the same two registrations that refreshData adds, then unbinds the controller
		// before the base class stops.
		tradeSettings.unregister(this, AppDataKey.CurrClientID);

		if( quoteSubscription != null )
		{
			quoteSubscription.removeKey(this);
			quoteSubscription = null;
		}

		if( controller != null )
		{
			controller.bindSubscription(null);
		}

		super.onStop();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Both helpers are built only once, so a fragment that is attached again keeps them until
		// onDestroy.
		if( controller == null )
		{
			controller = new RightSubTicketFragment2();
			controller.presenter = this;
		}

		if( helper == null )
		{
			helper = new RightSubConfirmFragment();
			helper.listener5 = this;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(LayoutRes.rightsubticket_root_view_ctrl, container, false);

		views.loadingView = (LoadingView)root.findViewById(ViewIds.view_Loading);

		views.frameContainer = (FrameLayout)root.findViewById(ViewIds.frame_container);

		views.titleText = (TextView)root.findViewById(ViewIds.lblVal_Symbol);
		views.detailText = (TextView)root.findViewById(ViewIds.lblVal_Exchange);

		views.iconImage = (ImageView)root.findViewById(ViewIds.img_IndexType);

		views.menuButton = (ImageButton)root.findViewById(ViewIds.btn_AddToMyQuote);

		if( views.menuButton != null )
		{
			// The add-to-My-Quote button adds the quoted stock to the watchlist through
			// addToMyQuote.
			views.menuButton.setOnClickListener(v -> addToMyQuote());
		}

		views.button = (Button)root.findViewById(ViewIds.btn_Back);

		if( views.button != null )
		{
			views.button.setOnClickListener(new ActionClickListener(this, 21));
		}

		views.badgeImage = (ImageView)root.findViewById(ViewIds.img_myquote);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if( controller != null )
		{
			// reloadQuote(false) hides the loading view and shows the frame without resetting the
			// controller.
			reloadQuote(false);
		}

		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		trans.addToBackStack(null);
		// Puts the controller into the frame container through the child manager. The transaction
		// goes on the back stack.
		trans.replace(ViewIds.frame_container, controller);
		trans.commit();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroyOptionsMenu()
	{
		super.onDestroyOptionsMenu();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Releases both helpers. onAttach creates new ones on the next attach.
		controller = null;
		helper = null;
	}

	@Override
	public void onLanguageChanged(Language newLng)
	{
		updateTitleWidth();
		updateField(AppDataKey.Symbol, ticket);
		updateIndexType(AppDataKey.IndexType, quote);
	}

	@Override
	public void onReloadRequested()
	{
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key)
	{
		super.onDataChanged(source, key);

		// A watchlist change only matters when it is the list this screen subscribed to, and then
		// only the buttons change.
		if( source instanceof Watchlist )
		{
			Watchlist watchlist = (Watchlist)source;

			if( watchlist.equals(quoteSubscription) )
			{
				refreshButtons();
			}
		}
		else if( source instanceof TradeSettings )
		{
			TradeSettings tradeSettings = (TradeSettings)source;

			switch( key.ordinal() )
			{
				// For a new, non-empty client ID that differs from pendingSymbol, the ID is stored
				// here and in the controller, and buying power is requested for the ticket. An
				// equal ID sends nothing. An empty ID clears pendingSymbol so that replies are
				// ignored.
				case 8 /* CurrClientID */:
					final String symbolName = tradeSettings.clientId;

					reloadQuote(false);

					if( !android.support.v4.media.SharedHelpers.isEmpty(symbolName) )
					{
						if( !pendingSymbol.equals(symbolName) )
						{
							pendingSymbol = symbolName;

							if( controller != null )
							{
								controller.pendingSymbol = pendingSymbol;
							}

							subscribeSymbol();
						}
					}
					else
					{
						pendingSymbol = "";
					}
					break;
			}
		}
	}

	@Override
	public void onResponse(OrderEvent2 msg)
	{
		// Each reply is treated as a BalanceReport. Reply types not listed below are ignored.
		BalanceReport rpt = (BalanceReport)msg;

		if( rpt != null )
		{
			if( !android.support.v4.media.SharedHelpers.isEmpty(rpt.symbol) )
			{
				if( rpt.symbol.equals(pendingSymbol) )
				{
					switch( rpt.requestType.ordinal() )
					{
						case 47:
							// On success the ticket is dropped and the method returns before the
							// overlay is touched.
							if( rpt.success )
							{
								ticket = null;
								return;
							}

							// rpt.success is always false here, so the controller is not reset.
							reloadQuote(rpt.success);

							setOverlayState(false);
							break;

						case 20: {
							RightSubOrderEvent rsubMsg = (RightSubOrderEvent)rpt;

							if( rpt.success )
							{
								// Keeps the exchange from the reply and passes the reply to the
								// confirm page. On failure a detail dialog shows the error code
								// and message. The overlay is cleared either way.
								exchange = rsubMsg.exchange;

								if( helper != null )
								{
									helper.onResponse(rsubMsg);
								}
							}
							else
							{
								DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_RIGHT_SUBSCRIPTION), rpt.errorCode, rpt.errorMessage, true);
							}

							setOverlayState(false);
						}
						break;

						case 38:
							// Keeps the reply as index data and hands it to the controller.
							indexData = (IndexData)rpt;

							if( controller != null )
							{
								controller.onResponse(rpt);
							}
							setOverlayState(false);
							break;
					}
				}
			}
		}
	}

	@Override
	public void onHandleBack()
	{
	}

	@Override
	public void setPayload(Object payload)
	{
		// Only a TicketRequest changes state. Any other payload leaves the previous ticket and
		// quote in place.
		if( payload instanceof TicketRequest)
		{
			TicketRequest bundle = (TicketRequest)payload;

			if( bundle != null )
			{
				ticket = (PriceRecord)bundle.record;

				if( ticket != null )
				{
					// The quote is looked up from the ticket's stock code, so the quote tracks the
					// latest ticket.
					quote = tradeSettings.getQuote(ticket.stockCode, false);
				}
			}
		}
	}

	public final void updateIndexType(AppDataKey key, StockQuote quote2)
	{
		// A null quote or the None key leaves the icon unchanged. IndexType is the only key that
		// draws anything.
		if( (quote2 != null) && (key != AppDataKey.None) )
		{
			switch( key.ordinal() )
			{
				case 364 /* IndexType */:
					setValueStyle(views.iconImage, StyleType.IndexType, quote2.indexType, false);
					break;

				default:
					break;
			}
		}
	}

	public final void updateField(AppDataKey key, PriceRecord ledger)
	{
		if( (ledger != null) && (key != AppDataKey.None) )
		{
			switch( key.ordinal() )
			{
				case 178 /* Symbol */:
					// Symbol sets the title, then redraws the exchange label as well.
					setViewText(views.titleText, ledger.stockCode);

					updateField(AppDataKey.Exchange, ledger);
					// falls through to refresh the exchange label as well

				case 199 /* Exchange */:
					// Unknown exchanges map to "", which makes the label invisible. INVISIBLE
					// keeps its space in the layout.
					String exchangeName = QuoteFormatter.exchangeName(ledger.exchange, "");
					setViewText(views.detailText, exchangeName);

					if( exchangeName.length() > 0 && !loading )
					{
						views.detailText.setVisibility(View.VISIBLE);
					}
					else
					{
						views.detailText.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}
	}

	public void refreshData()
	{
		// Registers for client ID changes and the default watchlist's symbol list. onStop and
		// onLeaveHandled remove both.
		tradeSettings.register(this, AppDataKey.CurrClientID);

		quoteSubscription = profileManager.getDefaultProfile();
		quoteSubscription.register(this, AppDataKey.SymbolList);

		refreshButtons();
	}

	/**
	 * With reset true the controller's state is cleared too. The view swap runs on the UI thread.
	 */
	public final void reloadQuote(boolean reset)
	{
		loading = false;

		refreshButtons();

		if( reset )
		{
			if (controller != null)
			{
				controller.resetState();
			}
		}

		AppUtils.runOnUiThread(() -> {
			if( views.loadingView != null ) views.loadingView.setVisibility(View.GONE);
			if( views.frameContainer != null ) views.frameContainer.setVisibility(View.VISIBLE);
		}, activity);
	}

	/**
	 * Asks for buying power for the ticket's first key in the app's region. The result is true
	 * only when the request was built and sent. The reply is tagged with a LedgerUpdate for the
	 * same key.
	 */
	public final boolean subscribeSymbol()
	{
		boolean flag = false;

		if( ticket != null )
		{
			if( !android.support.v4.media.SharedHelpers.isEmpty(ticket.firstKey) )
			{
				FixMessage msg = RequestFactory.buildBuyingPower(ticket.firstKey, appSettings.region);

				if( msg != null )
				{
					LedgerUpdate query = new LedgerUpdate(ticket.firstKey);

					requestInfoQuote(msg, query);

					flag = true;
				}
			}
		}

		return flag;
	}

	public final boolean subscribeQuote()
	{
		boolean flag = false;

		if( ticket != null )
		{
			if( !android.support.v4.media.SharedHelpers.isEmpty(ticket.firstKey) )
			{
				// Copies the ticket's keys, rates, price and exercisable quantity, plus this
				// screen's exercise quantity, amount and last tick/price, into the query that goes
				// with the request.
				FixMessage msg = RequestFactory.buildOtpQuery(ticket.firstKey, 1, 1);

				if( msg != null )
				{
					OrderPayload query = new OrderPayload(ticket.firstKey);
					query.secondKey = ticket.secondKey;
					query.stockCode = ticket.stockCode;
					query.rateFrom = ticket.rateFrom;
					query.rateTo = ticket.rateTo;
					query.price = ticket.price;
					query.exercisableQty = ticket.exercisableQty;
					query.quantity = exerciseQty;
					query.amount = exerciseAmount;
					query.lastTick = lastTick;
					query.lastPrice = lastPrice;

					requestInfoQuote(msg, query);

					flag = true;
				}
			}
		}

		return flag;
	}

	public final void refreshButtons()
	{
		String key = null;

		if( quote != null )
		{
			// With no quote the key stays null, and that null is passed to the membership and
			// selectable checks.
			key = AppUtils.normalizeSymbol(quote.code, Exchange2.None, 4);
		}

		Watchlist watchlist = quoteSubscription;
		// With no watchlist subscribed, the stock counts as not in the list.
		boolean inList = (watchlist != null) && watchlist.containsSymbol(key, false);

		boolean disabled = loading;
		boolean enabled = AppUtils.isSelectableSymbol(key);

		AppUtils.runOnUiThread(new ButtonVisibilityUpdater(this, enabled, inList, disabled), activity);
	}

	/** Adds the ticket's stock to the My Quote list and saves the list (the add-to-My-Quote button). */
	public final void addToMyQuote()
	{
		Watchlist watchlist = quoteSubscription;

		if( watchlist != null && quote != null )
		{
			String code = AppUtils.normalizeSymbol(quote.code, Exchange2.None, 2);

			// Checks run in this order: duplicate, invalid code, full list; the first that applies
			// shows its dialog and stops the add.
			if( watchlist.containsSymbol(code, false) )
			{
				DialogHelper.showQuoteExists(code);
			}
			else if( !AppUtils.isValidCode(code) )
			{
				DialogHelper.showInvalidSymbol(code);
			}
			else if( watchlist.isFull() )
			{
				DialogHelper.showQuoteFull();
			}
			else
			{
				watchlist.addSymbol(code, false, false);
				// Saves the updated list right after the add.
				requestStockList(watchlist, false);

				if( WorkspaceFragment.isHkMarket )
				{
					DialogHelper.showQuoteSaved(code);
				}
			}
		}
	}

	/** The OTP counts as given when the user needs none or has entered one this session. */
	public final boolean isOtpVerified()
	{
		return !tradeSettings.isNeedOtp || !android.support.v4.media.SharedHelpers.isEmpty(tradeSettings.otpCode);
	}

	@Override
	public void setTradeConfirmPending(boolean pending, RightSubConfirmFragment sender)
	{
		// Decides whether requestTicket5 requires and sends the security code.
		confirmPending = pending;
	}

	/**
	 * Sends the rights subscription order of the confirmed ticket: client, entitlement, stock and
	 * exercise quantity, with the security code when the confirm page asks for one.
	 */
	@Override
	public void requestTicket5(String code, RightSubConfirmFragment sender)
	{
		// Without a ticket, a client key or a positive quantity, nothing is sent and no dialog is
		// shown.
		if( ticket == null || android.support.v4.media.SharedHelpers.isEmpty(ticket.firstKey) || exerciseQty <= 0L )
		{
			return;
		}

		// When a code is required but empty, the confirm page is told to mark its field as
		// required, and nothing is sent.
		if( confirmPending && android.support.v4.media.SharedHelpers.isEmpty(code) )
		{
			if( sender != null )
			{
				sender.updateRequiredHint(true);
			}
			return;
		}

		// A single record holds the order fields: country from the region, client, entitlement,
		// stock code and exercise quantity.
		ValueStore data = new ValueStore();
		data.putString(FieldId.COUNTRY, RequestFactory.marketToCountry(appSettings.region));
		data.putString(FieldId.CLIENT_ID, ticket.firstKey);
		data.putString(FieldId.ENTITLEMENT_ID, ticket.secondKey);
		data.putString(FieldId.STOCK_CODE, ticket.stockCode);
		data.putLong(FieldId.EXERCISE_QTY, exerciseQty);

		if( confirmPending )
		{
			// The security code is added only when the confirm page asks for one.
			data.putString(FieldId.TODO_KEY, code);
		}

		RecordGroup records = new RecordGroup(DataType.DEFAULT);
		records.addItem(data, false);

		FixMessage msg = new FixMessage(RequestType.RightSub);
		msg.addEntry(records);

		// The overlay is cleared when the RightSub reply arrives (onResponse).
		setOverlayState(true);

		// The reply is tagged with a LedgerUpdate for the client key.
		requestInfoQuote(msg, new LedgerUpdate(ticket.firstKey));
	}
}
