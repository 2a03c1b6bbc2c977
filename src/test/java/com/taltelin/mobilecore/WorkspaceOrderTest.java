package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import app.config2.ServerUrls;
import app.ids.ViewIds;
import app.ui.NumPadProvider;
import app.order.view.TicketEquityFragment;
import app.trade.settings.TradeSettings;
import app.trade.ProgramWorkers;
import app.trade.SharedStandIn;

import brokerstub.BrokerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/**
 * The order ticket in RootActivity's workspace: the holdings area's Buy opens the ticket in a
 * popover with the stock, a price and quantity typed on RootActivity's pad give the order's value,
 * and Buy asks the stand-in for the order's confirmation. (The confirmation page is the phone
 * shell's overlay, which RootActivity doesn't show, so no order is booked from here yet.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkspaceOrderTest {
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

    /** The screen of the type that shows in the activity, in any fragment manager under it. */
    static <T> T shown(java.util.List<androidx.fragment.app.Fragment> fragments, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? shown(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void ordersInTheWorkspace() throws Exception {
        RootActivity root = WorkspaceLayoutJobTest.loggedIn();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && "C10001".equals(state.clientId), 60000L));
        // the header's right button opens the holdings; a holding's Buy opens the ticket
        View button = root.findViewById(ViewIds.btn_area_right);
        assertTrue(ProgramStarter.until(button::isShown, 30000L));
        button.performClick();
        View area = (View) root.views.rightArea;
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && OrderJobsTest.texts(area).contains("4,000"), 60000L));
        OrderAmendCancelTest.find(area, "BTN_BUY").performClick();
        assertTrue(ProgramStarter.until(() -> {
            TicketEquityFragment t = shown(root.getSupportFragmentManager().getFragments(), TicketEquityFragment.class);
            return t != null && "HSBC HOLDINGS".equals(((TextView) t.getView().findViewById(ViewIds.lbl_Name)).getText().toString());
        }, 30000L));
        View ticket = shown(root.getSupportFragmentManager().getFragments(), TicketEquityFragment.class).getView();
        // a buy well under the market typed on RootActivity's pad
        String low = OrderAmendCancelTest.under(0.8);
        ticket.findViewById(ViewIds.btn_Price1).performClick();
        ProgramStarter.step();
        View pad = NumPadProvider.obtain(root);
        OrderJobsTest.type(pad, low);
        pad.findViewById(ViewIds.btn_Next).performClick();
        ProgramStarter.step();
        OrderJobsTest.type(pad, "400");
        pad.findViewById(ViewIds.btn_keypad_Confirm).performClick();
        ProgramStarter.step();
        // the ticket computes the order's value from what was typed; Buy asks the stand-in for the
        // order's confirmation (UO8). (Its confirmation page is the phone shell's overlay, which
        // RootActivity does not show: README, Not working yet.)
        String value = String.format(java.util.Locale.US, "%,.2f", Double.parseDouble(low) * 400);
        assertTrue(OrderJobsTest.texts(ticket), OrderJobsTest.texts(ticket).contains("|LBL_QTY|400||-|" + value + "|"));
        int sent = STUB.trade.log.size();
        ticket.findViewById(ViewIds.btn_Buy).performClick();
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> STUB.trade.log.subList(sent, STUB.trade.log.size()).stream()
                .anyMatch(l -> l.startsWith("req demo UO8")), 30000L));
    }
}
