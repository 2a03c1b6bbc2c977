/*
 * Stand-in for the broker's servers: the stand-in's own data. Not the program's code:
 * brokerstub is a small replacement for the broker's configuration server, run on this machine
 * (see BrokerStub). Every reply it gives is built from these tables and the request.
 */
package brokerstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The brokers, stocks, futures, spread tables, trading hours, rankings, releases, news categories and financials the stand-in serves. */
public class BrokerData {

    /** A broker of the broker list: its site id, names, time zone and info login suffix. */
    public static class Broker {
        public final String id;
        public final String nameEn;
        public final String nameTc;
        public final String nameSc;
        public final int timeZone;
        public final String loginSuffix;

        public Broker(String id, String nameEn, String nameTc, String nameSc, int timeZone, String loginSuffix) {
            this.id = id;
            this.nameEn = nameEn;
            this.nameTc = nameTc;
            this.nameSc = nameSc;
            this.timeZone = timeZone;
            this.loginSuffix = loginSuffix;
        }
    }

    /** A listed stock: code, exchange, lot, names, RIC, spread table and index membership (the indexes' codes, comma-separated). */
    public static class Stock {
        public final String code;
        public final String exchange;
        public final int lot;
        public final String nameEn;
        public final String nameTc;
        public final String nameSc;
        public final String ric;
        public final String spreadTable;
        public final String index;

        public Stock(String code, String exchange, int lot, String nameEn, String nameTc, String nameSc,
                String ric, String spreadTable, String index) {
            this.code = code;
            this.exchange = exchange;
            this.lot = lot;
            this.nameEn = nameEn;
            this.nameTc = nameTc;
            this.nameSc = nameSc;
            this.ric = ric;
            this.spreadTable = spreadTable;
            this.index = index;
        }
    }

    /**
     * A derivative warrant, quoted as an HK stock of its own: on its underlying (a stock's or an index's code), a call or a put,
     * and its terms: its exercise price, its conversion ratio (the warrants for one share or index point) and its last trade
     * date, the months given after the broker's day.
     */
    public static class Warrant extends Stock {
        public final String underlying;
        public final boolean call;
        public final double exercise;
        public final double ratio;
        public final int months;
        /** The units in the market's hands (not the issuer's), of which its outstanding market value is the worth. */
        public final long outstanding;

        public Warrant(String code, int lot, String nameEn, String nameTc, String nameSc, String underlying, boolean call,
                double exercise, double ratio, int months, long outstanding) {
            super(code, "HK", lot, nameEn, nameTc, nameSc, String.format("%04d.HK", Integer.parseInt(code)), "1", "");
            this.underlying = underlying;
            this.call = call;
            this.exercise = exercise;
            this.ratio = ratio;
            this.months = months;
            this.outstanding = outstanding;
        }

        /**
         * Its figures at its price w, the underlying's s and the years t to its last trade date: the premium (the
         * underlying's move to its break-even, in per cent), then, where a volatility gives its price (Black-Scholes
         * without rates), that implied volatility and its delta (per cent) and its effective gearing (the gearing
         * s / (w * ratio) times the delta's size); NaN where none does.
         */
        public double[] figures(double w, double s, double t) {
            double price = w * ratio;
            double low = 0.001;
            double high = 5;
            for (int i = 0; i < 50; i++) {
                double v = (low + high) / 2;
                if (value(s, t, v)[0] < price) {
                    low = v;
                } else {
                    high = v;
                }
            }
            double[] at = value(s, t, low);
            boolean found = Math.abs(at[0] - price) < price / 100;
            return new double[]{((call ? exercise - s : s - exercise) + price) * 100 / s, found ? low * 100 : Double.NaN,
                    found ? at[1] * 100 : Double.NaN, found ? s / price * Math.abs(at[1]) : Double.NaN};
        }

        /** Its value for one share (Black-Scholes without rates) at the underlying's price s, t years before its last trade date and volatility v, and its delta. */
        double[] value(double s, double t, double v) {
            double d1 = (Math.log(s / exercise) + v * v * t / 2) / (v * Math.sqrt(t));
            double d2 = d1 - v * Math.sqrt(t);
            return call ? new double[]{s * normal(d1) - exercise * normal(d2), normal(d1)}
                    : new double[]{exercise * normal(-d2) - s * normal(-d1), normal(d1) - 1};
        }

