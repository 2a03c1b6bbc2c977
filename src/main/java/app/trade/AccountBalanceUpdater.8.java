package app.trade;

import app.account.Order;
import app.account.OrderExecution;
import app.account.Transaction;
import fix.FieldId;
import fix.ValueStore;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import text.ChineseConverter;
import app.util.DataUtils;

public class AccountBalanceUpdater extends QuoteManager {
   /**
    * Applies one account-level field to the shared data store. Null and None are ignored.
    */
   public final void applyFlagField(ValueStore store, FieldId fieldId) {
      if (fieldId != null && !fieldId.equals(FieldId.None)) {
         String value;
         switch(fieldId.ordinal()) {
         case 35:
            boolean flag = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (this.dataStore.featureFlag != flag) {
               this.dataStore.featureFlag = flag;
            }
            break;
         case 251:
            int timeout = DataUtils.parseIntLenient(store.getText(fieldId, true), Integer.MIN_VALUE, true);
            // Listeners are notified only when the wait time changes.
            if (this.dataStore.otpWaitTime != timeout) {
               this.dataStore.otpWaitTime = timeout;
               this.dataStore.notifyChanged(AppDataKey.OTPWaitTime);
            }
            break;
         case 295:
            // The server time carries only a time of day, read in the store's time-zone offset.
            this.dataStore.setServerTime(DataUtils.parseDate(store.getText(fieldId, true), "HH:mm:ss", this.dataStore.timeZoneOffset));
            break;
         case 302:
            value = store.getText(fieldId, true);
            if (this.dataStore.otpSupportNum == null || value == null || !this.dataStore.otpSupportNum.equals(value)) {
               this.dataStore.otpSupportNum = value;
               this.dataStore.notifyChanged(AppDataKey.OTPSupportNum);
            }
            break;
         case 328:
         case 329:
            String method = store.getText(fieldId, true);
            // The value "0" means no OTP, even when the text is present.
            boolean needOTP = !android.support.v4.media.i_2.G(method) && !method.equals("0");
            if (this.dataStore.isNeedOtp != needOTP) {
               this.dataStore.isNeedOtp = needOTP;
               this.dataStore.notifyChanged(AppDataKey.IsNeedOTP);
            }

            // This runs after needOTP is computed, so needOTP still sees the raw value. In mode 2
            // an "X" in any case is stored as "Z".
            if (TradeFragment.instance.mode == 2 && method != null && method.equalsIgnoreCase("X")) {
               method = "Z";
            }

            // If either side is null, the value is assigned and notified. A null arriving while
            // the stored value is null therefore notifies again. The same rule holds wherever this
            // three-part check appears.
            if (this.dataStore.otpMethod == null || method == null || !this.dataStore.otpMethod.equals(method)) {
               this.dataStore.otpMethod = method;
               this.dataStore.notifyChanged(AppDataKey.OTPMethod);
            }
            break;
         case 330:
            value = store.getText(fieldId, true);
            // As with OTP, the value "0" means no OTP is needed for a password change.
            boolean isNeedOTPChgPwd = !android.support.v4.media.i_2.G(value) && !value.equals("0");
            if (this.dataStore.isNeedOtpChgPwd != isNeedOTPChgPwd) {
               this.dataStore.isNeedOtpChgPwd = isNeedOTPChgPwd;
               this.dataStore.notifyChanged(AppDataKey.IsNeedOTPChgPwd);
            }
            break;
         case 331:
            value = store.getText(fieldId, true);
            if (this.dataStore.smsNum == null || value == null || !this.dataStore.smsNum.equals(value)) {
               this.dataStore.smsNum = value;
               this.dataStore.notifyChanged(AppDataKey.SmsNum);
            }
         }
      }

   }

