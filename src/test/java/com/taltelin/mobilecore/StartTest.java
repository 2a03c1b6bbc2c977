package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.equity.ui.MainFragment;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;

import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The program starts as the README's start command starts it: the launcher's splash loads the
 * configuration from the broker's stand-in and hands on to RootActivity, which shows the login
 * panel first; TradeActivity's entry opens the phone shell on its home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
    }

    @Before
    public void pointAtTheStandIn() {
        // The sandbox may have made ServerUrls before this class set broker.host.
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherLoadsTheConfigurationAndRootActivityShowsTheLoginPanel() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        assertTrue(activity.getClass().getName(), activity instanceof RootActivity);
        assertEquals(ConnectionState.Connected, TradeSettings.getInstance().infoStatus);
        assertTrue(STUB.served.toString(), STUB.served.stream().anyMatch(s -> s.contains("GetMainConfig")));
        // every configuration the login waits for (in HK also the index constituents and the
        // performance metrics), and the stock list the info server's configuration names
        AppDelegate app = (AppDelegate) activity.getApplication();
        TradeSettings state = TradeSettings.getInstance();
        for (int i = 0; i < 600 && !(app.isInfoConnected() && state.slStatusAll == ConnectionState.Connected); i++) {
            Thread.sleep(50);
        }
        assertTrue(app.isInfoConnected());
        assertEquals(ConnectionState.Connected, state.slStatusAll);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.edit_LoginID).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btn_Login).getVisibility());
    }

    @Test
    public void tradeEntryOpensTheHomeScreen() throws Exception {
        Activity activity = ProgramStarter.start("trade", ".TradeActivity", 30000L);
        assertTrue(activity.getClass().getName(), activity instanceof TradeActivity);
        boolean home = false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            home |= fragment instanceof MainFragment && fragment.isResumed();
        }
        assertTrue(home);
    }
}
