package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import app.config2.DialogHelper;
import app.ids.ViewIds;
import app.lang.Language;
import app.settings.SettingsFragment;
import app.trade.settings.AppSettings;
import app.workspace.SettingsOption;


import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * RootActivity's workspace, as a user drives it: the header's left button opens the order book
 * with the account's order of the day, the settings (the bottom bar's button) carry their Logout
 * out, and the login panel comes back over the workspace.
 */
@RunWith(RobolectricTestRunner.class)
// (the drawer slides only while the window's frames are drawn)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkspaceJobsTest extends StandInJobs {
    @Test
    public void theSettingsLogoutBringsTheLoginPanelBack() throws Exception {
        RootActivity activity = (RootActivity) ProgramStarter.start("launcher", ".RootActivity", 30000L);
        // an order the account placed today (China Mobile, at the market), which the stand-in books
        STUB.trade.book.handle("demo", AccountJobsTest.order("C10001", "00941", "B", 500));
        ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        View loginPanel = (View) activity.views.loginFrame;
        assertTrue(ProgramStarter.until(() -> loginPanel.getVisibility() == View.GONE, 60000L));
        // the header's left button opens the left area: the order book, with today's order
        View left = activity.findViewById(ViewIds.btn_area_left);
        assertTrue(ProgramStarter.until(left::isShown, 30000L));
        ProgramStarter.tap(left);
        View area = (View) activity.views.leftArea;
        View decor = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        boolean shown = ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && area.isShown()
                && AccountJobsTest.texts(area).contains("00941") && AccountJobsTest.texts(area).contains("CHINA MOBILE"), 60000L);
        StringWriter tree = new StringWriter();
        ProgramStarter.dump(area, "", new PrintWriter(tree, true));
        assertTrue(STUB.trade.log + "\n" + tree, shown);
        // the settings (the bottom bar's button), their Logout row, the confirmation's OK
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Settings));
        SettingsFragment settings = activity.settingsPopover;
        assertTrue(ProgramStarter.until(() -> settings.isResumed() && settings.menuItems.contains(SettingsOption.Logout), 30000L));
        // the language, Traditional Chinese: the workspace's screens follow it (on the main looper, without exception)
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.pick(settings, SettingsOption.Languages), 30000L));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.showing(settings.getView(), Language.TraditionalChinese) != null, 30000L));
        ProgramStarter.tap(SettingsJobsTest.showing(settings.getView(), Language.TraditionalChinese));
        assertTrue(ProgramStarter.until(() -> AppSettings.getInstance().language == Language.TraditionalChinese, 30000L));
        ProgramStarter.until(() -> false, 3000L);
        // then Simplified Chinese: the Full cell's quote of 5 takes its Simplified name, the stand-in's (the stream's)
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.pick(settings, SettingsOption.Languages), 30000L));
        assertTrue(ProgramStarter.until(() -> SettingsJobsTest.showing(settings.getView(), Language.SimplifiedChinese) != null, 30000L));
        ProgramStarter.tap(SettingsJobsTest.showing(settings.getView(), Language.SimplifiedChinese));
        String name = STUB.data.stocks.stream().filter(s -> s.code.equals("00005")).findFirst().get().nameSc;
        View quote = activity.layouts.get(0).getCellPage(0).getView();
        assertTrue(ProgramStarter.until(() -> name.equals(WorkspaceLayoutJobTest.text(quote, ViewIds.lblVal_SymbolName)), 30000L));
        // its Logout row
        ListView menu = settings.menuList;
        int logout = settings.menuItems.indexOf(SettingsOption.Logout);
        ProgramStarter.tapRow(menu, logout);
        assertTrue(ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing(), 30000L));
        int heard = STUB.trade.log.size();
        // the info stream's quota request (its QuoteMeterThread's) is still out at the logout
        app.quote.session.StreamClient info = ((AppDelegate) activity.getApplication()).networkManager.infoStream;
        long quota = info.statusRequestId;
        String user = info.userId;
        String session = info.credential;
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // logged out: the login panel is back, and nothing logs in again at the stand-in
        assertTrue(ProgramStarter.until(() -> loginPanel.getVisibility() == View.VISIBLE, 30000L));
        ProgramStarter.until(() -> false, 5000L);
        // the quota's answer comes after: the stand-in's for a session ended ("-1"), and no failed login shows over the panel
        assertTrue(quota != Long.MIN_VALUE);
        info.onResponse(quota, STUB.info.quota(user, session).getBytes());
        ProgramStarter.step();
        assertTrue(DialogHelper.alertDialog == null || !DialogHelper.alertDialog.isShowing());
        String after = String.valueOf(STUB.trade.log.subList(heard, STUB.trade.log.size()));
        assertTrue(after, !after.contains("login "));
        assertEquals(2, AppSettings.getInstance().appMode);
        // the same user again: the saved Full cell shows its quote, 5's name and the stand-in's price
        ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        View full = activity.layouts.get(0).getCellPage(0).getView();
        brokerstub.InfoMarket.Quote hsbc = STUB.info.market.find("00005");
        assertTrue(ProgramStarter.until(() -> full.isShown() && name.equals(WorkspaceLayoutJobTest.text(full, ViewIds.lblVal_SymbolName))
                && WorkspaceQuoteTest.same(WorkspaceLayoutJobTest.text(full, ViewIds.lblVal_Nominal), hsbc.last), 60000L));
    }
}
