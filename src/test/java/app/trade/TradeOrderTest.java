package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.trade.SharedStandIn.waitFor;

import app.account.Order;
import app.account.OrderExecution;
import app.account.SubAccount;
import app.charmap.LoginSession;
import app.config2.ServerUrls;
import app.fields.RequestFactory;
import app.ids.AppBaseDelegate;
import app.message.LedgerUpdate;
import app.message.TicketRequest;
import app.model3.StoryRecord;
import app.model4.ConnectionState;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.OrderStatus;
import app.model4.Region;
import app.model4.ScreenType;
import app.order.view.TicketEquityFragment;
import app.orderbook.OrderBookFragment;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import brokerstub.BrokerStub;
import brokerstub.InfoMarket;

import com.taltelin.mobilecore.AppDelegate;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The order path through the program's own session code against the broker's stand-in: the trade
 * session logs in and opens its stream, the order ticket sends an order as it does (a
 * confirmation, then the order), the reply handlers put it in the order book that the order book
 * screen reads, the stream's pushes show it fill, and the holdings and the cash that the portfolio
 * reads change by what it filled.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        STUB.info.setTickMillis(200);
    }

    /** The stand-in's first client, its account and the stock it holds. */
    static final String USER = "agent";
    static final String ACCOUNT = "C10003";
    static final String STOCK = "00005";

    AppDelegate app;
    NetworkManager network;
    final TradingCache book = TradingCache.getInstance();
    final TradeSettings state = TradeSettings.getInstance();

    @Before
    public void startProgram() throws Exception {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        // a device's storage is mounted: the program keeps its files (the stock list) in its files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().connected = true;
        AppSettings.getInstance().updateMetrics(app.getResources().getDisplayMetrics(), false);
        ServerUrls urls = ServerUrls.getInstance();
        urls.useHostSetting();
        network = app.networkManager;
        // the broker's configuration names the trade service (asked once: the sandbox keeps it); the
        // session logs in and opens its stream
        if (urls.quoteHost == null) {
            network.requestTradeConfig(true);
        }
        assertTrue(waitFor(() -> urls.quoteHost != null && urls.chartHost != null && urls.logonHost != null));
        network.resetTradeSession();
        assertTrue(network.tradeConnection.sendLogin(USER, "agent1234", null, null, 1, null, 30));
        assertTrue(waitFor(() -> state.stockStatus == ConnectionState.Connected));
        // the trade stream, opened as the delegate's reconnect task opens it once logged in
        LoginSession session = network.tradeConnection;
        assertTrue(session.sendLoginStream(network.tradeStreamReqId = network.nextRequestId(null), session.rebuildSeq, -1));
        assertTrue(waitFor(() -> state.hoseStatus == ConnectionState.Connected));
    }

    @After
    public void logOut() {
        network.resetTradeSession();
        ProgramWorkers.stop(app);
    }

    /** The order as the equity ticket's panel fills it (EquityTicketFragment.submitOrder, TicketEquityFragment.onDataChanged). */
    static StoryRecord order(boolean buy, double price, long qty) {
        StoryRecord story = new StoryRecord(null);
        story.kind = Region.HK;
        story.status = Exchange2.Local;
        story.headline = "SEHK";
        story.imageUrl = "L";
        story.category = "HKD";
        story.enabled = buy;
        story.openPrice = price;
        story.timestamp = qty;
        story.sourceCode = "5";
        story.title = ACCOUNT;
        return story;
    }

    TicketEquityFragment ticket() {
        return (TicketEquityFragment) app.panelFactory.createPanel(ScreenType.Ticket, OrderKind.None, false);
    }

    /** Asks for the account's balances as the program does (a buying-power request); the answer fills its cash by currency. */
    SubAccount balances() throws InterruptedException {
        SubAccount cash = book.getAccount(ACCOUNT, "HKD", true);
        network.sendInfoRequest(RequestFactory.buildBuyingPower(ACCOUNT, Region.HK), new LedgerUpdate(ACCOUNT));
        return cash;
    }

    /** Asks for the account's holdings as the portfolio does (PortfolioEquityFragment). */
    void holdings() {
        network.sendInfoRequest(RequestFactory.buildStockHolding(ACCOUNT, Region.HK, null, Exchange2.None, null),
                new LedgerUpdate(ACCOUNT));
    }

    /** Waits until the program has handled the reply to the ticket's request for this quantity (it then leaves TradeSettings.messages). */
    boolean answered(long qty) throws InterruptedException {
        Integer id = null;
        for (Object e : state.messages.entrySet()) {
            Map.Entry<?, ?> m = (Map.Entry<?, ?>) e;
            if (m.getValue() instanceof TicketRequest && ((TicketRequest) m.getValue()).qty == qty) {
                id = (Integer) m.getKey();
            }
        }
        // gone already: answered
        Integer sent = id;
        return sent == null || waitFor(() -> !state.messages.containsKey(sent));
    }

    /** The account's newest order in the order book (the list the order book screen shows). */
    Order newestOrder() {
        Order newest = null;
        for (Object key : book.getOrders()) {
            Order order = book.getOrder((String) key, false);
            if (order != null && ACCOUNT.equals(order.clientId) && (newest == null || order.key.compareTo(newest.key) > 0)) {
                newest = order;
            }
        }
        return newest;
    }

    /**
     * One sandbox, one run of the program: its reply handler (AccountBalanceUpdater) is made with the
     * program and takes the replies in order, so the whole path runs as one test.
     */
    @Test
    public void ordersFromTheTicketGoThroughTheOrderBook() throws Exception {
        anOrderShowsInTheOrderBookFillsAndChangesHoldingsAndCash();
        anOrderThatWaitsIsCancelledFromTheOrderBook();
        anOrderBeyondTheCashIsRefused();
    }

    void anOrderShowsInTheOrderBookFillsAndChangesHoldingsAndCash() throws Exception {
        SubAccount cash = balances();
        assertTrue(waitFor(() -> !Double.isNaN(cash.cashBalance)));
        double cashBefore = cash.cashBalance;
        holdings();
        assertTrue(waitFor(() -> book.getHolding(ACCOUNT, STOCK, "SEHK", false) != null));
        long qtyBefore = book.getHolding(ACCOUNT, STOCK, "SEHK", false).availQty;
        // a buy some steps above the ask fills at once, at the ask
        InfoMarket market = STUB.info.market;
        InfoMarket.Quote q = market.byCode(STOCK);
        double price;
        synchronized (market) {
            price = q.ask + 10 * market.step(q, q.ask);
        }
        long qty = 2L * q.lot;
        StoryRecord story = order(true, price, qty);
        TicketEquityFragment ticket = ticket();
        int known = book.getOrders().size();
        assertTrue(ticket.submitOrder(false, story));
        assertTrue(answered(qty));
        assertEquals(known, book.getOrders().size());
        assertTrue(ticket.submitOrder(true, story));
        assertTrue(waitFor(() -> book.getOrders().size() > known));
        Order order = newestOrder();
        assertNotNull(order);
        assertTrue(waitFor(() -> order.status == OrderStatus.FF));
        assertEquals("5", order.stockCode);
        assertEquals(qty, order.execQty);
        assertTrue(waitFor(() -> !order.execs.isEmpty()));

        assertTrue(waitFor(() -> book.getHolding(ACCOUNT, STOCK, "SEHK", false).availQty == qtyBefore + qty));
        // the cash goes down by what filled and its fees, as the stand-in's fee schedule gives them
        double value = 0;
        for (OrderExecution e : new ArrayList<>(order.execs)) {
            value += e.execQty * e.unitPrice;
        }
        double cashAfter = cashBefore - value - STUB.trade.book.feesOf(value);
        balances();
        assertTrue(waitFor(() -> Math.abs(cash.cashBalance - cashAfter) < 0.005));
    }

    void anOrderThatWaitsIsCancelledFromTheOrderBook() throws Exception {
        // a buy far below the market (it stays within 10% of its previous close) waits in the book
        TicketEquityFragment ticket = ticket();
        int known = book.getOrders().size();
        assertTrue(ticket.submitOrder(true, order(true, low(), lot())));
        assertTrue(waitFor(() -> book.getOrders().size() > known));
        Order order = newestOrder();
        assertTrue(waitFor(() -> order.status == OrderStatus.QE));
        OrderBookFragment orderBook = (OrderBookFragment) app.panelFactory.createPanel(ScreenType.Orderbook, OrderKind.None, false);
        assertTrue(orderBook.tryOpenOrderDetail(order));
        assertTrue(waitFor(() -> order.status == OrderStatus.CA));
        assertEquals(0, order.execQty);
    }

    void anOrderBeyondTheCashIsRefused() throws Exception {
        double low = low();
        long qty = (long) Math.ceil(2e6 / (low * lot())) * lot();
        int known = book.getOrders().size();
        assertTrue(ticket().submitOrder(true, order(true, low, qty)));
        assertTrue(answered(qty));
        assertEquals(known, book.getOrders().size());
    }

    long lot() {
        return STUB.info.market.byCode(STOCK).lot;
    }

    /** A price on the spread table 20% below the previous close. */
    double low() {
        InfoMarket market = STUB.info.market;
        InfoMarket.Quote q = market.byCode(STOCK);
        synchronized (market) {
            double step = market.step(q, q.prevClose * 0.8);
            return Math.rint(q.prevClose * 0.8 / step) * step;
        }
    }
}
