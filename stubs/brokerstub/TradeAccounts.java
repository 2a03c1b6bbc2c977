/*
 * Stand-in for the broker's servers, trade service part: the account services (all
 * that isn't an order): balances and holdings, cash and stock statements, cash and stock
 * transfers, rights subscription, pending transactions, client and authorised-person info, system
 * parameters, password and trading PIN changes, OTP, instrument info and the spread table. Not the
 * program's code. Every reply is computed from the trade book's clients and accounts (cash by
 * currency, holdings), from the records kept here per account (bank accounts, movements, pending
 * transactions, rights entitlements) and from the stand-in's market. Tags are fix.FieldId's,
 * group codes fix.DataType's; a reply carries the request's message type.
 *
 * The rules: a transfer to a bank takes the cash at once and stays pending (cancelling it gives
 * the cash back); one to another account of the client moves the cash at once; at most
 * MAX_DAILY_TRANSFER may leave an account in a day, and only cash that open buy orders don't
 * hold. A stock transfer takes the shares (those open sell orders don't hold) out at once and
 * stays pending likewise. Each holding of RIGHTS_FROM shares or more is offered rights once, at
 * RIGHTS_DISCOUNT of its last price; a subscription pays at once and stays pending. A client
 * whose login asks for an OTP (TradeBook.Client.otpRequired) checks one (UQ184, UQ188) before it
 * may change its password, and the system parameters tell the program that its transfers and
 * subscriptions want one too. A trading PIN, when a request carries one, must be the client's.
 */
