package app.trade;

import app.account.MarginClientProfile;
import app.account.Order;
import app.account.OrderExecution;
import app.account.StockPosition;
import app.ids.AppBaseDelegate;
import events.OrderEvent;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import app.lang.Language;
import market.Board;
import model.MarketSupport;
import app.model.NamedItem;
import model.OriginCode;
import app.model.StockInfo;
import position.PositionKey;
import request.LedgerUpdate;
import request.TicketRequest;
import store.DataStore;
import store.TradeStore;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderSide;
import app.util.DataUtils;

/**
 * Routes one decoded server message to the handler for its session type, then logs latency and
 * drops the pending request for that sequence number. Trade-side counterpart of the quote handling
 * in QuoteManager.
 */
public class AccountBalanceUpdater extends QuoteManager {
    public AppBaseDelegate config2 = (AppBaseDelegate)AppBaseDelegate.instance;

    /**
     * A null message is ignored and leaves the pending request table untouched. Every non-null
     * message ends by removing its pending request, whatever branch ran.
     */
    public void dispatchMessage(FixMessage f) {
        ArrayList exchangeList;
        ArrayList originList;
        OrderEvent event;
        Exchange2 unknownExchange = Exchange2.None;
        if (f == null) {
            return;
        }
        // The pending request is looked up by the message's sequence number; it may be null for
        // server-pushed messages, so each branch checks its type before using it.
        LedgerUpdate ledgerUpdate = (LedgerUpdate)dataStore.getPendingRequest(f.sequenceNumber);
        // A reply whose session type is Unknown takes the type of the request it answers, so the
        // switch below can still route it. Without a matching request it stays Unknown and falls
        // to default.
        if (ledgerUpdate != null && f.session.equals(RequestType.Unknown)) {
            f.session = ledgerUpdate.requestType;
        }
        // This exact reply text, compared ignoring case, clears the stored session state before
        // any branch runs.
        if (!android.support.v4.media.i_2.G(f.text) && f.text.equalsIgnoreCase("ORE668")) {
            dataStore.sessionState = null;
        }
        // Branches go by the enum ordinal, so reordering or inserting RequestType constants
        // silently reroutes messages; keep the constant order fixed.
        switch (f.session.ordinal()) {
            case 2: {
                // Order-ticket reply. Without a TicketRequest there is nothing to build the event
                // from, and no event is posted.
                if (!(ledgerUpdate instanceof TicketRequest)) break;
                // Price, quantity, order type and client come from the request sent, not from the
                // reply.
                TicketRequest ticketRequest = (TicketRequest)ledgerUpdate;
                event = new OrderEvent(ticketRequest.action, f.session, f.possDup);
                event.price = ticketRequest.price;
                event.quantity = ticketRequest.quantity;
                event.orderTypeCode = ticketRequest.orderTypeCode;
                OrderEvent order_event = event;
                order_event.text = f.text;
                // Top-level text and detail are defaults; the first response row below may
                // override them.
                order_event.detail = f.doubleValue;
                order_event.emptyResponse = f.isEmpty();
                event.clientId = ticketRequest.clientId;
                RecordGroup orderResp = f.findEntries(DataType.ORDER_RESP);
                // totalCount counts every row and successCount only rows whose return status is
                // exactly "1". For example three rows with statuses "1", "0", "1" give total 3 and
                // success 2.
                if (orderResp != null && orderResp.hasItems()) {
                    event.totalCount = orderResp.items.size();
                    event.successCount = 0;
                    // only the first row carries the order details
                    boolean firstRow = true;

                    for (ValueStore succValues : (ArrayList<ValueStore>) orderResp.items) {
                        String returnStatus = succValues.getText(FieldId.RETURN_STATUS, true);
                        boolean isSucc = !android.support.v4.media.i_2.G(returnStatus) && returnStatus.equals("1");

                        // Only the first row's fields fill in order id, sequence number, side,
                        // text, detail and the held flag; later rows only count toward success.
                        if (firstRow) {
                            // Field order depends on the key set's iteration order; each field is
                            // distinct, so the result does not depend on it.
                            for (FieldId field1 : (Set<FieldId>) succValues.values.keySet()) {
                                if (field1 == FieldId.None) continue;
                                switch (field1.ordinal()) {
                                    case 3: {
                                        event.orderId = succValues.getText(field1, true);
                                        break;
                                    }
                                    case 12: {
                                        event.refSeqNum = succValues.getText(field1, true);
                                        break;
                                    }
                                    case 39: {
                                        event.side = DataUtils.parseSide(succValues.getText(field1, true), false);
                                        break;
                                    }
                                    case 40: {
                                        event.text = succValues.getText(field1, true);
                                        break;
                                    }
                                    case 41: {
                                        event.detail = succValues.getString(field1);
                                        break;
                                    }
                                    case 235: {
                                        String remark = succValues.getText(field1, true);
                                        // Held only when the remark is exactly "H"; an empty
                                        // remark clears the flag.
                                        event.held = !android.support.v4.media.i_2.G(remark) && remark.equals("H");
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            // Cleared after the first row even when that row failed, so a failed
                            // first row still supplies the details.
                            firstRow = false;
                        }
                        if (!isSucc) continue;
                        event.successCount += 1;
                    }
                }
                // On a possible duplicate that carries an order id, the order is written into the
                // trade store directly, since the original reply may have been lost. The order is
                // keyed by refSeqNum, not by order id.
                if (f.possDup && !android.support.v4.media.i_2.G(event.orderId)) {
                    boolean isNew;
                    Order order;
                    // An existing order is updated in place and not re-added; only a new order is
                    // added to the store.
                    if (tradeStore.hasOrder(event.refSeqNum)) {
                        order = tradeStore.getOrder(event.refSeqNum, false);
                        isNew = false;
                    } else {
                        order = new Order(event.refSeqNum);
                        isNew = true;
                    }
                    order.setClientId(ticketRequest.clientId);
                    order.setStockCode(ticketRequest.stockCode);
                    order.setExchange(ticketRequest.exchange);
                    order.setSide(ticketRequest.isBuy ? OrderSide.Buy : OrderSide.Sell);
                    order.setTriggerPrice(ticketRequest.triggerPrice);
                    order.setValidity(ticketRequest.validity);
                    order.setCondition(ticketRequest.condition);
                    order.setOrderId(event.orderId);
                    if (isNew) {
                        tradeStore.addOrder(order, false, false, false);
                    }
                }
                // The event is posted for every ticket reply, duplicate or not, after any store
                // update above.
                config2.eventBus.post(event);
                break;
            }
            case 4: {
                // Second ticket reply type. Ids default to those on the request and are overridden
                // from the reply only on a possible duplicate.
                if (!(ledgerUpdate instanceof TicketRequest)) break;
                TicketRequest ticketRequest = (TicketRequest)ledgerUpdate;
                event = new OrderEvent(ticketRequest.action, f.session, f.possDup);
                event.price = ticketRequest.price;
                event.quantity = ticketRequest.quantity;
                event.orderTypeCode = ticketRequest.orderTypeCode;
                event.text = f.text;
                event.detail = f.doubleValue;
                event.emptyResponse = f.isEmpty();
                event.clientId = ticketRequest.clientId;

                event.orderId = ticketRequest.orderId;
                event.refSeqNum = ticketRequest.refSeqNum;

                if (f.possDup) {
                    // Only order id and sequence number are taken from the default segment; other
                    // fields are ignored.
                    ValueStore bizParam = f.findSegment(DataType.DEFAULT);
                    if (bizParam != null) {
                        for (FieldId field : (Set<FieldId>) bizParam.values.keySet()) {
                            if (field == FieldId.None) continue;
                            switch (field.ordinal()) {
                                case 3: {
                                    event.orderId = bizParam.getText(field, true);
                                    break;
                                }
                                case 12: {
                                    event.refSeqNum = bizParam.getText(field, true);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The time is parsed in the store's time zone; this branch sets it but the branch
                // above does not.
                event.time = f.parseTime(dataStore.timeZone);
                config2.eventBus.post(event);
                break;
            }

            // Both session types share one handler.
            case 36:
            case 37: {
                handleMessageType36(f, ledgerUpdate);
                break;
            }

            case 23: {
                handleMessageType23(f, ledgerUpdate);
                break;
            }
            case 15: {
                handleMessageType15(f, ledgerUpdate);
                break;
            }
            case 20: {
                handleMessageType20(f, ledgerUpdate);
                break;
            }
            case 21: {
                handleMessageType21(f, ledgerUpdate);
                break;
            }
            case 7: {
                handleMessageType7(f, ledgerUpdate);
                break;
            }
            case 33: {
                handleMessageType33(f, ledgerUpdate);
                break;
            }
            case 14: {
                handleMessageType14(f, ledgerUpdate);
                break;
            }
            case 16: {
                handleMessageType16(f, ledgerUpdate);
                break;
            }
            case 5: {
                handleMessageType5(f, ledgerUpdate);
                break;
            }
            case 34: {
                handleMessageType34(f, ledgerUpdate);
                break;
            }
            case 6: {
                handleMessageType6(f, ledgerUpdate);
                break;
            }
            case 42: {
                handleMessageType42(f, ledgerUpdate);
                break;
            }
            case 48: {
                handleMessageType48(f, ledgerUpdate);
                break;
            }
            case 38: {
                handleMessageType38(f, ledgerUpdate);
                break;
            }
            case 8: {
                handleMessageType8(f, ledgerUpdate);
                break;
            }
            case 55: {
                handleMessageType55(f, ledgerUpdate);
                break;
            }

            case 56: {
                handleMessageType56(f, ledgerUpdate);
                break;
            }
            case 30: {
                handleMessageType30(f, ledgerUpdate);
                break;
            }
            case 59: {
                handleMessageType59(f, ledgerUpdate);
                break;
            }

            case 24: {
                handleMessageType24(f);
                break;
            }

            case 60: {
                handleMessageType60(f, ledgerUpdate);
                break;
            }
            case 47: {
                handleMessageType47(f, ledgerUpdate);
                break;
            }

            // Server heartbeat and time. Nothing is done without a default segment; an empty send
            // time leaves the board clock unchanged.
            case 66: {
                ValueStore firstSegment = f.findSegment(DataType.DEFAULT);
                if (firstSegment == null) break;
                String serverID = firstSegment.getText(FieldId.SERVER_ID, true);
                if (!android.support.v4.media.i_2.G(serverID)) {
                    // Only checks that the store exists; the server id is not stored.
                    Objects.requireNonNull(dataStore);
                }

                String timeString = firstSegment.getText(FieldId.SEND_TIME, true);
                if (android.support.v4.media.i_2.G(timeString)) break;
                // Re-pads the seconds to two digits so the fixed date pattern below parses it; for
                // example "10/02/2023 09:15:7" becomes "10/02/2023 09:15:07". Unparseable seconds
                // become 00.
                String[] prefixes = timeString.split(":");
                if (prefixes.length == 3) {
                    int time_sec = DataUtils.parseInt(prefixes[2], 0);
                    timeString = String.format(Locale.US, "%s:%s:%02d", prefixes[0], prefixes[1], time_sec);
                }
                android.support.v4.media.session.e_2.v0("G2DataMgr", String.format(Locale.US, "SU99 >>>>> %s", timeString));
                Date time = DataUtils.parseDate(timeString, "MM/dd/yyyy HH:mm:ss", dataStore.timeZone);
                // A time that failed to parse leaves the board's server time unchanged.
                if (android.support.v4.media.session.h_2.o(time)) break;
                dataStore.getBoard("SI_G2Trade").setServerTime(time);
                break;
            }
            case 70: {
                tradeStore.reload(false, false);
                break;
            }

            case 62: {
                handleMessageType62(f, ledgerUpdate);
                break;
            }

            case 41: {
                handleMessageType41(f, ledgerUpdate);
                break;
            }
            case 61: {
                handleMessageType61(f, ledgerUpdate);
                break;
            }

            case 46:{
                handleMessageType46(f, ledgerUpdate);
                break;
            }
            case 49:{
                handleMessageType49(f, ledgerUpdate);
                break;
            }
            case 43:{
                handleMessageType43(f, ledgerUpdate);
                break;
            }
            case 68: {
                handleMessageType68(f);
                break;
            }

            case 69: {
                handleMessageType69(f);
                break;
            }
            // Reloads orders and resets the pending counter; the counter is zeroed after the
            // reload starts.
            case 72: {
                tradeStore.reload(false, false);
                tradeStore.pendingCount = 0;
                break;
            }
            case 40: {
                handleMessageType40(f, ledgerUpdate);
                break;
            }
            case 44: {
                handleMessageType44(f, ledgerUpdate);
                break;
            }
            case 57: {
                handleMessageType57(f, ledgerUpdate);
                break;
            }

            // Order book push. Each row is matched to a stored order by refSeqNum, or a new order
            // is created and added before its fields are set.
            case 27: {
                ArrayList<RecordGroup> orderList = f.findEntryGroups(DataType.ORDER);
                for (RecordGroup grp : orderList) {
                    for (ValueStore stmt : (ArrayList<ValueStore>) grp.items) {
                        Order order;
                        // step1: get refSeqNum, clientID, stockCode, exchangeID. If cannot find matching order, create one.
                        String refSeqNum = stmt.getText(FieldId.REF_SEQ_NUM, true);
                        String clientID = stmt.getText(FieldId.CLIENT_ID, true);
                        String stockCode = stmt.getText(FieldId.STOCK_CODE, true);
                        String exchangeID = stmt.getText(FieldId.EXCHANGE_ID, true);
                        if (tradeStore.hasOrder(refSeqNum)) {
                            order = tradeStore.getOrder(refSeqNum, false);
                        } else {
                            order = new Order(refSeqNum);
                            order.setExchangeId(exchangeID);
                            order.setStockCode(stockCode);
                            order.setClientId(clientID);

                            tradeStore.addOrder(order, false, false, false);
                        }
                        // getOrder may still return null for a key hasOrder reported, so such rows
                        // are skipped.
                        if (order == null) continue;
                        // step2: assign values to order, the last transaction time after the exchange.
                        for (FieldId field1 : (Set<FieldId>) stmt.values.keySet()) {
                            // Last transaction time is held back until the exchange is resolved,
                            // because applying it may depend on the order's exchange.
                            if (field1 != FieldId.LAST_TXN_TIME) {
                                applyOrderField(stmt, field1, order);
                            }
                        }

                        // When the exchange code does not map, the exchange is worked out from the
                        // exchange id and stock code.
                        Exchange2 g2Exchange = toExchange(order.exchangeCode);
                        if (g2Exchange == unknownExchange) {
                            g2Exchange = resolveExchange(exchangeID, stockCode);
                        }
                        order.setExchange(g2Exchange);
                        applyOrderField(stmt, FieldId.LAST_TXN_TIME, order);
                    }
                }
                break;
            }

            // Login reply. Odd-lot trading on the main index board is switched off first and only
            // turned back on if login fields say so; notifying happens only on an actual change.
            case 12: {
                Board oddLotBoard = dataStore.getBoard("VNIDX");
                if (oddLotBoard != null && oddLotBoard.allowOddLot) {
                    oddLotBoard.allowOddLot = false;
                    oddLotBoard.notifyChanged(AppDataKey.IsAllowOddLotTrade);
                }
                ValueStore loginParam = f.findSegment(DataType.DEFAULT);
                if (loginParam != null && loginParam.hasValues()) {
                    for (FieldId fid : (Set<FieldId>) loginParam.values.keySet()) {
                        applyType12Field(loginParam, fid);
                    }
                }
                ValueStore clientSimple = f.findSegment(DataType.CLIENT_INFO_SIMPLE);
                if (clientSimple != null && clientSimple.contains(FieldId.CUSTODY_ID)) {
                    dataStore.custodyId = clientSimple.getText(FieldId.CUSTODY_ID, true);
                }
                // Applies the same fields as the standalone type 68 message, from this login
                // reply.
                handleMessageType68(f);

                // VN only: per-exchange lot sizes by order type. Rows with no exchange or order
                // type are dropped; a missing or invalid lot size defaults to 1.
                if (QuoteManager.isVN) {
                    exchangeList = null;
                    RecordGroup supportTable = f.findEntries(DataType.MARKET_SUPPORT);
                    if (supportTable != null) {
                        exchangeList = new ArrayList();

                        for (ValueStore mapping : (ArrayList<ValueStore>) supportTable.items) {
                            String exchangeKey = mapping.getText(FieldId.EXCHANGE_ID, true);
                            String supportedOrderDesc = mapping.getText(FieldId.ORDER_TYPE_SUPPORT, true);
                            long lotSize = DataUtils.parseLong(mapping.getText(FieldId.LOT_SIZE, true), 1L, true);
                            if (android.support.v4.media.i_2.G(exchangeKey) || android.support.v4.media.i_2.G(supportedOrderDesc))
                                continue;
                            exchangeList.add(new MarketSupport(exchangeKey, supportedOrderDesc, lotSize));
                        }
                    }
                    if (exchangeList != null && exchangeList.size() > 0) {
                        for (MarketSupport support : (ArrayList<MarketSupport>) exchangeList) {
                            short marketId = toMarketId(support.exchangeId);
                            Board board = dataStore.getBoardByMarket(marketId);
                            if (board == null) continue;
                            // Lot sizes are added or overwritten per order type, never cleared,
                            // and only when the lot size is positive.
                            board.prepareLotSizes();
                            String orderTypes = support.orderTypes;
                            long lotSize = support.lotSize;
                            synchronized (board.lotSizes) {
                                // Result unused; reading the size under the lock has no effect on
                                // the map.
                                board.lotSizes.size();
                                if (!android.support.v4.media.i_2.G(orderTypes) && lotSize > 0L) {
                                    board.lotSizes.put(orderTypes, lotSize);
                                }
                            }
                        }
                    }
                }
                // Origins are cleared even when this reply has no origin table, leaving the list
                // empty.
                dataStore.clearOrigins();
                RecordGroup originTable = f.findEntries(DataType.ORIGIN);
                originList = null;
                if (originTable != null) {
                    originList = new ArrayList();
                    for (ValueStore mapping : (ArrayList<ValueStore>) originTable.items) {
                        String sysCode = mapping.getText(FieldId.SYS_CODE, true);
                        String sysCodeEdesc = mapping.getText(FieldId.SYS_CODE_EDESC, true);
                        String sysCodeLdesc = mapping.getText(FieldId.SYS_CODE_LDESC, true);
                        // A row needs a code and an English description; the local description may
                        // be empty.
                        if (android.support.v4.media.i_2.G(sysCode) || android.support.v4.media.i_2.G(sysCodeEdesc))
                            continue;
                        originList.add(new OriginCode(sysCode, sysCodeEdesc, sysCodeLdesc));
                    }
                }
                if (originList != null && originList.size() > 0) {
                    for (OriginCode origin : (ArrayList<OriginCode>) originList) {
                        dataStore.putOrigin(origin.code, origin.englishDesc, Language.English);
                        // The local description is stored under Vietnamese for VN and under
                        // Traditional Chinese otherwise; HK also gets a Simplified Chinese
                        // conversion.
                        dataStore.putOrigin(origin.code, origin.localDesc, QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);

                        if (QuoteManager.isHK) {//just for simplified ChineseGB
                            String simplifiedChinese =  DataUtils.toSimplified(origin.localDesc);
                            dataStore.putOrigin(origin.code, simplifiedChinese, Language.SimplifiedChinese);
                        }
                    }
                }
                // Clients come from the simple client segment and from the group client list; a
                // client may appear twice and is then updated twice, the later row winning.
                ArrayList<StockInfo> infoList = new ArrayList<StockInfo>();
                ValueStore bizParam = f.findSegment(DataType.CLIENT_INFO_SIMPLE);
                if (bizParam != null) {
                    String clientId = bizParam.getText(FieldId.CLIENT_ID, true);
                    if (!android.support.v4.media.i_2.G(clientId)) {
                        StockInfo info = new StockInfo(clientId);

                        for (FieldId  fid : (Set<FieldId>) bizParam.values.keySet()) {
                            f.applyClientInfo(bizParam, fid, info);
                        }
                        infoList.add(info);
                    }
                }

                RecordGroup recs = f.findEntries(DataType.GROUP_CLIENT_LIST);
                if (recs != null) {
                    for (ValueStore client_list : (ArrayList<ValueStore>) recs.items) {
                        String clientId = client_list.getText(FieldId.CLIENT_ID, true);
                        if (android.support.v4.media.i_2.G(clientId)) continue;
                        StockInfo info = new StockInfo(clientId);
                        for (FieldId  fid : (Set<FieldId>) client_list.values.keySet()) {
                            f.applyClientInfo(client_list, fid, info);
                        }
                        infoList.add(info);
                    }
                }

                if (infoList.size() > 0) {
                    ArrayList<String> clientIDList = new ArrayList<String>();
                    for (StockInfo client : (ArrayList<StockInfo>) infoList) {
                        if (android.support.v4.media.i_2.G(client.clientId)) {
                            continue;
                        }
                        clientIDList.add(client.clientId);
                        // Creates the client profile if absent. Each flag below notifies only when
                        // its value changes, so repeated logins do not fire listeners needlessly.
                        MarginClientProfile ledger = tradeStore.getClient(client.clientId, true);
                        ledger.setName(client.englishName, Language.English);
                        ledger.setName(client.localName, QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);

                        if (QuoteManager.isHK) {
                            ledger.setName(DataUtils.toSimplified(client.localName), Language.SimplifiedChinese);
                        }//just for simplified Chinese GB

                        ledger.setClientType(toClientType(client.clientType));
                        String sblStatus = client.sblStatus;
                        // Empty or unknown status maps to 1, the same as "N".
                        int statusValue = 1;
                        if (!android.support.v4.media.i_2.G(sblStatus)) {
                            switch (sblStatus) {
                                case "A":
                                    statusValue = 2;
                                    break;
                                case "L":
                                    statusValue = 3;
                                    break;
                                case "B":
                                    statusValue = 4;
                                    break;
                                case "N":
                                    statusValue = 1;
                                    break;


                                default:
                                    statusValue = 1;
                                    break;
                            }
                        }
                        if (ledger.sblStatus != statusValue) {
                            ledger.sblStatus = statusValue;
                            ledger.notifyChanged(AppDataKey.SBL);
                        }
                        ledger.setTier(client.accountTier);

                        // Flags parse to false when empty or unparseable, which turns off a
                        // feature that was on before.
                        boolean isBankGateway = DataUtils.parseBoolean(client.allowBankGateway, false);
                        if (ledger.allowBankGateway != isBankGateway) {
                            ledger.allowBankGateway = isBankGateway;
                            ledger.notifyChanged(AppDataKey.IsAllowBankGateway);
                        }

                        boolean isOCW = DataUtils.parseBoolean(client.allowOcw, false);
                        if (ledger.allowOcw != isOCW) {
                            ledger.allowOcw = isOCW;
                            ledger.notifyChanged(AppDataKey.IsAllowOCW);
                        }

                        boolean isCIA = DataUtils.parseBoolean(client.allowCia, false);
                        if (ledger.allowCia != isCIA) {
                            ledger.allowCia = isCIA;
                            ledger.notifyChanged(AppDataKey.IsAllowCIA);
                        }

                        boolean isOCT = DataUtils.parseBoolean(client.allowOct, false);
                        if (ledger.allowOct != isOCT) {
                            ledger.allowOct = isOCT;
                            ledger.notifyChanged(AppDataKey.IsAllowOCT);
                        }

                        boolean isRightSub = DataUtils.parseBoolean(client.allowRightSub, false);
                        if (ledger.allowRightSub != isRightSub) {
                            ledger.allowRightSub = isRightSub;
                            ledger.notifyChanged(AppDataKey.IsAllowRightSub);
                        }

                        boolean isMonthRpt = DataUtils.parseBoolean(client.allowMonthRpt, false);
                        if (ledger.allowMonthRpt != isMonthRpt) {
                            ledger.allowMonthRpt = isMonthRpt;
                            ledger.notifyChanged(AppDataKey.IsAllowMonthRpt);
                        }

                        boolean tPlusFlag = DataUtils.parseBoolean(client.tPlusFlag, false);
                        if (ledger.tPlusFlag != tPlusFlag) {
                            ledger.tPlusFlag = tPlusFlag;
                            ledger.notifyChanged(AppDataKey.TPlusFlag);
                        }

                        double dayTradeLevel = client.dayTradeLevel;
                        if (ledger.dayTradeLevel != dayTradeLevel) {
                            ledger.dayTradeLevel = dayTradeLevel;
                            ledger.notifyChanged(AppDataKey.DayTradeLevel);
                        }
                    }
                    // The client list is replaced with the ids seen in this reply, in reply order.
                    dataStore.updateClientList(clientIDList, true, false, false);
                }
                // VN order types per board are fixed in code rather than taken from the reply.
                if (QuoteManager.isVN) {
                    Board vnIndexboard = dataStore.getBoard("VNIDX");
                    if (vnIndexboard != null) {
                        ArrayList<String> orderTypeList = new ArrayList<String>();
                        orderTypeList.add("04");
                        orderTypeList.add("01");
                        orderTypeList.add("06");
                        orderTypeList.add("08");

                        vnIndexboard.setOrderTypes(orderTypeList, true);
                    }

                    Board hnxIndexboard = dataStore.getBoard("HNXIDX");
                    if (hnxIndexboard != null) {
                        ArrayList<String> orderTypeList = new ArrayList<String>();
                        orderTypeList.add("04");
                        orderTypeList.add("06");
                        orderTypeList.add("011");
                        orderTypeList.add("010");
                        orderTypeList.add("08");
                        hnxIndexboard.setOrderTypes(orderTypeList, true);
                    }
                    Board upcomIndexboard = dataStore.getBoard("UPCOMIDX");
                    if (upcomIndexboard != null) {
                        ArrayList<String> orderTypeList = new ArrayList<String>();
                        orderTypeList.add("04");
                        upcomIndexboard.setOrderTypes(orderTypeList, true);
                    }
                } else {
                    // Other markets: order types and supported order types come from packed
                    // entries in the default segment. Existing lists are cleared only when the new
                    // list is non-empty, so an empty reply keeps the old ones.
                    ValueStore mapping = f.findSegment(DataType.DEFAULT);
                    ArrayList orderTypes = null;
                    if (mapping != null && mapping.contains(FieldId.ORDER_TYPE_SYS)) {
                        orderTypes = f.parseEntries(mapping.getBytes(FieldId.ORDER_TYPE_SYS));
                    }
                    if (orderTypes != null && orderTypes.size() > 0) {
                        dataStore.clearOrderTypes();
                        for (NamedItem orderType : (ArrayList<NamedItem>) orderTypes) {
                            if (android.support.v4.media.i_2.G(orderType.code)) continue;
                            dataStore.putOrderType(orderType.code, orderType.englishName, Language.English);
                            dataStore.putOrderType(orderType.code, orderType.localName, QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);

                            if (QuoteManager.isHK) {//just for simplified Chinese GB
                                String simplifiedChinese =  DataUtils.toSimplified(orderType.localName);
                                dataStore.putOrderType(orderType.code, simplifiedChinese, Language.SimplifiedChinese);
                            }
                        }

                    }

                    ValueStore defaultRow = f.findSegment(DataType.DEFAULT);
                    ArrayList supportTable = null;
                    if (defaultRow != null && defaultRow.contains(FieldId.ORDER_TYPE_SUPPORT)) {
                        supportTable = f.parseEntries(defaultRow.getBytes(FieldId.ORDER_TYPE_SUPPORT));
                    }
                    if (supportTable != null && supportTable.size() > 0) {
                        dataStore.clearSupportedOrderTypes();
                        for (NamedItem supportOrderType : (ArrayList<NamedItem>) supportTable) {
                            if (android.support.v4.media.i_2.G(supportOrderType.code)) continue;
                            DataStore store = dataStore;
                            String code = supportOrderType.code;
                            boolean added;
                            synchronized (store.supportedOrderTypes) {
                                // Empty and duplicate codes are skipped, so the list keeps
                                // first-seen order without repeats.
                                if (!android.support.v4.media.i_2.G(code) && !store.supportedOrderTypes.contains(code)) {
                                    store.supportedOrderTypes.add(code);
                                    added = true;
                                } else {
                                    added = false;
                                }
                            }
                            if (added) {
                                store.notifyChanged(AppDataKey.SupportOrderTypes);
                            }
                        }

                        if(!QuoteManager.isFlagged) {
                            // The default order type is the first supported code, or "04" when
                            // none were added.
                            String defaultOrderType = dataStore.supportedOrderTypes.size() > 0 ? dataStore.supportedOrderTypes.get(0) : "04";
                            dataStore.setDefaultOrderType(defaultOrderType);
                        }
                    }
                }
                break;
            }

            case 29: {
                handleMessageType29(f, ledgerUpdate);
                break;
            }

            case 11: {
                ValueStore bizParam = f.findSegment(DataType.DEFAULT);
                if (bizParam != null && bizParam.hasValues()) {
                    for (FieldId  fid : (Set<FieldId>) bizParam.values.keySet()) {
                        applyType11Field(bizParam, fid);
                    }
                }
                break;
            }
            // Order book rebuild. Each rebuilt order replaces the stored one with a fresh Order,
            // and its executions are replaced as a whole by the detail rows of the same group.
            case 25: {
                ArrayList<RecordGroup> orderList = f.findEntryGroups(DataType.ORDER_REBUILD_TRIGGER);

                ArrayList<Order> updatedOrders = new ArrayList<Order>();
                //process each deal
                for (RecordGroup grp : orderList) {
                    ArrayList<RecordGroup> orderRebuildList = grp.getGroupsByType(DataType.ORDER_REBUILD);
                    for (RecordGroup orderRecord : orderRebuildList) {
                        Order order = null;
                        // Only the first item of each rebuild record is read; records with no item
                        // or no sequence number are skipped.
                        ValueStore stmt = orderRecord.getItem(0);
                        if (stmt != null) {
                            String refSeqNum = stmt.getText(FieldId.REF_SEQ_NUM, true);
                            if (!android.support.v4.media.i_2.G(refSeqNum)) {
                                order = new Order(refSeqNum);
                                for (FieldId field1 : (Set<FieldId>) stmt.values.keySet()) {
                                    applyOrderField(stmt, field1, order);
                                }
                                Exchange2 g2Exchange = toExchange(order.exchangeCode);
                                if (g2Exchange == unknownExchange) {
                                    g2Exchange = resolveExchange(order.exchangeId, order.stockCode);
                                }
                                order.setExchange(g2Exchange);
                            }
                        }
                        if (order == null) continue;

                        ArrayList<OrderExecution> importTrades = new ArrayList<OrderExecution>();
                        ArrayList<RecordGroup> orderDetailList = grp.getGroupsByType(DataType.ORDER_DETAIL);
                        for (RecordGroup detailRecord : orderDetailList) {
                            ValueStore detailBizParam = detailRecord.getItem(0);
                            if (detailBizParam != null) {
                                String matchNum = detailBizParam.getText(FieldId.MATCH_NUM, true);
                                // Detail rows without a match number are dropped.
                                if (android.support.v4.media.i_2.G(matchNum)) {
                                    continue;
                                }

                                OrderExecution trade = new OrderExecution(matchNum);
                                for (FieldId field1 : (Set<FieldId>) detailBizParam.values.keySet() ) {
                                    applyExecutionField(detailBizParam, field1, trade);
                                }
                                importTrades.add(trade);
                            }
                        }

                        order.setExecutions(importTrades, true);
                        refreshOrder(order);
                        updatedOrders.add(order);
                    }
                }

                // All rebuilt orders are added in one batch after the loop.
                tradeStore.addOrders(updatedOrders, false, false, false);
                break;
            }

            case 26: {
                android.support.v4.media.session.e_2.v0("G2DataMgr", "process_SM_ORDER_BOOK_COMPLETE");
                break;
            }

            // Execution update. Rows for unknown orders or without a match number are ignored;
            // getExecution with true creates the execution if absent.
            case 28: {
                ArrayList<RecordGroup> detailList = f.findEntryGroups(DataType.ORDER_DETAIL);
                for (RecordGroup detailRecord : detailList) {
                    // Assumes every detail record has a first item.
                    ValueStore stmt = detailRecord.getItem(0);
                    String refSeqNum = stmt.getText(FieldId.REF_SEQ_NUM, true);
                    String matchNum = stmt.getText(FieldId.MATCH_NUM, true);
                    Order order = tradeStore.getOrder(refSeqNum, false);
                    if (order != null && !android.support.v4.media.i_2.G(matchNum)) {
                        OrderExecution trade = order.getExecution(matchNum, true);
                        for (FieldId field1 : (Set<FieldId>) stmt.values.keySet()) {
                            applyExecutionField(stmt, field1, trade);
                        }
                        refreshOrder(order);
                    }
                }
                break;
            }

            case 31: {
                handleMessageType31(f, ledgerUpdate);
                break;
            }
            case 32: {
                handleMessageType32(f, ledgerUpdate);
                break;
            }
            case 35: {
                handleMessageType35(f, ledgerUpdate);
                break;
            }

            // Stock holdings push. A row needs a stock and client; VN also requires that the
            // exchange id maps to an exchange code.
            case 39: {
                ArrayList<RecordGroup> holdingList = f.findEntryGroups(DataType.STOCK_HOLDING);
                for (RecordGroup grp : holdingList) {
                    for (ValueStore stmt : (ArrayList<ValueStore>) grp.items) {
                        String clientID = stmt.getText(FieldId.CLIENT_ID, true);
                        String stockCode = stmt.getText(FieldId.STOCK_CODE, true);
                        String exchangeID = stmt.getText(FieldId.EXCHANGE_ID, true);
                        String exchangeCode = toExchangeCode(exchangeID);
                        if (!android.support.v4.media.i_2.G(stockCode) && !android.support.v4.media.i_2.G(clientID)
                                && (!QuoteManager.isVN || !android.support.v4.media.i_2.G(exchangeCode))) {
                            TradeStore holdingStore = tradeStore;
                            Objects.requireNonNull(holdingStore);
                            StockPosition probe = new StockPosition(clientID, stockCode, exchangeCode);
                            boolean exists;
                            // Existence is checked under the list's lock, but the lock is released
                            // before the holding is fetched or added.
                            synchronized (holdingStore.stockHoldings) {
                                int indexOf = holdingStore.stockHoldings.indexOf(probe);
                                exists = indexOf > -1 && indexOf < holdingStore.stockHoldings.size();
                            }
                            StockPosition holding;
                            if (exists) {
                                holding = tradeStore.getStockHolding(clientID, stockCode, exchangeCode, true);
                            } else {
                                short marketId = toMarketId(exchangeID);
                                Exchange2 exchange = toExchange(exchangeID);
                                holding = new StockPosition(clientID, stockCode, exchangeCode);
                                holding.setMarketId(marketId);
                                holding.setExchange(exchange);
                                TradeStore store = tradeStore;
                                boolean added;
                                synchronized (store.stockHoldings) {
                                    PositionKey key = holding.key;
                                    // Holdings with an invalid key are never added, yet their
                                    // fields below are still applied to the detached object.
                                    if (key != null && key.isValid()) {
                                        int indexOf = store.stockHoldings.indexOf(holding);
                                        if (indexOf < 0 || indexOf >= store.stockHoldings.size()) {
                                            store.stockHoldings.add(holding);
                                            added = true;
                                        } else {
                                            ((StockPosition) store.stockHoldings.get(indexOf)).merge(holding);
                                            added = false;
                                        }
                                    } else {
                                        added = false;
                                    }
                                }
                                if (added) {
                                    store.notifyChanged(AppDataKey.StockHoldings);
                                }
                            }
                            for (FieldId field1 : (Set<FieldId>) stmt.values.keySet()) {
                                applyHoldingField(stmt, field1, holding);
                            }
                            // Only VN recalculates the holding after its fields are applied.
                            if (QuoteManager.isVN) {
                                refreshHolding(holding);
                            }
                        }
                    }
                }
                break;
            }

            case 64: {
                handleMessageType64(f);
                break;
            }

         default: {
             break;
             }
        }
        // Latency is logged only for replies that match a request sent.
        if (ledgerUpdate != null) {
            double intervalMS = android.support.v4.media.session.h_2.t(ledgerUpdate.sendTime);
            android.support.v4.media.session.e_2.v0("G2DataMgr", String.format(Locale.US, "G2 Req Latency [senderID: %d] = %.3f (MsgType:%s)", f.sequenceNumber, intervalMS, f.session.toString()));

        }
        dataStore.removePendingRequest(f.sequenceNumber);
    }
}
