package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ids.ViewIds;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.annotation.Config;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * What the VN workspace's account jobs share (the start's region option, the stand-in as a VN
 * broker): the start, the login through RootActivity's panel, and a screen put into the workspace's
 * cell through the cell's options menu (a double tap on the cell). Each job is a class of its own,
 * as RootActivity starts once a process. The screen is a tablet's, as the start command's.
 */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class VnWorkspaceJobs extends StandInJobs.Vn {
    /** The program started as a VN build and logged in as demo through the login panel. */
    static RootActivity loggedIn() throws Exception {
        return loggedIn("demo", "demo1234", "C10001");
    }

    /** The program started as a VN build and logged in as the user, whose client is the account. */
    static RootActivity loggedIn(String user, String password, String accountNo) throws Exception {
        RootActivity root = (RootActivity) ProgramStarter.start("launcher", ".RootActivity", 60000L);
        String reached = ProgramStarter.login(root, user, password, 60000L);
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(reached, ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && accountNo.equals(state.clientId), 60000L));
        return root;
    }

    /** The program started as a VN build and logged in as otpuser, with the one-time password the stand-in sent. */
    static RootActivity loggedInWithOtp() throws Exception {
        RootActivity root = (RootActivity) LoginPanelJobsTest.started();
        app.workspace.LoginFragment login = ((AppDelegate) root.getApplication()).loginFragment;
        LoginPanelJobsTest.type(root.findViewById(ViewIds.edit_LoginID), "otpuser");
        LoginPanelJobsTest.type(root.findViewById(ViewIds.edit_Password), "otp1234");
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Login));
        assertTrue(ProgramStarter.until(() -> LoginPanelJobsTest.shown(login.verifyDialog) && STUB.trade.otpFor("otpuser") != null, 60000L));
        View step = login.verifyDialog.getView();
        // its request key shows its count of seconds under its caption, in sight
        assertTrue(ProgramStarter.until(() -> VnOrderOtpTest.whole(step.findViewById(ViewIds.btn_Refresh)), 30000L));
        LoginPanelJobsTest.type(step.findViewById(ViewIds.lbl_one_time_pw), STUB.trade.otpFor("otpuser"));
        ProgramStarter.tap(step.findViewById(ViewIds.btn_Login));
        assertTrue(ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && STUB.trade.book.clients.get("otpuser").accounts.get(0).accountNo.equals(TradeSettings.getInstance().clientId), 60000L));
        return root;
    }

    /** The holdings area (the header's right button), drawn as on a device, once it lists the code. */
    static View holdingsArea(RootActivity root, String code) throws Exception {
        View button = root.findViewById(ViewIds.btn_area_right);
        assertTrue(ProgramStarter.until(button::isShown, 30000L));
        ProgramStarter.tap(button);
        View area = (View) root.views.rightArea;
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(tree(area), ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && AccountJobsTest.texts(area).contains(code), 60000L));
        return area;
    }

    /**
     * Opens the screen of the menu item (its tag, "ClientInfo^None") as a user does: the layout
     * menu picks the left-right layout, a double tap on its left cell opens the cell's options
     * menu, whose item (one of the pop-ups, the screens that the cell doesn't hold) opens the screen
     * in the layout popover.
     */
    static <T extends WorkspaceFragment> T open(RootActivity root, String item, Class<T> type) throws Exception {
        ProgramStarter.tap(root.findViewById(ViewIds.btn_Layout));
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "LayoutMenu"), 30000L));
        ProgramStarter.tap(WorkspaceLayoutJobTest.fragment(root, "LayoutMenu").getView().findViewById(ViewIds.btn_LayoutLeftRight));
        assertTrue(ProgramStarter.until(() -> ((ViewPager) root.views.layoutPager).getCurrentItem() == 1
                && !WorkspaceLayoutJobTest.shown(root, "LayoutMenu"), 30000L));
        View cell = root.layouts.get(1).getView().findViewById(ViewIds.cellLeft).findViewById(ViewIds.CellViewPager);
        WorkspaceLayoutJobTest.doubleTap(root, cell);
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "WSMenu"), 30000L));
        View pick = WorkspaceLayoutJobTest.fragment(root, "WSMenu").getView().findViewWithTag(item);
        assertTrue(item, pick != null);
        ProgramStarter.tap(pick);
        assertTrue(item, ProgramStarter.until(() -> page(root, type) != null && page(root, type).getView().isShown(), 30000L));
        return page(root, type);
    }

    /** The popover's screen of the type, when it is the one shown. */
    static <T> T page(RootActivity root, Class<T> type) {
        if (root.layoutPopover == null) {
            return null;
        }
        for (Object page : root.layoutPopover.collectCurrentPages()) {
            if (type.isInstance(page) && ((WorkspaceFragment) page).getView() != null) {
                return type.cast(page);
            }
        }
        return null;
    }

    /** The first view under the view of the type, depth first (a row's button, a list). */
    static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                V found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view tree under the view, one line a view (for a failure's message). */
    static String tree(View view) {
        StringWriter out = new StringWriter();
        ProgramStarter.dump(view, "", new PrintWriter(out, true));
        return out.toString();
    }
}
