package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.amend.MelbeLioFragment;
import app.config2.DialogHelper;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.display2.TradeActivity;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.futures.hkex.FuturesHkexFragment;
import app.ids.ViewIds;
import app.melbelio.CancelOrderView;
import app.model4.ScreenType2;
import app.order.view.TicketEquityFragment;
import app.portfolio.view.PortfolioDerivativesFragment;
import app.trade.settings.TradeSettings;

import brokerstub.FuturesBook;
import brokerstub.InfoMarket;
import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Amending and cancelling a queued order from its row in the phone shell's ticket order book:
 * the row's menu opens the amend ticket (a new price and quantity typed on its pad) or the cancel
 * page, and the stand-in's book follows; then a futures order's, after the derivatives login.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAmendCancelTest extends StandInJobs {
    static {
        // the futures prices hold still, so that the queues can be held against the stand-in's book
        STUB.futures.setTickMillis(3600000L);
    }

    /** The clickable row (or cell) that shows the text, as a user taps it. */
    static View rowWith(View root, String text) {
        View found = find(root, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A price some ticks under the market, so that a buy there waits in the stand-in's book. */
    static String under(double fraction) {
        InfoMarket market = STUB.info.market;
        InfoMarket.Quote q = market.byCode("00005");
        synchronized (market) {
            double step = market.step(q, q.prevClose * fraction);
            return String.format(Locale.US, "%.2f", Math.rint(q.prevClose * fraction / step) * step);
        }
    }

    /** Types the price and the quantity 800 on the amend ticket and confirms: the stand-in's order holds them. */
    static void amend(View ticket, String price, TradeBook.Order order) throws InterruptedException {
        ProgramStarter.tap(ticket.findViewById(ViewIds.txt_Price));
        OrderJobsTest.type(ticket.findViewById(ViewIds.ucview_NumPad), price);
        ProgramStarter.tap(ticket.findViewById(ViewIds.txt_Qty));
        OrderJobsTest.type(ticket.findViewById(ViewIds.ucview_NumPad), "800");
        ProgramStarter.tap(ticket.findViewById(ViewIds.ucview_NumPad).findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> order.qty == 800, 30000L));
        assertEquals(Double.parseDouble(price), order.price, 1e-9);
    }

    TradeActivity activity;
    OrderJobsTest jobs = new OrderJobsTest();

    /** Taps the order's row in the ticket's order book and picks the menu's button. */
    void pick(String price, int button) throws Exception {
        assertTrue(ProgramStarter.until(() -> activity.findViewById(ViewIds.btnOrderbook) != null
                && activity.findViewById(ViewIds.btnOrderbook).isShown(), 30000L));
        ProgramStarter.tap(activity.findViewById(ViewIds.btnOrderbook));
        View book = activity.findViewById(ViewIds.btnOrderbook).getRootView();
        assertTrue(ProgramStarter.until(() -> rowWith(book, price + "  ") != null, 60000L));
        ProgramStarter.tap(rowWith(book, price + "  "));
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.optionsDialog.findViewById(button));
    }

    /** Types a buy on the ticket, confirms it once the confirmation shows the stand-in's fees; the order the stand-in booked. */
    TradeBook.Order buy(String price, String qty) throws Exception {
        jobs.enter(price, qty);
        int known = jobs.account.orders.size();
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Buy));
        assertTrue(ProgramStarter.until(() -> activity.findViewById(ViewIds.btn_Confirm) != null && activity.findViewById(ViewIds.btn_Confirm).isShown()
                && OrderJobsTest.texts(activity.findViewById(ViewIds.btn_Confirm).getRootView()).contains("Brokerage|"), 30000L));
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Confirm));
        assertTrue(ProgramStarter.until(() -> jobs.account.orders.size() > known, 30000L));
        return jobs.account.orders.get(jobs.account.orders.size() - 1);
    }

    @Test
    public void cancelAndAmendFromTheOrderBook() throws Exception {
        activity = OrderJobsTest.loggedIn("demo", "demo1234");
        jobs.activity = activity;
        jobs.account = STUB.trade.book.clients.get("demo").accounts.get(0);
        // the login's channel (LoginSession.channelCode), which the broker's trading-PIN channels are matched on
        assertEquals("IH", TradeSettings.getInstance().getCurrentExchange());
        jobs.openTicket("5.HK");
        String low = under(0.8);
        // two orders the stand-in refuses at its check: the ticket shows its reason and code (a buy beyond the cash, a sell
        // beyond the holding)
        refused(true, low, "80000", "Insufficient buying power: ", "ORE005");
        long held = jobs.account.holdings.get("00005");
        refused(false, low, "80000", "Insufficient stock holding: 80000 to sell, " + held + " available", "ORE006");
        // two buys under the market wait in the stand-in's book
        TradeBook.Order first = buy(low, "400");
        String lower = under(0.75);
        TradeBook.Order second = buy(lower, "400");

        // cancel: the first one's row menu opens the cancel page with the order; its confirm
        // cancels it in the stand-in
        pick(low, ViewIds.btn_second);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, CancelOrderView.class) != null
                && OrderJobsTest.texts(activity.findViewById(ViewIds.lblVal_Qty).getRootView()).contains(low), 30000L));
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> TradeBook.CANCELLED.equals(first.status), 30000L));
        // the cancel done, the page goes back to the ticket it was opened from
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, CancelOrderView.class) == null
                && OrderJobsTest.resumed(activity, TicketEquityFragment.class) != null, 30000L));

        // amend: the second one's row menu opens the amend ticket with its price and quantity;
        // a new price and quantity typed on its pad go to the stand-in
        pick(lower, ViewIds.btn_first);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, MelbeLioFragment.class) != null, 30000L));
        View ticket = OrderJobsTest.resumed(activity, MelbeLioFragment.class).presenter.getView();
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.texts(ticket).contains(lower + "  |")
                && OrderJobsTest.texts(ticket).contains("|400|"), 30000L));
        // its queues: the stand-in's number of orders at each level
        MelbeLioFragment amendTicket = OrderJobsTest.resumed(activity, MelbeLioFragment.class);
        assertTrue(OrderJobsTest.texts(ticket), ProgramStarter.until(() -> OrderJobsTest.countsShown(amendTicket.views.buyOrderQueue,
                amendTicket.views.sellOrderQueue, STUB.info.market.byCode("00005")), 30000L));
        // the row of nominal, bid and ask above Buy and Sell follows the stand-in's quote as it moves
        InfoMarket.Quote hsbc = STUB.info.market.byCode("00005");
        STUB.info.setTickMillis(3600000L);
        double opened = hsbc.last;
        for (int i = 0; i < 200 && hsbc.last == opened; i++) {
            STUB.info.tick();
        }
        assertTrue(OrderJobsTest.texts(ticket) + row(hsbc), ProgramStarter.until(() -> row(ticket).equals(row(hsbc)), 30000L));
        typePrice(ticket, under(0.7), hsbc);
        STUB.info.setTickMillis(1000L);
        amend(ticket, under(0.7), second);
        // the amend sent, the amend ticket's back key goes back to the ticket it came from, and the
        // ticket's to the screen before it, with the bottom menu
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, MelbeLioFragment.class) == null
                && OrderJobsTest.resumed(activity, TicketEquityFragment.class) != null, 30000L));
        ProgramStarter.tap(activity.findViewById(ViewIds.btnBack));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, TicketEquityFragment.class) == null
                && ((View) activity.layoutRefs.menuView).isShown(), 30000L));

        // then the derivatives login (trader): the front HSI contract's ticket from the HKEX page, one more than the ask's
        // first level bought (the level fills, one waits), that order amended from its row: the derivatives ticket's queue
        // and the amend ticket's show the book's levels, each one's price, size and count (the futures link's size)
        View menu = MarketsAndPagesTest.derivativesLogin(activity, "trader", "trader1234");
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.DerivativesInfo) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesInfo));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, app.equity.ui.DerivativesFragment.class), 30000L));
        ProgramStarter.tap(((ViewGroup) ((ViewGroup) activity.derivativesFragment.getView().findViewById(ViewIds.view_select)).getChildAt(0)).getChildAt(1));
        FuturesBook book = STUB.futures.book;
        FuturesBook.Product front = book.products.values().stream().filter(p -> p.commodity.equals("HSI")).min(Comparator.comparing(p -> p.lastTradingDate)).get();
        // the ask's first level and one more within the cash of trader's account (room for 40 front contracts at their
        // reference price, fewer as the price rises): the market moves on till then
        // (and one more than it a number prime to 10, so that the one more filled a step or two up leaves an average of no
        // whole cents)
        for (int i = 0; i < 100 && (askLevel(book, front.id) >= 30 || askLevel(book, front.id) < 2
                || (askLevel(book, front.id) + 1) % 2 == 0 || (askLevel(book, front.id) + 1) % 5 == 0); i++) {
            STUB.futures.tick();
        }
        long level = askLevel(book, front.id);
        assertTrue(ProgramStarter.until(() -> hkexRow(front.id) != null, 30000L));
        ProgramStarter.tap(hkexRow(front.id));
        assertTrue(ProgramStarter.until(() -> TradeShellJobsTest.ticket(activity) != null && TradeShellJobsTest.ticket(activity).orderTicket.views.btnBuy.getWidth() > 0, 30000L));
        DerivativesTicketFragment futures = TradeShellJobsTest.ticket(activity);
        for (long n = 0; n < level; n++) {
            ProgramStarter.tap(futures.orderTicket.views.btnQtyUp);
        }
        TradeShellJobsTest.buyWithPin(futures, "246810");
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> MarketsAndPagesTest.order(book, front.id, true) != null
                && MarketsAndPagesTest.order(book, front.id, true).remain() == 1, 30000L));
        Map<String, Object> depth = book.depth(front.id);
        assertTrue(depth + MarketScreens.texts(futures.queueView), ProgramStarter.until(() -> MarketScreens.texts(futures.queueView)
                .contains(levels(depth, "bid", false)) && MarketScreens.texts(futures.queueView).contains(levels(depth, "ask", false)), 30000L));
        // the one waiting is the limit order the stand-in holds at the price reached, as its order book row says
        ProgramStarter.tap(futures.getView().findViewById(ViewIds.btnOrderbook));
        assertTrue(ProgramStarter.until(() -> rowWith(futures.orderbookList, "+" + (level + 1)) != null
                && MarketScreens.texts(rowWith(futures.orderbookList, "+" + (level + 1))).contains("LBL_OT_LO"), 30000L));
        TradeShellJobsTest.pick(futures, "+" + (level + 1), ViewIds.btn_first);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, MelbeLioFragment.class) != null, 30000L));
        MelbeLioFragment amendFutures = OrderJobsTest.resumed(activity, MelbeLioFragment.class);
        assertTrue(depth + MarketScreens.texts(amendFutures.views.buyOrderQueue) + MarketScreens.texts(amendFutures.views.sellOrderQueue), ProgramStarter.until(() ->
                MarketScreens.texts(amendFutures.views.buyOrderQueue).startsWith(levels(depth, "bid", true))
                && MarketScreens.texts(amendFutures.views.sellOrderQueue).replace("(\n)\n", "").equals(levels(depth, "ask", true)), 30000L));
        // a step lower confirmed with no PIN typed: the stand-in refuses it as it does a new order with none (the screen
        // shows no refusal of an amend), the order waits on at its price
        View futuresTicket = amendFutures.presenter.getView();
        FuturesBook.Order resting = MarketsAndPagesTest.order(book, front.id, true);
        double kept = resting.price;
        int asked = resting.instrs.size();
        ProgramStarter.tap(futuresTicket.findViewById(ViewIds.txt_Price));
        OrderJobsTest.type(futuresTicket.findViewById(ViewIds.ucview_NumPad), String.format(Locale.US, "%.0f", kept - front.tick));
        ProgramStarter.tap(futuresTicket.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> resting.instrs.size() > asked, 30000L));
        assertEquals(kept, resting.price, 1e-9);
        assertEquals(1, resting.remain());
        // with the PIN typed and a price two steps up, it fills above: the position's average has no whole cents
        ProgramStarter.tap(futuresTicket.findViewById(ViewIds.txt_Price));
        OrderJobsTest.type(futuresTicket.findViewById(ViewIds.ucview_NumPad), String.format(Locale.US, "%.0f", kept + 2 * front.tick));
        ProgramStarter.tap(futuresTicket.findViewById(ViewIds.edit_PIN));
        OrderJobsTest.type(futuresTicket.findViewById(ViewIds.ucview_NumPad), "246810");
        ProgramStarter.tap(futuresTicket.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> resting.remain() == 0, 30000L));
        // its row of nominal, bid and ask follows the contract's quote as the book moves
        InfoMarket.Quote contract = STUB.info.market.byCode(front.id);
        double was = contract.last;
        for (int i = 0; i < 100 && contract.last == was; i++) {
            STUB.futures.tick();
        }
        assertTrue(OrderJobsTest.texts(futuresTicket) + row(contract), ProgramStarter.until(() -> row(futuresTicket).equals(row(contract)), 30000L));
        typePrice(futuresTicket, String.format(Locale.US, "%.0f", contract.last - 10), contract);
        // derivatives trading's portfolio (back from the tickets): the position's row and the cash panel show the same
        // unrealized profit (the panel to the whole dollar)
        ProgramStarter.tap(futuresTicket.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> TradeShellJobsTest.ticket(activity) != null, 30000L));
        ProgramStarter.tap(TradeShellJobsTest.ticket(activity).getView().findViewById(ViewIds.btnBack));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, PortfolioDerivativesFragment.class) != null, 30000L));
        PortfolioDerivativesFragment portfolio = OrderJobsTest.resumed(activity, PortfolioDerivativesFragment.class);
        List<Double> row = new ArrayList<>(), panel = new ArrayList<>();
        ProgramStarter.until(() -> {
            row.clear();
            panel.clear();
            TradeShellJobsTest.numbers(portfolio.positionView, ViewIds.lbl_Profit, row);
            TradeShellJobsTest.numbers(portfolio.getView(), ViewIds.lblVal_MaintenanceMargin, panel);
            return row.size() == 1 && panel.size() == 1 && Math.abs(row.get(0) - panel.get(0)) <= 0.5;
        }, 30000L);
        assertEquals(1, row.size());
        assertEquals(row.get(0), panel.get(0), 0.5);
        // the contract's one row: the amend ticket made it no second, empty one
        String rows = MarketScreens.texts(portfolio.positionView);
        assertEquals(rows, 1, java.util.Arrays.stream(rows.split("\n")).filter(front.id::equals).count());
    }

    /** Types an order on the ticket and presses Buy or Sell: the stand-in refuses it at its check, whose reason and code the ticket's message shows. */
    void refused(boolean buy, String price, String qty, String reason, String code) throws Exception {
        jobs.enter(price, qty);
        int known = STUB.trade.log.size();
        ProgramStarter.tap(activity.findViewById(buy ? ViewIds.btn_Buy : ViewIds.btn_Sell));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> DialogHelper.alertDialog != null && DialogHelper.alertDialog.isShowing()
                && STUB.trade.log.subList(known, STUB.trade.log.size()).stream().anyMatch(l -> l.matches("req demo UO8 .* 0 " + code)), 30000L));
        String shown = OrderJobsTest.texts(DialogHelper.alertDialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(reason) && shown.contains(" (" + code + ")"));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
    }

    /** A price typed on the amend ticket's pad: its row keeps the stand-in's nominal, bid and ask; the step keys move it by the stand-in's tick. */
    static void typePrice(View ticket, String price, InfoMarket.Quote q) {
        ProgramStarter.tap(ticket.findViewById(ViewIds.txt_Price));
        OrderJobsTest.type(ticket.findViewById(ViewIds.ucview_NumPad), price);
        assertEquals(row(q), row(ticket));
        double typed = Double.parseDouble(price), up;
        synchronized (STUB.info.market) {
            up = typed + STUB.info.market.step(q, typed);
        }
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_PriceUp));
        assertEquals(QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, up), ((CustEditText) ticket.findViewById(ViewIds.txt_Price)).getText().toString());
        ProgramStarter.tap(ticket.findViewById(ViewIds.btn_PriceDown));
        assertEquals(QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, typed), ((CustEditText) ticket.findViewById(ViewIds.txt_Price)).getText().toString());
    }

    /** The amend ticket's row of nominal, bid and ask. */
    static String row(View ticket) {
        return String.join(" | ", ((TextView) ticket.findViewById(ViewIds.lblVal_Nominal)).getText(),
                ((TextView) ticket.findViewById(ViewIds.lblVal_BidPrice)).getText(), ((TextView) ticket.findViewById(ViewIds.lblVal_AskPrice)).getText());
    }

    /** The stand-in's nominal, bid and ask of the quote, as the ticket's row writes prices. */
    static String row(InfoMarket.Quote q) {
        synchronized (STUB.info.market) {
            return String.join(" | ", QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, q.last),
                    QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, q.bid), QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, q.ask));
        }
    }

    /** The size of the book's first ask level of a contract. */
    static long askLevel(FuturesBook book, String id) {
        return ((Number) ((Map<?, ?>) ((List<?>) book.depth(id).get("ask")).get(0)).get("volume")).longValue();
    }

    /** The HKEX page's row of a contract. */
    View hkexRow(String id) {
        Fragment hkex = MarketsAndPagesTest.child(activity.derivativesFragment, FuturesHkexFragment.class);
        return hkex == null || hkex.getView() == null ? null : MarketsAndPagesTest.rowOf(hkex.getView(), id);
    }

    /** A side of a futures book's depth as a queue shows it: each level's price, its size if sized, and its count (the size). */
    static String levels(Map<String, Object> depth, String side, boolean sized) {
        StringBuilder b = new StringBuilder();
        for (Object level : (List<?>) depth.get(side)) {
            Object size = ((Map<?, ?>) level).get("volume");
            if (size == null) {
                continue; // a place with no level left: no figures
            }
            b.append(String.format(Locale.US, "%.0f\n", ((Map<?, ?>) level).get("price"))).append(sized ? size + "\n" : "").append("(\n" + size + "\n)\n");
        }
        return b.toString();
    }
}
