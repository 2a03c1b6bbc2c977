package app.fields;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import java.util.Date;

import app.model3.BaseRecord;
import app.model3.ItemRecord;
import app.model3.StoryRecord;
import app.model4.Exchange2;
import app.model4.Locales;
import app.model4.Region;
import app.model4.TransactionType;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

public class RequestFactory
{
    /**
     * Mutable global read by buildOtpQuery, buildMelbeLio, buildCancelOrder and buildNewOrder to
     * choose region-specific fields; it starts as HK, and changing it affects every later message
     * those methods build.
     */
    public static Region market = Region.HK;
    /**
     * Settings reference taken once when the class initialises; only keepOtpFlag is read here,
     * turned into "T" or "F" whenever a one-time password is attached.
     */
    public static TradeSettings config = TradeSettings.getInstance();

    /**
     * Returns null when clientId fails the SharedHelpers.isEmpty check, so callers must handle a missing message.
     */
    public static FixMessage buildBuyingPower(String clientId, Region region)
    {
        if (SharedHelpers.isEmpty(clientId))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        // Country comes from the region argument, e.g. Region.VN gives "VN"; a region other than
        // HK, VN, ID or TH gives an empty string, and a null region makes the switch in
        // marketToCountry throw.
        data.putString(FieldId.COUNTRY, marketToCountry(region));
        data.putString(FieldId.CLIENT_ID, clientId);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.BuyingPower);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildOrder(BaseRecord param)
    {
        // Precondition: param must be a StoryRecord, or this cast throws ClassCastException.
        StoryRecord order = (StoryRecord) param;
        // Vietnam handling here is decided by the order's own kind, not by the static market
        // field.
        boolean isVietnam = (order.kind == Region.VN);
        String exchange = null;
        String orderTypeCode = null;
        String orderTypeVN = null;
        String price;

        ValueStore data = new ValueStore();
        data.putString(FieldId.COUNTRY, (order.source == null ? "" : order.source));
        data.putString(FieldId.CLIENT_ID, (order.title == null ? "" : order.title));
        if (isVietnam)
        {
            // errorCode picks the exchange name: 1, 2 and 3 give the three listed names, and any
            // other value ends up as an empty string through the check below.
            switch (order.errorCode)
            {
                case 1:
                    exchange = "HOSE";
                    break;
                case 2:
                    exchange = "HASTC";
                    break;
                case 3:
                    exchange = "UPCOM";
                    break;
                default:
                    exchange = null;
                    break;
            }
            if (SharedHelpers.isEmpty(exchange))
            {
                exchange = "";
            }
        }
        else
        {
            // Other regions take the exchange id straight from headline.
            exchange = order.headline;
        }
        data.putString(FieldId.EXCHANGE_ID, exchange);
        data.putString(FieldId.STOCK_CODE, (order.sourceCode == null ? "" : order.sourceCode));

        // The raw order type code is mapped to a keyword; the mapping runs for every region, but
        // its result is used only when isVietnam holds.
        orderTypeCode = order.imageUrl;
        if (!SharedHelpers.isEmpty(orderTypeCode))
        {
            switch (orderTypeCode)
            {
                case "01":
                    orderTypeVN = "ATO";
                    break;
                case "06":
                    orderTypeVN = "ATC";
                    break;
                case "08":
                    // Code "08" also depends on the exchange code: errorCode 2 (HASTC above) gives
                    // "MTL", any other value gives "MP".
                    if (order.errorCode == 2)
                    {
                        orderTypeVN = "MTL";
                    }
                    else
                    {
                        orderTypeVN = "MP";
                    }
                    break;
                case "09":
                    orderTypeVN = "PLO";
                    break;
                case "010":
                    orderTypeVN = "MOK";
                    break;
                case "011":
                    orderTypeVN = "MAK";
                    break;
                default:
                    orderTypeVN = null;
                    break;
            }
        }

        if (SharedHelpers.isEmpty(orderTypeVN))
        {
            orderTypeVN = "";
        }
        // In Vietnam a recognised keyword replaces the numeric price, e.g. imageUrl "06" sends
        // PRICE "ATC". Otherwise, and in every other region, PRICE is openPrice with three
        // decimals, or empty when it is NaN.
        price = (isVietnam && !SharedHelpers.isEmpty(orderTypeVN))
                ? orderTypeVN
                : formatPrice(order.openPrice);

        data.putString(FieldId.PRICE, price);
        // ORDER_QTY is filled from the record's timestamp field; enabled true gives BUY_SELL "B",
        // false gives "S".
        data.putLong(FieldId.ORDER_QTY, order.timestamp);
        data.putString(FieldId.BUY_SELL, order.enabled ? "B" : "S");
        // The untranslated imageUrl code is always sent as the system order type, so a Vietnam
        // order with a keyword carries both it and the keyword in PRICE.
        data.putString(FieldId.ORDER_TYPE_SYS, (SharedHelpers.isEmpty(order.imageUrl) ? "" : order.imageUrl));
        if (isVietnam) //vn specific
        {
            data.putString(FieldId.DAY_TRADE_FLAG, order.pinned ? "T" : "F");
        }

        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.BuyingPower);
        message.entries.add(records);
        return message;
    }

    public static FixMessage buildMilaVan(String clientId, Region region)
    {
        if (SharedHelpers.isEmpty(clientId))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.COUNTRY, marketToCountry(region));
        data.putString(FieldId.CLIENT_ID, clientId);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.MilaVan);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildClientInfo(String clientId)
    {
        if (SharedHelpers.isEmpty(clientId))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.CLIENT_ID, clientId);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.ClientBasicInfo);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildOtpQuery(String clientId, int transactionType, int otpType)
    {
        if (SharedHelpers.isEmpty(clientId))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        // With market VN, any otpType other than 1 sends only OTP_TYPE (0 makes otpTypeCode
        // throw), while 1 sends the client id and a transaction type code. HK sends only the
        // client id, and any other market yields a record with no fields.
        if (market == Region.VN)
        {
            if (otpType != 1)
            {
                data.putString(FieldId.OTP_TYPE, otpTypeCode(otpType));
            }
            else
            {
                String transType = null;
                data.putString(FieldId.CLIENT_ID, clientId);
                // transaction type is a 1-based code, 0 is not allowed
                if (transactionType == 0)
                {
                    throw new NullPointerException();
                }
                // transactionType 2 gives "TO" and 3 gives "TI"; 1 and any other non-zero value
                // fall through to an empty TRANS_TYPE.
                switch (transactionType)
                {
                    case 2:
                        transType = "TO";
                        break;
                    case 3:
                        transType = "TI";
                        break;
                    default:
                        transType = null;
                        break;
                }
                if (SharedHelpers.isEmpty(transType))
                {
                    transType = "";
                }
                data.putString(FieldId.TRANS_TYPE, transType);
            }
        }
        else if (market == Region.HK)
        {
            data.putString(FieldId.CLIENT_ID, clientId);
        }
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.QueryOTP);
        message.entries.add(records);
        return message;
    }

    public static FixMessage buildRefreshOrder(BaseRecord param)
    {
        ItemRecord order = (ItemRecord) param;
        // Both dates are formatted with time, using the record's count as the mode; an unset date
        // gives an empty string.
        String beginDate = formatDateTime(order.createdAt, order.count);
        String endDate = formatDateTime(order.updatedAt, order.count);
        ValueStore data = new ValueStore();
        data.putString(FieldId.CLIENT_ID, (order.title == null ? "" : order.title));
        data.putString(FieldId.BEGIN_DATE, beginDate);
        data.putString(FieldId.END_DATE, endDate);
        // START_NUM 1, END_NUM -1 and the lender flag "F" are fixed for every refresh request.
        data.putInt(FieldId.START_NUM, 1);
        data.putInt(FieldId.END_NUM, -1);
        data.putString(FieldId.STOCK_CODE, (SharedHelpers.isEmpty(order.label) ? "" : order.label));
        data.putString(FieldId.SBL_REPORT_LENDER_FLAG, "F");
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.RefreshOrder);
        message.entries.add(records);
        return message;
    }

    public static FixMessage buildExecutionDetail(String refSeqNum)
    {
        if (SharedHelpers.isEmpty(refSeqNum))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.REF_SEQ_NUM, refSeqNum);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.OrderExecutionDetail);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildOrderInstruction(String refSeqNum)
    {
        if (SharedHelpers.isEmpty(refSeqNum))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.REF_SEQ_NUM, refSeqNum);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.OrderInstruction);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildStockHolding(String clientId, Region region, String stockCode, Exchange2 exchange, String sheet)
    {
        if (SharedHelpers.isEmpty(clientId))
        {
            return null;
        }

        // The exchange decides the country first, e.g. Exchange2.SSE gives "CN"; only an exchange
        // that maps to nothing falls back to the region's country. A null exchange throws from the
        // switch in exchangeToCountry.
        String targetCountry = exchangeToCountry(exchange);
        if (SharedHelpers.isEmpty(targetCountry))
        {
            targetCountry = marketToCountry(region);
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.COUNTRY, targetCountry);
        data.putString(FieldId.CLIENT_ID, clientId);

        // Without a stock code the request covers all holdings; with one it becomes the
        // single-stock request and, for Hong Kong only, adds EXCHANGE_ID from sheet, with null
        // becoming empty.
        RequestType subtype = RequestType.StockHoldingAll;
        if (!SharedHelpers.isEmpty(stockCode))
        {
            subtype = RequestType.StockHolding;
            data.putString(FieldId.STOCK_CODE, stockCode);
            if (region == Region.HK)
            {
                data.putString(FieldId.EXCHANGE_ID, sheet == null ? "" : sheet);
            }
        }

        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);
        FixMessage message = new FixMessage(subtype);
        message.entries.add(records);
        return message;
    }

    public static FixMessage buildInstrumentInfo(String stockCode, Exchange2 exchange, Region region)
    {
        if (SharedHelpers.isEmpty(stockCode))
        {
            return null;
        }

        // Same exchange-then-region fallback as buildStockHolding, so an exchange with no mapping
        // uses the region's code.
        String targetCountry = exchangeToCountry(exchange);
        if (SharedHelpers.isEmpty(targetCountry))
        {
            targetCountry = marketToCountry(region);
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.COUNTRY, targetCountry);
        data.putString(FieldId.STOCK_CODE, stockCode);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.InstrumentInfo);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildMelbeLio(String clientId, String refSeqNum, double price, long amount, boolean usingTradePwd, String tradePwd, String eotp)
    {
        if (SharedHelpers.isEmpty(clientId) || SharedHelpers.isEmpty(refSeqNum))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.REF_SEQ_NUM, refSeqNum);
        data.putString(FieldId.CLIENT_ID, clientId);
        // Price goes out as a three-decimal string through formatPrice, and NaN becomes an empty
        // string.
        data.putString(FieldId.PRICE, formatPrice(price));
        data.putLong(FieldId.ORDER_QTY, amount);

        // Vietnam adds the phone-or-paper flag "I", the trade password only when usingTradePwd is
        // set, and the one-time password with the keep-OTP flag only when eotp is non-empty. Other
        // markets send none of these.
        if (market == Region.VN)
        {
            data.putString(FieldId.PHONE_OR_PAPER, "I");
            if (usingTradePwd)
            {
                data.putString(FieldId.TRADE_PWD, tradePwd);
            }
            if (!SharedHelpers.isEmpty(eotp))
            {
                data.putString(FieldId.ONE_TIME_PASSWORD, eotp);
                data.putString(FieldId.KEEP_OTP_FLG, (config.keepOtpFlag ? "T" : "F"));
            }
        }

        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.MelbeLio);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildCancelOrder(String clientId, String refSeqNum, Exchange2 exchange, boolean usingTradePwd, String tradePwd, String eotp)
    {
        if (SharedHelpers.isEmpty(clientId) || SharedHelpers.isEmpty(refSeqNum))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.REF_SEQ_NUM, refSeqNum);
        data.putString(FieldId.CLIENT_ID, clientId);
        if (market == Region.VN)
        {
            data.putString(FieldId.PHONE_OR_PAPER, "I");
            if (usingTradePwd)
            {
                data.putString(FieldId.TRADE_PWD, tradePwd);
            }
            if (!SharedHelpers.isEmpty(eotp))
            {
                data.putString(FieldId.ONE_TIME_PASSWORD, eotp);
                data.putString(FieldId.KEEP_OTP_FLG, (config.keepOtpFlag ? "T" : "F"));
            }
        }

        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.CancelOrder, exchangeToCountry(exchange));
        message.entries.add(records);
        return message;
    }

    public static FixMessage buildChangePassword(String password, String newPassword)
    {
        if (SharedHelpers.isEmpty(password) || SharedHelpers.isEmpty(newPassword))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.PASSWORD, password);
        data.putString(FieldId.NEW_LOGIN_PWD, newPassword);
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.ChangeLoginPW);
        message.addEntry(records);
        return message;
    }

    public static FixMessage buildNewOrder(BaseRecord param, String eotp)
    {
        // Any other record type, and null, returns null instead of throwing.
        if (!(param instanceof StoryRecord))
        {
            return null;
        }
        StoryRecord order = (StoryRecord) param;

        // publishDate is formatted with time, using rank as the mode, to give the good-till date;
        // an unset date gives an empty string.
        String goodTillDate = formatDateTime(order.publishDate, order.rank);
        // The country comes from the exchange held in status, falling back to source and then to
        // an empty string.
        String targetCountry = exchangeToCountry(order.status);
        if (SharedHelpers.isEmpty(targetCountry))
        {
            targetCountry = order.source;
            if (targetCountry == null)
            {
                targetCountry = "";
            }
        }
        String routing = null;
        String orderTypeCode = order.imageUrl;
        if (orderTypeCode == null)
        {
            orderTypeCode = "";
        }
        // Codes "212" and "211" select the stop-market and stop-limit price layouts. Every other
        // code, including empty, sends PRICE from openPrice with empty TRIGGER_PRICE and
        // LIMIT_PRICE, since NaN formats as empty.
        boolean isStopMarket = (orderTypeCode.equals("212"));
        boolean isStopLimit = (orderTypeCode.equals("211"));

        String price = "";
        // Stop-limit takes PRICE from lowPrice, trigger from lastPrice and limit from changeRate.
        // Stop-market keeps openPrice, with trigger from closePrice and limit from highPrice.
        double priceValue = order.openPrice;
        if (isStopLimit)
        {
            priceValue = order.lowPrice;
        }
        price = formatPrice(priceValue);

        String stopPrice = "";
        double stopPriceValue = Double.NaN; // default, NA
        if (isStopMarket)
        {
            stopPriceValue = order.closePrice;
        }
        else if (isStopLimit)
        {
            stopPriceValue = order.lastPrice;
        }
        stopPrice = formatPrice(stopPriceValue);

        String limitPrice = "";
        double limitPriceValue = Double.NaN;
        if (isStopMarket)
        {
            limitPriceValue = order.highPrice;
        }
        else if (isStopLimit)
        {
            limitPriceValue = order.changeRate;
        }
        limitPrice = formatPrice(limitPriceValue);

        // Only the FUTU and PM exchanges produce a routing destination ("FUTU" and "PHILLIP"). The
        // others leave routing null, so OR_DESTINATION is left out below.
        switch (order.status)
        {
            case Nasdaq:
            case NYSE:
            case AMEX:
            case Local:
                routing = null;
                break;
            case FUTU:
                routing = "FUTU";
                break;
            case PM:
                routing = "PHILLIP";
                break;
            default:
                routing = null;
                break;
        }

        //make order message
        ValueStore data = new ValueStore();
        data.putString(FieldId.COUNTRY, targetCountry);
        data.putString(FieldId.ORIGINATE, (order.dateText == null ? "" : order.dateText));
        data.putString(FieldId.CLIENT_ID, (order.title == null ? "" : order.title));
        data.putString(FieldId.BUY_SELL, order.enabled ? "B" : "S");
        data.putString(FieldId.STOCK_CODE, (order.sourceCode == null ? "" : order.sourceCode));
        data.putString(FieldId.ORDER_TYPE_EXCHANGE, orderTypeCode);
        data.putString(FieldId.PRICE, price);
        data.putString(FieldId.TRIGGER_PRICE, stopPrice);
        data.putString(FieldId.LIMIT_PRICE, limitPrice);
        data.putLong(FieldId.ORDER_QTY, order.timestamp);
        data.putString(FieldId.CURRENCY, (order.category == null ? "" : order.category));
        data.putString(FieldId.GOOD_TILL_DATE, goodTillDate);
        // From here to PARENT_ORDER_NUM the values are fixed for every new order: one order,
        // basket group "0", and short and script sell both "F".
        data.putString(FieldId.CHECK_GOOD_TILL_DATE, "Y");
        data.putInt(FieldId.NUM_OF_ORDER, 1);
        data.putString(FieldId.BASKET_GROUP, "0");
        data.putString(FieldId.EXEC_INST, "");
        data.putString(FieldId.DIRECT, "");
        data.putString(FieldId.SHORT_SELL, "F");
        data.putString(FieldId.SCRIPT_SELL, "F");
        data.putString(FieldId.PARENT_ORDER_NUM, "");

        if (!SharedHelpers.isEmpty(order.note))
        {
            data.putString(FieldId.REMARK, order.note);
        }

        if (!SharedHelpers.isEmpty(routing))
        {
            data.putString(FieldId.OR_DESTINATION, routing);
        }

        //vn specific
        if (market == Region.VN)
        {
            // Vietnam extras depend on the static market, while the Hong Kong EXCHANGE_ID below
            // depends on the order's kind. An HK order built while market is VN therefore gets the
            // Vietnam fields and no EXCHANGE_ID.
            data.putString(FieldId.NOTE, "");
            data.putString(FieldId.PHONE_OR_PAPER, "I");
            data.putString(FieldId.DAY_TRADE_FLAG, order.pinned ? "T" : "F");
            // hidden decides whether subtitle is sent as the trade password.
            if (order.hidden)
            {
                data.putString(FieldId.TRADE_PWD, order.subtitle);
            }
            if (!SharedHelpers.isEmpty(eotp))
            {
                data.putString(FieldId.ONE_TIME_PASSWORD, eotp);
                data.putString(FieldId.KEEP_OTP_FLG, (config.keepOtpFlag ? "T" : "F"));
            }
        }
        //hk specific
        else if (order.kind == Region.HK)
        {
            data.putString(FieldId.EXCHANGE_ID, (order.headline == null ? "" : order.headline));
        }

        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        // The resolved country goes both into the COUNTRY field and into the message constructor.
        FixMessage message = new FixMessage(RequestType.NewOrder, targetCountry);
        message.entries.add(records);
        return message;
    }

    public static FixMessage buildHandleOtp(String eotp, int otpType)
    {
        if (SharedHelpers.isEmpty(eotp))
        {
            return null;
        }

        ValueStore data = new ValueStore();
        data.putString(FieldId.ONE_TIME_PASSWORD, eotp);
        // otpTypeCode throws for otpType 0 and gives an empty OTP_TYPE for any code other than 2,
        // 3 and 4.
        data.putString(FieldId.OTP_TYPE, otpTypeCode(otpType));
        RecordGroup records = new RecordGroup(DataType.DEFAULT);
        records.addItem(data, false);

        FixMessage message = new FixMessage(RequestType.HandleOTP);
        message.entries.add(records);
        return message;
    }

    /**
     * Maps Local, FUTU and PM to "HK", SSE and SZSE to "CN", and NYSE, Nasdaq and AMEX to "US".
     * Anything else gives an empty string, which several callers replace with a fallback country.
     */
    public static String exchangeToCountry(Exchange2 exchange)
    {
        String code = null;
        switch (exchange)
        {
            case Local:
            case FUTU:
            case PM:
                code =  "HK";
                break;
            case SSE:
            case SZSE:
                code = "CN";
                break;
            case NYSE:
            case Nasdaq:
            case AMEX:
                code = "US";
                break;
            default:
                code = null;
                break;
        }
        return ((code == null) ? "" : code);
    }

    /**
     * Never returns null: regions other than the four listed give an empty string.
     */
    public static String marketToCountry(Region kind)
    {
        switch (kind)
        {
            case HK:
                return "HK";
            case VN:
                return "VN";
            case ID:
                return "ID";
            case TH:
                return "TH";
        }
        return "";
    }

    public static String formatDateTime(Date input, int mode)
    {
        return formatDate(input, mode, true);
    }

    /**
     * An unset date, as judged by DateUtils.isUnset, or an empty formatting result gives an empty
     * string. Otherwise the pattern yields eight date digits, followed by a dash and six time
     * digits when withTime is set.
     */
    public static String formatDate(Date input, int mode, boolean withTime)
    {
        String pattern = (withTime ? "yyyyMMdd-HHmmss" : "yyyyMMdd");
        String timeStr = null;
        if (!DateUtils.isUnset(input))
        {
            timeStr = DataUtils.formatDate(input, pattern, mode);
        }
        return SharedHelpers.isEmpty(timeStr) ? "" : timeStr;
    }

    /**
     * Uses a pattern with dashes, colons and milliseconds; an unset date gives an empty string
     * without calling the formatter.
     */
    public static String formatTimestamp(Date input, int mode)
    {
        String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        return (DateUtils.isUnset(input) ? "" : DataUtils.formatDate(input, pattern, mode));
    }

    /**
     * Depends on TransactionType's declaration order: ordinals 2 to 12 map to three-letter codes,
     * ordinal 1 and every other ordinal give an empty string. Reordering the enum changes the
     * codes sent, and a null order throws on ordinal().
     */
    public static String orderTypeCode(TransactionType order)
    {
        String code = null;
        switch (order.ordinal())
        {
            case 1:
                code = "";
                break;
            case 2:
                code = "CPC";
                break;
            case 3:
                code = "CPI";
                break;
            case 4:
                code = "CPS";
                break;
            case 5:
                code = "SCN";
                break;
            case 6:
                code = "SSM";
                break;
            case 7:
                code = "SBL";
                break;
            case 8:
                code = "SCD";
                break;
            case 9:
                code = "SAM";
                break;
            case 10:
                code = "SBC";
                break;
            case 11:
                code = "OCT";
                break;
            case 12:
                code = "ORS";
                break;
            default:
                code = null;
                break;
        }
        return (!SharedHelpers.isEmpty(code) ? code : "");
    }

    /**
     * Codes 2, 3 and 4 give "O", "G" and "L"; 1 and any other non-zero value give an empty string.
     */
    public static String otpTypeCode(int dataCode)
    {
        String code = "";
        // OTP type is a 1-based code, 0 is not allowed
        if (dataCode == 0)
        {
            throw new NullPointerException();
        }
        switch (dataCode)
        {
            case 2:
                code = "O";
                break;
            case 3:
                code = "G";
                break;
            case 4:
                code = "L";
                break;
        }
        return (SharedHelpers.isEmpty(code) ? "" : code);
    }

    /**
     * Rounds to three decimals in the Locales.US format, e.g. 2.1 becomes 2.100. NaN, which
     * callers use to mean no price, gives an empty string.
     */
    public static String formatPrice(double priceValue)
    {
        String price = null;
        if (!Double.isNaN(priceValue))
        {
            price = String.format(Locales.US, "%.3f", priceValue);
        }
        return (SharedHelpers.isEmpty(price) ? "" : price);
    }
}