   /**
    * Copies one field of a trade message onto the order. Nothing happens when the order is null or
    * the field is None. Most cases notify listeners only when the stored value actually changes.
    */
   public final void applyTradeField(ValueStore store, FieldId fieldId, Order tradingOrder) {
      if (tradingOrder != null && fieldId != FieldId.None) {
         String qtyStr;
         double price;
         switch(fieldId.ordinal()) {
         case 3:
            tradingOrder.setOrderRef(store.getText(fieldId, true));
            break;
         case 10:
            long qty = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            tradingOrder.setQty(qty);
            break;
         case 11:
            // The VN branch reads the double as it is and sets the ratio to 1000. The other branch
            // leaves the ratio untouched.
            if (isVN) {
               price = store.getDouble(fieldId, Double.NaN, false);
               tradingOrder.setRatio(1000.0D);
            } else {
               qtyStr = store.getText(fieldId, true);
               // A price given as one of these two fixed texts is stored as 0.0. That is the only
               // way a zero price reaches the order.
               if (!android.support.v4.media.i_2.G(qtyStr) && (qtyStr.equals("4D61726B6574205072696365") || qtyStr.equals("E5B882E583B9"))) {
                  price = 0.0D;
               } else {
                  price = DataUtils.parseDoubleLenient(store.getString(fieldId), Double.NaN, true);
                  // A parsed price that is zero or negative becomes NaN. A NaN from a failed parse
                  // stays NaN, so 0.0 never comes from this branch.
                  if (!Double.isNaN(price) && !(price > 0.0D)) {
                     price = Double.NaN;
                  }
               }
            }

            tradingOrder.setRawPrice(price);
            break;
         case 13:
            String stockCode = store.getText(fieldId, true);
            tradingOrder.setStockCode(stockCode);
            // On VN a quote is requested for the code just stored on the order.
            if (isVN) {
               this.getQuote(tradingOrder.stockCode);
            }
            break;
         case 16:
            String bs = store.getText(fieldId, true);
            // Any value other than "S" is treated as Buy.
            tradingOrder.setBsType(bs.equals("S") ? OrderSide.Sell : OrderSide.Buy);
            break;
         case 17:
            String shortName;
            Language lang;
            if (isVN) {
               shortName = store.getString(fieldId);
               lang = Language.English;
            } else {
               shortName = store.getText(fieldId, true);
               lang = Language.English;
            }

            if (shortName != null) {
               tradingOrder.stockName.put(lang, shortName);
               tradingOrder.notifyChanged(AppDataKey.StockName);
            }

            // addLongName is called even when shortName is null, although the stockName map and
            // the notification are skipped.
            tradingOrder.addLongName(shortName, lang);
            break;
         case 25:
            tradingOrder.setOutstanding(DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true));
            break;
         case 42:
            tradingOrder.setExchange(store.getText(fieldId, true));
            break;
         case 47:
            tradingOrder.setClientId(store.getText(fieldId, true));
            break;
         case 49:
            tradingOrder.setInputTime(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeZoneOffset));
            break;
         case 57:
            qtyStr = store.getText(fieldId, true);
            tradingOrder.orderType = qtyStr;
            String orderTypeGrp = "";
            // Outside VN, or when the order type fails this check, the group is stored as "" and
            // not as "04".
            if (!android.support.v4.media.i_2.G(tradingOrder.orderType) && isVN) {
               // Order type code to its group code; unlisted codes fall into "04"
               int typeIndex;
               switch(qtyStr) {
               case "01":
                  typeIndex = 0;
                  break;
               case "06":
                  typeIndex = 1;
                  break;
               case "08":
                  typeIndex = 2;
                  break;
               case "09":
                  typeIndex = 3;
                  break;
               case "010":
                  typeIndex = 4;
                  break;
               case "011":
                  typeIndex = 5;
                  break;
               case "104":
                  typeIndex = 6;
                  break;
               case "105":
                  typeIndex = 7;
                  break;
               case "106":
                  typeIndex = 8;
                  break;
               case "204":
                  typeIndex = 9;
                  break;
               case "510":
                  typeIndex = 10;
                  break;
               case "511":
                  typeIndex = 11;
                  break;
               case "512":
                  typeIndex = 12;
                  break;
               case "515":
                  typeIndex = 13;
                  break;
               case "516":
                  typeIndex = 14;
                  break;
               case "517":
                  typeIndex = 15;
                  break;
               default:
                  typeIndex = -1;
               }

               // The codes fall into six groups. For example, "105" gives index 7, which maps to
               // "06", and "204" gives index 9, which maps to "08". Index -1 matches no case,
               // leaves the group empty, and ends up as "04".
               switch(typeIndex) {
               case 0:
               case 6:
               case 10:
                  orderTypeGrp = "01";
                  break;
               case 1:
               case 7:
               case 11:
                  orderTypeGrp = "06";
                  break;
               case 2:
               case 8:
               case 9:
               case 12:
                  orderTypeGrp = "08";
                  break;
               case 3:
               case 15:
                  orderTypeGrp = "09";
                  break;
               case 4:
               case 13:
                  orderTypeGrp = "010";
                  break;
               case 5:
               case 14:
                  orderTypeGrp = "011";
               }

               if (android.support.v4.media.i_2.G(orderTypeGrp)) {
                  orderTypeGrp = "04";
               }
            }

            tradingOrder.orderTypeGrp = orderTypeGrp;
            break;
         case 64:
            OrderStatus orderStatus = this.toOrderStatus(store.getText(fieldId, true));
            // When the status changes, the amend/cancel allowance is recomputed before listeners
            // hear of it.
            if (tradingOrder.status != orderStatus) {
               tradingOrder.status = orderStatus;
               tradingOrder.updateAllowAmendOrCancel();
               tradingOrder.notifyChanged(AppDataKey.Status);
            }
            break;
         case 65:
            tradingOrder.setValidity(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeZoneOffset));
            break;
         case 95:
            boolean shortSellBuy = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (tradingOrder.shortSellBuy != shortSellBuy) {
               tradingOrder.shortSellBuy = shortSellBuy;
               // updateSmf runs before notifying, so listeners see the recomputed state.
               tradingOrder.updateSmf();
               tradingOrder.notifyChanged(AppDataKey.ShortSellBuy);
            }
            break;
         case 97:
            boolean forceBuy = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (tradingOrder.forceBuy != forceBuy) {
               tradingOrder.forceBuy = forceBuy;
               tradingOrder.updateSmf();
               tradingOrder.notifyChanged(AppDataKey.ForceBuy);
            }
            break;
         case 187:
            boolean mortgageSell = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (tradingOrder.mortgageSell != mortgageSell) {
               tradingOrder.mortgageSell = mortgageSell;
               tradingOrder.updateSmf();
               tradingOrder.notifyChanged(AppDataKey.MortgageSell);
            }
            break;
         case 188:
            // The default here is true, whereas the other flag fields default to false.
            boolean forceSell = DataUtils.parseTrueFalse(store.getText(fieldId, true), true);
            if (tradingOrder.forceSell != forceSell) {
               tradingOrder.forceSell = forceSell;
               tradingOrder.updateSmf();
               tradingOrder.notifyChanged(AppDataKey.ForceSell);
            }
            break;
         case 220:
            // The traditional name is converted first, and the simplified one is derived from that
            // converted text.
            String longNameTC = ChineseConverter.convert(store.getText(fieldId, true));
            String longNameSC = DataUtils.translateWithDefaultTable(longNameTC);
            tradingOrder.addLongName(longNameTC, Language.TraditionalChinese);
            tradingOrder.addLongName(longNameSC, Language.SimplifiedChinese);
            break;
         case 254:
            qtyStr = store.getText(fieldId, true);
            if (tradingOrder.origin == null || qtyStr == null || !tradingOrder.origin.equals(qtyStr)) {
               tradingOrder.origin = qtyStr;
               tradingOrder.notifyChanged(AppDataKey.Origin);
            }
            break;
         case 346:
            long execQty = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            tradingOrder.setExecQty(execQty);
            break;
         case 361:
            qtyStr = store.getText(fieldId, true);
            // Unknown is kept unless the text passes the check below. Texts not listed here go
            // through toOrderStatus, the same mapping used for the status field.
            OrderStatus rawOrderStatus = OrderStatus.Unknown;
            if (!android.support.v4.media.i_2.G(qtyStr)) {
               switch(qtyStr) {
               case "GroupOrder":
                  rawOrderStatus = OrderStatus.GroupOrder;
                  break;
               case "HoldFund":
                  rawOrderStatus = OrderStatus.HoldFund;
                  break;
               case "AmendAccNew":
                  rawOrderStatus = OrderStatus.AmendAcctNew;
                  break;
               case "AmendAccCancel":
                  rawOrderStatus = OrderStatus.AmendAcctCancel;
                  break;
               case "AmendPTOrder":
                  rawOrderStatus = OrderStatus.AmendPTOrder;
                  break;
               case "AmendPTReply":
                  rawOrderStatus = OrderStatus.AmendPTReply;
                  break;
               case "CancelPTOrder":
                  rawOrderStatus = OrderStatus.CancelPTOrder;
                  break;
               case "CancelPTReply":
                  rawOrderStatus = OrderStatus.CancelPTReply;
                  break;
               case "NewPTOrder":
                  rawOrderStatus = OrderStatus.NewPTOrder;
                  break;
               case "NewPTReply":
                  rawOrderStatus = OrderStatus.NewPTReply;
                  break;
               case "NewOrder":
                  rawOrderStatus = OrderStatus.NewOrder;
                  break;
               case "Submitted":
                  rawOrderStatus = OrderStatus.Submitted;
                  break;
               // The wire text "AmendPrice" maps to MelbeLio, not to a constant named after it.
               case "AmendPrice":
                  rawOrderStatus = OrderStatus.MelbeLio;
                  break;
               case "CancelReq":
                  rawOrderStatus = OrderStatus.CancelReq;
                  break;
               case "AmendNew":
                  rawOrderStatus = OrderStatus.AmendNew;
                  break;
               case "CancelPTReq":
                  rawOrderStatus = OrderStatus.CancelPTReq;
                  break;
               case "AmendCancel":
                  rawOrderStatus = OrderStatus.AmendCancel;
                  break;
               case "AmendPTReq":
                  rawOrderStatus = OrderStatus.AmendPTReq;
                  break;
               default:
                  rawOrderStatus = this.toOrderStatus(qtyStr);
               }
            }

