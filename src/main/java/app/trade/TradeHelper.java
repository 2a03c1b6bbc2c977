package app.trade;

import android.support.v4.media.SharedHelpers;

import app.event.OrderEvent2;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.market.Board;
import app.message.Message;
import app.model2.StockQuote;
import app.record.RecordStore;

import java.util.ArrayList;

/**
 * The info stream's handler, beside AccountBalanceUpdater (trade stream) and G2ffMessageHandler
 * (futures stream): the owner StatusDispatchThread passes each record of the alert queue to.
 * Creating it resets QuoteManager's region flags.
 */
public class TradeHelper extends QuoteManager {
    /** The fields of the server's "SM" system record: its clock and its trading date. */
    public static final int FIELD_SERVER_TIME = 1201;
    public static final int FIELD_SERVER_DATE = 1106;

    /**
     * The quote fields of the info server's records, by the field ids of its templates
     * (TEMPLATE_id,field lines: StreamClient.loadTemplates), numbered as the RIC feeds number them:
     * display name, last trade price, day high and low, trade time, open, previous close, bid, ask,
     * their sizes, the day's volume and turnover, and the lot size. The net and percent change the
     * server also sends are not applied: the quote computes them from the last price and the
     * previous close (StockQuote.updateNetChange).
     */
    public static final int FIELD_NAME = 3;
    /** The name in Traditional and in Simplified Chinese: the quote's long name holds each language's, which its rows show. */
    public static final int FIELD_NAME_TC = 1134;
    public static final int FIELD_NAME_SC = 1135;
    /** The exchange of a symbol by its name: a VN stock's (HOSE, HNX, UPCOM) is its board (Exchange), whose trade date its orders are good till (TicketFragment, getSessionDate). */
    public static final int FIELD_EXCHANGE = 1071;
    public static final int FIELD_LAST = 6;
    public static final int FIELD_HIGH = 12;
    public static final int FIELD_LOW = 13;
    public static final int FIELD_TRADE_TIME = 18;
    /** The trade date (yyyy,MM,dd, as the server's date is read): the index lists' trade date column. */
    public static final int FIELD_TRADE_DATE = 16;
    public static final int FIELD_OPEN = 19;
    public static final int FIELD_PREV_CLOSE = 21;
    public static final int FIELD_BID = 22;
    public static final int FIELD_ASK = 25;
    public static final int FIELD_BID_SIZE = 30;
    public static final int FIELD_ASK_SIZE = 31;
    public static final int FIELD_VOLUME = 32;
    public static final int FIELD_TURNOVER = 100;
    public static final int FIELD_LOT = 1070;
    /** The day's number of trades: the number of its last trade, which the trade log asks up to. */
    public static final int FIELD_NUM_TRADES = 1072;
    /** The volume of the last trade. */
    public static final int FIELD_TRADE_VOLUME = 178;
    /**
     * A Stock Connect quota's balance (NBDQBAL, .SQUOTA.HS...): the share of the day's quota that
     * remains, in whole per cent, and the amount used; what remains is the quote's volume. The AH
     * overview's balance boxes (UCBalanceBoxView) show the three. A VN index's turnover comes as the
     * amount used too: the VN info bar's index value (InfobarFragment, IndexValue).
     */
    public static final int FIELD_PCT_REMAIN = 1073;
    public static final int FIELD_QUOTA_USED = 1074;
    /** The side of the last trade ("A" at the ask, "B" at the bid), as the trade log's rows carry it. */
    public static final int FIELD_TRADE_SIDE = 1075;
    /** A VN stock's reference price, ceiling and floor (its stock data rows), its average price and foreign room. */
    public static final int FIELD_REF_PRICE = 1076;
    public static final int FIELD_CEILING = 1077;
    public static final int FIELD_FLOOR = 1078;
    public static final int FIELD_AVG_PRICE = 1079;
    public static final int FIELD_FOREIGN_ROOM = 1080;
    /** The queues' levels below the best bid and ask (levels 1 on): price:size, levels separated by ';'. */
    public static final int FIELD_BID_DEPTH = 1081;
    public static final int FIELD_ASK_DEPTH = 1082;
    /** The broker queues: broker numbers, space-separated, a negative number marking the next level's distance (-1, -2...). */
    public static final int FIELD_BID_BROKERS = 1083;
    public static final int FIELD_ASK_BROKERS = 1084;
    /** An index's (a stock's too) 52-week high and low, an index's life high and low and their days (yyyy,MM,dd). */
    public static final int FIELD_YEAR_HIGH = 1085;
    public static final int FIELD_YEAR_LOW = 1086;
    public static final int FIELD_LIFE_HIGH = 1087;
    public static final int FIELD_LIFE_LOW = 1088;
    public static final int FIELD_LIFE_HIGH_DATE = 1089;
    public static final int FIELD_LIFE_LOW_DATE = 1090;
    /** The day (yyyy,MM,dd) of an index's previous close. */
    public static final int FIELD_PREV_CLOSE_DATE = 1091;
    /** A stock's fund flow (its trades at the ask less those at the bid, in money; an index's: its members'). */
    public static final int FIELD_FUND_FLOW = 1092;
    /** A futures contract's premium: its last price less its index's. */
    public static final int FIELD_FUTURES_PREMIUM = 1093;
    /** An underlying's warrants, its quote's link keys: code:C (a call) or code:P (a put), separated by ';'. */
    public static final int FIELD_WNT_LINKS = 1094;
    /** A futures contract's expiry (yyyy,MM,dd) and open interest. */
    public static final int FIELD_EXPIRY = 1095;
    public static final int FIELD_OPEN_INTEREST = 1096;
    /** A stock's spread code: the code of the spread table (ConfigLoader's) that its tickets' prices step by. */
    public static final int FIELD_SPREAD_CODE = 1097;
    /** A futures contract's previous day's volume, and its open interest's change since the day began. */
    public static final int FIELD_PREV_VOLUME = 1098;
    public static final int FIELD_OI_CHANGE = 1099;
    /** A stock's fund-flow points, oldest first, as "[ -33.01 ] [ -1033.47 ]" (AppDataKey.FundFlowPoints). */
    public static final int FIELD_FUND_FLOW_POINTS = 1105;
    /** A warrant's underlying: the symbol of its underlying's quote. */
    public static final int FIELD_UNDERLYING = 1100;
    /** The quote's record type: a warrant's is 2 (StockQuote.isWarrantRec), a stock's 1. */
    public static final int FIELD_REC_TYPE = 1101;
    /** The number of orders at each level of the queues, the best first, separated by ';' (a level's Quote.tradeCount). */
    public static final int FIELD_BID_ORDERS = 1102;
    public static final int FIELD_ASK_ORDERS = 1103;
    /**
     * A warrant's terms, its exercise price, conversion ratio and last trade date (yyyy,MM,dd), and its figures: premium,
     * implied volatility and delta (per cent) and effective gearing (its quote's warrant rows: QuoteTCPairView).
     */
    public static final int FIELD_EXERCISE = 1110;
    public static final int FIELD_CONVERSION = 1111;
    public static final int FIELD_LAST_TRADE_DATE = 1112;
    public static final int FIELD_PREMIUM = 1113;
    public static final int FIELD_IMPLIED_VOLATILITY = 1114;
    public static final int FIELD_DELTA = 1115;
    public static final int FIELD_EFFECTIVE_GEARING = 1116;
    /** A stock's month high and low, and its spreads: the price step at its best bid and at its best ask. */
    public static final int FIELD_MONTH_HIGH = 1117;
    public static final int FIELD_MONTH_LOW = 1118;
    public static final int FIELD_BID_SPREAD = 1119;
    public static final int FIELD_ASK_SPREAD = 1120;
    /**
     * A warrant's outstanding market value, its kind (1 a put) and its underlying's last price and previous close, from
     * which, with its effective gearing, the quote works out its theoretical change (StockQuote.updateTheorePctChg).
     */
    public static final int FIELD_OMV = 1121;
    public static final int FIELD_WNT_TYPE = 1122;
    public static final int FIELD_UDRLY_LAST = 1123;
    public static final int FIELD_UDRLY_PREV_CLOSE = 1124;
    /**
     * A stock's moving averages (10 and 50 days) and RSI (14 days), and its price to book, price to earnings, earnings a share,
     * dividend yield (per cent) and market capitalisation: its quote pages' rows, as the year high and low.
     */
    public static final int FIELD_MA10 = 1125;
    public static final int FIELD_MA50 = 1126;
    public static final int FIELD_RSI14 = 1127;
    public static final int FIELD_PBOOK = 1128;
    public static final int FIELD_PE = 1129;
    public static final int FIELD_EPS = 1130;
    public static final int FIELD_YIELD = 1131;
    public static final int FIELD_MKT_CAP = 1132;
    /** A quote's day's range (high less low) in per cent of its previous close: the rankings' %Fluct (QuoteRowView). */
    public static final int FIELD_PCT_FLUCT = 1133;

