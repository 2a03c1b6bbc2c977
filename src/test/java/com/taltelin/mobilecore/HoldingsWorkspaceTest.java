package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ids.ViewIds;
import app.trade.settings.TradeSettings;


import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * RootActivity's holdings, as a user reaches them from the program's start: after the login the
 * header's right button opens the holdings area, which shows the account's holdings that the
 * stand-in computes (demo's C10001: 00005 x4000, 00700 x500), and after a fill, opened again, the
 * new holding; the Full cell's order book names the stock of each order that comes meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
// the frames are drawn as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoldingsWorkspaceTest extends StandInJobs {
    /** Draws a frame of the window, as the device does (a drawer slides in its computeScroll). */
    static boolean draw(View decor, Canvas frame) {
        decor.draw(frame);
        return true;
    }

    @Test
    public void theHeadersRightButtonOpensTheAccountsHoldings() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        RootActivity root = (RootActivity) activity;
        String reached = ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(reached, ProgramStarter.until(() -> ((View) root.views.loginFrame).getVisibility() == View.GONE
                && "C10001".equals(state.clientId), 60000L));
        // a screen only a logged-in user has, picked from the Full cell's menu (a double tap on its
        // quote's stock name): the cell shows the holdings
        View cell = root.layouts.get(0).getCellPage(0).getView();
        WorkspaceLayoutJobTest.doubleTap(root, WorkspaceLayoutJobTest.shownIn(cell, ViewIds.lblVal_SymbolName));
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "WSMenu"), 30000L));
        ProgramStarter.tap(WorkspaceLayoutJobTest.findText(WorkspaceLayoutJobTest.fragment(root, "WSMenu").getView(), "TT_STOCK_HOLDING"));
        assertTrue(AccountJobsTest.texts(cell), ProgramStarter.until(() -> !WorkspaceLayoutJobTest.shown(root, "WSMenu")
                && root.layouts.get(0).getCellPage(0).currentPage() instanceof app.stockholding.StockHoldingFragment
                && AccountJobsTest.texts(cell).contains("00005") && AccountJobsTest.texts(cell).contains("00700"), 60000L));
        // the cell's menu again: the order book, which names each order's stock as orders come (below)
        WorkspaceLayoutJobTest.doubleTap(root, cell);
        assertTrue(ProgramStarter.until(() -> WorkspaceLayoutJobTest.shown(root, "WSMenu"), 30000L));
        ProgramStarter.tap(WorkspaceLayoutJobTest.findText(WorkspaceLayoutJobTest.fragment(root, "WSMenu").getView(), "TT_ORDER_BOOK"));
        assertTrue(ProgramStarter.until(() -> !WorkspaceLayoutJobTest.shown(root, "WSMenu")
                && root.layouts.get(0).getCellPage(0).currentPage() instanceof app.orderbook.OrderBookFragment, 30000L));
        // logged in, the header shows its right button; pressing it opens the holdings area
        View button = activity.findViewById(ViewIds.btn_area_right);
        assertTrue(ProgramStarter.until(button::isShown, 30000L));
        ProgramStarter.tap(button);
        View area = (View) root.views.rightArea;
        // the area slides in as the device draws its frames; it shows the account's holdings
        View decor = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // (open once it has slid in whole: a tap beside an area still sliding in leaves it so)
        androidx.drawerlayout.widget.DrawerLayout drawer = (androidx.drawerlayout.widget.DrawerLayout) root.views.drawer;
        boolean shown = ProgramStarter.until(() -> draw(decor, frame) && drawer.isDrawerOpen(area) && AccountJobsTest.texts(area).contains("00005")
                && AccountJobsTest.texts(area).contains("HSBC") && AccountJobsTest.texts(area).contains("4,000")
                && AccountJobsTest.texts(area).contains("00700") && AccountJobsTest.texts(area).contains("TENCENT")
                && AccountJobsTest.texts(area).contains("500"), 60000L);
        // (on failure: what the stand-in served and the area's view tree)
        StringWriter tree = new StringWriter();
        ProgramStarter.dump(area, "", new PrintWriter(tree, true));
        assertTrue(STUB.trade.log + "\n" + tree, shown);
        System.out.println("holdings: " + AccountJobsTest.texts(area));
        // a fill (China Mobile bought at the market); the area, closed and opened again, asks again
        STUB.trade.book.handle("demo", AccountJobsTest.order("C10001", "00941", "B", 500));
        STUB.trade.book.handle("demo", AccountJobsTest.order("C10001", "01299", "B", 200));
        assertTrue(STUB.trade.log.toString(), STUB.trade.book.clients.get("demo").accounts.get(0).holdings.containsKey("00941"));
        // a tap beside the area closes it; the header's button opens it again
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, decor.getHeight() / 2f, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 10, decor.getHeight() / 2f, 0));
        assertTrue(ProgramStarter.until(() -> draw(decor, frame) && !drawer.isDrawerOpen(area), 30000L));
        // the Full cell's order book: each row's name is the stand-in's for its code
        View book = root.layouts.get(0).getCellPage(0).currentPage().getView();
        assertTrue(AccountJobsTest.texts(book), ProgramStarter.until(() -> AccountJobsTest.texts(book).contains("\n00941\n" + STUB.info.market.byCode("00941").name + "\n")
                && AccountJobsTest.texts(book).contains("\n01299\n" + STUB.info.market.byCode("01299").name + "\n"), 30000L));
        ProgramStarter.tap(button);
        boolean filled = ProgramStarter.until(() -> draw(decor, frame) && AccountJobsTest.texts(area).contains("00941")
                && AccountJobsTest.texts(area).contains("CHINA MOBILE"), 60000L);
        tree.getBuffer().setLength(0);
        ProgramStarter.dump(area, "", new PrintWriter(tree, true));
        assertTrue(STUB.trade.log + "\n" + tree, filled);
    }
}