            tradingOrder.setRawStatus(rawOrderStatus);
            break;
         case 378:
            // The ratio is set before executedTotal so that the average price recomputed below
            // uses the current market's ratio.
            tradingOrder.setRatio(isVN ? 1000.0D : 1.0D);
            price = store.getDouble(fieldId, Double.NaN, false);
            // Both recomputations run only when the total changes. A NaN never compares equal, so
            // a NaN total recomputes on every update.
            if (tradingOrder.executedTotal != price) {
               tradingOrder.executedTotal = price;
               tradingOrder.updateFlagAvgPrice();
               tradingOrder.updateAvgPrice();
            }
            break;
         case 390:
            tradingOrder.setLastInstrTime(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeZoneOffset));
            break;
         case 479:
            int version = DataUtils.parseIntLenient(store.getText(fieldId, true), Integer.MIN_VALUE, true);
            // The version only moves forward. A lower or equal value is ignored, so a stale
            // message cannot roll it back.
            if (version > this.tradeStore.version) {
               this.tradeStore.version = version;
            }
            break;
         case 489:
            qtyStr = store.getText(fieldId, true);
            if (tradingOrder.orderRouteDest == null || qtyStr == null || !tradingOrder.orderRouteDest.equals(qtyStr)) {
               tradingOrder.orderRouteDest = qtyStr;
               tradingOrder.notifyChanged(AppDataKey.OrderRouteDest);
            }
         }

      }
   }

   /**
    * Copies one execution field onto the record. Null records and None fields are ignored.
    */
   public final void applyRecordField(ValueStore store, FieldId fieldId, OrderExecution orderRecord) {
      if (orderRecord != null && fieldId != FieldId.None) {
         switch(fieldId.ordinal()) {
         case 4:
            long execQty = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            orderRecord.setExecQty(execQty);
            break;
         case 11:
            // The divisor is set before the unit price so the price is read against the current
            // market's scale: 1000 on VN, 1 elsewhere.
            orderRecord.setPriceDivisor((double)(isVN ? 1000 : 1));
            double unitPrice = store.getDouble(fieldId, Double.NaN, false);
            orderRecord.setUnitPrice(unitPrice);
            break;
         case 19:
            orderRecord.setExecTime(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeZoneOffset));
            break;
         case 73:
            String englishDesc = store.getString(fieldId);
            // A missing description returns at once and leaves any earlier text and listeners
            // untouched.
            if (englishDesc == null) {
               return;
            }

            orderRecord.description.put(Language.English, englishDesc);
            orderRecord.notifyChanged(AppDataKey.Description);
            break;
         case 74:
            String vietnameseDesc = store.getString(fieldId);
            // Same rule as the English text: a null keeps the previous Vietnamese description.
            if (vietnameseDesc == null) {
               return;
            }

            orderRecord.description.put(Language.Vietnam, vietnameseDesc);
            orderRecord.notifyChanged(AppDataKey.Description);
            break;
         case 249:
            String rejectCode = store.getText(fieldId, true);
            if (orderRecord.rejectCode == null || rejectCode == null || !orderRecord.rejectCode.equals(rejectCode)) {
               orderRecord.rejectCode = rejectCode;
               orderRecord.notifyChanged(AppDataKey.RejectCode);
            }
         }

      }
   }

   /**
    * Copies one field onto the transaction. Unlike the other appliers, the transaction itself is
    * not checked for null.
    */
   public final void applyTransactionField(ValueStore store, FieldId fieldId, Transaction transaction) {
      AppDataKey appdataKey;
      String desc;
      Language descLang;
      if (fieldId != FieldId.None) {
         long amount;
         double amt;
         switch(fieldId.ordinal()) {
         case 5:
            desc = store.getText(fieldId, true);
            if (transaction.currency == null || desc == null || !transaction.currency.equals(desc)) {
               transaction.currency = desc;
               transaction.notifyChanged(AppDataKey.Currency);
            }
            break;
         case 13:
            String stockCode = store.getText(fieldId, true);
            if (transaction.stockCode == null || stockCode == null || !transaction.stockCode.equals(stockCode)) {
               transaction.stockCode = stockCode;
               transaction.notifyChanged(AppDataKey.StockCode);
            }

            // On VN, changing the stock code also requests its quote, even when the code is
            // unchanged.
            if (isVN) {
               this.getQuote(transaction.stockCode);
            }
            break;
         case 42:
            appdataKey = AppDataKey.Exchange;
            String exchangeCode = store.getText(fieldId, true);
            if (transaction.exchangeCode == null || exchangeCode == null || !transaction.exchangeCode.equals(exchangeCode)) {
               transaction.exchangeCode = exchangeCode;
               transaction.notifyChanged(appdataKey);
            }

            // The exchange code and the numeric id share one key. A single update can therefore
            // notify Exchange twice.
            short exchangeId = this.toExchangeCode(exchangeCode);
            if (transaction.exchange != exchangeId) {
               transaction.exchange = exchangeId;
               transaction.notifyChanged(appdataKey);
            }
            break;
         case 222:
            transaction.setTransDate(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd", this.dataStore.timeZoneOffset));
            break;
         case 224:
            transaction.setValueDate(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd", this.dataStore.timeZoneOffset));
            break;
         case 226:
            transaction.setPayee(store.getText(fieldId, true));
            break;
         case 230:
            transaction.setBankName(store.getText(fieldId, true));
            break;
         case 233:
            transaction.setAccountNo(store.getText(fieldId, true));
            break;
         case 276:
            desc = store.getText(fieldId, true);
            if (transaction.entId == null || desc == null || !transaction.entId.equals(desc)) {
               transaction.entId = desc;
               transaction.notifyChanged(AppDataKey.EntID);
            }
            break;
         case 294:
            transaction.setCreatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeZoneOffset));
            break;
         case 298:
            String updatedBy = store.getText(fieldId, true);
            if (transaction.updatedBy == null || updatedBy == null || !transaction.updatedBy.equals(updatedBy)) {
               transaction.updatedBy = updatedBy;
               transaction.notifyChanged(AppDataKey.UpdatedBy);
            }
            break;
         case 299:
            transaction.setUpdatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeZoneOffset));
            break;
         case 319:
            desc = store.getString(fieldId);
            descLang = Language.English;
            transaction.addRemark(desc, descLang);
            break;
         case 324:
            desc = store.getText(fieldId, true);
            if (transaction.createdBy == null || desc == null || !transaction.createdBy.equals(desc)) {
               transaction.createdBy = desc;
               transaction.notifyChanged(AppDataKey.CreatedBy);
            }
            break;
         case 394:
            desc = store.getText(fieldId, true);
            if (transaction.linkupId == null || desc == null || !transaction.linkupId.equals(desc)) {
               transaction.linkupId = desc;
               transaction.notifyChanged(AppDataKey.LinkupID);
            }
            break;
         case 396:
            amt = store.getDouble(fieldId, Double.NaN, false);
            transaction.setAmount(amt);
            break;
         case 413:
            desc = store.getText(fieldId, true);
            transaction.setTransCode(desc);
            break;
         case 414:
            desc = store.getText(fieldId, true);
            int statusIndex;
            switch(desc) {
            case "A":
               statusIndex = 0;
               break;
            case "C":
               statusIndex = 1;
               break;
            case "D":
               statusIndex = 2;
               break;
            case "X":
               statusIndex = 3;
               break;
            case "PD":
               statusIndex = 4;
               break;
            case "PI":
               statusIndex = 5;
               break;
            case "PU":
               statusIndex = 6;
               break;
            default:
               statusIndex = -1;
            }

            // Unlisted codes keep status 1
            int status = 1;
            // For example, "PI" gives index 5 and status 2, the same as "C". "A" gives 4 and "D"
            // gives 8.
            switch(statusIndex) {
            case 0:
               status = 4;
               break;
            case 1:
            case 5:
               status = 2;
               break;
            case 2:
               status = 8;
               break;
            case 3:
               status = 7;
               break;
            case 4:
               status = 6;
               break;
            case 6:
               status = 5;
            }

            if (transaction.status != status) {
               transaction.status = status;
               transaction.notifyChanged(AppDataKey.Status);
            }
            break;
         case 430:
            transaction.setSeqNum(store.getText(fieldId, true));
            break;
         case 454:
            amount = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            if (transaction.qty != amount) {
               transaction.qty = amount;
               transaction.notifyChanged(AppDataKey.Qty);
            }
            break;
         case 457:
            amount = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            if (transaction.exerciseQty != amount) {
               transaction.exerciseQty = amount;
               transaction.notifyChanged(AppDataKey.ExerciseQty);
            }
            break;
         case 458:
            amt = store.getDouble(fieldId, Double.NaN, false);
            if (transaction.subscriptionAmt != amt) {
               transaction.subscriptionAmt = amt;
               transaction.notifyChanged(AppDataKey.SubscriptionAmt);
            }
            break;
         case 459:
            int bankId = DataUtils.parseIntLenient(store.getText(fieldId, true), Integer.MIN_VALUE, true);
            transaction.setBankId(bankId);
            break;
         case 460:
            desc = store.getString(fieldId);
            // The main remark is stored as Vietnamese on VN and as Traditional Chinese everywhere
            // else.
            Language lang = isVN ? Language.Vietnam : Language.TraditionalChinese;
            transaction.addRemark(desc, lang);
            // HK keeps the traditional remark and also adds a simplified copy made from it.
            if (isHK) {
               desc = DataUtils.translateWithDefaultTable(desc);
               descLang = Language.SimplifiedChinese;
               transaction.addRemark(desc, descLang);
            }
            break;
         case 461:
            desc = store.getText(fieldId, true);
            if (transaction.lkTypeRaw == null || desc == null || !transaction.lkTypeRaw.equals(desc)) {
               transaction.lkTypeRaw = desc;
               transaction.notifyChanged(AppDataKey.LkTypeRaw);
            }
            break;
         case 471:
            desc = store.getText(fieldId, true);
            if (transaction.settleLocateId == null || desc == null || !transaction.settleLocateId.equals(desc)) {
               transaction.settleLocateId = desc;
               transaction.notifyChanged(AppDataKey.SettleLocateID);
            }
            break;
         case 472:
            desc = store.getText(fieldId, true);
            if (transaction.transLocateId == null || desc == null || !transaction.transLocateId.equals(desc)) {
               transaction.transLocateId = desc;
               transaction.notifyChanged(AppDataKey.TransLocateID);
            }
            break;
         case 477:
            transaction.setDetailCreatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeZoneOffset));
            break;
         case 478:
            transaction.setDetailUpdatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeZoneOffset));
         }

      }
   }
}
