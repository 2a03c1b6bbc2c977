/*
 * Stand-in for the broker's servers: the daily price history of the stand-in's quotes.
 * Not the program's code. A quote's past days are made once, when first asked for (a random walk
 * back from its previous close, on its own price steps, seeded by its RIC, one bar a weekday of
 * the broker's zone), and kept; today's bar is the quote's live open, high, low, last and volume.
 * The chart data (mobile/ssTS1Proxy.aspx, which the phone chart asks for by period D, W or M) and
 * the chart picture (mobile/chart.aspx, its dayrange) are computed from these bars.
 */
package brokerstub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class PriceHistory {
    private PriceHistory() {
    }

    /** How many weekdays before today a history holds. */
    static final int DAYS = 400;

    /** One bar: its first day, open, high, low, close and volume. */
    public static final class Bar {
        public final LocalDate date;
        public double open;
        public double high;
        public double low;
        public double close;
        public long volume;

        Bar(LocalDate date, double open, double high, double low, double close, long volume) {
            this.date = date;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }
    }

    /** The past days of each quote asked for, oldest first. */
    private static final Map<InfoMarket.Quote, List<Bar>> PAST = Collections.synchronizedMap(new WeakHashMap<>());

    /** The broker's today. */
    static LocalDate today(InfoMarket market) {
        return LocalDate.now(ZoneOffset.ofHours(market.data.brokers.get(0).timeZone));
    }

    /** The quote's daily bars, oldest first: its past days, then today's from its live prices. */
    public static List<Bar> days(InfoMarket market, InfoMarket.Quote q) {
        LocalDate today = today(market);
        List<Bar> bars;
        synchronized (market) {
            bars = new ArrayList<>(PAST.computeIfAbsent(q, k -> past(market, k, today)));
            bars.add(new Bar(today, q.open, q.high, q.low, q.last, q.volume));
        }
        return bars;
    }

    /** The past days, going back from the previous close: each day's close is the next day's open moved by a few steps. */
    static List<Bar> past(InfoMarket market, InfoMarket.Quote q, LocalDate today) {
        Random random = new Random(q.ric.hashCode());
        List<Bar> bars = new ArrayList<>();
        double close = q.prevClose;
        LocalDate day = today;
        for (int i = 0; i < DAYS; i++) {
            do {
                day = day.minusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
            double open = market.snap(q, close * (1 + (random.nextInt(61) - 30) / 1000.0));
            double high = market.snap(q, Math.max(open, close) * (1 + random.nextInt(15) / 1000.0));
            double low = market.snap(q, Math.min(open, close) * (1 - random.nextInt(15) / 1000.0));
            long volume = (long) Math.max(1, q.lot) * (100 + random.nextInt(5000));
            bars.add(new Bar(day, open, high, low, close, volume));
            close = open;
        }
        Collections.reverse(bars);
        return bars;
    }

    /** The daily bars joined by week (W) or month (M); D leaves them as they are. Each bar is dated by its first day. */
    public static List<Bar> byPeriod(List<Bar> days, String period) {
        if (!"W".equalsIgnoreCase(period) && !"M".equalsIgnoreCase(period)) {
            return days;
        }
        boolean week = "W".equalsIgnoreCase(period);
        List<Bar> out = new ArrayList<>();
        Bar bar = null;
        Object key = null;
        for (Bar d : days) {
            Object k = week ? d.date.with(DayOfWeek.MONDAY) : d.date.withDayOfMonth(1);
            if (!k.equals(key)) {
                key = k;
                bar = new Bar(d.date, d.open, d.high, d.low, d.close, 0);
                out.add(bar);
            }
            bar.high = Math.max(bar.high, d.high);
            bar.low = Math.min(bar.low, d.low);
            bar.close = d.close;
            bar.volume += d.volume;
        }
        return out;
    }

    /**
     * The chart data of the item (mobile/ssTS1Proxy.aspx?item=..&period=D|W|M&from=&to=), one bar
     * a line as WebDataHandler.handleDailyData reads it: MM/dd/yyyy,open,high,low,close,volume,
     * oldest first; from and to (MM/dd/yyyy, empty for no bound) bound the bars' dates.
     */
    static BrokerStub.Reply chartData(InfoMarket market, Map<String, String> q) {
        InfoMarket.Quote quote = market.find(q.get("item"));
        if (quote == null) {
            return BrokerStub.Reply.missing("item");
        }
        DateTimeFormatter mdy = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
        LocalDate from = date(q.get("from"), mdy);
        LocalDate to = date(q.get("to"), mdy);
        StringBuilder rows = new StringBuilder();
        for (Bar b : byPeriod(days(market, quote), q.getOrDefault("period", "D"))) {
            if ((from == null || !b.date.isBefore(from)) && (to == null || !b.date.isAfter(to))) {
                rows.append(mdy.format(b.date)).append(',').append(BrokerStub.num(b.open)).append(',')
                        .append(BrokerStub.num(b.high)).append(',').append(BrokerStub.num(b.low)).append(',')
                        .append(BrokerStub.num(b.close)).append(',').append(b.volume).append("\r\n");
            }
        }
        return BrokerStub.Reply.text(rows.toString());
    }

    /** The daily bars of the last dayRange days (calendar days up to today). */
    static List<Bar> range(InfoMarket market, InfoMarket.Quote q, int dayRange) {
        LocalDate first = today(market).minus(Math.max(1, dayRange), ChronoUnit.DAYS);
        List<Bar> out = new ArrayList<>();
        for (Bar b : days(market, q)) {
            if (b.date.isAfter(first)) {
                out.add(b);
            }
        }
        return out;
    }

    static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return text == null || text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), format);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