        /** The standard normal distribution function (Zelen and Severo's approximation). */
        static double normal(double x) {
            double t = 1 / (1 + 0.2316419 * Math.abs(x));
            double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
                    * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
            return x >= 0 ? 1 - tail : tail;
        }
    }

    /** Whether an index membership (index codes, comma-separated: Stock.index) names the index. */
    public static boolean member(String indexes, String index) {
        return indexes != null && Arrays.asList(indexes.split(",")).contains(index);
    }

    /** An index: its code, RIC, the market group it belongs to (id and names), its names and its exchange (the markets a user must hold to see it). */
    public static class Index {
        public final String code;
        public final String ric;
        public final int group;
        public final String groupEn;
        public final String groupTc;
        public final String nameEn;
        public final String nameTc;
        public final String nameSc;
        public final String exchange;

        /** An index of the HK broker's groups: China's (2) on SS, the others on HK. */
        public Index(String code, String ric, int group, String groupEn, String groupTc, String nameEn, String nameTc, String nameSc) {
            this(code, ric, group, groupEn, groupTc, nameEn, nameTc, nameSc, group == 2 ? "SS" : "HK");
        }

        public Index(String code, String ric, int group, String groupEn, String groupTc, String nameEn, String nameTc, String nameSc, String exchange) {
            this.exchange = exchange;
            this.code = code;
            this.ric = ric;
            this.group = group;
            this.groupEn = groupEn;
            this.groupTc = groupTc;
            this.nameEn = nameEn;
            this.nameTc = nameTc;
            this.nameSc = nameSc;
        }
    }

    /** A futures contract and the board it trades on. */
    public static class Future {
        public final String code;
        public final int board;

        public Future(String code, int board) {
            this.code = code;
            this.board = board;
        }
    }

    /**
     * A Stock Connect link's daily quota: its balance's RIC, name, the market whose stocks it buys
     * (SS, SZ: northbound; HK: southbound, through the exchange named) and the day's quota.
     */
    public static class Quota {
        public final String ric;
        public final String nameEn;
        public final String market;
        public final double daily;

        public Quota(String ric, String nameEn, String market, double daily) {
            this.ric = ric;
            this.nameEn = nameEn;
            this.market = market;
            this.daily = daily;
        }
    }

    /** One band of a spread table: prices from..to move by spread. */
    public static class Band {
        public final double from;
        public final double to;
        public final double spread;

        public Band(double from, double to, double spread) {
            this.from = from;
            this.to = to;
            this.spread = spread;
        }
    }

    /**
     * A ranking the program may show: exchange (the program's QuoteType code: 1 the HK main board,
     * 3 GEM, whose stocks' codes start 08; a VN broker's: 1 HOSE, 2 HNX, 3 UPCOM, 99 all three), sort key and direction, names.
     */
    public static class Ranking {
        public final String ric;
        public final int exchange;
        public final String sortBy;
        public final String sortDir;
        public final String nameEn;
        public final String nameTc;
        public final String nameSc;

        public Ranking(String ric, int exchange, String sortBy, String sortDir, String nameEn, String nameTc, String nameSc) {
            this.ric = ric;
            this.exchange = exchange;
            this.sortBy = sortBy;
            this.sortDir = sortDir;
            this.nameEn = nameEn;
            this.nameTc = nameTc;
            this.nameSc = nameSc;
        }
    }

    /** A news category the news service offers: its group id (the program's MarketCode), source category, colour, names and the exchanges whose stocks' news it carries (none: all). */
    public static class NewsGroup {
        public final int id;
        public final String category;
        public final String color;
        public final String nameEn;
        public final String nameTc;
        public final String nameSc;
        public final List<String> exchanges;

