package app.layout;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.ids.AppBaseDelegate;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.equity.EquityHkFragment;
import app.equity2.EquityUsFragment;
import app.ui2.BrowserFragment;
import app.ui2.TextAreaFragment;
import app.workspace.WorkspaceFragment;

import ui.equity.EquityAhFragment;

import java.util.ArrayList;

/**
 * Makes the Fragment of a screen from its ScreenType, with the OrderKind it shows, wired to the
 * UI manager (AppBaseDelegate.quoteHost). A panel made with register = true is kept in the list
 * of panels until releasePanel; livePanels gives those now live.
 */
public class PanelFactory {
	public Activity activity;
	public final ArrayList<WorkspaceFragment> panels = new ArrayList<WorkspaceFragment>();

	public Fragment createPanel(ScreenType type, OrderKind kind, boolean register) {
		WorkspaceFragment panel = newScreen(type, kind);
		if (AppBaseDelegate.currentActivity instanceof app.display2.TradeActivity) {
			panel = newPhoneScreen(type, panel);
		}
		if (panel == null) {
			return null;
		}
		panel.mainType = type;
		panel.subType = kind;
		if (activity != null) {
			panel.activity = activity;
		}
		// The panel sends its requests through the UI manager.
		AppBaseDelegate app = (AppBaseDelegate) AppBaseDelegate.appContext;
		if (app != null) {
			panel.listener = app.quoteHost;
		}
		if (register) {
			synchronized (panels) {
				panels.add(panel);
			}
		}
		return panel;
	}

	public void releasePanel(WorkspaceFragment panel) {
		// the chart that every chart popover shares (CellPagerFragment.addPage) stays live for the next
		if (panel == null || panel == ((AppBaseDelegate) AppBaseDelegate.appContext).quoteHost.workspace) {
			return;
		}
		synchronized (panels) {
			panels.remove(panel);
		}
	}

	/**
	 * The phone shell's (TradeActivity's) own screens: its quote (QuoteFragment2, with its chart,
	 * detail and trade-log pages) and its symbol search over the stock list; the other types take
	 * the workspace's screen.
	 */
	public static WorkspaceFragment newPhoneScreen(ScreenType type, WorkspaceFragment screen) {
		switch (type) {
			case Quote:
				return new app.quote2.QuoteFragment2();
			case StockSearch:
				return new app.symbolsearch.SymbolSearchFragment();
			case CancelOrder:
				// The shell's cancel page (ScreenType2.*CancelOrder); the workspace's order book has its cancel dialog.
				return new app.melbelio.CancelOrderView();
			case HistOrderbook:
				return new app.tradehistory.TradeHistoryFragment();
			case ForgotPassword:
				// the phone login's own forgot-password screen (LoginFragment2)
				return new app.login2.ForgotPwdFragment();
			case ChangePassword:
				// the phone's change-password screen (chg_pwd_view_ctrl, its back key), as its
				// profile, LoginFragment2 and DerivativesLoginFragment ask for it
				return new app.login2.ChangePasswordFragment();
			default:
				return screen;
		}
	}

