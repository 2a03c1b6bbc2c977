/*
 * Stand-in for the broker's servers, news and fundamentals part: a small working
 * replacement for the broker's news and research pages, served by BrokerStub's HTTP server. Not
 * the program's code. The news configuration (GetConfig cmd=NEWS: ConfigLoader.loadNewsConfig,
 * SourceConfigParser) lists BrokerData's news categories; the headlines
 * (mobile/secureNewsHeadline.aspx: WebDataHandler.applyPnacList, HeadlineParser) and a story
 * (mobile/newsStory.aspx: StoryParser) come from the news items that InfoMarket makes as its
 * quotes move; the fundamentals (fundamental/fundamentalhandler: StatementParser, read by
 * FundamentalFragment) are computed from BrokerData's stocks and financials and InfoMarket's
 * prices. Every reply is built from the request and that state; nothing is canned.
 */
package brokerstub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ResearchDesk {
    final BrokerData data;
    final InfoMarket market;

    public ResearchDesk(BrokerData data, InfoMarket market) {
        this.data = data;
        this.market = market;
    }

    /** The dates of the news pages: GMT, as the program reads and writes them. */
    static SimpleDateFormat newsDate() {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    /** The stock a code or RIC names (codes compared without their leading zeros); null if none. */
    BrokerData.Stock stock(String symbol) {
        if (symbol == null) {
            return null;
        }
        String bare = symbol.trim().replaceFirst("^0+(?=.)", "");
        // the program's other forms of a stock that the market takes (600519.SS1, the stock pad's SH key)
        InfoMarket.Quote quote = market.find(symbol.trim());
        for (BrokerData.Stock s : data.stocks) {
            // the program's form of an HK stock is also its number and .HK (5.HK, the stock pad's HK key)
            if (s.ric.equalsIgnoreCase(symbol.trim()) || s.code.replaceFirst("^0+(?=.)", "").equalsIgnoreCase(bare)
                    || "HK".equals(s.exchange) && (s.code.replaceFirst("^0+(?=.)", "") + ".HK").equalsIgnoreCase(bare) || quote != null && s.ric.equals(quote.ric)) {
                return s;
            }
        }
        return null;
    }

    /** The news categories (SourceConfigParser): a Group per category with its id, colour and names. */
    public BrokerStub.Reply newsConfig() {
        StringBuilder b = new StringBuilder("<NewsConfig>");
        if (!data.newsGroups.isEmpty()) {
            b.append(BrokerStub.el("DefaultCat", data.newsGroups.get(0).id));
        }
        for (BrokerData.NewsGroup g : data.newsGroups) {
            b.append("<Group>").append(BrokerStub.el("GroupID", g.id)).append(BrokerStub.el("CatID", g.category))
                    .append(BrokerStub.el("Color", g.color)).append(BrokerStub.el("Snapshot", 0))
                    .append("<Lang ID=\"en\">").append(BrokerStub.esc(g.nameEn)).append("</Lang>")
                    .append("<Lang ID=\"zh-HK\">").append(BrokerStub.esc(g.nameTc)).append("</Lang>")
                    .append("<Lang ID=\"zh-CN\">").append(BrokerStub.esc(g.nameSc)).append("</Lang>")
                    .append("</Group>");
        }
        return BrokerStub.Reply.xml(b.append("</NewsConfig>").toString());
    }

    /** The narrowest category that carries a stock's news (one naming its exchange), else the first. */
    BrokerData.NewsGroup groupOf(InfoMarket.Quote q) {
        for (BrokerData.NewsGroup g : data.newsGroups) {
            if (q != null && g.exchanges.contains(q.exchange)) {
                return g;
            }
        }
        return data.newsGroups.isEmpty() ? null : data.newsGroups.get(0);
    }

    /**
     * The headlines of a category (categoryid), newest first, at most max, older than from when
     * given, about the stock name names when given (HeadlineParser).
     */
    public BrokerStub.Reply headlines(Map<String, String> q) {
        int category = parseInt(q.get("categoryid"), 0);
        BrokerData.NewsGroup group = null;
        for (BrokerData.NewsGroup g : data.newsGroups) {
            if (g.id == category) {
                group = g;
            }
        }
        if (group == null) {
            return BrokerStub.Reply.missing("categoryid");
        }
        int max = Math.max(1, parseInt(q.get("max"), 50));
        SimpleDateFormat f = newsDate();
        long before = Long.MAX_VALUE;
        try {
            if (BrokerStub.need(q, "from")) {
                before = f.parse(q.get("from")).getTime();
            }
        } catch (java.text.ParseException e) {
            return BrokerStub.Reply.missing("from");
        }
        String name = q.getOrDefault("name", "").trim();
        BrokerData.Stock about = name.isEmpty() ? null : stock(name);
        StringBuilder b = new StringBuilder("<headlines companyid=\"").append(BrokerStub.esc(name))
                .append("\" categoryid=\"").append(category).append("\">");
        List<InfoMarket.News> items = market.newsAfter(0);
        int n = 0;
        for (int i = items.size() - 1; i >= 0 && n < max; i--) {
            InfoMarket.News item = items.get(i);
            InfoMarket.Quote quote = market.find(item.symbol);
            // the paging bound is read to the second, as the program sends it
            if (item.at / 1000 * 1000 >= before || (!name.isEmpty() && (about == null || !about.ric.equals(item.symbol)))
                    || (!group.exchanges.isEmpty() && (quote == null || !group.exchanges.contains(quote.exchange)))) {
                continue;
            }
            String time = f.format(new Date(item.at));
            b.append("<headline pnac=\"").append(item.id).append("\" lang=\"en\" subtype=\"\" storydatetime=\"").append(time)
                    .append("\" takedatetime=\"").append(time).append("\">")
                    .append("<bcasttext srccode=\"AFE^").append(BrokerStub.esc(groupOf(quote).category)).append("\">")
                    .append(BrokerStub.esc(item.headline)).append("</bcasttext></headline>");
            n++;
        }
        return BrokerStub.Reply.xml(b.append("</headlines>").toString());
    }

    /** A story (StoryParser): its headline and the stock it is about, with that stock's day so far. */
    public BrokerStub.Reply story(Map<String, String> q) {
        int id = parseInt(q.get("pnac"), -1);
        InfoMarket.News item = null;
        for (InfoMarket.News n : market.newsAfter(id - 1)) {
            if (n.id == id) {
                item = n;
            }
        }
        if (item == null) {
            return BrokerStub.Reply.xml("<story pnac=\"" + BrokerStub.esc(q.getOrDefault("pnac", "")) + "\" status=\"NOT_FOUND\"/>");
        }
        InfoMarket.Quote quote = market.find(item.symbol);
        BrokerData.Stock s = stock(item.symbol);
        // a warrant (not among the listed stocks) is named from its own entry
        for (BrokerData.Warrant w : data.warrants) {
            s = s == null && w.ric.equalsIgnoreCase(item.symbol) ? w : s;
        }
        StringBuilder text = new StringBuilder(item.headline).append(lineEnd(item.headline));
        if (s != null) {
            String about = s.nameEn + " (" + s.code + ", " + s.exchange + ")";
            text.append(about).append(lineEnd(about));
        }
        if (quote != null) {
            synchronized (market) {
                text.append(String.format(Locale.US, "Last %s, previous close %s, high %s, low %s, volume %d.",
                        BrokerStub.num(quote.last), BrokerStub.num(quote.prevClose), BrokerStub.num(quote.high),
                        BrokerStub.num(quote.low), quote.volume));
            }
        }
        return BrokerStub.Reply.xml("<story pnac=\"" + item.id + "\" storydatetime=\"" + newsDate().format(new Date(item.at))
                + "\" status=\"OK\">" + BrokerStub.el("fulltext", text) + "</story>");
    }

    /** A story line's end: the feed's text is wrapped at a fixed width and StoryParser keeps a break only after a line under 39 bytes, so a longer line ends its paragraph with an empty line. */
    static String lineEnd(String line) {
        return line.getBytes(StandardCharsets.UTF_8).length < 39 ? "\n" : "\n\n";
    }

    static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String money(double millions) {
        return String.format(Locale.US, "%,.0f", millions);
    }

    static String ratio(double v) {
        return Double.isFinite(v) ? String.format(Locale.US, "%.2f", v) : "-";
    }

    /** A row of cells (StatementParser: the first element in a group is the row, the ones inside it cells). */
    static String row(boolean header, Object... cells) {
        StringBuilder b = new StringBuilder(header ? "<Row header=\"1\">" : "<Row>");
        for (Object c : cells) {
            b.append(BrokerStub.el("C", c));
        }
        return b.append("</Row>").toString();
    }

    static String group(String tag, String title, List<String> rows) {
        StringBuilder b = new StringBuilder("<").append(tag).append('>').append(BrokerStub.el("Title", title));
        rows.forEach(b::append);
        return b.append("</").append(tag).append('>').toString();
    }

    /** A year-by-year table: a header row of the years, then a row per label with fn's value of each year. */
    static List<String> yearly(BrokerData.Financials fin, String[] labels, java.util.function.BiFunction<Integer, double[], String> fn) {
        List<String> rows = new ArrayList<>();
        Object[] head = new Object[fin.years.length + 1];
        head[0] = "Year end";
        for (int y = 0; y < fin.years.length; y++) {
            head[y + 1] = "12/" + fin.years[y];
        }
        rows.add(row(true, head));
        for (int l = 0; l < labels.length; l++) {
            Object[] cells = new Object[fin.years.length + 1];
            cells[0] = labels[l];
            for (int y = 0; y < fin.years.length; y++) {
                cells[y + 1] = fn.apply(l, fin.figures[y]);
            }
            rows.add(row(false, cells));
        }
        return rows;
    }

    /**
     * A fundamentals report (type: ReportType's code) of the stock ric names: the root element is
     * the report type's name with the stock's ID and the time of the prices used.
     */
    public BrokerStub.Reply fundamentals(Map<String, String> q) {
        if (!BrokerStub.need(q, "seckey") || !market.tokens.containsKey(q.get("seckey"))) {
            return BrokerStub.Reply.text("NO_PERMISSION");
        }
        BrokerData.Stock s = stock(q.get("ric"));
        BrokerData.Financials fin = s == null ? null : data.financials.get(s.code);
        InfoMarket.Quote quote = s == null ? null : market.find(s.ric);
        if (fin == null || quote == null) {
            return BrokerStub.Reply.text("NO_PROFILE");
        }
        double last;
        double prev;
        double high;
        double low;
        synchronized (market) {
            last = quote.last;
            prev = quote.prevClose;
            high = quote.high;
            low = quote.low;
        }
        double[] now = fin.figures[fin.figures.length - 1];
        double eps = now[1] / fin.shares;
        double nav = (now[2] - now[3]) / fin.shares;
        String root;
        List<String> groups = new ArrayList<>();
        String remark = String.format(Locale.US, "Figures in millions for %s. Prices: %s at %s.", s.nameEn,
                s.exchange, quote.tradeTime.replace(',', ':'));
        switch (parseInt(q.get("type"), -1)) {
            case 0: {
                root = "CompanySummary";
                groups.add(group("GrpIC", s.nameEn + " (" + s.code + ")", List.of()));
                groups.add(group("GrpBasic", "Basic", List.of(row(false, "Last", BrokerStub.num(last)),
                        row(false, "Lot size", s.lot), row(false, "Shares issued (M)", money(fin.shares)),
                        row(false, "Market cap (M)", money(last * fin.shares)))));
                groups.add(group("GrpChanges", "Price", List.of(row(false, "Day", BrokerStub.num(high), BrokerStub.num(low),
                        ratio(prev == 0 ? 0 : (last - prev) * 100 / prev) + "%"))));
                groups.add(group("GrpFinRatio", "Ratios", List.of(row(false, "P/E", ratio(last / eps)),
                        row(false, "Yield %", ratio(now[7] * 100 / last)), row(false, "NAV/share", ratio(nav)))));
                groups.add(group("GrpYearEnd", "Year end", yearly(fin, new String[]{"Revenue", "Net profit", "EPS"},
                        (l, f) -> l == 0 ? money(f[0]) : l == 1 ? money(f[1]) : ratio(f[1] / fin.shares))));
                groups.add(group("GrpCorpInfo", "Company", List.of(row(false, "Name", "zh-HK".equals(q.get("lang")) ? s.nameTc
                        : "zh-CN".equals(q.get("lang")) ? s.nameSc : s.nameEn),
                        row(false, "Exchange", s.exchange), row(false, "Index", s.index.isEmpty() ? "-" : s.index))));
                break;
            }
            case 3:
                root = "ProfitLossAccount";
                groups.add(group("GrpProfitAndLoss", "Profit and loss", yearly(fin,
                        new String[]{"Revenue", "Net profit", "Net margin %", "EPS", "DPS"},
                        (l, f) -> l == 0 ? money(f[0]) : l == 1 ? money(f[1]) : l == 2 ? ratio(f[1] * 100 / f[0])
                                : l == 3 ? ratio(f[1] / fin.shares) : ratio(f[7]))));
                break;
            case 4:
                root = "BalanceSheet";
                groups.add(group("GrpBalanceSheet", "Balance sheet", yearly(fin,
                        new String[]{"Total assets", "Total liabilities", "Equity", "NAV/share"},
                        (l, f) -> l == 0 ? money(f[2]) : l == 1 ? money(f[3]) : l == 2 ? money(f[2] - f[3])
                                : ratio((f[2] - f[3]) / fin.shares))));
                break;
            case 5:
                root = "FinancialRatio";
                groups.add(group("GrpFinancialRatio", "Financial ratios", yearly(fin,
                        new String[]{"ROE %", "Debt/assets %", "Payout %"},
                        (l, f) -> l == 0 ? ratio(f[1] * 100 / (f[2] - f[3])) : l == 1 ? ratio(f[3] * 100 / f[2])
                                : ratio(f[7] * fin.shares * 100 / f[1]))));
                break;
            case 6:
                root = "CashFlowStatement";
                groups.add(group("GrpCashFlow", "Cash flow", yearly(fin,
                        new String[]{"Operating", "Investing", "Financing", "Net change"},
                        (l, f) -> money(l < 3 ? f[4 + l] : f[4] + f[5] + f[6]))));
                break;
            case 8:
                root = "EntilementHistory";
                groups.add(group("GrpEntilementHistory", "Dividends", yearly(fin,
                        new String[]{"Dividend/share", "Total paid (M)"},
                        (l, f) -> l == 0 ? ratio(f[7]) : money(f[7] * fin.shares))));
                break;
            default:
                return BrokerStub.Reply.text("NO_PROFILE");
        }
        groups.add(group("GrpRemarks", "Remarks", List.of(row(false, remark))));
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder b = new StringBuilder("<").append(root).append(" ID=\"").append(BrokerStub.esc(s.code))
                .append("\" LastUpdate=\"").append(f.format(new Date())).append("\" Lang=\"")
                .append(BrokerStub.esc(q.getOrDefault("lang", "en"))).append("\">");
        groups.forEach(b::append);
        return BrokerStub.Reply.xml(b.append("</").append(root).append('>').toString());
    }
}