        public NewsGroup(int id, String category, String color, String nameEn, String nameTc, String nameSc, String... exchanges) {
            this.id = id;
            this.category = category;
            this.color = color;
            this.nameEn = nameEn;
            this.nameTc = nameTc;
            this.nameSc = nameSc;
            this.exchanges = java.util.Arrays.asList(exchanges);
        }
    }

    /** A stock's reported figures (millions, dividend per share in the stock's currency) for its last financial years, and its shares issued (millions). */
    public static class Financials {
        public final double shares;
        public final int[] years;
        /** Per year: revenue, net profit, total assets, total liabilities, operating, investing and financing cash flow, dividend per share. */
        public final double[][] figures;

        public Financials(double shares, int[] years, double[][] figures) {
            this.shares = shares;
            this.years = years;
            this.figures = figures;
        }
    }

    /** The index lists the info server offers, by list name (without M# and /): the index group they list. */
    public final Map<String, Integer> indexLists = new LinkedHashMap<>();
    public final List<NewsGroup> newsGroups = new ArrayList<>();
    /** The financials of a stock, by stock code. */
    public final Map<String, Financials> financials = new LinkedHashMap<>();
    public final List<Broker> brokers = new ArrayList<>();
    public final List<Stock> stocks = new ArrayList<>();
    public final List<Index> indexes = new ArrayList<>();
    public final List<Future> futures = new ArrayList<>();
    /**
     * New listings that trade in the brokers' grey markets (Futu's and Phillip's) before their
     * first day, exchange HKG: the info server quotes each as CODE.FUTU and CODE.PM (ric: the
     * code as the program sends it, without leading zeros).
     */
    public final List<Stock> greyMarket = new ArrayList<>();
    /** The spread tables by their code, a number (the program keys its tick table by a quote's spread code in decimals). */
    public final Map<String, List<Band>> spreadTables = new LinkedHashMap<>();
    public final List<Ranking> rankings = new ArrayList<>();
    /** The Stock Connect quotas whose balances the AH overview and the info bar show. */
    public final List<Quota> quotas = new ArrayList<>();
    /**
     * Stocks of the world indexes' markets (NASDAQ, Tokyo, London), which the info server quotes as
     * the world indexes' members but which the broker lists for no trade or search.
     */
    public final List<Stock> worldStocks = new ArrayList<>();
    /** The warrants the info server quotes (on a stock and on an index), which its underlyings' quotes link to. */
    public final List<Warrant> warrants = new ArrayList<>();
    /** The daily price band of an exchange (VN: HOSE 7%, HNX 10%, UPCOM 15%): its stocks' ceiling and floor around the reference price. */
    public final Map<String, Double> bands = new LinkedHashMap<>();
    /** The foreign room of a stock (shares that foreign investors may still buy), by stock code. */
    public final Map<String, Long> foreignRoom = new LinkedHashMap<>();
    /** The exchange participants whose numbers the broker queues show. */
    public int[] brokerNumbers = {1799, 2842, 3438, 4088, 5338, 6996, 8577, 9065};
    /** VN's exchanges, in the order of the program's VN exchange numbers (1 HOSE, 2 HNX, 3 UPCOM). */
    public static final String[] VN_EXCHANGES = {"HOSE", "HNX", "UPCOM"};

    /** The region the stand-in's broker serves ("HK", or "VN" for a Vietnamese broker: BrokerData.vietnam()). */
    public String region = "HK";

    /**
     * The oldest release that may still run, and the newest one, dotted as the splash compares
     * them: versionName 1.0(1) reads 1.0.0.1 there.
     */
    public String baseVersion = "1.0.0";
    public String latestVersion = "1.0.0.1";

    /** Trading hours (HHmm): the sessions, the closing auction, the market's open and close. */
    public String tradePeriods = "930-1200|1300-1600";
    public int sessionStart = 900;
    public int sessionEnd = 1600;
    public int sessionClose = 1610;
    public int casStart = 1600;
    public int casEnd = 1610;

    /** Market holidays, yyyyMMdd. */
    public final List<String> holidays = new ArrayList<>();

    /** The login channels on which the broker checks the client's trading PIN (comma-separated, e.g. "IH"). */
    public String tradePinChannels = "";

