package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model4.ScreenType2;
import app.portfolio.PortfolioEquityFragment;
import app.trade.settings.TradeSettings;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The account jobs of the HK region, as a user does them from the program's start: the holdings
 * and cash of the phone shell's portfolio (and that they follow a fill).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInJobs {
    /** The texts that the view's shown TextViews show, one a line. */
    static String texts(View view) {
        return TradeShellSessionTest.texts(view);
    }

    /** A market order of the client's, booked by the stand-in as if sent from another of its devices. */
    static TradeMsg order(String account, String code, String side, long qty) {
        TradeMsg order = new TradeMsg("UO1");
        Map<Integer, String> r = order.groupOrAdd(TradeBook.G_DEFAULT).add();
        r.put(TradeBook.CLIENT_ID, account);
        r.put(TradeBook.STOCK_CODE, code);
        r.put(TradeBook.BUY_SELL, side);
        r.put(TradeBook.ORDER_QTY, String.valueOf(qty));
        return order;
    }

    @Test
    public void thePhoneShellsPortfolioShowsTheHoldingsAndCashAndFollowsAFill() throws Exception {
        STUB.info.setTickMillis(3600000L);
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        TradeSettings state = TradeSettings.getInstance();
        View menu = (View) activity.layoutRefs.menuView;
        // logged in, the menu's equity trading opens the portfolio
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        boolean portfolio = ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, PortfolioEquityFragment.class), 30000L);
        assertTrue(state.stockStatus + " " + activity.getSupportFragmentManager().getFragments(), portfolio);
        View screen = activity.getWindow().getDecorView();
        // the account's holdings (00005 x4000, 00700 x500) and its cash, computed by the stand-in
        boolean shown = ProgramStarter.until(() -> texts(screen).contains("C10001")
                && texts(screen).contains("HSBC HOLDINGS") && texts(screen).contains("TENCENT"), 30000L);
        assertTrue(state.clientId + " " + STUB.trade.log + texts(screen), shown);
        System.out.println("portfolio: " + texts(screen));
        // a fill: China Mobile bought at the market; the holding shows, the cash follows
        String cashBefore = ((TextView) screen.findViewById(ViewIds.lblVal_Cash)).getText().toString();
        TradeMsg reply = STUB.trade.book.handle("demo", order("C10001", "00941", "B", 500));
        assertTrue(String.valueOf(reply.first(TradeBook.G_DEFAULT)), STUB.trade.book.clients.get("demo").accounts.get(0).holdings.containsKey("00941"));
        // the user taps the cash panel to refresh: the portfolio asks again
        PortfolioEquityFragment portfolioScreen = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            portfolioScreen = fragment instanceof PortfolioEquityFragment ? (PortfolioEquityFragment) fragment : portfolioScreen;
        }
        // (the panel sits in the screen's composite control)
        ProgramStarter.tap(portfolioScreen.views.cashPanel);
        boolean cash = ProgramStarter.until(() -> texts(screen).contains("CHINA MOBILE") && !cashBefore.equals(
                ((TextView) screen.findViewById(ViewIds.lblVal_Cash)).getText().toString()), 30000L);
        assertTrue(cashBefore + " " + STUB.trade.log + texts(screen), cash);
        System.out.println("after the fill: " + texts(screen));
        // the panel's stock value: the holdings at their last price (held still); its asset, those and the cash left to spend
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        double stocks = account.holdings.entrySet().stream().mapToDouble(h -> STUB.info.market.byCode(h.getKey()).last * h.getValue()).sum();
        String value = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT, stocks);
        String asset = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT, stocks + STUB.trade.book.availableCash(account, "HKD"));
        // and its profit: the holdings at their last price less their cost
        String profit = QuoteFormatter.formatDefault(QuoteColumn.FormatProfitKMBT, account.holdings.entrySet().stream().mapToDouble(h
                -> (STUB.info.market.byCode(h.getKey()).last - account.avgCost.get(h.getKey())) * h.getValue()).sum());
        assertTrue(value + " " + asset + " " + profit + texts(screen), ProgramStarter.until(() -> value.equals(WorkspaceQuoteTest.text(screen, ViewIds.lblVal_StockMktVal))
                && asset.equals(WorkspaceQuoteTest.text(screen, ViewIds.lblVal_Asset)) && profit.equals(WorkspaceQuoteTest.text(screen, ViewIds.lblVal_NetProfit)), 30000L));
        assertTrue(texts(screen), texts(screen).contains(AppUtils.getStringRes(StringResIds.LBL_STOCK_MKT_VAL)));
        // a buy of 00005 resting at 80% of its price holds cash: after a refresh, the panel's cash on hold (negated), what may be
        // withdrawn (the cash left to spend, within the stand-in's daily transfer limit of 500,000) and the interest (none accrues)
        brokerstub.InfoMarket.Quote hsbc = STUB.info.market.byCode("00005");
        double step = STUB.info.market.step(hsbc, hsbc.last * 0.8);
        TradeMsg resting = order("C10001", "00005", "B", hsbc.lot);
        resting.first(TradeBook.G_DEFAULT).put(TradeBook.PRICE, String.valueOf(Math.rint(Math.floor(hsbc.last * 0.8 / step) * step * 1000) / 1000));
        assertTrue(String.valueOf(STUB.trade.book.handle("demo", resting).first(TradeBook.G_DEFAULT)), STUB.trade.book.heldCash(account, "HKD") > 0);
        PortfolioEquityFragment refreshed = portfolioScreen;
        // (once the refresh's spinner stops: the panel takes no tap while it turns)
        assertTrue(ProgramStarter.until(() -> !refreshed.isRefreshing, 30000L));
        ProgramStarter.tap(portfolioScreen.views.cashPanel);
        String onHold = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT, -STUB.trade.book.heldCash(account, "HKD"));
        String withdrawable = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT, Math.min(500000, STUB.trade.book.availableCash(account, "HKD")));
        String interest = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmtKMBT, 0.0);
        assertTrue(onHold + " " + withdrawable + " " + interest + texts(screen), ProgramStarter.until(() -> onHold.equals(WorkspaceQuoteTest.text(screen, ViewIds.lblVal_CashOnHold))
                && withdrawable.equals(WorkspaceQuoteTest.text(screen, ViewIds.lblVal_MaxWithdrawableAmt))
                && interest.equals(WorkspaceQuoteTest.text(screen, ViewIds.lblVal_AccruedInterest)), 30000L));
        // the Orderbook key: the pager slides to the orders page, drawn frame by frame as a device draws it, and stays there,
        // with the two orders (the fill and the resting buy); the Positions key brings the holdings back, the Orderbook key the orders
        drawn(refreshed.views.pager);
        for (int press = 0; press < 2; press++) {
            ProgramStarter.tap(portfolioScreen.views.orderbookButton);
            assertTrue(refreshed.views.pager.getCurrentItem() + " " + texts(screen), ProgramStarter.until(() -> onPage(refreshed, refreshed.ordersView)
                    && texts(refreshed.ordersView).contains("CHINA MOBILE") && texts(refreshed.ordersView).contains("HSBC HOLDINGS"), 30000L));
            ProgramStarter.tap(portfolioScreen.views.positionButton);
            assertTrue(refreshed.views.pager.getCurrentItem() + " " + texts(screen), ProgramStarter.until(() -> onPage(refreshed, refreshed.holdingsView), 30000L));
        }
    }

    /** A device's drawing of the pager (Robolectric draws none): a frame each 16 ms of the program's time runs its scroll step. */
    static void drawn(View pager) {
        Handler frames = new Handler(Looper.getMainLooper());
        frames.post(new Runnable() {
            @Override
            public void run() {
                pager.computeScroll();
                frames.postDelayed(this, 16L);
            }
        });
    }

    /** Whether the portfolio's pager rests on the page that shows the list, in the pager's place. */
    static boolean onPage(PortfolioEquityFragment portfolio, View list) {
        int[] at = new int[2];
        int[] page = new int[2];
        list.getLocationOnScreen(at);
        portfolio.views.pager.getLocationOnScreen(page);
        return list.isShown() && at[0] == page[0] && portfolio.views.pager.getScrollX() == portfolio.views.pager.getCurrentItem() * portfolio.views.pager.getWidth();
    }
}
