package app.trade;

import app.account.BankAccount;
import app.account.CustomerAccount;
import app.account.MarginClientProfile;
import app.account.SecondaryProfile;
import app.account.TradeOrder;
import app.cache.key.ExpiringKey;
import app.config2.ProfileManager;
import app.config2.TickSizeManager;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.TransactionType;
import app.trade.settings.TradingCache;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.ValueStore;
import java.util.ArrayList;
import java.util.Locale;
import messages.EventMessage;
import messages.LedgerUpdate;
import messages.Message;
import reports.BalanceReport;
import reports.MovementEvent;

public class AccountBalanceUpdater extends QuoteManager {
    public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.instance;

    public TickSizeManager listState = TickSizeManager.getInstance();

    public ProfileManager cacheState = ProfileManager.getInstance();

    /**
     * Handles a cash-statement reply by rebuilding tradeStore.cashStatements from the message and
     * then posting a BalanceReport. Messages that are not a LedgerUpdate are ignored entirely, and
     * no report is posted for them.
     */
    public final void handleCashStatements(FixMessage fixMessage, Message message) {
        if (message instanceof LedgerUpdate) {
            LedgerUpdate ledgerUpdate = (LedgerUpdate) message;
            ArrayList<TradeOrder> tradeOrders = new ArrayList<>();
            // Only a possDup message carries cash-statement rows; otherwise the cache is left
            // untouched and only the report below is posted.
            if (fixMessage.possDup) {
                RecordGroup recordGroup = fixMessage.findEntry(DataType.CASH_STATEMENT);
                boolean changed = false;
                if (recordGroup != null && recordGroup.hasItems()) {
                    for (ValueStore valueStore : recordGroup.items) {
                        String refId = valueStore.getText(FieldId.REF_ID, true);
                        // A missing or unparsable sequence id becomes Long.MIN_VALUE rather than
                        // failing the row.
                        long seqId = DataUtils.parseLong(valueStore.getText(FieldId.SEQ_ID, true), Long.MIN_VALUE, true);
                        // Rows without a reference id are skipped completely, and none of their
                        // fields are read.
                        if (!android.support.v4.media.i_2.G(refId)) {
                            TradeOrder tradeOrder = new TradeOrder(refId, seqId);
                            // Fields are applied in the key order of the record, and each case
                            // writes a different field, so that order does not change the result.
                            for (FieldId fieldId : valueStore.values.keySet()) {
                                if (fieldId == FieldId.None) {
                                    continue;
                                }
                                // Cases are FieldId ordinals.
                                switch (fieldId.ordinal()) {
                                    case 5: {
                                        String currency = valueStore.getText(fieldId, true);
                                        String current = tradeOrder.currency;
                                        // A null on either side counts as a change, so a null
                                        // currency is written and dispatched again every time.
                                        if (current != null && currency != null && current.equals(currency)) {
                                            break;
                                        }
                                        tradeOrder.currency = currency;
                                        tradeOrder.dispatch(AppDataKey.Currency);
                                        break;
                                    }
                                    case 47:
                                        tradeOrder.setClientId(valueStore.getText(fieldId, true));
                                        break;
                                    case 89:
                                        tradeOrder.setTradeDate(DataUtils.parseDate(valueStore.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeZone));
                                        break;
                                    case 185:
                                        tradeOrder.setSettleDate(DataUtils.parseDate(valueStore.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeZone));
                                        break;
                                    case 319:
                                        tradeOrder.addDescription(valueStore.getString(fieldId), Language.English);
                                        break;
                                    case 460: {
                                        String description = valueStore.getString(fieldId);
                                        // One field fills the Vietnamese or Traditional Chinese
                                        // description depending on isVN. Under isHK it also fills
                                        // a Simplified Chinese copy made from it with the default
                                        // translation table.
                                        tradeOrder.addDescription(description, isVN ? Language.Vietnam : Language.TraditionalChinese);
                                        if (isHK) {
                                            tradeOrder.addDescription(DataUtils.translateWithDefaultTable(description), Language.SimplifiedChinese);
                                        }
                                        break;
                                    }
                                    case 168: {
                                        // An absent deposit reads as NaN. Because NaN != NaN, an
                                        // absent value is re-assigned and dispatched on every
                                        // message.
                                        double deposit = valueStore.getDouble(fieldId, Double.NaN, false);
                                        if (tradeOrder.deposit != deposit) {
                                            tradeOrder.deposit = deposit;
                                            tradeOrder.dispatch(AppDataKey.Deposit);
                                        }
                                        break;
                                    }
                                    case 169: {
                                        // Same NaN rule as deposit: an absent withdraw amount
                                        // always dispatches.
                                        double withdraw = valueStore.getDouble(fieldId, Double.NaN, false);
                                        if (tradeOrder.withdraw != withdraw) {
                                            tradeOrder.withdraw = withdraw;
                                            tradeOrder.dispatch(AppDataKey.Withdraw);
                                        }
                                        break;
                                    }
                                    case 461: {
                                        TransactionType lkType = toCorporateActionType(valueStore.getText(fieldId, true));
                                        if (tradeOrder.lkType != lkType) {
                                            tradeOrder.lkType = lkType;
                                            tradeOrder.dispatch(AppDataKey.LkType);
                                        }
                                        break;
                                    }
                                    case 413: {
                                        int trType = toProductCode(valueStore.getText(fieldId, true));
                                        if (tradeOrder.trType != trType) {
                                            tradeOrder.trType = trType;
                                            tradeOrder.dispatch(AppDataKey.TrType);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            tradeOrders.add(tradeOrder);
                        }
                    }
                    // Second pass over the rows just parsed: a row with hasNumber is flagged
                    // hasBreakDown when the batch also holds a row equal to a TradeOrder built
                    // from its code with seqId 0. Equality is TradeOrder's own, so what "equal"
                    // means depends on that class.
                    for (int i = 0; i < tradeOrders.size(); i++) {
                        if (tradeOrders.get(i).hasNumber) {
                            int index = tradeOrders.indexOf(new TradeOrder(tradeOrders.get(i).code, 0L));
                            // The index is never past the size here, because indexOf on this list
                            // returns either -1 or a valid position.
                            if (index > -1 && index < tradeOrders.size()) {
                                tradeOrders.get(i).hasBreakDown = true;
                            }
                        }
                    }
                }
                TradingCache tradingCache = this.tradeStore;
                // Holding this lock covers both the clear and the re-fill, so other readers of
                // cashStatements never see a half-built list. The dispatch happens after the lock
                // is released.
                synchronized (tradingCache.cashStatements) {
                    if (tradingCache.cashStatements.size() > 0) {
                        // Every poss-dup cash-statement message wipes the whole cached list first,
                        // so the cache ends up holding only this message's rows; an empty or
                        // missing group still clears it and fires a change.
                        tradingCache.cashStatements.clear();
                        changed = true;
                    }
                    if (tradeOrders.size() > 0) {
                        for (TradeOrder tradeOrder : tradeOrders) {
                            if (tradeOrder != null) {
                                ExpiringKey expiringKey = tradeOrder.key;
                                // Rows whose key is null or not valid are dropped here, even
                                // though they were collected and counted for the breakdown pass.
                                if (expiringKey != null && expiringKey.isValid()) {
                                    // After the clear above, a match here can only be an earlier
                                    // row of this same message that equals this one, so duplicates
                                    // in one message are merged into the first by update() instead
                                    // of being added twice.
                                    int index = tradingCache.cashStatements.indexOf(tradeOrder);
                                    if (index > -1 && index < tradingCache.cashStatements.size()) {
                                        ((TradeOrder) tradingCache.cashStatements.get(index)).update(tradeOrder);
                                        continue;
                                    }
                                    tradingCache.cashStatements.add(tradeOrder);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
                // Listeners are told once per message, and only if rows were removed or added.
                // Updates merged in place do not set this flag.
                if (changed) {
                    tradingCache.dispatch(AppDataKey.CashStatements);
                }
            }
            // A balance report is posted for every LedgerUpdate, whether or not it is possDup, so
            // a requester always gets a reply.
            BalanceReport balanceReport = new BalanceReport(ledgerUpdate.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.status = ledgerUpdate.status;
            balanceReport.statusCode = ledgerUpdate.statusCode;
            balanceReport.statusText = ledgerUpdate.statusText;
            balanceReport.text = fixMessage.text;
            balanceReport.doubleValue = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            // Only a possDup message carries its own parsed time; otherwise the report is stamped
            // by the h_2.a() call.
            balanceReport.time = fixMessage.possDup ? fixMessage.parseTimeVer2(dataStore.timeZone) : android.support.v4.media.session.h_2.a();
            balanceReport.tag = ledgerUpdate.tag;
            this.config2.reports.post(balanceReport);
        }
    }

    /**
     * Posts a MovementEvent for every LedgerUpdate. Only a possDup message fills in the movement
     * id and the creation time.
     */
    public final void handleMovements(FixMessage fixMessage, Message message) {
        if (!(message instanceof LedgerUpdate))
            return;
        LedgerUpdate ledgerUpdate = (LedgerUpdate) message;
        MovementEvent movementEvent = new MovementEvent(ledgerUpdate.requestId, fixMessage.session, fixMessage.possDup);
        movementEvent.status = ledgerUpdate.status;
        movementEvent.statusCode = ledgerUpdate.statusCode;
        movementEvent.statusText = ledgerUpdate.statusText;
        movementEvent.text = fixMessage.text;
        movementEvent.doubleValue = fixMessage.doubleValue;
        movementEvent.empty = fixMessage.isEmpty();
        movementEvent.tag = ledgerUpdate.tag;
        if (fixMessage.possDup) {
            ValueStore valueStore = fixMessage.findSegment(DataType.DEFAULT);
            if (valueStore != null) {
                // Assigned once per field of the segment, so only when it has any.
                for (FieldId fieldId : valueStore.values.keySet()) {
                    movementEvent.movementId = valueStore.getText(FieldId.MOVEMENT_ID, true);
                    // This time field uses a dashed pattern with milliseconds, unlike the compact
                    // yyyyMMdd-HHmmss used by the other handlers.
                    movementEvent.time = DataUtils.parseDate(valueStore.getText(FieldId.CREATE_TIME, true), "yyyy-MM-dd HH:mm:ss.SSS", dataStore.timeZone);
                }
            }
        }
        this.config2.reports.post(movementEvent);
    }

    /**
     * Stores the new password only when a possDup event names the logged-in user. The report is
     * posted for every EventMessage either way.
     */
    public final void handlePasswordStatus(FixMessage fixMessage, Message message) {
        if (!(message instanceof EventMessage))
            return;
        EventMessage eventMessage = (EventMessage) message;
        if (fixMessage.possDup && !android.support.v4.media.i_2.G(eventMessage.userId) && eventMessage.userId.equals(this.dataStore.loginUserId)) {
            // The saved password and the working password are set together so the two never
            // diverge.
            this.dataStore.savedPassword = this.dataStore.password = eventMessage.credential;
            // The flag is only ever raised here, never cleared, and it dispatches on its first
            // change only.
            if (!this.dataStore.isSetPassword) {
                this.dataStore.isSetPassword = true;
                this.dataStore.dispatch(AppDataKey.IsSetPassword);
            }
            // The secondary password is copied only in mode 2, and only when the user is also the
            // secondary user. Since the user already equals loginUserId at this point, that means
            // both ids must be the same.
            if (Flags.mode == 2 && eventMessage.userId.equals(this.dataStore.secondaryUserId))
                this.dataStore.secondaryPassword = eventMessage.credential;
            this.config2.passwordState.notifyChanged();
        }
        BalanceReport balanceReport = new BalanceReport(eventMessage.requestId, fixMessage.session, fixMessage.possDup);
        balanceReport.status = eventMessage.status;
        balanceReport.statusCode = eventMessage.statusCode;
        balanceReport.statusText = eventMessage.statusText;
        balanceReport.text = fixMessage.text;
        balanceReport.doubleValue = fixMessage.doubleValue;
        balanceReport.empty = fixMessage.isEmpty();
        this.config2.reports.post(balanceReport);
    }

    /**
     * Same flow as handlePasswordStatus, for the trade PIN. It has no secondary-user copy and no
     * passwordState notification.
     */
    public final void handleTradePinStatus(FixMessage fixMessage, Message message) {
        if (!(message instanceof EventMessage))
            return;
        EventMessage eventMessage = (EventMessage) message;
        if (fixMessage.possDup && !android.support.v4.media.i_2.G(eventMessage.userId) && eventMessage.userId.equals(this.dataStore.loginUserId)) {
            this.dataStore.tradePin = eventMessage.credential;
            if (!this.dataStore.isSetTradePin) {
                this.dataStore.isSetTradePin = true;
                this.dataStore.dispatch(AppDataKey.IsSetTradePIN);
            }
        }
        BalanceReport balanceReport = new BalanceReport(eventMessage.requestId, fixMessage.session, fixMessage.possDup);
        balanceReport.status = eventMessage.status;
        balanceReport.statusCode = eventMessage.statusCode;
        balanceReport.statusText = eventMessage.statusText;
        balanceReport.text = fixMessage.text;
        balanceReport.doubleValue = fixMessage.doubleValue;
        balanceReport.empty = fixMessage.isEmpty();
        this.config2.reports.post(balanceReport);
    }

    /**
     * Applies client, account, bank and customer segments from a possDup message to tradeStore. A
     * LedgerUpdate message always gets a BalanceReport afterwards, even when it is not possDup.
     */
    public final void handleClientInfo(FixMessage fixMessage, Message message) {
        if (fixMessage.possDup) {
            ValueStore clientInfo = fixMessage.findSegment(DataType.CLIENT_INFO);
            ValueStore tradeAccount = fixMessage.findSegment(DataType.TRADE_ACCOUNT);
            RecordGroup recordGroup = fixMessage.findEntry(DataType.BANK_ACCOUNT);
            if (clientInfo != null && clientInfo.contains(FieldId.CLIENT_ID)) {
                String clientId = clientInfo.getText(FieldId.CLIENT_ID, true);
                // The two flags default differently: a missing gateway indicator reads as no
                // gateway, while a missing offline flag reads as offline. So an indicator sent
                // without an offline flag gives type 2.
                boolean bankGateway = DataUtils.parseTrueFalse(clientInfo.getText(FieldId.BANK_GATEWAY_INDICATOR, true), false);
                boolean bankGatewayOffline = DataUtils.parseTrueFalse(clientInfo.getText(FieldId.BANK_GATEWAY_OFFLINE_FLAG, true), true);
                String accountType = null;
                if (tradeAccount != null)
                    accountType = tradeAccount.getText(FieldId.CLIENT_ACCOUNT_TYPE, true);
                if (!android.support.v4.media.i_2.G(clientId)) {
                    // getClient is called with true, and the result is used without a null check,
                    // so the profile is expected to exist afterwards.
                    MarginClientProfile marginClientProfile = this.tradeStore.getClient(clientId, true);
                    // 1: no bank gateway, 2: gateway offline, 3: gateway online
                    int bankGatewayType;
                    if (bankGateway) {
                        if (bankGatewayOffline) {
                            bankGatewayType = 2;
                        } else {
                            bankGatewayType = 3;
                        }
                    } else {
                        bankGatewayType = 1;
                    }
                    if (marginClientProfile.creditLevel != bankGatewayType) {
                        marginClientProfile.creditLevel = bankGatewayType;
                        marginClientProfile.dispatch(AppDataKey.BankGWType);
                    }
                    // An account type is always set, even when no trade-account segment came and
                    // accountType is null.
                    marginClientProfile.setAType(getAccountTypeCode(accountType));
                    for (FieldId fieldId : clientInfo.values.keySet()) {
                        if (fieldId == FieldId.None) {
                            continue;
                        }
                        // Cases are FieldId ordinals.
                        switch (fieldId.ordinal()) {
                            case 184:
                                marginClientProfile.setCode(clientInfo.getText(fieldId, true));
                                break;
                            case 289:
                                marginClientProfile.addName(clientInfo.getString(fieldId), Language.English);
                                break;
                            case 291:
                                marginClientProfile.addName(clientInfo.getString(fieldId), Language.Vietnam);
                                break;
                            case 301:
                                marginClientProfile.setHomeNum(clientInfo.getText(fieldId, true));
                                break;
                            case 318:
                                marginClientProfile.setEmail(clientInfo.getText(fieldId, true));
                                break;
                            case 331:
                                marginClientProfile.setSmsNum(clientInfo.getText(fieldId, true));
                                break;
                            case 403: {
                                String customerId = clientInfo.getText(fieldId, true);
                                String current = marginClientProfile.customerId;
                                if (current != null && customerId != null && current.equals(customerId)) {
                                    break;
                                }
                                marginClientProfile.customerId = customerId;
                                marginClientProfile.dispatch(AppDataKey.CustomerID);
                                break;
                            }
                            case 303:
                                marginClientProfile.setMobileNum(clientInfo.getText(fieldId, true));
                                break;
                            case 304:
                                marginClientProfile.setFaxNum(clientInfo.getText(fieldId, true));
                                break;
                            case 305:
                                marginClientProfile.setAddress1(clientInfo.getString(fieldId));
                                break;
                            case 306:
                                marginClientProfile.setAddress2(clientInfo.getString(fieldId));
                                break;
                            case 307:
                                marginClientProfile.setAddress3(clientInfo.getString(fieldId));
                                break;
                            case 308:
                                marginClientProfile.setAddress4(clientInfo.getString(fieldId));
                                break;
                            case 312:
                                marginClientProfile.setOfficeAddress1(clientInfo.getString(fieldId));
                                break;
                            case 313:
                                marginClientProfile.setOfficeAddress2(clientInfo.getString(fieldId));
                                break;
                            case 314:
                                marginClientProfile.setOfficeAddress3(clientInfo.getString(fieldId));
                                break;
                            case 315:
                                marginClientProfile.setOfficeAddress4(clientInfo.getString(fieldId));
                                break;
                            default:
                                break;
                        }
                    }
                    CustomerAccount customerAccount = this.tradeStore.getAccountGroup(clientId, true);
                    for (FieldId fieldId : clientInfo.values.keySet()) {
                        // Every field, including None, goes to applyAccountField, which must
                        // ignore the ones it does not handle.
                        applyAccountField(clientInfo, fieldId, customerAccount);
                    }
                    ArrayList<BankAccount> bankAccounts = new ArrayList<>();
                    if (recordGroup != null && recordGroup.hasItems()) {
                        int bankIndex = 0;
                        for (ValueStore record : recordGroup.items) {
                            // Bank ids are synthesised from their position in the group: the first
                            // is G2BANKID_1, the second G2BANKID_2. Identity therefore follows
                            // order, and a reordered message will match accounts to different
                            // cached entries.
                            BankAccount bankAccount = new BankAccount(clientId,
                                    String.format(Locale.US, "G2BANKID_%d", Integer.valueOf(++bankIndex)));
                            bankAccount.isTempRecord = true;
                            for (FieldId fieldId : record.values.keySet()) {
                                if (fieldId == FieldId.None) {
                                    continue;
                                }
                                switch (fieldId.ordinal()) {
                                    case 233:
                                        bankAccount.setAccountNo(record.getText(fieldId, true));
                                        break;
                                    case 230:
                                        bankAccount.setBankName(record.getText(fieldId, true));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            bankAccounts.add(bankAccount);
                        }
                    }
                    TradingCache tradingCache = this.tradeStore;
                    // clientId was already checked as non-empty above, so this test always passes
                    // here.
                    if (!android.support.v4.media.i_2.G(clientId)) {
                        boolean changed = false;
                        synchronized (tradingCache.bankAccounts) {
                            if (tradingCache.bankAccounts.size() > 0) {
                                ArrayList<BankAccount> staleAccounts = new ArrayList<>();
                                for (BankAccount bankAccount : tradingCache.bankAccounts) {
                                    // Only temporary records of this client that are absent from
                                    // the new list are removed. Other clients' accounts and
                                    // non-temporary ones survive.
                                    if (bankAccount.code.equals(clientId) && bankAccount.isTempRecord && !bankAccounts.contains(bankAccount))
                                        staleAccounts.add(bankAccount);
                                }
                                if (staleAccounts.size() > 0) {
                                    tradingCache.bankAccounts.removeAll(staleAccounts);
                                    changed = true;
                                }
                            }
                            if (bankAccounts.size() > 0) {
                                for (BankAccount bankAccount : bankAccounts) {
                                    // Invalid accounts are neither added nor merged, though they
                                    // still keep their matching cached entry from being treated as
                                    // stale.
                                    if (bankAccount != null && bankAccount.isValid()) {
                                        int index = tradingCache.bankAccounts.indexOf(bankAccount);
                                        // An existing entry is updated in place without setting
                                        // changed, so field-only updates fire no BankAccounts
                                        // dispatch here.
                                        if (index > -1 && index < tradingCache.bankAccounts.size()) {
                                            ((BankAccount) tradingCache.bankAccounts.get(index)).update(bankAccount);
                                            continue;
                                        }
                                        tradingCache.bankAccounts.add(bankAccount);
                                        changed = true;
                                    }
                                }
                            }
                        }
                        if (changed)
                            tradingCache.dispatch(AppDataKey.BankAccounts);
                    }
                }
            }
            ValueStore customerInfo = fixMessage.findSegment(DataType.CUSTOMER_INFO);
            if (customerInfo != null && customerInfo.contains(FieldId.CUSTOMER_ID)) {
                String customerId = customerInfo.getText(FieldId.CUSTOMER_ID, true);
                if (!android.support.v4.media.i_2.G(customerId)) {
                    SecondaryProfile secondaryProfile = this.tradeStore.getCustomer(customerId, true);
                    for (FieldId fieldId : customerInfo.values.keySet()) {
                        // secondaryProfile is re-checked on every field, so a null result from
                        // getCustomer skips all of them.
                        if (secondaryProfile == null || fieldId == FieldId.None) {
                            continue;
                        }
                        // Cases are FieldId ordinals.
                        switch (fieldId.ordinal()) {
                            case 184:
                                secondaryProfile.setCode(customerInfo.getText(fieldId, true));
                                break;
                            case 286: {
                                String phoneCode = customerInfo.getText(fieldId, true);
                                if (secondaryProfile.phoneCode != null && phoneCode != null && secondaryProfile.phoneCode.equals(phoneCode)) {
                                    break;
                                }
                                secondaryProfile.phoneCode = phoneCode;
                                secondaryProfile.dispatch(AppDataKey.PhoneCode);
                                break;
                            }
                            case 289:
                                secondaryProfile.addName(customerInfo.getString(fieldId), Language.English);
                                break;
                            case 301:
                                secondaryProfile.setHomeNum(customerInfo.getText(fieldId, true));
                                break;
                            case 316: {
                                String nationality = customerInfo.getText(fieldId, true);
                                if (secondaryProfile.nationality != null && nationality != null && secondaryProfile.nationality.equals(nationality)) {
                                    break;
                                }
                                secondaryProfile.nationality = nationality;
                                secondaryProfile.dispatch(AppDataKey.Nationality);
                                break;
                            }
                            case 319: {
                                String remark = customerInfo.getString(fieldId);
                                if (secondaryProfile.remark != null && remark != null && secondaryProfile.remark.equals(remark)) {
                                    break;
                                }
                                secondaryProfile.remark = remark;
                                secondaryProfile.dispatch(AppDataKey.Remark);
                                break;
                            }
                            case 291:
                                // Same isVN switch as the cash-statement description, but with no
                                // Simplified Chinese copy.
                                secondaryProfile.addName(customerInfo.getString(fieldId), isVN ? Language.Vietnam : Language.TraditionalChinese);
                                break;
                            case 292:
                                secondaryProfile.setIssuePlace(customerInfo.getString(fieldId));
                                break;
                            case 293:
                                secondaryProfile.setIssueDate(DataUtils.parseDate(customerInfo.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeZone));
                                break;
                            case 303:
                                secondaryProfile.setMobileNum(customerInfo.getText(fieldId, true));
                                break;
                            case 304:
                                secondaryProfile.setFaxNum(customerInfo.getText(fieldId, true));
                                break;
                            case 305:
                                secondaryProfile.setAddress1(customerInfo.getString(fieldId));
                                break;
                            case 306:
                                secondaryProfile.setAddress2(customerInfo.getString(fieldId));
                                break;
                            case 307:
                                secondaryProfile.setAddress3(customerInfo.getString(fieldId));
                                break;
                            case 308:
                                secondaryProfile.setAddress4(customerInfo.getString(fieldId));
                                break;
                            case 309:
                                secondaryProfile.setBirthDate(DataUtils.parseDate(customerInfo.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeZone));
                                break;
                            case 310: {
                                String genderCode = customerInfo.getText(fieldId, true);
                                // 1: unknown, 2: male, 3: female
                                int gender;
                                // Anything other than exactly "F" or "M", including lowercase
                                // letters or an empty value, maps to 1.
                                if (!android.support.v4.media.i_2.G(genderCode)) {
                                    if (genderCode.equals("F")) {
                                        gender = 3;
                                    } else if (genderCode.equals("M")) {
                                        gender = 2;
                                    } else {
                                        gender = 1;
                                    }
                                } else {
                                    gender = 1;
                                }
                                if (secondaryProfile.gender != gender) {
                                    secondaryProfile.gender = gender;
                                    secondaryProfile.dispatch(AppDataKey.Gender);
                                }
                                break;
                            }
                            case 311: {
                                String occupation = customerInfo.getText(fieldId, true);
                                if (secondaryProfile.occupation != null && occupation != null && secondaryProfile.occupation.equals(occupation)) {
                                    break;
                                }
                                secondaryProfile.occupation = occupation;
                                secondaryProfile.dispatch(AppDataKey.Occupation);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
        if (message instanceof LedgerUpdate) {
            LedgerUpdate ledgerUpdate = (LedgerUpdate) message;
            BalanceReport balanceReport = new BalanceReport(ledgerUpdate.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.tag = ledgerUpdate.tag;
            balanceReport.status = ledgerUpdate.status;
            balanceReport.statusCode = ledgerUpdate.statusCode;
            balanceReport.statusText = ledgerUpdate.statusText;
            balanceReport.text = fixMessage.text;
            balanceReport.doubleValue = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            // As in the other handlers, only a possDup message uses its own parsed time.
            balanceReport.time = fixMessage.possDup ? fixMessage.parseTimeVer2(dataStore.timeZone) : android.support.v4.media.session.h_2.a();
            this.config2.reports.post(balanceReport);
        }
    }
}
