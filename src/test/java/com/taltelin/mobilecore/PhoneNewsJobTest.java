package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.model4.MarketCode;
import app.news.ui.NewsContentFragment;
import app.news.ui.NewsHeadlineFragment;
import app.trade.settings.TradeSettings;

import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.texts;
import static com.taltelin.mobilecore.NewsJobTest.rowsAre;

/**
 * News in the phone shell, from its start and its equity login (which starts the info
 * stream, whose session key the headlines are asked for with): the home's news, their page (the
 * expand key), a category, a headline tapped to its story. A class of its own: the info login is
 * once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNewsJobTest extends StandInJobs {
    @Test
    public void phoneShellNewsListACategoryAndAStory() throws Exception {
        // the stand-in has news of HK stocks before the login
        for (int i = 0; i < 200 && STUB.info.market.newsAfter(0).stream()
                .noneMatch(n -> "HK".equals(STUB.info.market.find(n.symbol).exchange)); i++) {
            STUB.info.tick();
        }
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        // the home, shown since the login, lists the news once the equity login's session has
        // started the info stream (whose key the headlines are asked for with); then their page (the home box's expand key)
        NewsHeadlineFragment home = (NewsHeadlineFragment) activity.equityFragment.newsFrag;
        System.out.println("PHONE NEWS home at login: resumed " + home.isResumed() + ", info " + TradeSettings.getInstance().upcomStatus);
        assertTrue(home.isResumed());
        assertTrue(ProgramStarter.until(() -> TradeSettings.getInstance().upcomStatus == ConnectionState.Connected, 60000L));
        boolean listed = ProgramStarter.until(() -> rowsAre((View) home.views.table.parts.listView, null), 30000L);
        System.out.println("PHONE NEWS home: " + texts(home.getView()).replace('\n', '|'));
        assertTrue(listed);
        ProgramStarter.tap(home.views.expandButton);
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, NewsHeadlineFragment.class) != null
                && PhoneSearchTest.shown(activity, NewsHeadlineFragment.class) != home, 30000L));
        NewsHeadlineFragment page = PhoneSearchTest.shown(activity, NewsHeadlineFragment.class);
        // a category: HKEx's tab
        ProgramStarter.tap((View) page.views.selectView.items.get(page.filters.indexOf(MarketCode.HKEx)));
        listed = ProgramStarter.until(() -> page.filterCode == MarketCode.HKEx && rowsAre((View) page.views.table.parts.listView, "HK"), 30000L);
        System.out.println("PHONE NEWS HKEx: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(listed);
        // a headline tapped: its story
        ListView rows = (ListView) page.views.table.parts.listView;
        String headline = ((TextView) rows.getChildAt(0).findViewById(ViewIds.lbl_Headline)).getText().toString();
        InfoMarket.News item = STUB.info.market.newsAfter(0).stream().filter(n -> n.headline.equals(headline)).findFirst().get();
        InfoMarket.Quote q = STUB.info.market.find(item.symbol);
        ProgramStarter.tap(rows.getChildAt(0));
        boolean story = ProgramStarter.until(() -> PhoneSearchTest.shown(activity, NewsContentFragment.class) != null
                && texts(PhoneSearchTest.shown(activity, NewsContentFragment.class).getView()).contains(q.name + " (" + q.code + ", HK)"), 30000L);
        System.out.println("PHONE NEWS story: " + (PhoneSearchTest.shown(activity, NewsContentFragment.class) == null ? null
                : texts(PhoneSearchTest.shown(activity, NewsContentFragment.class).getView()).replace('\n', '|')));
        assertTrue(story);
    }
}
