package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;

import app.ids.ViewIds;
import app.model4.OrderKind;
import app.quote.detail.HKQuoteFragment;
import app.velnotor.VelnoTorFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A delayed-only user's (hkonly's) first index constituents after its login: a Half
 * cell's menu's TT_INDEX_CONSTITUENT in the Three layout shows the Hang Seng Index's members. In a
 * class of its own: the program's settings outlive a test in the JVM (IndicesJobTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedConstituentsJobTest extends StandInJobs {
    @Test
    public void aDelayedOnlyUsersFirstConstituentsShowTheMembers() throws Exception {
        RootActivity root = WorkspaceLayoutJobTest.loggedIn();
        WorkspaceLayoutJobTest.relogin(root, "hkonly", "hk1234");
        WorkspaceLayoutJobTest.halfQuoteOf5(root);
        View cell = null;
        for (Object page : root.layouts.get(2).collectCurrentPages()) {
            cell = page instanceof HKQuoteFragment && ((HKQuoteFragment) page).subType != OrderKind.Full
                    ? ((HKQuoteFragment) page).getView().findViewById(ViewIds.lblVal_SymbolName) : cell;
        }
        WorkspaceLayoutJobTest.doubleTap(root, cell);
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "WSMenu"), 30000L));
        ProgramStarter.tap(WorkspaceLayoutJobTest.findText(WorkspaceLayoutJobTest.fragment(root, "WSMenu").getView(), "TT_INDEX_CONSTITUENT"));
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> {
            for (Object page : root.layoutPopover == null ? new ArrayList<>() : root.layoutPopover.collectCurrentPages()) {
                View view = page instanceof VelnoTorFragment ? ((VelnoTorFragment) page).getView() : null;
                if (view != null && view.isShown() && MarketScreens.showsList(view, ".HSI")) {
                    return true;
                }
            }
            return false;
        }, 60000L));
    }
}
