package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.login2.LoginFragment2;
import app.message.Message;
import app.message.TicketRequest;
import app.model4.ConnectionState;
import app.model4.ScreenType2;
import app.order.view.TicketEquityFragment;
import app.trade.settings.TradeSettings;
import app.tradehistory.TradeHistoryFragment;

import brokerstub.InfoMarket;
import brokerstub.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The order jobs in the phone shell (TradeActivity), from its start as a user does them: the
 * equity login through the bottom menu, then the ticket (the program's messages for a wrong
 * input, a buy and a sell typed on the shell's number pad and confirmed), the order book under
 * it, and the order history of the past week. One run of the program, as TradeOrderTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends StandInJobs {
    static <T> T resumed(TradeActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Starts the shell and logs in as the user through its bottom menu's equity trading. */
    static TradeActivity loggedIn(String user, String password) throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        View menu = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.EquityTrade) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> resumed(activity, LoginFragment2.class) != null, 30000L));
        View login = activity.tradeConnection.getView();
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText(user);
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText(password);
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> state.stockStatus == ConnectionState.Connected
                && resumed(activity, LoginFragment2.class) == null, 30000L));
        return activity;
    }

    /** Clears what the pad holds with its back key, then presses the keys of the text. */
    static void type(View pad, String text) {
        for (int i = 0; i < 12; i++) {
            ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Back));
        }
        for (char c : text.toCharArray()) {
            int id = c == '.' ? ViewIds.btn_keypad_Decimal : c == '0' ? (pad.findViewById(ViewIds.btn_keypad_Zero).isShown() ? ViewIds.btn_keypad_Zero : ViewIds.btn_keypad_Zero_Big)
                    : new int[] {0, ViewIds.btn_keypad_1, ViewIds.btn_keypad_2, ViewIds.btn_keypad_3, ViewIds.btn_keypad_4,
                            ViewIds.btn_keypad_5, ViewIds.btn_keypad_6, ViewIds.btn_keypad_7, ViewIds.btn_keypad_8, ViewIds.btn_keypad_9}[c - '0'];
            ProgramStarter.tap(pad.findViewById(id));
        }
    }

    /** The texts that the views under the root show, one string. */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            all.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Whether each level of the bid and ask queues shows the stand-in's number of orders there (between its brackets). */
    static boolean countsShown(com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView bids,
            com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView asks, InfoMarket.Quote q) {
        for (com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView queue : new com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView[] {bids, asks}) {
            String[] counts = STUB.info.market.field(q, queue == bids ? InfoMarket.F_BID_ORDERS : InfoMarket.F_ASK_ORDERS).split(";");
            for (int i = 0; i < counts.length; i++) {
                TextView count = i < queue.qtyViews.size() ? (TextView) queue.qtyViews.get(i) : null;
                if (count == null || !count.isShown() || !count.getText().toString().equals(counts[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    TradeActivity activity;
    TradeBook.Account account;

    /** Opens the ticket for the stock as a quote's ticket button does (QuoteFragment2.requestPriceAlert). */
    void openTicket(String symbol) throws InterruptedException {
        openTicket(symbol, "HSBC HOLDINGS");
    }

    void openTicket(String symbol, String name) throws InterruptedException {
        TicketRequest request = new TicketRequest();
        request.symbol = symbol;
        request.price = Double.NaN;
        Message message = new Message();
        message.payload = request;
        activity.navigate(ScreenType2.EquityTicket, message);
        assertTrue(ProgramStarter.until(() -> resumed(activity, TicketEquityFragment.class) != null
                && name.equals(((TextView) activity.findViewById(ViewIds.lbl_Name)).getText().toString()), 30000L));
    }

    /** Types the price and the quantity on the shell's number pad, as the ticket's fields open it. */
    void enter(String price, String qty) throws InterruptedException {
        View pad = (View) activity.layoutRefs.numPadView;
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Price1));
        ProgramStarter.step();
        type(pad, price);
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_Next));
        ProgramStarter.step();
        type(pad, qty);
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.step();
    }

    /** Presses Buy or Sell, waits for the confirmation with the stand-in's fees and confirms; returns the order the stand-in booked. */
    TradeBook.Order place(boolean buy, String price, long qty) throws Exception {
        int known = account.orders.size();
        ProgramStarter.tap(activity.findViewById(buy ? ViewIds.btn_Buy : ViewIds.btn_Sell));
        boolean shown = ProgramStarter.until(() -> activity.findViewById(ViewIds.btn_Confirm) != null
                && activity.findViewById(ViewIds.btn_Confirm).isShown(), 30000L);
        assertTrue(STUB.trade.log.toString(), shown);
        String confirm = texts(activity.findViewById(ViewIds.btn_Confirm).getRootView());
        assertTrue(confirm, confirm.contains("Brokerage|50.00|"));
        assertTrue(confirm, confirm.contains("LBL_QTY|" + qty + "|"));
        // a day order: valid on the program's day (midnight GMT+8 of the day begun at midnight GMT,
        // DateUtils.startOfDayMinusHours), the day the stand-in dates its orders in HK (but from midnight
        // to 08:00 in HK, when the program's day is still the day before)
        java.time.format.DateTimeFormatter dates = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String day = java.time.LocalDate.now(java.time.ZoneOffset.UTC).format(dates);
        String hkDay = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(8)).format(dates);
        assertTrue(day + " " + confirm, confirm.contains("|" + day + "|") || confirm.contains("|" + hkDay + "|"));
        // the estimated charges (the fee rows' total) and consideration (the value with the fees
        // added for a buy, taken off for a sell)
        double charges = shownAfter(confirm, "LBL_EST_CHARGES|");
        assertTrue(confirm, charges >= 50.0);
        double value = Math.round(Double.parseDouble(price) * qty * 100) / 100.0;
        assertEquals(confirm, buy ? value + charges : value - charges, shownAfter(confirm, "LBL_EST_CONSIDERATION|"), 0.005);
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Confirm));
        assertTrue(ProgramStarter.until(() -> account.orders.size() > known, 30000L));
        return account.orders.get(account.orders.size() - 1);
    }

    /** The first number that the screen's texts show after the caption (past its unit). */
    static double shownAfter(String texts, String caption) {
        int at = texts.indexOf(caption);
        assertTrue(texts, at >= 0);
        for (String shown : texts.substring(at + caption.length()).split("\\|")) {
            if (shown.matches("-?[\\d,]+(\\.\\d+)?")) {
                return Double.parseDouble(shown.replace(",", ""));
            }
        }
        throw new AssertionError(caption + " " + texts);
    }

    @Test
    public void ordersThroughTheTicketAndTheOrderBook() throws Exception {
        activity = loggedIn("demo", "demo1234");
        account = STUB.trade.book.clients.get("demo").accounts.get(0);
        // the login reply's account is the current one
        assertEquals(account.accountNo, TradeSettings.getInstance().clientId);
        openTicket("700.HK", "TENCENT");
        // the first ticket after the login, opened before the info stream is up, shows the stand-in's best bid and ask
        InfoMarket.Quote q = STUB.info.market.byCode("00700");
        TextView bid = activity.findViewById(ViewIds.lblVal_BidPrice);
        TextView ask = activity.findViewById(ViewIds.lblVal_AskPrice);
        assertTrue(texts(bid.getRootView()), ProgramStarter.until(() -> {
            synchronized (STUB.info.market) {
                return (bid.getText() + "|" + ask.getText()).equals(String.format(java.util.Locale.US, "%.2f|%.2f", q.bid, q.ask));
            }
        }, 30000L));
        // its queues: the stand-in's number of orders at each level
        com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView queues = resumed(activity, TicketEquityFragment.class).viewHolder3.queueView;
        assertTrue(texts(queues), ProgramStarter.until(() -> countsShown(queues.bidQueue, queues.askQueue, q), 30000L));
        // the ticket's search key: the pick fills the ticket, which stays open
        PhoneSearchTest.pick(activity, resumed(activity, TicketEquityFragment.class).getView().findViewById(ViewIds.btnSearch), "5", "HSBC HOLDINGS");
        assertTrue(ProgramStarter.until(() -> resumed(activity, TicketEquityFragment.class) != null
                && "HSBC HOLDINGS".equals(((TextView) activity.findViewById(ViewIds.lbl_Name)).getText().toString()), 30000L));
        assertTrue(texts(queues), ProgramStarter.until(() -> countsShown(queues.bidQueue, queues.askQueue, STUB.info.market.byCode("00005")), 30000L));
        wrongInputGivesTheProgramsMessage();
        placeABuyAndASell();
        orderHistory();
    }

    void orderHistory() throws Exception {
        // the portfolio's history button: the past week's orders as the stand-in keeps them (the
        // opening holdings were bought three days back)
        activity.navigate(ScreenType2.EquityTrade, null);
        View root = activity.getWindow().getDecorView();
        assertTrue(ProgramStarter.until(() -> root.findViewWithTag(ScreenType2.EquityTradeHist) != null, 30000L));
        ProgramStarter.tap(root.findViewWithTag(ScreenType2.EquityTradeHist));
        assertTrue(ProgramStarter.until(() -> texts(root).contains("TENCENT|320.00  |500|LBL_STATUS_COMPLETED|"), 30000L));
        TextView from = activity.findViewById(ViewIds.lblVal_From);
        TextView to = activity.findViewById(ViewIds.lblVal_To);
        assertTrue(from.getText().toString(), from.getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(to.getText().toString(), to.getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(STUB.trade.log.toString(), STUB.trade.log.stream().anyMatch(l -> l.startsWith("req demo UO4")));
        // only the orders of the range: not today's; after a day picked on the calendar, that day's week
        // (the day before the opening orders': none; their day: theirs)
        TradeHistoryFragment history = resumed(activity, TradeHistoryFragment.class);
        assertTrue(texts(root), ProgramStarter.until(() -> inRange(history, from, to, true), 30000L));
        java.time.LocalDate opened = java.time.LocalDate.parse(account.orders.get(0).inputTime.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        pick(history, opened.minusDays(1));
        assertTrue(texts(root), ProgramStarter.until(() -> inRange(history, from, to, false), 30000L));
        pick(history, opened);
        assertTrue(texts(root), ProgramStarter.until(() -> inRange(history, from, to, true), 30000L));
        // the reply ends the load: its back key, no longer under the loading overlay, leaves the history
        ProgramStarter.tap(resumed(activity, TradeHistoryFragment.class).getView().findViewById(ViewIds.btnBack));
        assertTrue(ProgramStarter.until(() -> resumed(activity, TradeHistoryFragment.class) == null, 30000L));
    }

    /** Whether each row of the history has its time in the range shown, and TENCENT's opening order is among them or not. */
    static boolean inRange(TradeHistoryFragment history, TextView from, TextView to, boolean tencent) {
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String rows = texts(history.viewHolder4.tableView);
        java.util.regex.Matcher times = java.util.regex.Pattern.compile("\\|(\\d\\d/\\d\\d/\\d{4}) \\d\\d:\\d\\d:\\d\\d\\|").matcher(rows);
        while (times.find()) {
            java.time.LocalDate at = java.time.LocalDate.parse(times.group(1), day);
            if (at.isBefore(java.time.LocalDate.parse(from.getText(), day)) || at.isAfter(java.time.LocalDate.parse(to.getText(), day))) {
                return false;
            }
        }
        return rows.contains("TENCENT|") == tencent;
    }

    /** Picks the day on the history's calendar (opened by its date key; its month key back first where the month shown lacks the day). */
    void pick(TradeHistoryFragment history, java.time.LocalDate day) throws Exception {
        ProgramStarter.tap(history.viewHolder4.selectDateContainer);
        app.touch.CalendarView calendar = history.menuDialog;
        for (int turn = 0; turn < 2; turn++) {
            for (int i = 0; i < calendar.days.size(); i++) {
                if (calendar.days.get(i).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(day)) {
                    ProgramStarter.tap(calendar.findViewById(i + 1));
                    // the range ends on the day picked
                    String shown = day.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                    assertTrue(ProgramStarter.until(() -> history.viewHolder4.toLabel.getText().toString().equals(shown), 30000L));
                    return;
                }
            }
            ProgramStarter.tap(calendar.findViewById(ViewIds.btn_Prev));
        }
        throw new AssertionError(day + " not on the calendar");
    }

    void wrongInputGivesTheProgramsMessage() throws Exception {
        // no price, no quantity: both fields say what they need, nothing goes out
        long sent = ordersSent();
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Buy));
        ProgramStarter.step();
        assertEquals("LBL_REQUIRED", ((TextView) activity.findViewById(ViewIds.btn_Price1)).getText().toString());
        assertEquals("LBL_REQUIRED", ((TextView) activity.findViewById(ViewIds.btn_Qty)).getText().toString());
        // a quantity typed while the price is still empty stays
        View pad = (View) activity.layoutRefs.numPadView;
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Qty));
        ProgramStarter.step();
        type(pad, "300");
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.step();
        assertEquals("300", ((TextView) activity.findViewById(ViewIds.lblVal_Qty)).getText().toString());
        // and stays when Buy asks for the price, and once the price is typed
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Buy));
        ProgramStarter.step();
        assertEquals("LBL_REQUIRED", ((TextView) activity.findViewById(ViewIds.btn_Price1)).getText().toString());
        assertEquals("300", ((TextView) activity.findViewById(ViewIds.lblVal_Qty)).getText().toString());
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Price1));
        ProgramStarter.step();
        type(pad, "24.5");
        ProgramStarter.tap(pad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.step();
        assertEquals("300", ((TextView) activity.findViewById(ViewIds.lblVal_Qty)).getText().toString());
        // a price but a quantity of zero (the pad takes no leading zero: the quantity stays empty)
        enter("24.5", "0");
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_Buy));
        ProgramStarter.step();
        assertEquals("", ((TextView) activity.findViewById(ViewIds.btn_Price1)).getText().toString());
        assertEquals("LBL_REQUIRED", ((TextView) activity.findViewById(ViewIds.btn_Qty)).getText().toString());
        ProgramStarter.until(() -> false, 1000L);
        assertEquals(STUB.trade.log.toString(), sent, ordersSent());
    }

    /** How many order requests (a buy or a sell, UO1/UO8 and their market's kinds) reached the stand-in. */
    static long ordersSent() {
        return STUB.trade.log.stream().filter(l -> l.matches("req \\S+ UO[23]?0?[18] .*")).count();
    }

    void placeABuyAndASell() throws Exception {
        InfoMarket market = STUB.info.market;
        InfoMarket.Quote q = market.byCode("00005");
        String low;
        synchronized (market) {
            double step = market.step(q, q.prevClose * 0.8);
            low = String.format(java.util.Locale.US, "%.2f", Math.rint(q.prevClose * 0.8 / step) * step);
        }
        // a buy well under the market waits in the stand-in's book (its price a step down by "-"
        // and back up by "+")
        enter(low, "400");
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_PriceDw_1));
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_PriceUp_1));
        TradeBook.Order buy = place(true, low, 400);
        assertTrue(buy.buy);
        assertEquals(400, buy.qty);
        assertEquals(Double.parseDouble(low), buy.price, 1e-9);
        // a sell well under the market fills at once at the bid (400 and a lot more by "+")
        enter(low, "400");
        ProgramStarter.tap(activity.findViewById(ViewIds.btn_QtyUp));
        assertEquals("800", ((TextView) activity.findViewById(ViewIds.lblVal_Qty)).getText().toString());
        TradeBook.Order sell = place(false, low, 800);
        assertTrue(!sell.buy);
        assertEquals(800, sell.qty);
        assertTrue(ProgramStarter.until(() -> TradeBook.FILLED.equals(sell.status), 30000L));
        // the ticket's order book shows both
        ProgramStarter.tap(activity.findViewById(ViewIds.btnOrderbook));
        View book = activity.findViewById(ViewIds.btnOrderbook).getRootView();
        // the ticket's order book shows both, and follows the sell's fill that the trade stream pushes
        boolean follows = ProgramStarter.until(() -> texts(book).contains("LBL_BUY_S") && texts(book).contains(
                "|LBL_SELL_S|BTN_MKT_HK||" + low + "  |LO|800|800|LBL_STATUS_COMPLETED|"), 30000L);
        assertTrue(texts(book), follows);
        // each of the two rows' cells stands under its caption, which shows whole
        for (String side : new String[] {"LBL_BUY_S", "LBL_SELL_S"}) {
            assertTrue(texts(book), ProgramStarter.until(() -> underCaptions(book, side, ORDER_CELLS), 30000L));
        }
    }

    /** An order row's cells and the caption each stands under, in pairs: the name, the price and the type, the executed and the quantity, the status. */
    static final int[] ORDER_CELLS = {ViewIds.lbl_Name, ViewIds.lbl_Name, ViewIds.lbl_Price, ViewIds.lbl_Price, ViewIds.lbl_OrderType,
            ViewIds.lbl_Price, ViewIds.lbl_Executed, ViewIds.lbl_Qty, ViewIds.lbl_Qty, ViewIds.lbl_Qty, ViewIds.lbl_Status, ViewIds.lbl_Status};

    /** Whether each cell (ids in pairs: the cell's, its caption's) of the list's row that shows the text shows under its caption in the list's header, within its left and right. */
    static boolean underCaptions(View root, String text, int... ids) {
        View row = OrderAmendCancelTest.find(root, text);
        while (row != null && !(row.getParent() instanceof android.widget.AbsListView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        for (android.view.ViewParent up = row == null ? null : row.getParent(); up instanceof View; up = up.getParent()) {
            ((View) up).computeScroll(); // a frame's scroll step, as a device's drawing runs it (a pager's page sliding in)
        }
        for (int i = 0; row != null && i < ids.length; i += 2) {
            TextView cell = row.findViewById(ids[i]);
            TextView caption = ((ViewGroup) row.getParent()).getChildAt(0).findViewById(ids[i + 1]);
            int[] at = new int[2];
            int[] over = new int[2];
            cell.getLocationOnScreen(at);
            caption.getLocationOnScreen(over);
            android.graphics.Rect whole = new android.graphics.Rect();
            if (!cell.isShown() || cell.getText().length() == 0 || !caption.getGlobalVisibleRect(whole) || whole.height() < caption.getHeight() || at[0] < over[0]
                    || at[0] + cell.getWidth() > over[0] + caption.getWidth() || at[1] <= over[1]) {
                return false;
            }
        }
        return row != null && ((android.widget.AbsListView) row.getParent()).getFirstVisiblePosition() == 0;
    }
}
