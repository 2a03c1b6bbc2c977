/*
 * Stand-in for the broker's servers, trade service part: the trade service's state
 * (clients, their accounts, cash, holdings and orders) and the replies to the order messages,
 * computed from that state and from the quotes of the stand-in's market (InfoMarket). Not the
 * program's code. TradeService hands each request of a logged-in client here; what isn't an order
 * message goes on to TradeAccounts. Order status changes are pushed through push (the client's
 * trade stream).
 *
 * The order messages, as the program writes and reads them (app/fields/RequestFactory,
 * app/trade/AccountBalanceUpdater.dispatchMessage): UO8 (confirm: the order checked and its fees,
 * nothing booked), UO1 (new order), UO2 (amend), UO3 (cancel), UO53 (cancel many), UO4 (the order
 * book). A buy at or above the ask, or a sell at or below the bid, fills at once at that price;
 * any other order waits in the book and fills when the market reaches it (checked every
 * checkMillis). Each change is pushed on the client's stream: SU03 the order's status, SU04 its
 * executions, SU05 the holding it changed; after a stream login, rebuild gives SU01 (the whole
 * order book) and SU02 (its end). An order is refused for a quantity not in whole lots, a price
 * off the spread table, a buy beyond the cash that isn't held for other buys, or a sell beyond
 * the holding not held for other sells; a fill moves the cash by its value and fees (the fee
 * schedule that the confirmation sends; a VN broker's prices are in thousands of VND and its
 * cash in VND, so its values are settled in VND: money) and the holding by its quantity. The
 * account services read the same state: heldCash, availableCash, heldQty, cashRecord,
 * holdingRecord, stock.
 */
