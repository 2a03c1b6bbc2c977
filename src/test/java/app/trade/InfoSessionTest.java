package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.trade.SharedStandIn.waitFor;

import app.config2.ServerUrls;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.layout2.SocketClient;
import app.model2.StockQuote;
import app.quote.session.StreamClient;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The program's own session code (NetworkManager, WebDataHandler, StreamClient) against the
 * broker's stand-in: it reads the info server's configuration, logs in to the info socket and
 * receives a snapshot and then pushed updates of the quotes it subscribes to, which its info
 * handler applies to the quote store that the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSessionTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        STUB.info.setTickMillis(200);
    }

    AppDelegate app;
    ServerUrls urls = ServerUrls.getInstance();

    @Before
    public void startProgram() {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        // a device's storage is mounted: the program keeps its files (the stock list) in its files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().connected = true;
        // The sandbox may have made ServerUrls before this class set broker.host.
        urls.useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop(app);
    }

    @Test
    public void readsTheInfoConfigurationThenLogsInAndReceivesQuoteUpdates() throws Exception {
        NetworkManager network = app.networkManager;
        network.requestWeb(41, urls.getAppConfigUrl(), null);
        assertTrue(waitFor(() -> urls.webPort == STUB.infoPort));
        assertEquals("127.0.0.1", urls.webHost);

        network.initInfoStream();
        StreamClient client = network.infoStream;
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        network.callback = (result, status, detail) -> results.add(result + " " + status);
        client.connect(2, "demo", "wrong", "MO1_T_I1", "4");
        SocketClient refused = client.connection;
        Thread refusedReader = refused != null ? refused.readerThread : null;
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_InfoInvalidUser INVALID REQUEST")));
        // The user types again: the program tells a closed connection's end 500 ms after its reader
        // stops (ReaderThread's ErrorNotifyTask), which would end a session opened before that.
        assertTrue(waitFor(() -> refusedReader == null || !refusedReader.isAlive()));
        Thread.sleep(1500);

        client.connect(2, "demo@standin", "demo1234", "MO1_T_I1", "4");
        assertTrue(results.toString(), waitFor(() -> results.contains("OK_InfoLogin OK")));
        assertTrue(client.connectionState == 2 && client.loginToken != null);
        // the quote meter asks the info server's agent for the session's quota
        assertTrue(waitFor(() -> client.sessionLimit == STUB.info.market.users.get("demo").maxSymbols));
        // The program's info handler (TradeHelper, on its own thread) applies each record to the
        // quote store the screens read: first the snapshot, then the pushed updates.
        FontConfig quotes = FontConfig.getInstance();
        client.subscribeAll(new ArrayList<>(Arrays.asList("0005.HK")), 4, 77, false);
        assertTrue(waitFor(() -> quotes.hasStock("0005.HK") && quotes.getStock("0005.HK", false).nominalPrice > 0
                && !Double.isNaN(quotes.getStock("0005.HK", false).volume)));
        StockQuote quote = quotes.getStock("0005.HK", false);
        double snapshotVolume = quote.volume;
        assertEquals("HSBC HOLDINGS", quote.getDisplayName(Language.English));
        // the stand-in's market is moved here too, so the update does not wait on its own clock
        assertTrue(waitFor(() -> {
            STUB.info.tick();
            return quote.volume > snapshotVolume;
        }));
        client.logout();
    }
}
