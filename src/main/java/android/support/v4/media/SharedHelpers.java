package android.support.v4.media;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import app.binding.TouchTarget;
import android.support.v4.media.session.CommonHelpers;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import org.json.JSONArray;
import org.json.JSONObject;
import trademodel.MessageType;
import trademodel.TradeMessage;

import java.util.List;

/**
 * Small shared helpers: string checks, account numbers, cash-transfer codes, authenticator sets
 * and hit-testing between views.
 */
public final class SharedHelpers {

    /** Start offset of a scan, read by LoginSession before it reads a login reply. */
    public static int scanOffset;

    private SharedHelpers() {}

    /** Whether the string is null or empty. */
    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /**
     * The account number without the "(F)" or "(SO)" mode suffix that is added for display, e.g.
     * "123(F)" gives "123". Blank values are returned unchanged.
     */
    public static String stripAccountSuffix(String accNo) {
        if (isEmpty(accNo)) {
            return accNo;
        }
        if (accNo.endsWith("(F)")) {
            return accNo.substring(0, accNo.length() - 3);
        }
        if (accNo.endsWith("(SO)")) {
            return accNo.substring(0, accNo.length() - 4);
        }
        return accNo;
    }

    /**
     * The "transMode" sent for a transfer mode: the reverse of the mapping read from the server,
     * so mode 3 sends 1, mode 2 sends 2 and any other mode sends 0.
     */
    public static int transModeCode(int mode) {
        switch (mode) {
            case 3:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The "transType" sent for a transfer mode: "OCW" for a withdrawal to the bank (mode 2),
     * "OCT" for a transfer between accounts (mode 3), and "" otherwise.
     */
    public static String transTypeCode(int mode) {
        switch (mode) {
            case 2:
                return "OCW";
            case 3:
                return "OCT";
            default:
                return "";
        }
    }

    /**
     * Whether the set of allowed authenticators (biometric strong 15, weak 255, device credential
     * 32768) is one the platform accepts; 0 means none was set and is accepted.
     */
    public static boolean isSupportedCombination(int authenticators) {
        switch (authenticators) {
            case 15:
            case 255:
            case 33023:
                return true;
            case 32768:
                return Build.VERSION.SDK_INT >= 30;
            case 32783:
                return Build.VERSION.SDK_INT < 28 || Build.VERSION.SDK_INT > 29;
            default:
                return authenticators == 0;
        }
    }

    /** Whether the set of allowed authenticators includes the device credential (PIN, pattern). */
    public static boolean isDeviceCredentialAllowed(int authenticators) {
        return (authenticators & 32768) != 0;
    }

    /** Whether the point, in the view's own coordinates, lies within the view. */
    public static boolean isPointInView(View view, float x, float y) {
        return x >= 0 && x <= view.getWidth() && y >= 0 && y <= view.getHeight();
    }

    /** Whether the point, in the coordinates of relativeTo, lies within the view. */
    public static boolean isPointInViewRelativeTo(View view, float x, float y, TouchTarget relativeTo) {
        PointF point = new PointF(x, y);
        translatePoint(relativeTo.getView(), point, view);
        return isPointInView(view, point.x, point.y);
    }

    /** Sets rect to the bounds of the view in the coordinates of relativeTo. */
    public static void getBoundsRelativeTo(View view, TouchTarget relativeTo, RectF rect) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        PointF offset = new PointF();
        translatePoint(view, offset, relativeTo.getView());
        rect.offset(offset.x, offset.y);
    }

    /** Moves the point from the coordinates of the view from into those of the view to. */
    public static void translatePoint(View from, PointF point, View to) {
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        from.getLocationInWindow(fromLocation);
        to.getLocationInWindow(toLocation);
        point.offset(fromLocation[0] - toLocation[0], fromLocation[1] - toLocation[1]);
    }

    /**
     * The G2FF request that ends the price subscription of the products: UnsubscribePrice with
     * {"productList": [{"productID": id}, ...]}, as G2ffClient.sendRequest reads it. No products
     * give null.
     */
    public static TradeMessage unsubscribePriceRequest(List symbols) {
        return priceRequest(MessageType.UnsubscribePrice, symbols);
    }

    /**
     * The G2FF request that subscribes to the prices of the products: MarketPrice with
     * {"productList": [{"productID": id}, ...]}. No products give null. Every caller passes false
     * for the flag.
     */
    public static TradeMessage subscribePriceRequest(List symbols, boolean flag) {
        return priceRequest(MessageType.MarketPrice, symbols);
    }

    /**
     * The G2FF request that amends an order: MelbeLio with the account number (without its
     * display suffix), "orderID", the new "price" and "quantity", "tplusFlag", and the trade PIN
     * as "pin" (as a NewOrder's) when one is given. A blank account or order id gives null.
     */
    public static TradeMessage amendOrderRequest(String clientId, String orderId, double price, long quantity, boolean isT1, String pin) {
        String accNo = stripAccountSuffix(clientId);
        if (isEmpty(accNo) || isEmpty(orderId)) {
            return null;
        }
        JSONObject payload = new JSONObject();
        CommonHelpers.putString(payload, "accNo", accNo);
        CommonHelpers.putString(payload, "orderID", orderId);
        CommonHelpers.putDouble(payload, "price", price);
        try {
            payload.put("quantity", quantity);
            payload.put("tplusFlag", isT1);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if (!isEmpty(pin)) {
            CommonHelpers.putString(payload, "pin", pin);
        }
        TradeMessage message = new TradeMessage(MessageType.MelbeLio);
        message.json = payload;
        return message;
    }

    /**
     * The G2FF request that places an order: NewOrder with the account number (without its
     * display suffix), "productID", "side" B or S, the order "type" (the server's number for the
     * ticket's code: "04" 1, "MTL" 2, "01" 3, "06" 4), "price", "quantity", and the trade PIN as
     * "pin" when one is given. A blank account or product gives null.
     */
    public static TradeMessage newOrderRequest(app.event.Order order) {
        String accNo = stripAccountSuffix(order.account);
        if (isEmpty(accNo) || isEmpty(order.symbol)) {
            return null;
        }
        int type;
        String code = order.marketCode == null ? "" : order.marketCode;
        switch (code) {
            case "MTL":
                type = 2;
                break;
            case "01":
                type = 3;
                break;
            case "06":
                type = 4;
                break;
            default:
                type = 1;
                break;
        }
        JSONObject payload = new JSONObject();
        CommonHelpers.putString(payload, "accNo", accNo);
        CommonHelpers.putString(payload, "productID", order.symbol);
        CommonHelpers.putString(payload, "side", order.isBuy ? "B" : "S");
        CommonHelpers.putDouble(payload, "price", order.price);
        try {
            payload.put("type", type);
            payload.put("quantity", order.quantity);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if (!isEmpty(order.pinCode)) {
            CommonHelpers.putString(payload, "pin", order.pinCode);
        }
        TradeMessage message = new TradeMessage(MessageType.NewOrder);
        message.json = payload;
        return message;
    }

    /**
     * The G2FF request that cancels an order: CancelOrder with the account number (without its
     * display suffix) and "orderID", and the trade session as "session" when there is one. A
     * blank account or order id gives null.
     */
    public static TradeMessage cancelOrderRequest(String clientId, String orderId, String sessionId) {
        String accNo = stripAccountSuffix(clientId);
        if (isEmpty(accNo) || isEmpty(orderId)) {
            return null;
        }
        JSONObject payload = new JSONObject();
        CommonHelpers.putString(payload, "accNo", accNo);
        CommonHelpers.putString(payload, "orderID", orderId);
        if (!isEmpty(sessionId)) {
            CommonHelpers.putString(payload, "session", sessionId);
        }
        TradeMessage message = new TradeMessage(MessageType.CancelOrder);
        message.json = payload;
        return message;
    }

    private static TradeMessage priceRequest(MessageType type, List symbols) {
        if (symbols == null || symbols.isEmpty()) {
            return null;
        }
        JSONArray products = new JSONArray();
        for (Object symbol : symbols) {
            JSONObject product = new JSONObject();
            CommonHelpers.putString(product, "productID", (String) symbol);
            products.put(product);
        }
        TradeMessage message = new TradeMessage(type);
        CommonHelpers.putArray(message.getJson(), "productList", products);
        return message;
    }

    /**
     * Parses one message of the trade session, in the form LoginSession.sendMessage writes it:
     * header fields "tag=value" each ended by 0x01 up to 0x15, then 0x05 and the record groups as
     * CommonHelpers.formatRecordGroup writes them. The DEFAULT segment's return status, error code and error message fill
     * possDup, text and doubleValue, as in the login reply. Null or empty data, or data without the
     * header end, give null.
     */
    public static FixMessage parseSessionMessage(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        int headerEnd = DataUtils.indexOfByte(data, (byte) 0x15);
        if (headerEnd == -1) {
            return null;
        }
        FixMessage msg = new FixMessage();
        msg.body = data.clone();
        int offset = 0;
        while (offset < headerEnd) {
            int end = DataUtils.indexOfByteFrom(data, (byte) 0x01, offset);
            if (end == -1 || end > headerEnd) {
                end = headerEnd;
            }
            String field = DataUtils.bytesToStringRange(data, offset, end - offset);
            int sep = field.indexOf('=');
            if (sep > 0) {
                String value = field.substring(sep + 1);
                switch (DataUtils.parseIntOr(field.substring(0, sep), Integer.MIN_VALUE)) {
                    case 8:
                        msg.beginString = value;
                        break;
                    case 35:
                        msg.session = requestTypeOf(value);
                        break;
                    case 142:
                        msg.senderId = value;
                        break;
                    case 347:
                        msg.targetId = value;
                        break;
                    case 7800:
                        msg.senderSubId = value;
                        break;
                    case 34:
                        msg.checkSum = DataUtils.parseIntOr(value, Integer.MIN_VALUE);
                        break;
                    case 369:
                        msg.bodyLength = DataUtils.parseIntOr(value, Integer.MIN_VALUE);
                        break;
                }
            }
            offset = end + 1;
        }
        // 0x05 opens the groups; each group runs to its own 0x04
        int[] pos = {headerEnd + 1};
        if (pos[0] < data.length && data[pos[0]] == 0x05) {
            pos[0]++;
        }
        while (pos[0] < data.length) {
            RecordGroup group = readGroup(data, pos);
            if (group == null) {
                break;
            }
            msg.entries.add(group);
        }
        ValueStore fields = msg.findSegment(DataType.DEFAULT);
        if (fields != null && fields.hasValues()) {
            msg.possDup = DataUtils.parseBoolean(fields.getText(FieldId.RETURN_STATUS, true), false);
            msg.text = fields.getText(FieldId.RETURN_ERROR_CODE, true);
            msg.doubleValue = fields.getString(FieldId.RETURN_ERROR_MSG);
        }
        return msg;
    }

    /**
     * One group from pos[0]: its DataType code, 0x12, then records (fields "tag=value" each ended
     * by 0x01, the record ended by 0x11) and child groups (each after 0x05), up to 0x04. Moves
     * pos[0] past the group; null when no group starts there.
     */
    public static RecordGroup readGroup(byte[] data, int[] pos) {
        int sep = DataUtils.indexOfByteFrom(data, (byte) 0x12, pos[0]);
        if (sep == -1) {
            return null;
        }
        int code = DataUtils.parseIntOr(DataUtils.bytesToStringRange(data, pos[0], sep - pos[0]), 0);
        RecordGroup group = new RecordGroup((DataType) DataType.BY_CODE.get(code, DataType.None));
        int i = sep + 1;
        ValueStore record = new ValueStore();
        while (i < data.length) {
            byte b = data[i];
            if (b == 0x04) {
                i++;
                break;
            } else if (b == 0x05) {
                pos[0] = i + 1;
                RecordGroup child = readGroup(data, pos);
                i = pos[0];
                if (child == null) {
                    break;
                }
                group.groups.add(child);
            } else if (b == 0x11) {
                group.addItem(record, true);
                record = new ValueStore();
                i++;
            } else {
                int end = i;
                while (end < data.length && data[end] != 0x01 && data[end] != 0x11 && data[end] != 0x04) {
                    end++;
                }
                int eq = DataUtils.indexOfByteFrom(data, (byte) '=', i);
                if (eq != -1 && eq < end) {
                    int tag = DataUtils.parseIntOr(DataUtils.bytesToStringRange(data, i, eq - i), Integer.MIN_VALUE);
                    FieldId fieldId = (FieldId) FieldId.TAG_MAP.get(tag, FieldId.None);
                    record.putBytes(fieldId, DataUtils.copyBytesRange(data, eq + 1, end - eq - 1));
                }
                i = (end < data.length && data[end] == 0x01) ? end + 1 : end;
            }
        }
        pos[0] = i;
        return group;
    }

    /**
     * The request type of a message type code, as LoginSession.sendMessage picks the codes, and of
     * the codes the trade stream pushes; another code gives Unknown, and the reply then takes the
     * type of its request.
     */
    public static RequestType requestTypeOf(String code) {
        if (code == null || code.length() == 0) {
            return RequestType.None;
        }
        switch (code) {
            case "UO1": case "UO201": case "UO301": return RequestType.NewOrder;
            case "UO45": return RequestType.NewSpecialOrder;
            case "UO2": return RequestType.MelbeLio;
            case "UO3": case "UO203": case "UO303": return RequestType.CancelOrder;
            case "UO53": return RequestType.MultiCancelOrder;
            case "UO4": return RequestType.RefreshOrder;
            case "UO8": case "UO208": case "UO308": return RequestType.ConfirmOrder;
            case "UQ109": return RequestType.Commission;
            case "UO10": return RequestType.SubMitOverriding;
            case "A": return RequestType.Login;
            case "5": return RequestType.Logout;
            case "US1": return RequestType.ChangeLoginPW;
            case "UQ185": return RequestType.ChangeLoginPWVerify;
            case "US2": return RequestType.ChangeTradePW;
            case "US3": case "UQ189": return RequestType.ForgotLoginPW;
            case "UQ09": return RequestType.VerifySession;
            case "UQ236": return RequestType.UpdatePendingWithdrawAmt;
            case "UQ267": case "UQ184": return RequestType.QueryOTP;
            case "UQ235": case "UQ188": return RequestType.HandleOTP;
            case "UQ243": return RequestType.OCT_OJB;
            case "UQ06": return RequestType.InstrumentInfo;
            case "UQ186": return RequestType.InstrumentInfoAll;
            case "UQ105": return RequestType.OrderDetailQuery;
            case "UO5": return RequestType.OrderExecutionDetail;
            case "UO30": return RequestType.OrderInstruction;
            case "UO16": return RequestType.ClientBasicInfo;
            case "UQ187": return RequestType.ClientInfoOTP;
            case "UQ182": return RequestType.AuthPersonInfo;
            case "UQ01": return RequestType.MilaVan;
            case "UQ08": return RequestType.StockHolding;
            case "UQ02": return RequestType.StockHoldingAll;
            case "UQ34": return RequestType.BuyingPower;
            case "UQ191": return RequestType.QueryInfoReq;
            case "UQ190": return RequestType.SaveInfoReq;
            case "UQ253": return RequestType.CaldaLio;
            case "UQ254": return RequestType.CashStatement;
            case "UQ255": return RequestType.StockStatement;
            case "UQ256": return RequestType.MonthlyReport;
            case "UQ257": return RequestType.QueryRightSub;
            case "UQ258": return RequestType.RightSub;
            case "UQ259": return RequestType.PendingTrans;
            case "UQ260": return RequestType.PendingTransCancel;
            case "UQ261": return RequestType.CIASetting;
            case "UQ262": return RequestType.CIAModel;
            case "UQ263": return RequestType.CIACreate;
            case "UQ264": return RequestType.HoldingAlert;
            case "UQ265": return RequestType.HoldingAlertUpdate;
            case "UQ280": return RequestType.QueryCashTransfer;
            case "UQ268": return RequestType.BankAccount;
            case "UQ269": return RequestType.CashTransfer;
            case "UQ270": return RequestType.GroupCashTransfer;
            case "UQ276": return RequestType.QueryStockTransfer;
            case "UQ277": return RequestType.QueryHoldingStockTransfer;
            case "UQ278": return RequestType.StockTransfer;
            case "UQ279": return RequestType.StockTransferCancel;
            case "UQ115": return RequestType.SystemParam;
            case "UQ274": return RequestType.SystemParamList;
            case "UQ07": return RequestType.ErrorMessage;
            case "UO26": return RequestType.SpreadTable;
            // what the trade stream pushes (the program sends none of these)
            case "SU01": return RequestType.OrderBookRebuild;
            case "SU02": return RequestType.OrderBookComplete;
            case "SU03": return RequestType.OrderStatusUpdate;
            case "SU04": return RequestType.OrderExecutionUpdate;
            case "SU05": return RequestType.HoldingUpdate;
            // the heartbeat with the server time (AccountBalanceUpdater logs it as SU99)
            case "SU99": return RequestType.HeartBeat;
            default: return RequestType.Unknown;
        }
    }
}
