package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.settings.SettingsFragment;
import app.toprank.QuoteRowView;
import app.toprank.TopRankFragment;
import app.workspace.SettingsOption;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * Top rankings, from the start through the workspace: two markets, two ranking types, each
 * showing the stand-in's ranking; the warrant board's ranking of the stand-in's warrants.
 */
@RunWith(RobolectricTestRunner.class)
public class TopRankJobTest extends StandInJobs {
    @Test
    public void topRankingsOfTwoMarketsAndTwoTypes() throws Exception {
        Activity activity = startAndLogin();
        TopRankFragment page = showPage(activity, TopRankFragment.class);
        // the picker: the main board's top volume, the stand-in's ranking
        ProgramStarter.tap(page.catTypeBox);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.rankListView.panels.rightList, 0);
        boolean shown = ProgramStarter.until(() -> showsList(page.getView(), "RANK.VOL.HK"), 30000L);
        String toprank1 = texts(page.getView());
        System.out.println("TOPRANK 1: " + toprank1.replace('\n', '|'));
        assertTrue(shown);
        // the picker: the main board's second ranking (turnover)
        // (the picker closes after a pick; the user opens it again once it has)
        assertTrue(ProgramStarter.until(() -> !page.rankDialog.isShowing(), 30000L));
        ProgramStarter.tap(page.catTypeBox);
        ProgramStarter.step();
        ListView right = (ListView) page.rankListView.panels.rightList;
        ProgramStarter.tapRow(right, 1);
        shown = ProgramStarter.until(() -> texts(page.getView()).contains("Top Turnover")
                && showsList(page.getView(), "RANK.VAL.HK"), 30000L);
        System.out.println("TOPRANK 2: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the other market: GEM, its top gainers
        StockQuote left = ((QuoteRowView) ((ListView) page.rankTable.views.listView).getChildAt(1).getTag()).item;
        shown = pickBoard(page, (short) 3, "GEM Top Gainers", "RANK.GAIN.GEM");
        System.out.println("TOPRANK 3: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // only GEM's stocks: none of the main board's
        assertTrue(!texts(page.getView()).contains("HSBC HOLDINGS"));
        // the first row, now a GEM stock's, told of a change of the main board's stock that row showed before the pick (as the
        // info stream's thread does with a push taken just before the row was rebound): it keeps its own stock's figures
        QuoteRowView row = (QuoteRowView) ((ListView) page.rankTable.views.listView).getChildAt(1).getTag();
        String its = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, left.nominal).trim();
        Thread push = new Thread(() -> row.onDataChanged(left, AppDataKey.Nominal));
        push.start();
        push.join();
        ProgramStarter.step();
        assertTrue(texts(row.views.rootView), !left.equals(row.item) && !its.equals(row.cells.priceView.getText().toString().trim()));
        // the warrant board: its top turnover, the stand-in's warrants ranked, and none of them on the main board's
        shown = pickBoard(page, (short) 2, "Warrant Top Turnover", "RANK.VAL.WRT");
        System.out.println("TOPRANK 4: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        assertTrue(!texts(page.getView()).contains("HSBC HOLDINGS"));
        assertTrue(!toprank1.contains("STANDIN"));
        // the settings' language, Simplified Chinese: the ranking's rows take their stocks' Simplified names, its title the
        // ranking's Simplified one
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Settings));
        SettingsFragment settings = ((RootActivity) activity).settingsPopover;
        assertTrue(ProgramStarter.until(() -> settings.isResumed() && SettingsJobsTest.pick(settings, SettingsOption.Languages), 30000L));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.showing(settings.getView(), Language.SimplifiedChinese) != null, 30000L));
        ProgramStarter.tap(SettingsJobsTest.showing(settings.getView(), Language.SimplifiedChinese));
        shown = ProgramStarter.until(() -> showsList(page.getView(), "RANK.VAL.WRT", q -> q.nameSc) && texts(page.getView()).contains("窝轮成交额"), 30000L);
        System.out.println("TOPRANK 5: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
    }

    /**
     * The picker opened again once it has closed: the board's row, then its second ranking; whether
     * the page then shows that ranking's title and the stand-in's list.
     */
    static boolean pickBoard(TopRankFragment page, short board, String title, String ranking) throws Exception {
        assertTrue(ProgramStarter.until(() -> !page.rankDialog.isShowing(), 30000L));
        ProgramStarter.tap(page.catTypeBox);
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.rankListView.panels.leftList, page.rankListView.leftItems.indexOf(board));
        ProgramStarter.step();
        ProgramStarter.tapRow((ListView) page.rankListView.panels.rightList, 1);
        return ProgramStarter.until(() -> texts(page.getView()).contains(title) && showsList(page.getView(), ranking), 30000L);
    }
}
