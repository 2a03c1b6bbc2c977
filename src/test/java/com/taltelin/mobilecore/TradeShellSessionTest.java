package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config2.DialogHelper;
import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.login2.ChangePasswordFragment;
import app.login2.LoginFragment2;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.settings2.ProfileFragment;
import app.trade.settings.TradeSettings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;

/**
 * The phone shell's (TradeActivity's) session jobs, as a user does them from its start: the
 * equity login reached through the bottom menu, its profile and settings, the profile's change password.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeShellSessionTest extends StandInJobs {
    /**
     * Returns true when any fragment of the given type or a subclass is currently resumed, and
     * false on an empty list. Only the activity's own manager is searched, so child fragments
     * nested in other fragments are not seen.
     */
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
        // The equity trade key carries a tag and is looked up by it, so it can be found only once
        // the menu has built it; the wait below comes before the tap for that reason.
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        TradeSettings state = TradeSettings.getInstance();
        // the broker's trade configuration arrives, and with it the menu's equity trading
        View menu = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, LoginFragment2.class), 30000L));
        // The login fields are looked up under the tradeConnection fragment's view, which is the
        // login screen that was just resumed.
        View login = activity.tradeConnection.getView();
        // a wrong password: the stand-in refuses it and the login stays
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText("demo");
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("wrong");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        assertTrue(ProgramStarter.until(() -> STUB.trade.log.contains("login demo SEE502")
                && !LoginPanelJobsTest.message().isEmpty(), 30000L));
        assertTrue(LoginPanelJobsTest.message(), LoginPanelJobsTest.message().contains("Invalid login ID or password"));
        // The alert is closed with its positive key before the password is retyped and sent again.
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("demo1234");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        // A login counts as successful only when the equity link reports Connected and the login
        // screen is no longer resumed.
        assertTrue(ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                && !resumed(activity, LoginFragment2.class), 30000L));
        System.out.println("trade shell: " + STUB.trade.log);
        // the profile, from the home screen's account key: the equity account's row
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.Main));
        assertTrue(ProgramStarter.until(() -> resumed(activity, app.equity.ui.MainFragment.class), 30000L));
        ProgramStarter.tap(activity.equityFragment.getView().findViewById(ViewIds.btn_Account));
        // The profile must be resumed and also show the equity account caption, polled for 10
        // seconds; the assertion message carries both facts for diagnosis.
        boolean profile = ProgramStarter.until(() -> resumed(activity, app.settings2.ProfileFragment.class)
                && texts(activity.getWindow().getDecorView()).contains(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_EQUITY)), 10000L);
        assertTrue(resumed(activity, app.settings2.ProfileFragment.class) + " " + texts(activity.getWindow().getDecorView()), profile);
        // the program's version (the manifest's), as the phone entry has no splash
        String version = AppUtils.getStringRes(StringResIds.LBL_APP_VERSION) + ": " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The check fails while versionName is missing, because concatenating a null versionName
        // yields a string ending in "null".
        assertTrue(ProgramStarter.until(() -> texts(activity.getWindow().getDecorView()).contains(version) && !version.endsWith("null"), 10000L));
        System.out.println("profile: " + texts(activity.getWindow().getDecorView()));
        // the equity account row's change password: its back key returns to the profile
        ProgramStarter.tap(changePassword(activity).findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> !resumed(activity, ChangePasswordFragment.class) && profileShown(activity), 30000L));
        // the old password again is refused by the screen; a new one is the stand-in's, and the screen closes
        View change = changePassword(activity);
        ((EditText) change.findViewById(ViewIds.editPwdCurr)).setText("demo1234");
        ((EditText) change.findViewById(ViewIds.editPwdNew)).setText("demo1234");
        ((EditText) change.findViewById(ViewIds.editPwdConfirm)).setText("demo1234");
        ProgramStarter.tap(change.findViewById(ViewIds.btn_Confirm));
        String same = AppUtils.getStringRes(StringResIds.MSG_CHG_LOGINPW_OLDNEW_DIFF);
        assertTrue(ProgramStarter.until(() -> LoginPanelJobsTest.message().contains(same), 30000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        ((EditText) change.findViewById(ViewIds.editPwdNew)).setText("demo7531");
        ((EditText) change.findViewById(ViewIds.editPwdConfirm)).setText("demo7531");
        ProgramStarter.tap(change.findViewById(ViewIds.btn_Confirm));
        assertTrue(ProgramStarter.until(() -> "demo7531".equals(STUB.trade.book.clients.get("demo").password)
                && !resumed(activity, ChangePasswordFragment.class) && profileShown(activity), 30000L));
    }

    @Test
    public void theProfilesDerivativesRowChangesThePasswordAndLogsOut() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        TradeSettings state = TradeSettings.getInstance();
        // derivativesLogin logs into the futures link as trader and returns the bottom menu view
        // used below.
        View menu = MarketsAndPagesTest.derivativesLogin(activity, "trader", "trader1234");
        // the profile, from the home screen's account key: the derivatives row shows the futures link's account
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.Main));
        assertTrue(ProgramStarter.until(() -> resumed(activity, app.equity.ui.MainFragment.class), 30000L));
        ProgramStarter.tap(activity.equityFragment.getView().findViewById(ViewIds.btn_Account));
        View decor = activity.getWindow().getDecorView();
        String derivatives = AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_DERIVATIVES);
        String account = STUB.futures.book.users.get("trader").accounts.get(0).accNo;
        assertTrue(ProgramStarter.until(() -> profileShown(activity) && PhoneLanguageTest.rowOf(decor, derivatives) != null
                && texts(PhoneLanguageTest.rowOf(decor, derivatives)).contains(account), 30000L));
        // its menu, with the account: Change password opens the derivatives login's change, whose back key returns
        ProgramStarter.tap(accountMenu(activity, derivatives, account).findViewById(ViewIds.btn_first));
        // subType Futures tells the derivatives login's change screen apart from the equity one.
        assertTrue(ProgramStarter.until(() -> changing(activity) != null && changing(activity).subType == app.model4.OrderKind.Futures, 30000L));
        ProgramStarter.tap(changing(activity).getView().findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> changing(activity) == null && profileShown(activity), 30000L));
        // Logout ends the futures link's session at the stand-in; the row and derivatives trading ask the login again
        ProgramStarter.tap(accountMenu(activity, derivatives, account).findViewById(ViewIds.btn_second));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> STUB.futures.log.contains("Logout trader")
                && state.futuresStatus != ConnectionState.Connected
                && !texts(PhoneLanguageTest.rowOf(decor, derivatives)).contains(account), 30000L));
        ProgramStarter.tap(PhoneLanguageTest.rowOf(decor, derivatives));
        assertTrue(ProgramStarter.until(() -> resumed(activity, app.login2.DerivativesLoginFragment.class), 30000L));
        ProgramStarter.tap(activity.g2ffConnection.getView().findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> !resumed(activity, app.login2.DerivativesLoginFragment.class) && profileShown(activity), 30000L));
        // The back key inside frame_Main leaves the profile for the home screen, where the bottom
        // menu shows again.
        ProgramStarter.tap(decor.findViewById(ViewIds.frame_Main).findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> resumed(activity, app.equity.ui.MainFragment.class) && menu.isShown(), 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, app.login2.DerivativesLoginFragment.class), 30000L));
    }

    /** The profile's account row of that caption: its menu, shown with the account. */
    static android.app.Dialog accountMenu(TradeActivity activity, String caption, String account) throws InterruptedException {
        // Taps the row with that caption, then waits until the static options dialog is showing
        // and one of its lines ends with the account number. The trailing newline from texts makes
        // the match fall at a line's end.
        ProgramStarter.tap(PhoneLanguageTest.rowOf(activity.getWindow().getDecorView(), caption));
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing()
                && texts(DialogHelper.optionsDialog.getWindow().getDecorView()).contains(account + "\n"), 30000L));
        return DialogHelper.optionsDialog;
    }

    /**
     * Returns the first resumed change password screen, or null when none is resumed; callers poll
     * on null to see it close.
     */
    static ChangePasswordFragment changing(TradeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangePasswordFragment && fragment.isResumed()) {
                return (ChangePasswordFragment) fragment;
            }
        }
        return null;
    }

    /** The profile's equity account row, its menu's change password: the change screen's view. */
    static View changePassword(TradeActivity activity) throws InterruptedException {
        // Waits for the equity row, opens its options dialog, and takes btn_first, then waits
        // until a change screen is resumed. Only after that does it return the first
        // ChangePasswordFragment's view; it returns null if the manager lists none.
        View decor = activity.getWindow().getDecorView();
        String equity = AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_EQUITY);
        assertTrue(ProgramStarter.until(() -> PhoneLanguageTest.rowOf(decor, equity) != null, 30000L));
        ProgramStarter.tap(PhoneLanguageTest.rowOf(decor, equity));
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.optionsDialog.findViewById(ViewIds.btn_first));
        assertTrue(ProgramStarter.until(() -> resumed(activity, ChangePasswordFragment.class), 30000L));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChangePasswordFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    static boolean profileShown(TradeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Requires the profile to be resumed and its view to be shown, so a profile covered by
            // another screen does not count.
            if (fragment instanceof ProfileFragment && fragment.isResumed() && fragment.getView().isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The texts that the view's TextViews show, one a line. */
    static String texts(View view) {
        // Walks the tree depth first in child order, adding each shown TextView's text, including
        // subclasses such as EditText and Button, followed by a newline. For example, a group with
        // the shown labels "A" and "B" yields "A\nB\n". Hidden views are skipped, but their shown
        // descendants still count.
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
