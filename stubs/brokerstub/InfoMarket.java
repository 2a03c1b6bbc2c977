/*
 * Stand-in for the broker's servers, info socket part: the market that the stand-in's
 * info server keeps. Not the program's code. It holds the info users (who may log in, with what
 * password and which markets), the stand-in's field catalogue and templates (which field ids a
 * template id names), and one live quote per stock (and warrant), index and futures contract of BrokerData,
 * whose prices move on every tick (a bounded random walk on the stock's spread table; indexes
 * follow their member stocks, futures their index; a Stock Connect quota's balance follows the
 * turnover of its market's stocks, the main board's (MAIN.HKG) that of HK's stocks but GEM's, the
 * warrants' (WRT.HKG) that of the warrants; HSIc1
 * and HCEIc1 name the nearest HSI and HSCEI futures). Rankings, index lists, trade logs and news
 * items are computed from these quotes. Nothing here is a canned reply: InfoServer builds every
 * record from this state.
 */
package brokerstub;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class InfoMarket {

    // ---- the stand-in's field catalogue (its own choice of ids, after the RIC feeds' numbering) ----
    public static final int F_NAME = 3;
    public static final int F_LAST = 6;
    public static final int F_CHANGE = 11;
    public static final int F_HIGH = 12;
    public static final int F_LOW = 13;
    public static final int F_CURRENCY = 15;
    /** The quote's trade date (yyyy,MM,dd, as the server's date): the broker's day, on which the stand-in's quotes trade. */
    public static final int F_TRADE_DATE = 16;
    public static final int F_TRADE_TIME = 18;
    public static final int F_OPEN = 19;
    public static final int F_PREV_CLOSE = 21;
    public static final int F_BID = 22;
    public static final int F_ASK = 25;
    public static final int F_BID_SIZE = 30;
    public static final int F_ASK_SIZE = 31;
    public static final int F_VOLUME = 32;
    public static final int F_PCT_CHANGE = 56;
    public static final int F_TURNOVER = 100;
    public static final int F_TRADE_VOLUME = 178;
    /** The lot size of a stock. */
    public static final int F_LOT = 1070;
    /** The exchange of a symbol. */
    public static final int F_EXCHANGE = 1071;
    /** The number of trades of the day (the last trade's number: trades count from 1). */
    public static final int F_NUM_TRADES = 1072;
    /** A Stock Connect quota's balance: the share of the day's quota that remains (whole per cent), and the amount used. */
    public static final int F_PCT_REMAIN = 1073;
    public static final int F_QUOTA_USED = 1074;
    /** The side of the day's last trade ("A" at the ask, "B" at the bid), sent with the number of trades. */
    public static final int F_TRADE_SIDE = 1075;
    /** A VN stock's reference price (its previous close), ceiling and floor (the exchange's band around it). */
    public static final int F_REF_PRICE = 1076;
    public static final int F_CEILING = 1077;
    public static final int F_FLOOR = 1078;
    /** A stock's average price of the day (its turnover over its volume). */
    public static final int F_AVG_PRICE = 1079;
    /** A VN stock's foreign room (BrokerData.foreignRoom). */
    public static final int F_FOREIGN_ROOM = 1080;
    /** The queues' levels below the best bid and ask, a step apart: price:size, levels separated by ';'. */
    public static final int F_BID_DEPTH = 1081;
    public static final int F_ASK_DEPTH = 1082;
    /**
     * An HK stock's broker queues, space-separated: the brokers at the best price, then for each
     * deeper level its distance (as a negative number: -1, -2...) and its brokers.
     */
    public static final int F_BID_BROKERS = 1083;
    public static final int F_ASK_BROKERS = 1084;
    /** An index's (and a stock's) 52-week high and low, an index's life high and low and their days (yyyy,MM,dd), from its price history (PriceHistory). */
    public static final int F_YEAR_HIGH = 1085;
    public static final int F_YEAR_LOW = 1086;
    public static final int F_LIFE_HIGH = 1087;
    public static final int F_LIFE_LOW = 1088;
    public static final int F_LIFE_HIGH_DATE = 1089;
    public static final int F_LIFE_LOW_DATE = 1090;
    /** An index's previous close's day (yyyy,MM,dd): the day before today in its price history. */
    public static final int F_PREV_CLOSE_DATE = 1091;
    /** A stock's fund flow (its trades at the ask less those at the bid, in money); an index's is its members'. */
    public static final int F_FUND_FLOW = 1092;
    /** A futures contract's premium: its last price less its index's. */
    public static final int F_FUTURES_PREMIUM = 1093;
    /** An underlying's warrants (BrokerData.warrants): code:C (a call) or code:P (a put), separated by ';'. */
    public static final int F_WNT_LINKS = 1094;
    /** A futures contract's expiry (yyyy,MM,dd: its month's second last weekday) and open interest. */
    public static final int F_EXPIRY = 1095;
    public static final int F_OPEN_INTEREST = 1096;
    /** A stock's spread code: the code of its spread table (BrokerData.spreadTables), whose tick its ticket's price steps by. */
    public static final int F_SPREAD_CODE = 1097;
    /** A futures contract's previous day's volume (its price history's) and its open interest's change since the day began. */
    public static final int F_PREV_VOLUME = 1098;
    public static final int F_OI_CHANGE = 1099;
    /** A stock's fund flow in each of the last six hours it traded in, oldest first, as "[ -33.01 ] [ -1033.47 ]". */
    public static final int F_FUND_FLOW_POINTS = 1105;
    /** A warrant's underlying: its quote's RIC. */
    public static final int F_UNDERLYING = 1100;
    /**
     * A warrant's terms (exercise price, conversion ratio, last trade date yyyy,MM,dd) and its figures from them and the
     * prices (BrokerData.Warrant.figures): premium, implied volatility and delta in per cent, effective gearing.
     */
    public static final int F_EXERCISE = 1110;
    public static final int F_CONVERSION = 1111;
    public static final int F_LAST_TRADE_DATE = 1112;
    public static final int F_PREMIUM = 1113;
    public static final int F_IMPLIED_VOLATILITY = 1114;
    public static final int F_DELTA = 1115;
    public static final int F_EFFECTIVE_GEARING = 1116;
    /** A stock's month high and low, from its price history (the days of the last month, today's with them). */
    public static final int F_MONTH_HIGH = 1117;
    public static final int F_MONTH_LOW = 1118;
    /** An HK stock's spreads: the spread table's step at its best bid and at its best ask. */
    public static final int F_BID_SPREAD = 1119;
    public static final int F_ASK_SPREAD = 1120;
    /**
     * A warrant's outstanding market value (its units outstanding, a term, at its last price), its kind (0 a call,
     * 1 a put) and its underlying's last price and previous close, from which the program works out its theoretical change.
     */
    public static final int F_OMV = 1121;
    public static final int F_WNT_TYPE = 1122;
    public static final int F_UDRLY_LAST = 1123;
    public static final int F_UDRLY_PREV_CLOSE = 1124;
    /**
     * A stock's averages of its last 10 and 50 closes and its RSI of its last 14 moves (its price history, today's last with
     * it), and from its financials' latest year (BrokerData.financials) and its last price: its price to book (net assets a
     * share), price to earnings, earnings a share, dividend yield (per cent) and market capitalisation.
     */
    public static final int F_MA10 = 1125;
    public static final int F_MA50 = 1126;
    public static final int F_RSI14 = 1127;
    public static final int F_PBOOK = 1128;
    public static final int F_PE = 1129;
    public static final int F_EPS = 1130;
    public static final int F_YIELD = 1131;
    public static final int F_MKT_CAP = 1132;
    /** A quote's day's range (high less low) in per cent of its previous close (the rankings' %Fluct). */
    public static final int F_PCT_FLUCT = 1133;
    /** A quote's name in Traditional and in Simplified Chinese (a stock's, a warrant's, an index's), sent with its English one. */
    public static final int F_NAME_TC = 1134;
    public static final int F_NAME_SC = 1135;
    /** A quote's record type, as the program's quotes read it: 1 a stock, 2 a warrant (StockQuote.isWarrantRec: 2 or 3). */
    public static final int F_REC_TYPE = 1101;
    /** A stock's number of orders at each level of its queues, the best first, separated by ';' (orders). */
    public static final int F_BID_ORDERS = 1102;
    public static final int F_ASK_ORDERS = 1103;
    /** The levels of a queue: the best and those below it. */
    public static final int DEPTH = 5;
    /** The filter (list request) a list record answers; the program reads it as the list's first block. */
    public static final int F_FILTER = 1385;
    /**
     * An "SM" record with this field tells a client that waits after its login reply (state 4)
     * that its session is open: the client moves to state 2 and reports its login (ReceiveThread).
     */
    public static final int F_SESSION_OPEN = 1387;
    /** News: the program stores a news record's payload under this id (app.record.MessageType.News). */
    public static final int F_NEWS = 1393;
    /** The server's date (yyyy,MM,dd) and time (HH,mm,ss), in "SM" records (app.trade.TradeHelper). */
    public static final int F_SERVER_DATE = 1106;
    public static final int F_SERVER_TIME = 1201;

    /** Template ids are MenuCategory ordinals + 1 (NetworkManager.resolveRequestType): the fields each names. */
    public final Map<Integer, int[]> templates = new LinkedHashMap<>();
    /** The trade service's open limit orders, by quote, side and price ("0005.HK B 61.5"): their number (TradeBook.matchAll, rest). */
    public Map<String, Integer> resting = new LinkedHashMap<>();
    /** Run once the resting orders changed a queue: the info server pushes the quotes at once (InfoServer.publish). */
    public Runnable onRest = () -> { };

    /** An info user: id, password, the markets it may see (exchange codes) and whether it may use the agent login. */
    public static class User {
        public final String id;
        /** Changes with the trade password (one login serves both services). */
        public String password;
        public final Set<String> markets;
        public final boolean agentLogin;
        public final int maxSessions;
        /** The most symbols and lists one session may hold (the quote quota). */
        public final int maxSymbols;
        /** Holds a snapshot pack (quotes counted against the quota, the settings' quote meter). */
        public boolean snapshot;

        public User(String id, String password, Set<String> markets, boolean agentLogin, int maxSessions, int maxSymbols) {
            this.id = id;
            this.password = password;
            this.markets = markets;
            this.agentLogin = agentLogin;
            this.maxSessions = maxSessions;
            this.maxSymbols = maxSymbols;
        }

        /**
         * The info pack the user's markets make (the ids the program names in
         * QuoteFormatter.combinationName), streamed: HK alone 444 "HD Combo", with Shanghai 446,
         * with Shenzhen 447, with both 448; a snapshot pack: 443 "Trade Combo (SS)".
         */
        public int pack() {
            if (snapshot) {
                return 443;
            }
            boolean sh = markets.contains("SS");
            boolean sz = markets.contains("SZ");
            return sh && sz ? 448 : sh ? 446 : sz ? 447 : 444;
        }
    }

    /** One trade of the trade log: time, price, volume. */
    public static class Trade {
        public final String time;
        public final double price;
        public final long volume;
        /** The trade's number of the day, and its side: "A" at the ask, "B" at the bid. */
        public int seq;
        public String flag = "";

        Trade(String time, double price, long volume) {
            this.time = time;
            this.price = price;
            this.volume = volume;
        }
    }

    /** A news item: id, time, the symbol it is about and its headline, made from a quote's move. */
    public static class News {
        public final int id;
        public final String time;
        public final String symbol;
        public final String headline;
        /** When it was made (ms since the epoch): the news service's story date. */
        public final long at = System.currentTimeMillis();

        News(int id, String time, String symbol, String headline) {
            this.id = id;
            this.time = time;
            this.symbol = symbol;
            this.headline = headline;
        }
    }

    /** A live quote. Its fields change only under the market's lock. */
    public static class Quote {
        public final String ric;
        public final String code;
        public final String exchange;
        public final String name;
        public String nameTc;
        public String nameSc;
        public final int lot;
        public final String spreadTable;
        /** "S" stock, "I" index, "F" futures. */
        public final String kind;
        public String index = "";
        public double prevClose;
        public double open;
        public double high;
        public double low;
        public double last;
        public double bid;
        public double ask;
        public long bidSize;
        public long askSize;
        public long volume;
        public double turnover;
        public long tradeVolume;
        /** The whole percent of move that the last news item about this quote reported. */
        public int newsBand;
        public String tradeTime = "";
        /** Bumped on every change, so the server pushes only what moved. */
        public long version;
        public final List<Trade> trades = new ArrayList<>();
        public int tradeCount;
        /** The sizes of the queues' levels below the best: the bid's, then the ask's (a level of none ends its queue). */
        public final long[] depth = new long[2 * (DEPTH - 1)];
        /** A contract of the futures service, whose prices and queues are that service's book's (FuturesBook.sync). */
        public boolean booked;
        /** The day's trades at the ask less those at the bid, in money (F_FUND_FLOW); a futures contract's open interest. */
        public double fundFlow;
        public long openInterest;
        /** The fund flow of each hour of its trades ("yyyy,MM,dd HH" of the broker's day), in the order they came (F_FUND_FLOW_POINTS). */
        public final Map<String, Double> hourFlows = new LinkedHashMap<>();
        /** A futures contract's open interest when the day began. */
        public long prevOpenInterest;

        Quote(String ric, String code, String exchange, String name, int lot, String spreadTable, String kind) {
            this.ric = ric;
            this.code = code;
            this.exchange = exchange;
            this.name = name;
            this.lot = lot;
            this.spreadTable = spreadTable;
            this.kind = kind;
        }

        public double change() {
            return last - prevClose;
        }

        public double pctChange() {
            return prevClose == 0 ? 0 : (last - prevClose) * 100 / prevClose;
        }
    }

    public final BrokerData data;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Quotes by RIC, and the RIC of each stock code and futures code. */
    public final Map<String, Quote> quotes = new LinkedHashMap<>();
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Session tokens issued at login (token -> user id), for the reconnect login (sessionid=). */
    public final Map<String, String> tokens = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<News> news = new ArrayList<>();
    final Random random;
    int newsSeq;

    public InfoMarket(BrokerData data, long seed) {
        this.data = data;
        this.random = new Random(seed);
        // a template that carries a change carries its base too: the program measures the change from the previous close
        // template 1 is what a screen that the login's permissions map to no template asks with (the
        // info bar, the phone shell's tickets): the quote's main fields, its exchange too (whose trade date a VN order is good till)
        templates.put(1, new int[]{F_NAME, F_LAST, F_CHANGE, F_PCT_CHANGE, F_HIGH, F_LOW, F_OPEN, F_PREV_CLOSE, F_BID, F_ASK, F_NUM_TRADES,
                F_BID_SIZE, F_ASK_SIZE, F_VOLUME, F_TURNOVER, F_LOT, F_TRADE_VOLUME, F_TRADE_TIME, F_PCT_REMAIN, F_QUOTA_USED, F_EXCHANGE});
        templates.put(2, new int[]{F_NAME, F_LAST, F_CHANGE, F_PCT_CHANGE, F_PREV_CLOSE, F_VOLUME, F_SERVER_TIME});
        templates.put(3, new int[]{F_NAME, F_LAST, F_CHANGE, F_PCT_CHANGE, F_HIGH, F_LOW, F_OPEN, F_PREV_CLOSE, F_BID, F_ASK,
                F_BID_SIZE, F_ASK_SIZE, F_VOLUME, F_TURNOVER, F_TRADE_VOLUME, F_TRADE_TIME, F_CURRENCY, F_LOT, F_EXCHANGE, F_NUM_TRADES,
                F_FUND_FLOW_POINTS});
        // template 4 is what the index constituents page asks its index with: its header's open, high, low, year's and life's range
        templates.put(4, new int[]{F_NAME, F_LAST, F_CHANGE, F_PCT_CHANGE, F_PREV_CLOSE, F_BID, F_ASK, F_VOLUME, F_TURNOVER, F_TRADE_DATE,
                F_OPEN, F_HIGH, F_LOW, F_YEAR_HIGH, F_YEAR_LOW, F_LIFE_HIGH, F_LIFE_LOW, F_LIFE_HIGH_DATE, F_LIFE_LOW_DATE, F_PREV_CLOSE_DATE});
        templates.put(5, new int[]{F_NAME, F_LAST, F_CHANGE, F_PCT_CHANGE, F_PREV_CLOSE, F_HIGH, F_LOW, F_VOLUME});
        // template 6 is the tickets' (MarketPermissions: Ticket, MelbeLio... map to Trade): their spread code and their queues' deeper levels too,
        // and the exchange, whose trade date a VN order is good till
        templates.put(6, new int[]{F_NAME, F_LAST, F_BID, F_ASK, F_BID_SIZE, F_ASK_SIZE, F_LOT, F_TRADE_TIME, F_SPREAD_CODE, F_BID_DEPTH, F_ASK_DEPTH, F_EXCHANGE});
        templates.put(7, new int[]{F_NAME, F_LAST, F_CHANGE, F_PCT_CHANGE, F_PREV_CLOSE});
        // a stock's quote (templates 1 and 3) carries its VN price limits, average and foreign room, its queues' deeper levels and brokers
        // and its spread code
        int[] book = {F_REF_PRICE, F_CEILING, F_FLOOR, F_AVG_PRICE, F_FOREIGN_ROOM, F_BID_DEPTH, F_ASK_DEPTH, F_BID_BROKERS, F_ASK_BROKERS, F_SPREAD_CODE};
        for (int t : new int[]{1, 3}) {
            templates.put(t, java.util.stream.IntStream.concat(java.util.Arrays.stream(templates.get(t)), java.util.Arrays.stream(book)).toArray());
        }
        // the quote pages (3), the lists (4, the futures page's too) and the info bar (1): the fund flow, the warrants, a
        // warrant's underlying, the futures' premium, expiry and open interest; the lists' bid and ask sizes; a stock's year high and low, its day's range
        int[] more = {F_FUND_FLOW, F_WNT_LINKS, F_UNDERLYING, F_FUTURES_PREMIUM, F_EXPIRY, F_OPEN_INTEREST, F_BID_SIZE, F_ASK_SIZE, F_YEAR_HIGH, F_YEAR_LOW, F_PCT_FLUCT};
        for (int t : new int[]{1, 3, 4}) {
            templates.put(t, java.util.stream.IntStream.concat(java.util.Arrays.stream(templates.get(t)), java.util.Arrays.stream(more)).distinct().toArray());
        }
        // the futures page (4): each contract's trades (their count, the last one's size and time), its previous day's volume and
        // its open interest's change; its life high and low are template 4's already
        templates.put(4, java.util.stream.IntStream.concat(java.util.Arrays.stream(templates.get(4)),
                java.util.stream.IntStream.of(F_NUM_TRADES, F_TRADE_VOLUME, F_TRADE_TIME, F_PREV_VOLUME, F_OI_CHANGE)).toArray());
        // the last trade's side goes with the day's number of trades
        addWith(F_NUM_TRADES, F_TRADE_SIDE);
        // the record type goes with a warrant's underlying, the queues' numbers of orders with their depth
        addWith(F_UNDERLYING, F_REC_TYPE, F_EXERCISE, F_CONVERSION, F_LAST_TRADE_DATE, F_PREMIUM, F_IMPLIED_VOLATILITY, F_DELTA, F_EFFECTIVE_GEARING,
                F_OMV, F_WNT_TYPE, F_UDRLY_LAST, F_UDRLY_PREV_CLOSE);
        // a quote page's month high and low, its spreads, averages, RSI and ratios go with the warrant links (templates 1, 3 and 4)
        addWith(F_WNT_LINKS, F_MONTH_HIGH, F_MONTH_LOW, F_BID_SPREAD, F_ASK_SPREAD, F_MA10, F_MA50, F_RSI14, F_PBOOK, F_PE, F_EPS, F_YIELD, F_MKT_CAP);
        addWith(F_BID_DEPTH, F_BID_ORDERS, F_ASK_ORDERS);
        addWith(F_NAME, F_NAME_TC, F_NAME_SC);

        Set<String> all = new LinkedHashSet<>();
        List<BrokerData.Stock> stocks = new ArrayList<>(data.stocks);
        stocks.addAll(data.worldStocks);
        stocks.addAll(data.warrants);
        for (BrokerData.Stock s : stocks) {
            all.add(s.exchange);
        }
        Set<String> hk = new LinkedHashSet<>(Collections.singletonList("HK"));
        users.put("demo", new User("demo", "demo1234", all, false, 2, 200));
        users.put("hkonly", new User("hkonly", "hk1234", hk, false, 1, 50));
        users.get("hkonly").snapshot = true;
        users.put("agent", new User("agent", "agent1234", all, true, 4, 500));
        users.put("noinfo", new User("noinfo", "noinfo1234", new LinkedHashSet<>(), false, 1, 0));
        // the trade service's clients that ask for an OTP or a password change (TradeBook)
        users.put("otpuser", new User("otpuser", "otp1234", all, false, 2, 200));
        users.put("newpass", new User("newpass", "newpass1234", all, false, 2, 200));

        for (BrokerData.Stock s : stocks) {
            Quote q = new Quote(s.ric, s.code, s.exchange, s.nameEn, s.lot, s.spreadTable, "S");
            q.index = s.index;
            q.nameTc = s.nameTc;
            q.nameSc = s.nameSc;
            // a warrant is priced below a dollar
            seed(q, s instanceof BrokerData.Warrant ? 0.1 + Math.floorMod(s.ric.hashCode(), 90) / 100.0 : 5 + Math.floorMod(s.ric.hashCode(), 600));
            add(q);
        }
        // a stock's day opened at the broker's midnight (the stand-in trades at all hours) with a trade at its open
        for (Quote q : quotes.values()) {
            trade(q, q.open, Math.max(1, q.lot), "00,00,00");
        }
        for (BrokerData.Index x : data.indexes) {
            Quote q = new Quote(x.ric, x.code, x.exchange, x.nameEn, 0, "", "I");
            q.nameTc = x.nameTc;
            q.nameSc = x.nameSc;
            seed(q, 3000 + Math.floorMod(x.ric.hashCode(), 25000));
            add(q);
        }
        for (BrokerData.Future f : data.futures) {
            String ric = f.code;
            Quote q = new Quote(ric, f.code, "HKF", month(f.code), 1, "", "F");
            q.index = f.board == 2 ? "HSCEI" : "HSI";
            Quote idx = byCode(q.index);
            seed(q, idx != null ? Math.rint(idx.last) : 20000);
            q.openInterest = 50000 + random.nextInt(50000);
            q.prevOpenInterest = q.openInterest;
            add(q);
        }
        // the front months (HSIc1: the HSI futures', HCEIc1: the HSCEI futures'), which the info bar subscribes
        codes.put("HSIc1", frontMonth("HSI"));
        codes.put("HCEIc1", frontMonth("HHI"));
        // the main board (MAIN.HKG): the day's volume and turnover of HK's main board stocks (mainBoard())
        add(new Quote("MAIN.HKG", "MAIN.HKG", "HK", "Main Board", 0, "", "M"));
        // the warrants (WRT.HKG): the day's volume and turnover of the warrants (mainBoard())
        add(new Quote("WRT.HKG", "WRT.HKG", "HK", "Warrants", 0, "", "M"));
        mainBoard();
        // a Stock Connect quota's balance ("Q"): what remains of the day's quota (its volume) after what its
        // market's stocks traded (its turnover, the amount used), computed as the market moves (quotas())
        for (BrokerData.Quota x : data.quotas) {
            add(new Quote(x.ric, x.ric, x.market, x.nameEn, 0, "", "Q"));
        }
        quotas();
        // a new listing's grey market quotes, one a grey market (the program's grey market detail asks for both)
        for (BrokerData.Stock s : data.greyMarket) {
            for (String market : new String[]{".FUTU", ".PM"}) {
                Quote q = new Quote(s.ric + market, s.ric + market, s.exchange, s.nameEn, s.lot, s.spreadTable, "S");
                q.nameTc = s.nameTc;
                q.nameSc = s.nameSc;
                seed(q, 5 + Math.floorMod(q.ric.hashCode(), 60));
                add(q);
            }
        }
    }

    /**
     * Each quota's balance from the stocks of its market: the day's turnover of those stocks, shared
     * by the links into that market, is what the quota used; the rest remains. Returns the number of
     * balances that moved.
     */
    int quotas() {
        int changed = 0;
        for (BrokerData.Quota x : data.quotas) {
            int links = 0;
            for (BrokerData.Quota y : data.quotas) {
                links += y.market.equals(x.market) ? 1 : 0;
            }
            double traded = 0;
            for (Quote s : quotes.values()) {
                traded += "S".equals(s.kind) && s.exchange.equals(x.market) ? s.turnover : 0;
            }
            Quote q = quotes.get(x.ric);
            double used = Math.rint(traded / links * 100) / 100;
            if (q.version == 0 || q.turnover != used) {
                q.turnover = used;
                q.volume = (long) Math.max(0, x.daily - used);
                q.tradeTime = time();
                q.version++;
                changed++;
            }
        }
        return changed;
    }

    /** The RIC of a futures product's nearest contract (HSI: HSIZ6 before HSIF7), by month and year; null without one. */
    String frontMonth(String product) {
        String front = null;
        for (BrokerData.Future f : data.futures) {
            String c = f.code;
            if (c.length() == product.length() + 2 && c.startsWith(product) && (front == null
                    || c.charAt(c.length() - 1) * 12 + "FGHJKMNQUVXZ".indexOf(c.charAt(c.length() - 2))
                    < front.charAt(front.length() - 1) * 12 + "FGHJKMNQUVXZ".indexOf(front.charAt(front.length() - 2)))) {
                front = c;
            }
        }
        return front;
    }

    /** The main board's day: the volume and turnover of HK's stocks but GEM's (codes 08...), and the warrants' of theirs. Returns 1 when it moved. */
    int mainBoard() {
        Quote m = quotes.get("MAIN.HKG");
        long volume = 0;
        double turnover = 0;
        for (Quote s : quotes.values()) {
            if ("S".equals(s.kind) && "HK".equals(s.exchange) && !s.code.startsWith("08")) {
                volume += s.volume;
                turnover += s.turnover;
            }
        }
        turnover = Math.rint(turnover * 100) / 100;
        if (m.volume == volume && m.turnover == turnover) {
            return 0;
        }
        m.volume = volume;
        m.turnover = turnover;
        m.tradeTime = time();
        m.version++;
        Quote w = quotes.get("WRT.HKG");
        w.volume = 0;
        w.turnover = 0;
        for (BrokerData.Warrant x : data.warrants) {
            w.volume += quotes.get(x.ric).volume;
            w.turnover += quotes.get(x.ric).turnover;
        }
        w.turnover = Math.rint(w.turnover * 100) / 100;
        w.tradeTime = m.tradeTime;
        w.version++;
        return 1;
    }

    /** A warrant's term or figure (F_EXERCISE...); null for a quote that is no warrant, or a figure that no volatility gives. */
    String warrantField(Quote q, int fid) {
        BrokerData.Warrant w = warrantOf(q);
        Quote underlying = w == null ? null : byCode(w.underlying);
        if (underlying == null) {
            return null;
        }
        java.time.LocalDate today = PriceHistory.today(this);
        java.time.LocalDate last = today.plusMonths(w.months);
        if (fid == F_LAST_TRADE_DATE) {
            return String.format(Locale.US, "%04d,%02d,%02d", last.getYear(), last.getMonthValue(), last.getDayOfMonth());
        }
        if (fid >= F_OMV) {
            double[] more = {Math.rint(w.outstanding * q.last * 100) / 100, w.call ? 0 : 1, underlying.last, underlying.prevClose};
            return BrokerStub.num(more[fid - F_OMV]);
        }
        double figure = fid == F_EXERCISE ? w.exercise : fid == F_CONVERSION ? w.ratio
                : w.figures(q.last, underlying.last, java.time.temporal.ChronoUnit.DAYS.between(today, last) / 365.0)[fid - F_PREMIUM];
        return Double.isNaN(figure) ? null : BrokerStub.num(Math.rint(figure * 1000) / 1000);
    }

    /** A stock's average, RSI or ratio (F_MA10...); null for any other quote, and for a ratio of a stock without financials. */
    String stockField(Quote q, int fid) {
        BrokerData.Financials fin = data.financials.get(q.code);
        if (!"S".equals(q.kind) || fid >= F_PBOOK && fin == null) {
            return null;
        }
        if (fid >= F_PBOOK) {
            double[] year = fin.figures[fin.figures.length - 1];
            double eps = year[1] / fin.shares;
            double[] figures = {q.last * fin.shares / (year[2] - year[3]), q.last / eps, eps, year[7] * 100 / q.last, q.last * fin.shares * 1e6};
            return BrokerStub.num(fid == F_MKT_CAP ? Math.rint(figures[fid - F_PBOOK]) : Math.rint(figures[fid - F_PBOOK] * 1000) / 1000);
        }
        List<PriceHistory.Bar> days = PriceHistory.days(this, q);
        int n = fid == F_MA10 ? 10 : fid == F_MA50 ? 50 : 15;
        double sum = 0;
        double up = 0;
        double down = 0;
        for (int i = days.size() - n; i < days.size(); i++) {
            double move = i > days.size() - n ? days.get(i).close - days.get(i - 1).close : 0;
            sum += days.get(i).close;
            up += Math.max(move, 0);
            down += Math.max(-move, 0);
        }
        double figure = fid == F_RSI14 ? up * 100 / (up + down) : sum / n;
        return Double.isNaN(figure) ? null : BrokerStub.num(Math.rint(figure * 1000) / 1000);
    }

    /** Whether the quote is one of BrokerData's warrants. */
    boolean warrant(Quote q) {
        return warrantOf(q) != null;
    }

    /** The BrokerData warrant that the quote is; null for any other quote. */
    BrokerData.Warrant warrantOf(Quote q) {
        for (BrokerData.Warrant w : data.warrants) {
            if (w.ric.equals(q.ric)) {
                return w;
            }
        }
        return null;
    }

    /** A futures contract's name: its month and year (HSIZ6: DEC26), as the futures screen sorts and shows its rows. */
    static String month(String code) {
        int m = "FGHJKMNQUVXZ".indexOf(code.charAt(code.length() - 2));
        String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        return m < 0 ? code : months[m] + "2" + code.charAt(code.length() - 1);
    }

    /** The list of an index's futures contracts (0#HSI:), which the futures config names. */
    public static String chain(String index) {
        return "0#" + index + ":";
    }

    void add(Quote q) {
        quotes.put(q.ric, q);
        codes.put(q.code, q.ric);
    }

    /** A contract that the futures service trades (its id, HSI2702), at its reference price: its book feeds it (FuturesBook.sync). */
    synchronized Quote addBooked(String id, double refPrice) {
        Quote q = new Quote(id, id, "HKF", id, 1, "", "F");
        q.booked = true;
        seed(q, refPrice);
        add(q);
        return q;
    }

    /** A quote's opening state: the previous close given, open at it, nothing traded yet. */
    void seed(Quote q, double prevClose) {
        double p = snap(q, prevClose);
        q.prevClose = p;
        q.open = p;
        q.high = p;
        q.low = p;
        q.last = p;
        q.bid = snap(q, p - step(q, p));
        q.ask = p;
        q.bidSize = q.lot * (1 + random.nextInt(20));
        q.askSize = q.lot * (1 + random.nextInt(20));
        for (int i = 0; i < q.depth.length; i++) {
            q.depth[i] = q.lot * (1 + random.nextInt(40));
        }
        q.tradeTime = time();
        q.version = 1;
    }

    /** The price step at price p: the spread table's band for stocks, 1 point for indexes and futures, 0.01 as a fallback. */
    public double step(Quote q, double p) {
        if (!"S".equals(q.kind)) {
            return "I".equals(q.kind) ? 0.01 : 1;
        }
        List<BrokerData.Band> bands = data.spreadTables.get(q.spreadTable);
        if (bands != null) {
            for (BrokerData.Band b : bands) {
                if (p >= b.from && p < b.to) {
                    return b.spread;
                }
            }
        }
        return 0.01;
    }

    double snap(Quote q, double p) {
        double s = step(q, p);
        double v = Math.max(s, Math.rint(p / s) * s);
        return Math.rint(v * 10000) / 10000;
    }

    public Quote byCode(String code) {
        String ric = codes.get(code);
        return ric == null ? null : quotes.get(ric);
    }

    /** The quote a symbol names: by RIC, or by stock / futures / index code. */
    public Quote find(String symbol) {
        if (symbol == null) {
            return null;
        }
        Quote q = quotes.get(symbol);
        if (q == null) {
            q = byCode(symbol);
        }
        // a delayed quote ("/" before the symbol: the program's form where its permissions give no real-time) is the same quote
        if (q == null && symbol.startsWith("/")) {
            return find(symbol.substring(1));
        }
        // an SH or SZ stock in the program's forms (600519.SS1, 1.SZ0: its number, .SS0, .SS1, .SZ0 or .SZ1, AppUtils) is the stock
        if (q == null && symbol.matches("\\d{1,9}\\.S[SZ][01]")) {
            for (Quote c : quotes.values()) {
                if (c.exchange.equals(symbol.substring(symbol.length() - 3, symbol.length() - 1)) && c.code.matches("\\d+")
                        && Long.parseLong(c.code) == Long.parseLong(symbol.substring(0, symbol.indexOf('.')))) {
                    return c;
                }
            }
        }
        // the program sends an HK stock by its bare number ("5" for 00005, or "5.HK"): matched by value
        if (q == null && symbol.matches("\\d{1,9}(\\.HK)?")) {
            for (Quote c : quotes.values()) {
                if ("HK".equals(c.exchange) && c.code.matches("\\d+") && Long.parseLong(c.code) == Long.parseLong(symbol.replace(".HK", ""))) {
                    return c;
                }
            }
        }
        return q;
    }

    public String time() {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(data.brokers.get(0).timeZone));
        return String.format(Locale.US, "%02d,%02d,%02d", now.getHour(), now.getMinute(), now.getSecond());
    }

    public String date() {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(data.brokers.get(0).timeZone));
        return String.format(Locale.US, "%04d,%02d,%02d", now.getYear(), now.getMonthValue(), now.getDayOfMonth());
    }

    /** A new session token for a user (the reconnect login sends it as sessionid). */
    public String issueToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /**
     * One tick of the market: each stock trades with some chance, by a few steps up or down
     * (kept within 10% of its previous close), the book follows; indexes move with their
     * members, futures with their index. Returns the number of quotes that changed.
     */
    public synchronized int tick() {
        int changed = 0;
        String now = time();
        for (Quote q : quotes.values()) {
            if (!"S".equals(q.kind) || random.nextInt(3) != 0) {
                continue;
            }
            double move = step(q, q.last) * (random.nextInt(7) - 3);
            double p = snap(q, q.last + move);
            p = Math.min(Math.max(p, limit(q, -1)), limit(q, 1));
            long vol = (long) q.lot * (1 + random.nextInt(20));
            trade(q, p, vol, now);
            changed++;
            // a news item each time a stock's move from its previous close first reaches a further whole percent
            int band = (int) Math.floor(Math.abs(q.pctChange()));
            if (band > q.newsBand) {
                q.newsBand = band;
                news.add(new News(++newsSeq, now, q.ric, String.format(Locale.US, "%s %s %.2f%% to %s",
                        q.name, q.change() >= 0 ? "up" : "down", Math.abs(q.pctChange()), BrokerStub.num(q.last))));
                if (news.size() > 500) {
                    news.remove(0);
                }
            }
        }
        for (Quote x : quotes.values()) {
            if (!"I".equals(x.kind)) {
                continue;
            }
            double sum = 0;
            int n = 0;
            // an index's volume and turnover are its members' (those of the day)
            long volume = 0;
            double turnover = 0;
            for (Quote s : quotes.values()) {
                if ("S".equals(s.kind) && BrokerData.member(s.index, x.code)) {
                    sum += s.last / s.prevClose;
                    n++;
                    volume += s.volume;
                    turnover += s.turnover;
                }
            }
            double p = n > 0 ? x.prevClose * sum / n : x.last * (1 + (random.nextInt(5) - 2) / 10000.0);
            p = Math.rint(p * 100) / 100;
            turnover = Math.rint(turnover * 100) / 100;
            if (p != x.last || turnover != x.turnover) {
                for (Quote f : quotes.values()) {
                    // its futures' premium (their last less its) moves with it: they go out again
                    f.version += "F".equals(f.kind) && f.index.equals(x.code) && p != x.last ? 1 : 0;
                }
                trade(x, p, 0, now);
                x.volume = volume;
                x.turnover = turnover;
                changed++;
            }
        }
        changed += quotas();
        changed += mainBoard();
        for (Quote f : quotes.values()) {
            Quote idx = "F".equals(f.kind) ? byCode(f.index) : null;
            if (idx == null) {
                continue;
            }
            double p = Math.rint(f.prevClose * idx.last / idx.prevClose + random.nextInt(5) - 2);
            if (p != f.last) {
                f.openInterest = Math.max(0, f.openInterest + random.nextInt(21) - 10);
                trade(f, p, 1 + random.nextInt(10), now);
                changed++;
            }
        }
        return changed;
    }

    /**
     * A stock's ceiling (dir 1) or floor (-1): its previous close moved by its exchange's band
     * (BrokerData.bands; 10% where none is set), on its price steps, within the band.
     */
    public double limit(Quote q, int dir) {
        double p = q.prevClose * (1 + dir * data.bands.getOrDefault(q.exchange, 0.1));
        double s = step(q, p);
        double v = dir > 0 ? Math.floor(p / s + 1e-6) * s : Math.ceil(p / s - 1e-6) * s;
        return Math.rint(v * 10000) / 10000;
    }

    /** A queue's levels below the best (bid or ask), each a step further: price:size, separated by ';'. */
    String depth(Quote q, boolean bid) {
        StringBuilder b = new StringBuilder();
        double p = bid ? q.bid : q.ask;
        for (int i = 0; i < DEPTH - 1; i++) {
            p = snap(q, bid ? p - step(q, p - 1e-9) : p + step(q, p));
            if (p <= 0 || bid && p >= q.bid || q.depth[(bid ? 0 : DEPTH - 1) + i] == 0) {
                break;
            }
            b.append(b.length() > 0 ? ";" : "").append(BrokerStub.num(p)).append(':').append(q.depth[(bid ? 0 : DEPTH - 1) + i]);
        }
        return b.toString();
    }

    /** Each template that lists the field lists the added ones after its own. */
    private void addWith(int field, int... added) {
        templates.replaceAll((id, fields) -> java.util.Arrays.stream(fields).anyMatch(f -> f == field)
                ? java.util.stream.IntStream.concat(java.util.Arrays.stream(fields), java.util.Arrays.stream(added)).toArray() : fields);
    }

    /**
     * A queue's number of orders at each level (the best, then those below it, as depth steps), the
     * best first, separated by ';': the market's own, one for each broker of its broker queue there but
     * no more than its lots, and the trade service's open limit orders at its price (resting).
     */
    String orders(Quote q, boolean bid) {
        StringBuilder b = new StringBuilder();
        double p = bid ? q.bid : q.ask;
        for (int level = 0; level < DEPTH && p > 0 && (level == 0 || !bid || p < q.bid); level++) {
            long lots = (level == 0 ? (bid ? q.bidSize : q.askSize) : q.depth[(bid ? 0 : DEPTH - 1) + level - 1]) / Math.max(1, q.lot);
            b.append(level > 0 ? ";" : "").append(Math.min(lots, 1 + lots % 3) + resting.getOrDefault(q.ric + (bid ? " B " : " A ") + BrokerStub.num(p), 0));
            p = snap(q, bid ? p - step(q, p - 1e-9) : p + step(q, p));
        }
        return b.toString();
    }

    /**
     * The trade service's open limit orders now (TradeBook.matchAll): a quote whose count at a price
     * changed goes out again. Returns whether one did.
     */
    public synchronized boolean rest(Map<String, Integer> now) {
        Set<String> keys = new LinkedHashSet<>(now.keySet());
        keys.addAll(resting.keySet());
        boolean changed = false;
        for (String key : keys) {
            if (!java.util.Objects.equals(now.get(key), resting.get(key))) {
                quotes.get(key.substring(0, key.indexOf(' '))).version++;
                changed = true;
            }
        }
        resting = now;
        return changed;
    }

    /**
     * A broker queue: at each level (the best, then -1, -2... before the deeper ones) one to three
     * of BrokerData's brokers, by the level's size in lots, picked by the quote and its trade count.
     */
    String brokers(Quote q, boolean bid) {
        List<String> out = new ArrayList<>();
        int[] n = data.brokerNumbers;
        for (int level = 0; level < DEPTH; level++) {
            long size = level == 0 ? (bid ? q.bidSize : q.askSize) : q.depth[(bid ? 0 : DEPTH - 1) + level - 1];
            if (level > 0) {
                out.add(String.valueOf(-level));
            }
            for (int i = 0; i <= size / Math.max(1, q.lot) % 3; i++) {
                out.add(String.valueOf(n[Math.floorMod(q.ric.hashCode() + q.tradeCount + level * 3 + i + (bid ? 0 : n.length / 2), n.length)]));
            }
        }
        return String.join(" ", out);
    }

    /** A quote's highest (high) or lowest day of its price history since the day given (null: all of it). */
    PriceHistory.Bar extreme(Quote q, boolean high, java.time.LocalDate since) {
        PriceHistory.Bar best = null;
        for (PriceHistory.Bar b : PriceHistory.days(this, q)) {
            if ((since == null || b.date.isAfter(since)) && (best == null || (high ? b.high > best.high : b.low < best.low))) {
                best = b;
            }
        }
        return best;
    }

    void trade(Quote q, double p, long vol, String now) {
        String side = p >= q.ask ? "A" : "B";
        q.last = p;
        q.high = Math.max(q.high, p);
        q.low = Math.min(q.low, p);
        q.volume += vol;
        q.turnover = Math.rint((q.turnover + p * vol) * 100) / 100;
        q.tradeVolume = vol;
        q.tradeTime = now;
        q.bid = Math.max(snap(q, p - step(q, p)), 0);
        q.ask = p;
        q.bidSize = Math.max(1, q.lot) * (1 + random.nextInt(20));
        q.askSize = Math.max(1, q.lot) * (1 + random.nextInt(20));
        for (int i = 0; i < q.depth.length; i++) {
            q.depth[i] = Math.max(1, q.lot) * (1 + random.nextInt(40));
        }
        if (vol > 0) {
            q.fundFlow = Math.rint((q.fundFlow + ("A".equals(side) ? p : -p) * vol) * 100) / 100;
            q.hourFlows.merge(date() + " " + now.substring(0, 2), ("A".equals(side) ? p : -p) * vol, (a, b) -> Math.rint((a + b) * 100) / 100);
            q.trades.add(new Trade(now, p, vol));
            q.trades.get(q.trades.size() - 1).seq = ++q.tradeCount;
            q.trades.get(q.trades.size() - 1).flag = side;
            if (q.trades.size() > 200) {
                q.trades.remove(0);
            }
        }
        q.version++;
        // its warrants' figures move with it: they go out again
        for (BrokerData.Warrant w : data.warrants) {
            quotes.get(w.ric).version += w.underlying.equals(q.code) ? 1 : 0;
        }
    }

    /** A field of a quote as the info server sends it; null when the quote has no such field. */
    public synchronized String field(Quote q, int fid) {
        switch (fid) {
            case F_NAME:
                return q.name;
            case F_NAME_TC:
                return q.nameTc;
            case F_NAME_SC:
                return q.nameSc;
            case F_LAST:
                return BrokerStub.num(q.last);
            case F_CHANGE:
                return BrokerStub.num(Math.rint(q.change() * 10000) / 10000);
            case F_PCT_CHANGE:
                return String.format(Locale.US, "%.2f", q.pctChange());
            case F_HIGH:
                return BrokerStub.num(q.high);
            case F_LOW:
                return BrokerStub.num(q.low);
            case F_OPEN:
                return BrokerStub.num(q.open);
            case F_PREV_CLOSE:
                return BrokerStub.num(q.prevClose);
            case F_BID:
                return "I".equals(q.kind) ? null : BrokerStub.num(q.bid);
            case F_ASK:
                return "I".equals(q.kind) ? null : BrokerStub.num(q.ask);
            case F_BID_SIZE:
                return "I".equals(q.kind) ? null : String.valueOf(q.bidSize);
            case F_ASK_SIZE:
                return "I".equals(q.kind) ? null : String.valueOf(q.askSize);
            case F_VOLUME:
                return String.valueOf(q.volume);
            case F_TURNOVER:
                return BrokerStub.num(q.turnover);
            case F_TRADE_VOLUME:
                return String.valueOf(q.tradeVolume);
            case F_TRADE_TIME:
                // the program reads the streamed trade time as GMT (RecordStore.getTime)
                return gmt(q.tradeTime);
            case F_TRADE_SIDE:
                return q.trades.isEmpty() ? null : q.trades.get(q.trades.size() - 1).flag;
            case F_CURRENCY:
                return TradeAccounts.currencyOf(q.exchange);
            case F_TRADE_DATE:
                // an index's (the index lists' trade date column); a stock's trade date moves its chart's day
                return "I".equals(q.kind) ? date() : null;
            case F_LOT:
                return q.lot > 0 ? String.valueOf(q.lot) : null;
            case F_EXCHANGE:
                return q.exchange;
            case F_NUM_TRADES:
                return "S".equals(q.kind) || "F".equals(q.kind) ? String.valueOf(q.tradeCount) : null;
            case F_PCT_REMAIN:
                for (BrokerData.Quota x : data.quotas) {
                    if (x.ric.equals(q.ric)) {
                        return String.valueOf((int) Math.floor(q.volume * 100 / x.daily));
                    }
                }
                return null;
            case F_QUOTA_USED:
                // a quota's amount used; a VN index's turnover (the VN info bar's index value)
                return "Q".equals(q.kind) || "I".equals(q.kind) && "VN".equals(data.region) ? BrokerStub.num(q.turnover) : null;
            case F_PCT_FLUCT:
                return q.prevClose > 0 && q.high > 0 ? String.format(Locale.US, "%.2f", (q.high - q.low) * 100 / q.prevClose) : null;
            case F_REF_PRICE:
                return "S".equals(q.kind) && data.bands.containsKey(q.exchange) ? BrokerStub.num(q.prevClose) : null;
            case F_CEILING:
            case F_FLOOR:
                return "S".equals(q.kind) && data.bands.containsKey(q.exchange) ? BrokerStub.num(limit(q, fid == F_CEILING ? 1 : -1)) : null;
            case F_AVG_PRICE:
                return "S".equals(q.kind) && q.volume > 0 ? BrokerStub.num(Math.rint(q.turnover / q.volume * 100) / 100) : null;
            case F_FOREIGN_ROOM:
                return data.foreignRoom.containsKey(q.code) ? String.valueOf(data.foreignRoom.get(q.code)) : null;
            case F_BID_DEPTH:
            case F_ASK_DEPTH:
                return "S".equals(q.kind) || q.booked ? depth(q, fid == F_BID_DEPTH) : null;
            case F_BID_BROKERS:
            case F_ASK_BROKERS:
                return "S".equals(q.kind) && "HK".equals(q.exchange) ? brokers(q, fid == F_BID_BROKERS) : null;
            case F_YEAR_HIGH:
            case F_YEAR_LOW:
            case F_LIFE_HIGH:
            case F_LIFE_LOW:
            case F_LIFE_HIGH_DATE:
            case F_LIFE_LOW_DATE:
            case F_PREV_CLOSE_DATE: {
                // an index's, and a futures contract's (over its price history: its life); a stock's year high and low
                if (!"I".equals(q.kind) && !"F".equals(q.kind) && !("S".equals(q.kind) && (fid == F_YEAR_HIGH || fid == F_YEAR_LOW))) {
                    return null;
                }
                boolean high = fid == F_YEAR_HIGH || fid == F_LIFE_HIGH || fid == F_LIFE_HIGH_DATE;
                List<PriceHistory.Bar> days = PriceHistory.days(this, q);
                PriceHistory.Bar b = fid == F_PREV_CLOSE_DATE ? days.get(days.size() - 2)
                        : extreme(q, high, fid == F_YEAR_HIGH || fid == F_YEAR_LOW ? PriceHistory.today(this).minusYears(1) : null);
                return fid == F_LIFE_HIGH_DATE || fid == F_LIFE_LOW_DATE || fid == F_PREV_CLOSE_DATE
                        ? String.format(Locale.US, "%04d,%02d,%02d", b.date.getYear(), b.date.getMonthValue(), b.date.getDayOfMonth())
                        : BrokerStub.num(high ? b.high : b.low);
            }
            case F_FUND_FLOW: {
                if (!"S".equals(q.kind) && !"I".equals(q.kind)) {
                    return null;
                }
                // an index trades nothing of its own: its flow is its members'
                double flow = q.fundFlow;
                for (Quote s : quotes.values()) {
                    flow += "I".equals(q.kind) && "S".equals(s.kind) && BrokerData.member(s.index, q.code) ? s.fundFlow : 0;
                }
                return BrokerStub.num(Math.rint(flow * 100) / 100);
            }
            case F_FUND_FLOW_POINTS: {
                if (!"S".equals(q.kind) || q.hourFlows.isEmpty()) {
                    return null;
                }
                List<String> points = new ArrayList<>();
                for (double flow : q.hourFlows.values()) {
                    points.add(String.format(Locale.US, "[ %.2f ]", flow));
                }
                return String.join(" ", points.subList(Math.max(0, points.size() - 6), points.size()));
            }
            case F_EXERCISE:
            case F_CONVERSION:
            case F_LAST_TRADE_DATE:
            case F_PREMIUM:
            case F_IMPLIED_VOLATILITY:
            case F_DELTA:
            case F_EFFECTIVE_GEARING:
            case F_OMV:
            case F_WNT_TYPE:
            case F_UDRLY_LAST:
            case F_UDRLY_PREV_CLOSE:
                return warrantField(q, fid);
            case F_MA10:
            case F_MA50:
            case F_RSI14:
            case F_PBOOK:
            case F_PE:
            case F_EPS:
            case F_YIELD:
            case F_MKT_CAP:
                return stockField(q, fid);
            case F_MONTH_HIGH:
            case F_MONTH_LOW: {
                PriceHistory.Bar b = "S".equals(q.kind) ? extreme(q, fid == F_MONTH_HIGH, PriceHistory.today(this).minusMonths(1)) : null;
                return b == null ? null : BrokerStub.num(fid == F_MONTH_HIGH ? b.high : b.low);
            }
            case F_BID_SPREAD:
            case F_ASK_SPREAD: {
                double p = fid == F_BID_SPREAD ? q.bid : q.ask;
                return "S".equals(q.kind) && "HK".equals(q.exchange) && p > 0 ? BrokerStub.num(step(q, p)) : null;
            }
            case F_FUTURES_PREMIUM: {
                Quote idx = "F".equals(q.kind) ? byCode(q.index) : null;
                return idx == null ? null : BrokerStub.num(Math.rint((q.last - idx.last) * 100) / 100);
            }
            case F_WNT_LINKS: {
                List<String> links = new ArrayList<>();
                for (BrokerData.Warrant w : data.warrants) {
                    if (w.underlying.equals(q.code)) {
                        links.add(w.code + (w.call ? ":C" : ":P"));
                    }
                }
                return links.isEmpty() ? null : String.join(";", links);
            }
            case F_REC_TYPE:
                return "S".equals(q.kind) ? (warrant(q) ? "2" : "1") : null;
            case F_BID_ORDERS:
            case F_ASK_ORDERS:
                return "S".equals(q.kind) ? orders(q, fid == F_BID_ORDERS) : null;
            case F_UNDERLYING:
                for (BrokerData.Warrant w : data.warrants) {
                    Quote underlying = w.code.equals(q.code) ? byCode(w.underlying) : null;
                    if (underlying != null) {
                        // in the program's form, as its quote pages look the underlying up: an HK stock's number and .HK (700.HK)
                        return "HK".equals(underlying.exchange) && "S".equals(underlying.kind) ? Long.parseLong(underlying.code) + ".HK" : underlying.ric;
                    }
                }
                return null;
            case F_EXPIRY: {
                int m = "F".equals(q.kind) ? "FGHJKMNQUVXZ".indexOf(q.code.charAt(q.code.length() - 2)) : -1;
                if (m < 0) {
                    return null;
                }
                java.time.LocalDate d = java.time.LocalDate.of(2020 + q.code.charAt(q.code.length() - 1) - '0', m + 1, 1)
                        .with(java.time.temporal.TemporalAdjusters.lastDayOfMonth());
                for (int weekdays = 0; (weekdays += d.getDayOfWeek().getValue() < 6 ? 1 : 0) < 2; ) {
                    d = d.minusDays(1);
                }
                return String.format(Locale.US, "%04d,%02d,%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
            }
            case F_OPEN_INTEREST:
                return "F".equals(q.kind) ? String.valueOf(q.openInterest) : null;
            case F_PREV_VOLUME: {
                List<PriceHistory.Bar> days = "F".equals(q.kind) ? PriceHistory.days(this, q) : null;
                return days == null ? null : String.valueOf(days.get(days.size() - 2).volume);
            }
            case F_OI_CHANGE:
                return "F".equals(q.kind) ? String.valueOf(q.openInterest - q.prevOpenInterest) : null;
            case F_SPREAD_CODE:
                return "S".equals(q.kind) && data.spreadTables.containsKey(q.spreadTable) ? q.spreadTable : null;
            case F_SERVER_TIME:
                return time();
            case F_SERVER_DATE:
                return date();
            default:
                return null;
        }
    }

    /** A time of the broker's zone (HH,mm,ss) as the time of day at GMT. */
    String gmt(String time) {
        String[] t = time.split(",");
        if (t.length != 3) {
            return time;
        }
        int hour = Math.floorMod(Integer.parseInt(t[0]) - data.brokers.get(0).timeZone, 24);
        return String.format(Locale.US, "%02d,%s,%s", hour, t[1], t[2]);
    }

    /** The fields a template id names; unknown ids name none. */
    public int[] template(int id) {
        int[] f = templates.get(id);
        return f == null ? new int[0] : f;
    }

    /** The templates as the program's loader reads them (StreamClient.loadTemplates): TEMPLATE_id,field per line. */
    public String templateText() {
        StringBuilder b = new StringBuilder("NUM," + templates.size() + "\r\n");
        for (Map.Entry<Integer, int[]> t : templates.entrySet()) {
            for (int f : t.getValue()) {
                b.append("TEMPLATE_").append(t.getKey()).append(',').append(f).append("\r\n");
            }
        }
        return b.toString();
    }

    /**
     * A list filter's members, computed from the quotes now: a ranking RIC of BrokerData (sorted
     * by its key and direction, top n), an index list of BrokerData (its indexes), an index code
     * or RIC (its member stocks), or an exchange code (its stocks). Null for a filter that names
     * nothing.
     */
    public synchronized List<Quote> list(String filter, int top) {
        List<Quote> out = new ArrayList<>();
        for (BrokerData.Ranking r : data.rankings) {
            // a ranking of the delayed feed ("/RANK.GAIN.GEM", asked for by an account without realtime rights) is the same ranking
            if (filter != null && r.ric.equalsIgnoreCase(filter.replaceFirst("^/", ""))) {
                for (Quote q : quotes.values()) {
                    // HK rankings are of the main board (1), of the warrants (2) or of GEM (3), whose codes start 08; VN ones of HOSE (1), HNX (2) or UPCOM (3)
                    boolean board = r.exchange != 1 && r.exchange != 2 && r.exchange != 3
                            || ("VN".equals(data.region) ? BrokerData.VN_EXCHANGES[r.exchange - 1].equals(q.exchange)
                            : "HK".equals(q.exchange) && q.code.startsWith("08") == (r.exchange == 3) && warrant(q) == (r.exchange == 2));
                    if ("S".equals(q.kind) && board) {
                        out.add(q);
                    }
                }
                Comparator<Quote> by;
                switch (r.sortBy) {
                    case "VALUE":
                        by = Comparator.comparingDouble(q -> q.turnover);
                        break;
                    case "PCHG":
                        by = Comparator.comparingDouble(Quote::pctChange);
                        break;
                    default:
                        by = Comparator.comparingDouble(q -> q.volume);
                        break;
                }
                out.sort("A".equals(r.sortDir) ? by : by.reversed());
                return out.subList(0, Math.min(top, out.size()));
            }
        }
        // an index's futures (0#HSI:): its contracts, in BrokerData's order
        for (BrokerData.Index x : data.indexes) {
            if (chain(x.code).equalsIgnoreCase(filter)) {
                for (Quote q : quotes.values()) {
                    if ("F".equals(q.kind) && x.code.equals(q.index)) {
                        out.add(q);
                    }
                }
                return out.isEmpty() ? null : out;
            }
        }
        // an index list (M#LIDX.HK, M#/WRLD...): the indexes of its group, in BrokerData's order
        Integer group = filter == null ? null : data.indexLists.get(filter.replaceFirst("^M#", "").replaceFirst("^/", ""));
        if (group != null) {
            for (BrokerData.Index x : data.indexes) {
                if (x.group == group && quotes.containsKey(x.ric)) {
                    out.add(quotes.get(x.ric));
                }
            }
            return out;
        }
        Quote idx = find(filter);
        if (idx != null && "I".equals(idx.kind)) {
            for (Quote q : quotes.values()) {
                if ("S".equals(q.kind) && BrokerData.member(q.index, idx.code)) {
                    out.add(q);
                }
            }
            return out;
        }
        for (Quote q : quotes.values()) {
            if ("S".equals(q.kind) && q.exchange.equalsIgnoreCase(filter)) {
                out.add(q);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** The news items after the one with id after (0: all). */
    public synchronized List<News> newsAfter(int after) {
        List<News> out = new ArrayList<>();
        for (News n : news) {
            if (n.id > after) {
                out.add(n);
            }
        }
        return out;
    }

    /** The last n trades of a quote, newest last. */
    public synchronized List<Trade> tradeLog(Quote q, int n) {
        int from = Math.max(0, q.trades.size() - n);
        return new ArrayList<>(q.trades.subList(from, q.trades.size()));
    }
}
