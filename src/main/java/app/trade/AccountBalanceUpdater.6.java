package app.trade;

import app.ids.StringResIds;

import app.account.OrderExecution;
import app.account.Order;
import app.account.StockPosition;
import app.account.TradeOrder;
import app.config2.DialogHelper;
import app.config2.TickSizeManager;
import app.event.BalanceReport;
import app.event.MovementEvent;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.market.Board;
import app.market.Stock;
import app.message.LedgerUpdate;
import app.message.Message;
import app.model.CodedItem;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.TransactionType;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import android.support.v4.media.i_2;
import android.support.v4.media.session.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AccountBalanceUpdater extends Predicate {

    public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.appContext;
    public TickSizeManager listState = TickSizeManager.getInstance();

    public final void onStockStatements(FixMessage reply, Message msg) {
        if (!(msg instanceof LedgerUpdate)) return;

        boolean changed = false;
        LedgerUpdate result = (LedgerUpdate) msg;
        ArrayList<TradeOrder> entries = new ArrayList<>();

        // Statement rows are parsed only when possDup is set; otherwise the list is still cleared
        // below and an empty report is posted.
        if (reply.possDup) {
            RecordGroup group = reply.findEntry(DataType.STOCK_STATEMENT);
            if (group != null && group.hasItems()) {
                for (ValueStore segment : group.items) {
                    String refID = segment.getText(FieldId.REF_ID, true);
                    // A missing or unparsable SEQ_ID becomes Long.MIN_VALUE.
                    long seqID = DataUtils.parseLongOr(segment.getText(FieldId.SEQ_ID, true), Long.MIN_VALUE, true);
                    if (i_2.G(refID)) continue;

                    // Each row gets a fresh TradeOrder, and each field setter notifies only when
                    // the value differs from what the entry already holds.
                    TradeOrder entry = new TradeOrder(refID, seqID);
                    Set<FieldId> values = segment.values.keySet();
                    for (FieldId id : values) {
                        // Both the exchange id and the exchange name changes are reported under
                        // AppDataKey.Exchange.
                        AppDataKey key = AppDataKey.Exchange;
                        if (id == FieldId.None) continue;
                        switch (id) {
                            case STOCK_CODE:
                                String tradeStockCode = segment.getText(id, true);
                                if (entry.stockCode == null || tradeStockCode == null || !entry.stockCode.equals(tradeStockCode)) {
                                    entry.stockCode = tradeStockCode;
                                    entry.notifyChange(AppDataKey.StockCode);
                                }
                                if (debugEnabled) logStockCode(entry.stockCode);
                                break;
                            case ASSET_QTY:
                                // A missing or unparsable quantity is stored as Long.MIN_VALUE,
                                // not zero.
                                long assetQty = DataUtils.parseLongOr(segment.getText(id, true), Long.MIN_VALUE, true);
                                if (entry.qty != assetQty) {
                                    entry.qty = assetQty;
                                    entry.notifyChange(AppDataKey.Qty);
                                }
                                break;
                            case EXCHANGE:
                                String description = segment.getText(id, true);
                                short exchangeID = toExchangeCode(description);
                                if (entry.exchangeId != exchangeID) {
                                    entry.exchangeId = exchangeID;
                                    entry.notifyChange(key);
                                }
                                String exchangeName = toExchangeName(description);
                                if (entry.exchangeName == null || !entry.exchangeName.equals(exchangeName)) {
                                    entry.exchangeName = exchangeName;
                                    entry.notifyChange(key);
                                }
                                break;
                            case PRODUCT_TYPE:
                                int productCode = toProductCode(segment.getText(id, true));
                                if (entry.trType != productCode) {
                                    entry.trType = productCode;
                                    entry.notifyChange(AppDataKey.TrType);
                                }
                                break;
                            case CLIENT_ID:
                                entry.setClientId(segment.getText(id, true));
                                break;
                            case TRADE_DATE:
                                // Trade and settle dates share the "yyyyMMdd-HHmmss" format and
                                // the app locale.
                                entry.setTradeDate(DataUtils.parseDate(segment.getText(id, true), "yyyyMMdd-HHmmss", tradeSettings.appLocaleID));
                                break;
                            case SETTLE_DATE:
                                entry.setSettleDate(DataUtils.parseDate(segment.getText(id, true), "yyyyMMdd-HHmmss", tradeSettings.appLocaleID));
                                break;
                            case CORP_ACTION_TYPE:
                                TransactionType lkType = toCorporateActionType(segment.getText(id, true));
                                if (entry.lkType != lkType) {
                                    entry.lkType = lkType;
                                    entry.notifyChange(AppDataKey.LkType);
                                }
                                break;
                            case CORP_ACTION_DESC:
                                // CORP_ACTION_DESC holds the Vietnamese text and
                                // CORP_ACTION_DESC_EN the English one, so one entry can carry
                                // both.
                                entry.addDescription(segment.getText(id, true), Language.Vietnam);
                                break;
                            case CORP_ACTION_DESC_EN:
                                entry.addDescription(segment.getText(id, true), Language.English);
                                break;
                        }
                    }
                    entries.add(entry);
                }
            }
        }

        // Holding the list's lock for the whole clear-and-refill means other threads reading
        // stockStatements never see a half-built list.
        synchronized (repository.stockStatements) {
            // Each reply replaces the whole list, so any existing content counts as a change even
            // if the reply brings no rows.
            if (repository.stockStatements.size() > 0) {
                repository.stockStatements.clear();
                changed = true;
            }
            if (entries.size() > 0) {
                for (TradeOrder entry : entries) {
                    // Entries whose key is missing or not valid are dropped rather than stored.
                    if (entry == null || entry.key == null || !entry.key.isValid()) continue;

                    // indexOf relies on TradeOrder equality, so a second row that equals one
                    // already added is merged into it with update() instead of being appended
                    // twice.
                    int index = repository.stockStatements.indexOf(entry);
                    if (index > -1 && index < repository.stockStatements.size()) {
                        TradeOrder e = repository.stockStatements.get(index);
                        e.update(entry);
                    } else {
                        repository.stockStatements.add(entry);
                        changed = true;
                    }
                }
            }
        }
        // Listeners are notified once per reply, after the lock is released, and only when the
        // list was cleared or grew.
        if (changed) repository.notifyChange(AppDataKey.StockStatements);

        // The report is posted on every call, including replies that brought no statement rows.
        BalanceReport report = new BalanceReport(result.requestId, reply.session, reply.possDup);
        report.clientId = result.clientId;
        report.accountNo = result.accountNo;
        report.subAccountNo = result.subAccountNo;
        report.text = reply.text;
        report.doubleValue = reply.doubleValue;
        report.empty = reply.isEmpty();
        // Rows-carrying replies take their timestamp from the reply itself; others are stamped
        // locally.
        report.timestamp = reply.possDup ? reply.parseTimeVer2(tradeSettings.appLocaleID) : h_2.a();
        report.tag = result.tag;
        config2.eventBus.post(report);
    }

    /**
     * Posts one MovementEvent per LedgerUpdate; other message types are ignored.
     */
    public final void onMovementRecords(FixMessage reply, Message msg) {
        if (msg instanceof LedgerUpdate) {
            LedgerUpdate result = (LedgerUpdate) msg;
            MovementEvent report = new MovementEvent(result.requestId, reply.session, reply.possDup);
            report.clientId = result.clientId;
            report.accountNo = result.accountNo;
            report.subAccountNo = result.subAccountNo;
            report.text = reply.text;
            report.doubleValue = reply.doubleValue;
            report.empty = reply.isEmpty();
            report.tag = result.tag;
            if (reply.possDup) {
                // Movement id and creation time are read from the DEFAULT segment only when
                // possDup is set.
                ValueStore segment = reply.findSegment(DataType.DEFAULT);
                if (segment != null) {
                    Set<FieldId> values = segment.values.keySet();
                    for (FieldId id : values) {
                        report.movementId = segment.getText(FieldId.MOVEMENT_ID, true);
                        // The creation time uses the "yyyy-MM-dd HH:mm:ss.SSS" format, unlike the
                        // statement dates.
                        report.timestamp = DataUtils.parseDate(segment.getText(FieldId.CREATE_TIME, true)
                                , "yyyy-MM-dd HH:mm:ss.SSS", tradeSettings.appLocaleID);
                    }
                }
            }
            config2.eventBus.post(report);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Interrupting the worker and clearing the field stops the background thread before the
        // parent finalizer runs.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        super.finalize();
    }

    /**
     * Recounts matches from scratch on every call, so the result never depends on earlier counts.
     */
    public final void updateMatchCount(Order order) {
        int count = 0;
        for (OrderExecution exec : order.execs) {
            if (i_2.G(exec.rejectCode)) count++;
        }
        // Notifies only when the count actually changes.
        if (order.matches != count) {
            order.matches = count;
            order.notifyChange(AppDataKey.Matches);
        }
    }

    /**
     * Receiving quantity is bonus + hold-for-trade + due-bought + T1 unsettled, plus T2 unless it
     * is hidden. For example 100 + 50 + 200 + 300 gives 650, or 1050 with 400 in T2 shown.
     */
    public final void updateReceivingQty(StockPosition item) {
        if (item == null) return;
        long qty = 0;
        qty += item.bonusQty;
        qty += item.holdForTrade;
        qty += item.dueBoughtQty;
        qty += item.unsettledBoughtT1;
        if (!savedState.hideSettlementT2) qty += item.unsettledBoughtT2;

        if (item.otherAssetQty != qty) {
            item.otherAssetQty = qty;
            item.notifyChange(AppDataKey.ACBSReceivingQty);
        }
        // The asset quantity is always recomputed, even when the receiving quantity is unchanged.
        item.updateAssetQty();
    }

    // US symbols are matched against the known stocks; Nasdaq is the fallback
    public final Exchange2 resolveExchange(String path, String status) {
        // For US paths, Nasdaq is both the preferred match and the fallback when no known stock
        // matches.
        Exchange2 exchange = Exchange2.Nasdaq;
        Exchange2 exch = Exchange2.None;
        if (i_2.G(path)) return exch;

        switch (path) {
            case "SEUS":
            case "US":
                String symbol = status;
                Locale appLocale = AppUtils.appLocale;
                ArrayList<Stock> items = new ArrayList<>();
                if (!i_2.G(symbol)) {
                    // The shared stock list is locked while it is scanned so that it cannot change
                    // mid-loop.
                    synchronized (AppUtils.marketData.stocks) {
                        for (Stock item : AppUtils.marketData.stocks) {
                            String src = item.symbol != null ? item.symbol : "";
                            int pos = src.lastIndexOf(".");
                            if (pos > -1 && pos < src.length()) src = src.substring(pos);
                            if (src.equals(symbol)) items.add(item);
                        }
                    }
                }
                Exchange2 found = Exchange2.None;
                if (items.size() > 0) {
                    for (Stock stock : items) {
                        Exchange2 candidate = stock.exchange;
                        // Only the first Nasdaq, AMEX or NYSE listing is taken; listings on other
                        // exchanges are skipped.
                        if (candidate == exchange || candidate == Exchange2.AMEX || candidate == Exchange2.NYSE) {
                            found = candidate;
                            break;
                        }
                    }
                }
                exch = found != Exchange2.None ? found : exchange;
                break;
            case "FUTU":
            case "FUTU-HK":
                exch = Exchange2.FUTU;
                break;
            case "PHILLIP":
            case "PHILLIP-HK":
                exch = Exchange2.PM;
                break;
            case "SEHK":
                exch = Exchange2.Local;
                break;
            case "SZMK":
                exch = Exchange2.SZSE;
                break;
            case "MAMK":
                exch = Exchange2.SSE;
                break;
        }

        // Paths not listed here return Exchange2.None.
        return exch;
    }

    /**
     * Works in two passes: first every code/value pair is turned into a typed payload, then each
     * payload is applied to the settings.
     */
    public final void applyParameters(FixMessage reply) {
        ArrayList<CodedItem> items = null;
        if (reply.possDup) {
            items = new ArrayList<>();
            RecordGroup group = reply.findEntry(DataType.PARAM_CODE);
            if (group != null) {
                for (ValueStore segment : group.items) {
                    String code = segment.getText(FieldId.PARA_CODE, true);
                    String value = segment.getText(FieldId.PARA_VALUE, true);
                    // Pairs lacking a code or a value are skipped entirely.
                    if (i_2.G(code) || i_2.G(value)) continue;

                    CodedItem entry = new CodedItem(code, value);
                    String key = entry.key;
                    String val = entry.label;
                    Object payload = val;

                    if (!i_2.G(key) && !i_2.G(val)) {
                        switch (key) {
                            case "ENABLE_MWA":
                            case "ENABLE_LOAN_MODULE":
                            case "ENABLE_CASH_TRAN_INTERNAL":
                            case "ENABLE_FW_LOAN_MODULE":
                            case "ENABLE_HOSE_ODD_LOT":
                                // These flags are true only for "T", in any case;
                                // ENABLE_SETTLE_TYPE_T2 also accepts "Y".
                                payload = new Boolean(val.equalsIgnoreCase("T"));
                                break;
                            case "ENABLE_SETTLE_TYPE_T2":
                                payload = new Boolean(val.equalsIgnoreCase("Y") || val.equalsIgnoreCase("T"));
                                break;
                            case "VERIFY_OTP": {
                                ArrayList<RequestType> list = new ArrayList<>();
                                String[] content = val.split(",");
                                if (content != null && content.length > 0) {
                                    for (int i = 0; i < content.length; i++) {
                                        RequestType type = i_2.v(content[i]);
                                        if (type != RequestType.None && type != RequestType.Unknown) {
                                            // Request types are de-duplicated and kept in the
                                            // order they first appear.
                                            if (!list.contains(type)) list.add(type);
                                        }
                                    }
                                }
                                payload = list;
                                break;
                            }
                            case "CHECK_TRADE_PWD_CHANNEL":
                            case "SPEC_FUNC_DEF_IA":
                            case "SPEC_FUNC_DEF_IH": {
                                ArrayList<String> list = new ArrayList<>();
                                String[] content = val.split(",");
                                if (content != null && content.length > 0) {
                                    for (int i = 0; i < content.length; i++) {
                                        list.add(content[i]);
                                    }
                                }
                                payload = list;
                                break;
                            }
                            case "HOALT_TOP_THRESHOLD":
                            case "HOALT_SHAREHOLDER_THRESHOLD":
                                // These thresholds get a null payload, so the second pass skips
                                // them.
                                payload = null;
                                break;
                        }
                    } else {
                        payload = null;
                    }

                    entry.payload = payload;
                    items.add(entry);
                }
            }
        }

        if (items != null && items.size() > 0) {
            for (CodedItem item : items) {
                // Entries with a null payload are never applied.
                if (i_2.G(item.key) || item.payload == null) continue;
                String key = item.key;
                Object payload = item.payload;
                switch (key) {
                    case "COMPANY_ID": {
                        String value = payload instanceof String ? (String) payload : null;
                        BrokerCode brokerCode = (BrokerCode) DataUtils.parseEnumOr(BrokerCode.class, value, BrokerCode.None);

                        // A broker differing from the current one shows a dialog, but the new
                        // broker is stored either way.
                        if (brokerCode != tradeSettings.currentBroker) {
                            String message = String.format(Locale.US , "Diff. SiteID [ %s > %s ]"
                                    , tradeSettings.currentBroker.toString(), brokerCode.toString());
                            AppSettings settings = DialogHelper.settings;
                            if (!i_2.G(message)) {
                                DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.LBL_SYSTEM_INFO)
                                        , message, null);
                            }
                        }
                        tradeSettings.currentBroker = brokerCode;
                        break;
                    }
                    case "CHECK_TRADE_PWD_CHANNEL": {
                        ArrayList<String> items2 = payload instanceof ArrayList ? (ArrayList<String>) payload : null;
                        boolean needTradePIN = false;
                        TradeSettings dataState = tradeSettings;
                        // A trade PIN is needed only when the current exchange appears in the
                        // channel list; a missing list means it is not needed.
                        if (items2 != null) needTradePIN = items2.contains(dataState.getCurrentExchange());
                        if (dataState.needTradePin != needTradePIN) {
                            dataState.needTradePin = needTradePIN;
                            dataState.notifyChange(AppDataKey.IsNeedTradePIN);
                        }
                        break;
                    }
                    case "OTP_CHECK_ORDER_CHANNEL": {
                        List<String> source = Arrays.asList(
                                ((String) payload).split(","));
                        ArrayList<String> channels = new ArrayList<>(source);
                        boolean verified = false;
                        if (debugEnabled) {
                            verified = channels.contains(tradeSettings.getCurrentExchange());
                        }

                        TradeFragment dataState = savedState;
                        if (dataState.otpVerified != verified) {
                            dataState.otpVerified = verified;
                            dataState.notifyChange(AppDataKey.IsNeedOTPOrders);
                        }
                        break;
                    }
                    case "VERIFY_OTP": {
                        ArrayList<RequestType> items2 = payload instanceof ArrayList ? (ArrayList<RequestType>) payload : null;
                        boolean needOTPChanged = false;

                        TradeFragment dataState = savedState;
                        String key1 = null;
                        // pendingKeys is shared, so it stays locked while keys are added; the
                        // notification is sent after the lock is released.
                        synchronized (TradeFragment.pendingKeys) {
                            if (items2 != null && items2.size() > 0) {
                                for (RequestType type : items2) {
                                    ScreenType type2;
                                    OrderKind type3 = OrderKind.None;
                                    key1 = null;
                                    // Only stock transfer, cash transfer and rights subscription
                                    // produce a key; other request types are ignored.
                                    switch (type) {
                                        case StockTransfer:
                                            type2 = ScreenType.StockTransfer;
                                            type3 = OrderKind.None;
                                            key1 = dataState.buildKey(type2, type3);
                                            break;
                                        case CashTransfer:
                                            type2 = ScreenType.CashTransfer;
                                            type3 = OrderKind.None;
                                            key1 = dataState.buildKey(type2, type3);
                                            break;
                                        case RightSubTicket:
                                            type2 = ScreenType.RightSubTicket;
                                            type3 = OrderKind.None;
                                            key1 = dataState.buildKey(type2, type3);
                                            break;
                                    }
                                    if (!i_2.G(key1)) {
                                        // Keys are only ever added here, never removed, so
                                        // repeated replies cannot shrink the list.
                                        if (!TradeFragment.pendingKeys.contains(key1)) {
                                            TradeFragment.pendingKeys.add(key1);
                                            needOTPChanged = true;
                                        }
                                    }
                                }
                            }
                        }
                        if (needOTPChanged) dataState.notifyChange(AppDataKey.NeedOTPList);
                        break;
                    }
                    case "ENABLE_FW_LOAN_MODULE": {
                        // The unboxing is safe because the first pass always stores a Boolean for
                        // these keys.
                        boolean enabled = (Boolean) payload;
                        TradeFragment dataState = savedState;
                        if (dataState.loanFullRequested != enabled) {
                            dataState.loanFullRequested = enabled;
                            // updateLoanMode runs only when a loan flag really changes.
                            dataState.updateLoanMode();
                        }
                        break;
                    }
                    case "ENABLE_LOAN_MODULE": {
                        boolean enabled = (Boolean) payload;
                        TradeFragment dataState = savedState;
                        if (dataState.loanRequested != enabled) {
                            dataState.loanRequested = enabled;
                            dataState.updateLoanMode();
                        }
                        break;
                    }
                    case "ENABLE_CASH_TRAN_INTERNAL": {
                        boolean enabled = (Boolean) payload;
                        TradeFragment dataState = savedState;
                        if (dataState.cashTranInternal != enabled) {
                            dataState.cashTranInternal = enabled;
                            dataState.notifyChange(AppDataKey.IsEnableCashTranInternal);
                        }
                        break;
                    }
                    case "ENABLE_MWA": {
                        boolean enabled = (Boolean) payload;
                        TradeFragment dataState = savedState;
                        // The HSC broker keeps MWA off whatever the server sends, so the current
                        // broker must already be set.
                        if (tradeSettings.currentBroker == BrokerCode.HSC) enabled = false;
                        if (dataState.mwaEnabled != enabled) {
                            dataState.mwaEnabled = enabled;
                            dataState.notifyChange(AppDataKey.IsEnableMWA);
                        }
                        break;
                    }
                    case "ENABLE_HOSE_ODD_LOT": {
                        boolean enabled = (Boolean) payload, saved = enabled;
                        int exch = Exchange.HOSE.code;
                        short ec = (short) exch;
                        // Applies only to the HOSE board; if that board is not loaded, nothing
                        // happens.
                        Board board = tradeSettings.getBoardByCode(ec);
                        if (board != null && board.allowOddLotTrade != saved) {
                            board.allowOddLotTrade = saved;
                            board.notifyChange(AppDataKey.IsAllowOddLotTrade);
                        }
                        break;
                    }
                    case "ENABLE_SETTLE_TYPE_T2": {
                        boolean enabled = (Boolean) payload;
                        TradeFragment dataState = savedState;
                        if (dataState.hideSettlementT2 != enabled) {
                            dataState.hideSettlementT2 = enabled;
                            dataState.notifyChange(AppDataKey.IsHideSettlementT2);
                        }
                        break;
                    }
                    case "SPEC_FUNC_DEF_IA":
                    case "SPEC_FUNC_DEF_IH": {
                        ArrayList<String> items2 = payload instanceof ArrayList ? (ArrayList<String>) payload : null;
                        // These codes only switch features on; a reply that omits a code leaves
                        // its flag as it was.
                        if (items2 != null && items2.size() != 0) {
                            for (String code : items2) {
                                int value = DataUtils.parseInt(code);
                                switch (value) {
                                    case 11002: {
                                        TradeFragment dataState = savedState;
                                        if (!dataState.optionsDisabled) {
                                            dataState.optionsDisabled = true;
                                            dataState.notifyChange(AppDataKey.IsEnableDayTrade);
                                        }
                                        break;
                                    }
                                    case 12001: {
                                        TradeFragment dataState = savedState;
                                        if (!dataState.stockTransferEnabled) {
                                            dataState.stockTransferEnabled = true;
                                            dataState.notifyChange(AppDataKey.IsEnableStockTransfer);
                                        }
                                        break;
                                    }
                                    case 11001: {
                                        Board board = tradeSettings.getBoardByName("HNXIDX");
                                        if (board != null) {
                                            boolean added;
                                            // Order type "09" is added at most once, under the
                                            // board's lock, and the board notifies only when it
                                            // was actually added.
                                            synchronized (board.orderTypes) {
                                                if (!i_2.G("09") && !board.orderTypes.contains("09")) {
                                                    board.orderTypes.add("09");
                                                    added = true;
                                                } else {
                                                    added = false;
                                                }
                                            }
                                            if (added) board.notifyChange(AppDataKey.OrderTypes);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

}
