package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;

import app.clientinfo.ClientInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The VN workspace's client information, from the start: after the login, the cell's options
 * menu opens it; it shows the account's client information that the stand-in computes (its
 * address names the account, its e-mail the login).
 */
@RunWith(RobolectricTestRunner.class)
public class VnClientInfoTest extends VnWorkspaceJobs {
    @Test
    public void theCellsMenuOpensTheClientInformation() throws Exception {
        RootActivity root = loggedIn();
        View screen = open(root, "ClientInfo^None", ClientInfoFragment.class).getView();
        boolean shown = ProgramStarter.until(() -> AccountJobsTest.texts(screen).contains("Account C10001")
                && AccountJobsTest.texts(screen).contains("demo@standin.invalid"), 30000L);
        assertTrue(STUB.trade.log + "\n" + tree(screen), shown);
    }
}
