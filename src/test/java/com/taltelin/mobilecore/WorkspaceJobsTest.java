package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.ids.ViewIds;
import app.settings.SettingsFragment;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.AppSettings;
import app.workspace.SettingsOption;

import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RootActivity's workspace, as a user drives it: the settings (the bottom bar's button) carry
 * their Logout out, and the login panel comes back over the workspace.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {
    static final BrokerStub STUB;

    static {
        STUB = SharedStandIn.get();
    }

    @Before
    public void pointAtTheStandIn() {
        ServerUrls.getInstance().useHostSetting();
    }

    @After
    public void stopTheProgramsWorkers() {
        ProgramWorkers.stop((AppDelegate) RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSettingsLogoutBringsTheLoginPanelBack() throws Exception {
        RootActivity activity = (RootActivity) ProgramStarter.start("launcher", ".RootActivity", 30000L);
        ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        View loginPanel = (View) activity.views.loginFrame;
        assertTrue(ProgramStarter.until(() -> loginPanel.getVisibility() == View.GONE, 60000L));
        // the settings (the bottom bar's button), their Logout row, the confirmation's OK
        activity.findViewById(ViewIds.btn_Settings).performClick();
        SettingsFragment settings = activity.settingsPopover;
        assertTrue(ProgramStarter.until(() -> settings.isResumed() && settings.menuItems.contains(SettingsOption.Logout), 30000L));
        // its Logout row (the popover's list is short: the row is had from its adapter)
        ListView menu = settings.menuList;
        int logout = settings.menuItems.indexOf(SettingsOption.Logout);
        menu.performItemClick(menu.getAdapter().getView(logout, null, menu), logout, logout);
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive).performClick();
        // logged out: the login panel is back
        assertTrue(ProgramStarter.until(() -> loginPanel.getVisibility() == View.VISIBLE, 30000L));
        assertEquals(2, AppSettings.getInstance().appMode);
    }
}
