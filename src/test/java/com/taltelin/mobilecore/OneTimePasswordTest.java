package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.config2.ServerUrls;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;
import app.trade.settings.TradeSettings;
import app.workspace.LoginFragment;

import brokerstub.BrokerStub;

import com.taltelin.mobilecore.customctrl.CustEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RootActivity's login panel from the program's start: the one-time password that the stand-in asks otpuser for at login. */
@RunWith(RobolectricTestRunner.class)
public class OneTimePasswordTest extends LoginPanelJobsTest {
    @Test
    public void oneTimePasswordScreenOpensAndTheTypedPasswordLogsIn() throws Exception {
        Activity activity = started();
        LoginFragment panel = ((AppDelegate) activity.getApplication()).loginFragment;
        TradeSettings state = TradeSettings.getInstance();
        java.time.ZoneOffset zone = java.time.ZoneOffset.ofHours(STUB.data.brokers.get(0).timeZone);
        // Taken before login, so the shown time can only be at or after it; floorMod keeps
        // midnight from breaking the check: asked 86390 and shown 00:00:30 give 30 - 86390 =
        // -86360, which wraps to 40, under 120.
        int asked = java.time.LocalTime.now(zone).toSecondOfDay();
        login(activity, "otpuser", "otp1234");
        assertTrue(ProgramStarter.until(() -> shown(panel.verifyDialog), 30000L));
        String otp = STUB.trade.otpFor("otpuser");
        assertTrue(otp != null);
        View screen = panel.verifyDialog.getView();
        // the request time it shows is when the login asked the OTP, at the broker's clock
        TextView reqTime = screen.findViewById(ViewIds.lblVal_ReqTime);
        assertTrue(ProgramStarter.until(() -> reqTime.isShown() && reqTime.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d")
                && Math.floorMod(java.time.LocalTime.parse(reqTime.getText()).toSecondOfDay() - asked, 86400) < 120, 30000L));
        // its request key counts down the seconds the OTP stays good, its caption and count in sight
        TextView request = screen.findViewById(ViewIds.btn_Refresh);
        // Stripping every non-digit leaves only the count, so with an otpMillis of 90000 the key
        // must show 90 or less.
        assertTrue(request.getText().toString(), ProgramStarter.until(() -> request.isShown() && VnOrderOtpTest.whole(request)
                && Integer.parseInt(request.getText().toString().replaceAll("\\D", "")) <= STUB.trade.otpMillis / 1000, 30000L));
        // a wrong OTP: refused, the OTP step stays open
        type(screen.findViewById(ViewIds.lbl_one_time_pw), "000000".equals(otp) ? "111111" : "000000");
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Login));
        assertTrue(ProgramStarter.until(() -> STUB.trade.log.contains("login otpuser SEE509"), 30000L));
        assertTrue(ProgramStarter.until(() -> message().contains("Invalid OTP") && shown(panel.verifyDialog), 30000L));
        // The refusal's alert is closed before the issued code is typed into the same field.
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        type(screen.findViewById(ViewIds.lbl_one_time_pw), otp);
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Login));
        // Both the stock and the upcom connection must reach Connected, allowing up to 60 seconds.
        assertTrue(ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                && state.upcomStatus == ConnectionState.Connected, 60000L));
        assertTrue(STUB.trade.log.contains("login otpuser OK"));
        System.out.println("otp: " + STUB.trade.log);
    }
}
