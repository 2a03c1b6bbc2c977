/*
 * Stand-in for the broker's servers, futures and options link part: the state behind
 * the futures WebSocket (FuturesServer). Not the program's code. It keeps, per user and account,
 * the orders, trades, positions, cash, bank accounts and cash transfers, and the futures
 * contracts with prices that move every tick; orders fill against those prices. Every reply is
 * computed from the request and this state, in the JSON shapes that the program's
 * app/trade/G2ffMessageHandler and app/g2ff/G2ffClient read (field names as they read them).
 *
 * All methods run under the book's lock; each returns the messages it makes, in order (the
 * reply first), as Out envelopes that FuturesServer delivers to a user's sessions or to the
 * sessions watching a product.
 *
 * Beside the VN30 index futures, the Hang Seng Index futures of the HK exchange, sent
 * as a contract list of their own, whose prices the HK futures screens subscribe; the HK
 * market's exchange list and the HSI options of the first two months (the options ladder).
 * The HSI futures are based on the info stream's Hang Seng Index and follow it as it moves, as
 * the info stream's futures do; they and the options step a whole point.
 */
package brokerstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class FuturesBook {
    /** Contract multiplier (money per index point) of the VN30 futures, initial margin rate, maintenance share of it. */
    public static final double MULTIPLIER = 100000;
    public static final double IM_RATE = 0.17;
    public static final double MM_SHARE = 0.8;
    public static final double TICK = 0.1;
    /** Fee per contract filled, in VND (a VN broker's accounts) and in HKD. */
    public static final double FEE = 20000, FEE_HKD = 30;
    /** Cash transfer limits: the least one transfer, the most a day (VND, then HKD). */
    public static final double MIN_TRANSFER = 50000, MIN_TRANSFER_HKD = 100;
    public static final double MAX_DAILY_TRANSFER = 5e9, MAX_DAILY_TRANSFER_HKD = 500000;
    /** Margin ratio (initial margin over equity, %) from which the account is warned, then called. */
    public static final double TOLERANCE_RATIO = 80;
    public static final double REJECT_RATIO = 90;

    /** trademodel.OrderStatus codes the stand-in uses. */
    static final int IN_MK = 22, COMPLETED = 23, CANCEL = 24;
    /** Each order is booked as one sub-order: the link names an order by orderID and subOrderID. */
    static final String SUB_ORDER = "1";
    /** trademodel.OrderAction codes of the order instructions. */
    static final int PLACE_ORDER = 1, MOD_ORDER = 6, DEL_ORDER = 7, REPLY_NEW_ORDER = 8, REPLY_MOD_ORDER = 9,
            REPLY_DEL_ORDER = 10, REPLY_FILL_ORDER = 15;

    /** A message for a user's sessions (user set) or for the sessions watching a product. */
    public static class Out {
        public final String user;
        public final String product;
        public final Map<String, Object> msg;

        Out(String user, String product, Map<String, Object> msg) {
            this.user = user;
            this.product = product;
            this.msg = msg;
        }
    }

    public static class User {
        public final String id;
        public String password;
        /** May trade futures (a login without it is refused with no permission). */
        public final boolean futures;
        /** The trading PIN an order must carry; null when none is asked. */
        public final String pin;
        public final List<Account> accounts = new ArrayList<>();
        /** The session token of the last login (a login without password resumes with it). */
        public String session;

        public User(String id, String password, boolean futures, String pin) {
            this.id = id;
            this.password = password;
            this.futures = futures;
            this.pin = pin;
        }
    }

    public static class Bank {
        public final int id;
        public final String name;
        public final String accNo;
        public final String accName;
        public final String address;

        public Bank(int id, String name, String accNo, String accName, String address) {
            this.id = id;
            this.name = name;
            this.accNo = accNo;
            this.accName = accName;
            this.address = address;
        }
    }

    public static class Account {
        public final String accNo;
        public final User owner;
        public final double bfBalance;
        public double balance;
        public double cashIn;
        public double cashOut;
        public double realizedPL;
        public final Map<String, Position> positions = new LinkedHashMap<>();
        public final List<Bank> banks = new ArrayList<>();
        public final List<Transfer> transfers = new ArrayList<>();
        /** The last OTP issued for a cash transfer of this account, or null. */
        public String otp;

        public Account(String accNo, User owner, double balance) {
            this.accNo = accNo;
            this.owner = owner;
            this.bfBalance = balance;
            this.balance = balance;
        }
    }

    public static class Position {
        public final String product;
        public long net;
        public long bought;
        public long sold;
        public long covered;
        public double avgPrice;
        public double realizedPL;

        Position(String product) {
            this.product = product;
        }
    }

    public static class Product {
        public final String id;
        /** The contract (commodity) the product belongs to: VN30F, or HSI of the HK exchange. */
        public String commodity = "VN30F";
        /** Money per index point of the product. */
        public double multiplier = MULTIPLIER;
        public final LocalDate lastTradingDate;
        public final double refPrice;
        public double floor;
        public double ceiling;
        public double last;
        public double open;
        public double high;
        public double low;
        public long volume;
        public long lastQty;
        public double turnover;
        public long openInterest;
        /** An option's strike and kind (HSIO: the HSI options); NaN for a futures product. */
        public double strike = Double.NaN;
        public boolean call;
        /** The product's price step: a tenth of a point (VN30), a whole point for the HSI futures. */
        public double tick = TICK;
        /** Volume left at each book level this tick (bid then ask, 3 levels each). */
        final long[] bidVol = new long[3];
        final long[] askVol = new long[3];

        Product(String id, LocalDate lastTradingDate, double refPrice) {
            this.id = id;
            this.lastTradingDate = lastTradingDate;
            this.refPrice = refPrice;
            this.floor = roundTick(refPrice * 0.93);
            this.ceiling = roundTick(refPrice * 1.07);
            this.last = refPrice;
            this.open = refPrice;
            this.high = refPrice;
            this.low = refPrice;
        }

        /** Sets the price step; the price band's edges move inside it onto the step. */
        void step(double tick) {
            this.tick = tick;
            floor = roundTick(Math.ceil(refPrice * 0.93 / tick - 1e-9) * tick);
            ceiling = roundTick(Math.floor(refPrice * 1.07 / tick + 1e-9) * tick);
        }

        double bid(int level) {
            return Math.max(floor, roundTick(last - tick * (level + 1)));
        }

        double ask(int level) {
            return Math.min(ceiling, roundTick(last + tick * (level + 1)));
        }
    }

    public static class Instr {
        final int action;
        final int remarks;
        final double price;
        final long qty;
        final String reason;
        final long at;

        Instr(int action, int remarks, double price, long qty, String reason, long at) {
            this.action = action;
            this.remarks = remarks;
            this.price = price;
            this.qty = qty;
            this.reason = reason;
            this.at = at;
        }
    }

    public static class Order {
        public final String id;
        public final String accNo;
        public final String user;
        public final String product;
        public final boolean buy;
        /** 1 limit, 2 market-to-limit (a limit once it rests), 3 and 4 auction orders (filled at the next price). */
        public int type;
        public double price;
        public long qty;
        public long filled;
        public long cancelled;
        public double filledValue;
        public int status = IN_MK;
        public boolean tplus;
        public final long createdAt;
        public long updatedAt;
        public final List<Instr> instrs = new ArrayList<>();

        Order(String id, String accNo, String user, String product, boolean buy, int type, double price, long qty, long at) {
            this.id = id;
            this.accNo = accNo;
            this.user = user;
            this.product = product;
            this.buy = buy;
            this.type = type;
            this.price = price;
            this.qty = qty;
            this.createdAt = at;
            this.updatedAt = at;
        }

        public long remain() {
            return status == IN_MK ? qty - filled : 0;
        }
    }

    public static class Trade {
        final String id;
        final Order order;
        final double price;
        final long qty;
        final long at;

        Trade(String id, Order order, double price, long qty, long at) {
            this.id = id;
            this.order = order;
            this.price = price;
            this.qty = qty;
            this.at = at;
        }
    }

    public static class Transfer {
        public final int id;
        public final Account account;
        /** The wire mode: 1 between own accounts (OCT, done at once), 2 to a bank (OCW, pending). */
        public final int mode;
        public final String type;
        public final String toAccNo;
        public final double amount;
        public final Bank bank;
        public final String remark;
        /** P pending, S settled, D cancelled. */
        public String status;
        public final long at;
        public final long settleAt;

        Transfer(int id, Account account, int mode, String type, String toAccNo, double amount, Bank bank, String remark,
                String status, long at, long settleAt) {
            this.id = id;
            this.account = account;
            this.mode = mode;
            this.type = type;
            this.toAccNo = toAccNo;
            this.amount = amount;
            this.bank = bank;
            this.remark = remark;
            this.status = status;
            this.at = at;
            this.settleAt = settleAt;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Trade> trades = new ArrayList<>();
    /** The server's hour offset from GMT (the broker's time zone). */
    public final int zone;
    /** The accounts' currency: the broker's (VND at a VN broker, else HKD). */
    public String currency = "VND";
    /** The fee per contract and the transfer limits, in the accounts' currency. */
    public double fee = FEE, minTransfer = MIN_TRANSFER, maxDailyTransfer = MAX_DAILY_TRANSFER;
    /** How long a withdrawal to a bank stays pending before it settles. */
    public long settleMillis = 60000;
    final Random random;
    int orderSeq = 100000;
    int tradeSeq = 500000;
    int transferSeq = 7000;
    int sessionSeq;

    /** The info stream's market, whose Hang Seng Index the HSI futures follow (null: they move on their own). */
    final InfoMarket market;

    public FuturesBook(BrokerData data, long seed, InfoMarket market) {
        this.market = market;
        this.random = new Random(seed);
        this.zone = data.brokers.isEmpty() ? 7 : data.brokers.get(0).timeZone;
        LocalDate today = now().toLocalDate();
        // the index futures of this month and the next three (each expires on its month's third Thursday)
        double ref = roundTick(1200 + random.nextInt(2000) / 10.0);
        LocalDate month = today.withDayOfMonth(1);
        while (products.size() < 4) {
            LocalDate expiry = month.with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.THURSDAY));
            if (!expiry.isBefore(today)) {
                String id = "VN30F" + month.format(DateTimeFormatter.ofPattern("yyMM"));
                Product p = new Product(id, expiry, roundTick(ref + products.size() * 1.5));
                p.openInterest = 20000 + random.nextInt(20000);
                refill(p);
                products.put(id, p);
            }
            month = month.plusMonths(1);
        }
        // the Hang Seng Index futures of the HK exchange (country 12, exchange 1: the codes the
        // futures screens fall back to for HKEX), this month's and the next three, based on the
        // index's previous close as the info stream's are
        InfoMarket.Quote index = index();
        double hsi = index != null ? Math.rint(index.prevClose) : roundTick(18000 + random.nextInt(8000));
        month = today.withDayOfMonth(1);
        for (int n = 0; n < 4; ) {
            // The HSI futures expire here on the last calendar day of their month, which may fall
            // on a weekend or holiday. On HKEX, an HSI futures month's last trading day is the
            // business day before the last business day of that month.
            LocalDate expiry = month.with(TemporalAdjusters.lastDayOfMonth());
            if (!expiry.isBefore(today)) {
                String id = "HSI" + month.format(DateTimeFormatter.ofPattern("yyMM"));
                Product p = new Product(id, expiry, roundTick(hsi + n * 12));
                p.commodity = "HSI";
                p.multiplier = 50;
                // The HSI futures keep the Product's 7% band around their reference price, and
                // both orders and ticks are held within it. HKEX sets no such daily price limit on
                // HSI futures.
                p.step(1);
                p.openInterest = 50000 + random.nextInt(50000);
                refill(p);
                products.put(id, p);
                if (n < 2) {
                    addOptions(p);
                }
                n++;
            }
            month = month.plusMonths(1);
        }
        // the info stream's market holds each HK contract (the futures and their options), fed by this book
        for (Product p : products.values()) {
            if (market != null && !p.commodity.equals("VN30F")) {
                market.addBooked(p.id, p.refPrice);
                sync(p);
            }
        }
        // the accounts' opening cash, in the broker's currency: room for a number of its market's
        // front futures (VN30 at a VN broker, else HSI) at their initial margin; banks of its country
        boolean vn = "VN".equals(data.region);
        currency = vn ? "VND" : "HKD";
        fee = vn ? FEE : FEE_HKD;
        minTransfer = vn ? MIN_TRANSFER : MIN_TRANSFER_HKD;
        maxDailyTransfer = vn ? MAX_DAILY_TRANSFER : MAX_DAILY_TRANSFER_HKD;
        Product front = null;
        for (Product p : products.values()) {
            front = front == null && p.commodity.equals(vn ? "VN30F" : "HSI") ? p : front;
        }
        double contract = front.refPrice * front.multiplier * IM_RATE;
        Bank first = vn ? new Bank(1, "Vietcombank", "0071000123456", "DEMO USER", "198 Tran Quang Khai, Ha Noi")
                : new Bank(1, "HSBC", "004123456001", "DEMO USER", "1 Queen's Road Central, Hong Kong");
        Bank second = vn ? new Bank(2, "Techcombank", "19030001234567", "DEMO USER", "191 Ba Trieu, Ha Noi")
                : new Bank(2, "Hang Seng Bank", "024987654001", "DEMO USER", "83 Des Voeux Road Central, Hong Kong");
        User demo = addUser("demo", "demo1234", true, null);
        addAccount(demo, "FD1001", money(contract * 20), first, second);
        addAccount(demo, "FD1002", money(contract * 4), first);
        User pin = addUser("trader", "trader1234", true, "246810");
        addAccount(pin, "FD2001", money(contract * 40), vn ? new Bank(3, "BIDV", "12010000987654", "TRADER", "35 Hang Voi, Ha Noi")
                : new Bank(3, "Bank of China (Hong Kong)", "012876543001", "TRADER", "1 Garden Road, Hong Kong"));
        addUser("noinfo", "noinfo1234", false, null);
    }

    public User addUser(String id, String password, boolean futures, String pin) {
        User u = new User(id, password, futures, pin);
        users.put(id, u);
        return u;
    }

    public Account addAccount(User owner, String accNo, double balance, Bank... banks) {
        Account a = new Account(accNo, owner, balance);
        a.banks.addAll(List.of(banks));
        owner.accounts.add(a);
        accounts.put(accNo, a);
        return a;
    }

    static double roundTick(double price) {
        return BigDecimal.valueOf(Math.round(price / TICK)).multiply(BigDecimal.valueOf(TICK)).doubleValue();
    }

    static double money(double value) {
        return BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(ZoneOffset.ofHours(zone));
    }

    ZonedDateTime at(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneOffset.ofHours(zone));
    }

    String day(long millis) {
        return at(millis).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    /** Seconds since the day's start, as the program adds them to a yyyyMMdd day. */
    long secondOfDay(long millis) {
        return at(millis).toLocalTime().toSecondOfDay();
    }

    // ---- messages ----

    static Map<String, Object> msg(String type, int requestId, int result, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", type);
        m.put("requestID", requestId);
        m.put("result", result);
        if (message != null) {
            m.put("message", message);
        }
        return m;
    }

    /** A push: request id -1, which the program takes as a final message. */
    static Map<String, Object> push(String type) {
        return msg(type, -1, 1, null);
    }

    static Out toUser(String user, Map<String, Object> m) {
        return new Out(user, null, m);
    }

    // ---- login and the rebuild ----

    /** The outcome of a login: the user, or why not. */
    public static class Login {
        public final User user;
        public final String refusal;
        public final boolean noPermission;

        Login(User user, String refusal, boolean noPermission) {
            this.user = user;
            this.refusal = refusal;
            this.noPermission = noPermission;
        }
    }

    /** Checks a login by password, or by the session token of the user's last login. */
    public synchronized Login login(String userId, String password, String session) {
        User u = userId == null ? null : users.get(userId);
        boolean ok = u != null && (password != null && !password.isEmpty() ? password.equals(u.password)
                : session != null && !session.isEmpty() && session.equals(u.session));
        if (!ok) {
            return new Login(null, "Invalid user ID or password", false);
        }
        if (!u.futures) {
            return new Login(u, "No derivatives trading account for " + u.id, true);
        }
        u.session = String.format(Locale.US, "%08X%04d", random.nextInt(), ++sessionSeq);
        return new Login(u, null, false);
    }

    /** What a user gets after logging in: accounts, parameters, contracts, then each account's books. */
    public synchronized List<Out> rebuild(User u) {
        List<Out> out = new ArrayList<>();
        Map<String, Object> list = push("ClientList");
        List<Object> accNos = new ArrayList<>();
        for (Account a : u.accounts) {
            accNos.add(a.accNo);
        }
        list.put("count", accNos.size());
        list.put("accNoList", accNos);
        out.add(toUser(u.id, list));
        Map<String, Object> params = push("SvrParams");
        params.put("isNeedTradePin", u.pin != null);
        params.put("isCashTransferInternal", u.accounts.size() > 1);
        params.put("isCashTransferOTP", false);
        out.add(toUser(u.id, params));
        out.add(toUser(u.id, serverStatus()));
        out.add(toUser(u.id, contracts()));
        out.add(toUser(u.id, contracts("HSI", 12, 1, 2, "Hang Seng Index Futures")));
        out.add(toUser(u.id, exchanges()));
        for (Product p : products.values()) {
            if (p.commodity.equals("HSI") && products.containsKey("HSI" + p.id.substring(3) + "C" + (long) atTheMoney(p))) {
                out.add(toUser(u.id, options(p.lastTradingDate)));
            }
        }
        for (Account a : u.accounts) {
            Map<String, Object> ob = push("OrderBookRebuild");
            List<Object> os = new ArrayList<>();
            for (Order o : orders) {
                if (o.accNo.equals(a.accNo)) {
                    os.add(orderFields(o, new LinkedHashMap<>()));
                }
            }
            ob.put("accNo", a.accNo);
            ob.put("count", os.size());
            ob.put("order", os);
            out.add(toUser(u.id, ob));
            Map<String, Object> tb = push("TradeBookRebuild");
            List<Object> ts = new ArrayList<>();
            for (Trade t : trades) {
                if (t.order.accNo.equals(a.accNo)) {
                    ts.add(tradeFields(t, new LinkedHashMap<>()));
                }
            }
            tb.put("accNo", a.accNo);
            tb.put("count", ts.size());
            tb.put("trade", ts);
            out.add(toUser(u.id, tb));
            Map<String, Object> pb = push("PositionRebuild");
            List<Object> ps = new ArrayList<>();
            for (Position p : a.positions.values()) {
                ps.add(positionFields(a, p, new LinkedHashMap<>()));
            }
            pb.put("accNo", a.accNo);
            pb.put("count", ps.size());
            pb.put("position", ps);
            out.add(toUser(u.id, pb));
            out.add(toUser(u.id, cashPosition(a, push("CashPosition"))));
            Map<String, Object> pt = push("PendTranRebuild");
            List<Object> trs = new ArrayList<>();
            for (Transfer t : a.transfers) {
                trs.add(transferFields(t, new LinkedHashMap<>()));
            }
            pt.put("accNo", a.accNo);
            pt.put("count", trs.size());
            pt.put("cashPendTran", trs);
            out.add(toUser(u.id, pt));
        }
        return out;
    }

    Map<String, Object> serverStatus() {
        Map<String, Object> m = push("SvrStatus");
        m.put("datetime", now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        return m;
    }

    Map<String, Object> contracts() {
        return contracts("VN30F", 84, 1, 1, "VN30 Index Futures");
    }

    /** The contract list (FutTrdProdList) of one commodity: its codes, name and products. */
    Map<String, Object> contracts(String commodity, int country, int exchange, int code, String name) {
        Map<String, Object> m = push("FutTrdProdList");
        m.put("countryCode", country);
        m.put("exchangeCode", exchange);
        m.put("marketCode", 1);
        m.put("commodityCode", code);
        m.put("commodityID", commodity);
        m.put("NameEN", name);
        List<Object> fs = new ArrayList<>();
        LocalDate today = now().toLocalDate();
        for (Product p : products.values()) {
            if (!p.commodity.equals(commodity)) {
                continue;
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("productID", p.id);
            f.put("lastTradingDate", p.lastTradingDate.format(DateTimeFormatter.BASIC_ISO_DATE));
            f.put("expiredFlag", p.lastTradingDate.isBefore(today));
            f.put("tickSize", p.tick);
            f.put("decInPrice", p.tick < 1 ? 1 : 0);
            fs.add(f);
        }
        m.put("futures", fs);
        return m;
    }

    /** The strike nearest a futures product's reference price, on the options' 200-point grid. */
    static double atTheMoney(Product future) {
        return Math.round(future.refPrice / 200) * 200.0;
    }

    /**
     * The HSI options (HSIO) of a futures product's month: five strikes 200 points apart around
     * its price, a call and a put each, priced (in whole points) at their worth against the futures
     * price and some time value.
     */
    /** The Hang Seng Index of the info stream's market, or null. */
    InfoMarket.Quote index() {
        if (market == null) {
            return null;
        }
        synchronized (market) {
            return market.byCode("HSI");
        }
    }

    void addOptions(Product future) {
        for (int k = -2; k <= 2; k++) {
            double strike = atTheMoney(future) + k * 200;
            for (boolean call : new boolean[] {true, false}) {
                String id = "HSI" + future.id.substring(3) + (call ? "C" : "P") + (long) strike;
                double worth = Math.max(0, call ? future.refPrice - strike : strike - future.refPrice);
                Product o = new Product(id, future.lastTradingDate, Math.rint(worth + 100 + random.nextInt(100)));
                o.commodity = "HSIO";
                o.multiplier = 50;
                o.strike = strike;
                o.call = call;
                o.step(1);
                o.openInterest = 1000 + random.nextInt(5000);
                refill(o);
                products.put(id, o);
            }
        }
    }

    /** The exchange list (ProductDef, defType 5) of the HK market (country 12): HKEX, exchange 1. */
    Map<String, Object> exchanges() {
        Map<String, Object> m = push("ProductDef");
        m.put("defType", 5);
        m.put("defID", "HK");
        m.put("countryCode", 12);
        m.put("count", 1);
        m.put("exchanges", List.of(Map.of("defID", "HKEX", "exchangeCode", 1, "NameEN", "Hong Kong Exchanges")));
        return m;
    }

    /** The options list (OptTrdProdList) of the HSI options series of one expiry: each strike's call and put. */
    Map<String, Object> options(LocalDate expiry) {
        Map<String, Object> m = push("OptTrdProdList");
        m.put("countryCode", 12);
        m.put("exchangeCode", 1);
        m.put("marketCode", 1);
        m.put("commodityCode", 2);
        m.put("commodityID", "HSI");
        m.put("NameEN", "Hang Seng Index Options");
        m.put("lastTradingDate", expiry.format(DateTimeFormatter.BASIC_ISO_DATE));
        m.put("expiredFlag", expiry.isBefore(now().toLocalDate()));
        Map<Double, Map<String, Object>> strikes = new java.util.TreeMap<>();
        for (Product p : products.values()) {
            if (p.commodity.equals("HSIO") && p.lastTradingDate.equals(expiry)) {
                Map<String, Object> row = strikes.computeIfAbsent(p.strike, k -> new LinkedHashMap<>());
                row.put("strike", p.strike);
                row.put(p.call ? "callID" : "putID", p.id);
                row.put("tickSize", 1);
                row.put("decInPrice", 0);
            }
        }
        m.put("options", new ArrayList<>(strikes.values()));
        return m;
    }

    // ---- field sets ----

    Map<String, Object> orderFields(Order o, Map<String, Object> m) {
        m.put("accNo", o.accNo);
        m.put("orderID", o.id);
        m.put("subOrderID", SUB_ORDER);
        m.put("orderSeqNo", o.id.substring(1));
        m.put("productID", o.product);
        m.put("side", o.buy ? "B" : "S");
        m.put("type", o.type);
        m.put("price", o.price);
        m.put("originalQty", o.qty);
        m.put("filledQty", o.filled);
        m.put("remainQty", o.remain());
        m.put("cancelledQty", o.cancelled);
        m.put("tradedPrice", o.filled > 0 ? Math.round(o.filledValue / o.filled * 100) / 100.0 : 0);
        m.put("status", o.status);
        m.put("tplusFlag", o.tplus);
        m.put("createDate", day(o.createdAt));
        m.put("createTime", secondOfDay(o.createdAt));
        m.put("lastUpdateDate", day(o.updatedAt));
        m.put("lastUpdateTime", secondOfDay(o.updatedAt));
        return m;
    }

    Map<String, Object> tradeFields(Trade t, Map<String, Object> m) {
        m.put("accNo", t.order.accNo);
        m.put("tradeID", t.id);
        m.put("orderID", t.order.id);
        m.put("subOrderID", SUB_ORDER);
        m.put("productID", t.order.product);
        m.put("side", t.order.buy ? "B" : "S");
        m.put("price", t.price);
        m.put("quantity", t.qty);
        m.put("traderID", t.order.user);
        m.put("createDate", day(t.at));
        m.put("createTime", secondOfDay(t.at));
        m.put("lastUpdateDate", day(t.at));
        m.put("lastUpdateTime", secondOfDay(t.at));
        return m;
    }

    Map<String, Object> positionFields(Account a, Position p, Map<String, Object> m) {
        Product pr = products.get(p.product);
        m.put("accNo", a.accNo);
        m.put("productID", p.product);
        m.put("ccy", currency);
        m.put("net", p.net);
        m.put("long", p.bought);
        m.put("short", p.sold);
        m.put("positionBF", 0);
        m.put("coverQty", p.covered);
        m.put("avgPrice", Math.round(p.avgPrice * 100) / 100.0);
        m.put("realizedPL", money(p.realizedPL));
        // the money one point of the contract is worth (the program's P/L multiplies by it)
        m.put("contractValue", pr.multiplier);
        return m;
    }

    Map<String, Object> transferFields(Transfer t, Map<String, Object> m) {
        m.put("accNo", t.account.accNo);
        m.put("transID", t.id);
        m.put("transSeqNo", String.valueOf(t.id));
        m.put("fromAccNo", t.account.accNo);
        m.put("toAccNo", t.toAccNo);
        m.put("amount", t.amount);
        m.put("transMode", t.mode);
        m.put("transType", t.type);
        m.put("transStatus", t.status);
        m.put("transDate", day(t.at));
        if (t.bank != null) {
            m.put("bankID", t.bank.id);
            m.put("bankName", t.bank.name);
        }
        if (!t.remark.isEmpty()) {
            m.put("remark", t.remark);
        }
        return m;
    }

    // ---- cash ----

    double unrealized(Account a) {
        double u = 0;
        for (Position p : a.positions.values()) {
            u += (products.get(p.product).last - Math.round(p.avgPrice * 100) / 100.0) * p.net * products.get(p.product).multiplier;
        }
        return u;
    }

    /** Initial margin: per product, of the larger net position the open orders could leave. */
    double initialMargin(Account a, Order extra) {
        double im = 0;
        for (Product pr : products.values()) {
            Position p = a.positions.get(pr.id);
            long net = p == null ? 0 : p.net;
            long buys = 0;
            long sells = 0;
            for (Order o : orders) {
                if (o.accNo.equals(a.accNo) && o.product.equals(pr.id)) {
                    buys += o.buy ? o.remain() : 0;
                    sells += o.buy ? 0 : o.remain();
                }
            }
            if (extra != null && extra.product.equals(pr.id)) {
                buys += extra.buy ? extra.qty : 0;
                sells += extra.buy ? 0 : extra.qty;
            }
            im += Math.max(Math.abs(net + buys), Math.abs(net - sells)) * pr.last * pr.multiplier * IM_RATE;
        }
        return im;
    }

    double maintenanceMargin(Account a) {
        double mm = 0;
        for (Position p : a.positions.values()) {
            mm += Math.abs(p.net) * products.get(p.product).last * products.get(p.product).multiplier * IM_RATE * MM_SHARE;
        }
        return mm;
    }

    double pendingOut(Account a) {
        double sum = 0;
        for (Transfer t : a.transfers) {
            sum += "P".equals(t.status) ? t.amount : 0;
        }
        return sum;
    }

    /** What may still be used as margin or taken out: equity less initial margin and pending withdrawals. */
    double available(Account a, Order extra) {
        return a.balance + unrealized(a) - initialMargin(a, extra) - pendingOut(a);
    }

    double withdrawable(Account a) {
        return Math.max(0, Math.min(a.balance - pendingOut(a), available(a, null)));
    }

    Map<String, Object> cashPosition(Account a, Map<String, Object> m) {
        double unreal = unrealized(a);
        double equity = a.balance + unreal;
        double im = initialMargin(a, null);
        double avail = available(a, null);
        double ratio = equity > 0 ? Math.round(im / equity * 10000) / 100.0 : im > 0 ? 100 : 0;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ccy", currency);
        c.put("bfBalance", money(a.bfBalance));
        c.put("balance", money(a.balance));
        c.put("cashIn", money(a.cashIn));
        c.put("cashOut", money(a.cashOut));
        c.put("equity", money(equity));
        c.put("iMargin", money(im));
        c.put("mMargin", money(maintenanceMargin(a)));
        c.put("availCash", money(avail));
        c.put("purchasingPower", money(Math.max(0, avail)));
        c.put("withdrawableCash", money(withdrawable(a)));
        c.put("excessDeficit", money(equity - im));
        c.put("realizedPL", money(a.realizedPL));
        c.put("totalPL", money(a.realizedPL + unreal));
        c.put("marginRatio", ratio);
        c.put("marginStatus", ratio < TOLERANCE_RATIO ? 0 : ratio < REJECT_RATIO ? 1 : 2);
        c.put("toleranceRatio", TOLERANCE_RATIO);
        c.put("rejectRatio", REJECT_RATIO);
        c.put("creditLimit", 0);
        c.put("minTransferAmount", minTransfer);
        c.put("maxTransferLimit", maxDailyTransfer);
        c.put("usedTransferLimit", money(a.cashOut + pendingOut(a)));
        m.put("accNo", a.accNo);
        m.put("count", 1);
        m.put("cashposition", List.of(c));
        return m;
    }

    // ---- requests of a logged-in user ----

    /** The reply to one request of user u (and the pushes it causes). */
    public synchronized List<Out> handle(User u, String request, int requestId, Map<String, Object> q) {
        List<Out> out = new ArrayList<>();
        switch (request) {
            case "NewOrder":
                newOrder(u, requestId, q, out);
                break;
            case "MelbeLio":
                amendOrder(u, requestId, q, out);
                break;
            case "CancelOrder":
                cancelOrder(u, requestId, q, out);
                break;
            case "OrderInstr":
                orderInstructions(u, requestId, q, out);
                break;
            case "BankAccount":
                bankAccounts(u, requestId, q, out);
                break;
            case "CashTranOTP":
                transferOtp(u, requestId, q, out);
                break;
            case "CashTran":
                transfer(u, requestId, q, out);
                break;
            case "CancelPendTran":
                cancelTransfer(u, requestId, q, out);
                break;
            case "ChangePsw":
                changePassword(u, requestId, q, out);
                break;
            default:
                out.add(toUser(u.id, msg("Invalid", requestId, 0, "Unknown request " + request)));
                break;
        }
        return out;
    }

    Account ownAccount(User u, Map<String, Object> q) {
        Account a = accounts.get(str(q, "accNo"));
        return a != null && a.owner == u ? a : null;
    }

    static String str(Map<String, Object> q, String key) {
        Object v = q.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static double num(Map<String, Object> q, String key) {
        Object v = q.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    static boolean onTick(double price) {
        return Math.abs(price / TICK - Math.rint(price / TICK)) < 1e-6;
    }

    Order ownOrder(User u, Map<String, Object> q) {
        Account a = ownAccount(u, q);
        String id = str(q, "orderID");
        for (Order o : orders) {
            if (a != null && o.accNo.equals(a.accNo) && o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    void newOrder(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Account a = ownAccount(u, q);
        Product p = products.get(str(q, "productID"));
        String side = str(q, "side");
        double qty = num(q, "quantity");
        int type = (int) num(q, "type");
        double price = num(q, "price");
        String refusal = null;
        if (a == null) {
            refusal = "Unknown account " + str(q, "accNo");
        } else if (p == null) {
            refusal = "Unknown contract " + str(q, "productID");
        } else if (p.lastTradingDate.isBefore(now().toLocalDate())) {
            refusal = p.id + " has expired";
        } else if (!side.equals("B") && !side.equals("S")) {
            refusal = "Side must be B or S";
        } else if (!(qty >= 1) || qty != Math.rint(qty) || qty > 500) {
            refusal = "Quantity must be a whole number from 1 to 500";
        } else if (type < 1 || type > 4) {
            refusal = "Unknown order type " + type;
        } else if (u.pin != null && !u.pin.equals(str(q, "pin"))) {
            refusal = "Invalid trading PIN";
        } else if (type == 1 && (!(price >= p.floor && price <= p.ceiling) || !onTick(price))) {
            refusal = String.format(Locale.US, "Price must be from %.1f to %.1f in steps of %.1f", p.floor, p.ceiling, TICK);
        }
        long at = System.currentTimeMillis();
        Order o = null;
        if (refusal == null) {
            double orderPrice = type == 1 ? roundTick(price) : type == 2 ? (side.equals("B") ? p.ask(0) : p.bid(0)) : p.last;
            o = new Order("F" + (++orderSeq), a.accNo, u.id, p.id, side.equals("B"), type, orderPrice, (long) qty, at);
            if (available(a, o) < 0) {
                refusal = String.format(Locale.US, "Insufficient purchasing power: %s needed, %s available",
                        BigDecimal.valueOf(money(initialMargin(a, o) - initialMargin(a, null))).toPlainString(),
                        BigDecimal.valueOf(money(Math.max(0, available(a, null)))).toPlainString());
            }
        }
        if (refusal != null) {
            Map<String, Object> r = msg("NewOrder", requestId, 0, refusal);
            r.put("accNo", str(q, "accNo"));
            r.put("orderStatus", -9);
            out.add(toUser(u.id, r));
            return;
        }
        o.instrs.add(new Instr(PLACE_ORDER, REPLY_NEW_ORDER, o.price, o.qty, null, at));
        orders.add(o);
        Map<String, Object> r = msg("NewOrder", requestId, 1, "Order accepted");
        r.put("accNo", a.accNo);
        r.put("orderID", o.id);
        r.put("subOrderID", SUB_ORDER);
        r.put("orderSeqNo", o.id.substring(1));
        r.put("orderStatus", o.status);
        out.add(toUser(u.id, r));
        out.add(toUser(u.id, orderFields(o, push("OrderBookUpdate"))));
        if (o.type <= 2) {
            match(o, p, out);
        }
        out.add(toUser(u.id, cashPosition(a, push("CashPosition"))));
    }

    void amendOrder(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Order o = ownOrder(u, q);
        double price = num(q, "price");
        double qty = num(q, "quantity");
        String refusal = null;
        Product p = o == null ? null : products.get(o.product);
        if (o == null) {
            refusal = "Unknown order " + str(q, "orderID");
        } else if (o.status != IN_MK) {
            refusal = "Order " + o.id + " is no longer open";
        } else if (o.type != 1) {
            refusal = "Only limit orders can be amended";
        } else if (!(price >= p.floor && price <= p.ceiling) || !onTick(price)) {
            refusal = String.format(Locale.US, "Price must be from %.1f to %.1f in steps of %.1f", p.floor, p.ceiling, TICK);
        } else if (!(qty >= 1) || qty != Math.rint(qty) || o.filled + qty > 500) {
            // the quantity asked is what is left to fill (the amend ticket's outstanding quantity)
            refusal = "Quantity must be from 1 to " + (500 - o.filled) + " besides the " + o.filled + " filled";
        } else if (u.pin != null && !u.pin.equals(str(q, "pin"))) {
            refusal = "Invalid trading PIN";
        }
        Account a = o == null ? null : accounts.get(o.accNo);
        if (refusal == null) {
            double oldPrice = o.price;
            long oldQty = o.qty;
            double before = initialMargin(a, null);
            o.price = roundTick(price);
            o.qty = o.filled + (long) qty;
            if (initialMargin(a, null) > before && available(a, null) < 0) {
                o.price = oldPrice;
                o.qty = oldQty;
                refusal = "Insufficient purchasing power for the amendment";
            }
        }
        long at = System.currentTimeMillis();
        if (refusal != null) {
            if (o != null) {
                o.instrs.add(new Instr(MOD_ORDER, 13, price, (long) qty, refusal, at));
            }
            Map<String, Object> r = msg("MelbeLio", requestId, 0, refusal);
            r.put("orderID", str(q, "orderID"));
            if (o != null) {
                r.put("subOrderID", SUB_ORDER);
            }
            r.put("orderStatus", -7);
            out.add(toUser(u.id, r));
            return;
        }
        o.tplus = Boolean.TRUE.equals(q.get("tplusFlag"));
        o.updatedAt = at;
        o.instrs.add(new Instr(MOD_ORDER, REPLY_MOD_ORDER, o.price, o.qty, null, at));
        Map<String, Object> r = msg("MelbeLio", requestId, 1, "Order amended");
        r.put("accNo", o.accNo);
        r.put("orderID", o.id);
        r.put("subOrderID", SUB_ORDER);
        r.put("orderStatus", o.status);
        out.add(toUser(u.id, r));
        out.add(toUser(u.id, orderFields(o, push("OrderBookUpdate"))));
        match(o, p, out);
        out.add(toUser(u.id, cashPosition(a, push("CashPosition"))));
    }

    void cancelOrder(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Order o = ownOrder(u, q);
        if (o == null || o.status != IN_MK) {
            Map<String, Object> r = msg("CancelOrder", requestId, 0,
                    o == null ? "Unknown order " + str(q, "orderID") : "Order " + o.id + " is no longer open");
            r.put("orderID", str(q, "orderID"));
            if (o != null) {
                r.put("subOrderID", SUB_ORDER);
            }
            r.put("orderStatus", -8);
            out.add(toUser(u.id, r));
            return;
        }
        long at = System.currentTimeMillis();
        o.cancelled = o.remain();
        o.status = CANCEL;
        o.updatedAt = at;
        o.instrs.add(new Instr(DEL_ORDER, REPLY_DEL_ORDER, o.price, o.cancelled, null, at));
        Map<String, Object> r = msg("CancelOrder", requestId, 1, "Order cancelled");
        r.put("accNo", o.accNo);
        r.put("orderID", o.id);
        r.put("subOrderID", SUB_ORDER);
        r.put("orderStatus", o.status);
        out.add(toUser(u.id, r));
        out.add(toUser(u.id, orderFields(o, push("OrderBookUpdate"))));
        out.add(toUser(u.id, cashPosition(accounts.get(o.accNo), push("CashPosition"))));
    }

    void orderInstructions(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Order o = ownOrder(u, q);
        if (o == null) {
            out.add(toUser(u.id, msg("OrderInstr", requestId, 0, "Unknown order " + str(q, "orderID"))));
            return;
        }
        Map<String, Object> r = msg("OrderInstr", requestId, 1, null);
        r.put("accNo", o.accNo);
        r.put("orderID", o.id);
        r.put("subOrderID", SUB_ORDER);
        List<Object> is = new ArrayList<>();
        for (Instr i : o.instrs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("actionType", i.action);
            m.put("remarks", i.remarks);
            m.put("price", i.price);
            m.put("newquantity", i.qty);
            m.put("type", o.type);
            m.put("userID", o.user);
            m.put("messageCode", i.reason == null ? 0 : 1);
            if (i.reason != null) {
                m.put("rejectReason", List.of(Map.of("0", i.reason)));
            }
            m.put("createDate", day(i.at));
            m.put("createTime", secondOfDay(i.at));
            m.put("lastUpdateDate", day(i.at));
            m.put("lastUpdateTime", secondOfDay(i.at));
            is.add(m);
        }
        r.put("count", is.size());
        r.put("orderInstr", is);
        out.add(toUser(u.id, r));
    }

    // ---- fills ----

    /** Fills what of the order the product's book can take now; pushes the changes. */
    void match(Order o, Product p, List<Out> out) {
        long at = System.currentTimeMillis();
        for (int level = 0; level < 3 && o.remain() > 0; level++) {
            double price = o.buy ? p.ask(level) : p.bid(level);
            long[] vols = o.buy ? p.askVol : p.bidVol;
            boolean marketable = o.type >= 3 || (o.buy ? o.price >= price : o.price <= price);
            if (!marketable || vols[level] <= 0) {
                if (!marketable) {
                    break;
                }
                continue;
            }
            long qty = Math.min(o.remain(), vols[level]);
            vols[level] -= qty;
            fill(o, p, o.type >= 3 ? p.last : price, qty, at, out);
        }
        if (o.type == 2 && o.remain() > 0) {
            // a market-to-limit order rests as a limit order at the price it reached (its best level's)
            o.type = 1;
            out.add(toUser(o.user, orderFields(o, push("OrderBookUpdate"))));
        }
    }

    void fill(Order o, Product p, double price, long qty, long at, List<Out> out) {
        Account a = accounts.get(o.accNo);
        o.filled += qty;
        o.filledValue += price * qty;
        o.updatedAt = at;
        if (o.filled == o.qty) {
            o.status = COMPLETED;
        }
        o.instrs.add(new Instr(PLACE_ORDER, REPLY_FILL_ORDER, price, qty, null, at));
        Trade t = new Trade("T" + (++tradeSeq), o, price, qty, at);
        trades.add(t);
        Position pos = a.positions.computeIfAbsent(p.id, Position::new);
        long signed = o.buy ? qty : -qty;
        double realized = 0;
        if (pos.net == 0 || Long.signum(pos.net) == Long.signum(signed)) {
            pos.avgPrice = (pos.avgPrice * Math.abs(pos.net) + price * qty) / (Math.abs(pos.net) + qty);
        } else {
            long closed = Math.min(qty, Math.abs(pos.net));
            realized = (price - pos.avgPrice) * closed * p.multiplier * Long.signum(pos.net);
            pos.covered += closed;
            if (qty > closed) {
                pos.avgPrice = price;
            }
        }
        pos.net += signed;
        if (pos.net == 0) {
            pos.avgPrice = 0;
        }
        pos.bought += o.buy ? qty : 0;
        pos.sold += o.buy ? 0 : qty;
        pos.realizedPL += realized;
        a.realizedPL += realized;
        a.balance += realized - fee * qty;
        p.last = price;
        p.high = Math.max(p.high, price);
        p.low = Math.min(p.low, price);
        p.volume += qty;
        p.lastQty = qty;
        p.turnover += price * qty * p.multiplier;
        // the contract's watchers see the price and the queues the fill made, as a tick sends them
        out.add(new Out(null, p.id, price(p.id)));
        out.add(new Out(null, p.id, depth(p.id)));
        out.add(toUser(o.user, orderFields(o, push("OrderBookUpdate"))));
        out.add(toUser(o.user, tradeFields(t, push("TradeBookUpdate"))));
        out.add(toUser(o.user, positionFields(a, pos, push("PositionUpdate"))));
    }

    // ---- market prices ----

    /** The products of a MarketPrice / UnsubscribePrice request that the book knows. */
    public synchronized List<String> known(Map<String, Object> q) {
        List<String> ids = new ArrayList<>();
        Object list = q.get("productList");
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Map) {
                    String id = str((Map<String, Object>) item, "productID");
                    if (products.containsKey(id) && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }

    public synchronized Map<String, Object> price(String id) {
        Product p = products.get(id);
        sync(p);
        Map<String, Object> m = push("BasePriceUpdate");
        m.put("productID", p.id);
        m.put("last", p.last);
        m.put("open", p.open);
        m.put("high", p.high);
        m.put("low", p.low);
        m.put("close", p.refPrice);
        m.put("priceFloor", p.floor);
        m.put("priceCeiling", p.ceiling);
        m.put("lastQty", p.lastQty);
        m.put("turnover", money(p.turnover));
        m.put("openBalance", p.openInterest);
        return m;
    }

    public synchronized Map<String, Object> depth(String id) {
        Product p = products.get(id);
        sync(p);
        Map<String, Object> m = push("PriceDepthUpdate");
        m.put("productID", p.id);
        List<Object> bids = new ArrayList<>();
        List<Object> asks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // a level with no orders left (a fill took them) leaves the queue: those behind it move up
            if (p.bidVol[i] > 0) {
                bids.add(Map.of("index", bids.size(), "price", p.bid(i), "volume", p.bidVol[i]));
            }
            if (p.askVol[i] > 0) {
                asks.add(Map.of("index", asks.size(), "price", p.ask(i), "volume", p.askVol[i]));
            }
        }
        // and the places left at the end go out empty (no price, no volume)
        for (int i = bids.size(); i < 3; i++) {
            bids.add(Map.of("index", i));
        }
        for (int i = asks.size(); i < 3; i++) {
            asks.add(Map.of("index", i));
        }
        m.put("bid", bids);
        m.put("ask", asks);
        return m;
    }

    /**
     * The info stream's quote of an HK contract (InfoMarket.addBooked), as this book's prices and queues go out: its
     * prices, its best bid and ask and their volumes, and its levels below them (the book's three a side, none deeper).
     */
    void sync(Product p) {
        if (market == null) {
            return;
        }
        synchronized (market) {
            InfoMarket.Quote q = market.byCode(p.id);
            if (q == null || !q.booked) {
                return;
            }
            q.last = p.last;
            q.open = p.open;
            q.high = p.high;
            q.low = p.low;
            q.volume = p.volume;
            q.tradeVolume = p.lastQty;
            q.turnover = money(p.turnover);
            q.openInterest = p.openInterest;
            // the levels a fill emptied (fills take the first ones) are left out, as depth leaves them
            int b = 0;
            int a = 0;
            while (b < 2 && p.bidVol[b] == 0) {
                b++;
            }
            while (a < 2 && p.askVol[a] == 0) {
                a++;
            }
            q.bid = p.bid(b);
            q.ask = p.ask(a);
            q.bidSize = p.bidVol[b];
            q.askSize = p.askVol[a];
            for (int i = 1; i < InfoMarket.DEPTH; i++) {
                q.depth[i - 1] = b + i < 3 ? p.bidVol[b + i] : 0;
                q.depth[InfoMarket.DEPTH - 1 + i - 1] = a + i < 3 ? p.askVol[a + i] : 0;
            }
            q.version++;
        }
    }

    void refill(Product p) {
        for (int i = 0; i < 3; i++) {
            p.bidVol[i] = 5 + random.nextInt(60);
            p.askVol[i] = 5 + random.nextInt(60);
        }
    }

    /**
     * One tick: each price moves a few steps within its band, the book refills, the market trades
     * some contracts; open orders fill against the new prices; withdrawals due settle. Returns the
     * price pushes (to the products' watchers) and what changed for users.
     */
    public synchronized List<Out> tick() {
        List<Out> out = new ArrayList<>();
        long at = System.currentTimeMillis();
        for (Product p : products.values()) {
            double step = Math.rint(random.nextGaussian() * 3) * p.tick;
            InfoMarket.Quote index = p.commodity.equals("HSI") ? index() : null;
            if (index != null) {
                // an HSI futures contract follows the index, a few points about it, as the info stream's do
                step = Math.rint(p.refPrice * index.last / index.prevClose + random.nextInt(5) - 2) - p.last;
            }
            p.last = Math.max(p.floor, Math.min(p.ceiling, roundTick(p.last + step)));
            p.high = Math.max(p.high, p.last);
            p.low = Math.min(p.low, p.last);
            p.lastQty = 1 + random.nextInt(30);
            p.volume += p.lastQty;
            p.turnover += p.last * p.lastQty * p.multiplier;
            p.openInterest = Math.max(0, p.openInterest + random.nextInt(21) - 10);
            refill(p);
            for (Order o : new ArrayList<>(orders)) {
                if (o.product.equals(p.id) && o.remain() > 0) {
                    match(o, p, out);
                }
            }
            out.add(new Out(null, p.id, price(p.id)));
            out.add(new Out(null, p.id, depth(p.id)));
        }
        for (Account a : accounts.values()) {
            boolean changed = false;
            for (Transfer t : a.transfers) {
                if ("P".equals(t.status) && at >= t.settleAt) {
                    t.status = "S";
                    a.balance -= t.amount;
                    a.cashOut += t.amount;
                    out.add(toUser(a.owner.id, transferFields(t, push("PendTranUpdate"))));
                    changed = true;
                }
            }
            // the cash of accounts with positions moves with the prices
            for (Position p : a.positions.values()) {
                changed |= p.net != 0;
                if (p.net != 0) {
                    out.add(toUser(a.owner.id, positionFields(a, p, push("PositionUpdate"))));
                }
            }
            boolean waiting = false;
            for (Order o : orders) {
                waiting |= o.accNo.equals(a.accNo) && o.remain() > 0;
            }
            if (changed || waiting) {
                out.add(toUser(a.owner.id, cashPosition(a, push("CashPosition"))));
            }
        }
        return out;
    }

    public synchronized Map<String, Object> heartbeat() {
        return serverStatus();
    }

    // ---- bank accounts and cash transfer ----

    void bankAccounts(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Account a = ownAccount(u, q);
        if (a == null) {
            out.add(toUser(u.id, msg("BankAccount", requestId, 0, "Unknown account " + str(q, "accNo"))));
            return;
        }
        Map<String, Object> r = msg("BankAccount", requestId, 1, null);
        List<Object> bs = new ArrayList<>();
        for (Bank b : a.banks) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bankID", String.valueOf(b.id));
            m.put("bankName", b.name);
            m.put("bankAccNo", b.accNo);
            m.put("bankAccName", b.accName);
            m.put("bankAddress", b.address);
            bs.add(m);
        }
        r.put("accNo", a.accNo);
        r.put("count", bs.size());
        r.put("bank", bs);
        out.add(toUser(u.id, r));
    }

    void transferOtp(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Account a = ownAccount(u, q);
        if (a == null) {
            out.add(toUser(u.id, msg("CashTranOTP", requestId, 0, "Unknown account " + str(q, "accNo"))));
            return;
        }
        a.otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        Map<String, Object> r = msg("CashTranOTP", requestId, 1, "An OTP was sent to the phone registered for " + a.accNo);
        r.put("accNo", a.accNo);
        out.add(toUser(u.id, r));
    }

    void transfer(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Account a = ownAccount(u, q);
        int mode = (int) num(q, "transMode");
        double amount = num(q, "amount");
        String to = str(q, "toAccNo");
        String password = str(q, "password");
        Bank bank = null;
        Account target = null;
        String refusal = null;
        if (a == null) {
            refusal = "Unknown account " + str(q, "accNo");
        } else if (!password.equals(u.password) && !password.equals(a.otp)) {
            refusal = "Invalid password";
        } else if (mode == 2) {
            int bankId = (int) num(q, "bankID");
            for (Bank b : a.banks) {
                bank = b.id == bankId && b.accNo.equals(to) ? b : bank;
            }
            refusal = bank == null ? "The bank account " + to + " is not registered for " + a.accNo : null;
        } else if (mode == 1) {
            for (Account other : u.accounts) {
                target = other != a && other.accNo.equals(to) ? other : target;
            }
            refusal = target == null ? "Transfers go only to another account of the same client" : null;
        } else {
            refusal = "Unsupported transfer mode " + mode;
        }
        if (refusal == null) {
            if (!(amount >= minTransfer)) {
                refusal = "The least amount is " + BigDecimal.valueOf(minTransfer).toPlainString();
            } else if (amount > withdrawable(a)) {
                refusal = "The amount is more than the " + BigDecimal.valueOf(money(withdrawable(a))).toPlainString() + " withdrawable";
            } else if (a.cashOut + pendingOut(a) + amount > maxDailyTransfer) {
                refusal = "The daily transfer limit would be exceeded";
            }
        }
        if (refusal != null) {
            out.add(toUser(u.id, msg("CashTran", requestId, 0, refusal)));
            return;
        }
        a.otp = null;
        long at = System.currentTimeMillis();
        String remark = "";
        try {
            remark = new String(Base64.getDecoder().decode(str(q, "remark").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            remark = str(q, "remark");
        }
        Transfer t = new Transfer(++transferSeq, a, mode, str(q, "transType"), to, amount, bank, remark,
                mode == 1 ? "S" : "P", at, at + settleMillis);
        a.transfers.add(t);
        if (mode == 1) {
            a.balance -= amount;
            a.cashOut += amount;
            target.balance += amount;
            target.cashIn += amount;
        }
        Map<String, Object> r = msg("CashTran", requestId, 1, mode == 1 ? "Transfer done" : "Withdrawal pending");
        r.put("accNo", a.accNo);
        r.put("transID", t.id);
        r.put("transSeqNo", t.id);
        out.add(toUser(u.id, r));
        out.add(toUser(u.id, transferFields(t, push("PendTranUpdate"))));
        out.add(toUser(u.id, cashPosition(a, push("CashPosition"))));
        if (target != null) {
            out.add(toUser(u.id, cashPosition(target, push("CashPosition"))));
        }
    }

    void cancelTransfer(User u, int requestId, Map<String, Object> q, List<Out> out) {
        Account a = ownAccount(u, q);
        Transfer t = null;
        for (Transfer x : a == null ? List.<Transfer>of() : a.transfers) {
            t = String.valueOf(x.id).equals(str(q, "transID")) ? x : t;
        }
        if (t == null || !"P".equals(t.status)) {
            out.add(toUser(u.id, msg("CancelPendTran", requestId, 0,
                    t == null ? "Unknown transfer " + str(q, "transID") : "Transfer " + t.id + " is no longer pending")));
            return;
        }
        t.status = "D";
        Map<String, Object> r = msg("CancelPendTran", requestId, 1, "Transfer cancelled");
        r.put("accNo", a.accNo);
        r.put("transID", t.id);
        out.add(toUser(u.id, r));
        out.add(toUser(u.id, transferFields(t, push("PendTranUpdate"))));
        out.add(toUser(u.id, cashPosition(a, push("CashPosition"))));
    }

    void changePassword(User u, int requestId, Map<String, Object> q, List<Out> out) {
        String old = str(q, "oldPassword");
        String neu = str(q, "newPassword");
        String refusal = !old.equals(u.password) ? "The old password is wrong"
                : neu.length() < 6 ? "The new password needs at least 6 characters"
                : neu.equals(old) ? "The new password must differ from the old one" : null;
        if (refusal == null) {
            u.password = neu;
        }
        out.add(toUser(u.id, msg("ChangePsw", requestId, refusal == null ? 1 : 0, refusal == null ? "Password changed" : refusal)));
    }
}