    /** The order types the broker takes, by the program's code: English and Chinese names (HK; the trade stream's login message lists them). */
    public final Map<String, String[]> orderTypes = new LinkedHashMap<>();

    /** The stand-in's data, as it starts. */
    public static BrokerData standard() {
        BrokerData d = new BrokerData();
        // the first broker is the one a shell picks when none is chosen; its id is a broker code
        // the program knows (BrokerCode.AFEDEMO), which offers the grey market page
        d.brokers.add(new Broker("AFEDEMO", "Stand-in Demo Securities", "替身示範證券", "替身示范证券", 8, "@demo"));
        // the HK broker checks the trading PIN on its internet channel (the program's HK login's)
        d.tradePinChannels = "IH";
        d.orderTypes.put("04", new String[]{"Limit order", "限價盤"});
        d.orderTypes.put("02", new String[]{"Enhanced limit order", "增強限價盤"});
        d.orderTypes.put("05", new String[]{"Special limit order", "特別限價盤"});
        d.brokers.add(new Broker("AFEMOBILE", "Stand-in Securities", "替身證券", "替身证券", 8, "@standin"));
        d.brokers.add(new Broker("LOOPBACK", "Loopback Brokerage", "環回經紀", "环回经纪", 8, "@loopback"));
        d.brokers.add(new Broker("LOCALHOST", "Localhost Capital", "本機資本", "本机资本", 8, ""));

        d.stocks.add(new Stock("00005", "HK", 400, "HSBC HOLDINGS", "滙豐控股", "汇丰控股", "0005.HK", "1", "HSI,HSNF"));
        d.stocks.add(new Stock("00700", "HK", 100, "TENCENT", "騰訊控股", "腾讯控股", "0700.HK", "1", "HSI,HSCEI,HSTECH,HSNC"));
        d.stocks.add(new Stock("00941", "HK", 500, "CHINA MOBILE", "中國移動", "中国移动", "0941.HK", "1", "HSI,HSCEI,HSNC"));
        d.stocks.add(new Stock("01299", "HK", 200, "AIA", "友邦保險", "友邦保险", "1299.HK", "1", "HSI,HSNF"));
        d.stocks.add(new Stock("02800", "HK", 500, "TRACKER FUND", "盈富基金", "盈富基金", "2800.HK", "2", ""));
        d.stocks.add(new Stock("08083", "HK", 2000, "STANDIN GEM TECH", "替身創業科技", "替身创业科技", "8083.HK", "1", ""));
        d.stocks.add(new Stock("08137", "HK", 4000, "LOOPBACK GEM MEDIA", "環回創業傳媒", "环回创业传媒", "8137.HK", "1", ""));
        d.stocks.add(new Stock("00001", "HK", 500, "CK HUTCHISON", "長和", "长和", "0001.HK", "1", "HSI"));
        d.stocks.add(new Stock("600519", "SS", 100, "KWEICHOW MOUTAI", "貴州茅台", "贵州茅台", "600519.SS", "3", "SSEC,SSEA,CSI300"));
        d.stocks.add(new Stock("000001", "SZ", 100, "PING AN BANK", "平安銀行", "平安银行", "000001.SZ", "3", "SZSC1,SZS100,CSI300"));
        d.stocks.add(new Stock("300750", "SZ", 100, "CATL", "寧德時代", "宁德时代", "300750.SZ", "3", "CHINEXTP,CSI300"));
        d.worldStocks.add(new Stock("AAPL", "NASDAQ", 1, "APPLE", "蘋果", "苹果", "AAPL.O", "3", "DJI"));
        d.worldStocks.add(new Stock("7203", "TSE", 100, "TOYOTA MOTOR", "豐田汽車", "丰田汽车", "7203.T", "3", "N225"));
        d.worldStocks.add(new Stock("SHEL", "LSE", 1, "SHELL", "殼牌", "壳牌", "SHEL.L", "3", "FTSE"));
        d.warrants.add(new Warrant("21701", 1000, "STANDIN TENCENT CALL", "替身騰訊認購", "替身腾讯认购", "00700", true, 340, 50, 6, 38000000));
        d.warrants.add(new Warrant("21702", 1000, "STANDIN TENCENT PUT", "替身騰訊認沽", "替身腾讯认沽", "00700", false, 320, 50, 6, 12500000));
        d.warrants.add(new Warrant("21801", 10000, "STANDIN HSI CALL", "替身恒指認購", "替身恒指认购", "HSI", true, 21000, 5000, 9, 64000000));
        d.warrants.add(new Warrant("21802", 10000, "STANDIN HSI PUT", "替身恒指認沽", "替身恒指认沽", "HSI", false, 19500, 5000, 9, 27000000));

        d.indexes.add(new Index("HSI", ".HSI", 1, "Hong Kong", "香港", "Hang Seng Index", "恒生指數", "恒生指数"));
        d.indexes.add(new Index("HSCEI", ".HSCE", 1, "Hong Kong", "香港", "HS China Enterprises", "國企指數", "国企指数"));
        d.indexes.add(new Index("HSTECH", ".HSTECH", 1, "Hong Kong", "香港", "Hang Seng TECH", "恒生科技指數", "恒生科技指数"));
        d.indexes.add(new Index("SSEC", ".SSEC", 2, "China", "中國", "SSE Composite", "上證綜合", "上证综合"));
        // the AH overview's mainland indexes
        d.indexes.add(new Index("SSEA", ".SSEA", 2, "China", "中國", "SSE A Share", "上證A股", "上证A股"));
        d.indexes.add(new Index("CSI300", ".CSI300", 2, "China", "中國", "CSI 300", "滬深300", "沪深300"));
        d.indexes.add(new Index("SZSC1", ".SZSC1", 2, "China", "中國", "SZSE Component", "深證成指", "深证成指"));
        d.indexes.add(new Index("SZS100", ".SZS100", 2, "China", "中國", "SZSE 100", "深證100", "深证100"));
        d.indexes.add(new Index("CHINEXTP", ".CHINEXTP", 2, "China", "中國", "ChiNext", "創業板指", "创业板指"));
        d.indexes.add(new Index("HSNF", ".HSNF", 4, "HSI Industry", "恒指行業", "HSI Finance", "恒生金融分類", "恒生金融分类"));
        d.indexes.add(new Index("HSNC", ".HSNC", 4, "HSI Industry", "恒指行業", "HSI Commerce & Industry", "恒生工商分類", "恒生工商分类"));
        d.indexes.add(new Index("DJI", ".DJI", 3, "World", "環球", "Dow Jones Industrial", "道瓊斯工業", "道琼斯工业"));
        d.indexes.add(new Index("N225", ".N225", 3, "World", "環球", "Nikkei 225", "日經225", "日经225"));
        d.indexes.add(new Index("FTSE", ".FTSE", 3, "World", "環球", "FTSE 100", "富時100", "富时100"));
        // the index screen's lists (IndexFragment.indexCode): local, world (delayed, last close) and industry indexes
        d.indexLists.put("LIDX.HK", 1);
        d.indexLists.put("WRLD", 3);
        d.indexLists.put("CLS.WRLD", 3);
        d.indexLists.put("IND.HK", 4);

        d.futures.add(new Future("HSIZ6", 1));
        d.futures.add(new Future("HSIF7", 1));
        d.futures.add(new Future("MHIZ6", 1));
        d.futures.add(new Future("HHIZ6", 2));
        d.futures.add(new Future("MCHZ6", 2));

        d.greyMarket.add(new Stock("02259", "HKG", 500, "STANDIN NEW LISTING", "替身新股", "替身新股", "2259", "1", ""));

        List<Band> a = new ArrayList<>();
        double[][] hk = {{0.01, 0.25, 0.001}, {0.25, 0.5, 0.005}, {0.5, 10, 0.01}, {10, 20, 0.02},
                {20, 100, 0.05}, {100, 200, 0.1}, {200, 500, 0.2}, {500, 1000, 0.5}, {1000, 2000, 1},
                {2000, 5000, 2}, {5000, 9995, 5}};
        for (double[] b : hk) {
            a.add(new Band(b[0], b[1], b[2]));
        }
        d.spreadTables.put("1", a);
        List<Band> b = new ArrayList<>();
        b.add(new Band(0.01, 1, 0.001));
        b.add(new Band(1, 5, 0.002));
        b.add(new Band(5, 9995, 0.005));
        d.spreadTables.put("2", b);
        List<Band> c = new ArrayList<>();
        c.add(new Band(0.01, 9995, 0.01));
        d.spreadTables.put("3", c);

        // the Stock Connect links: northbound into Shanghai and Shenzhen, southbound into Hong Kong
        d.quotas.add(new Quota("NBDQBAL", "SSE Northbound", "SS", 52000000000.0));
        d.quotas.add(new Quota(".SQUOTA.HS", "SSE Southbound", "HK", 42000000000.0));
        d.quotas.add(new Quota("NBSZDQBAL", "SZSE Northbound", "SZ", 52000000000.0));
        d.quotas.add(new Quota(".SQUOTA.HZ", "SZSE Southbound", "HK", 42000000000.0));
        d.rankings.add(new Ranking("RANK.VOL.HK", 1, "VOLUME", "D", "Top Volume", "成交量", "成交量"));
        d.rankings.add(new Ranking("RANK.VAL.HK", 1, "VALUE", "D", "Top Turnover", "成交額", "成交额"));
        d.rankings.add(new Ranking("RANK.GAIN.HK", 1, "PCHG", "D", "Top Gainers", "升幅", "升幅"));
        d.rankings.add(new Ranking("RANK.LOSE.HK", 1, "PCHG", "A", "Top Losers", "跌幅", "跌幅"));
        d.rankings.add(new Ranking("RANK.VOL.GEM", 3, "VOLUME", "D", "GEM Top Volume", "創業板成交量", "创业板成交量"));
        d.rankings.add(new Ranking("RANK.GAIN.GEM", 3, "PCHG", "D", "GEM Top Gainers", "創業板升幅", "创业板升幅"));
        // the warrant board (2): the warrants, ranked as the main board
        d.rankings.add(new Ranking("RANK.VOL.WRT", 2, "VOLUME", "D", "Warrant Top Volume", "窩輪成交量", "窝轮成交量"));
        d.rankings.add(new Ranking("RANK.VAL.WRT", 2, "VALUE", "D", "Warrant Top Turnover", "窩輪成交額", "窝轮成交额"));
        d.rankings.add(new Ranking("RANK.GAIN.WRT", 2, "PCHG", "D", "Warrant Top Gainers", "窩輪升幅", "窝轮升幅"));
        d.rankings.add(new Ranking("RANK.LOSE.WRT", 2, "PCHG", "A", "Warrant Top Losers", "窩輪跌幅", "窝轮跌幅"));

        d.newsGroups.add(new NewsGroup(1, "AFE", "#3F7FBF", "All", "全部", "全部"));
        d.newsGroups.add(new NewsGroup(4, "SEHK", "#BF7F3F", "HKEx", "港交所", "港交所", "HK"));
        d.newsGroups.add(new NewsGroup(2, "AFE", "#3FBF7F", "Mainland", "內地", "内地", "SS", "SZ"));

        int[] years = {2023, 2024, 2025};
        d.financials.put("00005", new Financials(17800, years, new double[][]{
                {66100, 22400, 3038000, 2845000, 41000, -12000, -21000, 0.61},
                {65900, 23000, 3017000, 2825000, 38000, -9000, -25000, 0.87},
                {68800, 24100, 3099000, 2905000, 40500, -11000, -26500, 0.66}}));
        d.financials.put("00700", new Financials(9300, years, new double[][]{
                {609000, 115200, 1577000, 648000, 222000, -110000, -90000, 3.4},
                {660300, 194100, 1780000, 740000, 258000, -130000, -105000, 4.5},
                {715000, 221000, 1925000, 790000, 281000, -142000, -118000, 5.3}}));
        d.financials.put("00941", new Financials(21500, years, new double[][]{
                {1009300, 131800, 2074000, 736000, 306000, -189000, -110000, 4.83},
                {1040800, 138400, 2148000, 769000, 314000, -176000, -127000, 5.09},
                {1061000, 142100, 2199000, 781000, 309000, -168000, -133000, 5.26}}));
        d.financials.put("01299", new Financials(10900, years, new double[][]{
                {19110, 3764, 287000, 243000, 9100, -6100, -4200, 1.56},
                {20100, 6836, 301000, 255000, 9800, -5900, -5100, 1.7},
                {21300, 7210, 312000, 262000, 10300, -6300, -5600, 1.85}}));
        d.financials.put("02800", new Financials(4200, years, new double[][]{
                {3200, 2900, 110000, 300, 2800, 0, -2600, 0.78},
                {3500, 3100, 121000, 320, 3000, 0, -2900, 0.82},
                {3800, 3400, 133000, 350, 3300, 0, -3100, 0.86}}));
        d.financials.put("600519", new Financials(1256, years, new double[][]{
                {150600, 74700, 272700, 50500, 66600, -9700, -59200, 49.06},
                {174100, 86200, 298900, 54800, 92400, -7600, -70100, 59.42},
                {186000, 92000, 318000, 57300, 95000, -8100, -76000, 64.2}}));
        d.financials.put("000001", new Financials(19406, years, new double[][]{
                {164700, 46500, 5587000, 5113000, 120000, -80000, -25000, 0.72},
                {146700, 44500, 5769000, 5275000, 98000, -72000, -21000, 0.72},
                {139000, 43100, 5910000, 5399000, 91000, -69000, -20000, 0.7}}));

        d.holidays.add("20261225");
        d.holidays.add("20261226");
        d.holidays.add("20270101");
        return d;
    }

