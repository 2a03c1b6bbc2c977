package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config2.MessageQueues;
import app.config2.ServerUrls;
import app.ids.AppBaseDelegate;
import app.quote.session.StreamClient;
import app.record.RecordStore;
import app.trade.settings.AppSettings;

import brokerstub.BrokerStub;

import com.taltelin.mobilecore.AppDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The program's own session code (NetworkManager, WebDataHandler, StreamClient) against the
 * broker's stand-in: it reads the info server's configuration, logs in to the info socket and
 * receives a snapshot and then pushed updates of the quotes it subscribes to.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSessionTest {
    static final BrokerStub STUB;

    static {
        try {
            STUB = BrokerStub.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        STUB.info.setTickMillis(200);
        System.setProperty("broker.host", STUB.host());
    }

    AppDelegate app;
    ServerUrls urls = ServerUrls.getInstance();

    @Before
    public void startProgram() {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().connected = true;
        // The sandbox may have made ServerUrls before this class set broker.host.
        urls.useHostSetting();
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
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
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_InfoInvalidUser INVALID REQUEST")));

        client.connect(2, "demo@standin", "demo1234", "MO1_T_I1", "4");
        assertTrue(waitFor(() -> client.connectionState == 4 && client.loginToken != null));
        List<RecordStore> records = Collections.synchronizedList(new ArrayList<>());
        Thread drain = new Thread(() -> {
            try {
                while (true) {
                    records.add((RecordStore) MessageQueues.getInstance().alertQueue.take());
                }
            } catch (InterruptedException e) {
                // the test is over
            }
        });
        drain.setDaemon(true);
        drain.start();
        client.subscribeAll(new ArrayList<>(Arrays.asList("0005.HK")), 4, 77, false);
        assertTrue(waitFor(() -> records.stream().anyMatch(r -> "0005.HK".equals(r.text) && r.kind == 1 && r.hasValue(6))));
        assertTrue(waitFor(() -> records.stream().anyMatch(r -> "0005.HK".equals(r.text) && r.kind == 2)));
        client.logout();
        drain.interrupt();
    }
}
