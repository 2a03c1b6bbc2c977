/*
 * Turns parsed TradeMessage objects for a futures or a stock-options session into updates of the
 * app's shared stores, and into replies for the requests that caused them. onMessage finds the
 * pending request by the message's count, chooses a handler by the ordinal of the message type,
 * then logs the request latency and releases the session reference. Handlers read JSON through
 * CommonHelpers, fetch or build model objects in tradeStore and dataStore, and for most fields
 * assign a value only when it differs, dispatching an AppDataKey so listeners refresh. The
 * stockOpts flag fixed at construction decides the account-number suffix, the symbol board key,
 * the user and password slots, the order book searched and the product map written. Replies are
 * BalanceReport, OrderEvent, TransferEvent or TransferDetail objects handed to the delegate's
 * quoteHost.
 */
package app.trade;

import app.message.TicketRequest;

import app.message.Message;

import app.event.BalanceReport;

import app.message.LedgerUpdate;

import app.market.Board;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;

import androidx.fragment.app.IntEnums;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.Entry;
import app.account.StockPosition;

import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.ScreenType;

/**
 * Builds on QuoteManager and uses its worker, config, dataStore, tradeStore, quoteCache and helper
 * fields. Every handler here runs on whichever thread calls onMessage. Shared lists are locked on
 * their own monitors wherever this class changes them.
 */
public class G2ffMessageHandler extends QuoteManager {
   /**
    * Cast once, when the handler is constructed, from the static appContext. Every reply goes
    * through its quoteHost, and it also supplies the tick-size manager and the login manager used
    * below.
    */
   public app.ids.AppBaseDelegate g2DDelegate = (app.ids.AppBaseDelegate) app.ids.AppBaseDelegate.appContext;
   /**
    * Starts as FALSE and is then replaced by the constructor argument. Many methods unbox it with
    * booleanValue or test it in an if, so after construction it is expected to hold a non-null
    * value.
    */
   public Boolean stockOpts = Boolean.FALSE;
   /** The app settings (QuoteManager.config). */
   public final app.trade.settings.AppSettings appConfig = this.config;

   /**
    * A FlaggedQueueThread bound to this handler is started only when the inherited worker field is
    * null or its thread has terminated, so a live worker is kept rather than doubled. The thread
    * is named "G2SOF" in stock-options mode and "G2FFProcessThread" otherwise; Boolean.TRUE.equals
    * reads a null argument as futures mode for the name.
    */
   public G2ffMessageHandler(Boolean stockOptsMode) {
      Thread worker = this.worker;
      if (worker == null || worker.getState() == Thread.State.TERMINATED) {
         (this.worker = new FlaggedQueueThread(this, Boolean.TRUE.equals(stockOptsMode) ? "G2SOF" : "G2FFProcessThread")).start();
      }
      // Assigned after the worker is started, overwriting the FALSE default set by the field
      // initializer.
      this.stockOpts = stockOptsMode;
   }

