package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import app.index.IndexFragment;
import app.velnotor.VelnoTorFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taltelin.mobilecore.MarketScreens.*;

/**
 * Indices and constituents (issue 22), from the start through the workspace: local, industry and
 * world indexes, and an index's member stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicesJobTest extends StandInJobs {
    @Test
    public void localIndustryAndWorldIndicesAndAnIndexsConstituents() throws Exception {
        Activity activity = startAndLogin();
        IndexFragment page = showPage(activity, IndexFragment.class);
        // the industry indexes (their key), the local ones (theirs), then the world's (the picker)
        page.views.sellButton.performClick();
        boolean shown = ProgramStarter.until(() -> showsList(page.getView(), "M#IND.HK"), 30000L);
        System.out.println("INDEX industry: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        page.views.buyButton.performClick();
        shown = ProgramStarter.until(() -> showsList(page.getView(), "M#LIDX.HK"), 30000L);
        System.out.println("INDEX local: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        page.views.rowLayout.performClick();
        ProgramStarter.step();
        ((ListView) page.indexPicker.panels.leftList).performItemClick(null, 0, 0);
        shown = ProgramStarter.until(() -> showsList(page.getView(), "M#/WRLD"), 30000L);
        System.out.println("INDEX world: " + texts(page.getView()).replace('\n', '|'));
        assertTrue(shown);
        // the constituents page: Hong Kong's Hang Seng Index picked, its member stocks
        VelnoTorFragment constituents = showPage(activity, VelnoTorFragment.class);
        constituents.viewHolder.catTypeBoxContainer.performClick();
        ProgramStarter.step();
        ((ListView) constituents.viewHolder.dropDownList.panels.leftList).performItemClick(null, 0, 0);
        ProgramStarter.step();
        ((ListView) constituents.viewHolder.dropDownList.panels.rightList).performItemClick(null, 0, 0);
        shown = ProgramStarter.until(() -> showsList(constituents.getView(), ".HSI"), 30000L);
        System.out.println("INDEX constituents: " + texts(constituents.getView()).replace('\n', '|'));
        assertTrue(shown);
    }
}
