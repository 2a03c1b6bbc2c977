package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.display2.TradeActivity;
import app.equity.EquityHkFragment;
import app.equity.ui.EquityFragment;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.settings.TradeSettings;

import brokerstub.InfoMarket;

import com.taltelin.mobilecore.tcuicomponent.UCBalanceBoxView;
import com.taltelin.mobilecore.tcuicomponent.UCPriceBoxView;

import ui.equity.EquityAhFragment;
import ui.equity.EquityAhViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone shell's (TradeActivity's) HK market overview, from its start and its equity login: the
 * info stream's index prices in the overview's boxes and its volume ranking's rows; the AH
 * overview's index prices and Stock Connect balances. A class of its
 * own: the shell's session is logged in once a process, and its info stream is needed fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOverviewJobTest extends StandInJobs {
    static {
        // the prices and volumes hold still, so that the screen can be held against the stand-in's market
        STUB.info.setTickMillis(3600000L);
    }

    @Test
    public void theHkAndAhOverviewsShowTheIndexesAndTheVolumeRanking() throws Exception {
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        TradeSettings state = TradeSettings.getInstance();
        // the login starts the info stream; then the market overviews, the HK page
        assertTrue(ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        ProgramStarter.tap(((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.EquityInfo));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, EquityFragment.class), 30000L));
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.infoFragment.getView().findViewById(ViewIds.view_select)).getChildAt(0);
        ProgramStarter.tap(pages.getChildAt(1));
        EquityHkFragment hk = (EquityHkFragment) activity.infoFragment.hkPage;
        InfoMarket market = STUB.info.market;
        // the index boxes show the stand-in's Hang Seng, China Enterprises and Hang Seng TECH indexes
        UCPriceBoxView[] boxes = {hk.views.bidPriceBox, hk.views.askPriceBox, hk.views.lastPriceBox};
        showIndexes(boxes, ".HSI", ".HSCE", ".HSTECH");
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

        // the AH page: its index boxes show the stand-in's Shanghai and Shenzhen indexes
        ProgramStarter.tap(pages.getChildAt(3));
        EquityAhFragment ah = (EquityAhFragment) activity.infoFragment.ahPage;
        assertTrue(ProgramStarter.until(() -> ah.getView() != null && activity.infoFragment.views.contentPager.getCurrentItem() == 3, 30000L));
        EquityAhViews v = ah.viewHolder9;
        showIndexes(new UCPriceBoxView[] {v.priceBox1, v.priceBox2, v.priceBox3, v.priceBox4, v.priceBox5, v.priceBox6},
                ".SSEA", ".SSEC", ".CSI300", ".SZSC1", ".SZS100", ".CHINEXTP");
        // and its Stock Connect balance boxes: the share of each day's quota that remains at the
        // stand-in once its stocks have traded a while (the stand-in's market moved by hand)
        for (int i = 0; i < 5; i++) {
            STUB.info.tick();
        }
        UCBalanceBoxView[] balances = {v.balanceBox1, v.balanceBox2, v.balanceBox3, v.balanceBox4};
        String[] quotas = {"NBDQBAL", ".SQUOTA.HS", "NBSZDQBAL", ".SQUOTA.HZ"};
        for (int i = 0; i < balances.length; i++) {
            UCBalanceBoxView box = balances[i];
            InfoMarket.Quote quota = market.find(quotas[i]);
            String remains = market.field(quota, InfoMarket.F_PCT_REMAIN) + "%";
            boolean shown = ProgramStarter.until(() -> quota.name.equals(text(box, ViewIds.lblVal_Name))
                    && remains.equals(text(box, ViewIds.lblVal_PctRemain)), 60000L);
            assertTrue(quotas[i] + " " + remains + " " + TradeShellSessionTest.texts(box), shown);
        }
    }

    static String text(View box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    /** Each box comes to show its index's last price at the stand-in. */
    static void showIndexes(UCPriceBoxView[] boxes, String... indexes) throws InterruptedException {
        for (int i = 0; i < boxes.length; i++) {
            View box = boxes[i];
            double last = STUB.info.market.find(indexes[i]).last;
            boolean shown = ProgramStarter.until(() -> TradeShellJobsTest.numbers(box, ViewIds.lblVal_Price, new ArrayList<>()).contains(last), 60000L);
            assertTrue(indexes[i] + " " + last + " " + TradeShellJobsTest.numbers(box, ViewIds.lblVal_Price, new ArrayList<>()), shown);
        }
    }
}
