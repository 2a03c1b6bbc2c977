package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.browser.BrowserFragment;
import app.config2.DialogHelper;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.display2.TradeActivity;
import app.ids.ViewIds;
import app.login2.DerivativesLoginFragment;
import app.model4.ScreenType2;
import app.options.OptionsFragment;
import app.portfolio.PortfolioEquityFragment;
import app.trade.settings.TradeSettings;

import brokerstub.FuturesBook;
import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The phone shell's jobs behind a login, from its start: the options ladder (the derivatives login,
 * MarketsAndPagesTest's path, then derivatives trading's Options) and, after the equity login, the
 * portfolio's order book (Amend, Cancel) and E-Service. A class of their own: a shell's session is
 * logged in once a process (the program's state outlives a test).
 */
@RunWith(RobolectricTestRunner.class)
// the text's real size: the ticket's Order Book page holds its header and the orders' rows
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeShellJobsTest extends StandInJobs {
    static {
        // the prices hold still, so that the screen can be held against the stand-in's book
        STUB.futures.setTickMillis(3600000L);
    }

    /** The texts of the views of one id under a view, as numbers. */
    static java.util.List<Double> numbers(View view, int id, java.util.List<Double> into) {
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            try {
                into.add(Double.parseDouble(((TextView) view).getText().toString().replace(",", "")));
            } catch (NumberFormatException e) {
                // a placeholder (--)
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            numbers(((ViewGroup) view).getChildAt(i), id, into);
        }
        return into;
    }

    @Test
    public void theOptionsMenuShowsTheLadderOfTheHsiOptions() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        // a wrong password first: the refusal's message, the login screen stays without its overlay
        View bar = (View) activity.layoutRefs.menuView;
        assertTrue(ProgramStarter.until(() -> bar.findViewWithTag(ScreenType2.DerivativesTrade) != null
                && TradeSettings.getInstance().g2ffStatus == app.model4.ConnectionState.Connected, 30000L));
        ProgramStarter.tap(bar.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, DerivativesLoginFragment.class), 30000L));
        View login = activity.g2ffConnection.getView();
        // as a user would, lets a login the info stream has under way end (after the equity login of
        // the class's other test it logs in on its own timer, slowly on a busy machine) and closes the
        // message that one may have left; then the refusal's own message is waited for
        ProgramStarter.until(() -> TradeSettings.getInstance().upcomStatus != app.model4.ConnectionState.Connecting
                && TradeSettings.getInstance().upcomStatus != app.model4.ConnectionState.Send, 60000L);
        if (!LoginPanelJobsTest.message().isEmpty()) {
            ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        }
        ((EditText) login.findViewById(ViewIds.txt_EditID)).setText("trader");
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("wrong");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> STUB.futures.log.contains("login trader refused")
                && LoginPanelJobsTest.message().contains("Invalid user ID or password"), 60000L));
        assertTrue(LoginPanelJobsTest.message(), LoginPanelJobsTest.message().contains("Invalid user ID or password"));
        assertTrue(TradeSettings.getInstance().futuresStatus + " " + activity.g2ffConnection.updatingView.getParent(),
                ProgramStarter.until(() -> activity.g2ffConnection.updatingView.getParent() == null, 10000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // then the good login, at once, on the same screen: the futures link logs in and the login screen goes
        ((EditText) login.findViewById(ViewIds.txt_EditPwd)).setText("trader1234");
        ProgramStarter.tap(login.findViewById(ViewIds.btn_Login));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> STUB.futures.log.contains("login trader OK")
                && !MarketsAndPagesTest.resumed(activity, DerivativesLoginFragment.class), 30000L));
        View menu = bar;
        // derivatives trading's menu offers the options
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.DerivativesTrade));
        assertTrue(ProgramStarter.until(() -> menu.findViewWithTag(ScreenType2.Options) != null, 30000L));
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.Options));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, OptionsFragment.class), 30000L));
        OptionsFragment options = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OptionsFragment && fragment.isResumed()) {
                options = (OptionsFragment) fragment;
            }
        }
        // the first series: the nearest month's HSI options, a call and a put at each strike
        FuturesBook book = STUB.futures.book;
        java.util.TreeMap<Double, FuturesBook.Product[]> ladder = new java.util.TreeMap<>();
        java.time.LocalDate first = java.time.LocalDate.MAX;
        for (FuturesBook.Product p : book.products.values()) {
            first = p.commodity.equals("HSIO") && p.lastTradingDate.isBefore(first) ? p.lastTradingDate : first;
        }
        for (FuturesBook.Product p : book.products.values()) {
            if (p.commodity.equals("HSIO") && p.lastTradingDate.equals(first)) {
                ladder.computeIfAbsent(p.strike, k -> new FuturesBook.Product[2])[p.call ? 0 : 1] = p;
            }
        }
        assertEquals(5, ladder.size());
        View screen = options.getView();
        java.util.List<Double> strikes = new java.util.ArrayList<>();
        java.util.List<Double> calls = new java.util.ArrayList<>();
        java.util.List<Double> puts = new java.util.ArrayList<>();
        boolean shown = ProgramStarter.until(() -> {
            strikes.clear();
            calls.clear();
            puts.clear();
            numbers(screen.findViewById(ViewIds.viewTableUdrly), ViewIds.lbl_Price, strikes);
            numbers(screen.findViewById(ViewIds.viewTableBid), ViewIds.lbl_Last, calls);
            numbers(screen.findViewById(ViewIds.viewTableAsk), ViewIds.lbl_Last, puts);
            return strikes.size() == 5 && calls.size() == 5 && puts.size() == 5;
        }, 30000L);
        assertTrue(strikes + " " + calls + " " + puts, shown);
        // the strikes in order, each row's call (left) and put (right) at the price the futures link gave it
        assertEquals(new java.util.ArrayList<>(ladder.keySet()), strikes);
        int row = 0;
        for (FuturesBook.Product[] pair : ladder.values()) {
            assertEquals(pair[0].id, pair[0].last, calls.get(row), 1e-6);
            assertEquals(pair[1].id, pair[1].last, puts.get(row), 1e-6);
            row++;
        }
        // the call and put tables are on screen, wide enough for a finger: each row has its place in the window
        for (int table : new int[] {ViewIds.viewTableBid, ViewIds.viewTableAsk}) {
            View side = screen.findViewById(table);
            java.util.List<View> cells = new java.util.ArrayList<>();
            assertTrue(ProgramStarter.until(() -> {
                cells.clear();
                cellsOf(side, ViewIds.lbl_Last, cells);
                return cells.size() == 5 && cells.stream().map(c -> rowOf(c)).allMatch(r -> r.isShown()
                        && r.getWidth() >= side.getWidth() && r.getGlobalVisibleRect(new android.graphics.Rect()));
            }, 10000L));
            View scroller = (View) side.getParent();
            assertTrue(side.getWidth() > scroller.getWidth() && scroller.getWidth() > 0);
            // the first view shows each strike's bid and ask prices of the side, under their caption (its word)
            int caption = table == ViewIds.viewTableBid ? ViewIds.lbl_Bid : ViewIds.lbl_Ask;
            String word = app.fields.AppUtils.getStringRes(table == ViewIds.viewTableBid ? app.ids.StringResIds.LBL_BID : app.ids.StringResIds.LBL_ASK);
            if (!ProgramStarter.until(() -> {
                frame(side);
                cells.clear();
                cellsOf(side, ViewIds.lbl_BidPrice, cells);
                cellsOf(side, ViewIds.lbl_AskPrice, cells);
                java.util.List<View> captions = new java.util.ArrayList<>();
                cellsOf(side, caption, captions);
                return cells.size() == 10 && cells.stream().allMatch(c -> fullyShown(c))
                        && captions.stream().anyMatch(c -> fullyShown(c) && word.equals(((TextView) c).getText().toString()));
            }, 30000L)) {
                StringBuilder b = new StringBuilder("scrollX " + scroller.getScrollX() + " of " + scroller.getWidth() + "/" + side.getWidth());
                java.util.List<View> all = new java.util.ArrayList<>(cells);
                cellsOf(side, caption, all);
                for (View c : all) {
                    android.graphics.Rect r = new android.graphics.Rect();
                    int[] at = new int[2];
                    c.getLocationInWindow(at);
                    b.append("\n").append(c.getId() == caption ? "caption " : "cell ").append(at[0]).append("+").append(c.getWidth())
                            .append(" seen ").append(c.getGlobalVisibleRect(r)).append(r).append(" shown ").append(c.isShown());
                }
                org.junit.Assert.fail(b.toString());
            }
            java.util.List<Double> prices = numbers(side, ViewIds.lbl_BidPrice, numbers(side, ViewIds.lbl_AskPrice, new java.util.ArrayList<>()));
            assertEquals(prices.toString(), 10, prices.size());
            // the open interest column's caption, beside them
            java.util.List<View> oi = new java.util.ArrayList<>();
            cellsOf(side, ViewIds.lbl_OI, oi);
            String interest = app.fields.AppUtils.getStringRes(app.ids.StringResIds.LBL_OI);
            assertTrue(oi.stream().anyMatch(c -> c.isShown() && c.getWidth() > 0 && interest.equals(((TextView) c).getText().toString())));
        }

        // the nearest strike's call, bought from its row: trader's futures link asks a trading PIN, which the ticket asks
        FuturesBook.Product call = ladder.firstEntry().getValue()[0];
        java.util.List<View> callCells = new java.util.ArrayList<>();
        cellsOf(screen.findViewById(ViewIds.viewTableBid), ViewIds.lbl_BidPrice, callCells);
        ProgramStarter.tap(rowOf(callCells.get(0)));
        assertTrue(ProgramStarter.until(() -> ticket(activity) != null && ticket(activity).orderTicket.views.btnBuy != null
                && ticket(activity).orderTicket.views.btnBuy.getWidth() > 0, 30000L));
        DerivativesTicketFragment ticket = ticket(activity);
        assertEquals(call.id, ((TextView) ticket.getView().findViewById(ViewIds.lbl_Symbol)).getText().toString());
        // a wrong PIN: the stand-in's refusal shows, nothing is booked
        buyWithPin(ticket, "111111");
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> LoginPanelJobsTest.message().contains("Invalid trading PIN"), 30000L));
        assertEquals(null, MarketsAndPagesTest.order(book, call.id, true));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // the right one books the order
        buyWithPin(ticket, "246810");
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> MarketsAndPagesTest.order(book, call.id, true) != null, 30000L));
        assertEquals("FD2001", MarketsAndPagesTest.order(book, call.id, true).accNo);
        // the fill at the ask made the call's price: the ticket's Position page shows it, and the
        // stand-in's profit of the position (none)
        ProgramStarter.tap(ticket.getView().findViewById(ViewIds.btnPosition));
        java.util.List<Double> held = new java.util.ArrayList<>();
        assertTrue(held + " " + call.last, ProgramStarter.until(() -> {
            held.clear();
            numbers(ticket.positionList, ViewIds.lbl_Profit, numbers(ticket.positionList, ViewIds.lbl_Nominal, held));
            return held.equals(java.util.List.of(call.last, 0.0));
        }, 30000L));

        // one more than the ask's first level holds (the queue shows it): the market-to-limit order
        // fills that level and its rest waits at that price as a limit order; one more then waits
        // whole (the prices hold still)
        long level = ((Number) ((java.util.Map<?, ?>) ((java.util.List<?>) book.depth(call.id).get("ask")).get(0)).get("volume")).longValue();
        FuturesBook.Order[] waiting = new FuturesBook.Order[2];
        for (int i = 0; i < 2; i++) {
            for (long n = 0; n < (i == 0 ? level : 1); n++) {
                ProgramStarter.tap(ticket.orderTicket.views.btnQtyUp);
            }
            buyWithPin(ticket, "246810");
            long left = i == 0 ? 1 : level + 2;
            int at = i;
            assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> {
                synchronized (book) {
                    book.orders.stream().filter(o -> o.product.equals(call.id) && o.remain() == left).forEach(o -> waiting[at] = o);
                }
                return waiting[at] != null;
            }, 30000L));
        }
        // the ask level the fill emptied has left the ticket's queue: it shows the stand-in's levels
        // with orders in turn, and none of 0; its bar, the bid's share of the stand-in's levels (an emptied place in neither)
        String[] queue = new String[1];
        java.util.function.ToDoubleFunction<String> sum = side -> ((java.util.List<?>) book.depth(call.id).get(side)).stream()
                .mapToDouble(l -> ((java.util.Map<?, ?>) l).get("volume") instanceof Number n ? n.doubleValue() : 0).sum();
        String ratio = String.format(java.util.Locale.US, "%.0f%%", sum.applyAsDouble("bid") / (sum.applyAsDouble("bid") + sum.applyAsDouble("ask")) * 100);
        boolean left = ProgramStarter.until(() -> {
            queue[0] = "\n" + MarketScreens.texts(ticket.queueView);
            return queue[0].contains("\n" + OrderAmendCancelTest.levels(book.depth(call.id), "ask", false)) && !queue[0].contains("\n(\n0\n)\n")
                    && ratio.equals(((TextView) ticket.queueView.labels.orderQueueView).getText().toString());
        }, 30000L);
        assertTrue(queue[0] + " " + ratio + " " + book.depth(call.id), left);
        // the ticket's Order Book page shows them; a row's menu cancels the first and amends the
        // second (a price a step lower)
        pick(ticket, "+" + (level + 1), ViewIds.btn_second);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.melbelio.CancelOrderView.class) != null, 30000L));
        ProgramStarter.tap(OrderJobsTest.resumed(activity, app.melbelio.CancelOrderView.class).getView().findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> waiting[0].cancelled == 1 && waiting[0].remain() == 0, 30000L));
        assertTrue(ProgramStarter.until(() -> ticket(activity) != null, 30000L));
        pick(ticket, "+" + (level + 2), ViewIds.btn_first);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.amend.MelbeLioFragment.class) != null, 30000L));
        View amend = OrderJobsTest.resumed(activity, app.amend.MelbeLioFragment.class).presenter.getView();
        String lower = String.format(java.util.Locale.US, "%.0f", waiting[1].price - call.tick);
        ProgramStarter.tap(amend.findViewById(ViewIds.txt_Price));
        OrderJobsTest.type(amend.findViewById(ViewIds.ucview_NumPad), lower);
        // the pad's keys with no text (Back, Cancel, Confirm) show their art with their word
        android.content.res.Resources res = amend.getResources();
        String pkg = res.getResourcePackageName(ViewIds.btn_keypad_Back);
        for (String word : new String[] {"Back", "Cancel", "Confirm"}) {
            android.widget.ImageButton key = amend.findViewById(ViewIds.ucview_NumPad).findViewById(res.getIdentifier("btn_keypad_" + word, "id", pkg));
            int art = res.getIdentifier("key_" + word.toLowerCase(), "drawable", pkg);
            assertTrue(word, key.isShown() && art != 0 && key.getDrawable() != null
                    && key.getDrawable().getConstantState() == res.getDrawable(art, activity.getTheme()).getConstantState());
        }
        // the PIN typed on the pad, then the amend's own Confirm (not the pad's): the typed PIN goes, which the stand-in checks
        ProgramStarter.tap(amend.findViewById(ViewIds.edit_PIN));
        OrderJobsTest.type(amend.findViewById(ViewIds.ucview_NumPad), "246810");
        ProgramStarter.tap(amend.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.futures.log.toString(), ProgramStarter.until(() -> waiting[1].price == Double.parseDouble(lower), 30000L));
        assertEquals(level + 2, waiting[1].remain());
        // its reply takes the busy overlay away: the amend ticket's back key leads back to the ticket
        ProgramStarter.tap(amend.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.amend.MelbeLioFragment.class) == null && ticket(activity) != null, 30000L));
    }

    /** Taps the order's row (its quantity) on the ticket's Order Book page and picks the menu's button. */
    static void pick(DerivativesTicketFragment ticket, String qty, int button) throws Exception {
        ProgramStarter.tap(ticket.getView().findViewById(ViewIds.btnOrderbook));
        assertTrue(ProgramStarter.until(() -> OrderAmendCancelTest.rowWith(ticket.orderbookList, qty) != null, 30000L));
        ProgramStarter.tap(OrderAmendCancelTest.rowWith(ticket.orderbookList, qty));
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing(), 30000L));
        // the menu shows its actions' keys (Amend, Cancel, Back), in order, and no other
        java.util.List<String> actions = new java.util.ArrayList<>(), keys = new java.util.ArrayList<>();
        DialogHelper.optionsDialog.buttonInfos.forEach(info -> actions.add(((app.ui3.DialogButtonInfo) info).text));
        for (int id : new int[] {ViewIds.btn_first, ViewIds.btn_second, ViewIds.btn_third, ViewIds.btn_fourth}) {
            TextView key = DialogHelper.optionsDialog.findViewById(id);
            if (key.isShown()) {
                keys.add(key.getText().toString());
            }
        }
        assertEquals(actions, keys);
        ProgramStarter.tap(DialogHelper.optionsDialog.findViewById(button));
    }

    /** The derivatives ticket shown, or null. */
    static DerivativesTicketFragment ticket(TradeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DerivativesTicketFragment && fragment.isResumed()) {
                return (DerivativesTicketFragment) fragment;
            }
        }
        return null;
    }

    /** Presses Buy on the ticket and types the PIN its dialog asks, then OK. */
    static void buyWithPin(DerivativesTicketFragment ticket, String pin) throws Exception {
        ticket.pinDialog = null;
        ProgramStarter.tap(ticket.orderTicket.views.btnBuy);
        assertTrue(ProgramStarter.until(() -> ticket.pinDialog != null && ticket.pinDialog.isShowing(), 30000L));
        EditText field = findEdit(ticket.pinDialog.getWindow().getDecorView());
        field.setText(pin);
        ProgramStarter.tap(ticket.pinDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ProgramStarter.step();
    }

    static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the view's window once, as each frame of a screen does (a smooth scroll moves on with the frames). */
    static void frame(View view) {
        View root = view.getRootView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Whether a view is wholly in its window's sight (not clipped by its scroller). */
    static boolean fullyShown(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** The row (the list's child) a cell is in. */
    static View rowOf(View cell) {
        View row = cell;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The views of one id under a view. */
    static void cellsOf(View view, int id, java.util.List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cellsOf(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    /** Opens the portfolio's Orderbook page from the menu, taps the row of the order at the price and picks its menu's button. */
    static void portfolioOrders(TradeActivity activity, String price, int button) throws Exception {
        ProgramStarter.tap(((View) activity.layoutRefs.menuView).findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, PortfolioEquityFragment.class), 30000L));
        PortfolioEquityFragment portfolio = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            portfolio = fragment instanceof PortfolioEquityFragment && fragment.isResumed() ? (PortfolioEquityFragment) fragment : portfolio;
        }
        PortfolioEquityFragment shown = portfolio;
        AccountJobsTest.drawn(shown.views.pager);
        ProgramStarter.tap(shown.views.orderbookButton);
        assertTrue(price + " " + AccountJobsTest.texts(shown.ordersView), ProgramStarter.until(() -> shown.ordersView.isShown()
                && OrderAmendCancelTest.rowWith(shown.ordersView, price + "  ") != null, 30000L));
        ProgramStarter.tap(OrderAmendCancelTest.rowWith(shown.ordersView, price + "  "));
        assertTrue(ProgramStarter.until(() -> DialogHelper.optionsDialog != null && DialogHelper.optionsDialog.isShowing(), 30000L));
        ProgramStarter.tap(DialogHelper.optionsDialog.findViewById(button));
    }

    @Test
    public void theEquityPortfoliosOrderBookAmendsAndCancelsAndItsEServicesLoadTheBrokersPage() throws Exception {
        TradeActivity activity = OrderJobsTest.loggedIn("demo", "demo1234");
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        // two buys of HSBC under the market rest in the stand-in's book
        TradeBook.Order[] resting = new TradeBook.Order[2];
        String[] prices = {OrderAmendCancelTest.under(0.77), OrderAmendCancelTest.under(0.73)};
        for (int i = 0; i < 2; i++) {
            TradeMsg buy = AccountJobsTest.order(account.accountNo, "00005", "B", 400);
            buy.first(TradeBook.G_DEFAULT).put(TradeBook.PRICE, prices[i]);
            STUB.trade.book.handle("demo", buy);
            resting[i] = account.orders.get(account.orders.size() - 1);
        }
        // the portfolio's Orderbook page: the first's row menu's Amend opens the amend ticket with its price and quantity,
        // whose new price and quantity go to the stand-in
        portfolioOrders(activity, prices[0], ViewIds.btn_first);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.amend.MelbeLioFragment.class) != null, 30000L));
        View amend = OrderJobsTest.resumed(activity, app.amend.MelbeLioFragment.class).presenter.getView();
        assertTrue(OrderJobsTest.texts(amend), ProgramStarter.until(() -> OrderJobsTest.texts(amend).contains(prices[0] + "  |")
                && OrderJobsTest.texts(amend).contains("|400|"), 30000L));
        OrderAmendCancelTest.amend(amend, OrderAmendCancelTest.under(0.75), resting[0]);
        ProgramStarter.tap(amend.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.amend.MelbeLioFragment.class) == null
                && MarketsAndPagesTest.resumed(activity, PortfolioEquityFragment.class), 30000L));
        // the second's Cancel still cancels it
        portfolioOrders(activity, prices[1], ViewIds.btn_second);
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.melbelio.CancelOrderView.class) != null, 30000L));
        ProgramStarter.tap(OrderJobsTest.resumed(activity, app.melbelio.CancelOrderView.class).getView().findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> TradeBook.CANCELLED.equals(resting[1].status), 30000L));
        assertTrue(ProgramStarter.until(() -> OrderJobsTest.resumed(activity, app.melbelio.CancelOrderView.class) == null
                && MarketsAndPagesTest.resumed(activity, PortfolioEquityFragment.class), 30000L));

        TradeSettings state = TradeSettings.getInstance();
        View menu = (View) activity.layoutRefs.menuView;
        // the portfolio's menu offers the e-services
        ProgramStarter.tap(menu.findViewWithTag(ScreenType2.EquityTrade));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, PortfolioEquityFragment.class), 30000L));
        View screen = activity.getWindow().getDecorView();
        assertTrue(ProgramStarter.until(() -> screen.findViewWithTag(ScreenType2.EService) != null, 30000L));
        ProgramStarter.tap(screen.findViewWithTag(ScreenType2.EService));
        assertTrue(ProgramStarter.until(() -> MarketsAndPagesTest.resumed(activity, BrowserFragment.class), 30000L));
        WebView page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFragment && fragment.isResumed()) {
                page = fragment.getView().findViewById(ViewIds.webView);
            }
        }
        WebView web = page;
        assertTrue(ProgramStarter.until(() -> shadowOf(web).getLastLoadedUrl() != null, 30000L));
        // the broker's e-services page, handed the login's session sealed (ct)
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/eservice/" + state.currBrokerId + "?ct=") && url.length() > url.indexOf("?ct=") + 10);
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("E-Services, signed in"));
        }
    }
}
