package app.trade;

import android.support.v4.media.i_2;
import android.support.v4.media.session.h_2;
import androidx.fragment.app.e2_2;
import app.account.ClientInfo;
import app.account.MarginClientProfile;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.message.LedgerUpdate;
import app.message.Message;
import app.model4.AppDataKey;
import app.report.BalanceReport;
import app.trade.settings.TradingCache;
import app.util.DataUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.ValueStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Applies auth-person records from a FIX message to the cached client profiles and the shared
 * auth-person list, and turns a LedgerUpdate into a BalanceReport posted on the event bus.
 */
public class AccountBalanceUpdater extends QuoteManager {
    public AppBaseDelegate appDelegate = (AppBaseDelegate) AppBaseDelegate.instance;

    /*
     * Handles incoming auth person info: updates the client profiles and the customer list,
     * and publishes a balance report for ledger updates.
     */
    public final void processAuthPersonInfo(FixMessage authMessage, Message message) {
        MarginClientProfile mMarginClientProfile;
        // Profiles and the auth-person list change only when possDup is set; without the flag the
        // records are skipped, but a LedgerUpdate still produces a report.
        if (authMessage.possDup) {
            // Tracks the clients already handled in this message, so that only the first record of
            // a client clears what was stored before, and later records of the same client add to
            // the fresh list.
            ArrayList<String> seenClientIds = new ArrayList<>();
            for (RecordGroup docsGroup : authMessage.getGroups(DataType.AUTH_PERSON_INFO)) {
                for (ValueStore docValue : docsGroup.items) {
                    if ((docValue != null) && docValue.contains(FieldId.CLIENT_ID) && docValue.contains(FieldId.AUTH_PERSON_ID)) {
                        String clientID = docValue.getText(FieldId.CLIENT_ID, true);
                        String authPersonID = docValue.getText(FieldId.AUTH_PERSON_ID, true);
                        if ((!i_2.G(clientID)) && (!i_2.G(authPersonID))) {
                            // The false argument is passed through as it stands; a client absent
                            // from the cache makes its record be skipped entirely.
                            mMarginClientProfile = tradingCache.getClient(clientID, false);
                            if (mMarginClientProfile != null) {
                                // only the first record of a client resets its stored lists
                                boolean firstForClient = !seenClientIds.contains(clientID);
                                if (firstForClient) {
                                    seenClientIds.add(clientID);
                                }
                                boolean authPersonsChanged = false;
                                AppDataKey appDataKey = AppDataKey.AuthPersonID;
                                // Clearing, the contains check and the add happen under one lock
                                // on the list, so no reader sees a half-replaced set of auth
                                // persons.
                                synchronized (mMarginClientProfile.marginAccountTypes) {
                                    if (firstForClient && mMarginClientProfile.marginAccountTypes.size() > 0) {
                                        mMarginClientProfile.marginAccountTypes.clear();
                                        mMarginClientProfile.branchCode = null;
                                        mMarginClientProfile.notifyChanged(appDataKey);
                                        authPersonsChanged = true;
                                    }
                                    if (!i_2.G(authPersonID) && (!mMarginClientProfile.marginAccountTypes.contains(authPersonID))) {
                                        boolean added;
                                        mMarginClientProfile.marginAccountTypes.add(authPersonID);
                                        added = true;
                                        // branchCode is set only while it is blank, so the first
                                        // auth person added after a reset becomes the branch code,
                                        // and later ones leave it alone.
                                        if (i_2.G(mMarginClientProfile.branchCode)) {
                                            String branchCodeOld = mMarginClientProfile.branchCode;
                                            if ((branchCodeOld == null) || (authPersonID == null) || (!branchCodeOld.equals(authPersonID))) {
                                                mMarginClientProfile.branchCode = authPersonID;
                                                mMarginClientProfile.notifyChanged(appDataKey);
                                            }
                                        }
                                        // AuthPersons fires only when this record cleared the list
                                        // or added an ID; a duplicate ID in a later record of the
                                        // same client changes nothing.
                                        authPersonsChanged = added;
                                    }
                                }

                                if (authPersonsChanged) {
                                    mMarginClientProfile.notifyChanged(AppDataKey.AuthPersons);
                                }
                                // A fresh ClientInfo is built for every record and filled only
                                // from the fields that record carries; fields it lacks keep the
                                // constructor's values.
                                ClientInfo clientInfo = new ClientInfo(clientID, authPersonID);
                                Iterator userIterator = docValue.values.keySet().iterator();
                                while (userIterator.hasNext()) {
                                    FieldId fieldId = (FieldId) userIterator.next();
                                    if (fieldId != FieldId.None) {
                                        String tStr = null;
                                        // Dispatch is on the FieldId ordinal, so these case
                                        // numbers depend on the order of the FieldId constants;
                                        // reordering or inserting constants there moves every
                                        // case.
                                        switch (fieldId.ordinal()) {

                                            case 96: //AP client ID
                                                String ap = docValue.getText(fieldId, true);
                                                String currapid = clientInfo.apClientId;
                                                if ((currapid == null) || (ap == null) || !currapid.equals(ap)) {
                                                    clientInfo.apClientId = ap;
                                                    clientInfo.notifyChanged(AppDataKey.APClientID);
                                                }
                                                break;
                                            case 279: //ClientName in English
                                                clientInfo.setClientName(docValue.getString(fieldId), Language.English);
                                                break;
                                            case 280: //DocumentType
                                                tStr = docValue.getText(fieldId, true);
                                                // Wire codes "1" to "5" map to 2 to 6; an empty or
                                                // unknown code maps to 1, so any value outside the
                                                // table ends up as type 1.
                                                int typeValue = 1;
                                                if (!i_2.G(tStr)) {
                                                    Objects.requireNonNull(tStr);

                                                    switch (tStr) {
                                                        case "1":
                                                            typeValue = 2;
                                                            break;
                                                        case "2":
                                                            typeValue = 3;
                                                            break;
                                                        case "3":
                                                            typeValue = 4;
                                                            break;
                                                        case "4":
                                                            typeValue = 5;
                                                            break;
                                                        case "5":
                                                            typeValue = 6;
                                                            break;
                                                    }
                                                }
                                                // DocType fires only on a real change, so a repeated
                                                // value raises no notification.
                                                if (clientInfo.docType != typeValue) {
                                                    clientInfo.docType = typeValue;
                                                    clientInfo.notifyChanged(AppDataKey.DocType);
                                                }
                                                break;
                                            case 281: //DocumentID
                                                tStr = docValue.getText(fieldId, true);
                                                clientInfo.setDocumentId(tStr);
                                                break;
                                            case 282: //IssuerOrg
                                                clientInfo.setIssuePlace(docValue.getString(fieldId));
                                                break;
                                            case 283: //ID-Issue DateTime
                                                tStr = docValue.getText(fieldId, true);
                                                // The issue time is expected as date and time joined
                                                // by a dash, for example "20240131-093000" read with
                                                // "yyyyMMdd-HHmmss".
                                                clientInfo.setIssueDate(DataUtils.parseDate(tStr, "yyyyMMdd-HHmmss", AppConstants.dateParseMode));
                                                break;
                                            case 284: //Account type
                                                tStr = docValue.getText(fieldId, true);
                                                // Wire codes "1" to "3" map to 2 to 4 and "S" maps
                                                // to 5; anything else, including an empty value,
                                                // maps to 1.
                                                typeValue = 1;
                                                if (!i_2.G(tStr)) {
                                                    Objects.requireNonNull(tStr);

                                                    switch (tStr) {
                                                        case "1":
                                                            typeValue = 2;
                                                            break;
                                                        case "2":
                                                            typeValue = 3;
                                                            break;
                                                        case "3":
                                                            typeValue = 4;
                                                            break;
                                                        case "S":
                                                            typeValue = 5;
                                                            break;
                                                    }
                                                }
                                                if (!e2_2.a(typeValue, clientInfo.aType)) {
                                                    clientInfo.aType = typeValue;
                                                    clientInfo.notifyChanged(AppDataKey.AType);
                                                }
                                                break;
                                            case 285: //Mobile number
                                                tStr = docValue.getText(fieldId, true);
                                                clientInfo.setMobileNum(tStr);
                                                break;
                                            case 287: //Local client name
                                                // The local name is stored under Vietnamese or
                                                // Traditional Chinese depending on
                                                // QuoteManager.isVN.
                                                clientInfo.setClientName(docValue.getString(fieldId), QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);
                                                break;
                                            case 305: //Address1
                                                tStr = docValue.getString(fieldId);
                                                clientInfo.setAddress1(tStr);
                                                break;
                                            case 306: //Address2
                                                tStr = docValue.getString(fieldId);
                                                clientInfo.setAddress2(tStr);
                                                break;
                                            case 307: //Address3
                                                tStr = docValue.getString(fieldId);
                                                clientInfo.setAddress3(tStr);
                                                break;
                                            case 308: //Address4
                                                tStr = docValue.getString(fieldId);
                                                clientInfo.setAddress4(tStr);
                                                break;

                                        }
                                    }
                                }
                                // customersChanged starts true, so a newly added auth person
                                // always fires Customers; the branches below lower it when nothing
                                // was removed and the entry only existed before.
                                boolean customersChanged = true;
                                TradingCache tradingCache1 = tradingCache;
                                synchronized (tradingCache1.authPersons) {
                                    boolean removed = false;
                                    // On a client's first record, old auth-person entries are
                                    // dropped before the new one goes in, so the list ends up
                                    // holding only what this message sends for that client.
                                    if (firstForClient && (tradingCache1.authPersons.size() > 0)) {
                                        // When code is not blank the whole list is emptied;
                                        // otherwise only the entries whose code equals this
                                        // record's code are removed.
                                        if (!i_2.G(clientInfo.code)) {
                                            tradingCache1.authPersons.clear();
                                            removed = true;
                                        } else {
                                            List toRemove = new ArrayList();
                                            // The loop walks a copy, and removal is collected and
                                            // done afterwards, so the list is never changed while
                                            // it is being iterated.
                                            for (ClientInfo ap : new ArrayList<>(tradingCache1.authPersons)) {
                                                if (ap.code.equals(clientInfo.code)) {
                                                    toRemove.add(ap);
                                                }
                                            }
                                            if (toRemove.size() > 0) {
                                                tradingCache1.authPersons.removeAll(toRemove);
                                                removed = true;
                                            }
                                        }
                                    }
                                    // Only records whose key2 has both parts filled are stored;
                                    // others can only have triggered removal.
                                    if ((clientInfo.key2 != null) && !i_2.G(clientInfo.key2.first) && !i_2.G(clientInfo.key2.second)) {
                                        // indexOf relies on ClientInfo equality to find an
                                        // existing entry, and that entry is updated in place
                                        // rather than replaced, so anything holding a reference to
                                        // it sees the new values.
                                        int idx = tradingCache1.authPersons.indexOf(clientInfo);
                                        if ((idx > -1) && (idx < tradingCache1.authPersons.size())) {
                                            tradingCache1.authPersons.get(idx).update(clientInfo);
                                            customersChanged = removed;
                                        } else {
                                            tradingCache1.authPersons.add(clientInfo);
                                        }
                                    } else {
                                        customersChanged = removed;
                                    }
                                }
                                if (customersChanged) {
                                    tradingCache1.notifyChanged(AppDataKey.Customers);
                                }

                            }
                        }
                    }
                }
            }
        }

        if (message instanceof LedgerUpdate) {
            LedgerUpdate ledgerUpdate = (LedgerUpdate) message;
            // The report carries the session and possDup flag of the auth message alongside the
            // ledger's account key.
            BalanceReport balanceReport = new BalanceReport(ledgerUpdate.accountKey, authMessage.session, authMessage.possDup);
            balanceReport.accountNo = ledgerUpdate.accountNo;
            balanceReport.currency = ledgerUpdate.currency;
            balanceReport.amount = ledgerUpdate.amount;
            balanceReport.status = ledgerUpdate.status;
            balanceReport.text = authMessage.text;
            balanceReport.doubleValue = authMessage.doubleValue;
            balanceReport.empty = authMessage.isEmpty();
            // A possible duplicate keeps the time parsed from the message, so a replayed report
            // shows when it first happened; a new message is stamped with the value of h_2.a()
            // instead.
            if (authMessage.possDup) {
                balanceReport.time = authMessage.parseTimeVer2(AppConstants.dateParseMode);
            } else {
                balanceReport.time = h_2.a();
            }
            // The report is posted even when possDup is false and no profile was touched.
            appDelegate.eventBus.post(balanceReport);
        }
    }
}
