package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.ViewIds;
import app.model2.Category;
import app.model4.MarketCode;
import app.news.NewsFragment;

import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * News, from the start through the workspace: the stand-in's news categories, its
 * headlines (asked for with the info session's key), a category's, and a headline tapped to its story.
 * The phone shell's: PhoneNewsJobTest.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest extends StandInJobs {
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
        // the list: the stand-in's headlines, asked for with the key of the info login's reply (a
        // token the stand-in issued to this session), and its newest story shown beside it
        // (once the stand-in has news, All picked again: a category picked asks for its headlines; the
        // current category's tab is disabled, so HKEx is picked first, as a user must)
        ListView rows = (ListView) page.tableView.views.listView;
        assertTrue(ProgramStarter.until(() -> STUB.info.market.newsAfter(0).stream()
                .anyMatch(n -> "HK".equals(STUB.info.market.find(n.symbol).exchange) && n.headline.length() >= 39), 120000L));
        tab(page, MarketCode.HKEx);
        assertTrue(ProgramStarter.until(() -> page.currentMarket == MarketCode.HKEx && rowsAre(rows, "HK"), 30000L));
        tab(page, MarketCode.All);
        boolean listed = ProgramStarter.until(() -> page.currentMarket == MarketCode.All && rowsAre(rows, null), 60000L);
        System.out.println("NEWS rows " + rows.getChildCount() + " " + texts(rows).replace('\n', '|') + " stand-in: "
                + STUB.info.market.newsAfter(0).stream().map(n -> n.headline).collect(java.util.stream.Collectors.toList()));
        assertTrue(listed);
        assertTrue(STUB.served.stream().anyMatch(u -> u.startsWith("/mobile/secureNewsHeadline.aspx?seckey=")
                && STUB.info.market.tokens.containsKey(u.replaceAll(".*seckey=([^&]*).*", "$1"))));
        // a category tapped: its headlines (HKEx: the news of HK stocks)
        tab(page, MarketCode.HKEx);
        assertTrue(ProgramStarter.until(() -> page.currentMarket == MarketCode.HKEx && rowsAre(rows, "HK"), 30000L));
        // a headline of 39 bytes or more tapped: its story, which the stand-in writes from the stock's day, its
        // headline on a line of its own (the story's parser joins a line that long to the next unless an empty line ends it)
        // (the list shows a few of its rows: it is scrolled a row at a time until one shown is that long)
        View row = null;
        for (int at = 0; row == null && at < rows.getCount(); at++) {
            rows.setSelection(at);
            ProgramStarter.step();
            for (int i = rows.getChildCount() - 1; i >= 0; i--) {
                row = ((TextView) rows.getChildAt(i).findViewById(ViewIds.lblVal_Headline)).getText().length() >= 39 ? rows.getChildAt(i) : row;
            }
        }
        assertTrue(texts(rows), row != null);
        ProgramStarter.tap(row);
        String headline = ((TextView) row.findViewById(ViewIds.lblVal_Headline)).getText().toString();
        InfoMarket.News item = STUB.info.market.newsAfter(0).stream().filter(n -> n.headline.equals(headline)).findFirst().get();
        InfoMarket.Quote q = STUB.info.market.find(item.symbol);
        assertTrue(headline, headline.length() >= 39);
        boolean story = ProgramStarter.until(() -> texts(page.newsStoryFragment.getView()).contains(headline + "\r\n" + q.name + " (" + q.code + ", HK)")
                && page.newsStoryFragment.getView().getHeight() > 0, 30000L);
        System.out.println("NEWS story: " + texts(page.newsStoryFragment.getView()).replace('\n', '|'));
        assertTrue(story);
        // the list dragged to its end, where it asks for its next page; the next page's reply in,
        // a drag back up still scrolls the list and a row tapped there shows that row's story (the market held still:
        // no new headline reloads the list under the finger)
        STUB.info.setTickMillis(3600000L);
        for (int i = 0; i < 20 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            ProgramStarter.drag(rows, 0, -rows.getHeight() / 2f);
        }
        assertTrue(ProgramStarter.until(() -> STUB.served.stream().anyMatch(u -> u.startsWith("/mobile/secureNewsHeadline.aspx?") && u.contains("&from=")), 30000L));
        int end = rows.getFirstVisiblePosition();
        ProgramStarter.drag(rows, 0, rows.getHeight() / 2f);
        assertTrue(end + " -> " + rows.getFirstVisiblePosition(), rows.getFirstVisiblePosition() < end);
        TextView other = rows.getChildAt(rows.getChildCount() / 2).findViewById(ViewIds.lblVal_Headline);
        ProgramStarter.tap(other);
        assertTrue(other.getText() + " / " + texts(page.newsStoryFragment.getView()) + " / " + texts(rows) + " " + STUB.served,
                ProgramStarter.until(() -> texts(page.newsStoryFragment.getView()).contains(other.getText() + "\r\n"), 30000L));
    }

    /** Taps the news page's tab of a category. */
    static void tab(NewsFragment page, MarketCode market) {
        for (TextView tag : page.tagViews) {
            if (((Category) tag.getTag()).kind == market) {
                ProgramStarter.tap(tag);
            }
        }
    }

    /** Whether the news list shows rows (on the screen, with their height), each a headline of the stand-in's news (about a stock of the exchange, when given). */
    static boolean rowsAre(View list, String exchange) {
        ListView rows = (ListView) list;
        if (!rows.isShown() || rows.getHeight() == 0 || rows.getChildCount() == 0 || rows.getChildAt(0).getHeight() == 0) {
            return false;
        }
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(ViewIds.lblVal_Headline);
            view = view != null ? view : rows.getChildAt(i).findViewById(ViewIds.lbl_Headline);
            String headline = view == null ? null : view.getText().toString();
            if (view != null && shown++ >= 0 && STUB.info.market.newsAfter(0).stream().noneMatch(n -> n.headline.equals(headline)
                    && (exchange == null || exchange.equals(STUB.info.market.find(n.symbol).exchange)))) {
                return false;
            }
        }
        return shown > 0;
    }

}
