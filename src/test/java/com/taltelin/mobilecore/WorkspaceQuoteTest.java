package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.view.StockChartFragment;

import brokerstub.InfoMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stock's quote reaches the screen that asked for it, in the workspace (RootActivity), from the
 * program's start and login: a code typed into the chart cell's symbol field and entered asks the
 * stand-in's info server for its quote, and the cell shows the stock's name from the reply; an
 * unknown code gets the program's own message (MSG_INVALID_SYMBOL). The Full cell's trade log page
 * shows the stand-in's trades of 5 (tradeLogPage). The chart's setting key picks its range and
 * type, which the stand-in's picture follows (chartSettings).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceQuoteTest extends StandInJobs {
    /** The workspace's chart screen, once built (its view made), on whichever cell page it is. */
    static StockChartFragment built(Activity activity) {
        return find(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    /** The first fragment of the type with its view made, among the activity's fragments and their children. */
    static <T extends androidx.fragment.app.Fragment> T built(Activity activity, Class<T> type) {
        return built(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    static <T extends androidx.fragment.app.Fragment> T built(java.util.List<androidx.fragment.app.Fragment> fragments, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T child = built(f.getChildFragmentManager().getFragments(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Swipes the cell's pager to the page that shows the fragment, as a user would. */
    static void swipeTo(androidx.fragment.app.Fragment page) {
        for (View v = page.getView(); v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) v.getParent();
                MarketScreens.swipeTo(pager, pager.indexOfChild(v));
                break;
            }
        }
        ProgramStarter.step();
    }

    /** Types the code into the screen's symbol field and presses the keyboard's enter key. */
    static void enter(View screen, String code) {
        EditText symbol = screen.findViewById(ViewIds.txt_Symbol).findViewById(ViewIds.edit_right);
        symbol.setText(code);
        symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The quote page of the workspace's Full cell: the stock's name, price, change, bid, ask and volume from the stand-in's market. */
    static void quotePage(Activity activity) throws Exception {
        assertTrue(ProgramStarter.until(() -> built(activity, app.quote.detail.HKQuoteFragment.class) != null, 30000L));
        app.quote.detail.HKQuoteFragment quote = built(activity, app.quote.detail.HKQuoteFragment.class);
        swipeTo(quote);
        View page = quote.getView();
        // 2800's year high (its price steps are 0.005) on the Full and half stock data rows: the stand-in's, all its decimals, as its other prices show
        enter(page, "2800");
        InfoMarket.Quote fund = STUB.info.market.find("02800");
        String caption = "\n" + AppUtils.getStringRes(StringResIds.LBL_YEAR_HIGH) + "\n";
        assertTrue(TradeShellSessionTest.texts(page), ProgramStarter.until(() -> java.util.stream.Stream.of(quote.views.stockDataView, quote.views.stockDataHalfLView)
                .allMatch(v -> TradeShellSessionTest.texts(v).contains(caption + String.format(java.util.Locale.US, "%.3f", Double.parseDouble(
                STUB.info.market.field(fund, InfoMarket.F_YEAR_HIGH))).replaceAll("(\\.\\d\\d)0$", "$1") + "\n")), 60000L));
        // (700 first: the cell opens on 5.HK, whose figures would pass for 5's before its own reply)
        for (String code : new String[] {"700", "5", "700"}) {
            enter(page, code);
            InfoMarket.Quote q = STUB.info.market.find(code.length() == 1 ? "00005" : "00700");
            // the name, price, change, bid, ask and volume of the stand-in's market, as its pushes move them
            boolean shown = ProgramStarter.until(() -> q.name.equals(text(page, ViewIds.lblVal_SymbolName))
                    && same(text(page, ViewIds.lblVal_Nominal), q.last) && same(text(page, ViewIds.lblVal_Chg), q.last - q.prevClose)
                    && same(text(page, ViewIds.lblVal_Bid0), q.bid) && same(text(page, ViewIds.lblVal_Ask0), q.ask)
                    && text(page, ViewIds.lblVal_Volume).matches("[0-9.]+[KMB]?"), 60000L);
            assertTrue(TradeShellSessionTest.texts(page) + STUB.info.log, shown);
            // the fund-flow chart draws a bar for each of the stand-in's points of the stock (its fund flow by the hour)
            com.taltelin.mobilecore.uicomponent.FundFlowChartView chart = quote.views.fundFlowChartView;
            assertTrue(STUB.info.market.field(q, InfoMarket.F_FUND_FLOW_POINTS), ProgramStarter.until(() -> chart.isShown() && chart.getValues().length > 0
                    && java.util.Arrays.stream(chart.getValues()).mapToObj(v -> String.format(java.util.Locale.US, "[ %.2f ]", v))
                    .collect(java.util.stream.Collectors.joining(" ")).equals(STUB.info.market.field(q, InfoMarket.F_FUND_FLOW_POINTS)), 60000L));
            // the queues: the ask queue is the ask side and its first level shows the stand-in's ask, the bid queue's its bid
            com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView ask = quote.views.askOrderQueueView, bid = quote.views.bidOrderQueueView;
            assertTrue(TradeShellSessionTest.texts(ask), ProgramStarter.until(() -> !ask.isBid && bid.isBid
                    && same(((TextView) ask.chgViews.get(0)).getText().toString(), q.ask)
                    && same(((TextView) bid.chgViews.get(0)).getText().toString(), q.bid), 60000L));
            // the ask queue's next level and the bid broker queue's first broker: the stand-in's
            assertTrue(TradeShellSessionTest.texts(page), ProgramStarter.until(() -> same(((TextView) ask.chgViews.get(1)).getText().toString(),
                    Double.parseDouble(STUB.info.market.field(q, InfoMarket.F_ASK_DEPTH).split("[:;]")[0]))
                    && TradeShellSessionTest.texts(quote.views.bidBrokerQueueView).startsWith(STUB.info.market.field(q, InfoMarket.F_BID_BROKERS).split(" ")[0] + "\n"), 60000L));
        }
        // an unknown code: the program's own message
        enter(page, "99998");
        String invalid = AppUtils.getStringRes(StringResIds.MSG_INVALID_SYMBOL);
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> DialogHelper.alertDialog != null
                && DialogHelper.alertDialog.isShowing() && shows(DialogHelper.alertDialog.getWindow().getDecorView(), invalid), 60000L));
        ProgramStarter.tap(DialogHelper.alertDialog.findViewById(ViewIds.btn_Positive));
        // an empty field: the code's own check sends nothing, and the page keeps its stock
        int sent = STUB.info.log.size();
        enter(page, "");
        ProgramStarter.until(() -> false, 2000L);
        assertEquals(sent, STUB.info.log.size());
        assertEquals(STUB.info.market.find("00700").name, text(page, ViewIds.lblVal_SymbolName));
        // 700's warrant links: the first key names the stand-in's first warrant on it, a call; a tap opens its quote, at the stand-in's price
        String[] link = STUB.info.market.field(STUB.info.market.find("00700"), InfoMarket.F_WNT_LINKS).split("[:;]");
        InfoMarket.Quote warrant = STUB.info.market.find(link[0]);
        java.util.function.Supplier<TextView> key = () -> quote.views.wntLinkView.findViewById(1000);
        assertTrue(TradeShellSessionTest.texts(quote.views.wntLinkView), ProgramStarter.until(() -> key.get() != null && key.get().isEnabled()
                && (link[0] + "c").equals(key.get().getText().toString()) && "C".equals(link[1]), 60000L));
        ProgramStarter.tap(key.get());
        assertTrue(TradeShellSessionTest.texts(page), ProgramStarter.until(() -> warrant.name.equals(text(page, ViewIds.lblVal_SymbolName))
                && same(text(page, ViewIds.lblVal_Nominal), warrant.last), 60000L));
    }

    /**
     * The Full cell's stock search: a tap on the quote's symbol field opens the stock pad, whose
     * search key opens the search; a name typed into its tapped field and entered lists the stand-in's stocks of
     * that name, and the row picked shows its stock on the cell's quote.
     */
    static void searchAndPick(Activity activity) throws Exception {
        app.quote.detail.HKQuoteFragment quote = built(activity, app.quote.detail.HKQuoteFragment.class);
        View page = quote.getView();
        // an HK, an SZ and an SH stock: each pick opens the stock picked, asked by its own code
        for (String[] pick : new String[][] {{"HSBC", "00005", "5.HK"}, {"bank", "000001.SZ", "1.SZ1"}, {"moutai", "600519.SS", "600519.SS1"}}) {
            ProgramStarter.tap(page.findViewById(ViewIds.txt_Symbol));
            assertTrue(ProgramStarter.until(() -> quote.stockPad != null && quote.stockPad.isShown(), 30000L));
            ProgramStarter.tap(quote.stockPad.findViewById(ViewIds.keypad_btn_search));
            assertTrue(ProgramStarter.until(() -> quote.symbolPopup != null && quote.symbolPopup.getView() != null
                    && quote.symbolPopup.getView().isShown(), 30000L));
            View search = quote.symbolPopup.getView();
            assertTrue(wholeArt(search.findViewById(ViewIds.btn_Cancel)));
            enterIn(search.findViewById(ViewIds.view_SearchBar), pick[0]);
            InfoMarket.Quote q = STUB.info.market.find(pick[1]);
            assertTrue(STUB.served.toString(), ProgramStarter.until(() -> row(search, q.name) != null, 60000L));
            // the pick closes the search, and the cell's quote shows the stock
            ProgramStarter.tap(row(search, q.name));
            boolean shown = ProgramStarter.until(() -> !quote.symbolPopup.isAdded() && q.name.equals(text(page, ViewIds.lblVal_SymbolName))
                    && same(text(page, ViewIds.lblVal_Nominal), q.last), 60000L);
            assertTrue(q.name + " shows " + text(page, ViewIds.lblVal_SymbolName), shown);
            assertTrue(STUB.info.log.toString(), new java.util.ArrayList<>(STUB.info.log).stream().anyMatch(l -> l.matches(".*[\\[ ]\\Q" + pick[2] + "\\E[,\\]].*")));
        }
        // the reply's scroll to the page's top focuses no symbol field: the stock pad stays closed
        assertFalse(ProgramStarter.until(() -> quote.stockPad.isShown(), 3000L));
    }

    /** Taps the CustEditText's field, types the text into it once it has the focus and presses the keyboard's enter key. */
    static void enterIn(View field, String text) throws Exception {
        EditText edit = field.findViewById(ViewIds.edit_right);
        ProgramStarter.tap(edit);
        assertTrue(ProgramStarter.until(edit::isFocused, 10000L));
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The shown search row whose English name is the name. */
    static View row(View search, String name) {
        android.widget.ListView list = search.findViewById(ViewIds.custom_wrapped_section_listview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView en = row.findViewById(ViewIds.lblNameEn);
            if (en != null && row.isShown() && name.equals(en.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The trade log page of the workspace's Full cell: 5 entered, with the info stream connected,
     * the page asks the stream again for 5 (its code 13), whose reply lets it ask the server for
     * the day's trades (mobile/ssALLTLProxy.aspx, from trade 1 on); its table shows the stand-in's
     * newest trade of 5, its volume and price.
     */
    static void tradeLogPage(Activity activity) throws Exception {
        InfoMarket.Quote q = STUB.info.market.find("00005");
        assertTrue(ProgramStarter.until(() -> q.tradeCount >= 3, 60000L));
        assertTrue(ProgramStarter.until(() -> built(activity, app.tlog.TLogFragment.class) != null, 30000L));
        app.tlog.TLogFragment tlog = built(activity, app.tlog.TLogFragment.class);
        swipeTo(tlog);
        View page = tlog.getView();
        // the symbol field's stock pad (the field's focus, a tap, opens it), 5 and HK's Go (5.HK)
        ProgramStarter.tap(tlog.views.symbolEdit);
        MarketScreens.go(tlog.stockPad, "5");
        // the server was asked for the day's trades of 5.HK from trade 1 on, and the table shows the newest
        assertTrue(TradeShellSessionTest.texts(page) + STUB.served, ProgramStarter.until(() -> tlog.selectedStock != null
                && new java.util.ArrayList<>(STUB.served).stream().anyMatch(u -> u.startsWith("/mobile/ssALLTLProxy.aspx") && u.contains("&item=5.HK&seqno=1&"))
                && tlog.selectedStock.tradeLogMap.containsKey(1) && QuoteJobsTest.showsNewestTrade(page, q), 60000L));
        // its Add key and its day key show their whole word
        assertTrue(wholeArt(page.findViewById(ViewIds.btn_AddToMyQuote)) && wholeText(tlog.views.selectDayLabel));
        // a stock's underlying key stays hidden; a warrant's shows the stand-in's underlying and opens its trade log
        TextView udrly = (TextView) tlog.views.udrlyStockButton;
        assertFalse(udrly.isShown());
        InfoMarket.Quote tencent = STUB.info.market.find("00700");
        for (String code : new String[] {"21701", "21702"}) {
            InfoMarket.Quote w = STUB.info.market.find(code);
            ProgramStarter.tap(tlog.views.symbolEdit);
            MarketScreens.go(tlog.stockPad, code);
            assertTrue(TradeShellSessionTest.texts(page), ProgramStarter.until(() -> w.name.equals(tlog.views.symbolName.getText().toString())
                    && udrly.isShown() && STUB.info.market.field(w, InfoMarket.F_UNDERLYING).equals(udrly.getText().toString()), 60000L));
            ProgramStarter.tap(udrly);
            assertTrue(TradeShellSessionTest.texts(page), ProgramStarter.until(() -> tencent.name.equals(tlog.views.symbolName.getText().toString())
                    && QuoteJobsTest.showsNewestTrade(page, tencent) && !udrly.isShown(), 60000L));
        }
    }

    /** Whether the screen's number is the value (as the program rounds it for its price steps). */
    static boolean same(String shown, double value) {
        try {
            return Math.abs(Double.parseDouble(shown.replace(",", "").replace("+", "")) - value) < 0.0051;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static StockChartFragment find(java.util.List<androidx.fragment.app.Fragment> fragments) {
        for (androidx.fragment.app.Fragment f : fragments) {
            if (f instanceof StockChartFragment && f.getView() != null) {
                return (StockChartFragment) f;
            }
            if (f.isAdded()) {
                StockChartFragment child = find(f.getChildFragmentManager().getFragments());
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    @Test
    public void aCodeEnteredInTheChartCellShowsItsStockAndAnUnknownOneIsTold() throws Exception {
        Activity activity = ProgramStarter.start("launcher", ".RootActivity", 30000L);
        String reached = ProgramStarter.login(activity, "demo", "demo1234", 60000L);
        quotePage(activity);
        searchAndPick(activity);
        tradeLogPage(activity);
        // the chart is one of the pages of the workspace's cell: swiped to, as a user would
        assertTrue(reached, ProgramStarter.until(() -> built(activity) != null, 30000L));
        StockChartFragment chart = built(activity);
        for (View v = chart.getView(); v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) v.getParent();
                MarketScreens.swipeTo(pager, pager.indexOfChild(v));
                break;
            }
        }
        ProgramStarter.step();
        View cell = chart.getView();
        EditText symbol = cell.findViewById(ViewIds.txt_Symbol).findViewById(ViewIds.edit_right);
        symbol.setText("700");
        // the keyboard's enter key
        symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // the stock's quote reaches the chart cell: its name as the stand-in's market has it
        InfoMarket.Quote q = STUB.info.market.find("00700");
        TextView name = cell.findViewById(ViewIds.lblVal_SymbolName);
        assertTrue(name.getText() + " / " + q.name + " " + STUB.info.log, ProgramStarter.until(() -> chart.currentStock != null
                && q.name.equals(name.getText().toString()), 60000L));
        // the login's info pack (realtime: not delayed only) lets the cell ask for the chart's picture of 700, which it shows
        assertTrue(STUB.served.toString(), ProgramStarter.until(() -> chart.views.chartImage.getDrawable() != null
                && new java.util.ArrayList<>(STUB.served).stream().anyMatch(u -> u.toLowerCase().startsWith("/mobile/chart.aspx") && u.contains("700")), 60000L));
        // the title row shares its width: the stock's name shows beside the code field
        assertTrue(name.isShown() && name.getWidth() > 0);
        chartSettings(chart);
        // an unknown code: the program tells the user with its own message
        symbol.setText("99998");
        symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        String invalid = AppUtils.getStringRes(StringResIds.MSG_INVALID_SYMBOL);
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> DialogHelper.alertDialog != null
                && DialogHelper.alertDialog.isShowing() && shows(DialogHelper.alertDialog.getWindow().getDecorView(), invalid), 60000L));
    }

    /**
     * The chart's setting key opens its period and type picker: one month, then the line, each
     * asks the stand-in for the picture of that range and type (30 days of its history of 700,
     * drawn as a line), which replaces the one shown.
     */
    static void chartSettings(StockChartFragment chart) throws Exception {
        View key = chart.getView().findViewById(ViewIds.btn_Setting);
        assertTrue(key.isShown() && key.getWidth() > 0 && key.getHeight() > 0 && wholeArt(key));
        ProgramStarter.tap(key);
        app.orderqueue.rows.ChartSettingView picker = chart.chartController;
        assertTrue(ProgramStarter.until(() -> chart.chartDialog.isShowing() && picker.isShown(), 30000L));
        // the range keys share their row, each with room for its label; the type keys each show their own shape
        for (TextView range : new TextView[] {picker.viewHolder.oneMonthButton, picker.viewHolder.twoMonthButton,
                picker.viewHolder.threeMonthButton, picker.viewHolder.sixMonthButton, picker.viewHolder.oneYearButton}) {
            assertTrue(range.getText() + " " + range.getWidth(), range.isShown() && range.getWidth() >= AppUtils.dpToPx(40));
        }
        java.util.Set<Integer> shapes = new java.util.HashSet<>();
        for (android.widget.ImageView type : new android.widget.ImageView[] {picker.viewHolder.typeBarImage,
                picker.viewHolder.typeLineImage, picker.viewHolder.typeStickImage}) {
            assertTrue(type.isShown() && type.getDrawable() != null);
            shapes.add(((android.graphics.drawable.GradientDrawable) type.getDrawable().getCurrent()).getShape());
        }
        assertEquals(3, shapes.size());
        // each section's title shows its caption
        TextView[] titles = {picker.viewHolder.titleLabel, picker.viewHolder.typeTitleLabel, picker.viewHolder.dayRangeTitleLabel,
                picker.viewHolder.maTitleLabel, picker.viewHolder.rsiTitleLabel};
        int[] captions = {StringResIds.LBL_CHART_SETTING, StringResIds.LBL_CHART_TYPE, StringResIds.LBL_DATA_RANGE, StringResIds.LBL_SMA, StringResIds.LBL_RSI};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(titles[i].isShown() && AppUtils.getStringRes(captions[i]).equals(titles[i].getText().toString()));
        }
        String[] asked = {"&charttype=2&dayrange=30", "&charttype=0&dayrange=30"};
        View[] keys = {picker.viewHolder.oneMonthButton, picker.viewHolder.typeLineImage};
        for (int i = 0; i < keys.length; i++) {
            android.graphics.drawable.Drawable before = chart.views.chartImage.getDrawable();
            assertTrue(keys[i].isShown() && keys[i].getWidth() > 0 && keys[i].getHeight() > 0);
            ProgramStarter.tap(keys[i]);
            String range = asked[i];
            assertTrue(STUB.served.toString(), ProgramStarter.until(() -> chart.views.chartImage.getDrawable() != before
                    && new java.util.ArrayList<>(STUB.served).stream().anyMatch(u -> u.toLowerCase().startsWith("/mobile/chart.aspx")
                    && u.contains("item=700") && u.contains(range)), 60000L));
        }
        // the chosen range (1M) is readable: its text's brightness stands well apart from the picker's ground, its colour from the other keys'
        int ground = ((android.graphics.drawable.ColorDrawable) picker.viewHolder.backgroundView.getBackground()).getColor();
        int chosen = picker.viewHolder.oneMonthButton.getCurrentTextColor();
        java.util.function.IntUnaryOperator brightness = c -> (android.graphics.Color.red(c) * 299 + android.graphics.Color.green(c) * 587
                + android.graphics.Color.blue(c) * 114) / 1000;
        assertTrue(picker.viewHolder.oneMonthButton.isActivated() && android.graphics.Color.alpha(ground) == 255
                && Math.abs(brightness.applyAsInt(chosen) - brightness.applyAsInt(ground)) > 125
                && chosen != picker.viewHolder.oneYearButton.getCurrentTextColor());
        // closed by the device's back key
        View picked = chart.chartDialog.getWindow().getDecorView();
        picked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ProgramStarter.until(() -> !chart.chartDialog.isShowing(), 10000L));
    }

    /** Whether the key shows its whole art (its word): shown, the art drawn within the key's own box. */
    static boolean wholeArt(View key) {
        android.widget.ImageView image = (android.widget.ImageView) key;
        if (!key.isShown() || key.getWidth() <= 0 || image.getDrawable() == null) {
            return false;
        }
        android.graphics.RectF art = new android.graphics.RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(art);
        return art.left >= -0.5f && art.top >= -0.5f && art.right <= key.getWidth() - key.getPaddingLeft() - key.getPaddingRight() + 0.5f
                && art.bottom <= key.getHeight() - key.getPaddingTop() - key.getPaddingBottom() + 0.5f;
    }

    /** Whether the text key shows its whole word (and its icon): its line within its box, and the box not cut by what holds it. */
    static boolean wholeText(TextView key) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return key.isShown() && key.getLayout() != null && key.getLayout().getEllipsisCount(0) == 0
                && key.getLayout().getLineWidth(0) <= key.getWidth() - key.getTotalPaddingLeft() - key.getTotalPaddingRight() + 0.5f
                && key.getLayout().getHeight() <= key.getHeight() - key.getTotalPaddingTop() - key.getTotalPaddingBottom()
                && key.getGlobalVisibleRect(seen) && seen.width() == key.getWidth() && seen.height() == key.getHeight();
    }

    /** Whether a TextView in the view tree shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
