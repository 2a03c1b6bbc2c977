package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ids.ViewIds;

import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The info bar's index ticker after the login: the Hang Seng Index row shows the stand-in's price,
 * its change from the previous close and the change in %, and follows the market as it moves.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoBarTickerJobTest extends StandInJobs {
    @Test
    public void theInfoBarsTickerShowsTheStreamedIndices() throws Exception {
        RootActivity root = WorkspaceLayoutJobTest.loggedIn();
        InfoMarket.Quote hsi = STUB.info.market.byCode("HSI");

        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.rowShows(root, hsi), 60000L));
        String first = WorkspaceLayoutJobTest.nominal(root);
        // the stand-in's market moves; the bar follows with the new price and change
        for (int i = 0; i < 100 && String.format(Locale.US, "%.2f", hsi.last).equals(first); i++) {
            STUB.info.tick();
        }
        assertTrue(ProgramStarter.until(() -> !WorkspaceLayoutJobTest.nominal(root).equals(first)
                && WorkspaceLayoutJobTest.rowShows(root, hsi), 60000L));
        assertEquals("LBL_IDX_HSI", WorkspaceLayoutJobTest.text(WorkspaceLayoutJobTest.hsiRow(root), ViewIds.lblVal_Name));
    }
}