package brokerstub;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class TradeAccounts {
    // Record groups (fix.DataType codes)
    static final int DEFAULT = Integer.MIN_VALUE;
    static final int CASH_HOLDING = 7;
    static final int STOCK_HOLDING = 8;
    static final int CLIENT_INFO = 14;
    static final int CUSTOMER_INFO = 58;
    static final int TRADE_ACCOUNT = 23;
    static final int SPREADTABLE_INFO = 54;
    static final int BANK_ACCOUNT = 87;
    static final int AUTH_PERSON_INFO = 182;
    static final int STOCK_INSTRUMENT = 186;
    static final int CLIENT_WATCHLIST = 191;
    static final int AUTO_PORTFOLIO = 206;
    static final int CASH_STATEMENT = 207;
    static final int STOCK_STATEMENT = 208;
    static final int RIGHTS_FOR_SUB = 210;
    static final int PENDING_TRANS = 211;
    static final int BANK_ACCOUNT_CT = 218;
    static final int PARAM_CODE = 219;
    static final int STOCK_PEND_TRAN = 220;
    static final int STOCK_HOLDING_FOR_TRAN = 221;

    // Fields (fix.FieldId tags)
    static final int AUTH_PERSON_ID = 1;
    static final int BANK_GATEWAY_INDICATOR = 2;
    static final int CURRENCY = 5;
    static final int BANK_GATEWAY_OFFLINE_FLAG = 6;
    static final int BANK_INTERFACE_ID = 7;
    static final int ORDER_QTY = 10;
    static final int PRICE = 11;
    static final int STOCK_CODE = 13;
    static final int TRADE_DATE = 89;
    static final int BUY_SELL = 16;
    static final int STOCK_ENAME = 17;
    static final int CLIENT_ACCOUNT_TYPE = 18;
    static final int PRICE_FACTOR = 22;
    static final int CREATE_TIME = 28;
    static final int LOT_SIZE = 37;
    static final int RETURN_ERROR_CODE = 40;
    static final int RETURN_ERROR_MSG = 41;
    static final int EXCHANGE_ID = 42;
    static final int INFO_ACTION = 46;
    static final int CLIENT_ID = 47;
    static final int INFO_TYPE = 48;
    static final int LIST_VALUE = 59;
    static final int MARKET_ID = 62;
    static final int MOVEMENT_ID = 66;
    static final int NEW_LOGIN_PWD = 75;
    static final int NEW_TRADE_PWD = 77;
    static final int ONE_TIME_PASSWORD = 82;
    static final int PARA_CODE = 88;
    static final int PARA_VALUE = 90;
    static final int PASSWORD = 92;
    static final int AP_CLIENT_ID = 96;
    static final int QUERY_QTY = 99;
    static final int QUERY_TIME = 100;
    static final int QUERY_TIME_VER2 = 101;
    static final int REF_ID = 104;
    static final int MARKET_VALUE = 105;
    static final int AVG_COST = 127;
    static final int BUYING_POWER = 108;
    static final int AVAIL_BALANCE = 109;
    static final int REF_NUM = 111;
    static final int TOTAL_CASH_BAL = 133;
    static final int UNREALIZED_PL = 260;
    static final int UNREALIZED_PL_PCT = 261;
    static final int TOTAL_UNREALIZED_PL = 271;
    static final int TOTAL_PL_RATIO = 273;
    static final int TOTAL_PL = 462;
    static final int STARTING_DATE = 445;
    static final int WITHDRAW_BALANCE = 143;
    static final int DUE_PAY = 131;
    static final int DUE_REC = 132;
    static final int CASH_DEPOSIT_WITHDRAW = 161;
    static final int OTHER_FEES = 219;
    static final int RETURN_STATUS = 147;
    static final int MAX_WITHDRAW_BALANCE = 159;
    static final int DEPOSIT_WITHDRAWAL = 160;
    static final int DEPOSIT = 168;
    static final int WITHDRAW = 169;
    static final int SPREAD_PRICE_FROM = 176;
    static final int SPREAD_PRICE_TO = 178;
    static final int SPREAD_TABLE_CODE = 179;
    static final int SPREAD_VALUE = 181;
    static final int PROFILE_CODE = 184;
    static final int SETTLE_DATE = 185;
    static final int ASSET_VALUE = 206;
    static final int BANK_WITHDRAWABLE_BALANCE = 211;
    static final int STOCK_LONG_NAME_TC = 220;
    static final int TRANS_DATE = 222;
    static final int VALUE_DATE = 224;
    static final int MV_PAYEE = 226;
    static final int TODO_KEY = 227;
    static final int TODO_TRANS_ID = 228;
    static final int BANK_NAME = 230;
    static final int TRADE_PWD = 231;
    static final int LONG_NAME = 232;
    static final int ACCOUNT_NO = 233;
    static final int TRANS_TYPE = 234;
    static final int REMARK = 235;
    static final int OTP_WAIT_TIME = 251;
    static final int AVAIL_PORTFOLIO_QTY = 259;
    static final int ENTITLED_QTY = 274;
    static final int REGISTERED_QTY = 275;
    static final int ENTITLEMENT_ID = 276;
    static final int AP_CLIENT_NAME = 279;
    static final int AP_DOCUMENT_TYPE = 280;
    static final int AP_DOCUMENT_ID = 281;
    static final int AP_ISSUE_DATE = 283;
    static final int AP_MOBILE_NUM = 285;
    static final int CLIENT_NAME_EN = 289;
    static final int ISSUE_DATE = 293;
    static final int CREATED_TIME = 294;
    static final int SERVER_TIME = 295;
    static final int UPDATED_TIME = 299;
    static final int MOBILE_NUM = 303;
    static final int ADDRESS1 = 305;
    static final int BIRTH_DATE = 309;
    static final int EMAIL = 318;
    static final int ENGLISH_NAME = 319;
    static final int OTP_CHG_PWD_FLAG = 330;
    static final int SMS_NUM = 331;
    static final int CUSTOMER_ID = 403;
    static final int BEGIN_DATE = 335;
    static final int END_DATE = 336;
    static final int MV_TRANSFER_AMT = 396;
    static final int FIELD_412_WATCHLIST = 412;
    static final int TR_TYPE = 413;
    static final int TRANS_STATUS = 414;
    static final int MAX_DAILY_TRAN_AMT = 416;
    static final int MIN_DAILY_TRAN_AMT = 417;
    static final int USED_DAILY_TRAN_AMT = 418;
    static final int NAME = 421;
    static final int BANK_NAME_425 = 425;
    static final int SEQ_ID = 430;
    static final int MV_TRANSFER_QTY = 454;
    static final int EXERCISE_QTY = 457;
    static final int SUBSCRIPTION_AMT = 458;
    static final int RATE_FROM = 464;
    static final int RATE_TO = 465;
    static final int SETTLE_LOCATION_ID = 471;
    static final int TRAN_TO_LOCATION_ID = 472;

    /** The most a client may send out of an account in a day, and the least one transfer may be. */
    static final double MAX_DAILY_TRANSFER = 500000;
    static final double MIN_TRANSFER = 100;
    /** Rights offered on each holding: RIGHTS_TO new shares per RIGHTS_FROM held, at this share of the last price. */
    static final long RIGHTS_FROM = 10;
    static final long RIGHTS_TO = 1;
    static final double RIGHTS_DISCOUNT = 0.8;
    /** Where shares are held (the settlement location) and how long an OTP lives. */
    static final String SETTLE_LOCATION = "CCASS";
    static final int OTP_SECONDS = 120;

    /** A bank account linked to a trading account. */
    static class Bank {
        final String interfaceId;
        final String bankName;
        final String accountNo;
        final String holder;

        Bank(String interfaceId, String bankName, String accountNo, String holder) {
            this.interfaceId = interfaceId;
            this.bankName = bankName;
            this.accountNo = accountNo;
            this.holder = holder;
        }
    }

    /** One line of a cash or stock statement. */
    static class Movement {
        final String refId;
        final long seq;
        final String time;
        final String trType;
        final String description;
        final String currency;
        /** Cash in (positive) or out (negative); for a stock line the share count, signed. */
        final double amount;
        final String stockCode;

        Movement(String refId, long seq, String time, String trType, String description, String currency,
                double amount, String stockCode) {
            this.refId = refId;
            this.seq = seq;
            this.time = time;
            this.trType = trType;
            this.description = description;
            this.currency = currency;
            this.amount = amount;
            this.stockCode = stockCode;
        }
    }

    /** A transaction not yet settled: a cash withdrawal, a rights subscription or a stock transfer. */
    static class Pending {
        final String refNum;
        final String trType;
        final String created;
        final String currency;
        final double amount;
        final String stockCode;
        final long qty;
        final String entitlementId;
        final String payee;
        final String bankInterfaceId;
        /** "C" while pending (the only status the program lists and cancels), "X" once cancelled. */
        String status = "C";
        /** A withdrawal's bank (its name and account number) and the client's remark. */
        String bankName;
        String bankAccountNo;
        String remark;
        String updated;

        Pending(String refNum, String trType, String created, String currency, double amount, String stockCode,
                long qty, String entitlementId, String payee, String bankInterfaceId) {
            this.refNum = refNum;
            this.trType = trType;
            this.created = created;
            this.updated = created;
            this.currency = currency;
            this.amount = amount;
            this.stockCode = stockCode;
            this.qty = qty;
            this.entitlementId = entitlementId;
            this.payee = payee;
            this.bankInterfaceId = bankInterfaceId;
        }
    }

    /** A rights issue open to an account: its entitlement on a held stock. */
    static class Right {
        final String entitlementId;
        final String stockCode;
        final double price;
        final long entitled;
        final String dateFrom;
        final String dateTo;
        long exercised;

        Right(String entitlementId, String stockCode, double price, long entitled, String dateFrom, String dateTo) {
            this.entitlementId = entitlementId;
            this.stockCode = stockCode;
            this.price = price;
            this.entitled = entitled;
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
        }
    }

    /** What is kept here beside a trading account. */
    static class Ledger {
        final List<Bank> banks = new ArrayList<>();
        final List<Movement> cashMoves = new ArrayList<>();
        final List<Movement> stockMoves = new ArrayList<>();
        final List<Pending> pendingCash = new ArrayList<>();
        final List<Pending> pendingStock = new ArrayList<>();
        final Map<String, Right> rights = new LinkedHashMap<>();
        /** Sent out today, by yyyyMMdd. */
        final Map<String, Double> sentOut = new LinkedHashMap<>();
    }

    /** What is kept here beside a client: the OTP asked for last, and the saved watchlist. */
    static class Profile {
        String otp;
        long otpExpires;
        boolean otpPassed;
        String watchlist = "";
    }

    private final TradeBook book;
    private final Map<String, Ledger> ledgers = new LinkedHashMap<>();
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextRef = 1;

    public TradeAccounts(TradeBook book) {
        this.book = book;
    }

    /**
     * The reply to a logged-in client's request that isn't an order, or null when the message
     * type is not one of the account services.
     */
    public TradeMsg handle(String loginId, TradeMsg request) {
        if (request == null || request.type == null) {
            return null;
        }
        synchronized (book) {
            TradeBook.Client client = book.clients.get(loginId);
            if (client == null) {
                return null;
            }
            Map<Integer, String> in = request.first(DEFAULT);
            switch (request.type) {
                case "US1":
                    return changePassword(request, client, in);
                case "UQ185":
                    return verifyPasswordChange(request, client, in);
                case "US2":
                    return changePin(request, client, in);
                case "UQ184":
                case "UQ267":
                    return queryOtp(request, client);
                case "UQ188":
                case "UQ235":
                    return handleOtp(request, client, in);
                case "UQ187":
                    return clientOtpInfo(request, client, in);
                case "UO16":
                    return clientInfo(request, client, in);
                case "UQ182":
                    return authPersons(request, client, in);
                case "UQ274":
                case "UQ115":
                    return systemParams(request, client, in);
                case "UO26":
                    return spreadTable(request);
                case "UQ06":
                    return instrument(request, in);
                case "UQ186":
                    return instruments(request);
                case "UQ191":
                case "UQ190":
                    return watchlist(request, client, in);
                default:
                    break;
            }
            TradeBook.Account account = account(client, in.get(CLIENT_ID));
            if (account == null) {
                return error(request, "ACC001", "Unknown account " + in.get(CLIENT_ID));
            }
            Ledger ledger = ledger(client, account);
            switch (request.type) {
                case "UQ34":
                case "UQ01":
                    return buyingPower(request, client, account, ledger, in);
                case "UQ02":
                case "UQ08":
                    return holdings(request, account, in);
                case "UQ253":
                    return portfolio(request, account, ledger);
                case "UQ268":
                    return bankAccounts(request, account, ledger);
                case "UQ280":
                    return transferCheck(request, client, account, ledger, in);
                case "UQ269":
                    return cashTransfer(request, client, account, ledger, in);
                case "UQ254":
                    return statement(request, account, ledger.cashMoves, CASH_STATEMENT, in);
                case "UQ255":
                    return statement(request, account, ledger.stockMoves, STOCK_STATEMENT, in);
                case "UQ259":
                    return pending(request, account, ledger.pendingCash, PENDING_TRANS);
                case "UQ276":
                    return pending(request, account, ledger.pendingStock, STOCK_PEND_TRAN);
                case "UQ260":
                case "UQ279":
                    return cancelPending(request, account, ledger, in);
                case "UQ257":
                    return rights(request, account, ledger);
                case "UQ258":
                    return subscribe(request, client, account, ledger, in);
                case "UQ277":
                    return transferableStock(request, account, ledger, in);
                case "UQ278":
                    return stockTransfer(request, client, account, ledger, in);
                default:
                    return null;
            }
        }
    }

    /** The OTP last asked for by a client, as the client would read it from its phone; null when none. */
    public String otpOf(String loginId) {
        synchronized (book) {
            Profile p = profiles.get(loginId);
            return p == null ? null : p.otp;
        }
    }

    // ---- the client: password, PIN, OTP, profile ----

    TradeMsg changePassword(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        String old = in.get(PASSWORD);
        String next = in.get(NEW_LOGIN_PWD);
        TradeMsg bad = checkNewSecret(req, client.password, old, next, "login password");
        if (bad != null) {
            return bad;
        }
        if (client.otpRequired && !profile(client).otpPassed) {
            return error(req, "OTP003", "An OTP must be checked before the password is changed");
        }
        client.password = next;
        client.mustChangePassword = false;
        profile(client).otpPassed = false;
        book.setInfoPassword(client.loginId, next);
        return ok(req);
    }

    /** Checks a password change without making it; the reply tells whether an OTP must come first. */
    TradeMsg verifyPasswordChange(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        TradeMsg bad = checkNewSecret(req, client.password, in.get(PASSWORD), in.get(NEW_LOGIN_PWD), "login password");
        if (bad != null) {
            return bad;
        }
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(OTP_CHG_PWD_FLAG, client.otpRequired && !profile(client).otpPassed ? "1" : "0");
        return reply;
    }

    TradeMsg changePin(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        if (in.get(CLIENT_ID) != null && account(client, in.get(CLIENT_ID)) == null) {
            return error(req, "ACC001", "Unknown account " + in.get(CLIENT_ID));
        }
        String next = in.get(NEW_TRADE_PWD);
        TradeMsg bad = checkNewSecret(req, client.tradingPin, in.get(PASSWORD), next, "trading PIN");
        if (bad != null) {
            return bad;
        }
        client.tradingPin = next;
        return ok(req);
    }

    TradeMsg checkNewSecret(TradeMsg req, String current, String old, String next, String what) {
        if (isEmpty(old) || isEmpty(next)) {
            return error(req, "PWD001", "The old and the new " + what + " are both needed");
        }
        if (current != null && !current.equals(old)) {
            return error(req, "PWD002", "The old " + what + " is wrong");
        }
        if (next.equals(old)) {
            return error(req, "PWD003", "The new " + what + " is the old one");
        }
        if (next.length() < 6) {
            return error(req, "PWD004", "The new " + what + " is shorter than 6 characters");
        }
        return null;
    }

    /** A new OTP for the client (sent to its phone; see otpOf), with the time it may wait. */
    TradeMsg queryOtp(TradeMsg req, TradeBook.Client client) {
        Profile p = profile(client);
        p.otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        p.otpExpires = System.currentTimeMillis() + OTP_SECONDS * 1000L;
        p.otpPassed = false;
        TradeMsg reply = ok(req);
        Map<Integer, String> out = reply.first(DEFAULT);
        out.put(OTP_WAIT_TIME, String.valueOf(OTP_SECONDS));
        out.put(SMS_NUM, maskedPhone(client));
        out.put(SERVER_TIME, now("HH:mm:ss"));
        return reply;
    }

    TradeMsg handleOtp(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        Profile p = profile(client);
        String otp = in.get(ONE_TIME_PASSWORD);
        if (p.otp == null || System.currentTimeMillis() > p.otpExpires) {
            return error(req, "OTP001", "No OTP is waiting; ask for a new one");
        }
        if (otp == null || !otp.equals(p.otp)) {
            return error(req, "OTP002", "The OTP is wrong");
        }
        p.otp = null;
        p.otpPassed = true;
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(SERVER_TIME, now("HH:mm:ss"));
        return reply;
    }

    TradeMsg clientOtpInfo(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        if (in.get(CLIENT_ID) != null && account(client, in.get(CLIENT_ID)) == null) {
            return error(req, "ACC001", "Unknown account " + in.get(CLIENT_ID));
        }
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(SMS_NUM, maskedPhone(client));
        return reply;
    }

    TradeMsg clientInfo(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        TradeBook.Account account = account(client, in.get(CLIENT_ID));
        if (account == null) {
            return error(req, "ACC001", "Unknown account " + in.get(CLIENT_ID));
        }
        TradeMsg reply = ok(req);
        Map<Integer, String> info = reply.groupOrAdd(CLIENT_INFO).add();
        info.put(CLIENT_ID, account.accountNo);
        info.put(PROFILE_CODE, client.loginId);
        info.put(CLIENT_NAME_EN, client.loginId.toUpperCase(Locale.US));
        info.put(EMAIL, client.loginId.toLowerCase(Locale.US) + "@standin.invalid");
        info.put(MOBILE_NUM, phone(client));
        info.put(SMS_NUM, maskedPhone(client));
        info.put(ADDRESS1, "Account " + account.accountNo);
        info.put(BANK_GATEWAY_INDICATOR, "T");
        info.put(BANK_GATEWAY_OFFLINE_FLAG, "F");
        // the client's customer record (CUSTOMER_ID names it): its name, birth date and the identity
        // document's issue date
        String customer = "CU" + account.accountNo.replaceAll("[^0-9]", "");
        info.put(CUSTOMER_ID, customer);
        Map<Integer, String> who = reply.groupOrAdd(CUSTOMER_INFO).add();
        who.put(CUSTOMER_ID, customer);
        who.put(CLIENT_NAME_EN, client.loginId.toUpperCase(Locale.US));
        who.put(BIRTH_DATE, dateOf(client, 1975));
        who.put(ISSUE_DATE, dateOf(client, 2015));
        reply.groupOrAdd(TRADE_ACCOUNT).add().put(CLIENT_ACCOUNT_TYPE, "C");
        TradeMsg.Group banks = reply.groupOrAdd(BANK_ACCOUNT);
        for (Bank b : ledger(client, account).banks) {
            Map<Integer, String> r = banks.add();
            r.put(ACCOUNT_NO, b.accountNo);
            r.put(BANK_NAME, b.bankName);
        }
        return reply;
    }

    /** The client's authorised person: the login holder itself, for each account asked. */
    TradeMsg authPersons(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(AUTH_PERSON_INFO);
        for (TradeBook.Account a : client.accounts) {
            if (in.get(CLIENT_ID) != null && !in.get(CLIENT_ID).equals(a.accountNo)) {
                continue;
            }
            Map<Integer, String> r = g.add();
            r.put(CLIENT_ID, a.accountNo);
            r.put(AUTH_PERSON_ID, "AP-" + client.loginId);
            r.put(AP_CLIENT_ID, a.accountNo);
            r.put(AP_CLIENT_NAME, client.loginId.toUpperCase(Locale.US));
            r.put(AP_DOCUMENT_TYPE, "1");
            r.put(AP_DOCUMENT_ID, "ID-" + client.loginId);
            r.put(AP_MOBILE_NUM, phone(client));
            r.put(AP_ISSUE_DATE, dateOf(client, 2015));
        }
        if (g.records.isEmpty()) {
            return error(req, "ACC001", "Unknown account " + in.get(CLIENT_ID));
        }
        return reply;
    }

    /**
     * The system parameters: transfers between the client's own accounts are open when it has
     * more than one; an OTP guards transfers and subscriptions for a client whose login asks for
     * one; the broker's channels that check the trading PIN of a client whose PIN is checked.
     */
    TradeMsg systemParams(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ENABLE_CASH_TRAN_INTERNAL", client.accounts.size() > 1 ? "T" : "F");
        params.put("ENABLE_LOAN_MODULE", "F");
        params.put("ENABLE_FW_LOAN_MODULE", "F");
        params.put("ENABLE_MWA", "F");
        // every client's transfers and subscriptions are confirmed with the OTP that UQ267 sends
        params.put("VERIFY_OTP", "UQ269,UQ278,UQ258");
        if (client.pinChecked && !book.market.data.tradePinChannels.isEmpty()) {
            // the login channels on which the client's trading PIN is checked
            params.put("CHECK_TRADE_PWD_CHANNEL", book.market.data.tradePinChannels);
        }
        if ("VN".equals(book.market.data.region)) {
            // the VN broker's special functions: 12001 opens stock transfers
            params.put("SPEC_FUNC_DEF_IA", "12001");
        }
        String only = in.get(PARA_CODE);
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(PARAM_CODE);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (only == null || only.equals(e.getKey())) {
                Map<Integer, String> r = g.add();
                r.put(PARA_CODE, e.getKey());
                r.put(PARA_VALUE, e.getValue());
            }
        }
        return reply;
    }

    TradeMsg spreadTable(TradeMsg req) {
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(SPREADTABLE_INFO);
        for (Map.Entry<String, List<BrokerData.Band>> e : book.market.data.spreadTables.entrySet()) {
            for (BrokerData.Band b : e.getValue()) {
                Map<Integer, String> r = g.add();
                r.put(SPREAD_TABLE_CODE, e.getKey());
                r.put(SPREAD_PRICE_FROM, num(b.from));
                r.put(SPREAD_PRICE_TO, num(b.to));
                r.put(SPREAD_VALUE, num(b.spread));
            }
        }
        return reply;
    }

    TradeMsg instrument(TradeMsg req, Map<Integer, String> in) {
        InfoMarket.Quote q = quote(in.get(STOCK_CODE));
        if (q == null) {
            return error(req, "INS001", "Unknown stock " + in.get(STOCK_CODE));
        }
        TradeMsg reply = ok(req);
        instrumentFields(q, reply.first(DEFAULT));
        // the code as the program sent it, which its quote is kept under
        reply.first(DEFAULT).put(STOCK_CODE, in.get(STOCK_CODE).trim());
        return reply;
    }

    TradeMsg instruments(TradeMsg req) {
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(STOCK_INSTRUMENT);
        for (BrokerData.Stock s : book.market.data.stocks) {
            InfoMarket.Quote q = book.market.byCode(s.code);
            if (q != null) {
                instrumentFields(q, g.add());
            }
        }
        return reply;
    }

    void instrumentFields(InfoMarket.Quote q, Map<Integer, String> r) {
        BrokerData.Stock s = stock(q.code);
        r.put(STOCK_CODE, q.code);
        r.put(EXCHANGE_ID, exchangeId(q.exchange));
        r.put(CURRENCY, currencyOf(q.exchange));
        r.put(STOCK_ENAME, q.name);
        if (s != null) {
            r.put(STOCK_LONG_NAME_TC, s.nameTc);
        }
        r.put(LOT_SIZE, String.valueOf(q.lot));
        r.put(PRICE_FACTOR, "1");
    }

    /** The watchlist the client saved (UQ190 saves it, UQ191 reads it back). */
    TradeMsg watchlist(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        String infoType = in.get(INFO_TYPE);
        if (!"WATCHLIST".equals(infoType)) {
            return error(req, "INF001", "Unknown info type " + infoType);
        }
        Profile p = profile(client);
        if (req.type.equals("UQ190")) {
            String list = req.first(CLIENT_WATCHLIST).get(LIST_VALUE);
            p.watchlist = list == null ? "" : list.trim();
        }
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(INFO_TYPE, infoType);
        reply.first(DEFAULT).put(INFO_ACTION, req.type.equals("UQ190") ? "SAVE" : "QUERY");
        Map<Integer, String> r = reply.groupOrAdd(CLIENT_WATCHLIST).add();
        r.put(CLIENT_ID, in.get(CLIENT_ID) == null ? "" : in.get(CLIENT_ID));
        r.put(FIELD_412_WATCHLIST, p.watchlist);
        return reply;
    }

    // ---- the account: balances and holdings ----

    TradeMsg buyingPower(TradeMsg req, TradeBook.Client client, TradeBook.Account account, Ledger ledger, Map<Integer, String> in) {
        TradeMsg reply = ok(req);
        Map<Integer, String> out = reply.first(DEFAULT);
        String home = homeCurrency(account);
        double cash = free(account, home);
        double withdrawable = withdrawable(account, ledger);
        out.put(CLIENT_ID, account.accountNo);
        // the client's name, which the program's reader of this reply puts in the account's profile
        // (the VN ticket's confirmation shows it)
        out.put(CLIENT_NAME_EN, client.loginId.toUpperCase(Locale.US));
        out.put(CURRENCY, home);
        out.put(BUYING_POWER, num(cash));
        out.put(AVAIL_BALANCE, num(cash));
        out.put(WITHDRAW_BALANCE, num(withdrawable));
        out.put(MAX_WITHDRAW_BALANCE, num(withdrawable));
        // With an order's stock, price and side (the ticket asks so), the most it can trade
        String code = code(in.get(STOCK_CODE));
        if (!isEmpty(code)) {
            InfoMarket.Quote q = quote(code);
            double price = parse(in.get(PRICE), q == null ? 0 : q.last);
            long lot = q == null ? 1 : Math.max(1, q.lot);
            long max;
            if ("S".equals(in.get(BUY_SELL))) {
                max = available(account, code);
            } else {
                max = price > 0 ? (long) Math.floor(cash / price / lot) * lot : 0;
            }
            out.put(ORDER_QTY, String.valueOf(max));
        }
        String[] ratio = ratios(account);
        out.put(DEBT_RATIO_2, ratio[0]);
        out.put(MMR, ratio[1]);
        TradeMsg.Group g = reply.groupOrAdd(CASH_HOLDING);
        for (String currency : currencies(account)) {
            double c = free(account, currency);
            Map<Integer, String> r = book.cashRecord(account, currency);
            g.records.add(r);
            r.put(WITHDRAW_BALANCE, num(currency.equals(home) ? withdrawable : c));
            r.put(MAX_WITHDRAW_BALANCE, num(currency.equals(home) ? withdrawable : c));
            // the day's transfers out; nothing is due to or from the account, as its fills settle at once
            r.put(CASH_DEPOSIT_WITHDRAW, num(currency.equals(home) ? -sentToday(ledger) : 0));
            r.put(DUE_PAY, "0");
            r.put(DUE_REC, "0");
            r.put(OTHER_FEES, "0");
        }
        return reply;
    }

    /** The debt ratio and the margin ratio (fix.FieldId.DEBT_RATIO_2 and MMR), which the VN ticket's confirmation shows. */
    static final int DEBT_RATIO_2 = 490;
    static final int MMR = 437;

    /**
     * The account's debt ratio and margin ratio, in percent of its assets (its cash and its
     * holdings at their last price, in the cash's currency): what it owes (its cash below zero)
     * and what is its own.
     */
    public String[] ratios(TradeBook.Account account) {
        synchronized (book) {
            double cash = cash(account, homeCurrency(account));
            double assets = Math.max(0, cash);
            for (Map.Entry<String, Long> h : account.holdings.entrySet()) {
                InfoMarket.Quote q = book.market.byCode(h.getKey());
                assets += (q == null ? 0 : q.last) * book.vnd() * h.getValue();
            }
            double debt = Math.max(0, -cash);
            return new String[] {
                    String.format(Locale.US, "%.2f%%", assets > 0 ? 100 * debt / assets : 0),
                    String.format(Locale.US, "%.2f%%", assets > 0 ? 100 * (assets - debt) / assets : 0)};
        }
    }

    TradeMsg holdings(TradeMsg req, TradeBook.Account account, Map<Integer, String> in) {
        String only = req.type.equals("UQ08") ? code(in.get(STOCK_CODE)) : null;
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(STOCK_HOLDING);
        for (Map.Entry<String, Long> h : account.holdings.entrySet()) {
            if (only != null && !only.equals(h.getKey())) {
                continue;
            }
            g.records.add(book.holdingRecord(account, h.getKey()));
        }
        return reply;
    }

    TradeMsg portfolio(TradeMsg req, TradeBook.Account account, Ledger ledger) {
        TradeMsg reply = ok(req);
        double marketValue = 0;
        double costValue = 0;
        TradeMsg.Group g = reply.groupOrAdd(AUTO_PORTFOLIO);
        for (Map.Entry<String, Long> h : account.holdings.entrySet()) {
            InfoMarket.Quote q = book.market.byCode(h.getKey());
            // prices and amounts in the account's currency: VND at a VN broker (quotes are in thousands)
            double last = (q == null ? 0 : q.last) * book.vnd();
            double avg = account.avgCost.getOrDefault(h.getKey(), 0.0) * book.vnd();
            marketValue += last * h.getValue();
            costValue += avg * h.getValue();
            Map<Integer, String> r = g.add();
            r.put(STOCK_CODE, h.getKey());
            r.put(EXCHANGE_ID, q == null ? "" : exchangeId(q.exchange));
            r.put(PRICE, num(last));
            r.put(MARKET_VALUE, num(last * h.getValue()));
            r.put(AVAIL_PORTFOLIO_QTY, String.valueOf(available(account, h.getKey())));
            r.put(AVG_COST, num(avg));
            r.put(UNREALIZED_PL, num((last - avg) * h.getValue()));
            r.put(UNREALIZED_PL_PCT, num(avg > 0 ? (last - avg) / avg * 100 : 0));
        }
        double cash = free(account, homeCurrency(account));
        Map<Integer, String> out = reply.first(DEFAULT);
        out.put(CLIENT_ID, account.accountNo);
        out.put(MARKET_VALUE, num(marketValue));
        out.put(TOTAL_CASH_BAL, num(cash));
        out.put(ASSET_VALUE, num(marketValue + cash));
        out.put(TOTAL_UNREALIZED_PL, num(marketValue - costValue));
        out.put(TOTAL_PL, num(marketValue - costValue));
        out.put(TOTAL_PL_RATIO, num(costValue > 0 ? (marketValue - costValue) / costValue : 0));
        // the portfolio's starting date: the day of the account's first order
        String start = null;
        for (TradeBook.Order o : account.orders) {
            start = o.inputTime.length() >= 8 && (start == null || o.inputTime.compareTo(start) < 0) ? o.inputTime : start;
        }
        if (start != null) {
            out.put(STARTING_DATE, start.substring(0, 8));
        }
        return reply;
    }

    // ---- cash transfer ----

    TradeMsg bankAccounts(TradeMsg req, TradeBook.Account account, Ledger ledger) {
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(BANK_ACCOUNT_CT);
        for (Bank b : ledger.banks) {
            Map<Integer, String> r = g.add();
            r.put(CLIENT_ID, account.accountNo);
            r.put(BANK_INTERFACE_ID, b.interfaceId);
            r.put(BANK_NAME_425, b.bankName);
            r.put(NAME, b.holder);
            // the reader takes this field as the account number (AccountBalanceUpdater.publishBalanceReport)
            r.put(LONG_NAME, b.accountNo);
            r.put(BANK_NAME, b.bankName);
        }
        return reply;
    }

    /** Whether the account may send out the amount asked (0 asks only whether it may transfer at all). */
    TradeMsg transferCheck(TradeMsg req, TradeBook.Client client, TradeBook.Account account, Ledger ledger, Map<Integer, String> in) {
        double amount = parse(in.get(MV_TRANSFER_AMT), 0);
        double cash = free(account, homeCurrency(account));
        if (cash <= 0) {
            return error(req, "CTR001", "No cash to transfer in account " + account.accountNo);
        }
        if (amount > 0) {
            TradeMsg bad = checkAmount(req, account, ledger, amount);
            if (bad != null) {
                return bad;
            }
        }
        TradeMsg reply = ok(req);
        // the account's transfer figures (fix.FieldId MAX_WITHDRAWABLE_AMT, WITHDRAW_BALANCE, *_DAILY_TRAN_AMT)
        reply.first(DEFAULT).put(442, num(withdrawable(account, ledger)));
        // the form's row of this field is the cash balance with transfers between own accounts
        // (ENABLE_CASH_TRAN_INTERNAL, systemParams), the withdrawable balance without
        reply.first(DEFAULT).put(WITHDRAW_BALANCE, num(client.accounts.size() > 1 ? cash(account, homeCurrency(account)) : withdrawable(account, ledger)));
        reply.first(DEFAULT).put(MAX_WITHDRAW_BALANCE, num(withdrawable(account, ledger)));
        reply.first(DEFAULT).put(417, num(MIN_TRANSFER));
        reply.first(DEFAULT).put(418, num(sentToday(ledger)));
        reply.first(DEFAULT).put(416, num(MAX_DAILY_TRANSFER));
        reply.first(DEFAULT).put(MOVEMENT_ID, ref("MV"));
        reply.first(DEFAULT).put(CREATE_TIME, now("yyyy-MM-dd HH:mm:ss.SSS"));
        return reply;
    }

    TradeMsg checkAmount(TradeMsg req, TradeBook.Account account, Ledger ledger, double amount) {
        double cash = free(account, homeCurrency(account));
        if (amount < MIN_TRANSFER) {
            return error(req, "CTR002", "A transfer is at least " + num(MIN_TRANSFER));
        }
        if (amount > cash) {
            return error(req, "CTR003", "The amount is more than the cash balance " + num(cash));
        }
        if (sentToday(ledger) + amount > MAX_DAILY_TRANSFER) {
            return error(req, "CTR004", "The amount is more than today's transfer limit");
        }
        return null;
    }

    /**
     * A transfer out of the account: TRANS_TYPE "1" to another account of the client (named by
     * BANK_INTERFACE_ID), at once; otherwise to one of its bank accounts, pending until it is
     * cancelled or settles.
     */
    TradeMsg cashTransfer(TradeMsg req, TradeBook.Client client, TradeBook.Account account, Ledger ledger,
            Map<Integer, String> in) {
        TradeMsg bad = checkPin(req, client, in);
        if (bad != null) {
            return bad;
        }
        double amount = parse(in.get(MV_TRANSFER_AMT), 0);
        bad = checkAmount(req, account, ledger, amount);
        if (bad != null) {
            return bad;
        }
        String target = in.get(BANK_INTERFACE_ID);
        String home = homeCurrency(account);
        String ref = ref("CT");
        String remark = in.get(REMARK) == null ? "" : in.get(REMARK);
        if ("1".equals(in.get(TRANS_TYPE))) {
            TradeBook.Account to = account(client, target);
            if (to == null || to == account) {
                return error(req, "CTR005", "No account " + target + " of the client to transfer to");
            }
            addCash(account, home, -amount);
            addCash(to, home, amount);
            ledger.cashMoves.add(move(ledger.cashMoves, ref, "TO", "Transfer to " + to.accountNo + " " + remark, home, -amount, null));
            Ledger other = ledger(client, to);
            other.cashMoves.add(move(other.cashMoves, ref, "TI", "Transfer from " + account.accountNo + " " + remark, home, amount, null));
        } else {
            Bank bank = bank(ledger, target);
            if (bank == null) {
                return error(req, "CTR006", "No bank account " + target + " linked to " + account.accountNo);
            }
            addCash(account, home, -amount);
            Pending p = new Pending(ref, "OCW", now("yyyy-MM-dd HH:mm:ss.SSS"), home, amount, null, 0,
                    null, bank.holder, bank.interfaceId);
            p.bankName = bank.bankName;
            p.bankAccountNo = bank.accountNo;
            p.remark = remark;
            ledger.pendingCash.add(p);
            ledger.cashMoves.add(move(ledger.cashMoves, ref, "WD", "Withdrawal to " + bank.bankName + " " + remark, home, -amount, null));
        }
        ledger.sentOut.merge(now("yyyyMMdd"), amount, Double::sum);
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(TODO_TRANS_ID, ref);
        reply.first(DEFAULT).put(CLIENT_ID, account.accountNo);
        return reply;
    }

    // ---- statements and pending transactions ----

    TradeMsg statement(TradeMsg req, TradeBook.Account account, List<Movement> moves, int type, Map<Integer, String> in) {
        String from = day(in.get(BEGIN_DATE));
        String to = day(in.get(END_DATE));
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(type);
        for (Movement m : moves) {
            String d = m.time.substring(0, 8);
            if ((from != null && d.compareTo(from) < 0) || (to != null && d.compareTo(to) > 0)) {
                continue;
            }
            Map<Integer, String> r = g.add();
            r.put(REF_ID, m.refId);
            r.put(SEQ_ID, String.valueOf(m.seq));
            r.put(CLIENT_ID, account.accountNo);
            r.put(TRADE_DATE, m.time);
            r.put(SETTLE_DATE, m.time);
            r.put(TR_TYPE, m.trType);
            r.put(ENGLISH_NAME, m.description.trim());
            if (type == CASH_STATEMENT) {
                r.put(CURRENCY, m.currency);
                r.put(m.amount >= 0 ? DEPOSIT : WITHDRAW, num(Math.abs(m.amount)));
            } else {
                InfoMarket.Quote q = book.market.byCode(m.stockCode);
                r.put(STOCK_CODE, m.stockCode);
                r.put(EXCHANGE_ID, q == null ? "" : exchangeId(q.exchange));
                r.put(DEPOSIT_WITHDRAWAL, String.valueOf((long) m.amount));
            }
        }
        return reply;
    }

    TradeMsg pending(TradeMsg req, TradeBook.Account account, List<Pending> list, int type) {
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(type);
        for (Pending p : list) {
            Map<Integer, String> r = g.add();
            r.put(REF_NUM, p.refNum);
            r.put(CLIENT_ID, account.accountNo);
            r.put(TR_TYPE, p.trType);
            r.put(TRANS_STATUS, p.status);
            r.put(TRANS_DATE, p.created.substring(0, 10).replace("-", ""));
            r.put(VALUE_DATE, p.created.substring(0, 10).replace("-", ""));
            r.put(CREATED_TIME, p.created);
            r.put(UPDATED_TIME, p.updated);
            if (p.currency != null) {
                r.put(CURRENCY, p.currency);
                r.put(p.entitlementId != null ? SUBSCRIPTION_AMT : MV_TRANSFER_AMT, num(p.amount));
            }
            if (p.stockCode != null) {
                r.put(STOCK_CODE, p.stockCode);
            }
            if (p.entitlementId != null) {
                r.put(ENTITLEMENT_ID, p.entitlementId);
                r.put(EXERCISE_QTY, String.valueOf(p.qty));
            } else if (p.stockCode != null) {
                r.put(MV_TRANSFER_QTY, String.valueOf(p.qty));
                r.put(SETTLE_LOCATION_ID, SETTLE_LOCATION);
                r.put(TRAN_TO_LOCATION_ID, SETTLE_LOCATION);
            }
            if (p.payee != null) {
                r.put(MV_PAYEE, p.payee);
            }
            if (p.bankInterfaceId != null) {
                r.put(ACCOUNT_NO, p.bankAccountNo);
                r.put(BANK_NAME, p.bankName);
            }
            if (!isEmpty(p.remark)) {
                r.put(ENGLISH_NAME, p.remark);
            }
        }
        return reply;
    }

    /** Cancels a pending transaction of cash or stock (by REF_NUM) and gives back what it took. */
    TradeMsg cancelPending(TradeMsg req, TradeBook.Account account, Ledger ledger, Map<Integer, String> in) {
        String refNum = in.get(REF_NUM);
        Pending p = null;
        List<Pending> all = new ArrayList<>(ledger.pendingCash);
        all.addAll(ledger.pendingStock);
        for (Pending x : all) {
            if (x.refNum.equals(refNum)) {
                p = x;
            }
        }
        if (p == null) {
            return error(req, "PTR001", "No pending transaction " + refNum);
        }
        if (!p.status.equals("C")) {
            return error(req, "PTR002", "Transaction " + refNum + " is no longer pending");
        }
        p.status = "X";
        p.updated = now("yyyy-MM-dd HH:mm:ss.SSS");
        if (p.entitlementId != null) {
            addCash(account, p.currency, p.amount);
            Right right = ledger.rights.get(p.entitlementId);
            if (right != null) {
                right.exercised -= p.qty;
            }
            ledger.cashMoves.add(move(ledger.cashMoves, p.refNum, "RX", "Rights subscription cancelled", p.currency, p.amount, null));
        } else if (p.stockCode != null) {
            account.holdings.merge(p.stockCode, p.qty, Long::sum);
            ledger.stockMoves.add(move(ledger.stockMoves, p.refNum, "SX", "Stock transfer cancelled", null, p.qty, p.stockCode));
        } else {
            addCash(account, p.currency, p.amount);
            ledger.sentOut.merge(p.created.substring(0, 10).replace("-", ""), -p.amount, Double::sum);
            ledger.cashMoves.add(move(ledger.cashMoves, p.refNum, "WX", "Withdrawal cancelled", p.currency, p.amount, null));
        }
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(REF_NUM, p.refNum);
        return reply;
    }

    // ---- rights subscription ----

    TradeMsg rights(TradeMsg req, TradeBook.Account account, Ledger ledger) {
        offerRights(account, ledger);
        TradeMsg reply = ok(req);
        TradeMsg.Group g = reply.groupOrAdd(RIGHTS_FOR_SUB);
        for (Right r : ledger.rights.values()) {
            InfoMarket.Quote q = book.market.byCode(r.stockCode);
            Map<Integer, String> out = g.add();
            out.put(ENTITLEMENT_ID, r.entitlementId);
            out.put(CLIENT_ID, account.accountNo);
            out.put(STOCK_CODE, r.stockCode);
            out.put(EXCHANGE_ID, q == null ? "" : exchangeId(q.exchange));
            out.put(PRICE, num(r.price));
            out.put(RATE_FROM, String.valueOf(RIGHTS_FROM));
            out.put(RATE_TO, String.valueOf(RIGHTS_TO));
            out.put(BEGIN_DATE, r.dateFrom);
            out.put(END_DATE, r.dateTo);
            out.put(ENTITLED_QTY, String.valueOf(r.entitled - r.exercised));
            out.put(REGISTERED_QTY, String.valueOf(r.exercised));
            if (q != null) {
                out.put(ENGLISH_NAME, q.name + " RIGHTS");
            }
        }
        return reply;
    }

    /** Each holding of at least RIGHTS_FROM shares is offered rights once, priced below its last price. */
    void offerRights(TradeBook.Account account, Ledger ledger) {
        for (Map.Entry<String, Long> h : account.holdings.entrySet()) {
            String id = "RI" + h.getKey();
            long entitled = h.getValue() / RIGHTS_FROM * RIGHTS_TO;
            InfoMarket.Quote q = book.market.byCode(h.getKey());
            if (ledger.rights.containsKey(id) || entitled <= 0 || q == null || q.last <= 0) {
                continue;
            }
            double price = book.market.snap(q, q.last * RIGHTS_DISCOUNT);
            ZonedDateTime t = clock();
            ledger.rights.put(id, new Right(id, h.getKey(), price, entitled,
                    t.format(DateTimeFormatter.ofPattern("yyyyMMdd")),
                    t.plusDays(14).format(DateTimeFormatter.ofPattern("yyyyMMdd"))));
        }
    }

    TradeMsg subscribe(TradeMsg req, TradeBook.Client client, TradeBook.Account account, Ledger ledger,
            Map<Integer, String> in) {
        TradeMsg bad = checkPin(req, client, in);
        if (bad != null) {
            return bad;
        }
        offerRights(account, ledger);
        Right right = ledger.rights.get(in.get(ENTITLEMENT_ID));
        if (right == null) {
            return error(req, "RSB001", "No entitlement " + in.get(ENTITLEMENT_ID) + " in account " + account.accountNo);
        }
        long qty = (long) parse(in.get(EXERCISE_QTY), 0);
        if (qty <= 0) {
            return error(req, "RSB002", "The quantity to subscribe must be more than 0");
        }
        if (qty > right.entitled - right.exercised) {
            return error(req, "RSB003", "Only " + (right.entitled - right.exercised) + " rights are left to subscribe");
        }
        InfoMarket.Quote q = book.market.byCode(right.stockCode);
        String currency = q == null ? homeCurrency(account) : currencyOf(q.exchange);
        // in the cash's currency: a VN right's price is in thousands of VND
        double amount = book.money(qty * right.price);
        if (amount > free(account, currency)) {
            return error(req, "RSB004", "The subscription amount " + num(amount) + " is more than the cash balance");
        }
        addCash(account, currency, -amount);
        right.exercised += qty;
        String ref = ref("RS");
        ledger.pendingCash.add(new Pending(ref, "ORS", now("yyyy-MM-dd HH:mm:ss.SSS"), currency, amount, right.stockCode, qty,
                right.entitlementId, null, null));
        ledger.cashMoves.add(move(ledger.cashMoves, ref, "RS", "Rights subscription " + right.stockCode + " x " + qty, currency, -amount, null));
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(REF_NUM, ref);
        reply.first(DEFAULT).put(SUBSCRIPTION_AMT, num(amount));
        return reply;
    }

    // ---- stock transfer ----

    TradeMsg transferableStock(TradeMsg req, TradeBook.Account account, Ledger ledger, Map<Integer, String> in) {
        String code = code(in.get(STOCK_CODE));
        if (isEmpty(code) || !account.holdings.containsKey(code)) {
            return error(req, "STR001", "No holding of " + code + " in account " + account.accountNo);
        }
        long qty = available(account, code);
        TradeMsg reply = ok(req);
        Map<Integer, String> r = reply.groupOrAdd(STOCK_HOLDING_FOR_TRAN).add();
        r.put(CLIENT_ID, account.accountNo);
        r.put(STOCK_CODE, code);
        r.put(MARKET_ID, isEmpty(in.get(MARKET_ID)) ? marketIdOf(code) : in.get(MARKET_ID));
        r.put(SETTLE_LOCATION_ID, SETTLE_LOCATION);
        r.put(QUERY_QTY, String.valueOf(qty));
        r.put(MV_TRANSFER_QTY, String.valueOf(qty));
        return reply;
    }

    /** Shares out of the account to a payee, pending until cancelled or settled. */
    TradeMsg stockTransfer(TradeMsg req, TradeBook.Client client, TradeBook.Account account, Ledger ledger,
            Map<Integer, String> in) {
        TradeMsg bad = checkPin(req, client, in);
        if (bad != null) {
            return bad;
        }
        String code = code(in.get(STOCK_CODE));
        long qty = (long) parse(in.get(MV_TRANSFER_QTY), 0);
        String payee = in.get(MV_PAYEE);
        if (isEmpty(code) || !account.holdings.containsKey(code)) {
            return error(req, "STR001", "No holding of " + code + " in account " + account.accountNo);
        }
        if (qty <= 0) {
            return error(req, "STR002", "The quantity to transfer must be more than 0");
        }
        if (isEmpty(payee)) {
            return error(req, "STR003", "The payee is needed");
        }
        long avail = available(account, code);
        if (qty > avail) {
            return error(req, "STR004", "Only " + avail + " shares of " + code + " may be transferred");
        }
        account.holdings.merge(code, -qty, Long::sum);
        String ref = ref("ST");
        ledger.pendingStock.add(new Pending(ref, "OST", now("yyyy-MM-dd HH:mm:ss.SSS"), null, 0, code, qty, null, payee, null));
        ledger.stockMoves.add(move(ledger.stockMoves, ref, "SO", "Transfer to " + payee, null, -qty, code));
        // the stock's holding, pushed as after a fill, for the account it left and the payee's
        // (an account of the client that holds the stock: the shares stay pending, not in its holding)
        List<Runnable> pushes = new ArrayList<>();
        for (TradeBook.Account a : client.accounts) {
            if (a == account || a.accountNo.equals(payee) && a.holdings.containsKey(code)) {
                book.sendHolding(a, code, pushes);
            }
        }
        pushes.forEach(Runnable::run);
        TradeMsg reply = ok(req);
        reply.first(DEFAULT).put(REF_NUM, ref);
        reply.first(DEFAULT).put(CLIENT_ID, account.accountNo);
        return reply;
    }

    // ---- helpers ----

    TradeMsg checkPin(TradeMsg req, TradeBook.Client client, Map<Integer, String> in) {
        String pin = in.get(TODO_KEY) != null ? in.get(TODO_KEY) : in.get(TRADE_PWD);
        // while an OTP issued for the request (UQ267) waits, the security key sent is that OTP, used once
        Profile p = profiles.get(client.loginId);
        if (in.get(TODO_KEY) != null && p != null && p.otp != null) {
            if (System.currentTimeMillis() > p.otpExpires || !p.otp.equals(pin)) {
                return error(req, "OTP002", "The OTP is wrong");
            }
            p.otp = null;
            return null;
        }
        if (pin != null && client.tradingPin != null && !client.tradingPin.equals(pin)) {
            return error(req, "PIN001", "The trading PIN is wrong");
        }
        return null;
    }

    /** A client's account by number; the first one when none is named. */
    TradeBook.Account account(TradeBook.Client client, String accountNo) {
        for (TradeBook.Account a : client.accounts) {
            if (isEmpty(accountNo) || a.accountNo.equals(accountNo)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The records kept beside an account, made on first use: a bank account linked to it, and an
     * opening statement line for the cash and each holding it had then.
     */
    Ledger ledger(TradeBook.Client client, TradeBook.Account account) {
        Ledger l = ledgers.get(account.accountNo);
        if (l == null) {
            l = new Ledger();
            ledgers.put(account.accountNo, l);
            String digits = account.accountNo.replaceAll("[^0-9]", "");
            l.banks.add(new Bank("BK" + (l.banks.size() + 1), "Stand-in Bank", "888-" + (digits.isEmpty() ? "0" : digits),
                    client.loginId.toUpperCase(Locale.US)));
            for (String currency : currencies(account)) {
                l.cashMoves.add(move(l.cashMoves, ref("OB"), "OB", "Balance brought forward", currency, cash(account, currency), null));
            }
            for (Map.Entry<String, Long> h : account.holdings.entrySet()) {
                l.stockMoves.add(move(l.stockMoves, ref("OB"), "OB", "Balance brought forward", null, h.getValue(), h.getKey()));
            }
        }
        return l;
    }

    Profile profile(TradeBook.Client client) {
        return profiles.computeIfAbsent(client.loginId, k -> new Profile());
    }

    Bank bank(Ledger ledger, String interfaceId) {
        for (Bank b : ledger.banks) {
            if (b.interfaceId.equals(interfaceId) || b.accountNo.equals(interfaceId)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Shares of a stock free to sell or transfer: the holding less what open sell orders hold (a
     * pending transfer has taken its shares out already).
     */
    long available(TradeBook.Account account, String code) {
        Long held = account.holdings.get(code);
        return held == null ? 0 : Math.max(0, held - book.heldQty(account, code));
    }

    /** Cash free to spend or send out: the cash less what open buy orders hold. */
    double free(TradeBook.Account account, String currency) {
        return book.availableCash(account, currency);
    }

    /** The most the account may send out now (MAX_WITHDRAW_BALANCE of every reply): its free cash, within today's limit. */
    double withdrawable(TradeBook.Account account, Ledger ledger) {
        return Math.max(0, Math.min(free(account, homeCurrency(account)), MAX_DAILY_TRANSFER - sentToday(ledger)));
    }

    double sentToday(Ledger ledger) {
        Double d = ledger.sentOut.get(now("yyyyMMdd"));
        return d == null ? 0 : d;
    }

    String homeCurrency(TradeBook.Account account) {
        return account.cash.isEmpty() ? currencyOf("HK") : account.cash.keySet().iterator().next();
    }

    List<String> currencies(TradeBook.Account account) {
        List<String> list = new ArrayList<>(account.cash.keySet());
        if (list.isEmpty()) {
            list.add(homeCurrency(account));
        }
        return list;
    }

    double cash(TradeBook.Account account, String currency) {
        Double d = account.cash.get(currency);
        return d == null ? 0 : d;
    }

    void addCash(TradeBook.Account account, String currency, double amount) {
        account.cash.merge(currency, amount, Double::sum);
    }

    Movement move(List<Movement> list, String ref, String trType, String description, String currency, double amount,
            String stockCode) {
        return new Movement(ref, list.size() + 1, now("yyyyMMdd-HHmmss"), trType, description, currency, amount, stockCode);
    }

    /** A reference short enough for the program's reference columns (the pending lists' 70 wide): CT0001. */
    String ref(String prefix) {
        return prefix + String.format(Locale.US, "%04d", nextRef++);
    }

    /** The quote of a stock code as the program may send it ("5", "00005", "0005.HK"), or null. */
    InfoMarket.Quote quote(String code) {
        InfoMarket.Quote q = book.stock(code);
        return q != null ? q : book.market.byCode(code);
    }

    /** The stand-in's code of a stock code as the program may send it; as sent when it names none. */
    String code(String sent) {
        InfoMarket.Quote q = quote(sent);
        return q != null ? q.code : sent;
    }

    BrokerData.Stock stock(String code) {
        for (BrokerData.Stock s : book.market.data.stocks) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** The trade service's exchange id of a market's exchange (the ids AccountBalanceUpdater.resolveExchange knows). */
    static String exchangeId(String exchange) {
        switch (exchange == null ? "" : exchange) {
            case "SS":
                return "MAMK";
            case "SZ":
                return "SZMK";
            case "HOSE":
            case "HNX":
            case "UPCOM":
                return exchange;
            default:
                return "SEHK";
        }
    }

    static String currencyOf(String exchange) {
        if ("HOSE".equals(exchange) || "HNX".equals(exchange) || "UPCOM".equals(exchange)) {
            return "VND";
        }
        return "SS".equals(exchange) || "SZ".equals(exchange) ? "CNY" : "HKD";
    }

    String marketIdOf(String code) {
        InfoMarket.Quote q = book.market.byCode(code);
        return q == null ? "" : exchangeId(q.exchange);
    }

    String phone(TradeBook.Client client) {
        return String.format(Locale.US, "9%07d", Math.abs(client.loginId.hashCode()) % 10000000);
    }

    /** A date of the client's (its birth, its document's issue) in the year's decade, made from its id as its phone number is. */
    String dateOf(TradeBook.Client client, int year) {
        return java.time.LocalDate.of(year, 1, 1).plusDays(Math.abs(client.loginId.hashCode()) % 3650)
                .format(DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US)) + "-120000";
    }

    String maskedPhone(TradeBook.Client client) {
        String p = phone(client);
        return "****" + p.substring(p.length() - 4);
    }

    ZonedDateTime clock() {
        return ZonedDateTime.now(ZoneOffset.ofHours(book.market.data.brokers.get(0).timeZone));
    }

    String now(String pattern) {
        return clock().format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** The yyyyMMdd day a date field starts with, or null. */
    static String day(String s) {
        return s == null || s.length() < 8 || !s.substring(0, 8).matches("\\d{8}") ? null : s.substring(0, 8);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double parse(String s, double fallback) {
        try {
            return s == null ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String num(double d) {
        return String.format(Locale.US, "%.4f", d).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** A reply carrying success, the time it answers at, and the request's type. */
    TradeMsg ok(TradeMsg req) {
        TradeMsg reply = new TradeMsg(req.type);
        Map<Integer, String> out = reply.groupOrAdd(DEFAULT).add();
        out.put(RETURN_STATUS, "1");
        out.put(QUERY_TIME, now("yyyyMMdd-HHmmss"));
        out.put(QUERY_TIME_VER2, now("yyyyMMdd-HHmmss"));
        return reply;
    }

    TradeMsg error(TradeMsg req, String code, String text) {
        TradeMsg reply = new TradeMsg(req.type);
        Map<Integer, String> out = reply.groupOrAdd(DEFAULT).add();
        out.put(RETURN_STATUS, "0");
        out.put(RETURN_ERROR_CODE, code);
        out.put(RETURN_ERROR_MSG, text);
        return reply;
    }
}
