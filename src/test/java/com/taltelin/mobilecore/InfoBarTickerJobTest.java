package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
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
    static {
        // the market moves only by the test's ticks
        STUB.info.setTickMillis(3600000L);
    }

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
        // and once more where the index moves while the HSI front month's price holds (the premium below follows the index)
        InfoMarket.Quote front = STUB.info.market.find("HSIZ6");
        for (int i = 0; i < 200; i++) {
            double index = hsi.last;
            double price = front.last;
            STUB.info.tick();
            if (hsi.last != index && front.last == price && !String.format(Locale.US, "%.2f", hsi.last).equals(first)) {
                break;
            }
        }
        assertTrue(ProgramStarter.until(() -> !WorkspaceLayoutJobTest.nominal(root).equals(first)
                && WorkspaceLayoutJobTest.rowShows(root, hsi), 60000L));
        assertEquals("LBL_IDX_HSI", WorkspaceLayoutJobTest.text(WorkspaceLayoutJobTest.hsiRow(root), ViewIds.lblVal_Name));
        // the right column: the HSI and HSCEI futures' front months (the stand-in's nearest contracts)
        // and the main board's turnover (its HK stocks' but GEM's; the row is named by QuoteFormatter's label of MAIN.HKG)
        // with the warrants' (WRT.HKG) beside it; the HSI front month's premium over the index (the stand-in's)
        InfoMarket.Quote hsif = STUB.info.market.find("HSIZ6");
        InfoMarket.Quote hhif = STUB.info.market.find("HHIZ6");
        InfoMarket.Quote main = STUB.info.market.find("MAIN.HKG");
        InfoMarket.Quote wrt = STUB.info.market.find("WRT.HKG");
        boolean shown = ProgramStarter.until(() -> shows(root, "LBL_IDX_HSIF_SPOT", ViewIds.lblVal_Nominal,
                QuoteFormatter.formatDefault(QuoteColumn.FormatFuturesNominal, hsif.last))
                && shows(root, "LBL_IDX_CEIF_SPOT", ViewIds.lblVal_Nominal, QuoteFormatter.formatDefault(QuoteColumn.FormatFuturesNominal, hhif.last))
                && main.turnover > 0 && shows(root, "LBL_TOVER_WNT", ViewIds.lblVal_Turnover,
                QuoteFormatter.formatDefault(QuoteColumn.Turnover, main.turnover)) && shows(root, "LBL_TOVER_WNT", ViewIds.lblVal_WTover,
                QuoteFormatter.formatDefault(QuoteColumn.Turnover, wrt.turnover)) && shows(root, "LBL_IDX_HSIF_SPOT", ViewIds.lblVal_PD,
                QuoteFormatter.formatByType(QuoteColumn.FuturesPremiumWithLabel, Double.parseDouble(STUB.info.market.field(hsif, InfoMarket.F_FUTURES_PREMIUM)), 2)), 60000L);
        System.out.println("INFOBAR: " + MarketScreens.texts(root.findViewById(ViewIds.frame_infobar)).replace('\n', '|'));
        assertTrue(shown);
    }

    /** Whether the info bar's row under the label shows the text in its view of the id. */
    static boolean shows(RootActivity root, String label, int id, String text) {
        View name = WorkspaceLayoutJobTest.findText(root.findViewById(ViewIds.frame_infobar), label);
        View row = name == null ? null : (View) name.getParent().getParent();
        return row != null && row.isShown() && text.equals(WorkspaceLayoutJobTest.text(row, id));
    }
}
