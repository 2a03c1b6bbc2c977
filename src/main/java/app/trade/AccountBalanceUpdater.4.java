package app.trade;

import app.account.Order;
import app.account.OrderExecution;
import app.account.OrderInstruction;
import app.account.PriceBar;
import app.account.Transaction;
import app.ids.AppBaseDelegate;
import app.ids.StringResIds;
import app.fields.AppUtils;
import app.lang.Language;
import app.message.LedgerUpdate;
import app.message.Message;
import app.message.OrderBatch;
import app.message.TicketRequest;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.order.BalanceReport;
import app.order.OrderBatchReport;
import app.order.OrderEvent;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.ValueStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class AccountBalanceUpdater extends QuoteManager {

    public AppBaseDelegate appDelegate = (AppBaseDelegate) AppBaseDelegate.instance;

    /**
     * Builds the order report with its fees for a ticket request and posts it.
     *
     * @param fixMessage The fixMessage from which the order and fee fields are read.
     * @param busMessage The message from bus for the order.
     */
    public final void handleOrderFees(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof TicketRequest) {
            TicketRequest ticketRequest = (TicketRequest) busMessage;
            app.order.Order dayOrder = new app.order.Order(ticketRequest.requestId, fixMessage.session, fixMessage.possDup);
            dayOrder.messageType = ticketRequest.messageType;
            dayOrder.messageCode = ticketRequest.messageCode;
            dayOrder.messageTag = ticketRequest.messageTag;
            dayOrder.errorCode = fixMessage.text;
            dayOrder.errorMessage = fixMessage.doubleValue;
            dayOrder.empty = fixMessage.isEmpty();

            dayOrder.accountId = ticketRequest.accountId;
            dayOrder.buy = ticketRequest.buy;
            dayOrder.stockCode = ticketRequest.stockCode;
            dayOrder.remark = ticketRequest.remark;
            dayOrder.orderStatus = null;
            dayOrder.orderType = ticketRequest.orderType;
            dayOrder.orderPrice = ticketRequest.orderPrice;
            dayOrder.stopPrice = ticketRequest.stopPrice;
            dayOrder.validity = ticketRequest.validity;
            dayOrder.expiryDate = ticketRequest.expiryDate;
            // The volume change hook fires only when the volume really changes, so listeners are
            // not notified for an equal value.
            Long matchNo = ticketRequest.volume;
            if (dayOrder.volume != matchNo.longValue()) {
                dayOrder.volume = matchNo;
                dayOrder.onVolumeChanged();
            }

            // Order and fee fields are read only when possDup is set. Otherwise the order is
            // posted with just the request fields and a null status.
            if (fixMessage.possDup) {
                ValueStore ordState = fixMessage.findSegment(isVN ? DataType.DEFAULT : DataType.ORDER);

                if (ordState != null) {
                    for (FieldId f : (Set<FieldId>) ordState.values.keySet()) {
                        if (f == FieldId.None) {
                            continue;
                        }
                        switch (f.ordinal()) {
                            case 5:
                                dayOrder.orderStatus = ordState.getText(f, true);
                                break;
                            case 16:
                                // Any side code other than "S" counts as a buy, including an empty
                                // text.
                                dayOrder.buy = !ordState.getText(f, true).equals("S");
                                break;
                            case 38:
                                dayOrder.orderType = ordState.getText(f, true);
                                break;
                            case 65:
                                {
                                    int format = AppConstants.timeZone;
                                    Date triggerDate = DataUtils.parseDate(
                                            ordState.getText(f, true),
                                            "yyyyMMdd-HHmmss",
                                            format);

                                    dayOrder.orderTime = triggerDate;
                                }
                                break;
                            case 76:
                                {
                                    Double totalSlFee = ordState.getDouble(f, Double.NaN, false);
                                    if (dayOrder.matchedPrice != totalSlFee.doubleValue()) {
                                        dayOrder.matchedPrice = totalSlFee;
                                        dayOrder.onMatchedPriceChanged();
                                    }
                                }
                                break;
                            case 94:
                                ordState.getDouble(f, Double.NaN, false);
                                break;
                            case 10:
                                Long matchS = DataUtils.parseLongLenient(ordState.getText(f, true), Long.MIN_VALUE, true);
                                if (dayOrder.volume != matchS.longValue()) {
                                    dayOrder.volume = matchS;
                                    dayOrder.onVolumeChanged();
                                }
                                break;
                            case 11:
                                // The multiplier is set before the price so that setPrice uses the
                                // VN scale of 1000 or the default of 1.
                                dayOrder.setPriceMultiplier(isVN ? 1000.0 : 1.0);
                                dayOrder.setPrice(ordState.getDouble(f, Double.NaN, false));
                                break;
                        }
                    }
                }

                // These fee steps run after the order segment has been read, because they need the
                // final price, matched price, volume and side. For VN, the first loop has already
                // read the DEFAULT segment, so both loops read the same fields.
                PriceBar companyCharges = new PriceBar();
                double totalRate;
                ValueStore defaultSegment = fixMessage.findSegment(DataType.DEFAULT);
                if (defaultSegment != null) {
                    for (FieldId f : (Set<FieldId>) defaultSegment.values.keySet()) {
                        if (f != FieldId.None) {
                            switch (f.ordinal()) {
                                // A price in the default segment is read after the order segment,
                                // so it overrides any price taken there.
                                case 11:
                                    dayOrder.setPriceMultiplier(isVN ? 1000.0 : 1.0);
                                    dayOrder.setPrice(defaultSegment.getDouble(f, Double.NaN, false));
                                    break;
                                case 94:
                                    defaultSegment.getDouble(f, Double.NaN, false);
                                    break;
                            }
                        }
                        applyStockInfo(defaultSegment, f, companyCharges);
                    }

                    String orderType = dayOrder.orderType;
                    // Order types 203, 204 and 206 price their fees on the matched price, and
                    // every other type uses the order price. A null order type falls through to
                    // the order price.
                    totalRate = orderType != null && (orderType.equals("203")
                            || dayOrder.orderType.equals("204")
                            || dayOrder.orderType.equals("206")) ?
                            dayOrder.matchedPrice : (dayOrder.price);
                }
                else {
                    // With no default segment the rate is zero, so the gross amount is zero and
                    // the net amount ends up 0.0, whatever fees were found.
                    totalRate = 0.0;
                }

                ArrayList<PriceBar> pitList = new ArrayList<>();
                RecordGroup pitDetails = fixMessage.findEntry(DataType.COMMISSION_DETAIL);
                if (pitDetails != null && pitDetails.hasItems()) {
                    for (ValueStore temp : (ArrayList<ValueStore>) pitDetails.items) {
                        PriceBar pf = new PriceBar();
                        for (FieldId f : (Set<FieldId>) temp.values.keySet()) {
                            applyStockInfo(temp, f, pf);
                        }
                        pitList.add(pf);
                    }
                }

                dayOrder.totalFees = 0.0;
                if (pitList.size() > 0) {
                    for (PriceBar pitFee : pitList) {
                        // Each commission line is computed on the same rate and volume as the
                        // order. A line whose amount comes out NaN is still listed in fees but
                        // adds nothing to the total.
                        calculateRoundedValue(pitFee, totalRate, dayOrder.volume, 1.0);

                        if (!Double.isNaN(pitFee.amount))
                            dayOrder.totalFees = dayOrder.totalFees + pitFee.amount;

                        dayOrder.fees.add(pitFee);
                    }
                }

                // Only HK lists the company charges as a fee line, labelled and rounded here.
                // Elsewhere the line is not listed, but its amount is still added to the total
                // below if it is not NaN.
                if (isHK) {
                    companyCharges.labelResId = StringResIds.LBL_COMPANY_CHARGES;
                    companyCharges.roundMode = -2;
                    companyCharges.roundDigits = 3;
                    calculateRoundedValue(companyCharges, totalRate, dayOrder.volume, 1.0);
                    dayOrder.fees.add(companyCharges);
                }

                // This total runs after the commission lines, so totalFees is the sum of those
                // lines plus the company charges.
                if (!Double.isNaN(companyCharges.amount))
                    dayOrder.totalFees = dayOrder.totalFees + companyCharges.amount;

                // Worked example: a rate of 12.5 and a volume of 1000 give a gross of 12500. With
                // 30 in fees, a buy nets 12530 and a sell nets 12470.
                double grossAmount = roundToScale(totalRate * dayOrder.volume * 1.0,
                        3,
                        -2);

                // Buy orders add the fees to the gross amount, sell orders subtract them.
                if (grossAmount > 0.0) {
                    if (dayOrder.buy)
                        dayOrder.netAmount = grossAmount + dayOrder.totalFees;
                    else
                        dayOrder.netAmount = grossAmount - dayOrder.totalFees;
                } else {
                    // A gross of zero or less means no priced volume, so the net is forced to 0.0
                    // and the fees are ignored.
                    dayOrder.netAmount = 0.0;
                }
            }

            appDelegate.eventBus.post(dayOrder);
        }
    }

    /**
     * Handle the stock quote from fix message.
     *
     * @param mes  The fix message.
     * @param busMgs The message from bus.
     */
    public final void handleStockQuote(FixMessage mes, Message busMgs) {

        LedgerUpdate bl = null;
        String scode4 = null;
        if (busMgs instanceof LedgerUpdate) {
            bl = (LedgerUpdate) busMgs;
        }

        if (mes.possDup) {
            ValueStore detected = mes.findSegment(DataType.DEFAULT);
            if (detected != null) {
                String code = detected.getText(FieldId.STOCK_CODE, true);
                Exchange2 detectedExchange = findSecurity(detected.getText(FieldId.EXCHANGE_ID, true));
                // For HK, an exchange carried on the bus message takes precedence over the one in
                // the fix segment, unless it is None.
                if (isHK && bl != null && bl.exchange != Exchange2.None) {
                    detectedExchange = bl.exchange;
                }

                if (!android.support.v4.media.i_2.G(code)) {
                    // When the connection monitor is active or isFlagged is set, the same fields
                    // also go to a second quote under the symbol variant 5.
                    boolean registerBoth = appDelegate.connectionMonitor.isActive()
                            || isFlagged;

                    // The symbol variant is 4 when flagged and 2 otherwise. The resulting symbol
                    // is kept so the balance report can carry it.
                    scode4 = AppUtils.normalizeSymbol(code, detectedExchange, isFlagged ? 4 : 2);

                    StockQuote stockQuote = getQuote(scode4);
                    StockQuote btStockQuote = (registerBoth ? getQuote(AppUtils.normalizeSymbol(code, detectedExchange, 5)) : null);

                    if (isHK) {
                        if (stockQuote != null) {
                            stockQuote.setMa25Raw(detectedExchange);
                        }
                        if (btStockQuote != null) {
                            btStockQuote.setMa25Raw(detectedExchange);
                        }
                    }

                    for (FieldId f : (Set<FieldId>) detected.values.keySet()) {
                        applyToDetail(detected,
                                f,
                                stockQuote);

                        if (btStockQuote != null) {
                            applyToDetail(detected, f, btStockQuote);
                        }
                    }
                }
            }


        }

        // The balance report is posted for every LedgerUpdate, even when possDup is not set or no
        // stock code was found. In those cases it has no symbol.
        if (bl != null) {
            BalanceReport balanceReport = new BalanceReport(bl.requestId, mes.session, mes.possDup);
            balanceReport.messageType = bl.messageType;
            balanceReport.messageCode = bl.messageCode;
            balanceReport.messageTag = bl.messageTag;
            balanceReport.errorCode = mes.text;
            balanceReport.errorMessage = mes.doubleValue;
            balanceReport.empty = mes.isEmpty();
            balanceReport.accountId = bl.accountId;

            balanceReport.remark = bl.remark;

            // The symbol is set only when a stock code produced one. Otherwise it keeps the
            // report's own default.
            if (!android.support.v4.media.i_2.G(scode4)) {
                balanceReport.symbol = scode4;
            }

            appDelegate.eventBus.post(balanceReport);
        }
    }

    /**
     * Updates the quotes of the stock instruments in the fix message.
     *
     * @param fixMessage The fix message.
     */
    public final void handleStockInstruments(FixMessage fixMessage) {
        if (fixMessage.possDup) {
            // Every entry of this type is assumed to be a RecordGroup of value stores.
            for (Object entry : fixMessage.findEntries(DataType.STOCK_INSTRUMENT)) {
                RecordGroup stp = (RecordGroup) entry;
                for (ValueStore st : (ArrayList<ValueStore>) stp.items) {

                    String code = st.getText(FieldId.STOCK_CODE, true);
                    Exchange2 exch = findSecurity(st.getText(FieldId.EXCHANGE_ID, true));

                    if (!android.support.v4.media.i_2.G(code)) {
                        boolean registerBoth = appDelegate.connectionMonitor.isActive()
                                || isFlagged;

                        // Instruments always update the variant 4 quote, and the variant 3 quote
                        // only under the same dual condition used for stock quotes.
                        StockQuote stockQuote = getQuote(AppUtils.normalizeSymbol(code, exch, 4));

                        StockQuote btStockQuote = (registerBoth ? getQuote(AppUtils.normalizeSymbol(code, exch, 3)) : null);

                        for (FieldId f : (Set<FieldId>) st.values.keySet()) {
                            applyToDetail(st,
                                    f,
                                    stockQuote);

                            if (btStockQuote != null) {
                                applyToDetail(st, f, btStockQuote);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Handle the order batch response from fix message.
     *
     * @param fixMessage The fix message.
     * @param busMessage The message from bus.
     */
    public final void handleOrderBatch(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof OrderBatch) {
            OrderBatch orderBatch = (OrderBatch) busMessage;
            OrderBatchReport uReport = new OrderBatchReport(orderBatch.requestId, fixMessage.session, fixMessage.possDup);
            uReport.messageType = orderBatch.messageType;
            uReport.messageCode = orderBatch.messageCode;
            uReport.messageTag = orderBatch.messageTag;
            uReport.errorCode = fixMessage.text;
            uReport.errorMessage = fixMessage.doubleValue;
            uReport.empty = fixMessage.isEmpty();
            uReport.accountId = orderBatch.accountId;

            // The response time is set only for possDup messages and stays unset otherwise.
            if (fixMessage.possDup) {
                Date dDate = fixMessage.parseTimestamp(AppConstants.timeZone);
                uReport.responseTime = dDate;
            }

            TicketRequest ord;
            // One event is created per request in the batch, in request order, before any
            // responses are read. Each known order is marked not pending, whether or not a
            // response for it arrives.
            for (Object o : orderBatch.requests) {
                ord = (TicketRequest) o;
                Order iOrder = Repository.findOrder(ord.orderId, false);
                if (iOrder != null) {
                    iOrder.setPending(false);
                }

                OrderEvent rec = new OrderEvent(orderBatch.requestId, fixMessage.session, fixMessage.possDup);
                rec.orderId = ord.orderId;
                rec.requestStatus = ord.requestStatus;
                uReport.events.add(rec);
            }

            // Responses are matched to events by REF_SEQ_NUM. If several events share an id, the
            // last one wins. Responses with no matching event are ignored.
            if (fixMessage.possDup) {
                OrderEvent rec;
                RecordGroup respList = fixMessage.findEntry(DataType.ORDER_RESP);
                if (respList != null && respList.hasItems()) {
                    for (ValueStore temp : (ArrayList<ValueStore>) respList.items) {
                        String orderId = temp.getText(FieldId.REF_SEQ_NUM, true);
                        rec = null;
                        if (!android.support.v4.media.i_2.G(orderId)) {
                            for (OrderEvent orderEvent : (ArrayList<OrderEvent>) uReport.events) {
                                if (orderId.equals(orderEvent.orderId)) {
                                    rec = orderEvent;
                                }
                            }
                        }

                        if (rec != null) {
                            String rt = temp.getText(FieldId.RETURN_STATUS, true);
                            // Success requires RETURN_STATUS to be exactly "1". A missing or other
                            // status counts as a failure.
                            rec.success = !android.support.v4.media.i_2.G(rt) &&
                                    rt.equals("1");

                            rec.errorCode = temp.getText(FieldId.RETURN_ERROR_CODE, true);
                            rec.errorMessage = temp.getString(FieldId.RETURN_ERROR_MSG);
                        }
                    }
                }
            }

            appDelegate.eventBus.post(uReport);
        }
    }

    /**
     * Handle the order status from fix message.
     *
     * @param fixMessage The fix message.
     * @param busMessage The message from bus.
     */
    public final void handleOrderStatus(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof LedgerUpdate) {
            LedgerUpdate data = (LedgerUpdate) busMessage;
            BalanceReport balanceReport = new BalanceReport(data.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();

            // For possDup messages the time comes from the message itself, and otherwise it comes
            // from the call shown.
            balanceReport.responseTime = fixMessage.possDup ?
                    fixMessage.parseTime(AppConstants.timeZone)
                    : android.support.v4.media.session.h_2.a();
            balanceReport.accountId = data.accountId;


            // Only order records whose REF_SEQ_NUM equals the requested order id are rebuilt and
            // saved. Records with an empty or different id are skipped.
            if (fixMessage.possDup && !android.support.v4.media.i_2.G(data.orderId)) {
                RecordGroup orders = fixMessage.findEntry(DataType.ORDER);
                if (orders != null && orders.hasItems()) {
                    List<Order> orderInstructions = new ArrayList<>();
                    for (ValueStore vs2 : (ArrayList<ValueStore>) orders.items) {
                        if (vs2 == null) continue;
                        String orderID = vs2.getText(FieldId.REF_SEQ_NUM, true);
                        if (android.support.v4.media.i_2.G(orderID) || !orderID.equals(data.orderId)) {
                            continue;
                        }

                        // A fresh Order is built from the record's fields and then saved, rather
                        // than updating the stored one in place.
                        Order order = new Order(orderID);

                        for (FieldId fid : (Set<FieldId>) vs2.values.keySet()) {
                            applyOrderField(vs2, fid, order);
                        }

                        Repository.saveOrder(order, false, false, false);
                    }
                }
            }

            this.appDelegate.eventBus.post(balanceReport);
        }
    }

    /**
     * Handle the order details from fix message.
     *
     * @param fixMessage The fix message.
     * @param busMessage The message from bus.
     */
    public final void handleOrderDetails(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof LedgerUpdate) {
            LedgerUpdate data = (LedgerUpdate) busMessage;

            if (fixMessage.possDup && !android.support.v4.media.i_2.G(data.orderId) ) {
                // Executions are replaced only when the order is already stored and the detail
                // group has items. Otherwise the stored order is left untouched.
                Order order = Repository.findOrder(data.orderId, false);
                RecordGroup matchPair = fixMessage.findEntry(DataType.ORDER_DETAIL);
                if (order != null && matchPair != null && matchPair.hasItems()) {
                    List<OrderExecution> matches = new ArrayList<>();
                    for (ValueStore vs2 : (ArrayList<ValueStore>) matchPair.items) {
                        String matchId = vs2.getText(FieldId.MATCH_NUM, true);
                        // Records without a match number are dropped and do not reach the
                        // execution list.
                        if (!android.support.v4.media.i_2.G(matchId)) {
                            OrderExecution m;
                            m = new OrderExecution(matchId);
                            for (FieldId field : (Set<FieldId>) vs2.values.keySet()) {
                                applyRecordField(vs2, field, m);
                            }
                            matches.add(m);
                        }
                    }

                    // The match count is updated after the new executions are set, so it reflects
                    // this list.
                    order.setExecutions(matches, true);
                    updateMatchCount(order);
                }
            }

            // The report is posted whether or not any executions were applied.
            BalanceReport balanceReport = new BalanceReport(data.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime(AppConstants.timeZone)
                    : android.support.v4.media.session.h_2.a();
            balanceReport.accountId = data.accountId;
            this.appDelegate.eventBus.post(balanceReport);
        }
    }

    /**
     * Handle the order instructions from fix message.
     *
     * @param fixMessage The fix message.
     * @param busMessage The message from bus.
     */
    public final void handleOrderInstructions(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof LedgerUpdate) {
            LedgerUpdate data = (LedgerUpdate) busMessage;
            if (fixMessage.possDup && !android.support.v4.media.i_2.G(data.orderId)) {
                // Instructions are rebuilt only for a stored order with a non-empty instruction
                // group, and the whole list is then replaced below.
                Order order = Repository.findOrder(data.orderId, false);
                RecordGroup orderIns = fixMessage.findEntry(DataType.ORDER_INSTR);
                if (order != null && orderIns != null && orderIns.hasItems()) {
                    List<OrderInstruction> instructions = new ArrayList<>();
                    for (ValueStore vs2 : (ArrayList<ValueStore>) orderIns.items) {
                        // The insert time parsed here becomes the instruction's key time. The
                        // later update time field is stored separately.
                        Date log = DataUtils.parseDate(
                                vs2.getText(FieldId.INSERT_TIME
                                        , true)
                                , "yyyyMMdd-HHmmss"
                                , AppConstants.timeZone);

                        if (log != android.support.v4.media.session.h_2.a()) {
                            OrderInstruction l = new OrderInstruction(log);
                            for (FieldId field : (Set<FieldId>) vs2.values.keySet()) {
                                if (field == FieldId.None) {
                                    continue;
                                }
                                switch (field.ordinal()) {
                                    case 10:
                                        l.setVolume(DataUtils.parseLongLenient(vs2.getText(field, true)
                                                , Long.MIN_VALUE, true));
                                        break;
                                    case 11:
                                        l.setPriceMultiplier(isVN? 1000.0
                                                : 1.0);
                                        l.setPrice(vs2.getDouble(field, Double.NaN
                                                , false));
                                        break;
                                    case 13:
                                        {
                                            String stockCode = vs2.getText(field, true);
                                            String current = l.stockCode;
                                            // A null on either side counts as a change, so the
                                            // stock code is reassigned and marked changed.
                                            if (current == null || stockCode == null || !current.equals(stockCode)) {
                                                l.stockCode = stockCode;
                                                l.markChanged(AppDataKey.StockCode);
                                            }
                                            // For VN, the quote for the instruction's stock is
                                            // looked up as a side effect of reading its code.
                                            if (isVN ) {
                                                this.getQuote(l.stockCode);
                                            }
                                        }
                                        break;
                                    case 254:
                                        {
                                            String origin = vs2.getText(field, true);

                                            String tkn = l.origin;
                                            // Same rule as the stock code: a change is marked
                                            // whenever either value is null or they differ.
                                            if (tkn == null || origin == null || !tkn.equals(origin)) {
                                                l.origin = origin;
                                                l.markChanged(AppDataKey.Origin);
                                            }
                                        }
                                        break;
                                    case 370:
                                        {
                                            int format = AppConstants.timeZone;
                                            Date iDate = DataUtils.parseDate(vs2.getText(field, true)
                                                    , "yyyyMMdd-HHmmss"
                                                    , format);

                                            l.setUpdateTime(iDate);
                                        }
                                        break;
                                    case 72:
                                        l.setMessage(vs2.getText(field, true));
                                        break;
                                    case 73:
                                        l.setText(vs2.getString(field)
                                                , Language.English);
                                        break;
                                    case 74:
                                        l.setText(vs2.getString(field)
                                                , Language.Vietnam);
                                        break;
                                }
                            }

                            String instr = vs2.getText(FieldId.ORDER_INSTR, true);
                            String reassignRemark = vs2.getText(FieldId.REASSIGN_REMARK, true);
                            boolean hasReassignRemark = !android.support.v4.media.i_2.G(reassignRemark);
                            String oType = order.orderType;
                            // Action defaults to 1 when no instruction code is present or the code
                            // is unrecognised. "I" maps to 2, "X" to 3 and "D" to 4.
                            l.action = 1;
                            if (!android.support.v4.media.i_2.G(instr)) {
                                switch (instr) {
                                    case "I": {
                                        l.action = 2;
                                    } break;
                                    case "X": {
                                        l.action = 3;
                                    } break;
                                    case "D": {
                                        l.action = 4;
                                    } break;
                                    // For "C", order type "07" takes 6, then a reassign remark
                                    // takes 7, and otherwise 5. The stored order must have a
                                    // non-null order type here.
                                    case "C": {
                                        if (oType.equals("07")) {
                                            l.action = 6;
                                        } else if (hasReassignRemark) {
                                            l.action = 7;
                                        } else {
                                            l.action = 5;
                                        }
                                    } break;
                                }
                            }

                            // Each instruction carries the stored order's type, not a value from
                            // the record.
                            l.orderType = order.orderType;

                            instructions.add(l);
                        }
                    }

                    order.setInstructions(instructions, true);
                }
            }

            BalanceReport balanceReport = new BalanceReport(data.requestId
                    , fixMessage.session
                    , fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime(AppConstants.timeZone)
                    : android.support.v4.media.session.h_2.a();
            balanceReport.accountId = data.accountId;

            this.appDelegate.eventBus.post(balanceReport);
        }
    }

    /**
     * Handle the pending transactions from fix message.
     *
     * @param fixMessage The fix message.
     * @param busMessage The message from bus.
     */
    public final void handlePendingTransactions(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof LedgerUpdate) {
            LedgerUpdate data = (LedgerUpdate) busMessage;
            List<Transaction> txs = new ArrayList<>();
            // A record is kept only when it has both a reference number and a client id.
            if (fixMessage.possDup) {
                RecordGroup trans = fixMessage.findEntry(DataType.PENDING_TRANS);
                if (trans != null && trans.hasItems()) {
                    for (ValueStore vs2 : (ArrayList<ValueStore>) trans.items) {
                        String txid = vs2.getText(FieldId.REF_NUM, true);
                        String ticket = vs2.getText(FieldId.CLIENT_ID, true);
                        if (!android.support.v4.media.i_2.G(txid) && !android.support.v4.media.i_2.G(ticket)) {
                            Transaction transaction;
                            transaction = new Transaction(txid, ticket);
                            for (FieldId f : (Set<FieldId>) vs2.values.keySet()) {
                                applyTradeField(vs2, f, transaction);
                            }

                            txs.add(transaction);
                        }
                    }
                }
            }

            // The list is saved even when it is empty, including for messages without possDup, so
            // the account's pending transactions are replaced by what arrived.
            Repository.saveTransactions(txs, data.accountId, true);

            BalanceReport balanceReport = new BalanceReport(data.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            balanceReport.accountId = data.accountId;

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime
                            (AppConstants.timeZone) : android.support.v4.media.session.h_2.a();
            appDelegate.eventBus.post(balanceReport);
        }
    }

    /**
     * Handle the stock pending transactions from fix message.
     *
     * @param fixMessage The fix message.
     * @param busMessage The message from bus.
     */
    public final void handleStockPendingTransactions(FixMessage fixMessage, Message busMessage) {
        if (busMessage instanceof LedgerUpdate) {
            LedgerUpdate data = (LedgerUpdate) busMessage;
            List<Transaction> txs = new ArrayList<>();
            // Stock pending records follow the same rule: both a reference number and a client id
            // are required.
            if (fixMessage.possDup) {
                RecordGroup stockT = fixMessage.findEntry(DataType.STOCK_PEND_TRAN);
                if (stockT != null && stockT.hasItems()) {
                    for (ValueStore vs2 : (ArrayList<ValueStore>) stockT.items) {
                        String txid = vs2.getText(FieldId.REF_NUM, true);
                        String ticket = vs2.getText(FieldId.CLIENT_ID, true);
                        if (!android.support.v4.media.i_2.G(txid) && !android.support.v4.media.i_2.G(ticket)) {
                            Transaction transaction;
                            transaction = new Transaction(txid, ticket);
                            for (FieldId f : (Set<FieldId>) vs2.values.keySet()) {
                                applyTradeField(vs2, f, transaction);
                            }

                            txs.add(transaction);
                        }
                    }
                }
            }

            // As with pending cash transactions, an empty list is still saved for the account.
            Repository.saveTransactions(txs, data.accountId, true);

            BalanceReport balanceReport = new BalanceReport(data.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            balanceReport.accountId = data.accountId;

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime(AppConstants.timeZone)
                    : android.support.v4.media.session.h_2.a();
            appDelegate.eventBus.post(balanceReport);
        }
    }
}
