package app.g2ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.trade.SharedStandIn.waitFor;

import android.support.v4.media.SharedHelpers;

import app.account.CustomerAccount;
import app.account.Order;
import app.account.StockPosition;
import app.account.SubAccount;
import app.config2.ServerUrls;
import app.ids.AppBaseDelegate;
import app.ids.ConnectTask;
import app.message.TicketRequest;
import app.model2.StockQuote;
import app.model4.ConnectionState;
import app.model4.OrderStatus;
import app.model4.Region;
import app.trade.FlaggedQueueThread;
import app.trade.NetworkManager;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import brokerstub.BrokerStub;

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
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import trademodel.TradeMessage;

/**
 * The program's own futures session (NetworkManager, G2ffClient over WebSocketClient,
 * G2ffMessageHandler) against the broker's stand-in: the trade config names the futures link
 * (region VN), the session logs in, an order placed through it fills, and the order book, the
 * position and the cash position change.
 */
@RunWith(RobolectricTestRunner.class)
public class G2ffSessionTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        STUB.futures.setTickMillis(200);
    }

    AppDelegate app;
    NetworkManager network;
    ServerUrls urls = ServerUrls.getInstance();
    List<String> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startProgram() throws InterruptedException {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        // a device's storage is mounted: the program keeps its files (the stock list) in its files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.initAppModules();
        app.initDelegate();
        // the program started by an earlier test in this sandbox left its G2FF handler's worker
        // taking from the shared reply queue: stopped, so that one handler applies the replies in order
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FlaggedQueueThread && ((FlaggedQueueThread) t).owner != app.g2ffMessageHandler) {
                t.interrupt();
            }
        }
        AppSettings.getInstance().connected = true;
        AppSettings.getInstance().region = Region.VN;
        urls.useHostSetting();
        network = app.networkManager;
        network.callback = (result, status, detail) -> results.add(String.valueOf(result));
        // a config read by an earlier test names the link too: wait for this one's
        urls.watchlistPort = 0;
        network.requestTradeConfig(true);
        assertTrue(waitFor(() -> urls.watchlistPort == STUB.futures.getPort()));
        assertEquals("127.0.0.1", urls.watchlistBaseUrl);
        network.prepareConnection();
    }

    @After
    public void endProgram() {
        network.g2ffClient.disconnect();
        ProgramWorkers.stop(app);
        AppSettings.getInstance().region = Region.HK;
    }

    @Test
    public void logsInAndAnOrderFillsIntoTheOrderBookPositionAndCash() throws Exception {
        // the derivatives login's credentials (TradeActivity.onUserChanged), then the retry task
        // the program schedules for a connecting G2FF link
        TradeSettings settings = TradeSettings.getInstance();
        settings.futuresUserId = "demo";
        settings.futuresPassword = "demo1234";
        settings.futuresStatus = ConnectionState.Connecting;
        new ConnectTask(app, 0).run();
        G2ffClient client = network.g2ffClient;
        assertTrue(results.toString(), waitFor(() -> client.state == 5 && results.contains("OK_G2FFLogin")));

        TradingCache store = TradingCache.getInstance();
        // the status the ticket's send gate and the reconnect logic read
        assertEquals(ConnectionState.Connected, settings.futuresStatus);
        // the HK broker's futures account holds HKD, which its HKD sub-account takes (the account's
        // own totals come from a VND row only: G2ffMessageHandler's rule)
        assertTrue(waitFor(() -> settings.productMap.size() > 0 && store.getAccountGroup("FD1001(F)", false) != null
                && store.getAccountGroup("FD1001(F)", false).getSubAccount("HKD", false) != null
                && !Double.isNaN(store.getAccountGroup("FD1001(F)", false).getSubAccount("HKD", false).availBalance)));
        CustomerAccount account = store.getAccountGroup("FD1001(F)", false);
        double availBefore = account.getSubAccount("HKD", false).availBalance;
        String product = new TreeSet<String>(settings.productMap.keySet()).first();

        // the product's prices, then a buy at its ceiling, which the market fills at once
        List<String> products = new ArrayList<>();
        products.add(product);
        assertTrue(client.sendRequest(SharedHelpers.subscribePriceRequest(products, false), network.nextRequestId(new TicketRequest())));
        StockQuote quote = app.g2ffMessageHandler.getQuote(product);
        assertTrue(waitFor(() -> quote.rawCeiling > 0));
        app.event.Order ticket = new app.event.Order();
        ticket.account = "FD1001(F)";
        ticket.symbol = product;
        ticket.isBuy = true;
        ticket.price = quote.rawCeiling;
        ticket.quantity = 2;
        ticket.marketCode = "04";
        TradeMessage newOrder = SharedHelpers.newOrderRequest(ticket);
        TicketRequest request = new TicketRequest("FD1001(F)");
        request.messageType = newOrder.type;
        assertTrue(client.sendRequest(newOrder, network.nextRequestId(request)));

        assertTrue(waitFor(() -> filled(store, product) != null));
        assertEquals(2, filled(store, product).execQty);
        assertTrue(waitFor(() -> {
            StockPosition position = store.getHolding("FD1001(F)", product, "FUTURES", false);
            return position != null && position.netQty == 2;
        }));
        // the holding is valued at the product's pushed prices
        StockPosition position = store.getHolding("FD1001(F)", product, "FUTURES", false);
        assertTrue(waitFor(() -> position.nominal > 0));
        SubAccount cash = account.getSubAccount("HKD", false);
        assertNotNull(cash);
        assertTrue(waitFor(() -> cash.initialMargin > 0 && cash.availBalance < availBefore));
    }

    static Order filled(TradingCache store, String product) {
        synchronized (store.futuresOrders) {
            for (Object o : store.futuresOrders) {
                Order order = (Order) o;
                if (product.equals(order.stockCode) && order.status == OrderStatus.FF) {
                    return order;
                }
            }
        }
        return null;
    }

    @Test
    public void refusesAWrongPasswordAndAUserWithoutFutures() throws Exception {
        G2ffClient client = network.g2ffClient;
        client.connect("demo", "wrong", null, null, 0, null, 0);
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_G2FFLoginFail")));

        client.disconnect();
        client.connect("noinfo", "noinfo1234", null, null, 0, null, 0);
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_G2FFNoPermission")));
    }
}
