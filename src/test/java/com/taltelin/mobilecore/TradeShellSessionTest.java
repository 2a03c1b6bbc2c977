package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.login2.LoginFragment2;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.trade.settings.TradeSettings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;

/**
 * The phone shell's (TradeActivity's) session jobs, as a user does them from its start: the
 * equity login reached through the bottom menu, its profile and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeShellSessionTest extends StandInJobs {
    static boolean resumed(TradeActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void equityTradeMenuOpensTheLoginAndALoginReturnsToThePortfolio() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        TradeSettings state = TradeSettings.getInstance();
        // the broker's trade configuration arrives, and with it the menu's equity trading
        View menu = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, LoginFragment2.class), 30000L));
        View login = activity.tradeConnection.getView();
        // a wrong password: the stand-in refuses it and the login stays
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText("demo");
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("wrong");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        assertTrue(ProgramStarter.until(() -> STUB.trade.log.contains("login demo SEE502")
                && !LoginPanelJobsTest.message().isEmpty(), 30000L));
        assertTrue(LoginPanelJobsTest.message(), LoginPanelJobsTest.message().contains("Invalid login ID or password"));
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("demo1234");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        assertTrue(ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                && !resumed(activity, LoginFragment2.class), 30000L));
        System.out.println("trade shell: " + STUB.trade.log);
        // the profile, from the home screen's account key: the equity account's row
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.Main));
        assertTrue(ProgramStarter.until(() -> resumed(activity, app.equity.ui.MainFragment.class), 30000L));
        ProgramStarter.tap(activity.equityFragment.getView().findViewById(ViewIds.btn_Account));
        boolean profile = ProgramStarter.until(() -> resumed(activity, app.settings2.ProfileFragment.class)
                && texts(activity.getWindow().getDecorView()).contains(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_EQUITY)), 10000L);
        assertTrue(resumed(activity, app.settings2.ProfileFragment.class) + " " + texts(activity.getWindow().getDecorView()), profile);
        // the program's version (the manifest's), as the phone entry has no splash
        String version = AppUtils.getStringRes(StringResIds.LBL_APP_VERSION) + ": " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertTrue(ProgramStarter.until(() -> texts(activity.getWindow().getDecorView()).contains(version) && !version.endsWith("null"), 10000L));
        System.out.println("profile: " + texts(activity.getWindow().getDecorView()));
    }

    /** The texts that the view's TextViews show, one a line. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) {
            all.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
