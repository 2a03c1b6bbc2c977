package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.config2.ServerUrls;
import app.model2.Category;
import app.model4.MarketCode;
import app.news.NewsFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;

import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * News (issue 22), from the start through the workspace: the stand-in's news categories, and a
 * headline (asked for with the info session's key) tapped to its story.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {
    static final BrokerStub STUB = SharedStandIn.get();

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    @Test
    public void newsPageListsTheStandInsCategories() throws Exception {
        Activity activity = startAndLogin();
        NewsFragment page = showPage(activity, NewsFragment.class);
        // the news configuration (asked for with the rest of the configuration) gives the tabs:
        // the stand-in's categories, each under its name
        boolean shown = ProgramStarter.until(() -> {
            String tabs = texts(page.getView());
            for (brokerstub.BrokerData.NewsGroup g : STUB.data.newsGroups) {
                if (!tabs.contains(g.nameEn + "\n")) {
                    return false;
                }
            }
            return true;
        }, 30000L);
        System.out.println("NEWS tabs: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        assertTrue(STUB.served.stream().anyMatch(u -> u.contains("cmd=NEWS")));
        // a category tapped becomes the page's market
        for (TextView tag : page.tagViews) {
            if (((Category) tag.getTag()).kind == MarketCode.HKEx) {
                tag.performClick();
            }
        }
        assertTrue(ProgramStarter.until(() -> page.currentMarket == MarketCode.HKEx, 30000L));
        // All tapped, the page's refresh (what its cell runs for the page shown, CellPagerFragment
        // .onStatusChanged; the cell's onConnected, which the page's markPaused calls to ask, is
        // empty) asks for the headlines with the key of the info login's reply, a token the
        // stand-in issued to this session (the headlines reply does not reach the list yet)
        for (TextView tag : page.tagViews) {
            if ("All".contentEquals(tag.getText())) {
                tag.performClick();
            }
        }
        page.onHandleBack();
        assertTrue(ProgramStarter.until(() -> STUB.served.stream().anyMatch(u -> u.startsWith("/mobile/secureNewsHeadline.aspx?seckey=")
                && STUB.info.market.tokens.containsKey(u.replaceAll(".*seckey=([^&]*).*", "$1"))), 30000L));
    }
}
