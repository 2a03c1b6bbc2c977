package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ids.AppBaseDelegate;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.trade.ProgramWorkers;
import app.trade.settings.AppSettings;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Screens are made from their ScreenType: each one the screen that names that type as its own. */
@RunWith(RobolectricTestRunner.class)
public class PanelFactoryTest {
    AppDelegate app;

    /** As the program's first activity does, the modules are made and the screen's metrics kept. */
    @Before
    public void startProgram() {
        app = (AppDelegate) RuntimeEnvironment.getApplication();
        AppBaseDelegate.appContext = app;
        app.initAppModules();
        app.initDelegate();
        AppSettings.getInstance().updateMetrics(app.getResources().getDisplayMetrics(), false);
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop(app);
    }

    @Test
    public void everyScreenMadeForATypeIsThatTypesScreen() {
        List<String> wrong = new ArrayList<>();
        int made = 0;
        for (ScreenType type : ScreenType.values()) {
            for (OrderKind kind : OrderKind.values()) {
                WorkspaceFragment screen = PanelFactory.newScreen(type, kind);
                if (screen == null) {
                    continue;
                }
                made++;
                // A screen that names no type of its own (None) serves any; the derivatives
                // portfolio serves the stock options one too, picked by its kind; the quote
                // screen shows an index's quote too.
                boolean shared = type == ScreenType.PortfolioStockOptions
                        && screen.mainType == ScreenType.PortfolioDerivatives
                        || type == ScreenType.QuoteIndex && screen.mainType == ScreenType.Quote;
                if (screen.mainType != ScreenType.None && screen.mainType != type && !shared) {
                    wrong.add(type + "/" + kind + " -> " + screen.getClass().getName() + " (" + screen.mainType + ")");
                }
            }
        }
        assertTrue(made > 40);
        assertTrue(wrong.toString(), wrong.isEmpty());
    }

    @Test
    public void aRegisteredPanelIsWiredToTheUiManagerUntilReleased() {
        PanelFactory factory = app.panelFactory;
        WorkspaceFragment panel = (WorkspaceFragment) factory.createPanel(ScreenType.Watchlist, OrderKind.None, true);
        assertEquals(ScreenType.Watchlist, panel.mainType);
        assertSame(app.quoteHost, panel.listener);
        assertTrue(factory.panels.contains(panel));
        factory.releasePanel(panel);
        assertFalse(factory.panels.contains(panel));
        assertNull(factory.createPanel(ScreenType.None, OrderKind.None, true));
    }
}
