package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.config2.ServerUrls;
import app.display2.TradeActivity;
import app.equity.EquityHkFragment;
import app.equity.ui.EquityFragment;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;

import brokerstub.BrokerStub;
import brokerstub.InfoMarket;

import com.taltelin.mobilecore.tcuicomponent.UCPriceBoxView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone shell's (TradeActivity's) HK market overview, from its start and its equity login: the
 * info stream's index prices in the overview's boxes and its volume ranking's rows. A class of its
 * own: the shell's session is logged in once a process, and its info stream is needed fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOverviewJobTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
        // the prices and volumes hold still, so that the screen can be held against the stand-in's market
        STUB.info.setTickMillis(3600000L);
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    @Test
    public void theHkOverviewShowsTheIndexesAndTheVolumeRanking() throws Exception {
        TradeActivity activity = QuoteJobsTest.phoneLogin();
        TradeSettings state = TradeSettings.getInstance();
        // the login starts the info stream; then the market overviews, the HK page
        assertTrue(ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        ((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.EquityInfo).performClick();
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, EquityFragment.class), 30000L));
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.infoFragment.getView().findViewById(ViewIds.view_select)).getChildAt(0);
        pages.getChildAt(1).performClick();
        EquityHkFragment hk = (EquityHkFragment) activity.infoFragment.hkPage;
        InfoMarket market = STUB.info.market;
        // the index boxes show the stand-in's Hang Seng and China Enterprises indexes
        UCPriceBoxView[] boxes = {hk.views.bidPriceBox, hk.views.askPriceBox};
        String[] indexes = {".HSI", ".HSCE"};
        for (int i = 0; i < boxes.length; i++) {
            View box = boxes[i];
            double last = market.find(indexes[i]).last;
            boolean shown = ProgramStarter.until(() -> TradeShellJobsTest.numbers(box, ViewIds.lblVal_Price, new ArrayList<>()).contains(last), 60000L);
            assertTrue(indexes[i] + " " + last + " " + TradeShellJobsTest.numbers(box, ViewIds.lblVal_Price, new ArrayList<>()), shown);
        }
        // the ranking table lists the stand-in's top volume stocks, in its order, each row with its price
        List<String> ranked = new ArrayList<>();
        for (InfoMarket.Quote q : market.list("RANK.VOL.HK", 5)) {
            ranked.add(q.ric);
        }
        boolean listed = ProgramStarter.until(() -> hk.listAdapter.items.size() >= ranked.size()
                && TradeShellJobsTest.numbers(hk.views.table, ViewIds.txt_Price, new ArrayList<>()).size() > 0, 60000L);
        assertTrue(hk.listAdapter.items + " " + ranked, listed);
        assertEquals(ranked, hk.listAdapter.items.subList(0, ranked.size()));
        double first = market.find(ranked.get(0)).last;
        assertTrue(ProgramStarter.until(() -> TradeShellJobsTest.numbers(hk.views.table, ViewIds.txt_Price, new ArrayList<>()).contains(first), 30000L));
    }
}