package brokerstub;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TradeBook {
    // ---- field tags (the numbers of the program's fix.FieldId) ----
    public static final int ORDER_NUM = 3;
    public static final int EXEC_QTY = 4;
    public static final int CURRENCY = 5;
    public static final int ORDER_QTY = 10;
    public static final int PRICE = 11;
    public static final int REF_SEQ_NUM = 12;
    public static final int STOCK_CODE = 13;
    public static final int BUY_SELL = 16;
    public static final int STOCK_ENAME = 17;
    public static final int EXEC_TIME = 19;
    public static final int COST_PRICE = 24;
    public static final int OUTSTANDING = 25;
    public static final int SIDE = 39;
    public static final int RETURN_ERROR_CODE = 40;
    public static final int RETURN_ERROR_MSG = 41;
    public static final int EXCHANGE_ID = 42;
    public static final int END_NUM = 44;
    public static final int CLIENT_ID = 47;
    public static final int INPUT_TIME = 49;
    public static final int LIMIT_PRICE = 55;
    public static final int ORDER_TYPE_38 = 38;
    public static final int ORDER_TYPE = 57;
    public static final int MATCH_NUM = 63;
    public static final int STATUS = 64;
    public static final int GOOD_TILL_DATE = 65;
    public static final int ORDER_TYPE_EXCHANGE = 84;
    public static final int QUERY_TIME = 100;
    public static final int QUERY_TIME_VER2 = 101;
    /** The order's last instruction time (AccountBalanceUpdater field 390): the phone order book refilters on its change. */
    public static final int LAST_INSTR_TIME = 390;
    public static final int MARKET_VALUE = 105;
    /** A holding's market value as the program shows it (AccountBalanceUpdater.updateHolding): 122 in HK, 401 in VN. */
    public static final int STOCK_MARKET_VALUE_HK = 122;
    public static final int STOCK_MARKET_VALUE_VN = 401;
    /** The account's holdings at their last price in one currency (AccountBalanceUpdater field 121), which the phone portfolio adds to the cash. */
    public static final int AVAIL_STOCK_MARKET_VALUE = 121;
    public static final int CASH_BALANCE = 106;
    public static final int BUYING_POWER = 108;
    public static final int AVAIL_BALANCE = 109;
    public static final int RETURN_STATUS = 147;
    public static final int ON_HAND_QTY = 156;
    public static final int AVAIL_QTY = 164;
    public static final int CASH_HOLD_FOR_BUY_ORDER = 204;
    /** The cash on hold (AccountBalanceUpdater field 110, negated as 204) and the interest accrued (116) of the phone portfolio's cash panel. */
    public static final int CASH_ON_HOLD = 110;
    public static final int ACCRUED_INTEREST = 116;
    /** The holdings' profit, their market value less their cost (AccountBalanceUpdater field 488, the phone portfolio's profit row). */
    public static final int TOTAL_PL = 488;
    public static final int LEDGER_BAL_QTY = 177;
    public static final int START_NUM = 182;
    public static final int TRIGGER_PRICE = 243;
    public static final int STATUS_TEXT = 297;
    public static final int BEGIN_DATE = 335;
    public static final int END_DATE = 336;
    public static final int EXEC_QTY_TOTAL = 346;
    public static final int RAW_STATUS = 361;
    /** The average price of an order's fills (the program's executedTotal, from which it shows the average price). */
    public static final int AVG_PRICE = 378;
    public static final int VERSION = 479;
    /** A fee line: code, English and Chinese description, rate, rounding method, scale, minimum, maximum. */
    public static final int FEE_CODE = 381;
    public static final int FEE_DESC = 382;
    public static final int FEE_DESC_TC = 383;
    public static final int FEE_RATE = 384;
    public static final int FEE_ROUNDING = 387;
    public static final int FEE_SCALE = 388;
    public static final int FEE_MIN = 482;
    public static final int FEE_MAX = 483;

    // ---- record group codes (the program's fix.DataType) ----
    public static final int G_DEFAULT = Integer.MIN_VALUE;
    public static final int G_ORDER = 5;
    public static final int G_ORDER_DETAIL = 6;
    public static final int G_CASH_HOLDING = 7;
    public static final int G_STOCK_HOLDING = 8;
    public static final int G_ORDER_REBUILD = 11;
    public static final int G_ORDER_RESP = 29;
    public static final int G_ORDER_REBUILD_TRIGGER = 30;
    public static final int G_COMMISSION_DETAIL = 69;

    // ---- order status codes (AccountBalanceUpdater.toSecurityType) ----
    /** Queued in the book, nothing filled. */
    public static final String QUEUED = "QE";
    /** Waiting for its trigger price. */
    public static final String PENDING = "PA";
    public static final String PARTLY_FILLED = "PF";
    public static final String FILLED = "FF";
    public static final String CANCELLED = "CA";

    /** Delivers a message on a client's trade stream. */
    public interface Push {
        void send(String loginId, TradeMsg msg);
    }

    /** A client of the trade service: login, secrets, and accounts. */
    public static class Client {
        public final String loginId;
        public String password;
        public String tradingPin;
        /** An OTP is asked for at login (the OTP itself is told by TradeService). */
        public boolean otpRequired;
        /** The password must be changed before trading. */
        public boolean mustChangePassword;
        /** The trading PIN is checked on the broker's channels that check it (BrokerData.tradePinChannels). */
        public boolean pinChecked;
        /** The identity document's number, which a forgotten password is reset with (A + the first account's digits, e.g. A10001). */
        public String idNumber = "";
        public final List<Account> accounts = new ArrayList<>();

        public Client(String loginId, String password, String tradingPin) {
            this.loginId = loginId;
            this.password = password;
            this.tradingPin = tradingPin;
        }
    }

    /**
     * A trading account: cash by currency, holdings (quantity by the stand-in's stock code, e.g.
     * "00005"), their average cost, and orders. Cash and holdings are what has settled from
     * fills; what open orders hold back is computed (heldCash, heldQty).
     */
    public static class Account {
        public final String accountNo;
        public final Map<String, Double> cash = new LinkedHashMap<>();
        public final Map<String, Long> holdings = new LinkedHashMap<>();
        public final Map<String, Double> avgCost = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();

        public Account(String accountNo) {
            this.accountNo = accountNo;
        }
    }

    /** An order and its fills. orderNo is the order's reference (REF_SEQ_NUM), the program's key. */
    public static class Order {
        public final String orderNo;
        /** The exchange's order number (ORDER_NUM). */
        public String exchangeOrderNo;
        public String accountNo;
        /** The stand-in's stock code, and the code as the program sent it (what its records carry back). */
        public String code;
        public String sentCode;
        public String name = "";
        public String exchange = "SEHK";
        public String currency = "HKD";
        public String orderType = "";
        public boolean buy;
        /** The limit price; NaN for an order at the market. */
        public double price = Double.NaN;
        /** The price that activates the order; NaN when it has none or has been triggered. */
        public double trigger = Double.NaN;
        public long qty;
        public long filledQty;
        public double filledValue;
        /** Fees charged so far (on the filled part). */
        public double fees;
        public String status = QUEUED;
        public String inputTime = "";
        public String lastTime = "";
        public String goodTill = "";
        public int version;
        public final List<Fill> fills = new ArrayList<>();

        public Order(String orderNo) {
            this.orderNo = orderNo;
        }

        public boolean open() {
            return QUEUED.equals(status) || PARTLY_FILLED.equals(status) || PENDING.equals(status);
        }

        public long remaining() {
            return open() ? qty - filledQty : 0;
        }
    }

    /** One execution of an order. */
    public static class Fill {
        public final String matchNo;
        public final long qty;
        public final double price;
        public final String time;

        public Fill(String matchNo, long qty, double price, String time) {
            this.matchNo = matchNo;
            this.qty = qty;
            this.price = price;
            this.time = time;
        }
    }

    /** One charge of the fee schedule, as the program computes it (AccountBalanceUpdater.calculateRoundedValue). */
    public static class Fee {
        public final String code;
        public final String desc;
        public final String descTc;
        public final double rate;
        public final double min;
        public final double max;
        /** 1 up, 2 down, 3 half away from zero, at the power-of-ten scale. */
        public final int rounding;
        public final int scale;

        public Fee(String code, String desc, String descTc, double rate, double min, double max, int rounding, int scale) {
            this.code = code;
            this.desc = desc;
            this.descTc = descTc;
            this.rate = rate;
            this.min = min;
            this.max = max;
            this.rounding = rounding;
            this.scale = scale;
        }

        public double amount(double value) {
            double v = value * rate;
            if (max > 0 && v > max) {
                v = max;
            } else if (min > 0 && v < min) {
                v = min;
            }
            return round(v, rounding, scale);
        }
    }

    /** The fee lines of an order (brokerage, stamp duty, trading fee, SFC levy). */
    public final List<Fee> fees = new ArrayList<>();
    /** The company's own charge (CCASS settlement), sent in the reply's body; two decimals, half up. */
    public final Fee companyCharge = new Fee("CCASS", "CCASS fee", "中央結算費", 0.00002, 2, 100, 3, -2);

    public final InfoMarket market;
    public final Map<String, Client> clients = new LinkedHashMap<>();
    public Push push;
    public final TradeAccounts accounts = new TradeAccounts(this);
    /** How often waiting orders are checked against the market. */
    public long checkMillis = 200;
    int orderSeq;
    int matchSeq;
    ScheduledExecutorService matcher;

    public TradeBook(InfoMarket market) {
        this.market = market;
        if ("VN".equals(market.data.region)) {
            // a VN broker's: brokerage in VND (whole VND; at least 20,000 VND), and no company charge
            fees.add(new Fee("BRK", "Brokerage", "Phí môi giới", 0.002, 20000, 0, 3, 0));
        } else {
            fees.add(new Fee("BRK", "Brokerage", "佣金", 0.0025, 50, 0, 3, -2));
            fees.add(new Fee("STD", "Stamp duty", "印花稅", 0.0013, 0, 0, 1, 0));
            fees.add(new Fee("TRF", "Trading fee", "交易費", 0.0000565, 0.01, 0, 3, -2));
            fees.add(new Fee("SFC", "SFC levy", "證監會徵費", 0.000027, 0.01, 0, 3, -2));
        }
        // The clients: the market's info users (one login serves both services), a client asked
        // for an OTP at login and one that must change its password first; trading PIN 123456,
        // checked on the broker's PIN channels for hkonly;
        // one account each (C10001, C10002, ...) with opening cash and holdings.
        List<Client> all = new ArrayList<>();
        for (InfoMarket.User u : market.users.values()) {
            Client c = new Client(u.id, u.password, "123456");
            c.otpRequired = u.id.equals("otpuser");
            c.mustChangePassword = u.id.equals("newpass");
            // (and, at the VN broker, agent's: its orders go with the PIN)
            c.pinChecked = u.id.equals("hkonly") || u.id.equals("agent") && "VN".equals(market.data.region);
            all.add(c);
        }
        for (Client c : all) {
            Account a = new Account("C" + (10001 + clients.size()));
            a.cash.put("HKD", 1000000.0);
            a.holdings.put("00005", 4000L);
            a.avgCost.put("00005", 60.0);
            a.holdings.put("00700", 500L);
            a.avgCost.put("00700", 320.0);
            if ("VN".equals(market.data.region)) {
                // a VN broker's account: VND (prices are in thousands of VND), HOSE and HNX shares
                a.cash.clear();
                a.holdings.clear();
                a.avgCost.clear();
                a.cash.put("VND", 500000000.0);
                a.holdings.put("VNM", 1000L);
                a.avgCost.put("VNM", 60.0);
                a.holdings.put("FPT", 500L);
                a.avgCost.put("FPT", 90.0);
                a.holdings.put("SHB", 2000L);
                a.avgCost.put("SHB", 11.0);
            }
            // the orders that bought the opening holdings, three days back: the order history's
            for (Map.Entry<String, Long> h : a.holdings.entrySet()) {
                a.orders.add(pastOrder(a, h.getKey(), h.getValue(), a.avgCost.get(h.getKey()), 3));
            }
            c.accounts.add(a);
            c.idNumber = "A" + a.accountNo.substring(1);
            clients.put(c.loginId, c);
        }
        // the demo client has a second account (cash only), for the program's account selector
        Account second = new Account("C" + (10001 + clients.size()));
        if ("VN".equals(market.data.region)) {
            second.cash.put("VND", 100000000.0);
        } else {
            second.cash.put("HKD", 250000.0);
        }
        clients.get("demo").accounts.add(second);
    }

    /** A client's new password is its info user's too (one login serves both services). */
    public void setInfoPassword(String loginId, String password) {
        InfoMarket.User u = market.users.get(loginId);
        if (u != null) {
            u.password = password;
        }
    }

    /** A limit buy filled in full at its price, daysBack days before now (an order of the history, before the stand-in started). */
    Order pastOrder(Account a, String code, long qty, double price, int daysBack) {
        InfoMarket.Quote q = market.byCode(code);
        Order o = new Order(Integer.toString(++orderSeq + 100000));
        o.exchangeOrderNo = String.format(Locale.US, "%08d", 20000000 + orderSeq);
        o.accountNo = a.accountNo;
        o.code = code;
        o.sentCode = code.replaceFirst("^0+", "");
        o.name = q != null ? q.name : "";
        o.exchange = TradeAccounts.exchangeId(q != null ? q.exchange : "");
        o.currency = a.cash.keySet().iterator().next();
        o.buy = true;
        o.price = price;
        o.qty = qty;
        o.filledQty = qty;
        o.filledValue = qty * price;
        o.status = FILLED;
        ZonedDateTime t = ZonedDateTime.now(zone()).minusDays(daysBack).withHour(10).withMinute(0).withSecond(0);
        o.inputTime = String.format(Locale.US, "%04d%02d%02d-%02d%02d%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
                t.getHour(), t.getMinute(), t.getSecond());
        o.lastTime = o.inputTime;
        o.fills.add(new Fill(Integer.toString(++matchSeq), qty, price, o.inputTime));
        return o;
    }

    /** The program's rounding (AccountBalanceUpdater.roundToScale). */
    public static double round(double value, int method, int scale) {
        double step = Math.pow(10, scale);
        double v = value / step;
        double r;
        switch (method) {
            case 1:
                r = value > 0 ? Math.ceil(v - 1e-9) : Math.floor(v + 1e-9);
                break;
            case 2:
                r = value < 0 ? Math.ceil(v) : Math.floor(v);
                break;
            default:
                r = Math.signum(v) * Math.round(Math.abs(v));
                break;
        }
        return Math.rint(r * step * 100) / 100;
    }

    /** The fees of a trade of this value (in the cash's currency): every fee line and, but at a VN broker, the company charge. */
    public double feesOf(double value) {
        if (value <= 0) {
            return 0;
        }
        double sum = vnd() > 1 ? 0 : companyCharge.amount(value);
        for (Fee f : fees) {
            sum += f.amount(value);
        }
        return Math.rint(sum * 100) / 100;
    }

    // ---- the state the account services read too (TradeAccounts) ----

    /** The client that owns an account, or null. */
    public synchronized Client ownerOf(String accountNo) {
        for (Client c : clients.values()) {
            for (Account a : c.accounts) {
                if (a.accountNo.equals(accountNo)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A client's account by number, or null. */
    public static Account accountOf(Client c, String accountNo) {
        if (c != null) {
            for (Account a : c.accounts) {
                if (a.accountNo.equals(accountNo)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The cash that the account's open buy orders hold back (their unfilled value and its fees). */
    public synchronized double heldCash(Account a, String currency) {
        double held = 0;
        for (Order o : a.orders) {
            if (o.buy && o.currency.equals(currency)) {
                held += held(o);
            }
        }
        return Math.rint(held * 100) / 100;
    }

    /** What an open buy order holds back: its unfilled value at its price (the ask for one at the market) and the fees still to come. */
    double held(Order o) {
        if (!o.buy || !o.open()) {
            return 0;
        }
        double p = !Double.isNaN(o.price) ? o.price : !Double.isNaN(o.trigger) ? o.trigger : touch(market.byCode(o.code), true);
        return money(p * o.remaining()) + feesOf(money(p * o.remaining() + o.filledValue)) - o.fees;
    }

    /** The cash an account may spend: its cash less what open buy orders hold. */
    public synchronized double availableCash(Account a, String currency) {
        return a.cash.getOrDefault(currency, 0.0) - heldCash(a, currency);
    }

    /** The quantity of a stock that the account's open sell orders hold back. */
    public synchronized long heldQty(Account a, String code) {
        long held = 0;
        for (Order o : a.orders) {
            if (!o.buy && o.open() && o.code.equals(code)) {
                held += o.remaining();
            }
        }
        return held;
    }

    /** A holding as the program reads it (AccountBalanceUpdater.updateHolding). */
    public synchronized Map<Integer, String> holdingRecord(Account a, String code) {
        Map<Integer, String> r = new LinkedHashMap<>();
        InfoMarket.Quote q = market.byCode(code);
        long qty = a.holdings.getOrDefault(code, 0L);
        r.put(CLIENT_ID, a.accountNo);
        r.put(STOCK_CODE, code);
        r.put(EXCHANGE_ID, TradeAccounts.exchangeId(q != null ? q.exchange : ""));
        r.put(CURRENCY, TradeAccounts.currencyOf(q != null ? q.exchange : ""));
        r.put(STOCK_ENAME, q != null ? q.name : "");
        r.put(LEDGER_BAL_QTY, Long.toString(qty));
        r.put(ON_HAND_QTY, Long.toString(qty));
        r.put(AVAIL_QTY, Long.toString(qty - heldQty(a, code)));
        r.put(COST_PRICE, price(a.avgCost.getOrDefault(code, 0.0)));
        if (q != null) {
            double last;
            synchronized (market) {
                last = q.last;
            }
            r.put(MARKET_VALUE, amount(money(last * qty)));
            r.put(vnd() > 1 ? STOCK_MARKET_VALUE_VN : STOCK_MARKET_VALUE_HK, amount(money(last * qty)));
        }
        return r;
    }

    /**
     * An account's cash in one currency as the program reads it (AccountBalanceUpdater.applyEvent,
     * a CASH_HOLDING record): the cash, what open buy orders hold (the program negates it), what
     * is left to spend, the holdings of that currency at their last price and the interest accrued:
     * none, as the book lends nothing (a buy beyond the free cash is refused, ORE005) and pays none;
     * and the holdings' profit, their value less their cost.
     */
    public synchronized Map<Integer, String> cashRecord(Account a, String currency) {
        Map<Integer, String> r = new LinkedHashMap<>();
        double held = heldCash(a, currency);
        double cash = a.cash.getOrDefault(currency, 0.0);
        double stocks = 0;
        double cost = 0;
        for (Map.Entry<String, Long> h : a.holdings.entrySet()) {
            InfoMarket.Quote q = market.byCode(h.getKey());
            if (q != null && currency.equals(TradeAccounts.currencyOf(q.exchange))) {
                synchronized (market) {
                    stocks += money(q.last * h.getValue());
                }
                cost += money(a.avgCost.getOrDefault(h.getKey(), 0.0) * h.getValue());
            }
        }
        r.put(CURRENCY, currency);
        r.put(CASH_BALANCE, amount(cash));
        r.put(CASH_HOLD_FOR_BUY_ORDER, amount(held));
        r.put(BUYING_POWER, amount(cash - held));
        r.put(AVAIL_BALANCE, amount(cash - held));
        r.put(AVAIL_STOCK_MARKET_VALUE, amount(stocks));
        r.put(CASH_ON_HOLD, amount(held));
        r.put(ACCRUED_INTEREST, amount(0));
        r.put(TOTAL_PL, amount(stocks - cost));
        return r;
    }

    // ---- requests ----

    /** The reply to a request of a logged-in client. */
    public TradeMsg handle(String loginId, TradeMsg request) {
        List<Runnable> pushes = new ArrayList<>();
        TradeMsg reply;
        synchronized (this) {
            Client client = clients.get(loginId);
            switch (request.type) {
                case "UO8":
                case "UO208":
                case "UO308":
                case "UO1":
                case "UO201":
                case "UO301":
                    reply = newOrder(client, request, request.type.endsWith("1"), pushes);
                    break;
                case "UO2":
                    reply = amend(client, request, pushes);
                    break;
                case "UO3":
                case "UO203":
                case "UO303":
                    reply = cancel(client, request, pushes);
                    break;
                case "UO53":
                    reply = cancelMany(client, request, pushes);
                    break;
                case "UO4":
                    reply = orderBook(client, request);
                    break;
                default:
                    reply = null;
                    break;
            }
        }
        if (reply == null) {
            reply = accounts.handle(loginId, request);
        }
        if (reply == null) {
            reply = error(request.type, "CMM404", "Request not supported: " + request.type);
        }
        for (Runnable r : pushes) {
            r.run();
        }
        return reply;
    }

    /** A confirm (book false: the order checked and its fees) or a new order (booked). */
    TradeMsg newOrder(Client client, TradeMsg request, boolean book, List<Runnable> pushes) {
        Map<Integer, String> in = request.first(G_DEFAULT);
        Account a = accountOf(client, in.get(CLIENT_ID));
        if (a == null) {
            return refusal(request.type, book, "ORE001", "Invalid client: " + in.get(CLIENT_ID));
        }
        String sentCode = text(in.get(STOCK_CODE));
        InfoMarket.Quote q = stock(sentCode);
        if (q == null) {
            return refusal(request.type, book, "ORE002", "Invalid stock code: " + sentCode);
        }
        boolean buy = !"S".equals(in.get(BUY_SELL));
        long qty = number(in.get(ORDER_QTY));
        double price = decimal(in.get(PRICE));
        double trigger = decimal(in.get(TRIGGER_PRICE));
        double limit = decimal(in.get(LIMIT_PRICE));
        if (!Double.isNaN(trigger) && !Double.isNaN(limit)) {
            price = limit;
        }
        String refused = check(a, q, buy, qty, price, trigger, 0, null);
        if (refused != null) {
            return refusal(request.type, book, refused.substring(0, 6), refused.substring(7));
        }
        // a new order that carries the trading PIN (BrokerData.tradePinChannels) is booked only with the client's
        String pin = in.get(TradeAccounts.TRADE_PWD);
        if (book && pin != null && !pin.equals(client.tradingPin)) {
            return refusal(request.type, book, "PIN001", "The trading PIN is wrong");
        }
        String orderType = text(in.get(ORDER_TYPE_EXCHANGE));
        String goodTill = text(in.get(GOOD_TILL_DATE));
        TradeMsg reply = ok(request.type);
        if (!book) {
            // the confirmation: the order as it would go, and its fees (AccountBalanceUpdater.handleOrderFees)
            double p = Double.isNaN(price) ? touch(q, buy) : price;
            Map<Integer, String> body = reply.first(G_DEFAULT);
            body.put(PRICE, price(p));
            if (vnd() == 1) {
                feeLine(body, companyCharge);
            }
            // (a VN broker's confirmation carries the order in its body, where the VN reader reads it)
            Map<Integer, String> r = "VN".equals(market.data.region) ? body : reply.groupOrAdd(G_ORDER).add();
            r.put(BUY_SELL, buy ? "B" : "S");
            r.put(ORDER_QTY, Long.toString(qty));
            r.put(PRICE, price(p));
            r.put(ORDER_TYPE_38, orderType);
            r.put(GOOD_TILL_DATE, goodTill);
            TradeMsg.Group lines = reply.groupOrAdd(G_COMMISSION_DETAIL);
            for (Fee f : fees) {
                feeLine(lines.add(), f);
            }
            return reply;
        }
        Order o = new Order(Integer.toString(++orderSeq + 100000));
        o.exchangeOrderNo = String.format(Locale.US, "%08d", 20000000 + orderSeq);
        o.accountNo = a.accountNo;
        o.code = q.code;
        o.sentCode = sentCode;
        o.name = q.name;
        o.exchange = TradeAccounts.exchangeId(q.exchange);
        o.orderType = orderType;
        o.buy = buy;
        o.price = price;
        o.trigger = trigger;
        o.qty = qty;
        o.status = Double.isNaN(trigger) ? QUEUED : PENDING;
        o.inputTime = now();
        o.lastTime = o.inputTime;
        // a day order (no good-till date given) is good till the end of its day
        o.goodTill = goodTill.isEmpty() ? o.inputTime.substring(0, 9) + "235959" : goodTill;
        String currency = text(in.get(CURRENCY));
        o.currency = currency.isEmpty() ? a.cash.keySet().iterator().next() : currency;
        a.orders.add(o);
        o.version++;
        Map<Integer, String> r = reply.groupOrAdd(G_ORDER_RESP).add();
        r.put(RETURN_STATUS, "1");
        r.put(ORDER_NUM, o.exchangeOrderNo);
        r.put(REF_SEQ_NUM, o.orderNo);
        r.put(SIDE, buy ? "B" : "S");
        pushStatus(o, pushes);
        match(a, o, pushes);
        startMatching();
        return reply;
    }

    /**
     * Why an order can't go (a code, a space and a text), or null: the quantity in whole lots, the
     * price on the spread table, the cash for a buy, the stock for a sell. When amending, filled is
     * what the order has filled and old the order as it stands (what it holds is free for it).
     */
    String check(Account a, InfoMarket.Quote q, boolean buy, long qty, double price, double trigger, long filled, Order old) {
        if (qty <= filled || q.lot <= 0 || qty % q.lot != 0) {
            return "ORE003 Quantity must be a positive multiple of the lot size " + q.lot;
        }
        for (double p : new double[]{price, trigger}) {
            if (!Double.isNaN(p)) {
                double step = market.step(q, p);
                if (p <= 0 || Math.abs(p / step - Math.rint(p / step)) > 1e-6) {
                    return "ORE004 Price " + price(p) + " is not on the spread table (step " + price(step) + ")";
                }
            }
        }
        if (Double.isNaN(price) && !Double.isNaN(trigger)) {
            price = trigger;
        }
        if (buy) {
            double p = Double.isNaN(price) ? touch(q, true) : price;
            double cost = money(p * (qty - filled)) + feesOf(money(p * (qty - filled)));
            double free = availableCash(a, a.cash.keySet().iterator().next()) + (old != null ? held(old) : 0);
            if (cost > free + 1e-6) {
                return "ORE005 Insufficient buying power: " + amount(cost) + " needed, " + amount(free) + " available";
            }
        } else {
            long free = a.holdings.getOrDefault(q.code, 0L) - heldQty(a, q.code) + (old != null ? old.remaining() : 0);
            if (qty - filled > free) {
                return "ORE006 Insufficient stock holding: " + (qty - filled) + " to sell, " + free + " available";
            }
        }
        return null;
    }

    TradeMsg amend(Client client, TradeMsg request, List<Runnable> pushes) {
        Map<Integer, String> in = request.first(G_DEFAULT);
        Account a = accountOf(client, in.get(CLIENT_ID));
        Order o = a == null ? null : orderOf(a, in.get(REF_SEQ_NUM));
        if (o == null) {
            return error(request.type, "ORE007", "No such order: " + in.get(REF_SEQ_NUM));
        }
        if (!o.open()) {
            return error(request.type, "ORE008", "The order can no longer be amended (" + o.status + ")");
        }
        long qty = in.containsKey(ORDER_QTY) ? number(in.get(ORDER_QTY)) : o.qty;
        double price = in.containsKey(PRICE) && !text(in.get(PRICE)).isEmpty() ? decimal(in.get(PRICE)) : o.price;
        String refused = check(a, market.byCode(o.code), o.buy, qty, price, o.trigger, o.filledQty, o);
        if (refused != null) {
            return error(request.type, refused.substring(0, 6), refused.substring(7));
        }
        o.qty = qty;
        o.price = price;
        o.lastTime = now();
        o.version++;
        TradeMsg reply = ok(request.type);
        reply.first(G_DEFAULT).put(ORDER_NUM, o.exchangeOrderNo);
        reply.first(G_DEFAULT).put(REF_SEQ_NUM, o.orderNo);
        pushStatus(o, pushes);
        match(a, o, pushes);
        return reply;
    }

    TradeMsg cancel(Client client, TradeMsg request, List<Runnable> pushes) {
        Map<Integer, String> in = request.first(G_DEFAULT);
        Account a = accountOf(client, in.get(CLIENT_ID));
        String refused = cancelOne(a, in.get(REF_SEQ_NUM), pushes);
        if (refused != null) {
            return error(request.type, refused.substring(0, 6), refused.substring(7));
        }
        TradeMsg reply = ok(request.type);
        reply.first(G_DEFAULT).put(REF_SEQ_NUM, in.get(REF_SEQ_NUM));
        reply.first(G_DEFAULT).put(STATUS_TEXT, "Cancelled");
        return reply;
    }

    TradeMsg cancelMany(Client client, TradeMsg request, List<Runnable> pushes) {
        TradeMsg reply = ok(request.type);
        TradeMsg.Group list = request.group(G_ORDER);
        TradeMsg.Group resp = reply.groupOrAdd(G_ORDER_RESP);
        if (list != null) {
            for (Map<Integer, String> in : list.records) {
                Account a = accountOf(client, in.get(CLIENT_ID));
                String refused = cancelOne(a, in.get(REF_SEQ_NUM), pushes);
                Map<Integer, String> r = resp.add();
                r.put(REF_SEQ_NUM, text(in.get(REF_SEQ_NUM)));
                r.put(RETURN_STATUS, refused == null ? "1" : "0");
                if (refused != null) {
                    r.put(RETURN_ERROR_CODE, refused.substring(0, 6));
                    r.put(RETURN_ERROR_MSG, refused.substring(7));
                }
            }
        }
        return reply;
    }

    String cancelOne(Account a, String orderNo, List<Runnable> pushes) {
        Order o = a == null ? null : orderOf(a, orderNo);
        if (o == null) {
            return "ORE007 No such order: " + orderNo;
        }
        if (!o.open()) {
            return "ORE009 The order can no longer be cancelled (" + o.status + ")";
        }
        o.status = CANCELLED;
        o.lastTime = now();
        o.version++;
        pushStatus(o, pushes);
        return null;
    }

    /** The order book (UO4): the account's orders entered between the dates, of the stock if one is named. */
    TradeMsg orderBook(Client client, TradeMsg request) {
        Map<Integer, String> in = request.first(G_DEFAULT);
        String accountNo = text(in.get(CLIENT_ID));
        String from = text(in.get(BEGIN_DATE));
        String to = text(in.get(END_DATE));
        InfoMarket.Quote only = text(in.get(STOCK_CODE)).isEmpty() ? null : stock(in.get(STOCK_CODE));
        long start = Math.max(1, number(in.get(START_NUM)));
        long end = in.containsKey(END_NUM) ? number(in.get(END_NUM)) : -1;
        if (client == null || (!accountNo.isEmpty() && accountOf(client, accountNo) == null)) {
            return error(request.type, "ORE001", "Invalid client: " + accountNo);
        }
        TradeMsg reply = ok(request.type);
        reply.first(G_DEFAULT).put(QUERY_TIME_VER2, now());
        TradeMsg.Group g = reply.groupOrAdd(G_ORDER);
        long n = 0;
        for (Account a : client.accounts) {
            if (!accountNo.isEmpty() && !a.accountNo.equals(accountNo)) {
                continue;
            }
            for (Order o : a.orders) {
                if ((!from.isEmpty() && o.inputTime.compareTo(from) < 0) || (!to.isEmpty() && o.inputTime.compareTo(to) > 0)
                        || (only != null && !only.code.equals(o.code))) {
                    continue;
                }
                n++;
                if (n >= start && (end <= 0 || n <= end)) {
                    g.records.add(orderRecord(o));
                }
            }
        }
        return reply;
    }

    /** The messages that rebuild a client's order book after a stream login: SU01 with every order and its executions, then SU02. */
    public synchronized List<TradeMsg> rebuild(String loginId) {
        List<TradeMsg> out = new ArrayList<>();
        Client client = clients.get(loginId);
        TradeMsg m = new TradeMsg("SU01");
        m.groupOrAdd(G_DEFAULT).add().put(QUERY_TIME, now());
        if (client != null) {
            for (Account a : client.accounts) {
                for (Order o : a.orders) {
                    TradeMsg.Group trigger = new TradeMsg.Group(G_ORDER_REBUILD_TRIGGER);
                    TradeMsg.Group order = new TradeMsg.Group(G_ORDER_REBUILD);
                    order.records.add(orderRecord(o));
                    trigger.children.add(order);
                    for (Fill f : o.fills) {
                        TradeMsg.Group detail = new TradeMsg.Group(G_ORDER_DETAIL);
                        detail.records.add(fillRecord(o, f));
                        trigger.children.add(detail);
                    }
                    m.groups.add(trigger);
                }
            }
        }
        out.add(m);
        TradeMsg done = new TradeMsg("SU02");
        done.groupOrAdd(G_DEFAULT).add().put(QUERY_TIME, now());
        out.add(done);
        return out;
    }

    // ---- matching ----

    /** Starts checking the waiting orders against the market, once. */
    synchronized void startMatching() {
        if (matcher == null) {
            matcher = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "TradeBook-matcher");
                t.setDaemon(true);
                return t;
            });
            matcher.scheduleWithFixedDelay(this::matchAll, checkMillis, checkMillis, TimeUnit.MILLISECONDS);
        }
    }

    /** Stops the checking (the stand-in is stopping). */
    public synchronized void stop() {
        if (matcher != null) {
            matcher.shutdownNow();
            matcher = null;
        }
    }

    /** Every open order against the market now. */
    void matchAll() {
        List<Runnable> pushes = new ArrayList<>();
        try {
            synchronized (this) {
                for (Client c : clients.values()) {
                    for (Account a : c.accounts) {
                        for (Order o : a.orders) {
                            match(a, o, pushes);
                        }
                    }
                }
                // the open limit orders rest in the market's queues at their price (InfoMarket.orders counts them)
                Map<String, Integer> resting = new LinkedHashMap<>();
                for (Client c : clients.values()) {
                    for (Account a : c.accounts) {
                        for (Order o : a.orders) {
                            InfoMarket.Quote q = o.open() && !Double.isNaN(o.price) && Double.isNaN(o.trigger) ? market.byCode(o.code) : null;
                            if (q != null) {
                                resting.merge(q.ric + (o.buy ? " B " : " A ") + BrokerStub.num(o.price), 1, Integer::sum);
                            }
                        }
                    }
                }
                if (market.rest(resting)) {
                    pushes.add(market.onRest);
                }
            }
            for (Runnable r : pushes) {
                r.run();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * An open order against its stock's quote: a trigger reached activates it; then a buy at or
     * above the ask (a sell at or below the bid, an order at the market always) fills at that
     * price, as much as the quote shows there, and moves the account's cash and holding.
     */
    void match(Account a, Order o, List<Runnable> pushes) {
        if (!o.open()) {
            return;
        }
        InfoMarket.Quote q = market.byCode(o.code);
        if (q == null) {
            return;
        }
        double bid;
        double ask;
        double last;
        long size;
        synchronized (market) {
            bid = q.bid;
            ask = q.ask;
            last = q.last;
            size = o.buy ? q.askSize : q.bidSize;
        }
        if (!Double.isNaN(o.trigger)) {
            if (o.buy ? last < o.trigger : last > o.trigger) {
                return;
            }
            o.trigger = Double.NaN;
            o.status = QUEUED;
            o.version++;
            pushStatus(o, pushes);
        }
        double p = o.buy ? ask : bid;
        if (p <= 0 || (!Double.isNaN(o.price) && (o.buy ? p > o.price + 1e-9 : p < o.price - 1e-9))) {
            return;
        }
        long qty = Math.min(o.remaining(), Math.max(size, q.lot));
        String time = now();
        Fill f = new Fill(Integer.toString(++matchSeq + 500000), qty, p, time);
        o.fills.add(f);
        o.filledQty += qty;
        o.filledValue += qty * p;
        double feesNow = feesOf(money(o.filledValue));
        double fee = feesNow - o.fees;
        o.fees = feesNow;
        o.status = o.filledQty >= o.qty ? FILLED : PARTLY_FILLED;
        o.lastTime = time;
        o.version++;
        double cash = a.cash.getOrDefault(o.currency, 0.0);
        long held = a.holdings.getOrDefault(o.code, 0L);
        if (o.buy) {
            a.cash.put(o.currency, Math.rint((cash - money(qty * p) - fee) * 100) / 100);
            double cost = a.avgCost.getOrDefault(o.code, 0.0);
            a.avgCost.put(o.code, (cost * held + qty * p) / (held + qty));
            a.holdings.put(o.code, held + qty);
        } else {
            a.cash.put(o.currency, Math.rint((cash + money(qty * p) - fee) * 100) / 100);
            if (held - qty > 0) {
                a.holdings.put(o.code, held - qty);
            } else {
                a.holdings.remove(o.code);
                a.avgCost.remove(o.code);
            }
        }
        pushStatus(o, pushes);
        TradeMsg exec = new TradeMsg("SU04");
        exec.groupOrAdd(G_ORDER_DETAIL).records.add(fillRecord(o, f));
        send(a, exec, pushes);
        sendHolding(a, o.code, pushes);
    }

    /** Pushes the account's holding of the stock (SU05), as it changed. */
    void sendHolding(Account a, String code, List<Runnable> pushes) {
        TradeMsg holding = new TradeMsg("SU05");
        holding.groupOrAdd(G_STOCK_HOLDING).records.add(holdingRecord(a, code));
        send(a, holding, pushes);
    }

    // ---- records ----

    /** An order as the program reads it (AccountBalanceUpdater.applyTradeField). */
    Map<Integer, String> orderRecord(Order o) {
        Map<Integer, String> r = new LinkedHashMap<>();
        r.put(REF_SEQ_NUM, o.orderNo);
        r.put(ORDER_NUM, o.exchangeOrderNo);
        r.put(CLIENT_ID, o.accountNo);
        r.put(STOCK_CODE, o.sentCode);
        r.put(EXCHANGE_ID, o.exchange);
        r.put(STOCK_ENAME, o.name);
        r.put(BUY_SELL, o.buy ? "B" : "S");
        r.put(ORDER_TYPE, o.orderType);
        // (a VN broker's order carries its price and average price in VND: the VN reader divides them by 1000)
        r.put(PRICE, Double.isNaN(o.price) ? "" : price(o.price * vnd()));
        r.put(ORDER_QTY, Long.toString(o.qty));
        r.put(EXEC_QTY_TOTAL, Long.toString(o.filledQty));
        r.put(OUTSTANDING, Long.toString(o.remaining()));
        r.put(AVG_PRICE, price(o.filledQty > 0 ? o.filledValue / o.filledQty * vnd() : 0));
        r.put(STATUS, o.status);
        r.put(RAW_STATUS, o.status);
        r.put(INPUT_TIME, o.inputTime);
        r.put(GOOD_TILL_DATE, o.goodTill);
        r.put(LAST_INSTR_TIME, o.lastTime);
        r.put(VERSION, Integer.toString(o.version));
        return r;
    }

    /** What a VN broker's order records multiply their prices by (VND for thousands of VND), else 1. */
    double vnd() {
        return "VN".equals(market.data.region) ? 1000 : 1;
    }

    /** A value at the market's prices (a price times a quantity) in the cash's currency: VND for a VN broker. */
    double money(double value) {
        return value * vnd();
    }

    Map<Integer, String> fillRecord(Order o, Fill f) {
        Map<Integer, String> r = new LinkedHashMap<>();
        r.put(REF_SEQ_NUM, o.orderNo);
        r.put(MATCH_NUM, f.matchNo);
        r.put(EXEC_QTY, Long.toString(f.qty));
        r.put(PRICE, price(f.price * vnd()));
        r.put(EXEC_TIME, f.time);
        return r;
    }

    /**
     * A fee line in the program's units: a VN broker's fees are in VND, which the program computes
     * on prices in thousands of VND, so its minimum, maximum and rounding step go in thousands.
     */
    void feeLine(Map<Integer, String> r, Fee f) {
        r.put(FEE_CODE, f.code);
        r.put(FEE_DESC, f.desc);
        r.put(FEE_DESC_TC, f.descTc);
        r.put(FEE_RATE, Double.toString(f.rate));
        r.put(FEE_ROUNDING, Integer.toString(f.rounding));
        r.put(FEE_SCALE, Integer.toString(f.scale - (int) Math.round(Math.log10(vnd()))));
        r.put(FEE_MIN, Double.toString(f.min / vnd()));
        r.put(FEE_MAX, Double.toString(f.max / vnd()));
    }

    void pushStatus(Order o, List<Runnable> pushes) {
        TradeMsg m = new TradeMsg("SU03");
        m.groupOrAdd(G_ORDER).records.add(orderRecord(o));
        for (Client c : clients.values()) {
            if (accountOf(c, o.accountNo) != null) {
                send(c, m, pushes);
            }
        }
    }

    void send(Account a, TradeMsg m, List<Runnable> pushes) {
        for (Client c : clients.values()) {
            if (c.accounts.contains(a)) {
                send(c, m, pushes);
            }
        }
    }

    void send(Client c, TradeMsg m, List<Runnable> pushes) {
        final Push p = push;
        if (p != null) {
            pushes.add(() -> p.send(c.loginId, m));
        }
    }

    // ---- helpers ----

    static Order orderOf(Account a, String orderNo) {
        for (Order o : a.orders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** The stock a code names as the program sends it ("5", "00005", "0005.HK"); null for none of the stand-in's Hong Kong stocks. */
    public InfoMarket.Quote stock(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        InfoMarket.Quote q = market.find(code);
        if (q == null) {
            String digits = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
            try {
                q = market.byCode(String.format(Locale.US, "%05d", Integer.parseInt(digits)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return q != null && "S".equals(q.kind) && ("HK".equals(q.exchange) || "VN".equals(market.data.region)) ? q : null;
    }

    double touch(InfoMarket.Quote q, boolean buy) {
        synchronized (market) {
            return buy ? q.ask : q.bid;
        }
    }

    /** A reply that went through: RETURN_STATUS 1 and the server's time. */
    TradeMsg ok(String type) {
        TradeMsg m = new TradeMsg(type);
        Map<Integer, String> body = m.groupOrAdd(G_DEFAULT).add();
        body.put(RETURN_STATUS, "1");
        body.put(QUERY_TIME, now());
        return m;
    }

    /** A refused request: RETURN_STATUS 0, the error's code and text. */
    public TradeMsg error(String type, String code, String text) {
        TradeMsg m = new TradeMsg(type);
        Map<Integer, String> body = m.groupOrAdd(G_DEFAULT).add();
        body.put(RETURN_STATUS, "0");
        body.put(RETURN_ERROR_CODE, code);
        body.put(RETURN_ERROR_MSG, text);
        body.put(QUERY_TIME, now());
        return m;
    }

    /** A refused order: for a new order also its response row (AccountBalanceUpdater reads the first row's error). */
    TradeMsg refusal(String type, boolean book, String code, String text) {
        TradeMsg m = error(type, code, text);
        if (book) {
            Map<Integer, String> r = m.groupOrAdd(G_ORDER_RESP).add();
            r.put(RETURN_STATUS, "0");
            r.put(RETURN_ERROR_CODE, code);
            r.put(RETURN_ERROR_MSG, text);
        }
        return m;
    }

    /** The broker's time zone, in which its orders' times are stamped. */
    ZoneOffset zone() {
        return ZoneOffset.ofHours(market.data.brokers.get(0).timeZone);
    }

    /** The time now at the broker, as the trade messages carry it (yyyyMMdd-HHmmss, the broker's time). */
    String now() {
        ZonedDateTime t = ZonedDateTime.now(zone());
        return String.format(Locale.US, "%04d%02d%02d-%02d%02d%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
                t.getHour(), t.getMinute(), t.getSecond());
    }

    static String text(String s) {
        return s == null ? "" : s.trim();
    }

    static long number(String s) {
        try {
            return Long.parseLong(text(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double decimal(String s) {
        try {
            return text(s).isEmpty() ? Double.NaN : Double.parseDouble(text(s));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String price(double p) {
        return String.format(Locale.US, "%.3f", p);
    }

    static String amount(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