   /**
    * Applies a cash-position snapshot to one account, then answers a LedgerUpdate request. The
    * data part runs only for a final message with a non-empty accNo and a "cashposition" array
    * whose length equals "count". Each item updates the sub-account of its currency, and an item
    * in VND also updates the account-level totals. The reply is built from the request alone, so
    * it is sent whether or not any data was applied.
    */
   public final void handleCashBalance(trademodel.TradeMessage message, Message request) {
      AppDataKey totalPlKey = AppDataKey.TotalPL;
      AppDataKey marginRatioKey = AppDataKey.MarginRatio;
      AppDataKey maxWithdrawKey = AppDataKey.MaxWithdrawBalance;
      AppDataKey equityKey = AppDataKey.Equity;
      AppDataKey realizedPlKey = AppDataKey.RealizedPL;
      AppDataKey excessEquityKey = AppDataKey.ExcessEquity;
      // Non-final messages skip all of the data below and go straight to the reply at the end of
      // the method.
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            // formatAccNo adds the mode suffix, so "12345" becomes "12345(F)" in futures mode.
            // Using the same suffixed key here as the other handlers keeps one account record per
            // mode in the store.
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            int count = CommonHelpers.getInt(json, "count");
            JSONArray array = CommonHelpers.getArray(json, "cashposition");
            // A length that differs from "count" drops the whole snapshot instead of applying part
            // of it. For example, count 3 with only 2 items in the array changes no account and no
            // sub-account.
            if (array != null && array.length() == count && !SharedHelpers.isEmpty(accNo)) {
               app.account.CustomerAccount account = this.tradeStore.getAccountGroup(accNo, true);
               for (int i = 0; i < array.length(); i++) {
                  JSONObject object = null;
                  // A malformed item only prints its stack trace and leaves object null, so that
                  // item is skipped while the rest of the array is still read.
                  try {
                     object = array.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String ccy = CommonHelpers.getString(object, "ccy");
                     if (!SharedHelpers.isEmpty(ccy)) {
                        // In the HK region each currency seen is registered on the account through
                        // addCurrency(ccy, false). Other regions don't register currencies in this
                        // handler.
                        if (this.appConfig.region == app.model4.Region.HK) {
                           account.addCurrency(ccy, false);
                        }
                        // Only the VND item feeds the account-level figures. Items in other
                        // currencies skip this block and reach only the sub-account loop below.
                        if (ccy.equals("VND")) {
                           // Every key present in the item is visited, and unknown keys fall to
                           // default. Fields absent from the message therefore keep their previous
                           // values rather than being reset.
                           Iterator<String> iterator = object.keys();
                           while (iterator.hasNext()) {
                              String key = iterator.next();
                              // Writes at account level are guarded against a null account, and
                              // empty keys are skipped one by one.
                              if (!SharedHelpers.isEmpty(key) && account != null) {
                                 switch (key) {
                                 case "minTransferAmount": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    // All the fields below follow one rule: assign and dispatch
                                    // only when the new value differs. A NaN compares unequal to
                                    // every value, itself included, so a field that holds NaN is
                                    // dispatched again on each message that carries it.
                                    if (account.minDailyTranAmt != value) {
                                       account.minDailyTranAmt = value;
                                       account.dispatch(AppDataKey.MinDailyTranAmt);
                                    }
                                    break;
                                 }
                                 case "usedTransferLimit": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.usedDailyTranAmt != value) {
                                       account.usedDailyTranAmt = value;
                                       account.dispatch(AppDataKey.UsedDailyTranAmt);
                                    }
                                    break;
                                 }
                                 case "maxTransferLimit": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.maxDailyTranAmt != value) {
                                       account.maxDailyTranAmt = value;
                                       account.dispatch(AppDataKey.MaxDailyTranAmt);
                                    }
                                    break;
                                 }
                                 case "excessDeficit": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.excessEquity != value) {
                                       account.excessEquity = value;
                                       account.dispatch(excessEquityKey);
                                    }
                                    break;
                                 }
                                 // totalPL has no case of its own. It is read here, so the total
                                 // and the derived unrealized figure change only when the item
                                 // also carries realizedPL.
                                 case "realizedPL": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.realizedPL != value) {
                                       account.realizedPL = value;
                                       account.dispatch(realizedPlKey);
                                    }
                                    double total = CommonHelpers.getDouble(object, "totalPL");
                                    if (account.totalPL != total) {
                                       account.totalPL = total;
                                       account.dispatch(totalPlKey);
                                    }
                                    // Unrealized P/L is worked out from the values now stored on
                                    // the account, total minus realized. For example, total 1500
                                    // and realized 400 give 1100. If either stored value is NaN,
                                    // the result is NaN.
                                    double unrealized;
                                    if (!Double.isNaN(account.realizedPL) && !Double.isNaN(account.totalPL)) {
                                       unrealized = account.totalPL - account.realizedPL;
                                    } else {
                                       unrealized = Double.NaN;
                                    }
                                    if (account.unrealizedPL != unrealized) {
                                       account.unrealizedPL = unrealized;
                                       account.dispatch(AppDataKey.UnrealizedPL);
                                    }
                                    break;
                                 }
                                 case "equity": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.equity != value) {
                                       account.equity = value;
                                       account.dispatch(equityKey);
                                    }
                                    break;
                                 }
                                 case "availCash": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.availBalance != value) {
                                       account.availBalance = value;
                                       account.dispatch(AppDataKey.AvailBalance);
                                    }
                                    break;
                                 }
                                 case "withdrawableCash": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.maxWithdrawBalance != value) {
                                       account.maxWithdrawBalance = value;
                                       account.dispatch(maxWithdrawKey);
                                    }
                                    break;
                                 }
                                 case "marginRatio": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.marginRatio != value) {
                                       account.marginRatio = value;
                                       account.dispatch(marginRatioKey);
                                    }
                                    // The margin ratio is kept both as a double and as its raw
                                    // string. The string counts as changed when either side is
                                    // null, so a null raw value dispatches MarginRatioRaw on every
                                    // message that has the key.
                                    String raw = CommonHelpers.getString(object, key);
                                    String current = account.marginRatioRaw;
                                    if (current == null || raw == null || !current.equals(raw)) {
                                       account.marginRatioRaw = raw;
                                       account.dispatch(AppDataKey.MarginRatioRaw);
                                    }
                                    break;
                                 }
                                 // The account level reports this key as BuyingPower; the
                                 // sub-account below reports the same JSON key as PurchasingPower.
                                 case "purchasingPower": {
                                    double value = CommonHelpers.getDouble(object, key);
                                    if (account.buyingPower != value) {
                                       account.buyingPower = value;
                                       account.dispatch(AppDataKey.BuyingPower);
                                    }
                                    break;
                                 }
                                 default:
                                    break;
                                 }
                              }
                           }
                        }
                        // Every non-empty currency, VND included, gets its sub-account through
                        // getSubAccount(ccy, true). The same item is then walked a second time,
                        // this time with the sub-account's set of keys.
                        app.account.SubAccount subAccount = account.getSubAccount(ccy, true);
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                           String key = iterator.next();
                           // A null sub-account turns every key into a no-op. Empty keys are
                           // skipped.
                           if (!SharedHelpers.isEmpty(key) && subAccount != null) {
                              switch (key) {
                              case "cashIn": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.cashIn != value) {
                                    subAccount.cashIn = value;
                                    subAccount.dispatch(AppDataKey.CashIn);
                                 }
                                 break;
                              }
                              case "excessDeficit": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.excessEquity != value) {
                                    subAccount.excessEquity = value;
                                    subAccount.dispatch(excessEquityKey);
                                 }
                                 break;
                              }
                              case "realizedPL": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.realizedPL != value) {
                                    subAccount.realizedPL = value;
                                    subAccount.dispatch(realizedPlKey);
                                 }
                                 double total = CommonHelpers.getDouble(object, "totalPL");
                                 if (subAccount.totalPL != total) {
                                    subAccount.totalPL = total;
                                    subAccount.dispatch(totalPlKey);
                                 }
                                 // The same derivation as at account level, taken from the
                                 // sub-account's stored values. For example, total -200 and
                                 // realized 50 give -250. NaN on either side gives NaN.
                                 double unrealized = Double.NaN;
                                 if (!Double.isNaN(subAccount.realizedPL) && !Double.isNaN(subAccount.totalPL)) {
                                    unrealized = subAccount.totalPL - subAccount.realizedPL;
                                 }
                                 if (subAccount.unrealizedPL != unrealized) {
                                    subAccount.unrealizedPL = unrealized;
                                    subAccount.dispatch(AppDataKey.UnrealizedPL);
                                 }
                                 break;
                              }
                              case "equity": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.equity != value) {
                                    subAccount.equity = value;
                                    subAccount.dispatch(equityKey);
                                 }
                                 break;
                              }
                              // availCash and balance go through SubAccount setters, so any change
                              // check or dispatch for them happens inside SubAccount.
                              case "availCash":
                                 subAccount.setAvailBalance(CommonHelpers.getDouble(object, key));
                                 break;
                              case "balance":
                                 subAccount.setCashBalance(CommonHelpers.getDouble(object, key));
                                 break;
                              case "creditLimit": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.creditLimit != value) {
                                    subAccount.creditLimit = value;
                                    subAccount.dispatch(AppDataKey.CreditLimit);
                                 }
                                 break;
                              }
                              // The server status is remapped before it is stored: 0 becomes 2, 1
                              // becomes 3, 2 becomes 4, and any other value becomes 1. For
                              // example, status 1 stores marginState 3 and dispatches MarginState
                              // if the old state was different.
                              case "marginStatus": {
                                 int status = CommonHelpers.getInt(object, key);
                                 int marginState;
                                 if (status == 0) {
                                    marginState = 2;
                                 } else if (status == 1) {
                                    marginState = 3;
                                 } else if (status == 2) {
                                    marginState = 4;
                                 } else {
                                    marginState = 1;
                                 }
                                 if (subAccount.marginState != marginState) {
                                    subAccount.marginState = marginState;
                                    subAccount.dispatch(AppDataKey.MarginState);
                                 }
                                 break;
                              }
                              case "mMargin": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.maintainMargin != value) {
                                    subAccount.maintainMargin = value;
                                    subAccount.dispatch(AppDataKey.MaintainMargin);
                                 }
                                 break;
                              }
                              case "withdrawableCash": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.maxWithdrawBalance != value) {
                                    subAccount.maxWithdrawBalance = value;
                                    subAccount.dispatch(maxWithdrawKey);
                                 }
                                 break;
                              }
                              case "cashOut": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.cashOut != value) {
                                    subAccount.cashOut = value;
                                    subAccount.dispatch(AppDataKey.CashOut);
                                 }
                                 break;
                              }
                              // Same double-plus-raw-string handling as the account-level case. A
                              // null raw string on either side counts as a change.
                              case "marginRatio": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.marginRatio != value) {
                                    subAccount.marginRatio = value;
                                    subAccount.dispatch(marginRatioKey);
                                 }
                                 String raw = CommonHelpers.getString(object, key);
                                 String current = subAccount.marginRatioRaw;
                                 if (current == null || raw == null || !current.equals(raw)) {
                                    subAccount.marginRatioRaw = raw;
                                    subAccount.dispatch(AppDataKey.MarginRatioRaw);
                                 }
                                 break;
                              }
                              case "iMargin": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.initialMargin != value) {
                                    subAccount.initialMargin = value;
                                    subAccount.dispatch(AppDataKey.InitialMargin);
                                 }
                                 break;
                              }
                              case "rejectRatio": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.rejectRatio != value) {
                                    subAccount.rejectRatio = value;
                                    subAccount.dispatch(AppDataKey.RejectRatio);
                                 }
                                 break;
                              }
                              case "purchasingPower": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.buyingPower != value) {
                                    subAccount.buyingPower = value;
                                    subAccount.dispatch(AppDataKey.PurchasingPower);
                                 }
                                 break;
                              }
                              case "tradeLimit": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.tradeLimit != value) {
                                    subAccount.tradeLimit = value;
                                    subAccount.dispatch(AppDataKey.TradeLimit);
                                 }
                                 break;
                              }
                              case "bfBalance": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.balanceBf != value) {
                                    subAccount.balanceBf = value;
                                    subAccount.dispatch(AppDataKey.BalanceBF);
                                 }
                                 break;
                              }
                              case "toleranceRatio": {
                                 double value = CommonHelpers.getDouble(object, key);
                                 if (subAccount.toleranceRatio != value) {
                                    subAccount.toleranceRatio = value;
                                    subAccount.dispatch(AppDataKey.ToleranceRatio);
                                 }
                                 break;
                              }
                              default:
                                 break;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // The reply is sent for any LedgerUpdate request, even when the message was not final or its
      // data was dropped. The caller therefore gets an answer that carries the message's state and
      // attributes together with the request's identifiers.
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         report.accNo = update.accNo;
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         report.stateText = String.valueOf(message.state);
         report.attributesText = message.attributes.toString();
         // getLatestDate reads the server time held on this mode's symbol board, so the reply is
         // stamped with the server's clock rather than the device's.
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Records a password change for the logged-in user of this mode and answers an EventMessage
    * request. A request of any other type gets neither the update nor a reply.
    */
   public final void handlePasswordStatus(trademodel.TradeMessage message, Message request) {
      if (request instanceof app.message.EventMessage) {
         app.message.EventMessage event = (app.message.EventMessage) request;
         // The event's userId must equal stockOptsUserId in stock-options mode, or futuresUserId
         // otherwise. A mismatch or a non-final message leaves every stored password as it was but
         // still sends the reply below.
         if (message.isFinal() && !SharedHelpers.isEmpty(event.userId)
               && event.userId.equals(this.stockOpts.booleanValue() ? this.dataStore.stockOptsUserId : this.dataStore.futuresUserId)) {
            if (this.stockOpts) {
               app.trade.settings.TradeSettings store = this.dataStore;
               store.stockOptsPassword = event.password;
               // The set flag only ever goes from false to true here, so IsSetStockOptsPassword is
               // dispatched the first time and not on later changes. The password itself is
               // overwritten each time.
               if (!store.stockOptsPwdSet) {
                  store.stockOptsPwdSet = true;
                  store.dispatch(AppDataKey.IsSetStockOptsPassword);
               }
            } else {
               app.trade.settings.TradeSettings store = this.dataStore;
               store.futuresPassword = event.password;
               // Same rule as the stock-options branch, for the futures password and its set flag.
               if (!store.futuresPwdSet) {
                  store.futuresPwdSet = true;
                  store.dispatch(AppDataKey.IsSetFuturesPassword);
               }
            }
            // With loginMode 2 the trade-password slot is kept in step too, but only when the
            // event's user is also the stored trade user of this mode.
            if (this.appConfig.loginMode == 2) {
               if (this.stockOpts) {
                  if (event.userId.equals(this.dataStore.stockOptsTradeUserId)) {
                     this.dataStore.stockOptsTradePassword = event.password;
                  }
               } else if (event.userId.equals(this.dataStore.futuresTradeUserId)) {
                  this.dataStore.futuresTradePassword = event.password;
               }
            }
            // Persists the login state after the mode's password slots have been written, so the
            // saved state includes the new password.
            this.g2DDelegate.loginManager.saveLoginState();
         }
         // The reply is sent for every EventMessage, whether or not the password was stored.
         BalanceReport report = new BalanceReport(event.requestId, message.type, message.isFinal());
         report.clientCode = event.clientCode;
         report.sessionId = event.sessionId;
         report.userCode = event.userCode;
         report.stateText = String.valueOf(message.state);
         report.attributesText = message.attributes.toString();
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Parses the "productList" items one by one, where a malformed item only prints its stack
    * trace, then answers a LedgerUpdate request. Requests of other types, or none, get no reply.
    */
   public final void handleProductListReply(trademodel.TradeMessage message, Message request) {
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         JSONArray array = CommonHelpers.getArray(json, "productList");
         if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
               JSONObject object = null;
               try {
                  object = array.getJSONObject(i);
               } catch (JSONException ex) {
                  ex.printStackTrace();
               }
               if (object != null && CommonHelpers.hasAnyField(object)) {
                  // the product ID is read but not used further
                  CommonHelpers.getString(object, "productID");
               }
            }
         }
      }
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         // Unlike the balance replies, this one also carries the request's key through setKey.
         report.setKey(update.key);
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         // Formatting the int with Locale.US and "%d" gives plain ASCII digits, the same text as
         // String.valueOf. For example, state 2 becomes "2" and state -1 becomes "-1".
         report.stateText = String.format(Locale.US, "%d", Integer.valueOf(message.state));
         report.attributesText = message.attributes.toString();
         report.accNo = update.accNo;
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Adds or merges one pending cash transaction pushed by the server into
    * tradeStore.pendingTransactions. The transaction is built from every key of the message, then
    * matched against the list by equals while the list's monitor is held. A new valid transaction
    * is appended and announced with PendingTransactions. A match is merged into the existing entry
    * without a store-level dispatch.
    */
   public final void handlePendingTransactionPush(trademodel.TradeMessage message) {
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         // added starts at 1 and is cleared when the transaction is merged or invalid, so only an
         // append leads to the dispatch at the end.
         int added = 1;
         // transID is read as an int and printed with "%d"; for example 1024 gives "1024", which
         // becomes the transaction's key.
         String transId = String.format("%d", Integer.valueOf(CommonHelpers.getInt(json, "transID")));
         if (!SharedHelpers.isEmpty(transId)) {
            app.trade.settings.TradingCache cache = this.tradeStore;
            if (!SharedHelpers.isEmpty(transId)) {
               app.account.Transaction probe = new app.account.Transaction(transId);
               synchronized (cache.pendingTransactions) {
                  int indexOf = cache.pendingTransactions.indexOf(probe);
                  if (indexOf > -1 && indexOf < cache.pendingTransactions.size()) {
                     // looks up the existing entry; the result is not used
                     cache.pendingTransactions.get(indexOf);
                  }
               }
            }
            // A fresh object is filled from the message rather than the stored entry being edited
            // directly, so mergeFrom decides what changes on a stored transaction.
            app.account.Transaction transaction = new app.account.Transaction(transId);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
               this.applyTransactionField(json, iterator.next(), transaction);
            }
            app.trade.settings.TradingCache store = this.tradeStore;
            synchronized (store.pendingTransactions) {
               // A transaction that fails isValid is dropped without touching the list and causes
               // no dispatch.
               if (transaction.isValid()) {
                  int indexOf = store.pendingTransactions.indexOf(transaction);
                  // Any index outside 0..size-1 counts as not found, and the transaction is
                  // appended.
                  if (indexOf <= -1 || indexOf >= store.pendingTransactions.size()) {
                     store.pendingTransactions.add(transaction);
                  } else {
                     ((app.account.Transaction) store.pendingTransactions.get(indexOf)).mergeFrom(transaction);
                     added = 0;
                  }
               } else {
                  added = 0;
               }
            }
            if (added != 0) {
               store.dispatch(AppDataKey.PendingTransactions);
            }
         }
      }
   }

   /**
    * Replaces the bank accounts of the requesting account with those in the message, then replies.
    * Only LedgerUpdate requests are handled; any other request returns at once with neither a
    * store change nor a reply.
    */
   public final void handleBankList(trademodel.TradeMessage message, Message request) {
      if (!(request instanceof LedgerUpdate)) {
         return;
      }
      LedgerUpdate update = (LedgerUpdate) request;
      // The reply is prepared before parsing but dispatched at the very end, after
      // updateBankAccounts has run.
      BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
      report.accNo = update.accNo;
      report.clientCode = update.clientCode;
      report.sessionId = update.sessionId;
      report.userCode = update.userCode;
      report.stateText = String.valueOf(message.state);
      report.attributesText = message.attributes.toString();
      report.serverTime = this.getLatestDate();
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            // The account key comes from the request's accountId, not from the message's accNo,
            // and is used without the mode suffix.
            String accNo = update.accountId;
            int count = CommonHelpers.getInt(json, "count");
            JSONArray array = CommonHelpers.getArray(json, "bank");
            if (!SharedHelpers.isEmpty(accNo)) {
               // Existing bank accounts are cleared before the array is checked. If "bank" is
               // missing or its length differs from "count", an empty list is stored, and the
               // account ends up with no bank accounts.
               this.tradeStore.clearBankAccounts(accNo);
               ArrayList list = new ArrayList<>();
               if (array != null && array.length() == count) {
                  for (int i = 0; i < array.length(); i++) {
                     JSONObject object = null;
                     try {
                        object = array.getJSONObject(i);
                     } catch (JSONException ex) {
                        ex.printStackTrace();
                     }
                     if (object != null && CommonHelpers.hasAnyField(object)) {
                        String bankId = CommonHelpers.getString(object, "bankID");
                        // Items without a bankID are skipped. Each kept item becomes one
                        // BankAccount keyed by the account and the bank ID, and it is filled from
                        // the item's other keys.
                        if (!SharedHelpers.isEmpty(bankId)) {
                           app.account.BankAccount bank = new app.account.BankAccount(accNo, bankId);
                           Iterator<String> iterator = object.keys();
                           while (iterator.hasNext()) {
                              String key = iterator.next();
                              if (!SharedHelpers.isEmpty(key)) {
                                 switch (key) {
                                 case "bankName": {
                                    String name = CommonHelpers.getString(object, key);
                                    String current = bank.bankNameRaw;
                                    // The raw name counts as changed when either side is null, so
                                    // a missing name dispatches BankNameRaw.
                                    if (current == null || name == null || !current.equals(name)) {
                                       bank.bankNameRaw = name;
                                       bank.dispatch(AppDataKey.BankNameRaw);
                                    }
                                    // bankName is stored both raw and through setBankName, which
                                    // reads it with getStringOrEmpty instead of getString.
                                    bank.setBankName(CommonHelpers.getStringOrEmpty(object, key));
                                    break;
                                 }
                                 case "bankAccNo":
                                    bank.setAccountNo(CommonHelpers.getString(object, key));
                                    break;
                                 case "bankAccName":
                                    bank.setAccountName(CommonHelpers.getStringOrEmpty(object, key));
                                    break;
                                 case "bankAddress":
                                    bank.setAddress1(CommonHelpers.getStringOrEmpty(object, key));
                                    break;
                                 default:
                                    break;
                                 }
                              }
                           }
                           list.add(bank);
                        }
                     }
                  }
               }
               // Called with false as the second flag, after this account's old entries were
               // cleared above.
               this.tradeStore.updateBankAccounts(list, false);
            }
         }
      }
      this.g2DDelegate.quoteHost.dispatchResponse(report);
   }

   /**
    * Same parsing and the same reply as handleProductListReply, including the request's key.
    * onMessage reaches it from message type 34 instead of the reply types.
    */
   public final void handleProductListPush(trademodel.TradeMessage message, Message request) {
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         JSONArray array = CommonHelpers.getArray(json, "productList");
         if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
               JSONObject object = null;
               try {
                  object = array.getJSONObject(i);
               } catch (JSONException ex) {
                  ex.printStackTrace();
               }
               if (object != null && CommonHelpers.hasAnyField(object)) {
                  // the product ID is read but not used further
                  CommonHelpers.getString(object, "productID");
               }
            }
         }
      }
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         report.setKey(update.key);
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         report.stateText = String.format(Locale.US, "%d", Integer.valueOf(message.state));
         report.attributesText = message.attributes.toString();
         report.accNo = update.accNo;
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Appends one trade-tick record for a product to its quote's trade log. The message needs a
    * non-empty productID and a seq above zero. The quote's lastTradeNo is compared with seq to
    * decide whether the log must be reloaded.
    */
   public final void handleDealHistory(trademodel.TradeMessage message) {
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         String productId = CommonHelpers.getString(json, "productID");
         int seq = CommonHelpers.getInt(json, "seq");
         ArrayList list = new ArrayList<>();
         if (!SharedHelpers.isEmpty(productId) && seq > 0) {
            app.model2.StockQuote quote = this.getQuote(productId);
            int lastSeq = quote.lastTradeNo;
            // a sequence gap means the trade log has to be reloaded
            boolean gap = lastSeq > 0 && (seq < lastSeq || seq - lastSeq > 1);
            // With lastTradeNo 10, seq 11 is in order, while 13 (a skip) or 9 (going back) is a
            // gap. A lastTradeNo of 0 or less never counts as a gap. The record itself is keyed by
            // seq.
            app.model2.Quote2 log = new app.model2.Quote2(seq);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
               String key = iterator.next();
               if (!SharedHelpers.isEmpty(key)) {
                  switch (key) {
                  case "dealPrice":
                     log.setRawPrice(CommonHelpers.getDouble(json, key));
                     break;
                  case "timeStamp":
                     // timeStamp is parsed with the pattern yyyyMMdd-HHmmss and a fixed offset of
                     // 8 passed to getServerTime, not the store's timeOffset used by the other
                     // handlers.
                     log.setTradeTime(CommonHelpers.getServerTime(json, key, 8, "yyyyMMdd-HHmmss"));
                     break;
                  case "dealQty":
                     log.setVolume(CommonHelpers.getLong(json, key));
                     break;
                  default:
                     break;
                  }
               }
            }
            // updateTradeLogs takes a list, so the single record is wrapped in one. The gap flag
            // goes with it, and the third argument is false.
            list.add(log);
            quote.updateTradeLogs(list, gap, false);
         }
      }
   }

   /**
    * Builds product entries for the HK region from a final "product" list and files them under
    * their contracts, futures accounts and option series. The productType letter maps to a type (S
    * to 4, F to 5, C to 2, P to 3, anything else to 1), and IntEnums.ordinal turns that type into
    * the kind that picks a branch. Type 1 products are skipped, and every kept product also needs
    * a valid band built from its four market codes.
    */
   public final void handleHkProducts(trademodel.TradeMessage message) {
      app.lang.Language english = app.lang.Language.English;
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            JSONArray array = CommonHelpers.getArray(json, "product");
            if (!SharedHelpers.isEmpty(accNo) && array != null) {
               for (int i = 0; i < array.length(); i++) {
                  JSONObject object;
                  try {
                     object = array.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                     object = null;
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String productId = CommonHelpers.getString(object, "productID");
                     // The four codes identify the product's band; the same order of codes is
                     // passed to the Quote constructor below.
                     short commodityCode = CommonHelpers.getShort(object, "commodityCode");
                     short marketCode = CommonHelpers.getShort(object, "marketCode");
                     short countryCode = CommonHelpers.getShort(object, "countryCode");
                     short exchangeCode = CommonHelpers.getShort(object, "exchangeCode");
                     // The strike defaults to NaN, which the option branch uses to skip entries
                     // that have no strike.
                     double strike = CommonHelpers.getDouble(object, "strike", Double.NaN);
                     Date date = CommonHelpers.getLocalDate(object, "lastTradingDate");
                     String productType = CommonHelpers.getString(object, "productType");
                     int type;
                     // The letter is compared case-sensitively, so "s" is not "S"; it falls to
                     // type 1 and is skipped below.
                     if (productType.equals("S")) {
                        type = 4;
                     } else if (productType.equals("F")) {
                        type = 5;
                     } else if (productType.equals("C")) {
                        type = 2;
                     } else if (productType.equals("P")) {
                        type = 3;
                     } else {
                        type = 1;
                     }
                     // The yyyyMM month is formatted once with the store's timeOffset and reused
                     // in both display labels below.
                     String month = app.util.DataUtils.formatDate(date, "yyyyMM", this.dataStore.timeOffset);
                     app.quote.Quote product = new app.quote.Quote(productId, countryCode, exchangeCode, marketCode, commodityCode);
                     product.timestamp = date;
                     // Type 1 means the letter was not recognized, so nothing is stored for that
                     // product.
                     if (product.band.isValid() && type != 1) {
                        int kind = IntEnums.ordinal(type);
                        if (kind != 1 && kind != 2) {
                           if (kind != 3) {
                              // This kind files the product under its contract: it gets a label,
                              // is added once to the contract's products, is mapped by its ID in
                              // productMap and is registered as a tradable stock of kind 8.
                              if (kind == 4) {
                                 app.quote.ContractInfo contract = this.dataStore.getContractInfo(product.band, true);
                                 if (contract != null) {
                                    // The label "defId month" is set only when the contract has an
                                    // id and the product's date passes the isUnset check;
                                    // otherwise the product keeps no English label.
                                    if (!SharedHelpers.isEmpty(contract.defId)
                                          && !android.support.v4.media.session.DateUtils.isUnset(product.timestamp)) {
                                       product.history.setString(english, String.format(Locale.US, "%s %s", contract.defId, month));
                                    }
                                    // The add is made while the contract's products list is
                                    // locked, and duplicates by equals are skipped.
                                    synchronized (contract.products) {
                                       if (!contract.products.contains(product)) {
                                          contract.products.add(product);
                                       }
                                    }
                                    this.dataStore.productMap.put(productId, product);
                                 }
                                 // The stock is registered even when no contract was found. It
                                 // takes the product's symbol and a copy of its names.
                                 app.stock.Stock stock = new app.stock.Stock(product.symbol);
                                 stock.names.copyFrom(product.history);
                                 stock.kind = 8;
                                 this.dataStore.addSecurityTrading(stock, false);
                              }
                           } else {
                              // A "/" in the product ID marks a spread. isSpread is also the flag
                              // passed to getContractInfo.
                              boolean isSpread = productId.contains("/");
                              app.quote.ContractInfo contract = this.dataStore.getContractInfo(product.band, isSpread);
                              app.quote.Product commodity = this.dataStore.getFuturesAccount(product.band, false);
                              // The first spread seen becomes contract.spreadId. Later spreads are
                              // added to the contract but don't replace it.
                              if (isSpread) {
                                 contract.addSpread(productId, false);
                                 if (!SharedHelpers.isEmpty(productId) && SharedHelpers.isEmpty(contract.spreadId)) {
                                    contract.spreadId = productId;
                                 }
                              } else {
                                 // A non-spread product of this kind resets both the contract and
                                 // its futures account: spreadId and underlying are set to null,
                                 // and their product and series lists are emptied under their own
                                 // locks.
                                 if (contract != null) {
                                    contract.spreadId = null;
                                    synchronized (contract.products) {
                                       if (contract.products.size() > 0) {
                                          contract.products.clear();
                                       }
                                    }
                                 }
                                 if (commodity != null) {
                                    commodity.underlying = null;
                                    synchronized (commodity.seriesList) {
                                       if (commodity.seriesList.size() > 0) {
                                          commodity.seriesList.clear();
                                       }
                                    }
                                 }
                              }
                           }
                        } else if (!Double.isNaN(strike)) {
                           // In the option branch, type 2 (letter C) is a call and any other type
                           // is a put. Entries without a strike never reach this point because of
                           // the NaN check above.
                           int isCall = type == 2 ? 1 : 0;
                           app.quote.Product commodity = this.dataStore.getFuturesAccount(product.band, true);
                           if (commodity != null) {
                              // Same label rule as the contract branch, using the futures
                              // account's id.
                              if (!SharedHelpers.isEmpty(commodity.defId)
                                    && !android.support.v4.media.session.DateUtils.isUnset(product.timestamp)) {
                                 product.history.setString(english, String.format(Locale.US, "%s %s", commodity.defId, month));
                              }
                              // getSeries is asked with the product's last trading date and true,
                              // and the option is filed in that series under its strike price.
                              app.quote.Series series = commodity.getSeries(date, true);
                              if (isCall != 0) {
                                 series.addCall(strike, product);
                              } else {
                                 series.addPut(strike, product);
                              }
                              this.dataStore.productMap.put(productId, product);
                              app.stock.Stock stock = new app.stock.Stock(product.symbol);
                              stock.names.copyFrom(product.history);
                              // Options are registered as stocks of kind 10, while contract
                              // products above are registered as kind 8.
                              stock.kind = 10;
                              this.dataStore.addSecurityTrading(stock, false);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Reads a final definition message whose defType selects which list it carries. For example,
    * defType 3 gives category 4, and an unknown defType such as 9 gives category 1. Category 6
    * carries one definition id with its exchanges. The other categories carry a "definition" array
    * whose handling depends on IntEnums.ordinal(category): board definitions, exchange rules, or
    * commodity bands with their names.
    */
   public final void handleDefinitions(trademodel.TradeMessage message) {
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            int defType = CommonHelpers.getInt(json, "defType");
            int category;
            switch (defType) {
            case 1:
               category = 2;
               break;
            case 2:
               category = 3;
               break;
            case 3:
               category = 4;
               break;
            case 4:
               category = 5;
               break;
            case 5:
               category = 6;
               break;
            default:
               category = 1;
               break;
            }
            // The defType mapping shifts server values 1–5 to categories 2–6. Category 6 is an
            // exchange list, and the others go through IntEnums.ordinal.
            boolean isExchangeList = IntEnums.is(category, 6);
            // In this branch the definition id and the country code come from the top level of the
            // message and apply to every exchange in the array.
            if (isExchangeList) {
               String defId = CommonHelpers.getString(json, "defID");
               short countryCode = CommonHelpers.getShort(json, "countryCode");
               // The definition is added to the mode's board ("SI_G2SOF" or "SI_G2FF") only when
               // count is above zero; the exchanges array is walked either way.
               if (CommonHelpers.getInt(json, "count") > 0) {
                  this.dataStore.getSymbolInfo(this.stockOpts.booleanValue() ? "SI_G2SOF" : "SI_G2FF").addDefinition(defId, countryCode);
               }
               JSONArray array = CommonHelpers.getArray(json, "exchanges");
               if (array != null && array.length() > 0) {
                  for (int i = 0; i < array.length(); i++) {
                     JSONObject object;
                     try {
                        object = array.getJSONObject(i);
                     } catch (JSONException ex) {
                        ex.printStackTrace();
                        object = null;
                     }
                     // object can be null here after a failed getJSONObject. getString and getShort then
                     // receive null.
                     String exchangeDefId = CommonHelpers.getString(object, "defID");
                     short exchangeCode = CommonHelpers.getShort(object, "exchangeCode");
                     // An entry needs a non-empty defID and an exchangeCode other than -32768,
                     // which is Short.MIN_VALUE.
                     if (!SharedHelpers.isEmpty(exchangeDefId) && exchangeCode != -32768) {
                        app.quote.ExchangeRule rule = new app.quote.ExchangeRule(exchangeDefId, countryCode, exchangeCode);
                        if (rule.isValid()) {
                           Iterator<String> iterator = object.keys();
                           while (iterator.hasNext()) {
                              // Each of the keys NameEN, NameSC and NameTC fills one language of
                              // the rule's names; other keys are ignored.
                              this.applyExchangeName(object, iterator.next(), rule);
                           }
                           // In stock-options mode rules are grouped per country code (as
                           // getStockOptsList looks them up) in stockOptsExchangeMap, with no
                           // duplicates. Futures mode adds them as notifications instead.
                           if (this.stockOpts) {
                              app.trade.settings.TradeSettings store = this.dataStore;
                              if (rule.isValid()) {
                                 // The map is keyed by rule.market. A list is created and stored
                                 // the first time a key is seen.
                                 Short ruleExchange = rule.market;
                                 ArrayList list = (ArrayList) store.stockOptsExchangeMap.get(ruleExchange);
                                 if (list == null) {
                                    list = new ArrayList<>();
                                    store.stockOptsExchangeMap.put(ruleExchange, list);
                                 }
                                 // The add is made while the list is locked, and rules already
                                 // present by equals are skipped.
                                 synchronized (list) {
                                    if (!list.contains(rule)) {
                                       list.add(rule);
                                    }
                                 }
                              }
                           } else {
                              this.dataStore.addNotification(rule);
                           }
                        }
                     }
                  }
               }
            } else {
               JSONArray array = CommonHelpers.getArray(json, "definition");
               if (array != null) {
                  int kind = IntEnums.ordinal(category);
                  // Kind 1: each item's defID and countryCode are added as a definition on the
                  // mode's board.
                  if (kind == 1) {
                     Board board = this.dataStore.getSymbolInfo(this.stockOpts.booleanValue() ? "SI_G2SOF" : "SI_G2FF");
                     for (int i = 0; i < array.length(); i++) {
                        JSONObject object;
                        try {
                           object = array.getJSONObject(i);
                        } catch (JSONException ex) {
                           ex.printStackTrace();
                           object = null;
                        }
                        if (object != null && CommonHelpers.hasAnyField(object)) {
                           board.addDefinition(CommonHelpers.getString(object, "defID"), CommonHelpers.getShort(object, "countryCode"));
                        }
                     }
                  } else if (kind == 2) {
                     for (int i = 0; i < array.length(); i++) {
                        JSONObject object;
                        try {
                           object = array.getJSONObject(i);
                        } catch (JSONException ex) {
                           ex.printStackTrace();
                           object = null;
                        }
                        if (object != null && CommonHelpers.hasAnyField(object)) {
                           String defId = CommonHelpers.getString(object, "defID");
                           short countryCode = CommonHelpers.getShort(object, "countryCode");
                           short exchangeCode = CommonHelpers.getShort(object, "exchangeCode");
                           app.quote.ExchangeRule rule = new app.quote.ExchangeRule(defId, countryCode, exchangeCode);
                           if (rule.isValid()) {
                              Iterator<String> iterator = object.keys();
                              while (iterator.hasNext()) {
                                 this.applyExchangeName(object, iterator.next(), rule);
                              }
                              this.dataStore.addNotification(rule);
                           }
                        }
                     }
                  } else if (kind == 4) {
                     for (int i = 0; i < array.length(); i++) {
                        JSONObject object;
                        try {
                           object = array.getJSONObject(i);
                        } catch (JSONException ex) {
                           ex.printStackTrace();
                           object = null;
                        }
                        if (object != null && CommonHelpers.hasAnyField(object)) {
                           short countryCode = CommonHelpers.getShort(object, "countryCode");
                           short marketCode = CommonHelpers.getShort(object, "marketCode");
                           short exchangeCode = CommonHelpers.getShort(object, "exchangeCode");
                           short commodityCode = CommonHelpers.getShort(object, "commodityCode");
                           app.quote.PriceBand band = new app.quote.PriceBand(countryCode, exchangeCode, marketCode, commodityCode);
                           if (band.isValid()) {
                              app.quote.ContractInfo contract = this.dataStore.getContractInfo(band, true);
                              // defId is set before the key loop because applyCommodityField
                              // builds each language name as "defId - name" from the id already on
                              // the contract. Whatever order keys() returns, the names then carry
                              // this item's id. For defID "ABC" and NameEN "Index" the English
                              // name is "ABC - Index".
                              contract.defId = CommonHelpers.getString(object, "defID");
                              Iterator<String> iterator = object.keys();
                              while (iterator.hasNext()) {
                                 this.applyCommodityField(object, iterator.next(), contract);
                              }
                              // The same item is walked again for the futures account, whose names
                              // are stored as sent, without the id prefix.
                              app.quote.Product commodity = this.dataStore.getFuturesAccount(band, true);
                              Iterator<String> iterator1 = object.keys();
                              while (iterator1.hasNext()) {
                                 this.applyFuturesField(object, iterator1.next(), commodity);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Loads one futures commodity from a final message: its contract info, its futures products and
    * its spreads. Products from the "futures" array replace the contract's product list in one
    * step and are merged into productMap and the store's stockList. Spreads are added by ID. Each
    * product's tick size is also published to the tick-size manager.
    */
   public final void handleFuturesContract(trademodel.TradeMessage message) {
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            short commodityCode = CommonHelpers.getShort(json, "commodityCode");
            short marketCode = CommonHelpers.getShort(json, "marketCode");
            short countryCode = CommonHelpers.getShort(json, "countryCode");
            short exchangeCode = CommonHelpers.getShort(json, "exchangeCode");
            // The contract is keyed by a band built from the message's four codes, and the same
            // codes are reused for each product below.
            app.quote.ContractInfo contract = this.dataStore.getContractInfo(new app.quote.PriceBand(countryCode, exchangeCode, marketCode, commodityCode), true);
            // commodityID is applied before the key loop so that contract.defId is already set
            // when the name keys build their "defId - name" labels, whatever order keys() returns.
            this.applyCommodityField(json, "commodityID", contract);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
               this.applyCommodityField(json, iterator.next(), contract);
            }
            JSONArray array = CommonHelpers.getArray(json, "futures");
            if (array != null && array.length() > 0) {
               HashMap<String, app.quote.Quote> products = new HashMap<>();
               HashMap<String, app.stock.Stock> stocks = new HashMap<>();
               for (int i = 0; i < array.length(); i++) {
                  JSONObject object;
                  try {
                     object = array.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                     object = null;
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String productId = CommonHelpers.getString(object, "productID");
                     Date date = CommonHelpers.getLocalDate(object, "lastTradingDate");
                     // Missing fields default to not expired, a tick size of 1.0 and 0 decimals.
                     boolean expired = CommonHelpers.getBoolean(object, "expiredFlag", false);
                     double tickSize = CommonHelpers.getDouble(object, "tickSize", 1.0);
                     int decimals = CommonHelpers.getInt(object, "decInPrice", 0);
                     // Futures without an ID or with a date failing the DateUtils.isUnset check are skipped.
                     if (!SharedHelpers.isEmpty(productId) && !android.support.v4.media.session.DateUtils.isUnset(date)) {
                        app.quote.Quote product = new app.quote.Quote(productId, countryCode, exchangeCode, marketCode, commodityCode);
                        product.timestamp = date;
                        // The label is "defId month" with no strike part, because NaN is passed as
                        // the strike.
                        product.history.setString(app.lang.Language.English, this.formatProductLabel(contract.defId, date, Double.NaN));
                        product.halted = expired;
                        product.ratio = tickSize;
                        product.rank = decimals;
                        // Each product's tick size registers a price-format range; for example,
                        // tick 0.05 with 2 decimals registers the format "F2_0.05".
                        this.publishTickSize(tickSize, decimals);
                        // The map is keyed by product ID, so a repeated ID in the array keeps the
                        // later entry.
                        products.put(productId, product);
                        app.text.LocalizedStrings names = product.history;
                        app.stock.Stock stock;
                        if (!SharedHelpers.isEmpty(productId) && names != null) {
                           stock = new app.stock.Stock(productId);
                           stock.names.copyFrom(names);
                           stock.kind = 8;
                        } else {
                           stock = null;
                        }
                        stocks.put(productId, stock);
                     }
                  }
               }
               // The contract's product list is replaced only when at least one product was
               // parsed. An empty or fully skipped array leaves the old products in place.
               if (products.size() > 0) {
                  ArrayList<app.quote.Quote> list = new ArrayList<>(products.values());
                  // Clearing and refilling happen under one lock, so a reader holding the same
                  // monitor sees either the old list or the new one, never a half-filled one.
                  synchronized (contract.products) {
                     if (contract.products.size() > 0) {
                        contract.products.clear();
                     }
                     if (list.size() > 0) {
                        for (app.quote.Quote product : list) {
                           if (product != null && !contract.products.contains(product)) {
                              contract.products.add(product);
                           }
                        }
                     }
                  }
                  // productMap gets the new products and overwrites entries with the same IDs.
                  // Entries for products not in this message stay.
                  this.dataStore.productMap.putAll(products);
               }
               // Stocks are appended to stockList only when not already present by equals, so a
               // stock already listed is not replaced by this message.
               if (stocks.size() > 0) {
                  ArrayList<app.stock.Stock> list = new ArrayList<>(stocks.values());
                  app.trade.settings.TradeSettings store = this.dataStore;
                  synchronized (store.stockList) {
                     if (list.size() > 0) {
                        for (app.stock.Stock stock : list) {
                           if (!store.stockList.contains(stock)) {
                              store.stockList.add(stock);
                           }
                        }
                     }
                  }
               }
            }
            // Spreads are only added to the contract here; nothing in this method clears earlier
            // spreads first.
            JSONArray spreads = CommonHelpers.getArray(json, "spreads");
            if (spreads != null && spreads.length() > 0) {
               for (int i = 0; i < spreads.length(); i++) {
                  JSONObject object;
                  try {
                     object = spreads.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                     object = null;
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String productId = CommonHelpers.getString(object, "productID");
                     if (!SharedHelpers.isEmpty(productId)) {
                        contract.addSpread(productId, false);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Applies a final trade-history snapshot for one account: it rebuilds the executions of each
    * referenced order and replaces this account's current trade-book entries. Like the other
    * snapshots, it needs a "trade" array whose length equals "count" and a non-empty accNo. It
    * replies to a LedgerUpdate request in every case.
    */
   public final void handleTradeReport(trademodel.TradeMessage message, Message request) {
      AppDataKey execsKey = AppDataKey.OrderExecs;
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            int count = CommonHelpers.getInt(json, "count");
            JSONArray array = CommonHelpers.getArray(json, "trade");
            if (array != null && array.length() == count && !SharedHelpers.isEmpty(accNo)) {
               // clearedOrders records which order references have already had their executions
               // wiped. Several trades of one order in the same report then add up instead of each
               // wiping the ones before it.
               ArrayList clearedOrders = new ArrayList<>();
               ArrayList entries = new ArrayList<>();
               // changed collects whether the trade book was altered, so one TradeBooks dispatch
               // can be made at the end.
               int changed = 0;
               for (int i = 0; i < array.length(); i++) {
                  int added = 1;
                  JSONObject object = null;
                  try {
                     object = array.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String tradeId = CommonHelpers.getString(object, "tradeID");
                     String orderRef = this.combineOrderIds(CommonHelpers.getString(object, "orderID"), CommonHelpers.getString(object, "subOrderID"));
                     if (!SharedHelpers.isEmpty(tradeId)) {
                        // The entry is keyed by the account and the tradeID, with false as the
                        // third argument, and is filled from every key of the item.
                        Entry entry = new Entry(accNo, tradeId, false);
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                           this.applyTradeBookField(object, iterator.next(), entry);
                        }
                        entries.add(entry);
                        if (!SharedHelpers.isEmpty(orderRef)) {
                           // The order is looked up with false as the first flag, in the mode's
                           // book (!stockOpts, stockOpts). When getOrder returns null, the
                           // execution part is skipped, but the trade-book entry is still kept.
                           app.account.Order order = this.tradeStore.getOrder(orderRef, false, !this.stockOpts, this.stockOpts);
                           if (order != null) {
                              // executions of an order are rebuilt once per report
                              if (!clearedOrders.contains(orderRef)) {
                                 clearedOrders.add(orderRef);
                                 int cleared;
                                 synchronized (order.execs) {
                                    if (order.execs.size() > 0) {
                                       order.execs.clear();
                                       cleared = 1;
                                    } else {
                                       cleared = 0;
                                    }
                                 }
                                 // OrderExecs is dispatched for the wipe only when there was
                                 // something to remove.
                                 if (cleared != 0) {
                                    order.dispatch(execsKey);
                                 }
                              }
                              String execId = CommonHelpers.getString(object, "tradeID");
                              if (!SharedHelpers.isEmpty(execId)) {
                                 app.account.OrderExecution exec = order.findOrAddExec(execId, true);
                                 Iterator<String> iterator1 = object.keys();
                                 while (iterator1.hasNext()) {
                                    this.applyTradeField(object, iterator1.next(), exec);
                                 }
                                 synchronized (order.execs) {
                                    // An execution with an empty orderId is not put in the list
                                    // and causes no dispatch.
                                    if (exec != null && !SharedHelpers.isEmpty(exec.orderId)) {
                                       int indexOf = order.execs.indexOf(exec);
                                       if (indexOf <= -1 || indexOf >= order.execs.size()) {
                                          order.execs.add(exec);
                                       } else {
                                          order.execs.get(indexOf).mergeFrom(exec);
                                          added = 0;
                                       }
                                    } else {
                                       added = 0;
                                    }
                                 }
                                 // A merge into an existing execution does not dispatch
                                 // OrderExecs; only an append does.
                                 if (added != 0) {
                                    order.dispatch(execsKey);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               app.trade.settings.TradingCache cache = this.tradeStore;
               // The filter is FALSE, so in the loop below historical entries stay while this
               // account's other entries are removed.
               Boolean historyFilter = Boolean.FALSE;
               synchronized (cache.tradeBooks) {
                  if (cache.tradeBooks.size() > 0) {
                     if (SharedHelpers.isEmpty(accNo) && historyFilter == null) {
                        cache.tradeBooks.clear();
                        changed = 1;
                     } else {
                        ArrayList removed = new ArrayList<>();
                        // Entries of other accounts and historical entries are kept. The rest,
                        // this account's non-historical entries, are collected first and removed
                        // after the loop, so the list isn't changed while it is being iterated.
                        for (Entry entry : (ArrayList<Entry>) cache.tradeBooks) {
                           if (!SharedHelpers.isEmpty(accNo) && !entry.clientId.equals(accNo) || historyFilter != null && entry.historical) {
                              continue;
                           }
                           removed.add(entry);
                        }
                        if (removed.size() > 0) {
                           for (Entry entry : (ArrayList<Entry>) removed) {
                              cache.tradeBooks.remove(entry);
                           }
                           changed = 1;
                        }
                     }
                  }
                  // The new entries are then merged from last to first: one that matches by equals
                  // is merged into the stored entry, and any other is appended. Any non-empty
                  // report marks the book as changed.
                  if (entries.size() > 0) {
                     int index = entries.size() - 1;
                     while (index >= 0) {
                        int indexOf = cache.tradeBooks.indexOf(entries.get(index));
                        if (indexOf > -1 && indexOf < cache.tradeBooks.size()) {
                           ((Entry) cache.tradeBooks.get(indexOf)).mergeFrom((Entry) entries.get(index));
                        } else {
                           cache.tradeBooks.add((Entry) entries.get(index));
                        }
                        index--;
                        changed = 1;
                     }
                  }
               }
               // One TradeBooks dispatch covers both the removal and the merge.
               if (changed != 0) {
                  cache.dispatch(AppDataKey.TradeBooks);
               }
            }
         }
      }
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         report.accNo = update.accNo;
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         report.stateText = String.valueOf(message.state);
         report.attributesText = message.attributes.toString();
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Returns the base quote for a product. If the product was not in quoteCache before this call,
    * or its quote has zero volume, the quote's record type is reset to 8, along with its market
    * label, exchange and spread code. The cache check runs before super.getQuote, which may add
    * the product. VN uses the FUTURES exchange code and the spread code "FUTURES"; other regions
    * use exchange 12 and buildPriceFormat(1.0, 0), which is "F0_1".
    */
   @Override
   public app.model2.StockQuote getQuote(String productId) {
      boolean special = this.quoteCache.hasStock(productId);
      app.model2.StockQuote quote = super.getQuote(productId);
      // A product already cached with nonzero volume is returned as the base class built it.
      if (!special || quote.volume == 0) {
         quote.setRecType((short) 8);
         quote.setTradeExchangeRaw(this.getMarketLabel());
         String priceFormat;
         if (QuoteManager.isVN) {
            app.model4.Exchange exchange = app.model4.Exchange.FUTURES;
            quote.setMarketCode((short) exchange.code);
            quote.setExchange((short) exchange.code);
            priceFormat = "FUTURES";
         } else {
            quote.setExchange((short) 12);
            priceFormat = this.buildPriceFormat(1.0, 0);
         }
         quote.setTradeSpreadCode(priceFormat);
      }
      return quote;
   }

   /**
    * Runs when the garbage collector finalizes the handler. It interrupts the worker thread and
    * drops the reference before the superclass finalizer runs.
    */
   @Override
   public void finalize() throws Throwable {
      Thread worker = this.worker;
      if (worker != null) {
         worker.interrupt();
         this.worker = null;
      }
      super.finalize();
   }

   /**
    * Applies one JSON key of an order message to an Order; callers loop it over keys(). Keys that
    * change the filled or remaining quantity break out of the switch so the total can be
    * recomputed. Every other handled key returns straight away, and unknown or empty keys do
    * nothing.
    */
   public final void applyOrderField(JSONObject object, String key, app.account.Order order) {
      if (!SharedHelpers.isEmpty(key)) {
         switch (key) {
         case "tradedPrice": {
            double price = CommonHelpers.getDouble(object, key);
            // A changed traded price also refreshes the order's executed-price view through
            // updateExecutedPrice.
            if (order.executedPrice != price) {
               order.executedPrice = price;
               order.updateExecutedPrice();
            }
            return;
         }
         case "activate":
         case "validity":
         case "block":
         case "conditionType":
            CommonHelpers.getShort(object, key);
            return;
         case "cancelledQty": {
            long qty = CommonHelpers.getLong(object, key);
            if (order.cancelledQty != qty) {
               order.cancelledQty = qty;
               order.dispatch(AppDataKey.CancelledQty);
            }
            return;
         }
         case "filledQty":
            order.setExecQty(CommonHelpers.getLong(object, key));
            break;
         case "tplusFlag": {
            boolean isT1 = CommonHelpers.getBoolean(object, key, false);
            // A change in the T+1 flag can change whether the order may be amended or cancelled,
            // so that permission is recomputed before the dispatch.
            if (order.isOrderT1 != isT1) {
               order.isOrderT1 = isT1;
               order.updateAllowAmendOrCancel();
               order.dispatch(AppDataKey.IsOrderT1);
            }
            return;
         }
         case "productID":
            order.setStockCode(CommonHelpers.getString(object, key));
            // The exchange is the text "FUTURES" in every region. getQuote then makes sure the
            // product's quote exists with its futures settings.
            order.setExchange("FUTURES");
            this.getQuote(order.stockCode);
            return;
         case "status": {
            // The numeric status goes through OrderStatus.fromCode and getOrderStatus to become
            // the app's status. setRawStatus runs even when the status is unchanged.
            app.model4.OrderStatus status = this.getOrderStatus(trademodel.OrderStatus.fromCode(CommonHelpers.getInt(object, key)));
            if (order.status != status) {
               order.status = status;
               order.updateAllowAmendOrCancel();
               order.dispatch(AppDataKey.Status);
            }
            order.setRawStatus(order.status);
            return;
         }
         case "conditionValue": {
            JSONArray array = CommonHelpers.getArray(object, key);
            // An empty or missing array keeps the current flags, and a non-empty one replaces
            // them. Entries that can't be read as ints are skipped.
            if (array != null && array.length() > 0) {
               order.flags.clear();
               for (int i = 0; i < array.length(); i++) {
                  try {
                     order.flags.add(Short.valueOf((short) array.getInt(i)));
                  } catch (Exception ignored) {
                  }
               }
            }
            return;
         }
         case "lastUpdateDate": {
            Date date = CommonHelpers.getServerDate(object, key, this.dataStore.timeOffset);
            // The time of day is added to the date in milliseconds: a lastUpdateTime of 3600
            // seconds moves the date forward by 3,600,000 ms, which is one hour.
            date.setTime(CommonHelpers.getTimeSeconds(object, "lastUpdateTime") * 1000L + date.getTime());
            order.setLastInstrTime(date);
            return;
         }
         case "side": {
            String side = CommonHelpers.getString(object, key);
            app.model4.OrderSide bsType = app.model4.OrderSide.None;
            // Both "B" and "L" mean Buy and "S" means Sell. Anything else, the empty string
            // included, leaves None.
            if (!SharedHelpers.isEmpty(side)) {
               switch (side) {
               case "B":
               case "L":
                  bsType = app.model4.OrderSide.Buy;
                  break;
               case "S":
                  bsType = app.model4.OrderSide.Sell;
                  break;
               default:
                  break;
               }
            }
            order.setBsType(bsType);
            return;
         }
         case "type": {
            // mapOrderTypeCode turns the numeric type into the code also offered on the board; for
            // example, 2 becomes "MTL" and an unknown type gives "".
            String type = this.mapOrderTypeCode(CommonHelpers.getInt(object, key));
            order.setOrderType(type);
            String group = order.orderTypeGrp;
            if (group == null || type == null || !group.equals(type)) {
               order.orderTypeGrp = type;
               order.dispatch(AppDataKey.OrderTypeGrp);
            }
            // Codes "01" and "06" lock the order. Nothing here unlocks it for other codes.
            if (type != null && (type.equals("01") || type.equals("06"))) {
               order.setLocked(true);
            }
            return;
         }
         case "accNo":
            // The account number gets the mode suffix so it matches the keys used by the account
            // handlers.
            order.setClientId(this.formatAccNo(CommonHelpers.getString(object, key)));
            return;
         case "price":
            order.setRawPrice(CommonHelpers.getDouble(object, key));
            return;
         case "orderSeqNo": {
            String osn = CommonHelpers.getString(object, key);
            String current = order.osn;
            // The OSN counts as changed when either side is null.
            if (current == null || osn == null || !current.equals(osn)) {
               order.osn = osn;
               order.dispatch(AppDataKey.OSN);
            }
            return;
         }
         case "remainQty":
            order.setOutstanding(CommonHelpers.getLong(object, key));
            break;
         case "createDate": {
            Date date = CommonHelpers.getServerDate(object, key, this.dataStore.timeOffset);
            // Same date-plus-seconds rule as for lastUpdateDate, using createTime for the order's
            // input time.
            date.setTime(CommonHelpers.getTimeSeconds(object, "createTime") * 1000L + date.getTime());
            order.setInputTime(date);
            return;
         }
         case "originalQty": {
            long qty = CommonHelpers.getLong(object, key);
            if (order.originalQty != qty) {
               order.originalQty = qty;
               order.dispatch(AppDataKey.OriginalQty);
            }
            return;
         }
         default:
            return;
         }
         // only quantity changes reach here
         this.updateOrderTotal(order);
      }
   }

   /**
    * Applies one JSON key of a trade to an OrderExecution. A null execution or an empty key is
    * ignored. The execution time is lastUpdateDate plus the seconds read from "createTime", times
    * 1000 as milliseconds.
    */
   public final void applyTradeField(JSONObject object, String key, app.account.OrderExecution exec) {
      if (!SharedHelpers.isEmpty(key) && exec != null) {
         switch (key) {
         case "quantity":
            exec.setExecQty(CommonHelpers.getLong(object, key));
            break;
         case "lastUpdateDate": {
            Date date = CommonHelpers.getServerDate(object, key, this.dataStore.timeOffset);
            date.setTime(CommonHelpers.getTimeSeconds(object, "createTime") * 1000L + date.getTime());
            exec.setExecTime(date);
            break;
         }
         case "price":
            exec.setUnitPrice(CommonHelpers.getDouble(object, key));
            break;
         // traderID is stored as voidTradeUser and counts as changed when either side is null.
         case "traderID": {
            String trader = CommonHelpers.getString(object, key);
            String current = exec.voidTradeUser;
            if (current == null || trader == null || !current.equals(trader)) {
               exec.voidTradeUser = trader;
               exec.dispatch(AppDataKey.VoidTradeUser);
            }
            break;
         }
         default:
            break;
         }
      }
   }

   /**
    * Applies one JSON key of a cash-transaction message to a Transaction. It is shared by the
    * pending-transaction push and the pending-detail list, so both build transactions the same
    * way.
    */
   public final void applyTransactionField(JSONObject object, String key, app.account.Transaction transaction) {
      if (!SharedHelpers.isEmpty(key)) {
         switch (key) {
         case "bankName":
            transaction.setBankName(CommonHelpers.getStringOrEmpty(object, key));
            break;
         case "transSeqNo":
            transaction.setSeqNum(CommonHelpers.getString(object, key));
            break;
         case "amount":
            transaction.setAmount(CommonHelpers.getDouble(object, key));
            break;
         case "bankID":
            transaction.setBankId(CommonHelpers.getInt(object, key));
            break;
         case "remark":
            // Remarks are added as English text only.
            transaction.addRemark(CommonHelpers.getStringOrEmpty(object, key), app.lang.Language.English);
            break;
         case "fromAccNo": {
            // The source account gets the mode suffix like every other account number, e.g.
            // "12345(SO)" in stock-options mode.
            String accNo = this.formatAccNo(CommonHelpers.getString(object, key));
            String current = transaction.clientId;
            if (current == null || accNo == null || !current.equals(accNo)) {
               transaction.clientId = accNo;
               transaction.dispatch(AppDataKey.ClientID);
            }
            break;
         }
         case "transDate":
            transaction.setTransDate(CommonHelpers.getLocalDate(object, key));
            break;
         case "transMode": {
            int mode = CommonHelpers.getInt(object, key);
            int transMode;
            // transMode 1 maps to 3, 2 maps to 2, and anything else maps to 1.
            if (mode == 1) {
               transMode = 3;
            } else if (mode == 2) {
               transMode = 2;
            } else {
               transMode = 1;
            }
            if (transaction.transMode != transMode) {
               transaction.transMode = transMode;
               transaction.dispatch(AppDataKey.TransMode);
            }
            String toAccNo = CommonHelpers.getString(object, "toAccNo");
            // The destination account is read together with the mode. When the mapped mode is 2 it
            // becomes the account number, otherwise the payee. An empty toAccNo sets neither.
            if (!SharedHelpers.isEmpty(toAccNo)) {
               if (transaction.transMode == 2) {
                  transaction.setAccountNo(toAccNo);
                  break;
               }
               transaction.setPayee(toAccNo);
            }
            break;
         }
         case "transType":
            transaction.setTransCode(CommonHelpers.getString(object, key));
            break;
         case "transStatus": {
            String code = CommonHelpers.getString(object, key);
            int status;
            // Status letters map as D to 8, E and P to 2, F to 10, S to 9, and anything else to 1;
            // for example "P" stores 2.
            switch (code) {
            case "D":
               status = 8;
               break;
            case "E":
            case "P":
               status = 2;
               break;
            case "F":
               status = 10;
               break;
            case "S":
               status = 9;
               break;
            default:
               status = 1;
               break;
            }
            if (transaction.status != status) {
               transaction.status = status;
               transaction.dispatch(AppDataKey.Status);
            }
            break;
         }
         default:
            break;
         }
      }
   }

   /**
    * Applies one JSON key of a position message to a StockPosition. A null position or an empty
    * key is ignored.
    */
   public final void applyPositionField(JSONObject object, String key, StockPosition position) {
      if (!SharedHelpers.isEmpty(key) && position != null) {
         switch (key) {
         case "realizedPL":
            position.setRealizedPL(CommonHelpers.getDouble(object, key));
            break;
         case "productID":
            // Set to the FUTURES exchange code in every region.
            position.setExchange((short) app.model4.Exchange.FUTURES.code);
            // The quote for the position's product is touched so it exists. This uses
            // position.rawCode (the product the holding was made for), not the JSON value.
            this.getQuote(position.rawCode);
            // the position is valued at its product's last price until the product's next update
            position.setNominal(this.getQuote(position.rawCode).nominal);
            break;
         case "contractValue":
            position.setContractValue(CommonHelpers.getDouble(object, key));
            break;
         // coverQty, long, short and positionBF use the change-then-dispatch rule. net, avgPrice,
         // ccy and contractValue go through setters.
         case "coverQty": {
            long qty = CommonHelpers.getLong(object, key);
            if (position.coverQty != qty) {
               position.coverQty = qty;
               position.dispatch(AppDataKey.CoverQty);
            }
            break;
         }
         case "ccy":
            position.setCurrency(CommonHelpers.getString(object, key));
            break;
         case "net":
            position.setNetQty(CommonHelpers.getLong(object, key));
            break;
         case "long": {
            long qty = CommonHelpers.getLong(object, key);
            if (position.longQty != qty) {
               position.longQty = qty;
               position.dispatch(AppDataKey.LongQty);
            }
            break;
         }
         case "short": {
            long qty = CommonHelpers.getLong(object, key);
            if (position.shortQty != qty) {
               position.shortQty = qty;
               position.dispatch(AppDataKey.ShortQty);
            }
            break;
         }
         case "positionBF": {
            long qty = CommonHelpers.getLong(object, key);
            if (position.bfQty != qty) {
               position.bfQty = qty;
               position.dispatch(AppDataKey.BFQty);
            }
            break;
         }
         case "avgPrice":
            position.setRawAvgPrice(CommonHelpers.getDouble(object, key));
            break;
         default:
            break;
         }
      }
   }

   /**
    * Applies one JSON key of a product price message to a quote. It is used by both the snapshot
    * handler and the live update handler, so the two map keys in the same way.
    */
   public final void applyProductField(JSONObject object, String key, app.model2.StockQuote quote) {
      if (!SharedHelpers.isEmpty(key) && quote != null) {
         switch (key) {
         case "priceFloor":
            quote.setRawFloor(CommonHelpers.getDouble(object, key));
            break;
         case "priceCeiling":
            quote.setRawCeiling(CommonHelpers.getDouble(object, key));
            break;
         case "openBalance":
            quote.setOpenInterest(CommonHelpers.getLong(object, key));
            break;
         case "lastQty": {
            long qty = CommonHelpers.getLong(object, key);
            if (quote.lastQty0 != qty) {
               quote.lastQty0 = qty;
               quote.dispatch(AppDataKey.LastQty0);
            }
            break;
         }
         case "low":
            quote.setLow(CommonHelpers.getDouble(object, key));
            break;
         case "high":
            quote.setHigh(CommonHelpers.getDouble(object, key));
            break;
         case "last":
            // The "last" price becomes the nominal price, which handleProductUpdate then copies to
            // matching holdings.
            quote.setNominalPrice(CommonHelpers.getDouble(object, key));
            break;
         case "open":
            quote.setRawOpen(CommonHelpers.getDouble(object, key));
            break;
         case "close":
            quote.setPrevClosePrice(CommonHelpers.getDouble(object, key));
            break;
         case "turnover":
            quote.setRawValue(CommonHelpers.getDouble(object, key));
            break;
         default:
            break;
         }
      }
   }

   /**
    * Applies one JSON key of a trade to a trade-book Entry. text starts as "", so an empty or null
    * orderID, extOrderID or traderID is stored as "" rather than null.
    */
   public final void applyTradeBookField(JSONObject object, String key, Entry entry) {
      if (!SharedHelpers.isEmpty(key) && entry != null) {
         String text = "";
         switch (key) {
         case "quantity": {
            long qty = CommonHelpers.getLong(object, key);
            if (entry.qty != qty) {
               entry.qty = qty;
               entry.dispatch(AppDataKey.Qty);
            }
            break;
         }
         case "orderID": {
            String value = CommonHelpers.getString(object, key);
            if (!SharedHelpers.isEmpty(value)) {
               text = value;
            }
            if (!text.equals(entry.sysOrderId)) {
               entry.sysOrderId = text;
               entry.dispatch(AppDataKey.SysOrderID);
            }
            break;
         }
         case "productID": {
            String value = CommonHelpers.getString(object, key);
            if (!(!SharedHelpers.isEmpty(value) ? value : text).equals(entry.stockCode)) {
               entry.stockCode = value;
               entry.dispatch(AppDataKey.StockCode);
            }
            short exchange = (short) app.model4.Exchange.FUTURES.code;
            if (entry.exchange != exchange) {
               entry.exchange = exchange;
               entry.dispatch(AppDataKey.Exchange);
            }
            // Makes sure the quote for the entry's product exists with its futures settings.
            this.getQuote(entry.stockCode);
            break;
         }
         case "lastUpdateDate": {
            Date date = CommonHelpers.getServerDate(object, key, this.dataStore.timeOffset);
            date.setTime(CommonHelpers.getTimeSeconds(object, "lastUpdateTime") * 1000L + date.getTime());
            Date current = entry.lastInstrTime;
            // There is no dispatch when the combined time equals the stored one. Otherwise the
            // stored Date object is updated in place with setTime, not replaced.
            if (current != null && current.equals(date)) {
               break;
            }
            entry.lastInstrTime.setTime(date.getTime());
            entry.dispatch(AppDataKey.LastInstrTime);
            break;
         }
         case "side": {
            String side = CommonHelpers.getString(object, key);
            app.model4.OrderSide bsType = app.model4.OrderSide.None;
            if (!SharedHelpers.isEmpty(side)) {
               switch (side) {
               case "B":
               case "L":
                  // In the trade book "B" and "L" mean Long and "S" means Short, unlike orders,
                  // which use Buy and Sell.
                  bsType = app.model4.OrderSide.Long;
                  break;
               case "S":
                  bsType = app.model4.OrderSide.Short;
                  break;
               default:
                  break;
               }
            }
            if (entry.bsType != bsType) {
               entry.bsType = bsType;
               entry.dispatch(AppDataKey.BSType);
            }
            break;
         }
         case "price": {
            double price = CommonHelpers.getDouble(object, key);
            if (entry.price != price) {
               entry.price = price;
               entry.dispatch(AppDataKey.Price);
            }
            break;
         }
         case "extOrderID": {
            String value = CommonHelpers.getString(object, key);
            if (!SharedHelpers.isEmpty(value)) {
               text = value;
            }
            if (!text.equals(entry.extOrderId)) {
               entry.extOrderId = text;
               entry.dispatch(AppDataKey.ExtOrderID);
            }
            break;
         }
         case "traderID": {
            String value = CommonHelpers.getString(object, key);
            if (!SharedHelpers.isEmpty(value)) {
               text = value;
            }
            if (!text.equals(entry.traderId)) {
               entry.traderId = text;
               entry.dispatch(AppDataKey.TraderID);
            }
            break;
         }
         case "createDate": {
            Date date = CommonHelpers.getServerDate(object, key, this.dataStore.timeOffset);
            date.setTime(CommonHelpers.getTimeSeconds(object, "createTime") * 1000L + date.getTime());
            Date current = entry.inputTime;
            if (current != null && current.equals(date)) {
               break;
            }
            // Same in-place update as the last-instruction time, for the input time built from
            // createDate and createTime.
            entry.inputTime.setTime(date.getTime());
            entry.dispatch(AppDataKey.InputTime);
            break;
         }
         default:
            break;
         }
      }
   }

   /**
    * Stores the one-time-password settings sent for the logged-in user of this mode. A message for
    * another user, or one with no userID, is ignored entirely.
    */
   public final void handleOtpSettings(trademodel.TradeMessage message) {
      String userId = this.stockOpts.booleanValue() ? this.dataStore.stockOptsUserId : this.dataStore.futuresUserId;
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         String messageUser = CommonHelpers.getString(json, "userID");
         if (!SharedHelpers.isEmpty(messageUser) && messageUser.equals(userId)) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
               String key = iterator.next();
               if (SharedHelpers.isEmpty(key)) {
                  continue;
               }
               switch (key) {
               case "duration": {
                  app.trade.settings.TradeSettings store = this.dataStore;
                  // A missing duration reads as Integer.MIN_VALUE, which is stored and dispatched
                  // like any other value.
                  int waitTime = CommonHelpers.getInt(json, key, Integer.MIN_VALUE);
                  if (store.otpWaitTime != waitTime) {
                     store.otpWaitTime = waitTime;
                     store.dispatch(AppDataKey.OTPWaitTime);
                  }
                  break;
               }
               case "createTime": {
                  app.trade.settings.TradeSettings store = this.dataStore;
                  // createTime, in the form yyyyMMddHHmmss, updates the store's server time using
                  // its timeOffset.
                  store.setServerTime(CommonHelpers.getServerTime(json, key, store.timeOffset, "yyyyMMddHHmmss"));
                  break;
               }
               case "sentMethod": {
                  int method = CommonHelpers.getInt(json, key, Integer.MIN_VALUE);
                  app.trade.settings.TradeSettings store = this.dataStore;
                  String methodName;
                  // Methods 1, 2, 4 and 8 each map to a display name. Any other value, such as 3,
                  // maps to "Unknown".
                  switch (method) {
                  case 1:
                     methodName = "SMS";
                     break;
                  case 2:
                     methodName = "Email";
                     break;
                  case 4:
                     methodName = "Alert Pro";
                     break;
                  case 8:
                     methodName = "Soft Token";
                     break;
                  default:
                     methodName = "Unknown";
                     break;
                  }
                  String currentName = store.otpSentMethod;
                  if (currentName == null || !currentName.equals(methodName)) {
                     store.otpSentMethod = methodName;
                     store.dispatch(AppDataKey.SmsNum);
                  }
                  String methodCode;
                  // A second mapping gives a one-letter code, S, E, A or X, with "" for unknown
                  // values; for example method 8 gives "X".
                  switch (method) {
                  case 1:
                     methodCode = "S";
                     break;
                  case 2:
                     methodCode = "E";
                     break;
                  case 4:
                     methodCode = "A";
                     break;
                  case 8:
                     methodCode = "X";
                     break;
                  default:
                     methodCode = "";
                     break;
                  }
                  // In login mode 2, soft token "X" becomes "Z". This reads
                  // MarketPermissions.session, not appConfig.
                  boolean subMode = MarketPermissions.session.loginMode == 2;
                  if (subMode && methodCode.equalsIgnoreCase("X")) {
                     methodCode = "Z";
                  }
                  String currentCode = store.otpMethodCode;
                  if (currentCode == null || !currentCode.equals(methodCode)) {
                     store.otpMethodCode = methodCode;
                     store.dispatch(AppDataKey.OTPMethod);
                  }
                  break;
               }
               default:
                  break;
               }
            }
            app.trade.settings.TradeSettings store = this.dataStore;
            String supportNum = store.otpSupportNum;
            // After any message for this user, the support number is reset to "--".
            if (supportNum == null || !supportNum.equals("--")) {
               store.otpSupportNum = "--";
               store.dispatch(AppDataKey.OTPSupportNum);
            }
         }
      }
   }

   /**
    * Handles one parsed TradeMessage. It finds the request stored under the same count, fills in
    * the message type from that request when the message has type None, and switches on the
    * ordinal of the type. Each case either handles the message inline or calls a handler, and the
    * handlers send any reply.
    */
   public void onMessage(trademodel.TradeMessage message) {
      AppDataKey statusKey = AppDataKey.Status;
      // A null message returns before the session reference is released.
      if (message == null) {
         return;
      }
      // When no request is stored under this count, the handlers that reply only to a LedgerUpdate
      // or TicketRequest send nothing.
      LedgerUpdate request = (LedgerUpdate) this.dataStore.getMessage(message.count);
      // A message with type None takes its type from the request that caused it; without a request
      // it stays None.
      if (request != null && message.type.equals(trademodel.MessageType.None)) {
         message.type = request.messageType;
      }
      Message pending = request;
      // For example, a message whose type has ordinal 20 goes to handleCashBalance. Ordinals
      // without a case, such as 4 or 7, do nothing beyond the log and the release below.
      int ordinal = message.type.ordinal();
      switch (ordinal) {
      // Case 2 sets up the order types and tick sizes for the mode's board. Every region offers
      // "04" and "01". VN also gets "MTL" and "06", which gives the order "04", "MTL", "01", "06".
      case 2: {
         app.model4.Region vn = app.model4.Region.VN;
         Board board = this.dataStore.getSymbolInfo(this.stockOpts.booleanValue() ? "SI_G2SOF" : "SI_G2FF");
         if (board != null) {
            ArrayList list = new ArrayList<>();
            list.add("04");
            if (this.appConfig.region == vn) {
               list.add("MTL");
            }
            list.add("01");
            if (this.appConfig.region == vn) {
               list.add("06");
            }
            board.setOrderTypes(list, true);
         }
         if (this.appConfig.region == vn) {
            // In VN the FUTURES range is replaced by one tick of 0.1 over prices 0 to 100000, and
            // the ranges are then sorted. Other regions publish tick 1.0 with 0 decimals under
            // "F0_1".
            this.g2DDelegate.tickSizeManager.removeRange("FUTURES");
            this.g2DDelegate.tickSizeManager.addRange("FUTURES", new app.config2.TickRange(0.1, 0.0, 100000.0), false);
            this.g2DDelegate.tickSizeManager.sortRanges();
            break;
         }
         this.publishTickSize(1.0, 0);
         break;
      }
      // These four product-list reply types share one handler.
      case 3:
      case 8:
      case 9:
      case 30:
         this.handleProductListReply(message, pending);
         break;
      case 5: {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            // datetime is parsed with the pattern yyyyMMddHHmmss and the store's timeOffset.
            Date date = CommonHelpers.getServerTime(json, "datetime", this.dataStore.timeOffset, "yyyyMMddHHmmss");
            // This compares the Date against the value returned by DateUtils.epochDate() by reference, not with
            // equals. Only that exact instance is treated as "no time".
            if (date != android.support.v4.media.session.DateUtils.epochDate()) {
               this.dataStore.getSymbolInfo(this.stockOpts.booleanValue() ? "SI_G2SOF" : "SI_G2FF").setServerTime(date);
            }
         }
         break;
      }
      case 6: {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
               String key = iterator.next();
               AppDataKey needOtpKey = AppDataKey.NeedOTPList;
               OrderKind futures = OrderKind.Futures;
               ScreenType cashTransfer = ScreenType.CashTransfer;
               if (SharedHelpers.isEmpty(key)) {
                  continue;
               }
               switch (key) {
               // Each flag here uses the change-then-dispatch rule, and a missing flag reads as
               // false.
               case "isNeedTradePin": {
                  app.trade.settings.TradeSettings store = this.dataStore;
                  boolean needPin = CommonHelpers.getBoolean(json, key, false);
                  if (store.needFuturesTradePin != needPin) {
                     store.needFuturesTradePin = needPin;
                     store.dispatch(AppDataKey.IsNeedFuturesTradePIN);
                  }
                  break;
               }
               case "isCashTransferInternal": {
                  MarketPermissions settings = this.helper;
                  boolean enabled = CommonHelpers.getBoolean(json, key, false);
                  if (settings.g2ffCashTranInternal != enabled) {
                     settings.g2ffCashTranInternal = enabled;
                     settings.dispatch(AppDataKey.IsEnableG2FFCashTranInternal);
                  }
                  break;
               }
               case "isCashTransferOTP": {
                  MarketPermissions settings = this.helper;
                  // The function key is built from the cash-transfer screen and the futures kind
                  // in both modes. A true flag adds the key to the shared list and false removes
                  // it. NeedOTPList is dispatched only if the list changed.
                  String functionKey = settings.buildKey(cashTransfer, futures);
                  ArrayList list = MarketPermissions.pendingKeys;
                  if (CommonHelpers.getBoolean(json, key, false)) {
                     int added;
                     // pendingKeys is a static list shared across handlers, so both add and remove
                     // are done under its monitor.
                     synchronized (list) {
                        if (!list.contains(functionKey)) {
                           list.add(functionKey);
                           added = 1;
                        } else {
                           added = 0;
                        }
                     }
                     if (added != 0) {
                        settings.dispatch(needOtpKey);
                     }
                  } else {
                     boolean removed = false;
                     synchronized (list) {
                        if (list.contains(functionKey)) {
                           list.remove(functionKey);
                           removed = true;
                        }
                     }
                     if (removed) {
                        settings.dispatch(needOtpKey);
                     }
                  }
                  break;
               }
               default:
                  break;
               }
            }
         }
         break;
      }
      case 10: {
         // Case 10 answers only a TicketRequest. Other requests, or none, send nothing.
         if (!(pending instanceof TicketRequest)) {
            break;
         }
         Message ticket = pending;
         String orderRef;
         String osn;
         JSONObject json;
         // The order reference and the OSN are taken only from a final message with a non-empty
         // body; otherwise both stay null.
         if (message.isFinal() && (json = message.json) != null && CommonHelpers.hasAnyField(json)) {
            String orderId = CommonHelpers.getString(json, "orderID");
            String subOrderId = CommonHelpers.getString(json, "subOrderID");
            this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            this.getOrderStatus(trademodel.OrderStatus.fromCode(CommonHelpers.getInt(json, "orderStatus")));
            orderRef = this.combineOrderIds(orderId, subOrderId);
            osn = CommonHelpers.getString(json, "orderSeqNo");
         } else {
            orderRef = null;
            osn = null;
         }
         app.order.OrderEvent event = new app.order.OrderEvent(ticket.requestId, message.type, orderRef, message.isFinal());
         event.clientCode = ticket.clientCode;
         event.sessionId = ticket.sessionId;
         event.userCode = ticket.userCode;
         event.stateText = String.valueOf(message.state);
         event.attributesText = message.attributes.toString();
         // displayText shows the order reference or, when there is none, the OSN: OSN "77" gives
         // "-- [OSN: 77]", and a missing OSN gives "-- [OSN: ]".
         event.displayText = !SharedHelpers.isEmpty(orderRef) ? orderRef
               : android.support.v4.media.TextAppender.appendAndBuild(chart.TextHelper.startWith("-- [OSN: "),
                     SharedHelpers.isEmpty(osn) ? "" : osn, "]");
         event.orderRef = orderRef;
         event.accNo = ticket.accNo;
         event.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(event);
         break;
      }
      // Cases 11 and 12 answer a TicketRequest. Case 11 reads the JSON even when the message is
      // not final; case 12 reads it only when final.
      case 11:
      case 12: {
         if (!(pending instanceof TicketRequest)) {
            break;
         }
         TicketRequest ticket = (TicketRequest) pending;
         String orderRef;
         JSONObject json = message.json;
         if ((ordinal == 11 || message.isFinal()) && json != null && CommonHelpers.hasAnyField(json)) {
            String orderId = CommonHelpers.getString(json, "orderID");
            String subOrderId = CommonHelpers.getString(json, "subOrderID");
            this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            app.model4.OrderStatus status = this.getOrderStatus(trademodel.OrderStatus.fromCode(CommonHelpers.getInt(json, "orderStatus")));
            orderRef = this.combineOrderIds(orderId, subOrderId);
            // Without order IDs in the message, the ticket's own orderId is used.
            if (SharedHelpers.isEmpty(orderRef)) {
               orderRef = ticket.orderId;
            }
            // The stored order's status is updated only on a final message, and only when getOrder
            // returns an order.
            if (message.isFinal() && !SharedHelpers.isEmpty(orderRef)) {
               app.account.Order order = this.tradeStore.getOrder(orderRef, false, !this.stockOpts, this.stockOpts);
               if (order != null) {
                  if (order.status != status) {
                     order.status = status;
                     order.updateAllowAmendOrCancel();
                     order.dispatch(statusKey);
                  }
                  order.setRawStatus(status);
               }
            }
         } else {
            orderRef = null;
         }
         app.order.OrderEvent event = new app.order.OrderEvent(ticket.requestId, message.type, orderRef, message.isFinal());
         event.clientCode = ticket.clientCode;
         event.sessionId = ticket.sessionId;
         event.userCode = ticket.userCode;
         event.stateText = String.valueOf(message.state);
         event.attributesText = message.attributes.toString();
         event.accNo = ticket.accNo;
         // the amend screen takes the answers of its own account (MelbeLioFragment.onResponse)
         event.symbol = ticket.clientId;
         event.displayText = orderRef;
         event.orderRef = orderRef;
         event.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(event);
         break;
      }
      // Case 13 loads a final order list for one account. Each item with an order ID becomes a new
      // Order, filled from all its keys. The list is then handed to updateOrders for the mode's
      // book. The count field is not compared with the array.
      case 13:
         if (message.isFinal()) {
            JSONObject json = message.json;
            if (json != null && CommonHelpers.hasAnyField(json)) {
               String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
               CommonHelpers.getInt(json, "count");
               JSONArray array = CommonHelpers.getArray(json, "order");
               if (!SharedHelpers.isEmpty(accNo) && array != null) {
                  ArrayList list = new ArrayList<>();
                  for (int i = 0; i < array.length(); i++) {
                     JSONObject object;
                     try {
                        object = array.getJSONObject(i);
                     } catch (JSONException ex) {
                        ex.printStackTrace();
                        object = null;
                     }
                     if (object != null && CommonHelpers.hasAnyField(object)) {
                        String orderRef = this.combineOrderIds(CommonHelpers.getString(object, "orderID"), CommonHelpers.getString(object, "subOrderID"));
                        if (!SharedHelpers.isEmpty(orderRef)) {
                           app.account.Order order = new app.account.Order(orderRef);
                           order.setOrderRef(orderRef);
                           order.setClientId(accNo);
                           Iterator<String> iterator = object.keys();
                           while (iterator.hasNext()) {
                              this.applyOrderField(object, iterator.next(), order);
                           }
                           list.add(order);
                        }
                     }
                  }
                  // updateOrders gets the whole list with true and the mode's book flags.
                  this.tradeStore.updateOrders(list, true, !this.stockOpts, this.stockOpts);
               }
            }
         }
         // This reply carries no state text or attributes, unlike most of the others.
         if (pending instanceof LedgerUpdate) {
            BalanceReport report = new BalanceReport(pending.requestId, message.type, message.isFinal());
            report.accNo = pending.accNo;
            report.clientCode = pending.clientCode;
            report.sessionId = pending.sessionId;
            report.userCode = pending.userCode;
            report.serverTime = this.getLatestDate();
            this.g2DDelegate.quoteHost.dispatchResponse(report);
         }
         break;
      // Case 14 is a single-order update. An existing order is edited in place, and a new one is
      // added to the store before its fields are filled.
      case 14: {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String orderRef = this.combineOrderIds(CommonHelpers.getString(json, "orderID"), CommonHelpers.getString(json, "subOrderID"));
            if (!SharedHelpers.isEmpty(orderRef)) {
               app.account.Order order;
               int isNew;
               // Both the check and the lookup name the mode's book: futures when stockOpts is
               // false, stock options otherwise.
               if (this.tradeStore.containsOrder(orderRef, !this.stockOpts, this.stockOpts)) {
                  order = this.tradeStore.getOrder(orderRef, true, !this.stockOpts, this.stockOpts);
                  isNew = 0;
               } else {
                  order = new app.account.Order(orderRef);
                  isNew = 1;
               }
               order.setOrderRef(orderRef);
               if (isNew != 0) {
                  this.tradeStore.updateOrder(order, false, !this.stockOpts, this.stockOpts);
               }
               Iterator<String> iterator = json.keys();
               while (iterator.hasNext()) {
                  String key = iterator.next();
                  if (!key.equals("lastUpdateDate")) {
                     this.applyOrderField(json, key, order);
                  }
               }
               // the update date is applied last
               this.applyOrderField(json, "lastUpdateDate", order);
            }
         }
         break;
      }
      // Case 15 loads one order's instruction history from a final message and merges it into the
      // order through mergeInstrs. The order must already be in the store.
      case 15: {
         AppDataKey orderTypeKey = AppDataKey.OrderTypeGrp;
         if (message.isFinal()) {
            JSONObject json = message.json;
            if (json != null && CommonHelpers.hasAnyField(json)) {
               String orderRef = this.combineOrderIds(CommonHelpers.getString(json, "orderID"), CommonHelpers.getString(json, "subOrderID"));
               CommonHelpers.getInt(json, "count");
               JSONArray array = CommonHelpers.getArray(json, "orderInstr");
               if (!SharedHelpers.isEmpty(orderRef)) {
                  app.account.Order order = this.tradeStore.getOrder(orderRef, false, !this.stockOpts, this.stockOpts);
                  if (order != null) {
                     ArrayList list = new ArrayList<>();
                     for (int i = 0; i < array.length(); i++) {
                        JSONObject item;
                        try {
                           item = array.getJSONObject(i);
                        } catch (JSONException ex) {
                           ex.printStackTrace();
                           item = null;
                        }
                        if (item != null && CommonHelpers.hasAnyField(item)) {
                           Date date = CommonHelpers.getServerDate(item, "createDate", this.dataStore.timeOffset);
                           // instructions are spaced one second apart by their position
                           date.setTime((CommonHelpers.getTimeSeconds(item, "createTime") + i) * 1000L + date.getTime());
                           // For example, createTime 36000 at array index 2 gives 36002 seconds,
                           // which is 36,002,000 ms after createDate, so instructions sharing a
                           // time keep their array order.
                           app.account.OrderInstruction instruction = new app.account.OrderInstruction(date);
                           // Each instruction starts with the order's type and type group. A
                           // "type" key in the item overrides them.
                           instruction.setOrderType(order.orderType);
                           String group = order.orderTypeGrp;
                           String currentGroup = instruction.orderTypeGroup;
                           if (currentGroup == null || group == null || !currentGroup.equals(group)) {
                              instruction.orderTypeGroup = group;
                              instruction.dispatch(orderTypeKey);
                           }
                           Iterator<String> iterator = item.keys();
                           while (iterator.hasNext()) {
                              String key = iterator.next();
                              if (!SharedHelpers.isEmpty(key)) {
                                 switch (key) {
                                 case "rejectReason": {
                                    // Any earlier remark is cleared and RejectMsg is dispatched
                                    // before reading. Only the first reason object is used: its
                                    // key "0" is added as English text and "1" as Vietnamese, each
                                    // only when non-empty.
                                    instruction.remarks.clearStrings();
                                    instruction.dispatch(AppDataKey.RejectMsg);
                                    JSONArray reasons = CommonHelpers.getArray(item, key);
                                    JSONObject reason;
                                    if (reasons != null && reasons.length() > 0) {
                                       try {
                                          reason = (JSONObject) reasons.get(0);
                                       } catch (JSONException ex) {
                                          ex.printStackTrace();
                                          reason = null;
                                       }
                                    } else {
                                       reason = null;
                                    }
                                    if (reason != null) {
                                       String englishText = CommonHelpers.getStringOrEmpty(reason, "0");
                                       String vietnameseText = CommonHelpers.getStringOrEmpty(reason, "1");
                                       if (!SharedHelpers.isEmpty(englishText)) {
                                          instruction.addRemark(englishText, app.lang.Language.English);
                                       }
                                       if (!SharedHelpers.isEmpty(vietnameseText)) {
                                          instruction.addRemark(vietnameseText, app.lang.Language.Vietnam);
                                       }
                                    }
                                    break;
                                 }
                                 case "messageCode": {
                                    String code = String.valueOf(CommonHelpers.getInt(item, key));
                                    // A code of "0" is not stored, so it does not replace a reject
                                    // code already set.
                                    if (!SharedHelpers.isEmpty(code) && !code.equals("0")) {
                                       instruction.setRejectCode(code);
                                    }
                                    break;
                                 }
                                 case "userID": {
                                    // The instruction's userID is stored as its handler and counts
                                    // as changed when either side is null.
                                    String handler = CommonHelpers.getString(item, key);
                                    String currentHandler = instruction.handler;
                                    if (currentHandler == null || handler == null || !currentHandler.equals(handler)) {
                                       instruction.handler = handler;
                                       instruction.dispatch(AppDataKey.Handler);
                                    }
                                    break;
                                 }
                                 case "newquantity":
                                    instruction.setNewQty(CommonHelpers.getLong(item, key));
                                    break;
                                 case "lastUpdateDate": {
                                    Date updateDate = CommonHelpers.getServerDate(item, key, this.dataStore.timeOffset);
                                    // The submit time is lastUpdateDate plus lastUpdateTime
                                    // seconds, times 1000 as milliseconds.
                                    updateDate.setTime(CommonHelpers.getTimeSeconds(item, "lastUpdateTime") * 1000L + updateDate.getTime());
                                    instruction.setSubmitTime(updateDate);
                                    break;
                                 }
                                 case "type": {
                                    String type = this.mapOrderTypeCode(CommonHelpers.getInt(item, key));
                                    instruction.setOrderType(type);
                                    String typeGroup = instruction.orderTypeGroup;
                                    if (typeGroup == null || type == null || !typeGroup.equals(type)) {
                                       instruction.orderTypeGroup = type;
                                       instruction.dispatch(orderTypeKey);
                                    }
                                    break;
                                 }
                                 case "price":
                                    instruction.setRawPrice(CommonHelpers.getDouble(item, key));
                                    break;
                                 case "actionType": {
                                    // The action and the "remarks" value both go through
                                    // OrderAction.fromCode. The action's ordinal picks instrType:
                                    // for example ordinal 0 gives 2, 5 gives 5, 14 gives 23, and
                                    // any ordinal past 27 gives 1.
                                    trademodel.OrderAction action = trademodel.OrderAction.fromCode(CommonHelpers.getInt(item, key));
                                    trademodel.OrderAction remark = trademodel.OrderAction.fromCode(CommonHelpers.getInt(item, "remarks"));
                                    int instrType;
                                    switch (action.ordinal()) {
                                    case 0:
                                       instrType = 2;
                                       break;
                                    case 1:
                                       instrType = 8;
                                       break;
                                    case 2:
                                       instrType = 10;
                                       break;
                                    case 3:
                                       instrType = 12;
                                       break;
                                    case 4:
                                       instrType = 14;
                                       break;
                                    case 5:
                                       instrType = 5;
                                       break;
                                    case 6:
                                       instrType = 15;
                                       break;
                                    case 7:
                                       instrType = 24;
                                       break;
                                    case 8:
                                       instrType = 25;
                                       break;
                                    case 9:
                                       instrType = 26;
                                       break;
                                    case 10:
                                       instrType = 27;
                                       break;
                                    case 11:
                                       instrType = 32;
                                       break;
                                    case 12:
                                       instrType = 33;
                                       break;
                                    case 13:
                                       instrType = 34;
                                       break;
                                    case 14:
                                       instrType = 23;
                                       break;
                                    case 15:
                                       instrType = 20;
                                       break;
                                    case 16:
                                       instrType = 21;
                                       break;
                                    case 17:
                                       instrType = 28;
                                       break;
                                    case 18:
                                       instrType = 31;
                                       break;
                                    case 19:
                                       instrType = 16;
                                       break;
                                    case 20:
                                       instrType = 17;
                                       break;
                                    case 21:
                                       instrType = 18;
                                       break;
                                    case 22:
                                       instrType = 30;
                                       break;
                                    case 23:
                                       instrType = 19;
                                       break;
                                    case 24:
                                       instrType = 22;
                                       break;
                                    case 25:
                                       instrType = 11;
                                       break;
                                    case 26:
                                       instrType = 29;
                                       break;
                                    case 27:
                                       instrType = 35;
                                       break;
                                    default:
                                       instrType = 1;
                                       break;
                                    }
                                    if (instruction.instrType != instrType) {
                                       instruction.instrType = instrType;
                                       instruction.dispatch(AppDataKey.InstrType);
                                    }
                                    trademodel.OrderAction actOrder = trademodel.OrderAction.ACT_ORDER;
                                    int remarkOrdinal = remark.ordinal();
                                    int actionRemark;
                                    // actionRemark comes mainly from the remark's ordinal: 18
                                    // gives 31 and 22 gives 30. Remark 7, remark 11 and the
                                    // default case also look at the action; for example remark 11
                                    // with ACT_ORDER gives 31, and with any other action 32.
                                    if (remarkOrdinal == 18) {
                                       actionRemark = 31;
                                    } else if (remarkOrdinal == 22) {
                                       actionRemark = 30;
                                    } else {
                                       switch (remarkOrdinal) {
                                       case 7:
                                          if (action == trademodel.OrderAction.PLACE_ORDER) {
                                             actionRemark = 24;
                                          } else if (action == actOrder) {
                                             actionRemark = 13;
                                          } else if (action == trademodel.OrderAction.MOD_ORDER) {
                                             actionRemark = 25;
                                          } else {
                                             actionRemark = 1;
                                          }
                                          break;
                                       case 8:
                                          actionRemark = 25;
                                          break;
                                       case 9:
                                          actionRemark = 26;
                                          break;
                                       case 10:
                                          actionRemark = 27;
                                          break;
                                       case 11:
                                          actionRemark = action == actOrder ? 31 : 32;
                                          break;
                                       case 12:
                                          actionRemark = 33;
                                          break;
                                       case 13:
                                          actionRemark = 34;
                                          break;
                                       case 14:
                                          actionRemark = 23;
                                          break;
                                       case 15:
                                          actionRemark = 20;
                                          break;
                                       default:
                                          if (action == trademodel.OrderAction.REPLY_MAK_DEL_ORDER) {
                                             actionRemark = 26;
                                          } else if (action == trademodel.OrderAction.PLACE_STOP_ORDER) {
                                             actionRemark = 30;
                                          } else if (action == trademodel.OrderAction.PLACE_STOP_ORDER_FAILED) {
                                             actionRemark = 35;
                                          } else {
                                             actionRemark = 1;
                                          }
                                          break;
                                       }
                                    }
                                    if (instruction.actionRemark != actionRemark) {
                                       instruction.actionRemark = actionRemark;
                                       instruction.dispatch(AppDataKey.ActionRemark);
                                    }
                                    // For actionRemark 26 the new quantity is read again here, and
                                    // the remaining quantity is recomputed when it changed.
                                    if (instruction.actionRemark == 26) {
                                       long newQty = CommonHelpers.getLong(item, "newquantity");
                                       if (instruction.newQty != newQty) {
                                          instruction.newQty = newQty;
                                          instruction.dispatch(AppDataKey.NewQty);
                                          instruction.updateRemainQty();
                                       }
                                    }
                                    break;
                                 }
                                 default:
                                    break;
                                 }
                              }
                           }
                           list.add(instruction);
                        }
                     }
                     // The whole batch is merged in one call, with true as the flag.
                     order.mergeInstrs(list, true);
                  }
               }
            }
         }
         if (pending instanceof LedgerUpdate) {
            BalanceReport report = new BalanceReport(pending.requestId, message.type, message.isFinal());
            report.accNo = pending.accNo;
            report.clientCode = pending.clientCode;
            report.sessionId = pending.sessionId;
            report.userCode = pending.userCode;
            report.stateText = String.valueOf(message.state);
            report.attributesText = message.attributes.toString();
            report.serverTime = this.getLatestDate();
            this.g2DDelegate.quoteHost.dispatchResponse(report);
         }
         break;
      }
      case 16:
         this.handleTradeReport(message, request);
         break;
      // Case 17 is a single trade push. It updates or adds the account's trade-book entry and,
      // when the order is known, fills the matching execution.
      case 17: {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String tradeId = CommonHelpers.getString(json, "tradeID");
            String orderRef = this.combineOrderIds(CommonHelpers.getString(json, "orderID"), CommonHelpers.getString(json, "subOrderID"));
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            if (!SharedHelpers.isEmpty(tradeId) && !SharedHelpers.isEmpty(accNo)) {
               app.trade.settings.TradingCache cache = this.tradeStore;
               boolean contains;
               if (!SharedHelpers.isEmpty(accNo) && !SharedHelpers.isEmpty(tradeId)) {
                  Entry probe = new Entry(accNo, tradeId, false);
                  contains = cache.tradeBooks.contains(probe);
               } else {
                  contains = false;
               }
               int isNew;
               Entry entry;
               // An entry already in the book is fetched and edited in place, and its own
               // dispatches cover the change. That is why TradeBooks is dispatched only for a new
               // entry.
               if (contains) {
                  entry = this.tradeStore.getTradeBook(accNo, tradeId, false, true);
                  isNew = 0;
               } else {
                  entry = new Entry(accNo, tradeId, false);
                  isNew = 1;
               }
               Iterator<String> iterator = json.keys();
               while (iterator.hasNext()) {
                  this.applyTradeBookField(json, iterator.next(), entry);
               }
               if (isNew != 0) {
                  app.trade.settings.TradingCache store = this.tradeStore;
                  int added;
                  synchronized (store.tradeBooks) {
                     if (entry != null) {
                        int indexOf = store.tradeBooks.indexOf(entry);
                        if (indexOf <= -1 || indexOf >= store.tradeBooks.size()) {
                           store.tradeBooks.add(entry);
                           added = 1;
                        } else {
                           ((Entry) store.tradeBooks.get(indexOf)).mergeFrom(entry);
                           added = 0;
                        }
                     } else {
                        added = 0;
                     }
                  }
                  if (added != 0) {
                     store.dispatch(AppDataKey.TradeBooks);
                  }
               }
               if (!SharedHelpers.isEmpty(orderRef)) {
                  app.account.Order order = this.tradeStore.getOrder(orderRef, false, !this.stockOpts, this.stockOpts);
                  if (order != null) {
                     String execId = CommonHelpers.getString(json, "tradeID");
                     if (!SharedHelpers.isEmpty(execId)) {
                        // Here the execution is only found or added through findOrAddExec and
                        // filled; the order's execs list is not edited directly.
                        app.account.OrderExecution exec = order.findOrAddExec(execId, true);
                        Iterator<String> iterator1 = json.keys();
                        while (iterator1.hasNext()) {
                           this.applyTradeField(json, iterator1.next(), exec);
                        }
                     }
                  }
               }
            }
         }
         break;
      }
      // Case 18 loads a position snapshot for one account. As with cash, the array length must
      // equal count. updateHoldings receives the whole list with two true flags.
      case 18:
         if (message.isFinal()) {
            JSONObject json = message.json;
            if (json != null && CommonHelpers.hasAnyField(json)) {
               String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
               int count = CommonHelpers.getInt(json, "count");
               JSONArray array = CommonHelpers.getArray(json, "position");
               if (array != null && array.length() == count && !SharedHelpers.isEmpty(accNo)) {
                  ArrayList list = new ArrayList<>();
                  for (int i = 0; i < array.length(); i++) {
                     JSONObject object;
                     try {
                        object = array.getJSONObject(i);
                     } catch (JSONException ex) {
                        ex.printStackTrace();
                        object = null;
                     }
                     if (object != null && CommonHelpers.hasAnyField(object)) {
                        String productId = CommonHelpers.getString(object, "productID");
                        if (!SharedHelpers.isEmpty(productId)) {
                           // Each position is keyed by account, product and this region's market
                           // label, which is "FUTURES" in VN and "F-12" otherwise.
                           StockPosition position = new StockPosition(accNo, productId, this.getMarketLabel());
                           Iterator<String> iterator = object.keys();
                           while (iterator.hasNext()) {
                              this.applyPositionField(object, iterator.next(), position);
                           }
                           list.add(position);
                        }
                     }
                  }
                  this.tradeStore.updateHoldings(list, accNo, true, true);
               }
            }
         }
         // No reply is sent when the message state is -1, and this reply also leaves serverTime
         // unset.
         if (pending instanceof LedgerUpdate && message.state != -1) {
            BalanceReport report = new BalanceReport(request.requestId, message.type, message.isFinal());
            report.accNo = request.accNo;
            report.clientCode = request.clientCode;
            report.sessionId = request.sessionId;
            report.userCode = request.userCode;
            report.stateText = String.valueOf(message.state);
            report.attributesText = message.attributes.toString();
            this.g2DDelegate.quoteHost.dispatchResponse(report);
         }
         break;
      // Case 19 is a single position push. getHolding is called with true, then every key is
      // applied.
      case 19: {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            String productId = CommonHelpers.getString(json, "productID");
            if (!SharedHelpers.isEmpty(productId)) {
               StockPosition position = this.tradeStore.getHolding(accNo, productId, this.getMarketLabel(), true);
               Iterator<String> iterator = json.keys();
               while (iterator.hasNext()) {
                  this.applyPositionField(json, iterator.next(), position);
               }
            }
         }
         break;
      }
      case 20:
         this.handleCashBalance(message, request);
         break;
      case 21:
         this.handleClientInfo(message, request);
         break;
      // Case 22 replaces the client account list of this mode. Non-empty numbers get the mode
      // suffix, e.g. "12345" becomes "12345(F)". A length mismatch stores an empty list.
      case 22:
         if (message.isFinal()) {
            JSONObject json = message.json;
            if (json != null && CommonHelpers.hasAnyField(json)) {
               int count = CommonHelpers.getInt(json, "count");
               JSONArray array = CommonHelpers.getArray(json, "accNoList");
               ArrayList list = new ArrayList<>();
               if (array != null && array.length() == count) {
                  for (int i = 0; i < array.length(); i++) {
                     String value;
                     try {
                        value = array.getString(i);
                     } catch (JSONException ex) {
                        ex.printStackTrace();
                        value = null;
                     }
                     String accNo = this.formatAccNo(value);
                     if (!SharedHelpers.isEmpty(accNo)) {
                        list.add(accNo);
                     }
                  }
               }
               String firstAccNo;
               if (list.size() > 0) {
                  firstAccNo = (String) list.get(0);
               } else {
                  firstAccNo = null;
               }
               // The first account becomes the mode's last-used client, or null when the list is
               // empty.
               this.dataStore.addClientGroups(list, true, !this.stockOpts, this.stockOpts);
               if (this.stockOpts) {
                  this.dataStore.setLastStockOptsClientId(firstAccNo);
               } else {
                  this.dataStore.setLastFuturesClientId(firstAccNo);
               }
            }
         }
         break;
      // Case 23 depends on region: HK builds the product tree, and other regions update quotes
      // from the snapshot.
      case 23:
         if (this.appConfig.region == app.model4.Region.HK) {
            this.handleHkProducts(message);
            break;
         }
         this.handleProductSnapshot(message);
         break;
      case 24:
         this.handleBankList(message, request);
         break;
      case 25:
         this.handleBankTransferReply(message, request);
         break;
      case 26:
         this.handleTransferDetail(message, request);
         break;
      case 27:
         this.handleCashPendingDetail(message, request);
         break;
      case 28:
         this.handlePendingTransactionPush(message);
         break;
      case 29:
         this.handleTransferCompleted(message, request);
         break;
      case 31:
         this.handleProductUpdate(message);
         break;
      case 32:
         this.handleOrderBook(message);
         break;
      case 34:
         this.handleProductListPush(message, request);
         break;
      case 35:
         this.handleDealHistory(message);
         break;
      case 36:
         this.handleDefinitions(message);
         break;
      // Case 37 is ignored in stock-options mode.
      case 37:
         if (!this.stockOpts) {
            this.handleFuturesContract(message);
         }
         break;
      case 38:
         this.handleOptionContracts(message);
         break;
      case 39:
         this.handleOtpSettings(message);
         break;
      case 41:
         this.handleTokenInfo(message);
         break;
      case 43:
         this.handlePasswordStatus(message, request);
         break;
      default:
         break;
      }
      // The latency, in seconds since the request was sent, is logged only when a request was
      // found.
      if (pending != null) {
         AppLog.debug("e", String.format(Locale.US, "G2FF Req Latency [senderID: %d] = %.3f (MsgType:%s)",
               Integer.valueOf(message.code),
               Double.valueOf(android.support.v4.media.session.DateUtils.elapsedSeconds(pending.sentTime)),
               message.type.toString()));
      }
      // Reached after every case, including those that break early, so each non-null message
      // releases its session reference once.
      this.dataStore.decrementSessionRef(message.count);
   }

   /**
    * Copies a final client-profile message into two records for the account: the margin client
    * profile and the secondary profile. Each record is filled in its own pass over the keys. A
    * LedgerUpdate request gets a reply either way.
    */
   public final void handleClientInfo(trademodel.TradeMessage message, Message request) {
      AppDataKey genderKey = AppDataKey.Gender;
      app.lang.Language english = app.lang.Language.English;
      app.lang.Language vietnamese = app.lang.Language.Vietnam;
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            if (!SharedHelpers.isEmpty(accNo)) {
               app.account.MarginClientProfile client = this.tradeStore.getClient(accNo, true);
               Iterator<String> iterator = json.keys();
               while (iterator.hasNext()) {
                  String key = iterator.next();
                  if (!SharedHelpers.isEmpty(key) && client != null) {
                     String name;
                     app.lang.Language language;
                     switch (key) {
                     // name and otherName share the setClientName call after the switch: name is
                     // stored as English and otherName as Vietnamese. Every other case ends with
                     // continue and never reaches that call.
                     case "otherName":
                        name = CommonHelpers.getStringOrEmpty(json, key);
                        language = vietnamese;
                        break;
                     case "aeCode": {
                        String aeCode = CommonHelpers.getString(json, key);
                        String current = client.aeCode;
                        if (current == null || aeCode == null || !current.equals(aeCode)) {
                           client.aeCode = aeCode;
                           client.dispatch(AppDataKey.AECode);
                        }
                        continue;
                     }
                     case "email1": {
                        String email1 = CommonHelpers.getString(json, key);
                        String email2 = CommonHelpers.getString(json, "email2");
                        // Two emails are joined with " / " only when both are non-empty; for
                        // example "a" and "b" give "a / b".
                        client.setEmail(email1 + (!SharedHelpers.isEmpty(email1) && !SharedHelpers.isEmpty(email2) ? " / " : "") + email2);
                        continue;
                     }
                     case "phoneNo1": {
                        String phone = CommonHelpers.getString(json, key);
                        String current = client.tradePhone1;
                        if (current == null || phone == null || !current.equals(phone)) {
                           client.tradePhone1 = phone;
                           client.dispatch(AppDataKey.TradePhone1);
                        }
                        // phoneNo1 is stored both as trade phone 1 and as the home number.
                        // phoneNo2 is stored likewise as trade phone 2 and as the SMS number.
                        client.setHomeNum(phone);
                        continue;
                     }
                     case "phoneNo2": {
                        String phone = CommonHelpers.getString(json, key);
                        String current = client.tradePhone2;
                        if (current == null || phone == null || !current.equals(phone)) {
                           client.tradePhone2 = phone;
                           client.dispatch(AppDataKey.TradePhone2);
                        }
                        client.setSmsNum(phone);
                        continue;
                     }
                     case "gender": {
                        // parseGender maps "F" to 3, "M" to 2 and anything else to 1.
                        int gender = this.parseGender(CommonHelpers.getString(json, key));
                        if (client.gender != gender) {
                           client.gender = gender;
                           client.dispatch(genderKey);
                        }
                        continue;
                     }
                     case "address":
                        client.setAddress1(CommonHelpers.getStringOrEmpty(json, key));
                        continue;
                     case "mobileNo":
                        client.setMobileNum(CommonHelpers.getString(json, key));
                        continue;
                     case "dob":
                        client.setBirthDate(CommonHelpers.getServerDate(json, key, this.dataStore.timeOffset));
                        continue;
                     case "idNo":
                        client.setDocumentId(CommonHelpers.getString(json, key));
                        continue;
                     case "name":
                        name = CommonHelpers.getStringOrEmpty(json, key);
                        language = english;
                        break;
                     case "allowCashTransfer": {
                        // Both the OCW and OCT flags come from this one key, so after a message
                        // that has it they hold the same value.
                        boolean allowWithdraw = CommonHelpers.getBoolean(json, key, false);
                        if (client.allowOcw != allowWithdraw) {
                           client.allowOcw = allowWithdraw;
                           client.dispatch(AppDataKey.IsAllowOCW);
                        }
                        boolean allowTransfer = CommonHelpers.getBoolean(json, key, false);
                        if (client.allowOct != allowTransfer) {
                           client.allowOct = allowTransfer;
                           client.dispatch(AppDataKey.IsAllowOCT);
                        }
                        continue;
                     }
                     default:
                        continue;
                     }
                     client.setClientName(name, language);
                  }
               }
               // The secondary profile is fetched with true. The custody ID, customer ID and group
               // link below are set even when the message had no profile keys.
               app.account.SecondaryProfile group = this.tradeStore.getCustomer(accNo, true);
               String custodyId = this.dataStore.custodyId;
               String currentCustody = client.custodyId;
               if (currentCustody == null || custodyId == null || !currentCustody.equals(custodyId)) {
                  client.custodyId = custodyId;
                  client.dispatch(AppDataKey.CustodyID);
               }
               String currentCustomer = client.sectorCode;
               if (currentCustomer == null || accNo == null || !currentCustomer.equals(accNo)) {
                  // The customer ID stored here is the suffixed account number.
                  client.sectorCode = accNo;
                  client.dispatch(AppDataKey.CustomerID);
               }
               app.account.SecondaryProfile currentGroup = client.accountGroup;
               if (currentGroup == null || group == null || !currentGroup.equals(group)) {
                  // The group link is replaced without a dispatch.
                  client.accountGroup = group;
               }
               // The second pass skips aeCode, the emails, the allow flag and the trade phones.
               // Here phoneNo1 and phoneNo2 only set the home and SMS numbers.
               Iterator<String> iterator1 = json.keys();
               while (iterator1.hasNext()) {
                  String key = iterator1.next();
                  if (!SharedHelpers.isEmpty(key) && group != null) {
                     String name;
                     app.lang.Language language;
                     switch (key) {
                     case "otherName":
                        name = CommonHelpers.getStringOrEmpty(json, key);
                        language = vietnamese;
                        break;
                     case "phoneNo1":
                        group.setHomeNum(CommonHelpers.getString(json, key));
                        continue;
                     case "phoneNo2":
                        group.setSmsNum(CommonHelpers.getString(json, key));
                        continue;
                     case "gender": {
                        int gender = this.parseGender(CommonHelpers.getString(json, key));
                        if (group.gender != gender) {
                           group.gender = gender;
                           group.dispatch(genderKey);
                        }
                        continue;
                     }
                     case "address":
                        group.setAddress1(CommonHelpers.getStringOrEmpty(json, key));
                        continue;
                     case "mobileNo":
                        group.setMobileNum(CommonHelpers.getString(json, key));
                        continue;
                     case "dob":
                        group.setBirthDate(CommonHelpers.getServerDate(json, key, this.dataStore.timeOffset));
                        continue;
                     case "idNo":
                        group.setDocumentId(CommonHelpers.getString(json, key));
                        continue;
                     case "name":
                        name = CommonHelpers.getStringOrEmpty(json, key);
                        language = english;
                        break;
                     default:
                        continue;
                     }
                     group.setClientName(name, language);
                  }
               }
            }
         }
      }
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         report.accNo = update.accNo;
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         report.stateText = String.valueOf(message.state);
         report.attributesText = message.attributes.toString();
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Replies to a LedgerUpdate with the message's state and attributes; no store is changed.
    */
   public final void handleTransferCompleted(trademodel.TradeMessage message, Message request) {
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         report.stateText = String.valueOf(message.state);
         report.attributesText = message.attributes.toString();
         report.accNo = update.accNo;
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Answers a bank transfer request with a TransferEvent and adds the transaction ID on a final
    * message. Requests other than LedgerUpdate get no reply.
    */
   public final void handleBankTransferReply(trademodel.TradeMessage message, Message request) {
      if (!(request instanceof LedgerUpdate)) {
         return;
      }
      LedgerUpdate update = (LedgerUpdate) request;
      app.event.TransferEvent event = new app.event.TransferEvent(update.requestId, message.type, message.isFinal());
      event.clientCode = update.clientCode;
      event.sessionId = update.sessionId;
      event.userCode = update.userCode;
      event.stateText = String.valueOf(message.state);
      event.attributesText = message.attributes.toString();
      event.serverTime = this.getLatestDate();
      event.accNo = update.accNo;
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            int transId = CommonHelpers.getInt(json, "transID");
            int seqNo = CommonHelpers.getInt(json, "transSeqNo");
            Locale locale = Locale.US;
            String fallback = String.format(locale, "-- [SEQ: %d]", Integer.valueOf(seqNo));
            // A missing transID, read as Integer.MIN_VALUE, is replaced by sequence-based text:
            // seq 57 shows "-- [SEQ: 57]", while transID 1024 gives "1024".
            event.transId = transId != Integer.MIN_VALUE ? String.format(locale, "%d", Integer.valueOf(transId)) : fallback;
         }
      }
      this.g2DDelegate.quoteHost.dispatchResponse(event);
   }

   /**
    * Echoes the transfer request's accounts, amount, currency, bank and remark back in a
    * TransferDetail, stamped with the message's state and the server time.
    */
   public final void handleTransferDetail(trademodel.TradeMessage message, Message request) {
      if (!(request instanceof request.TransferRequest)) {
         return;
      }
      request.TransferRequest transfer = (request.TransferRequest) request;
      app.report.TransferDetail detail = new app.report.TransferDetail(transfer.requestId, message.type, message.isFinal());
      detail.clientCode = transfer.clientCode;
      detail.sessionId = transfer.sessionId;
      detail.userCode = transfer.userCode;
      detail.stateText = String.valueOf(message.state);
      detail.attributesText = message.attributes.toString();
      detail.serverTime = this.getLatestDate();
      detail.accNo = transfer.accNo;
      detail.fromAccount = transfer.fromAccNo;
      detail.toAccount = transfer.toAccNo;
      detail.amount = transfer.amount;
      detail.currency = transfer.currency;
      detail.bankId = transfer.bankId;
      detail.remark = transfer.remark;
      this.g2DDelegate.quoteHost.dispatchResponse(detail);
   }

   /**
    * Replaces the pending cash transactions of one account with the final "cashPendTran" list,
    * then replies to a LedgerUpdate. The count is not compared with the array.
    */
   public final void handleCashPendingDetail(trademodel.TradeMessage message, Message request) {
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            CommonHelpers.getInt(json, "count");
            JSONArray array = CommonHelpers.getArray(json, "cashPendTran");
            if (!SharedHelpers.isEmpty(accNo) && array != null) {
               ArrayList list = new ArrayList<>();
               for (int i = 0; i < array.length(); i++) {
                  JSONObject object = null;
                  try {
                     object = array.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String transId = String.format("%d", Integer.valueOf(CommonHelpers.getInt(object, "transID")));
                     if (!SharedHelpers.isEmpty(transId)) {
                        app.account.Transaction transaction = new app.account.Transaction(transId);
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                           this.applyTransactionField(object, iterator.next(), transaction);
                        }
                        list.add(transaction);
                     }
                  }
               }
               // The account key is the suffixed accNo, and the third flag passed is true.
               this.tradeStore.updatePendingTransactions(list, accNo, true);
            }
         }
      }
      if (request instanceof LedgerUpdate) {
         LedgerUpdate update = (LedgerUpdate) request;
         BalanceReport report = new BalanceReport(update.requestId, message.type, message.isFinal());
         report.accNo = update.accNo;
         report.clientCode = update.clientCode;
         report.sessionId = update.sessionId;
         report.userCode = update.userCode;
         report.serverTime = this.getLatestDate();
         this.g2DDelegate.quoteHost.dispatchResponse(report);
      }
   }

   /**
    * Applies order-book depth for one product. Each bid or ask item with a non-negative index sets
    * that level's price and quantity, and level 0 also sets the top-of-book bid or ask.
    */
   public final void handleOrderBook(trademodel.TradeMessage message) {
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         String productId = CommonHelpers.getString(json, "productID");
         if (!SharedHelpers.isEmpty(productId)) {
            app.model2.StockQuote quote = this.getQuote(productId);
            JSONArray bids = CommonHelpers.getArray(json, "bid");
            for (int i = 0; i < bids.length(); i++) {
               JSONObject object = null;
               try {
                  object = bids.getJSONObject(i);
               } catch (JSONException ex) {
                  ex.printStackTrace();
               }
               if (object != null && CommonHelpers.hasAnyField(object)) {
                  int level = CommonHelpers.getInt(object, "index");
                  // A missing price reads as NaN and a missing volume as Integer.MIN_VALUE. For
                  // the level quantity that value becomes Long.MIN_VALUE, while setBidQty receives
                  // the int as it is.
                  double price = CommonHelpers.getDouble(object, "price", Double.NaN);
                  int volume = CommonHelpers.getInt(object, "volume", Integer.MIN_VALUE);
                  if (level > -1) {
                     quote.setBidLevel(true, level, price);
                     // The level's quantity is its volume (the bid/ask ratio's); the derivatives queue
                     // shows it in its one quantity column. A missing volume reads as Integer.MIN_VALUE.
                     quote.setAskLevel(true, level, volume == Integer.MIN_VALUE ? Long.MIN_VALUE : volume, volume);
                     if (level == 0) {
                        quote.setBidPrice(price);
                        quote.setBidQty(volume);
                     }
                  }
               }
            }
            JSONArray asks = CommonHelpers.getArray(json, "ask");
            for (int i = 0; i < asks.length(); i++) {
               JSONObject object;
               try {
                  object = asks.getJSONObject(i);
               } catch (JSONException ex) {
                  ex.printStackTrace();
                  object = null;
               }
               if (object != null && CommonHelpers.hasAnyField(object)) {
                  int level = CommonHelpers.getInt(object, "index");
                  double price = CommonHelpers.getDouble(object, "price", Double.NaN);
                  int volume = CommonHelpers.getInt(object, "volume", Integer.MIN_VALUE);
                  if (level > -1) {
                     // Asks use the same two calls as bids, with false as the side flag.
                     quote.setBidLevel(false, level, price);
                     quote.setAskLevel(false, level, volume == Integer.MIN_VALUE ? Long.MIN_VALUE : volume, volume);
                     if (level == 0) {
                        quote.setAskPriceRaw(price);
                        quote.setAskQty(volume);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Applies a final product snapshot to quotes. Each item with a productID updates its quote
    * through applyProductField, which creates the quote on first use via getQuote.
    */
   public final void handleProductSnapshot(trademodel.TradeMessage message) {
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            String accNo = this.formatAccNo(CommonHelpers.getString(json, "accNo"));
            JSONArray array = CommonHelpers.getArray(json, "product");
            if (!SharedHelpers.isEmpty(accNo) && array != null) {
               for (int i = 0; i < array.length(); i++) {
                  JSONObject object = null;
                  try {
                     object = array.getJSONObject(i);
                  } catch (JSONException ex) {
                     ex.printStackTrace();
                  }
                  if (object != null && CommonHelpers.hasAnyField(object)) {
                     String productId = CommonHelpers.getString(object, "productID");
                     if (!SharedHelpers.isEmpty(productId)) {
                        app.model2.StockQuote quote = this.getQuote(productId);
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                           this.applyProductField(object, iterator.next(), quote);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Loads one option series from a final message: the commodity, its series for the last trading
    * date, and a put and a call quote for each strike. In stock-options mode the commodity comes
    * from getOrAddFutures, gets a normalized underlying, and its quotes go into stockOptsNameMap.
    * In futures mode it comes from getFuturesAccount and its quotes go into productMap. A message
    * whose date fails the isUnset check is ignored.
    */
   public final void handleOptionContracts(trademodel.TradeMessage message) {
      app.lang.Language english = app.lang.Language.English;
      if (message.isFinal()) {
         JSONObject json = message.json;
         if (json != null && CommonHelpers.hasAnyField(json)) {
            short commodityCode = CommonHelpers.getShort(json, "commodityCode");
            short marketCode = CommonHelpers.getShort(json, "marketCode");
            short countryCode = CommonHelpers.getShort(json, "countryCode");
            short exchangeCode = CommonHelpers.getShort(json, "exchangeCode");
            Date date = CommonHelpers.getLocalDate(json, "lastTradingDate");
            boolean expired = CommonHelpers.getBoolean(json, "expiredFlag", false);
            String commodityId = CommonHelpers.getString(json, "commodityID");
            if (!android.support.v4.media.session.DateUtils.isUnset(date)) {
               app.quote.PriceBand band = new app.quote.PriceBand(countryCode, exchangeCode, marketCode, commodityCode);
               band.label = commodityId;
               app.quote.Product commodity;
               if (this.stockOpts) {
                  commodity = this.dataStore.getOrAddFutures(band, true);
                  String underlying = CommonHelpers.getString(json, "underlying");
                  // An empty underlying clears the field to null.
                  commodity.underlying = !SharedHelpers.isEmpty(underlying) ? app.fields.AppUtils.normalizeSymbol(underlying, app.model4.Exchange2.Local, 4) : null;
               } else {
                  commodity = this.dataStore.getFuturesAccount(band, true);
               }
               Iterator<String> iterator = json.keys();
               while (iterator.hasNext()) {
                  this.applyFuturesField(json, iterator.next(), commodity);
               }
               app.quote.Series series = commodity.getSeries(date, true);
               // The series' expired flag is overwritten by each message for that series.
               series.expired = expired;
               JSONArray array = CommonHelpers.getArray(json, "options");
               if (array != null && array.length() > 0) {
                  for (int i = 0; i < array.length(); i++) {
                     JSONObject object;
                     try {
                        object = array.getJSONObject(i);
                     } catch (JSONException ex) {
                        ex.printStackTrace();
                        object = null;
                     }
                     if (object != null && CommonHelpers.hasAnyField(object)) {
                        String putId = CommonHelpers.getString(object, "putID");
                        String callId = CommonHelpers.getString(object, "callID");
                        double strike = CommonHelpers.getDouble(object, "strike", Double.NaN);
                        double tickSize = CommonHelpers.getDouble(object, "tickSize", 1.0);
                        // Multipliers default to NaN and are kept, per side, in the quote's
                        // lastPrice field.
                        double callMultiplier = CommonHelpers.getDouble(object, "callMultiplier", Double.NaN);
                        double putMultiplier = CommonHelpers.getDouble(object, "putMultiplier", Double.NaN);
                        int decimals = CommonHelpers.getInt(object, "decInPrice", 0);
                        if (!SharedHelpers.isEmpty(putId)) {
                           app.quote.Quote put = new app.quote.Quote(putId, countryCode, exchangeCode, marketCode, commodityCode);
                           put.timestamp = date;
                           put.halted = expired;
                           put.ratio = tickSize;
                           put.rank = decimals;
                           put.lastPrice = putMultiplier;
                           // The put and the call of one strike share the label "defId(strike)
                           // month", with the strike formatted by QuoteFormatter.
                           put.history.setString(english, this.formatProductLabel(commodity.defId, date, strike));
                           this.publishTickSize(tickSize, decimals);
                           series.addPut(strike, put);
                           (this.stockOpts.booleanValue() ? this.dataStore.stockOptsNameMap : this.dataStore.productMap).put(putId, put);
                        }
                        if (!SharedHelpers.isEmpty(callId)) {
                           app.quote.Quote call = new app.quote.Quote(callId, countryCode, exchangeCode, marketCode, commodityCode);
                           call.timestamp = date;
                           call.halted = expired;
                           call.ratio = tickSize;
                           call.rank = decimals;
                           call.lastPrice = callMultiplier;
                           call.history.setString(english, this.formatProductLabel(commodity.defId, date, strike));
                           this.publishTickSize(tickSize, decimals);
                           series.addCall(strike, call);
                           (this.stockOpts.booleanValue() ? this.dataStore.stockOptsNameMap : this.dataStore.productMap).put(callId, call);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Long.MIN_VALUE marks an unset quantity. With filled 3 and outstanding 7 the total is 10; with
    * filled unset and outstanding 5 it is 5; with both unset, qty is left unchanged.
    */
   public final void updateOrderTotal(app.account.Order order) {
      long filled = order.execQty;
      if (filled != Long.MIN_VALUE || order.outstanding != Long.MIN_VALUE) {
         long total = 0L;
         if (filled != Long.MIN_VALUE) {
            total = 0L + filled;
         }
         long remain = order.outstanding;
         order.qty = remain != Long.MIN_VALUE ? total + remain : total;
      }
   }

   /**
    * Ignores a tick size of zero or less and negative decimals. Otherwise it registers a range
    * from 0 to 100000 under the format key, e.g. 0.25 with 2 decimals under "F2_0.25".
    */
   public final void publishTickSize(double tickSize, int decimals) {
      if (!(tickSize <= 0.0) && decimals >= 0) {
         String format = this.buildPriceFormat(tickSize, decimals);
         this.g2DDelegate.tickSizeManager.addRange(format, new app.config2.TickRange(tickSize, 0.0, 100000.0), false);
      }
   }

   /**
    * Builds the key in two passes: the inner format gives "F2_%.2f" for 2 decimals, and formatting
    * tickSize 0.05 with it gives "F2_0.05". Decimals 0 with tick 1.0 give "F0_1".
    */
   public final String buildPriceFormat(double tickSize, int decimals) {
      Locale locale = Locale.US;
      return String.format(locale, String.format(locale, "F%d_%%.%df", Integer.valueOf(decimals), Integer.valueOf(decimals)),
            Double.valueOf(tickSize));
   }

   /**
    * Appends "(SO)" or "(F)" by mode, so the same number gets distinct store keys in the two
    * modes. Null or empty input is returned unchanged.
    */
   public final String formatAccNo(String accNo) {
      return !SharedHelpers.isEmpty(accNo)
            ? chart.TextHelper.startWith(accNo).append(this.stockOpts.booleanValue() ? "(SO)" : "(F)").toString() : accNo;
   }

   public final String getMarketLabel() {
      return this.appConfig.region == app.model4.Region.VN ? "FUTURES" : "F-12";
   }

   public final int parseGender(String gender) {
      if (!SharedHelpers.isEmpty(gender)) {
         if (gender.equals("F")) {
            return 3;
         }
         if (gender.equals("M")) {
            return 2;
         }
      }
      return 1;
   }

   /**
    * Returns null when there is no orderID. With a subOrderID the two are joined by "-" through
    * EventNames.concat, e.g. "A1" and "2" give "A1-2"; otherwise the orderID is returned alone.
    */
   public final String combineOrderIds(String orderId, String subOrderId) {
      if (SharedHelpers.isEmpty(orderId)) {
         return null;
      }
      return !SharedHelpers.isEmpty(subOrderId) ? chart.EventNames.concat(orderId, "-", subOrderId) : orderId;
   }

   /**
    * Maps the server status by enum ordinal. Ordinals 1 to 3 are the failure statuses, several
    * ordinals share Processing, Inactive or Cancel, and any ordinal not listed gives Unknown; for
    * example 29 gives Cancel and 4 gives Unknown.
    */
   public final app.model4.OrderStatus getOrderStatus(trademodel.OrderStatus code) {
      switch (code.ordinal()) {
      case 1:
         return app.model4.OrderStatus.Fail;
      case 2:
         return app.model4.OrderStatus.CancelFail;
      case 3:
         return app.model4.OrderStatus.ModifyFail;
      case 5:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
         return app.model4.OrderStatus.Processing;
      case 8:
      case 13:
         return app.model4.OrderStatus.PendingInactive;
      case 24:
         return app.model4.OrderStatus.Waiting;
      case 25:
      case 30:
         return app.model4.OrderStatus.Inactive;
      case 26:
         return app.model4.OrderStatus.OutStanding;
      case 27:
         return app.model4.OrderStatus.FF;
      case 28:
      case 29:
      case 31:
         return app.model4.OrderStatus.Cancel;
      case 32:
         return app.model4.OrderStatus.StopInMkt;
      default:
         return app.model4.OrderStatus.Unknown;
      }
   }

   /**
    * Several server types share a code: 1 and 17 give "04", and 2 and 18 give "MTL". Any unlisted
    * type gives "" rather than null, so callers can call equals on the result.
    */
   public final String mapOrderTypeCode(int type) {
      String code;
      switch (type) {
      case 1:
      case 17:
         code = "04";
         break;
      case 2:
      case 18:
         code = "MTL";
         break;
      case 3:
         code = "01";
         break;
      case 4:
         code = "06";
         break;
      default:
         code = null;
         break;
      }
      return SharedHelpers.isEmpty(code) ? "" : code;
   }

   /**
    * Returns null unless defId is non-empty and the date passes the isUnset check. The strike part
    * is empty for NaN, so futures get "defId month" and options "defId(strike) month".
    */
   public final String formatProductLabel(String defId, Date date, double strike) {
      if (!SharedHelpers.isEmpty(defId) && !android.support.v4.media.session.DateUtils.isUnset(date)) {
         String strikeText = !Double.isNaN(strike)
               ? String.format(Locale.US, "(%s)", app.fields.QuoteFormatter.formatDefault(app.fields.QuoteColumn.FormatPrice, Double.valueOf(strike))) : "";
         String month = app.util.DataUtils.formatDate(date, "yyyyMM", this.dataStore.timeOffset);
         return String.format(Locale.US, "%s%s %s", defId, strikeText, month);
      }
      return null;
   }

   public final Date getLatestDate() {
      Date date = android.support.v4.media.session.DateUtils.epochDate();
      Board board = this.dataStore.getSymbolInfo(this.stockOpts.booleanValue() ? "SI_G2SOF" : "SI_G2FF");
      // This falls back to DateUtils.epochDate() only when the board is missing. A board's null serverTime is
      // returned as is.
      return board != null ? board.serverTime : date;
   }

   /**
    * Only NameEN, NameSC and NameTC are used, each filling one language of the rule's names; any
    * other key returns without a change.
    */
   public final void applyExchangeName(JSONObject object, String key, app.quote.ExchangeRule rule) {
      if (!SharedHelpers.isEmpty(key)) {
         app.text.LocalizedStrings names;
         app.lang.Language language;
         switch (key) {
         case "NameEN":
            names = rule.names;
            language = app.lang.Language.English;
            break;
         case "NameSC":
            names = rule.names;
            language = app.lang.Language.SimplifiedChinese;
            break;
         case "NameTC":
            names = rule.names;
            language = app.lang.Language.TraditionalChinese;
            break;
         default:
            return;
         }
         names.setString(language, CommonHelpers.getStringOrEmpty(object, key));
      }
   }

   /**
    * Name keys are stored as "defId - name" using the id already on the contract, while defID or
    * commodityID replace that id. The result therefore depends on the id being set first, which
    * both callers do before their key loops.
    */
   public final void applyCommodityField(JSONObject object, String key, app.quote.ContractInfo contract) {
      if (!SharedHelpers.isEmpty(key) && contract != null) {
         app.lang.Language language;
         switch (key) {
         case "NameEN":
            language = app.lang.Language.English;
            break;
         case "NameSC":
            language = app.lang.Language.SimplifiedChinese;
            break;
         case "NameTC":
            language = app.lang.Language.TraditionalChinese;
            break;
         case "defID":
         case "commodityID":
            contract.defId = CommonHelpers.getString(object, key);
            return;
         default:
            return;
         }
         String name = String.format(Locale.US, "%s - %s", contract.defId, CommonHelpers.getStringOrEmpty(object, key));
         contract.names.setString(language, name);
      }
   }

   /**
    * Handles the same keys as applyCommodityField, but names are stored as sent, without the id
    * prefix.
    */
   public final void applyFuturesField(JSONObject object, String key, app.quote.Product commodity) {
      if (!SharedHelpers.isEmpty(key) && commodity != null) {
         app.text.LocalizedStrings names;
         app.lang.Language language;
         switch (key) {
         case "NameEN":
            names = commodity.names;
            language = app.lang.Language.English;
            break;
         case "NameSC":
            names = commodity.names;
            language = app.lang.Language.SimplifiedChinese;
            break;
         case "NameTC":
            names = commodity.names;
            language = app.lang.Language.TraditionalChinese;
            break;
         case "defID":
         case "commodityID":
            commodity.defId = CommonHelpers.getString(object, key);
            return;
         default:
            return;
         }
         names.setString(language, CommonHelpers.getStringOrEmpty(object, key));
      }
   }

   /**
    * Stores or clears the login token of this mode's user. A message for another user sets the
    * token and device ID to null and the create time to 0.
    */
   public final void handleTokenInfo(trademodel.TradeMessage message) {
      String userId;
      if (this.stockOpts) {
         userId = this.dataStore.stockOptsUserId;
      } else {
         userId = this.dataStore.futuresUserId;
      }
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         String messageUser = CommonHelpers.getString(json, "userID");
         boolean matches = !SharedHelpers.isEmpty(messageUser) && messageUser.equals(userId);
         String token = null;
         String deviceId = null;
         int createTime = 0;
         if (matches) {
            token = CommonHelpers.getString(json, "token");
            deviceId = CommonHelpers.getString(json, "deviceID");
            createTime = CommonHelpers.getInt(json, "tokenCreateTime");
         }
         if (this.stockOpts) {
            app.trade.settings.TradeSettings store = this.dataStore;
            store.soToken = token;
            store.soDeviceId = deviceId;
            store.soTokenCreateTime = createTime;
         } else {
            app.trade.settings.TradeSettings store = this.dataStore;
            store.futToken = token;
            store.futDeviceId = deviceId;
            store.futTokenCreateTime = createTime;
         }
         // Saved for the mode's user ID even when the message was for another user.
         this.g2DDelegate.loginManager.saveUserPref(userId);
      }
   }

   /**
    * Applies a live price update for one product. When the product is known, the quote's spread
    * code is rebuilt from the product's stored tick size and decimals. Every key is then applied,
    * and finally each holding whose rawCode matches the quote code takes the new nominal price.
    */
   public final void handleProductUpdate(trademodel.TradeMessage message) {
      JSONObject json = message.json;
      if (json != null && CommonHelpers.hasAnyField(json)) {
         String productId = CommonHelpers.getString(json, "productID");
         if (!SharedHelpers.isEmpty(productId)) {
            app.model2.StockQuote quote = this.getQuote(productId);
            app.quote.Quote product = (app.quote.Quote) (this.stockOpts.booleanValue() ? this.dataStore.stockOptsNameMap : this.dataStore.productMap).get(productId);
            if (product != null) {
               quote.setTradeSpreadCode(this.buildPriceFormat(product.ratio, product.rank));
            }
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
               this.applyProductField(json, iterator.next(), quote);
            }
            // Holdings are scanned while their list is locked, and matching uses
            // AppUtils.isSameStock rather than plain equals.
            synchronized (this.tradeStore.holdings) {
               for (StockPosition position : (ArrayList<StockPosition>) this.tradeStore.holdings) {
                  if (!SharedHelpers.isEmpty(position.rawCode) && app.fields.AppUtils.isSameStock(position.rawCode, quote.code)) {
                     position.setNominal(quote.nominal);
                  }
               }
            }
         }
      }
   }
}
