package app.layout;

import android.view.View;
import android.view.ViewGroup;

import com.taltelin.mobilecore.RootActivity;

import app.event.OrderEvent2;
import app.ids.AppBaseDelegate;
import app.message.Message;
import app.model2.StockQuote;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.quote2.QuoteFragment;
import app.trade.NetworkManager;
import app.trade.settings.FontConfig;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.workspace.RefreshListener;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

/**
 * The UI manager the workspace screens send their requests through: it routes a screen's request
 * to the network and hands each response back to the live screens it answers.
 */
public class QuoteHost implements RefreshListener {
	/** A large screen shows a screen's actions in a popover beside it. */
	public static boolean isLargeScreen = false;
	public static boolean watchlistSyncEnabled = false;
	public static boolean useServerWatchlist = false;

	public AppBaseDelegate core = (AppBaseDelegate) AppBaseDelegate.appContext;
	public final AppSettings settings = AppSettings.getInstance();
	public final TradeSettings account = TradeSettings.getInstance();
	public RootActivity rootActivity;
	/** The quote screen now shown, if any. */
	public QuoteFragment currentQuote;
	/** The chart workspace shared by the popover cells. */
	public WorkspaceFragment workspace;

	/** The screens' subscriptions and releases, sent off the main thread one by one in the order made: a release overtaking a later subscription of its symbol would end that one. */
	public final java.util.concurrent.Executor requests = java.util.concurrent.Executors.newSingleThreadExecutor();

	/** Subscribes a screen's symbols, off the main thread. */
	public void routeRequest(WorkspaceFragment source, Message request) {
		requests.execute(() -> sendQuoteRequest(request));
	}

	/** Releases the request's symbols from the info stream, under the template of the screen that had them. */
	public void releaseQuotes(Message request) {
		NetworkManager network = core.networkManager;
		if (network.infoStream != null) {
			int type = network.resolveRequestType(null, request.screenType.ordinal(), request.orderKind.ordinal(), false);
			network.infoStream.unsubscribe(request.symbols, type);
		}
	}

	/** Subscribes the request's symbols on the info stream, with the template of the screen that asked. */
	public void sendQuoteRequest(Message request) {
		NetworkManager network = core.networkManager;
		if (network.infoStream != null) {
			int type = network.resolveRequestType(null, request.screenType.ordinal(), request.orderKind.ordinal(), false);
			int id = network.nextRequestId(request);
			// each symbol is answered on its own, and each refusal releases the request once (ReceiveThread): a reference a symbol
			request.refCount = request.symbols.size();
			network.infoStream.subscribeAll(request.symbols, type, id, false);
		}
	}

	public void dispatchResponse(OrderEvent2 event) {
		deliver(event, false);
	}

	public void dispatchError(OrderEvent2 event) {
		deliver(event, true);
	}

	/**
	 * The reply to a screen's quote request (or its error), once applied to the quote store: the
	 * event, typed with the request's code (the state IntEnums.ordinal maps), goes with the stored quote to
	 * the live screens of the request's type and kind.
	 */
	public void dispatchQuote(OrderEvent2 event) {
		if (event == null || core == null) {
			return;
		}
		Message request = account.getMessage(event.requestId);
		if (request != null && event.type == Integer.MIN_VALUE) {
			event.type = request.requestCode;
		}
		event.refreshed = request != null && request.replace;
		StockQuote quote = FontConfig.getInstance().getStock(event.symbol, false);
		// a good reply whose quote is gone (the screen that asked released it as it closed) answers no one
		if (event.success && quote == null) {
			return;
		}
		for (WorkspaceFragment panel : screensFor(event)) {
			panel.onOrderResponse(event, quote);
		}
	}

	/** The live screens (PanelFactory.livePanels) of the type and kind that an event answers. */
	private ArrayList<WorkspaceFragment> screensFor(OrderEvent2 event) {
		ArrayList<WorkspaceFragment> panels = core.panelFactory.livePanels();
		panels.removeIf(panel -> panel.mainType != event.screenType
				|| event.orderKind != OrderKind.None && panel.subType != event.orderKind);
		return panels;
	}

	/** A response goes to every live screen of the type and kind it answers. */
	public final void deliver(OrderEvent2 event, boolean error) {
		if (event == null || core == null) {
			return;
		}
		// A trade reply names no screen: it goes to the screens of the request it answers.
		Message request = event.screenType == ScreenType.None ? account.getMessage(event.requestId) : null;
		if (request != null) {
			event.screenType = request.screenType;
			event.orderKind = request.orderKind;
			// a web reply names the stock of the request it answers
			if (event.symbol == null && request.symbols.size() > 0) {
				event.symbol = (String) request.symbols.get(0);
			}
		}
		for (WorkspaceFragment panel : screensFor(event)) {
			if (error) {
				panel.onErrorResponse(event);
			} else {
				panel.onResponse(event);
			}
		}
	}

	/** Detaches a view from its parent. */
	public void removeView(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
