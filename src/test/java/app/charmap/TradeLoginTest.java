package app.charmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.trade.SharedStandIn.waitFor;

import android.support.v4.media.SharedHelpers;

import app.config2.ServerUrls;
import app.ids.AppBaseDelegate;
import app.model4.ConnectionState;
import app.trade.NetworkManager;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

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
import java.util.Date;
import java.util.List;

/**
 * The program's trade session (NetworkManager, LoginSession, its stream) against the broker's
 * stand-in, pointed at it by the settings broker.host and broker.key: the trade hosts come from
 * the broker's configuration, the login is wrapped with the stand-in's public key, and the session
 * key and the stream follow, until a login elsewhere ends the session; then the login's other
 * branches (a refused password, the OTP step, a forced password change).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        STUB.trade.heartbeatMillis = 200;
    }

    AppDelegate app;
    NetworkManager network;
    LoginSession session;
    final TradeSettings state = TradeSettings.getInstance();
    final List<String> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startProgram() throws InterruptedException {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        // a device's storage is mounted: the program keeps its files (the stock list) in its files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().connected = true;
        ServerUrls urls = ServerUrls.getInstance();
        urls.useHostSetting();
        network = app.networkManager;
        session = network.tradeConnection;
        network.callback = (result, status, detail) -> results.add(result + " " + detail); // the code
        // the chosen broker's configuration names the trade service's hosts (those the last test's
        // config left are forgotten, so that the login waits for this one's)
        urls.reset(false, true);
        network.requestTradeConfig(true);
        assertTrue(waitFor(() -> !SharedHelpers.isEmpty(urls.logonHost) && !SharedHelpers.isEmpty(urls.chartHost)));
    }

    @After
    public void logOut() {
        // no session (nor its retried start-up requests) outlives the test
        network.resetTradeSession();
        ProgramWorkers.stop(app);
    }

    boolean login(String id, String password, String otp) {
        return session.sendLogin(id, password, otp, null, network.nextRequestId(null), null, 0);
    }

    @Test
    public void logsInAndOpensTheTradeStream() throws Exception {
        assertTrue(login("demo", "demo1234", null));
        assertTrue(results.toString(), waitFor(() -> results.contains("OK_AlbeTia ")));
        assertEquals(ConnectionState.Connected, state.stockStatus);
        assertEquals(4, session.loginState);
        assertFalse(SharedHelpers.isEmpty(session.sessionKey));

        // the stream, as the program's retry task opens it; its first message reports Connected
        assertTrue(session.sendLoginStream(network.tradeStreamReqId = network.nextRequestId(null), session.rebuildSeq, -1));
        assertTrue(waitFor(() -> state.hoseStatus == ConnectionState.Connected));

        // the heartbeats keep the stream's idle check (PeriodicTask) quiet
        assertTrue(waitFor(() -> session.lastActivity != null));
        Date first = session.lastActivity;
        assertTrue(waitFor(() -> session.lastActivity.after(first)));
        assertEquals(ConnectionState.Connected, state.hoseStatus);

        // a login of the same client elsewhere ends this session: its stream is told so
        NetworkManager elsewhere = new NetworkManager();
        assertTrue(elsewhere.tradeConnection.sendLogin("demo", "demo1234", null, null, 1, null, 0));
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_DuplicateLogon SEE520")));
        assertEquals(1, session.loginState);

        elsewhere.resetTradeSession();
        assertTrue(waitFor(() -> STUB.trade.log.contains("end demo SEE505")));
    }

    @Test
    public void aPasswordWithFormSeparatorsLogsIn() throws Exception {
        // the form's separators in the password stay in it (the login form is URL-encoded)
        STUB.trade.book.clients.get("hkonly").password = "hk&12=34";
        assertTrue(login("hkonly", "hk&12=34", null));
        assertTrue(results.toString(), waitFor(() -> results.contains("OK_AlbeTia ")));
    }

    @Test
    public void refusesAWrongPasswordAndAsksForTheOtp() throws Exception {
        assertTrue(login("hkonly", "wrong", null));
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_InvalidUser SEE502")));

        assertTrue(login("otpuser", "otp1234", null));
        assertTrue(results.toString(), waitFor(() -> results.contains("OK_OTPNeed ")));
        assertEquals(ConnectionState.WaitOTP, state.stockStatus);
        String otp = STUB.trade.otpFor("otpuser");
        assertTrue(login("otpuser", "otp1234", otp.equals("000000") ? "111111" : "000000"));
        // refused (its message is shown), and the OTP is asked for again
        assertTrue(results.toString(), waitFor(() -> results.contains("ERR_InvalidOTP SEE509")));
        assertEquals(ConnectionState.WaitOTP, state.stockStatus);
        assertTrue(login("otpuser", "otp1234", otp));
        assertTrue(results.toString(), waitFor(() -> results.contains("OK_AlbeTia ")));
    }

    @Test
    public void aForcedPasswordChangeHoldsTheSession() throws Exception {
        // the login succeeds; the requests that follow it are refused until the password changes
        assertTrue(login("newpass", "newpass1234", null));
        assertTrue(results.toString(), waitFor(() -> results.contains("OK_ForceChgPasswd SEW002")));
        assertEquals(ConnectionState.ForceChgPW, state.stockStatus);
    }
}