    /**
     * Starts the worker that takes the info stream's records off the alert queue
     * (StatusDispatchThread), as the trade and web handlers start theirs; a live one is reused.
     */
    public TradeHelper() {
        if (this.worker == null || this.worker.getState() == Thread.State.TERMINATED) {
            this.worker = new StatusDispatchThread(this, "InfoProcessThread");
            this.worker.start();
        }
    }

    /**
     * Applies one info-stream record. A null record (the queue wait was interrupted) is skipped.
     * The "SM" system record moves the info stream's board (SI_InfoSCS: the date the screens and
     * TradeSettings.getServerDate read). Any other record is a quote record: it names its symbol
     * in text, a list record (tag 31) names one symbol per item, and each named quote is applied
     * to the quote store (created there when new).
     */
    public void processRecord(RecordStore record) {
        if (record == null) {
            return;
        }
        if ("SM".equals(record.text)) {
            applySystemRecord(record);
            return;
        }
        // an error record (kind 3: "E<id>", an unknown or refused symbol) names no quote
        if (!SharedHelpers.isEmpty(record.text) && record.kind != 3) {
            applyQuoteRecord(record.text, record);
        }
        ArrayList<RecordStore> items;
        // The list is copied under its lock: the receive thread adds items under the same lock.
        synchronized (record.lists) {
            items = new ArrayList<RecordStore>(record.lists);
        }
        for (RecordStore item : items) {
            if (item != null && !SharedHelpers.isEmpty(item.text)) {
                applyQuoteRecord(item.text, item);
            }
        }
        // A list record (a ranking, an index's or an exchange's stocks) also names the list's
        // members, in its order: they become the list quote's RIC list, as the index
        // constituents' file does (WebDataHandler.applyIndexConstituents); the screens read it.
        if (record.tag == 31 && !SharedHelpers.isEmpty(record.text)) {
            ArrayList<String> members = new ArrayList<String>();
            for (RecordStore item : items) {
                if (item != null && !SharedHelpers.isEmpty(item.text)) {
                    members.add(item.text);
                }
            }
            StockQuote list = getQuote(record.text);
            if (list != null) {
                list.setRicList(members, members.size(), 0);
            }
        }
        // The reply to a screen's request goes, with the quote it filled, to the screens that asked.
        Message request = dataStore.getMessage(record.stockId);
        if (request != null && !SharedHelpers.isEmpty(record.text)) {
            OrderEvent2 event = new OrderEvent2(record.text, record.kind != 3);
            event.requestId = record.stockId;
            event.screenType = request.screenType;
            event.orderKind = request.orderKind;
            event.exchange = request.exchange;
            event.smFlag = request.status == 1;
            ((AppBaseDelegate) AppBaseDelegate.appContext).quoteHost.dispatchQuote(event);
        }
    }

