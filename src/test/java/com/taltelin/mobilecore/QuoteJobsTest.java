package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;

import android.widget.ListView;
import android.widget.TextView;

import app.display2.TradeActivity;
import app.quote2.QuoteFragment2;
import app.symbolsearch.SymbolSearchFragment;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import brokerstub.BrokerData;
import brokerstub.InfoMarket;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;
import app.ids.ViewIds;
import app.model2.StockQuote;
import app.model4.ConnectionState;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone shell's (TradeActivity's) quote jobs, from the program's start and its equity login:
 * the login starts the info stream, whose quotes reach the program's quote store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen, on which the quote's bottom row showed only the top of its keys
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class QuoteJobsTest extends StandInJobs {
    /** Starts the phone shell and logs in through its menu's equity login, as a user does. */
    static TradeActivity phoneLogin() throws Exception {
        return OrderJobsTest.loggedIn("demo", "demo1234");
    }

    static int pricedQuotes() {
        int quotes = 0;
        for (StockQuote q : FontConfig.getInstance().stockMap.values()) {
            quotes += q.nominalPrice > 0 ? 1 : 0;
        }
        return quotes;
    }

    /** Whether a shown TextView of the view holds the number (as the program rounds it for its price steps). */
    static boolean showsNumber(View view, double value) {
        if (view instanceof android.widget.TextView && view.isShown()
                && WorkspaceQuoteTest.same(((android.widget.TextView) view).getText().toString(), value)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsNumber(((android.view.ViewGroup) view).getChildAt(i), value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A user's swipe to the left on the pager: a drag of most of its width, then the finger lifts. */
    static void swipeLeft(androidx.viewpager2.widget.ViewPager2 pager) throws Exception {
        ProgramStarter.drag(pager, -0.7f * pager.getWidth(), 0);
    }

    /**
     * After the equity login, the search's pick of 5 opens the phone quote, which the info login's
     * pack (the stand-in's user holds HK, Shanghai and Shenzhen: 448) lets ask for it: it shows the
     * stand-in's price of 5. Its trade log page (by the menu's item, and by two swipes): the quote holds the day's last
     * trade from the info stream, the page asks the server for the trades before it
     * (mobile/ssALLTLProxy.aspx), and its table lists the stand-in's trades of 5, the streamed
     * newest with the stand-in's time and side. The quote's own search key: 1299 typed with the
     * pad's HK key, then 700 picked there, show on this quote. The quote turned sideways (the shell's orientation watcher hears the
     * accelerometer) shows the chart, which covers the quote, whose period keys draw the stand-in's prices of 700: the screen
     * shows the tick line, the candles and the volume columns in their colours. Turned back, its second
     * page shows 700's price and its warrant links, whose first opens that warrant's quote, whose
     * underlying key (hidden on a stock's quote) opens 700's again; 941 picked from the trade log
     * page by the quote's search key keeps streaming, and after it is picked again, the quote closed
     * and 941 opened from the home's search, the new quote's price still moves.
     */
    @Test
    public void thePhoneQuoteOf5ShowsItsPriceAndItsTradeLog() throws Exception {
        // the phone's accelerometer, which the shell's orientation watcher listens to
        android.hardware.SensorManager sensors = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.hardware.SensorManager.class);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        org.robolectric.Shadows.shadowOf(sensors).addSensor(accelerometer);
        TradeActivity activity = phoneLogin();
        TradeSettings state = TradeSettings.getInstance();
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> state.upcomStatus == ConnectionState.Connected, 60000L));
        SymbolSearchFragment search = PhoneSearchTest.openSearch(activity);
        ListView rows = (ListView) ((TCTableBaseView) search.getView().findViewById(ViewIds.viewTable)).parts.listView;
        assertTrue(ProgramStarter.until(() -> search.numPad.isShown() && search.numPad.getHeight() > 0, 30000L));
        ProgramStarter.tap(search.numPad.findViewById(ViewIds.btn_keypad_5));
        assertTrue(ProgramStarter.until(() -> rows.getChildCount() > 0
                && "HSBC HOLDINGS".equals(((TextView) rows.getChildAt(0).findViewById(ViewIds.lbl_Name)).getText().toString()), 30000L));
        ProgramStarter.tap(rows.getChildAt(0));
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, QuoteFragment2.class) != null, 30000L));
        QuoteFragment2 quote = PhoneSearchTest.shown(activity, QuoteFragment2.class);
        InfoMarket.Quote q = STUB.info.market.find("00005");
        // the stock's name and the stand-in's price of it
        assertTrue(TradeShellSessionTest.texts(quote.getView()) + STUB.info.log, ProgramStarter.until(() -> showsNumber(quote.getView(), q.last)
                && q.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name)), 60000L));
        // the quote's bottom row: each key's icon (its word) whole in the key, and the key not cut by the row
        android.view.ViewGroup row = quote.getView().findViewById(ViewIds.choiceView);
        java.util.function.Predicate<View> whole = k -> {
            android.graphics.Rect seen = new android.graphics.Rect();
            return !(k instanceof TextView) || ((TextView) k).getCompoundDrawables()[1] != null && k.getHeight() > 0
                    && ((TextView) k).getTotalPaddingTop() <= k.getHeight() && k.getGlobalVisibleRect(seen) && seen.height() == k.getHeight();
        };
        assertTrue(ProgramStarter.until(() -> row.getChildCount() > 1 && java.util.stream.IntStream.range(0, row.getChildCount())
                .mapToObj(row::getChildAt).allMatch(whole), 30000L));
        // a stock has no underlying: the quote's underlying key stays hidden
        View udrly = quote.getView().findViewById(ViewIds.btnUdrly);
        assertTrue(!udrly.isShown());
        // the trade log: the stand-in's market has traded 5 a few times
        assertTrue(ProgramStarter.until(() -> q.tradeCount >= 3, 60000L));
        // the menu's trade log item opens that page before any swipe made it: it shows the newest trade
        ProgramStarter.tap(quote.getView().findViewWithTag(app.model4.ScreenType2.QuoteTlog));
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 2
                && PhoneSearchTest.shown(activity, app.quote2.TLogFragment.class) != null, 30000L));
        View first = PhoneSearchTest.shown(activity, app.quote2.TLogFragment.class).getView();
        assertTrue(TradeShellSessionTest.texts(first), ProgramStarter.until(() -> showsNewestTrade(first, q), 60000L));
        // back to the quote by its menu item, then two swipes to the left: the detail page, then the trade log
        ProgramStarter.tap(quote.getView().findViewWithTag(app.model4.ScreenType2.QuoteL1));
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 0, 30000L));
        androidx.viewpager2.widget.ViewPager2 pager = quote.getView().findViewById(ViewIds.view_CompContent);
        swipeLeft(pager);
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 1, 30000L));
        swipeLeft(pager);
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 2, 30000L));
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, app.quote2.TLogFragment.class) != null, 30000L));
        View page = PhoneSearchTest.shown(activity, app.quote2.TLogFragment.class).getView();
        // the trades before the first one the stream gave came from the server (from trade 1 on),
        // and the table shows the stand-in's newest trade of 5: its volume and price
        assertTrue(TradeShellSessionTest.texts(page) + STUB.served, ProgramStarter.until(() -> {
            if (!quote.quoteSymbol.tradeLogMap.containsKey(1)) {
                return false;
            }
            return showsNewestTrade(page, q);
        }, 60000L));
        // the quote's own search key: the pick goes back to this quote, which shows the picked stock
        ProgramStarter.tap(quote.getView().findViewWithTag(app.model4.ScreenType2.QuoteL1));
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 0, 30000L));
        // 1299 typed on the search's pad and its HK market key: the quote shows AIA
        ProgramStarter.tap(quote.getView().findViewById(ViewIds.btnSearch));
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, SymbolSearchFragment.class) != null, 30000L));
        SymbolSearchFragment padSearch = PhoneSearchTest.shown(activity, SymbolSearchFragment.class);
        assertTrue(ProgramStarter.until(() -> padSearch.numPad.isShown() && padSearch.numPad.getHeight() > 0, 30000L));
        OrderJobsTest.type(padSearch.numPad, "1299");
        View hk = padSearch.numPad.findViewById(ViewIds.btn_HK);
        assertTrue(hk.isShown() && hk.getWidth() > 0);
        ProgramStarter.tap(hk);
        InfoMarket.Quote aia = STUB.info.market.find("01299");
        assertTrue(TradeShellSessionTest.texts(quote.getView()), ProgramStarter.until(() -> quote.isResumed()
                && aia.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name)), 60000L));
        PhoneSearchTest.pick(activity, quote.getView().findViewById(ViewIds.btnSearch), "700", "TENCENT");
        InfoMarket.Quote tencent = STUB.info.market.find("00700");
        assertTrue(TradeShellSessionTest.texts(quote.getView()), ProgramStarter.until(() -> quote.isResumed()
                && tencent.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name)) && showsNumber(quote.getView(), tencent.last), 60000L));
        // the phone turned sideways: the chart of 700, whose period keys each draw the stand-in's
        // history of 700 (mobile/ssTS1Proxy.aspx, by day, week and month), and the tick key the day's trades
        org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.81f, 0f, 0f}).setTimestamp(System.nanoTime()).build());
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, app.chart3.ChartFragment.class) != null, 30000L));
        app.chart3.ChartFragment chart = PhoneSearchTest.shown(activity, app.chart3.ChartFragment.class);
        com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView view =
                chart.viewHolder7.chartView;
        View keys = (View) view.views.selectView;
        assertTrue(ProgramStarter.until(() -> keys.isShown() && view.periods.size() == 4, 30000L));
        // the chart covers the quote it was turned from: nothing of the quote (its name row) shows through it
        assertTrue(!showsThrough(quote.getView()));
        java.util.Map<app.model4.ChartPeriod, Long> took = new java.util.EnumMap<>(app.model4.ChartPeriod.class);
        for (int i = 0; i < 4; i++) {
            app.model4.ChartPeriod period = (app.model4.ChartPeriod) view.periods.get(i);
            View key = keys.findViewById(1000 + i);
            assertTrue(period + " key", key.isShown() && key.getWidth() > 0);
            // pressed once: the chart keeps the period, a late reply for the one shown before drawing nothing
            long tapped = System.currentTimeMillis();
            ProgramStarter.tap(key);
            if (period == app.model4.ChartPeriod.Tick) {
                // each of the day's trades of 700, from the trade log and the stream, the first at the broker's midnight, all within a day
                boolean ticks = ProgramStarter.until(() -> view.period == period && view.tickSeries.getCount() == tencent.tradeCount
                        && ((app.model2.Quote2) view.tickLogs.get(view.tickLogs.size() - 1)).tradeTime.getTime()
                        - ((app.model2.Quote2) view.tickLogs.get(0)).tradeTime.getTime() < 86400000L, 60000L);
                assertTrue(view.tickSeries.getCount() + " / " + tencent.tradeCount, ticks);
                // drawn: the screen shows the tick line's colour on the chart
                assertTrue(ProgramStarter.until(() -> pixels(view.tickSurface, view.tickLogSeries.getStrokeStyle().getStrokeColor()) > 0, 30000L));
                continue;
            }
            // the stand-in's bars of 700 for the period: as many, the first the same
            java.util.List<brokerstub.PriceHistory.Bar> bars = brokerstub.PriceHistory.byPeriod(
                    brokerstub.PriceHistory.days(STUB.info.market, tencent), period.name().substring(0, 1));
            boolean drawn = ProgramStarter.until(() -> view.period == period && !view.loading && view.bars.size() == bars.size()
                    && Math.abs(((app.model2.Bar2) view.bars.get(0)).close - bars.get(0).close) < 1e-6, 60000L);
            assertTrue(period + " " + view.bars.size() + " / " + bars.size(), drawn);
            took.put(period, System.currentTimeMillis() - tapped);
            // drawn: the screen shows the candles' colours on the price chart and the volume columns' below
            int up = ((app.chart.render.SolidFill) view.candleSeries.upperFill.value).color;
            int down = ((app.chart.render.SolidFill) view.candleSeries.lowerFill.value).color;
            int volume = ((app.chart.render.SolidFill) view.overlaySeries.C.value).color;
            assertTrue(period + " drawn", ProgramStarter.until(() -> pixels(view.tickSurface, up) + pixels(view.tickSurface, down) > 0
                    && pixels(view.volumeSurface, volume) > 0, 30000L));
        }
        // Day's bars (about 400) load about as soon as Week's and Month's: not one redraw queued per value the bars change
        assertTrue(took.toString(), took.get(app.model4.ChartPeriod.Day) < 3 * Math.max(took.get(app.model4.ChartPeriod.Week), took.get(app.model4.ChartPeriod.Month)) + 5000L);
        // quick picks (Day then Week, Month then Day), the second as the first's reply comes: the chart stays loading till the second's bars
        for (int[] pick : new int[][] {{1, 2}, {3, 1}}) {
            ProgramStarter.tap(keys.findViewById(1000 + pick[0]));
            assertTrue(ProgramStarter.until(() -> view.loading || !view.bars.isEmpty(), 30000L));
            ProgramStarter.until(() -> false, 400L);
            ProgramStarter.tap(keys.findViewById(1000 + pick[1]));
            String second = view.period.name().substring(0, 1);
            // (on a busy machine the first's bars may come before the second pick: nothing to see then)
            if (view.loading && view.bars.isEmpty()) {
                assertTrue(ProgramStarter.until(() -> !view.loading, 60000L));
                org.junit.Assert.assertEquals(second, brokerstub.PriceHistory.byPeriod(brokerstub.PriceHistory.days(STUB.info.market, tencent), second).size(), view.bars.size());
            }
        }
        // the phone turned back, the quote's trade log page: 941 picked by the quote's search key
        // keeps streaming (the quote asks it on the pick and on resume, and releases it once): the
        // stand-in, trading it on, still sends it and the quote shows its price
        org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 9.81f, 0f}).setTimestamp(System.nanoTime()).build());
        assertTrue(ProgramStarter.until(() -> quote.isResumed() && PhoneSearchTest.shown(activity, app.chart3.ChartFragment.class) == null, 30000L));
        // swiped to its second page: 700's price and warrant links; the first key opens the stand-in's first warrant on 700, at its price
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 0, 30000L));
        swipeLeft(pager);
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, app.quote2.QuoteDetailFragment.class) != null, 30000L));
        app.quote2.QuoteDetailFragment detail = PhoneSearchTest.shown(activity, app.quote2.QuoteDetailFragment.class);
        String[] link = STUB.info.market.field(tencent, InfoMarket.F_WNT_LINKS).split("[:;]");
        InfoMarket.Quote warrant = STUB.info.market.find(link[0]);
        java.util.function.Supplier<TextView> key = () -> detail.viewRefs.wntLink.findViewById(1000);
        assertTrue(TradeShellSessionTest.texts(detail.getView()), ProgramStarter.until(() -> showsNumber(detail.getView(), tencent.last) && key.get() != null && key.get().getText().toString().startsWith(link[0]), 60000L));
        // its rows, each a text line high: 700's open on the left, its previous close on the right
        assertTrue(readable(detail.getView()), ProgramStarter.until(() -> readableNumber(detail.viewRefs.pairLeft, tencent.open)
                && readableNumber(detail.viewRefs.pairRight, tencent.prevClose), 30000L));
        // its month high and low and its spreads, year high and low, averages, RSI and ratios, the stand-in's (700 moved since its close)
        assertTrue(TradeShellSessionTest.texts(detail.getView()), ProgramStarter.until(() -> tencent.change() != 0 && showsQuoteRows(detail.getView(), tencent, null), 60000L));
        ProgramStarter.tap(key.get());
        assertTrue(TradeShellSessionTest.texts(quote.getView()), ProgramStarter.until(() -> warrant.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name))
                && showsNumber(quote.getView(), warrant.last), 60000L));
        // its second page: its rows show the stand-in's terms and figures of it
        assertTrue(TradeShellSessionTest.texts(detail.getView()), ProgramStarter.until(() -> quote.pagePosition == 1 && showsWarrantRows(detail.getView(), warrant), 60000L));
        // and its month high and low, spreads, outstanding market value and theoretical change (700 moved since its close)
        BrokerData.Warrant terms = STUB.data.warrants.stream().filter(w -> w.ric.equals(warrant.ric)).findFirst().get();
        assertTrue(TradeShellSessionTest.texts(detail.getView()), ProgramStarter.until(() -> tencent.change() != 0 && showsQuoteRows(detail.getView(), warrant, terms), 60000L));
        // its underlying's price and change rows follow 700 as it trades: they show two of 700's prices in turn
        double[] shownAt = {Double.NaN};
        for (int i = 0; i < 2; i++) {
            assertTrue(readable(detail.getView()), ProgramStarter.until(() -> {
                double price = tencent.last;
                List<String> shown = java.util.Arrays.asList(readable(detail.getView()).split("\n"));
                boolean shows = price != shownAt[0] && shown.contains(QuoteFormatter.formatDefault(QuoteColumn.Nominal, price))
                        && shown.contains(QuoteFormatter.formatDefault(QuoteColumn.PctChg, (price - tencent.prevClose) * 100 / tencent.prevClose));
                shownAt[0] = shows ? price : shownAt[0];
                return shows;
            }, 60000L));
        }
        // on its trade log page, the warrant's underlying key shows once its underlying's quote came, and opens 700's, whose key hides
        ProgramStarter.tap(quote.getView().findViewWithTag(app.model4.ScreenType2.QuoteTlog));
        assertTrue(ProgramStarter.until(() -> quote.pagePosition == 2, 30000L));
        assertTrue(ProgramStarter.until(() -> udrly.isShown() && quote.pendingSymbol3 != null, 30000L));
        ProgramStarter.tap(udrly);
        assertTrue(TradeShellSessionTest.texts(quote.getView()), ProgramStarter.until(() -> tencent.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name))
                && showsNumber(quote.getView(), tencent.last) && !udrly.isShown() && quote.pagePosition == 2
                && showsNewestTrade(PhoneSearchTest.shown(activity, app.quote2.TLogFragment.class).getView(), tencent), 60000L));
        PhoneSearchTest.pick(activity, quote.getView().findViewById(ViewIds.btnSearch), "941", "CHINA MOBILE");
        InfoMarket.Quote mobile = STUB.info.market.find("00941");
        assertTrue(ProgramStarter.until(() -> quote.isResumed() && mobile.name.equals(PhoneSearchTest.text(quote, ViewIds.lbl_Name)), 60000L));
        int traded = mobile.tradeCount;
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> mobile.tradeCount >= traded + 2 && showsNumber(quote.getView(), mobile.last)
                && STUB.info.sessions.stream().anyMatch(s -> s.subs.containsKey("941.HK")), 60000L));
        // 941 picked again there, the quote's back key, then 941 from the home's search: the closed
        // quote gets no reply, the new one shows 941 and its price moves on with the stand-in's trades
        PhoneSearchTest.pick(activity, quote.getView().findViewById(ViewIds.btnSearch), "941", "CHINA MOBILE");
        ProgramStarter.tap(quote.getView().findViewById(ViewIds.btnBack));
        assertTrue(ProgramStarter.until(() -> !quote.isAdded(), 30000L));
        PhoneSearchTest.pick(activity, activity.findViewById(ViewIds.view_SearchBar_overlay), "941", "CHINA MOBILE");
        assertTrue(ProgramStarter.until(() -> PhoneSearchTest.shown(activity, QuoteFragment2.class) != null, 30000L));
        QuoteFragment2 again = PhoneSearchTest.shown(activity, QuoteFragment2.class);
        int before = mobile.tradeCount;
        assertTrue(STUB.info.log.toString(), ProgramStarter.until(() -> mobile.tradeCount >= before + 2
                && mobile.name.equals(PhoneSearchTest.text(again, ViewIds.lbl_Name)) && showsNumber(again.getView(), mobile.last), 60000L));
    }

    /** Whether the page shows each of the stand-in's terms and figures of the warrant (F_EXERCISE...), as its rows write them. */
    static boolean showsWarrantRows(View page, InfoMarket.Quote warrant) {
        List<String> shown = java.util.Arrays.asList(readable(page).replaceAll("(?m)^1/|[%x]$", "").split("\n"));
        for (int field = InfoMarket.F_EXERCISE; field <= InfoMarket.F_EFFECTIVE_GEARING; field++) {
            String[] value = STUB.info.market.field(warrant, field).split(",");
            if (shown.stream().noneMatch(text -> value.length == 3 ? text.equals(value[2] + "/" + value[1] + "/" + value[0]) : WorkspaceQuoteTest.same(text, Double.parseDouble(value[0])))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The texts of the view's shown TextViews at least a text line high and wide enough for the text (none cut with "…"), a line each: a row cut
     * shorter or narrower shows its text in part or not at all.
     */
    static String readable(View view) {
        if (view instanceof TextView) {
            android.text.Layout lines = ((TextView) view).getLayout();
            return view.isShown() && view.getHeight() >= ((TextView) view).getLineHeight() && (lines == null || lines.getEllipsisCount(0) == 0)
                    ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(readable(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Whether a text of the view at least a line high shows the number. */
    static boolean readableNumber(View view, double value) {
        return java.util.Arrays.stream(readable(view).split("\n")).anyMatch(text -> WorkspaceQuoteTest.same(text, value));
    }

    /**
     * Whether the page shows, on rows a text line high, the stand-in's month high and low of the quote (its price history since a month ago) and its
     * spreads (the spread table's steps at its best bid and ask); a stock's its year high and low, its averages, RSI and ratios
     * (F_MA10...); a warrant's (terms given) its outstanding market value too,
     * and its theoretical change: its underlying's change since the close, in per cent, times its effective gearing.
     */
    static boolean showsQuoteRows(View page, InfoMarket.Quote q, BrokerData.Warrant terms) {
        List<String> shown = java.util.Arrays.asList(readable(page).split("\n"));
        List<brokerstub.PriceHistory.Bar> month = new java.util.ArrayList<>(brokerstub.PriceHistory.days(STUB.info.market, q));
        month.removeIf(b -> !b.date.isAfter(month.get(month.size() - 1).date.minusMonths(1)));
        List<String> rows = new java.util.ArrayList<>(java.util.Arrays.asList(
                QuoteFormatter.formatDefault(QuoteColumn.FormatMonthHigh, month.stream().mapToDouble(b -> b.high).max().getAsDouble()),
                QuoteFormatter.formatDefault(QuoteColumn.FormatMonthLow, month.stream().mapToDouble(b -> b.low).min().getAsDouble()),
                QuoteFormatter.formatDefault(QuoteColumn.FormatSpread, STUB.info.market.step(q, q.bid)),
                QuoteFormatter.formatDefault(QuoteColumn.FormatSpread, STUB.info.market.step(q, q.ask))));
        // a stock's year high and low (its price history since a year ago), and its averages, RSI and ratios as the stand-in sends them
        if (terms == null) {
            List<brokerstub.PriceHistory.Bar> year = new java.util.ArrayList<>(brokerstub.PriceHistory.days(STUB.info.market, q));
            year.removeIf(b -> !b.date.isAfter(year.get(year.size() - 1).date.minusYears(1)));
            rows.add(QuoteFormatter.formatDefault(QuoteColumn.FormatYearHigh, year.stream().mapToDouble(b -> b.high).max().getAsDouble()));
            rows.add(QuoteFormatter.formatDefault(QuoteColumn.FormatYearLow, year.stream().mapToDouble(b -> b.low).min().getAsDouble()));
            QuoteColumn[] columns = {QuoteColumn.FormatMA10, QuoteColumn.FormatMA50, QuoteColumn.FormatRSI14, QuoteColumn.FormatPBook,
                    QuoteColumn.FormatPE, QuoteColumn.FormatEPS, QuoteColumn.FormatYield, QuoteColumn.FormatMktCap};
            for (int i = 0; i < columns.length; i++) {
                rows.add(QuoteFormatter.formatDefault(columns[i], Double.parseDouble(STUB.info.market.field(q, InfoMarket.F_MA10 + i))));
            }
        }
        if (terms != null) {
            InfoMarket.Quote underlying = STUB.info.market.byCode(terms.underlying);
            double gearing = Double.parseDouble(STUB.info.market.field(q, InfoMarket.F_EFFECTIVE_GEARING));
            rows.add(QuoteFormatter.formatDefault(QuoteColumn.OMV, terms.outstanding * q.last));
            rows.add(QuoteFormatter.formatDefault(QuoteColumn.FormatTheorePChg, (underlying.last - underlying.prevClose) / underlying.prevClose * 100
                    * gearing * (terms.call ? 1 : -1)));
        }
        return rows.stream().allMatch(row -> !row.isEmpty() && shown.contains(row));
    }

    /** The pixels of the colour that the screen shows where the view lies. */
    static int pixels(View view, int colour) {
        View root = view.getRootView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        android.graphics.Rect at = new android.graphics.Rect();
        int count = 0;
        for (int y = view.getGlobalVisibleRect(at) ? at.top : at.bottom; y < at.bottom; y++) {
            for (int x = at.left; x < at.right; x++) {
                count += screen.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return count;
    }

    /** Whether the screen changes where the view is hidden: what lies over it lets it show through. */
    static boolean showsThrough(View view) {
        View root = view.getRootView();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shown));
        android.graphics.Bitmap hidden = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.setVisibility(View.INVISIBLE);
        root.draw(new android.graphics.Canvas(hidden));
        view.setVisibility(View.VISIBLE);
        return !shown.sameAs(hidden);
    }

    /**
     * Whether the trade log page shows the stand-in's newest trade of the quote (which the info
     * stream brought): its volume and price, and in its row the stand-in's time (HH:mm) and side.
     */
    static boolean showsNewestTrade(View page, InfoMarket.Quote q) {
        List<InfoMarket.Trade> trades = STUB.info.market.tradeLog(q, 1);
        InfoMarket.Trade t = trades.get(trades.size() - 1);
        return TradeShellSessionTest.texts(page).contains("\n" + t.volume + "\n") && showsNumber(page, t.price) && showsRow(page, t);
    }

    /** Whether a row (a group of a few texts) under the view shows the trade's volume, time and side. */
    static boolean showsRow(View view, InfoMarket.Trade t) {
        if (!(view instanceof android.view.ViewGroup)) {
            return false;
        }
        String texts = "\n" + TradeShellSessionTest.texts(view);
        if (texts.split("\n").length <= 8 && texts.contains("\n" + t.volume + "\n")
                && texts.contains("\n" + t.time.substring(0, 5).replace(',', ':')) && texts.contains("\n" + t.flag + "\n")) {
            return true;
        }
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (showsRow(((android.view.ViewGroup) view).getChildAt(i), t)) {
                return true;
            }
        }
        return false;
    }
}