    /** The stand-in's data for a region: "VN" is vietnam(), anything else standard(). */
    public static BrokerData of(String region) {
        return "VN".equalsIgnoreCase(region) ? vietnam() : standard();
    }

    /**
     * The stand-in as a Vietnamese broker (what a VN build of the program talks to): its broker
     * first in the broker list (ACBS, the code the program's VN screens are offered for), stocks of
     * HOSE, HNX and UPCOM priced in thousands of VND on the HOSE tick table, their indexes, VN trading
     * hours and holidays. Accounts on it hold VND (TradeBook).
     */
    public static BrokerData vietnam() {
        BrokerData d = new BrokerData();
        d.region = "VN";
        d.brokers.add(new Broker("ACBS", "Stand-in Securities Vietnam", "替身證券越南", "替身证券越南", 7, "@standin"));
        d.brokers.add(new Broker("HSC", "Loopback Securities Vietnam", "環回越南", "环回越南", 7, "@loopback"));
        // the program's own site, whose main configuration (GetMainConfig siteid=AFEMOBILE) every
        // start asks for: without it the reply fails and the start asks for every configuration again
        d.brokers.add(new Broker("AFEMOBILE", "Stand-in Securities", "替身證券", "替身证券", 7, "@standin"));

        d.stocks.add(new Stock("VNM", "HOSE", 100, "VINAMILK", "越南乳業", "越南乳业", "VNM.HM", "4", "VNIDX"));
        d.stocks.add(new Stock("FPT", "HOSE", 100, "FPT CORP", "FPT集團", "FPT集团", "FPT.HM", "4", "VNIDX"));
        d.stocks.add(new Stock("HPG", "HOSE", 100, "HOA PHAT GROUP", "和發集團", "和发集团", "HPG.HM", "4", "VNIDX"));
        d.stocks.add(new Stock("SHB", "HNX", 100, "SAIGON-HANOI BANK", "西貢河內銀行", "西贡河内银行", "SHB.HN", "5", "HNXIDX"));
        d.stocks.add(new Stock("PVS", "HNX", 100, "PETROVIETNAM TECH", "越南油氣技術", "越南油气技术", "PVS.HN", "5", "HNXIDX"));
        d.stocks.add(new Stock("ACV", "UPCOM", 100, "AIRPORTS CORP VN", "越南機場", "越南机场", "ACV.UPC", "5", "UPCOMIDX"));
        d.stocks.add(new Stock("BSR", "UPCOM", 100, "BINH SON REFINING", "平山煉油", "平山炼油", "BSR.UPC", "5", "UPCOMIDX"));
        d.bands.put("HOSE", 0.07);
        d.bands.put("HNX", 0.1);
        d.bands.put("UPCOM", 0.15);
        d.foreignRoom.put("VNM", 770000000L);
        d.foreignRoom.put("FPT", 12000000L);
        d.foreignRoom.put("HPG", 1250000000L);
        d.foreignRoom.put("SHB", 960000000L);
        d.foreignRoom.put("PVS", 160000000L);
        d.foreignRoom.put("ACV", 980000000L);
        d.foreignRoom.put("BSR", 1510000000L);

        // each on its exchange (UPCOM is HNX's), so that a user with that market sees it
        d.indexes.add(new Index("VNIDX", ".VNI", 1, "Vietnam", "越南", "VN Index", "胡志明指數", "胡志明指数", "HOSE"));
        d.indexes.add(new Index("HNXIDX", ".HNXI", 1, "Vietnam", "越南", "HNX Index", "河內指數", "河内指数", "HNX"));
        d.indexes.add(new Index("UPCOMIDX", ".HNXUPCI", 1, "Vietnam", "越南", "UPCOM Index", "UPCOM指數", "UPCOM指数", "HNX"));

        // HOSE: 0.01 below 10, 0.05 to 50, 0.1 above (thousands of VND); HNX: 0.1 throughout
        List<Band> v = new ArrayList<>();
        v.add(new Band(0.01, 10, 0.01));
        v.add(new Band(10, 50, 0.05));
        v.add(new Band(50, 9995, 0.1));
        d.spreadTables.put("4", v);
        List<Band> n = new ArrayList<>();
        n.add(new Band(0.1, 9995, 0.1));
        d.spreadTables.put("5", n);

        d.rankings.add(new Ranking("RANK.VOL.VN", 1, "VOLUME", "D", "Top Volume", "成交量", "成交量"));
        d.rankings.add(new Ranking("RANK.GAIN.VN", 1, "PCHG", "D", "Top Gainers", "升幅", "升幅"));
        // the picker's other boards (MarketPermissions.getExchanges: HNX 2, UPCOM 3 and All 99, which ranks the three together)
        d.rankings.add(new Ranking("RANK.VOL.HNX", 2, "VOLUME", "D", "Top Volume", "成交量", "成交量"));
        d.rankings.add(new Ranking("RANK.GAIN.HNX", 2, "PCHG", "D", "Top Gainers", "升幅", "升幅"));
        d.rankings.add(new Ranking("RANK.VOL.UPCOM", 3, "VOLUME", "D", "Top Volume", "成交量", "成交量"));
        d.rankings.add(new Ranking("RANK.GAIN.UPCOM", 3, "PCHG", "D", "Top Gainers", "升幅", "升幅"));
        d.rankings.add(new Ranking("RANK.VOL.ALL", 99, "VOLUME", "D", "Top Volume", "成交量", "成交量"));
        d.rankings.add(new Ranking("RANK.GAIN.ALL", 99, "PCHG", "D", "Top Gainers", "升幅", "升幅"));

        d.tradePeriods = "900-1130|1300-1445";
        // the VN broker checks the trading PIN on its internet channel too (the workspace login's), with the orders
        d.tradePinChannels = "IH";
        d.sessionStart = 845;
        d.sessionEnd = 1445;
        d.sessionClose = 1500;
        d.casStart = 1430;
        d.casEnd = 1445;
        d.holidays.add("20270101");
        d.holidays.add("20270430");
        d.holidays.add("20270501");
        return d;
    }

    /** The broker of a site id: an empty one is the first broker (the stand-in's own), an unknown one null. */
    public Broker broker(String siteId) {
        if (siteId == null || siteId.trim().isEmpty()) {
            return brokers.get(0);
        }
        for (Broker b : brokers) {
            if (b.id.equalsIgnoreCase(siteId.trim())) {
                return b;
            }
        }
        return null;
    }
}