    /** The server clock and trading date of an "SM" record, stamped on the SI_InfoSCS board. */
    public final void applySystemRecord(RecordStore record) {
        Board board = dataStore.getSymbolInfo("SI_InfoSCS");
        if (board == null) {
            return;
        }
        if (record.hasValue(FIELD_SERVER_TIME)) {
            board.setServerTime(record.getTime(FIELD_SERVER_TIME));
            board.lastUpdateTime = record.getTime(FIELD_SERVER_TIME);
        }
        if (record.hasValue(FIELD_SERVER_DATE)) {
            board.setDate(record.getDate(FIELD_SERVER_DATE));
        }
    }

    /**
     * Puts the symbol's quote in the quote store (getQuote creates it and sets its index group
     * when new) and applies the quote fields the record holds, keyed by the info server's field
     * ids; a field the record lacks leaves the quote's value as it was. The previous close goes
     * first, so that the changes computed from the last price are measured against the new one.
     */
    public final StockQuote applyQuoteRecord(String symbol, RecordStore record) {
        StockQuote quote = getQuote(symbol);
        if (quote == null || record == null) {
            return quote;
        }
        if (record.hasValue(FIELD_NAME)) {
            quote.setLongName(record.getText(FIELD_NAME, false), Language.English);
        }
        quote.setLongName(record.getText(FIELD_NAME_TC, false), Language.TraditionalChinese);
        quote.setLongName(record.getText(FIELD_NAME_SC, false), Language.SimplifiedChinese);
        if (record.hasValue(FIELD_LOT) && record.getLong(FIELD_LOT) > 0) {
            quote.setLotSize(record.getLong(FIELD_LOT));
        }
        if (record.hasValue(FIELD_PREV_CLOSE)) {
            quote.setPrevClosePrice(record.getDouble(FIELD_PREV_CLOSE));
        }
        if (record.hasValue(FIELD_OPEN)) {
            quote.setRawOpen(record.getDouble(FIELD_OPEN));
        }
        if (record.hasValue(FIELD_HIGH)) {
            quote.setHigh(record.getDouble(FIELD_HIGH));
        }
        if (record.hasValue(FIELD_LOW)) {
            quote.setLow(record.getDouble(FIELD_LOW));
        }
        if (record.hasValue(FIELD_LAST)) {
            quote.setNominalPrice(record.getDouble(FIELD_LAST));
        }
        if (record.hasValue(FIELD_BID)) {
            quote.setBidPrice(record.getDouble(FIELD_BID));
        }
        if (record.hasValue(FIELD_ASK)) {
            quote.setAskPriceRaw(record.getDouble(FIELD_ASK));
        }
        if (record.hasValue(FIELD_BID_SIZE)) {
            quote.setBidQty(record.getLong(FIELD_BID_SIZE));
        }
        if (record.hasValue(FIELD_ASK_SIZE)) {
            quote.setAskQty(record.getLong(FIELD_ASK_SIZE));
        }
        // The best bid and ask are the queues' first levels, as the futures link's order book sets
        // its level 0 and the best bid/ask together; the depth fields carry the levels below them.
        if (record.hasValue(FIELD_BID) || record.hasValue(FIELD_BID_SIZE)) {
            quote.setBidLevel(true, 0, quote.bidPriceRaw);
            quote.setAskLevel(true, 0, quote.bidQty, orders(record, quote, true, 0));
        }
        if (record.hasValue(FIELD_ASK) || record.hasValue(FIELD_ASK_SIZE)) {
            quote.setBidLevel(false, 0, quote.askPriceRaw);
            quote.setAskLevel(false, 0, quote.askQty, orders(record, quote, false, 0));
        }
        for (int side = 0; side < 2; side++) {
            String depth = record.getText(side == 0 ? FIELD_BID_DEPTH : FIELD_ASK_DEPTH, false);
            String[] levels = depth == null ? new String[0] : depth.split(";");
            for (int i = 0; i < levels.length; i++) {
                String[] level = levels[i].split(":");
                quote.setBidLevel(side == 0, i + 1, app.util.DataUtils.parseDoubleOr(level[0], Double.NaN));
                quote.setAskLevel(side == 0, i + 1, level.length > 1 ? app.util.DataUtils.parseLongOr(level[1], Long.MIN_VALUE) : Long.MIN_VALUE, orders(record, quote, side == 0, i + 1));
            }
            String brokers = record.getText(side == 0 ? FIELD_BID_BROKERS : FIELD_ASK_BROKERS, false);
            if (brokers != null) {
                ArrayList<Integer> ids = new ArrayList<Integer>();
                for (String id : brokers.trim().split(" +")) {
                    ids.add(app.util.DataUtils.parseIntOr(id, 0));
                }
                quote.setBrokers(side == 0, ids, true);
            }
        }
        if (record.hasValue(FIELD_REF_PRICE)) {
            quote.setRefPrice(record.getDouble(FIELD_REF_PRICE));
        }
        if (record.hasValue(FIELD_CEILING)) {
            quote.setRawCeiling(record.getDouble(FIELD_CEILING));
        }
        if (record.hasValue(FIELD_FLOOR)) {
            quote.setRawFloor(record.getDouble(FIELD_FLOOR));
        }
        if (record.hasValue(FIELD_AVG_PRICE)) {
            quote.setAvgPrice(record.getDouble(FIELD_AVG_PRICE));
        }
        if (record.hasValue(FIELD_FOREIGN_ROOM)) {
            quote.setFRoom(record.getDouble(FIELD_FOREIGN_ROOM));
        }
        if (record.hasValue(FIELD_YEAR_HIGH)) {
            quote.setYearHigh(record.getDouble(FIELD_YEAR_HIGH));
        }
        if (record.hasValue(FIELD_YEAR_LOW)) {
            quote.setYearLow(record.getDouble(FIELD_YEAR_LOW));
        }
        if (record.hasValue(FIELD_LIFE_HIGH)) {
            quote.setLifeHigh(record.getDouble(FIELD_LIFE_HIGH));
        }
        if (record.hasValue(FIELD_LIFE_LOW)) {
            quote.setLifeLow(record.getDouble(FIELD_LIFE_LOW));
        }
        if (record.hasValue(FIELD_LIFE_HIGH_DATE)) {
            quote.setLifeHighDate(record.getDate(FIELD_LIFE_HIGH_DATE));
        }
        if (record.hasValue(FIELD_LIFE_LOW_DATE)) {
            quote.setLifeLowDate(record.getDate(FIELD_LIFE_LOW_DATE));
        }
        if (record.hasValue(FIELD_PREV_CLOSE_DATE)) {
            quote.setPrevCloseDate(record.getDate(FIELD_PREV_CLOSE_DATE));
        }
        if (record.hasValue(FIELD_FUND_FLOW)) {
            quote.setAfeFundFlow(record.getDouble(FIELD_FUND_FLOW));
        }
        // the quote page's fund-flow chart (FundFlowChartView) is bound to the quote's details
        if (record.hasValue(FIELD_FUND_FLOW_POINTS)) {
            String[] points = record.getText(FIELD_FUND_FLOW_POINTS, false).replaceAll("[\\[\\]]", " ").trim().split(" +");
            double[] values = new double[points.length];
            for (int i = 0; i < points.length; i++) {
                values[i] = app.util.DataUtils.parseDoubleOr(points[i], Double.NaN);
            }
            quote.details.fundFlowPoints = values;
            quote.details.dispatch(app.model4.AppDataKey.FundFlowPoints);
        }
        // the premium of the info bar's futures rows and of the futures page's
        if (record.hasValue(FIELD_FUTURES_PREMIUM)) {
            quote.setFuturesPremium(record.getDouble(FIELD_FUTURES_PREMIUM));
            quote.setPremium(quote.futuresPremium);
        }
        if (record.hasValue(FIELD_EXPIRY)) {
            quote.setExpiryDate(record.getDate(FIELD_EXPIRY));
        }
        if (record.hasValue(FIELD_OPEN_INTEREST)) {
            quote.setOpenInterest(record.getLong(FIELD_OPEN_INTEREST));
        }
        String exchange = record.getText(FIELD_EXCHANGE, false);
        if ("HOSE".equals(exchange) || "HNX".equals(exchange) || "UPCOM".equals(exchange)) {
            quote.setExchange(app.model4.Exchange.valueOf(exchange).getCodeAsShort());
        }
        // the record type first: the screens that show a warrant's underlying ask isWarrantRec when it comes
        if (record.hasValue(FIELD_REC_TYPE)) {
            quote.setRecType((short) record.getInt(FIELD_REC_TYPE));
        }
        if (record.hasValue(FIELD_UNDERLYING)) {
            quote.setUdrlySymbol(record.getText(FIELD_UNDERLYING, false));
        }
        if (record.hasValue(FIELD_EXERCISE)) {
            quote.setRawExPrice(record.getDouble(FIELD_EXERCISE));
        }
        if (record.hasValue(FIELD_CONVERSION)) {
            quote.setCvRatio(record.getDouble(FIELD_CONVERSION));
        }
        if (record.hasValue(FIELD_LAST_TRADE_DATE)) {
            quote.setLastTradeDate(record.getDate(FIELD_LAST_TRADE_DATE));
        }
        if (record.hasValue(FIELD_PREMIUM)) {
            quote.setPremium(record.getDouble(FIELD_PREMIUM));
        }
        if (record.hasValue(FIELD_IMPLIED_VOLATILITY)) {
            quote.setIv(record.getDouble(FIELD_IMPLIED_VOLATILITY));
        }
        if (record.hasValue(FIELD_DELTA)) {
            quote.setDelta(record.getDouble(FIELD_DELTA));
        }
        if (record.hasValue(FIELD_EFFECTIVE_GEARING)) {
            quote.setEffGear(record.getDouble(FIELD_EFFECTIVE_GEARING));
        }
        if (record.hasValue(FIELD_MONTH_HIGH)) {
            quote.setRawHigh1M(record.getDouble(FIELD_MONTH_HIGH));
        }
        if (record.hasValue(FIELD_MONTH_LOW)) {
            quote.setRawLow1M(record.getDouble(FIELD_MONTH_LOW));
        }
        if (record.hasValue(FIELD_BID_SPREAD)) {
            quote.setBidSpread(record.getDouble(FIELD_BID_SPREAD));
        }
        if (record.hasValue(FIELD_ASK_SPREAD)) {
            quote.setAskSpread(record.getDouble(FIELD_ASK_SPREAD));
        }
        if (record.hasValue(FIELD_OMV)) {
            quote.setOmv(record.getDouble(FIELD_OMV));
        }
        if (record.hasValue(FIELD_WNT_TYPE)) {
            quote.setWntType((short) record.getInt(FIELD_WNT_TYPE));
        }
        if (record.hasValue(FIELD_UDRLY_LAST)) {
            quote.setRawUdrlyNominal(record.getDouble(FIELD_UDRLY_LAST));
        }
        if (record.hasValue(FIELD_UDRLY_PREV_CLOSE)) {
            quote.setRawUdrlyPrevClose(record.getDouble(FIELD_UDRLY_PREV_CLOSE));
        }
        if (record.hasValue(FIELD_MA10)) {
            quote.setMa10(record.getDouble(FIELD_MA10));
        }
        if (record.hasValue(FIELD_MA50)) {
            quote.setMa50(record.getDouble(FIELD_MA50));
        }
        if (record.hasValue(FIELD_RSI14)) {
            quote.setRsi14(record.getDouble(FIELD_RSI14));
        }
        if (record.hasValue(FIELD_PBOOK)) {
            quote.setPBook(record.getDouble(FIELD_PBOOK));
        }
        if (record.hasValue(FIELD_PE)) {
            quote.setPe(record.getDouble(FIELD_PE));
        }
        if (record.hasValue(FIELD_EPS)) {
            quote.setEps(record.getDouble(FIELD_EPS));
        }
        if (record.hasValue(FIELD_YIELD)) {
            quote.setYield(record.getDouble(FIELD_YIELD));
        }
        if (record.hasValue(FIELD_MKT_CAP)) {
            quote.setMktCap(record.getDouble(FIELD_MKT_CAP));
        }
        if (record.hasValue(FIELD_SPREAD_CODE)) {
            quote.setSpreadCode(record.getInt(FIELD_SPREAD_CODE));
        }
        // the futures page's previous volume (the volume's change is measured from it) and open interest change
        if (record.hasValue(FIELD_PREV_VOLUME) && quote.prevVolume != record.getDouble(FIELD_PREV_VOLUME)) {
            quote.prevVolume = record.getDouble(FIELD_PREV_VOLUME);
            quote.dispatch(app.model4.AppDataKey.PrevVol);
            quote.updateVolNetChg();
        }
        if (record.hasValue(FIELD_OI_CHANGE)) {
            quote.setOiChg(record.getLong(FIELD_OI_CHANGE));
        }
        // a link's place is its key's (UCWntLinkView); its kind (2 a call, 3 a put) names and colours the key
        if (record.hasValue(FIELD_WNT_LINKS)) {
            ArrayList<app.model2.Profile> links = new ArrayList<app.model2.Profile>();
            for (String link : record.getText(FIELD_WNT_LINKS, false).split(";")) {
                String[] part = link.split(":");
                app.model2.Profile profile = new app.model2.Profile(links.size(), part[0]);
                profile.multiplier = profile.divisor = part.length > 1 && "P".equals(part[1]) ? 3 : 2;
                links.add(profile);
            }
            quote.setProfiles(links);
        }
        if (record.hasValue(FIELD_VOLUME)) {
            quote.setVolume(record.getDouble(FIELD_VOLUME));
        }
        if (record.hasValue(FIELD_TURNOVER)) {
            quote.setRawValue(record.getDouble(FIELD_TURNOVER));
        }
        // the streamed time of day (at GMT) on the broker's day, as the fetched trades' times are read
        // (WebDataHandler.handleTickData): the two kinds of trades lie on one day at any hour
        if (record.hasValue(FIELD_TRADE_TIME)) {
            int offset = app.trade.settings.TradeSettings.getInstance().timeOffset;
            String time = app.util.DataUtils.formatDate(record.getTime(FIELD_TRADE_TIME), "HH:mm:ss", offset);
            quote.setTradeTime(app.util.DataUtils.parseDate(time, "HH:mm:ss", offset));
        }
        if (record.hasValue(FIELD_TRADE_DATE)) {
            quote.setTradeDate(record.getDate(FIELD_TRADE_DATE));
        }
        if (record.hasValue(FIELD_PCT_REMAIN)) {
            quote.setPctRemain((int) record.getLong(FIELD_PCT_REMAIN));
            // what remains (its volume) is the balance's index volume, on whose change the boxes redraw it
            quote.setIndexVolume(quote.volume);
        }
        if (record.hasValue(FIELD_QUOTA_USED)) {
            quote.setRawIndexValue(record.getDouble(FIELD_QUOTA_USED));
        }
        if (record.hasValue(FIELD_PCT_FLUCT)) {
            quote.setPctFluct(record.getDouble(FIELD_PCT_FLUCT));
        }
        // The day's last trade (its number, the last price, the trade's time and volume) joins the
        // quote's trade log, as the futures stream's deals do (G2ffMessageHandler.handleDealHistory):
        // the trade log screens ask the server for the trades before the first one held.
        if (record.hasValue(FIELD_NUM_TRADES) && record.getLong(FIELD_NUM_TRADES) > 0) {
            quote.setNumOfTrade(record.getLong(FIELD_NUM_TRADES));
            int seq = (int) quote.numOfTrade;
            boolean gap = quote.lastTradeNo > 0 && (seq < quote.lastTradeNo || seq - quote.lastTradeNo > 1);
            app.model2.Quote2 log = new app.model2.Quote2(seq);
            log.setRawPrice(record.hasValue(FIELD_LAST) ? record.getDouble(FIELD_LAST) : quote.nominalPrice);
            log.setTradeTime(quote.tradeTime);
            if (record.hasValue(FIELD_TRADE_VOLUME)) {
                log.setVolume(record.getLong(FIELD_TRADE_VOLUME));
            }
            if (record.hasValue(FIELD_TRADE_SIDE)) {
                log.setFlag(record.getText(FIELD_TRADE_SIDE, false));
            }
            ArrayList<app.model2.Quote2> logs = new ArrayList<app.model2.Quote2>();
            logs.add(log);
            if (seq != quote.lastTradeNo) {
                quote.updateTradeLogs(logs, gap, false);
            }
        }
        return quote;
    }

    /** The number of orders at a level of a queue: the record's, or the level's own when the record has none. */
    static int orders(RecordStore record, StockQuote quote, boolean bid, int level) {
        String counts = record.getText(bid ? FIELD_BID_ORDERS : FIELD_ASK_ORDERS, false);
        String[] levels = counts == null ? new String[0] : counts.split(";");
        ArrayList own = bid ? quote.bidLevels : quote.askLevels;
        return level < levels.length ? app.util.DataUtils.parseIntOr(levels[level], Integer.MIN_VALUE)
                : level < own.size() ? ((app.model2.Quote) own.get(level)).tradeCount : Integer.MIN_VALUE;
    }
}
