package app.options;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import app.config2.ServerUrls;
import app.ids.AppBaseDelegate;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.trade.ProgramWorkers;
import app.trade.settings.AppSettings;

import com.taltelin.mobilecore.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The options screen subscribes its series' prices on the futures link (MarketPrice) and stays
 * busy until the answer of each batch comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsBusyTest {
    AppDelegate app;

    /** As the program's first activity does, the modules are made and the screen's metrics kept. */
    @Before
    public void startProgram() {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().updateMetrics(app.getResources().getDisplayMetrics(), false);
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop(app);
    }

    @Test
    public void theAnswerToAPriceSubscriptionEndsTheBusyState() {
        OptionsFragment screen = (OptionsFragment) app.panelFactory.createPanel(ScreenType.Options, OrderKind.Futures, true);
        // shown in an activity, as the shells show it: answers go to live screens only
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(screen, null).commitNow();
        List<String> series = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            series.add("HSI" + (20000 + 200 * i) + "C6");
        }
        // Two batches (30 + 1) go out; the futures link is down here, so each comes straight back
        // as a failed MarketPrice answer through the UI manager.
        screen.subscribeQuotes(new ArrayList<>(series));
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.loadDepth);
    }
}