	/** The screen class of each ScreenType (and OrderKind, where it picks the screen); null for a type without a screen. */
	public static WorkspaceFragment newScreen(ScreenType type, OrderKind kind) {
		switch (type) {
			case EquityInfo:
				switch (kind) {
					case HK:
						return new EquityHkFragment();
					case US:
						return new EquityUsFragment();
					case AH:
						return new EquityAhFragment();
					default:
						return null;
				}
			case WebBrowser:
			case OpenAccount:
				return new BrowserFragment();
			case TextArea:
				return new TextAreaFragment();
			case ChangePassword:
				return new app.changepassword.ChangePasswordFragment();
			case ForgotPassword:
				return new app.changepassword.ForgotPasswordFragment();
			case UserProfile:
				return new app.settings2.ProfileFragment();
			case Infobar:
				return new app.infobar.InfobarFragment();
			case TopRank:
				return new app.toprank.TopRankFragment();
			case IndexList:
				return new app.index.IndexFragment();
			case Watchlist:
				// TradeActivity's screens cast their watchlist to app.ui.watchlist's; RootActivity's workspace has app.order.list's.
				return AppBaseDelegate.currentActivity instanceof app.display2.TradeActivity
						? new app.ui.watchlist.WatchlistFragment() : new app.order.list.WatchlistFragment();
			case PendingTransaction:
				return new app.task3.PendingTransFragment();
			case StockSearch:
				// The VN search lists the settings' stocks; the other regions search the server.
				return WorkspaceFragment.isVnMarket ? new app.search.StockSearchFragment() : new app.stocksearch.StockSearchFragment();
			case TLog:
				return new app.tlog.TLogFragment();
			case Futures:
				// HKEx futures have their own screen; the other kinds list futures and options.
				return kind == OrderKind.HKEx ? new app.futures.hkex.FuturesHkexFragment() : new app.quote.list.FuturesOptionsFragment();
			case News:
				// TradeActivity's news (its home's compact list, its News page) is app.news.ui's, whose story it opens by payload.
				return AppBaseDelegate.currentActivity instanceof app.display2.TradeActivity
						? new app.news.ui.NewsHeadlineFragment() : new app.news.NewsFragment();
			case NewsStory:
				return AppBaseDelegate.currentActivity instanceof app.display2.TradeActivity
						? new app.news.ui.NewsContentFragment() : new app.news.NewsStoryFragment();
			case Quote:
			case QuoteIndex:
				// The VN quote screen, or the HK one (a stock's or an index's).
				return WorkspaceFragment.isVnMarket ? new app.quote4.QuoteVNFragment() : new app.quote.detail.HKQuoteFragment();
			case EService:
				return new app.browser.BrowserFragment();
			case ClientInfo:
				return new app.clientinfo.ClientInfoFragment();
			case StockTransfer:
				return new app.stocktransfer.StockTransferFragment2();
			case CaldaLio:
				return new app.caldalio.CaldaLioFragment();
			case CaldaLioDetail:
				return new app.caldalio.PortfolioDetailFragment();
			case StockHolding:
				return new app.stockholding.StockHoldingFragment();
			case EvnoTra:
				return new app.evnotra.EvnoTraFragment();
			case EvnoTraDetails:
				return new app.evnotra.EvnoTraDetailsFragment();
			case PelvaVio:
				return new app.pelvavio.PelvaVioFragment();
			case Chart:
				// The phone layout (HKQuoteFragment) and RootActivity's workspace show the picture/web
				// chart; QuoteFragment2 (TradeActivity's) asks for the interactive one.
				return kind == OrderKind.Phone || !(AppBaseDelegate.currentActivity instanceof app.display2.TradeActivity)
						? new app.view.StockChartFragment() : new app.chart3.ChartFragment();
			case Fundamental:
				return new app.fundamental.FundamentalFragment();
			case Orderbook:
				return new app.orderbook.OrderBookFragment();
			case MultiCancelOrder:
				return new app.orderbook.MultiCancelOrderFragment();
			case CancelOrder:
				// The order book's cancel dialog; the phone shell's cancel page is CancelOrderView (newPhoneScreen).
				return new app.orderbook.DataBinder();
			case OrderMini:
				return new app.orderbook.OrderMiniFragment();
			case HistOrderbook:
				return new app.order.ui.HistoricalOrderBookFragment();
			case Ticket:
				// The VN ticket, or the HK derivatives or equity ticket.
				return WorkspaceFragment.isVnMarket ? new app.ticket.TicketFragment() : kind == OrderKind.Derivatives
						? new app.derivatives.ticket.DerivativesTicketFragment() : new app.order.view.TicketEquityFragment();
			case OrderDetails:
				return new app.order.view2.OrderDetailsFragment();
			case MelbeLio:
				return new app.amend.MelbeLioFragment();
			case GreyMkt:
				return new app.melvetec.detail.GreyMktFragment();
			case GreyMktDetail:
				return new app.melvetec.detail.MelveTecFragment();
			case VelnoTor:
				return new app.velnotor.VelnoTorFragment();
			case CashTransfer:
				return new cashtransfer.CashTransferFragment();
			case MilaVan:
				return new app.milavan.MilaVanFragment();
			case CashStatement:
			case StockStatement:
				// one screen for both statements, its rows by the type
				return app.statement.StatementFragment.of(type);
			case Options:
				return new app.options.OptionsFragment();
			case RightSubTicket:
				return new app.rightsub.RightSubTicketFragment();
			case PortfolioEquity:
				return new app.portfolio.PortfolioEquityFragment();
			case PortfolioDerivatives:
			case PortfolioStockOptions:
				// One screen for both; the OrderKind (StockOpts or not) picks its lists and ticket.
				return new app.portfolio.view.PortfolioDerivativesFragment();
			default:
				return null;
		}
	}

	/**
	 * The registered panels that are live: attached to an activity that goes on (not finishing),
	 * and not removed. One made but not yet attached, or closed, or of a finished activity, is not.
	 */
	public ArrayList<WorkspaceFragment> livePanels() {
		ArrayList<WorkspaceFragment> live = new ArrayList<WorkspaceFragment>();
		synchronized (panels) {
			for (WorkspaceFragment panel : panels) {
				Activity shown = panel.getActivity();
				if (shown != null && !shown.isFinishing() && panel.isAdded()) {
					live.add(panel);
				}
			}
		}
		return live;
	}
}
