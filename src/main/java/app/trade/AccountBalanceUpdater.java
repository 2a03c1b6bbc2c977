package app.trade;

import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.event.IndexData;
import fix.ValueStore;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import androidx.fragment.app.IntEnums;
import app.account.CustomerAccount;
import app.account.SubAccount;
import app.config2.ProfileManager;
import app.message.LedgerUpdate;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.event.BalanceReport;
import app.fields.AppUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import java.util.ArrayList;
import java.util.Date;
import app.account.BankAccount;
import app.account.MarginClientProfile;
import app.account.SecondaryProfile;
import app.account.TradeOrder;
import app.cache.key.ExpiringKey;
import app.config2.TickSizeManager;
import app.model4.TransactionType;
import app.trade.settings.TradingCache;
import app.util.DataUtils;
import java.util.Locale;
import app.message.EventMessage;
import app.account.Order;
import app.account.OrderExecution;
import app.account.OrderInstruction;
import app.account.PriceBar;
import app.account.Transaction;
import app.ids.StringResIds;
import app.message.OrderBatch;
import app.message.TicketRequest;
import app.rightsub.OrderPayload;
import app.rightsub.RightSubOrderEvent;
import app.stocktransfer.OrderDetail;
import request.TransferRequest;
import app.model2.StockQuote;
import app.model4.Exchange2;
import app.order.OrderBatchReport;
import app.order.OrderEvent;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import app.account.AccountBalance;
import app.account.KeyedRecord;
import app.account.PriceRecord;
import app.account.StockPosition;
import app.model2.Watchlist;
import fix.RequestType;
import app.event.AccountUpdate;
import app.event.PositionUpdate;
import app.event.FeeUpdate;
import app.report.TransferDetail;
import app.report.HoldingsTransfer;
import app.report.StatusDetail;
import app.report.PositionDetail;
import app.report.FeeDetail;
import app.config2.DialogHelper;
import app.event.MovementEvent;
import app.market.Board;
import app.stock.Stock;
import app.model.CodedItem;
import app.model4.Exchange;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import java.util.Arrays;
import app.model.DatedRecord;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.convert.ChineseConverter;
import java.util.Objects;
import model.MarketSupport;
import app.model.NamedItem;
import model.OriginCode;
import app.model.StockInfo;
import app.cache.key.TripleKey;
import app.account.ClientInfo;
import java.util.Iterator;
import app.account.AccountSummary;
import app.account.Position;

/**
 * Builds an AccountInfo from an account message plus the matching TradeAccount and publishes it on
 * the event bus.
 */
public class AccountBalanceUpdater extends QuoteManager {

    public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.appContext;
    /** Logs the stock codes of the statements as they are read. */
    public boolean debugEnabled = false;
    public TickSizeManager listState;
    public ProfileManager cacheState;

    public AccountBalanceUpdater() {
        this.listState = TickSizeManager.getInstance();
        this.cacheState = ProfileManager.getInstance();

        // Starts a dispatch worker only if none exists or the previous one has terminated, so one
        // live worker is reused.
        if (this.worker == null || this.worker.getState() == Thread.State.TERMINATED) {
            this.worker = new ResponseDispatchThread(this, "TradeProcessThread"); //$NON-NLS-1$
            this.worker.start();
        }
    }

    /**
     * A null message publishes nothing; otherwise an account is always published, with only the
     * base fields set when the account is not logged in or has no id.
     */
    public final void sendAccountInfo(FixMessage fix8, Message message) {
        if (message == null) {
            return;
        }

        IndexData account = new IndexData(message.clientId, fix8.session, fix8.possDup);

        account.code = message.code;
        account.reason = message.reason;
        account.detail = message.detail;
        account.text = fix8.text;
        account.doubleValue = fix8.doubleValue;

        account.empty = fix8.isEmpty();
        account.accountId = message.accountId;
        // the account it answers for, which the screens match their requests by (as the other reports)
        account.symbol = message.clientId;
        // it goes back to the screen of the request it answers (QuoteHost.deliver)
        account.requestId = message.requestId;
        if (message instanceof LedgerUpdate) {
            account.extraInfo = ((LedgerUpdate) message).extraInfo;
            // the ticket's tag (Confirm), by which TicketFragment hands the reply to its confirm panel
            account.actionTag = ((LedgerUpdate) message).actionTag;
        }

        // Balance and profile fields are filled only for a logged-in account with a usable account
        // id and a default store.
        if (fix8.possDup && !android.support.v4.media.SharedHelpers.isEmpty(account.accountId)) {
            ValueStore defaultValues = fix8.findSegment(DataType.DEFAULT);

            if (defaultValues != null) {

                String str;
                MarginClientProfile profile = tradeStore.getClient(message.accountId, true);

                for (FieldId key : defaultValues.fields.keySet()) {
                    // With no cached profile the loop skips every key, but the balance fields
                    // below are still read.
                    if (profile == null || key == FieldId.None) {
                        continue;
                    }
                    // only these two keys carry text for the profile, one per language
                    switch (key.ordinal()) {
                        case 291:
                            str = defaultValues.getString(key);
                            profile.setClientName(str, Language.Vietnam);
                            break;
                        case 289:
                            str = defaultValues.getString(key);
                            profile.setClientName(str, Language.English);
                            break;
                    }
                }

                String mmr1 = defaultValues.getText(FieldId.FIELD_186, true);
                String str1 = defaultValues.getText(FieldId.DEBT_RATIO_2, true);
                // DEBT_RATIO_2 takes precedence over DEBT_RATIO whenever it holds a value.
                if (!android.support.v4.media.SharedHelpers.isEmpty(str1)) {
                    mmr1 = str1;
                }
                account.debtRatio = mmr1;

                defaultValues.getText(FieldId.FW_MMR1, true);

                defaultValues.getText(FieldId.EQUITY_RATIO, true);
                defaultValues.getText(FieldId.EQUITY_RATIO_2, true);

                account.marginRatio = defaultValues.getText(FieldId.MMR, true);

                // NaN marks an amount absent from the store, so consumers must test with
                // Double.isNaN rather than compare to zero.
                account.excessEquity = defaultValues.getDouble(FieldId.EXCESS_EQUITY, Double.NaN, false);

                account.buyingPower = defaultValues.getDouble(FieldId.BUYING_POWER, Double.NaN, false);
                account.buyingPowerCny = defaultValues.getDouble(FieldId.BUYING_POWER_CNY, Double.NaN, false);
                account.availBalance = defaultValues.getDouble(FieldId.AVAIL_BALANCE_109, Double.NaN, false);
                account.maxWithdrawBalance = defaultValues.getDouble(FieldId.MAX_WITHDRAW_BALANCE, Double.NaN, false);

                defaultValues.getDouble(FieldId.MAX_WITHDRAWABLE_AMT, Double.NaN, false);
                defaultValues.getDouble(FieldId.WITHDRAW_BALANCE, Double.NaN, false);
                // Long.MIN_VALUE marks an order quantity that is missing or fails to parse.
                account.maxQty = DataUtils.parseLongOr(defaultValues.getText(FieldId.ORDER_QTY, true), Long.MIN_VALUE, true);

            }
        }
        config2.quoteHost.dispatchResponse(account);
    }

    // ---- from AccountBalanceUpdater.2.java ----
	public final void applyEvent(FixMessage message, Message event) {
		if (event instanceof LedgerUpdate) {
			LedgerUpdate update = (LedgerUpdate) event;
			// The account is refreshed only when the message has possDup set and the account id
			// passes the SharedHelpers.isEmpty check. The BalanceReport further down is posted in every case, so a
			// message that skips this block still produces a report.
			if (message.possDup && !SharedHelpers.isEmpty(update.accountId)) {
				// The true argument is passed on to tradeStore.getAccount as given. The code below
				// dereferences the result without a null check.
				CustomerAccount account = tradeStore.getAccountGroup(update.accountId, true);
				
				// The account label always ends up as the market's home currency. The notification
				// fires only when the label actually changes.
				String currency = QuoteManager.isHK ? "HKD" : "VND";
				if (account.label == null || !account.label.equals(currency)) {
					account.label = currency;
					account.dispatch(AppDataKey.Currency);
				}
				
				// Top-level fields are applied to the account before the cash holding records. A
				// record with currency VND is applied to the account again further down, so its
				// values override these for any field both contain.
				ValueStore main = message.findSegment(DataType.DEFAULT);
				if (main != null) {
					for (FieldId field : main.fields.keySet()) {
						applyAccountField(main, field, account);
					}
				}
				
				// Cash holding records, one per currency
				RecordGroup milaVanGroup = message.findEntry(DataType.CASH_HOLDING);
				// This collects each record currency that passes the SharedHelpers.isEmpty check, in record order.
				// Duplicates are dropped only when the account's currency list is rebuilt.
				ArrayList<String> tempCurrencies = new ArrayList<>();
				if (milaVanGroup != null) {
					for (ValueStore record : milaVanGroup.items) {
						String recordCurrency = record.getText(FieldId.CURRENCY, true);
						if (!SharedHelpers.isEmpty(recordCurrency)) {
							boolean isVND = recordCurrency.equals("VND");
							// If no sub-account is returned, every per-field branch below is
							// skipped. A VND record still reaches applyAccountField for each
							// field, though.
							SubAccount subAccount = account.getSubAccount(recordCurrency, true);
							
							// Fields are handled in keySet iteration order. Several derived values
							// read other sub-account fields at the moment they run. For example,
							// case 250 reads cashBalance, so the result depends on whether case
							// 106 has already run for this record.
							for (FieldId field : record.fields.keySet()) {
								if (subAccount != null && field != FieldId.None) {
									// A field missing from the record reads as NaN. NaN compares
									// unequal to everything, including itself, so the != guards
									// below always rewrite and re-notify a NaN value.
									double value;
									// Cases are FieldId ordinals
									switch (field.ordinal()) {
									case 106:
										subAccount.setCashBalance(record.getDouble(field, Double.NaN, false));
										break;
										
									case 110:
										// The wire value is stored with its sign flipped, for
										// example 500 becomes -500. This lets the sums below add
										// it directly. NaN times -1 is still NaN.
										value = record.getDouble(field, Double.NaN, false) * -1.0;
										if (subAccount.cashOnHold != value) {
											subAccount.cashOnHold = value;
											subAccount.dispatch(AppDataKey.CashOnHold);
										}
										break;
											
									default:
										break;
									}
									
									// The generic cases above apply to every market. The HK and VN
									// switches add market-specific fields on top of them for the
									// same field.
									if (QuoteManager.isHK) {
										switch (field.ordinal()) {
											case 94:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.exchgRate != value) {
													subAccount.exchgRate = value;
													subAccount.dispatch(AppDataKey.ExchgRate);
												}
												break;
											case 107:
												subAccount.setCashBalance(record.getDouble(field, Double.NaN, false));
												break;
											case 108:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.buyingPower != value) {
													subAccount.buyingPower = value;
													subAccount.dispatch(AppDataKey.PurchasingPower);
												}
												break;
											case 109:
												subAccount.setAvailCashBalance(record.getDouble(field, Double.NaN, false));
												break;
											case 115:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.unclearingCheque != value) {
													subAccount.unclearingCheque = value;
													subAccount.dispatch(AppDataKey.UnclearingCheque);
												}
												break;
											case 116:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.accruedInterest != value) {
													subAccount.accruedInterest = value;
													subAccount.dispatch(AppDataKey.AccruedInterest);
												}
												break;
											// the most that may be withdrawn, which the phone portfolio shows (read in VN below too)
											case 159:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.maxWithdrawBalance != value) {
													subAccount.maxWithdrawBalance = value;
													subAccount.dispatch(AppDataKey.MaxWithdrawBalance);
												}
												break;
											case 121:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.availStockMarketValue != value) {
													subAccount.availStockMarketValue = value;
													subAccount.dispatch(AppDataKey.AvailStockMarketValue);
												}
												break;
											case 123:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.unsettledCash != value) {
													subAccount.unsettledCash = value;
													subAccount.dispatch(AppDataKey.UnsettledCash);
												}
												break;
											case 124:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.buySellConsideration != value) {
													subAccount.buySellConsideration = value;
													subAccount.dispatch(AppDataKey.BuySellConsideration);
												}
												break;
											case 447:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.availStockMarginValueDelay != value) {
													subAccount.availStockMarginValueDelay = value;
													subAccount.dispatch(AppDataKey.AvailStockMarginValueDelay);
												}
												break;
											case 481:
												subAccount.setAvailBalance(record.getDouble(field, Double.NaN, false));
												break;
											case 488:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.totalPL != value) {
													subAccount.totalPL = value;
													subAccount.dispatch(AppDataKey.TotalPL);
												}
												break;
											default:
												break;
										}
									}

									if (QuoteManager.isVN) {
										switch (field.ordinal()) {
										// Under VN, field 107 feeds the balance only when
										// accountMode is 2. Field 144 feeds it only otherwise, so
										// exactly one of the two sets the balance.
										case 107:
											if (config.accountType == 2) {
												subAccount.setCashBalance(record.getDouble(field, Double.NaN, false));
											}
											break;
											
										case 109:
											subAccount.setAvailBalance(record.getDouble(field, Double.NaN, false));
											break;
											
										case 117:
											// Debit-type amounts are negated here, as in case 110,
											// so that the derived totals below can add them
											// directly.
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.debitInterest != value) {
												subAccount.debitInterest = value;
												subAccount.dispatch(AppDataKey.DebitInterest);
											}
											break;
											
										case 119:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.soldConsideration != value) {
												subAccount.soldConsideration = value;
												subAccount.dispatch(AppDataKey.SoldConsideration);
											}
											break;

										case 120:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.dueRecvPay != value) {
												subAccount.dueRecvPay = value;
												subAccount.dispatch(AppDataKey.DueRecvPay);
											}
											break;

										case 131:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.duePay != value) {
												subAccount.duePay = value;
												subAccount.dispatch(AppDataKey.DuePay);
											}
											break;
											
										case 132:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.dueRec != value) {
												subAccount.dueRec = value;
												subAccount.dispatch(AppDataKey.DueRec);
											}
											break;
											
										case 136:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underduePayT1 != value) {
												subAccount.underduePayT1 = value;
												subAccount.dispatch(AppDataKey.UnderduePayT1);
											}
											break;
											
										case 137:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underduePayT2 != value) {
												subAccount.underduePayT2 = value;
												subAccount.dispatch(AppDataKey.UnderduePayT2);
											}
											break;
											
										case 138:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underdueRecT1 != value) {
												subAccount.underdueRecT1 = value;
												subAccount.dispatch(AppDataKey.UnderdueRecT1);
											}
											break;
											
										case 139:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underdueRecT2 != value) {
												subAccount.underdueRecT2 = value;
												subAccount.dispatch(AppDataKey.UnderdueRecT2);
											}
											break;
											
										case 142:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.ciaUsedAmount != value) {
												subAccount.ciaUsedAmount = value;
												subAccount.dispatch(AppDataKey.CIAUsedAmount);
											}
											break;
											
										case 143:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.withdrawBalance != value) {
												subAccount.withdrawBalance = value;
												subAccount.dispatch(AppDataKey.WithdrawBalance);
											}
											break;
											
										case 144:
											if (config.accountType != 2) {
												subAccount.setCashBalance(record.getDouble(field, Double.NaN, false));
											}
											break;
											
										case 159:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.maxWithdrawBalance != value) {
												subAccount.maxWithdrawBalance = value;
												subAccount.dispatch(AppDataKey.MaxWithdrawBalance);
											}
											break;
											
										case 161:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.cashDepositWithdraw != value) {
												subAccount.cashDepositWithdraw = value;
												subAccount.dispatch(AppDataKey.CashDepositWithdraw);
											}
											break;
											
										case 162:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.buyConsideration != value) {
												subAccount.buyConsideration = value;
												subAccount.dispatch(AppDataKey.BuyConsideration);
											}
											break;
													
										case 163:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.intradaySoldConsideration != value) {
												subAccount.intradaySoldConsideration = value;
												subAccount.dispatch(AppDataKey.IntradaySoldConsideration);
											}
											break;
											
										case 167:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.openBalance != value) {
												subAccount.openBalance = value;
												subAccount.dispatch(AppDataKey.OpenBalance);
												// openBalance and marginDebt both call
												// updateOpenBalanceFw after their own field changes,
												// so the dependent value follows either input.
												subAccount.updateOpenBalanceFw();
											}
											break;
											
										case 170:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.underduePay != value) {
												subAccount.underduePay = value;
												subAccount.dispatch(AppDataKey.UnderduePay);
											}
											break;
											
										case 189:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.collateralLoan != value) {
												subAccount.collateralLoan = value;
												subAccount.dispatch(AppDataKey.CollateralLoan);
											}
											break;
											
										case 195:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.dueCreditDebt != value) {
												subAccount.dueCreditDebt = value;
												subAccount.dispatch(AppDataKey.DueCreditDebt);
											}
											break;
											
										case 196:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.overdueMarginDebt != value) {
												subAccount.overdueMarginDebt = value;
												// updateOverdueDebt runs before the notify here. In
												// case 197 the notify comes after it as well, so
												// listeners see the recomputed value.
												subAccount.updateOverdueDebt();
												subAccount.dispatch(AppDataKey.OverdueMarginDebt);
											}
											break;
										
										case 197:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.overdueCreditDebt != value) {
												subAccount.overdueCreditDebt = value;
												subAccount.updateOverdueDebt();
												subAccount.dispatch(AppDataKey.OverdueCreditDebt);
											}
											break;
											
										case 198:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.bankCashBalance != value) {
												subAccount.bankCashBalance = value;
												subAccount.dispatch(AppDataKey.BankCashBalance);
											}
											break;
											
										case 200:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.autoCiaUsedAmt != value) {
												subAccount.autoCiaUsedAmt = value;
												subAccount.dispatch(AppDataKey.AutoCIAUsedAmt);
											}
											break;
											
										case 201:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.underdueCreditDebt != value) {
												subAccount.underdueCreditDebt = value;
												subAccount.dispatch(AppDataKey.UnderdueCreditDebt);
											}
											break;
											
										case 202:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.marginDebt != value) {
												subAccount.marginDebt = value;
												subAccount.updateOpenBalanceFw();
												subAccount.dispatch(AppDataKey.TotalMarginDebt);
											}
											break;
											
										case 204:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.cashHoldForBuyOrder != value) {
												subAccount.cashHoldForBuyOrder = value;
												subAccount.dispatch(AppDataKey.CashHoldForBuyOrder);
											}
											break;
											
										case 205:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.bankCashHoldForBuyOrder != value) {
												subAccount.bankCashHoldForBuyOrder = value;
												subAccount.dispatch(AppDataKey.BankCashHoldForBuyOrder);
											}
											break;
											
										case 206:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.assetValue != value) {
												subAccount.assetValue = value;
												subAccount.dispatch(AppDataKey.AssetValue);
											}
											break;
											
										case 207:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.totalDebt != value) {
												subAccount.totalDebt = value;
												subAccount.dispatch(AppDataKey.TotalDebt);
											}
											break;
											
										case 208:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.discount != value) {
												subAccount.discount = value;
												subAccount.dispatch(AppDataKey.Discount);
											}
											break;
											
										case 217:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.stockDepositFee != value) {
												subAccount.stockDepositFee = value;
												// Case 217 recomputes the accrued fee before
												// notifying, while case 218 notifies first. Either
												// way, updateAccruedSdFee runs when either fee
												// changes.
												subAccount.updateAccruedSdFee();
												subAccount.dispatch(AppDataKey.StockDepositFee);
											}
											break;
											
										case 218:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.stockTransferFee != value) {
												subAccount.stockTransferFee = value;
												subAccount.dispatch(AppDataKey.StockTransferFee);
												subAccount.updateAccruedSdFee();
											}
											break;
											
										case 219:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.otherFees != value) {
												subAccount.otherFees = value;
												subAccount.dispatch(AppDataKey.OtherFees);
											}
											break;
											
										case 236:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.bankHoldByBroker != value) {
												subAccount.bankHoldByBroker = value;
												subAccount.dispatch(AppDataKey.BankHoldByBroker);
											}
											break;
											
										case 250:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.holdForSettlement != value) {
												subAccount.holdForSettlement = value;
												// pendingForTransferToBank is cashBalance plus
												// holdForSettlement, with NaN counted as 0. For
												// example, 1000 + 200 = 1200, and a NaN cash balance
												// with 200 gives 200. It is recomputed only when
												// holdForSettlement changes, not when cashBalance
												// does.
												double temp = 0.0
													+ (Double.isNaN(subAccount.cashBalance) ? 0.0 : subAccount.cashBalance)
									        		+ (Double.isNaN(subAccount.holdForSettlement) ? 0.0 : subAccount.holdForSettlement);
												if (subAccount.pendingForTransferToBank != temp) {
													subAccount.pendingForTransferToBank = temp;
													subAccount.dispatch(AppDataKey.PendingForTransferToBank);
												}
												subAccount.dispatch(AppDataKey.HoldForSettlement);
											}
											break;
											
										case 277:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.dividendMargin != value) {
												subAccount.dividendMargin = value;
												subAccount.dispatch(AppDataKey.DividendMargin);
											}
											break;
											
										case 296: {
											// The margin ratio is kept as raw text in the
											// sub-account label. A null value always triggers a
											// notify.
											String marginRatio = record.getText(field, true);
											if (subAccount.label == null || marginRatio == null || !subAccount.label.equals(marginRatio)) {
												subAccount.label = marginRatio;
												subAccount.dispatch(AppDataKey.MarginRatioRaw);
											}
											break;
										}
											
										case 300:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.marginLimit != value) {
												subAccount.marginLimit = value;
												subAccount.dispatch(AppDataKey.MarginLimit);
											}
											break;
											
										case 321:
											// Brokers other than OCS take extraCredit from field
											// 321. OCS takes it from field 449 instead, so only
											// one field writes extraCredit per broker.
											if (dataStore.brokerCode != BrokerCode.OCS) {
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.extraCredit != value) {
													subAccount.extraCredit = value;
													subAccount.dispatch(AppDataKey.ExtraCredit);
												}
											}
											break;
											
										case 337:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.creditLimit != value) {
												subAccount.creditLimit = value;
												subAccount.dispatch(AppDataKey.CreditLimit);
											}
											break;
											
										case 349:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.intradayBoughtConsideration != value) {
												subAccount.intradayBoughtConsideration = value;
												subAccount.dispatch(AppDataKey.IntradayBoughtConsideration);
											}
											break;
											
										case 393:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.availCiaT != value) {
												subAccount.availCiaT = value;
												
												// availCiaTne mirrors availCiaT with the sign
												// flipped. For example, 300 becomes -300. A NaN is
												// stored unchanged.
												if (!Double.isNaN(value)) {
													value *= -1.0;
												}
												
												if (subAccount.availCiaTne != value) {
													subAccount.availCiaTne = value;
													subAccount.dispatch(AppDataKey.AvailCIATne);
												}
												
												subAccount.dispatch(AppDataKey.AvailCIAT);
											}
											break;
										
										case 438:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.expectedDividend != value) {
												subAccount.expectedDividend = value;
												subAccount.dispatch(AppDataKey.ExpectedDividend);
											}
											break;

										case 440:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.buyUnmatch != value) {
												subAccount.buyUnmatch = value;
												subAccount.dispatch(AppDataKey.BuyUnmatch);
											}
											break;
											
										case 449:
											if (dataStore.brokerCode == BrokerCode.OCS) {
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.extraCredit != value) {
													subAccount.extraCredit = value;
													subAccount.dispatch(AppDataKey.ExtraCredit);
												}
											}
											break;
										
										case 451:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.remainDailyCredit != value) {
												subAccount.remainDailyCredit = value;
												subAccount.dispatch(AppDataKey.RemainDailyCredit);
											}
											break;
											
										case 452:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.remainingAssetValue != value) {
												subAccount.remainingAssetValue = value;
												subAccount.dispatch(AppDataKey.RemainingAssetValue);
											}
											break;
											
										default:
											break;
										}
									}
								}
								
								// VND records are also applied as account-level fields, after
								// their sub-account fields.
								if (isVND) {
									applyAccountField(record, field, account);
								}
							}
					
							// Derived balances of the sub-account
							if (QuoteManager.isVN) {
								// For HSC the on-hand balance is computed as openBalance + dueRec
								// + duePay + cashDepositWithdraw, with NaN counted as 0. For
								// example, 1000 + 200 + (-150) + 50 = 1100. duePay is already
								// negated.
								if (subAccount != null && dataStore.brokerCode == BrokerCode.HSC) {
									double temp = 0.0
										+ (Double.isNaN(subAccount.openBalance) ? 0.0 : subAccount.openBalance)
										+ (Double.isNaN(subAccount.dueRec) ? 0.0 : subAccount.dueRec)
										+ (Double.isNaN(subAccount.duePay) ? 0.0 : subAccount.duePay)
										+ (Double.isNaN(subAccount.cashDepositWithdraw) ? 0.0 : subAccount.cashDepositWithdraw);
									if (subAccount.onhandBalance != temp) {
										subAccount.onhandBalance = temp;
										subAccount.dispatch(AppDataKey.OnhandBalance);
									}
								}
								
								// This runs before the available balance is derived. For HSC it
								// runs again afterwards, so it sees the new available balance.
								updateCashBalance(subAccount);
								
								if (subAccount != null) {
									if (dataStore.brokerCode == BrokerCode.HSC) {
										// The negated cost fields (cashOnHold, debitInterest,
										// underduePay, buyConsideration) are added here and so
										// reduce the total. For example, an on-hand balance of
										// 1100 with a cash hold of -100 gives 1000.
										subAccount.setAvailBalance(0.0 
												+ (Double.isNaN(subAccount.onhandBalance) ? 0.0 : subAccount.onhandBalance)
												+ (Double.isNaN(subAccount.cashOnHold) ? 0.0 : subAccount.cashOnHold)
												+ (Double.isNaN(subAccount.debitInterest) ? 0.0 : subAccount.debitInterest)
												+ (Double.isNaN(subAccount.otherFees) ? 0.0 : subAccount.otherFees)
												+ (Double.isNaN(subAccount.underduePay) ? 0.0 : subAccount.underduePay)
												+ (Double.isNaN(subAccount.buyConsideration) ? 0.0 : subAccount.buyConsideration)
										);
										updateCashBalance(subAccount);
									} else {
										// A mode of 1 uses the open-balance formula. A mode of 2
										// leaves the available balance unchanged. Any other mode
										// uses the cashBalance formula together with the BGW
										// balance.
										int mode = IntEnums.ordinal(config.accountType);
										if (mode != 1) {
											if (mode != 2) {
												subAccount.setAvailBalance(
													0.0 
													 + (Double.isNaN(subAccount.cashBalance) ? 0.0 : subAccount.cashBalance)
													 + (Double.isNaN(subAccount.cashOnHold) ? 0.0 : subAccount.cashOnHold)
													 + (Double.isNaN(subAccount.debitInterest) ? 0.0 : subAccount.debitInterest)
													 + (Double.isNaN(subAccount.otherFees) ? 0.0 : subAccount.otherFees)
													 + (Double.isNaN(subAccount.underduePay) ? 0.0 : subAccount.underduePay)
													 + (Double.isNaN(subAccount.buyConsideration) ? 0.0 : subAccount.buyConsideration)
												);
												double temp = 0.0 
													+ (Double.isNaN(subAccount.bgwCashBalance) ? 0.0 : subAccount.bgwCashBalance)
													+ (Double.isNaN(subAccount.buyConsideration) ? 0.0 : subAccount.buyConsideration);
												if (subAccount.availBalanceBgw != temp) {
													subAccount.availBalanceBgw = temp;
													subAccount.dispatch(AppDataKey.AvailBalanceBGW);
												}
											}
										} else {
											subAccount.setAvailBalance(
												0.0
												 + (Double.isNaN(subAccount.openBalance) ? 0.0 : subAccount.openBalance)
												 + (Double.isNaN(subAccount.dueRec) ? 0.0 : subAccount.dueRec)
												 + (Double.isNaN(subAccount.duePay) ? 0.0 : subAccount.duePay)
												 + (Double.isNaN(subAccount.cashDepositWithdraw) ? 0.0 : subAccount.cashDepositWithdraw)
												 + (Double.isNaN(subAccount.cashOnHold) ? 0.0 : subAccount.cashOnHold)
												 + (Double.isNaN(subAccount.debitInterest) ? 0.0 : subAccount.debitInterest)
												 + (Double.isNaN(subAccount.cashHoldForBuyOrder) ? 0.0 : subAccount.cashHoldForBuyOrder)
											);
											// The available cash balance sums holdForSettlement,
											// pendingForTransferToBank and the negated buy-order
											// hold. Because pendingForTransferToBank already
											// includes holdForSettlement, that amount is counted
											// twice in this sum.
											subAccount.setAvailCashBalance(
												0.0 
												 + (Double.isNaN(subAccount.holdForSettlement) ? 0.0 : subAccount.holdForSettlement)
												 + (Double.isNaN(subAccount.pendingForTransferToBank) ? 0.0 : subAccount.pendingForTransferToBank)
												 + (Double.isNaN(subAccount.cashHoldForBuyOrder) ? 0.0 : subAccount.cashHoldForBuyOrder)
											);
											double temp = 0.0
												+ (Double.isNaN(subAccount.bankCashBalance) ? 0.0 : subAccount.bankCashBalance)
												+ (Double.isNaN(subAccount.bankCashHoldForBuyOrder) ? 0.0 : subAccount.bankCashHoldForBuyOrder);
											if (subAccount.availBankBalance != temp) {
												subAccount.availBankBalance = temp;
												subAccount.dispatch(AppDataKey.AvailBankBalance);
											}
										}
									}
								}
					
								AppDataKey key = AppDataKey.AvailAutoCIA;
								if (subAccount != null) {
									int mode = IntEnums.ordinal(config.accountType);
									double temp;
									if (mode != 1) {
										if (mode == 2) {
											double ret0 = 0.0
												+ (Double.isNaN(subAccount.underdueRecT1) ? 0.0 : subAccount.underdueRecT1)
												+ (helper.hideSettlementT2 || Double.isNaN(subAccount.underdueRecT2) ? 0.0 : subAccount.underdueRecT2)
												+ (Double.isNaN(subAccount.intradaySoldConsideration) ? 0.0 : subAccount.intradaySoldConsideration);
											double bn0 = 0.0
												+ (Double.isNaN(subAccount.ciaUsedAmount) ? 0.0 : subAccount.ciaUsedAmount)
												+ (Double.isNaN(subAccount.discount) ? 0.0 : subAccount.discount);
											// Receivables are floored at zero before the CIA
											// adjustments are added. For example, ret0 of -50 and
											// bn0 of 30 gives 30, while ret0 of 80 and bn0 of 30
											// gives 110.
											temp = Math.max(ret0, 0.0) + bn0;
											if (subAccount.availAutoCia != temp) {
												subAccount.availAutoCia = temp;
												subAccount.dispatch(key);
											}
										}
									} else {
										temp = 0.0
											+ (Double.isNaN(subAccount.underdueRecT1) ? 0.0 : subAccount.underdueRecT1)
											+ (helper.hideSettlementT2 || Double.isNaN(subAccount.underdueRecT2) ? 0.0 : subAccount.underdueRecT2)
											+ (Double.isNaN(subAccount.intradaySoldConsideration) ? 0.0 : subAccount.intradaySoldConsideration)
											+ (Double.isNaN(subAccount.ciaUsedAmount) ? 0.0 : subAccount.ciaUsedAmount)
											+ (Double.isNaN(subAccount.discount) ? 0.0 : subAccount.discount)
											+ (Double.isNaN(subAccount.autoCiaUsedAmt) ? 0.0 : subAccount.autoCiaUsedAmt);
										if (subAccount.availAutoCia != temp) {
											subAccount.availAutoCia = temp;
											subAccount.dispatch(key);
										}
									}
								}
					
								// The remaining margin is computed only in mode 1, only when all
								// three inputs are numbers, and only when the label passes the
								// SharedHelpers.isEmpty check. A ratio that parses to 0 skips the update, which
								// avoids a division by zero.
								if (subAccount != null && IntEnums.ordinal(config.accountType) == 1
										&& !Double.isNaN(subAccount.marginValue) && !Double.isNaN(subAccount.marginLimit)
										&& !Double.isNaN(subAccount.marginDebt) && !SharedHelpers.isEmpty(subAccount.label)) {
									// A label such as "40%" is read as 40 and then divided by 100
									// to give 0.4. With marginDebt at -20000 (negated), the debt
									// value is -50000. With marginValue at 100000 and marginLimit
									// at 60000 (60000 / 0.4 = 150000), the result is min(100000,
									// 150000) - (-50000) = 150000.
									String label = DataUtils.trimTrailing(subAccount.label, "%");
									double ratio = DataUtils.parseDoubleLenient(label, 0.0, true);
									if (ratio != 0.0) {
										ratio = ratio / 100.0;
										double debtValue = subAccount.marginDebt / ratio;
										double temp = Math.min(subAccount.marginValue, subAccount.marginLimit / ratio) - debtValue;
										
										if (subAccount.remainingMarginValue != temp) {
											subAccount.remainingMarginValue = temp;
											subAccount.dispatch(AppDataKey.RemainingMarginValue);
										}
									}
								}
					
								// The total credit debt is the sum of three already-negated debt
								// parts, computed in mode 1 only.
								if (subAccount != null && IntEnums.ordinal(config.accountType) == 1) {
									double temp = 0.0
										+ (Double.isNaN(subAccount.underdueCreditDebt) ? 0.0 : subAccount.underdueCreditDebt)
										+ (Double.isNaN(subAccount.dueCreditDebt) ? 0.0 : subAccount.dueCreditDebt)
										+ (Double.isNaN(subAccount.overdueCreditDebt) ? 0.0 : subAccount.overdueCreditDebt);
									if (subAccount.totalCreditDebt != temp) {
										subAccount.totalCreditDebt = temp;
										subAccount.dispatch(AppDataKey.TotalCreditDebt);
									}
								}
					
								if (subAccount != null) {
									IntEnums.ordinal(config.accountType);
								}
					
								key = AppDataKey.MaxWithdrawBalanceBGW;
								if (subAccount != null) {
									int mode = IntEnums.ordinal(config.accountType);
									if (mode != 1 && mode != 2) {
										// In modes other than 1 and 2 the value is first reset to
										// 0 and then recomputed. This can send two notifications
										// for a single record.
										if (subAccount.maxWithdrawBalanceBgw != 0.0) {
											subAccount.maxWithdrawBalanceBgw = 0.0;
											subAccount.dispatch(key);
										}
										double temp = 0.0
											+ (Double.isNaN(subAccount.availBalanceBgw) ? 0.0 : subAccount.availBalanceBgw)
											+ (Double.isNaN(subAccount.underdueRecT1) ? 0.0 : subAccount.underdueRecT1)
											+ (Double.isNaN(subAccount.ciaUsedAmount) ? 0.0 : subAccount.ciaUsedAmount)
											+ (Double.isNaN(subAccount.intradaySoldConsideration) ? 0.0 : subAccount.intradaySoldConsideration);
										if (subAccount.maxWithdrawBalanceBgw != temp) {
											subAccount.maxWithdrawBalanceBgw = temp;
											subAccount.dispatch(key);
										}
									}
								}
							}
							// Every record currency that passes the check is collected, whether or
							// not a sub-account was returned for it.
							tempCurrencies.add(recordCurrency);
						}
					}
				}
			
				boolean changed = false;
				// The currency list is cleared and rebuilt under its own lock. changed becomes
				// true whenever the list was non-empty beforehand, even if the rebuilt list has
				// the same contents.
				synchronized (account.currencyList) {
					if (account.currencyList.size() > 0) {
						account.currencyList.clear();
						changed = true;
					}
					
					if (tempCurrencies.size() > 0) {
						for (String tempCurrency : tempCurrencies) {
							if (!SharedHelpers.isEmpty(tempCurrency)) {
								// Duplicate record currencies are added only once, in their
								// first-seen order.
								if (!account.currencyList.contains(tempCurrency)) {
									account.currencyList.add(tempCurrency);
									changed = true;
								}
							}
						}
					}
				}
				
				if (changed) {
					account.dispatch(AppDataKey.CurrencyList);
				}
				
				// This runs outside the lock and makes sure the account's home currency is in the
				// list, even when no record carried it.
				if (!account.currencyList.contains(account.label)) {
					account.addCurrency(account.label, false);
				}
			}
		
			BalanceReport balanceReport = new BalanceReport(update.requestId, message.session, message.possDup);

			balanceReport.accountType = update.accountType;
			balanceReport.branchCode = update.branchCode;
			balanceReport.currency = update.currency;
			balanceReport.accountId = update.accountId;
			balanceReport.text = message.text;
			balanceReport.doubleValue = message.doubleValue;
			balanceReport.empty = message.isEmpty();
			Date freshDate;
			if (QuoteManager.isHK) {
				// When possDup is set, the report date comes from the SI_G2Trade config's
				// updatedAt on HK and from the message's date field on VN. Otherwise DateUtils.epochDate()
				// supplies it.
				freshDate = message.possDup ?
						dataStore.getSymbolInfo("SI_G2Trade").serverTime : DateUtils.epochDate();
			} else {
				freshDate = message.possDup ?
						message.parseTimeVer2(dataStore.timeOffset) : DateUtils.epochDate();
			}

			balanceReport.date = freshDate;
			// The report is posted on the shared event bus for every LedgerUpdate, whether or not
			// the account was updated above.
			config2.quoteHost.dispatchResponse(balanceReport);
		}
	}

    // ---- from AccountBalanceUpdater.3.java ----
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
                        if (!android.support.v4.media.SharedHelpers.isEmpty(refId)) {
                            TradeOrder tradeOrder = new TradeOrder(refId, seqId);
                            // Fields are applied in the key order of the record, and each case
                            // writes a different field, so that order does not change the result.
                            for (FieldId fieldId : valueStore.fields.keySet()) {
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
                                        tradeOrder.setTradeDate(DataUtils.parseDate(valueStore.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeOffset));
                                        break;
                                    case 185:
                                        tradeOrder.setSettleDate(DataUtils.parseDate(valueStore.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeOffset));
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
                TradingCache tradeStore = this.tradeStore;
                // Holding this lock covers both the clear and the re-fill, so other readers of
                // cashStatements never see a half-built list. The dispatch happens after the lock
                // is released.
                synchronized (tradeStore.cashStatements) {
                    if (tradeStore.cashStatements.size() > 0) {
                        // Every poss-dup cash-statement message wipes the whole cached list first,
                        // so the cache ends up holding only this message's rows; an empty or
                        // missing group still clears it and fires a change.
                        tradeStore.cashStatements.clear();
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
                                    int index = tradeStore.cashStatements.indexOf(tradeOrder);
                                    if (index > -1 && index < tradeStore.cashStatements.size()) {
                                        ((TradeOrder) tradeStore.cashStatements.get(index)).update(tradeOrder);
                                        continue;
                                    }
                                    tradeStore.cashStatements.add(tradeOrder);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
                // Listeners are told once per message, and only if rows were removed or added.
                // Updates merged in place do not set this flag.
                if (changed) {
                    tradeStore.dispatch(AppDataKey.CashStatements);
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
            // by the DateUtils.epochDate() call.
            balanceReport.time = fixMessage.possDup ? fixMessage.parseTimeVer2(dataStore.timeOffset) : android.support.v4.media.session.DateUtils.epochDate();
            balanceReport.tag = ledgerUpdate.tag;
            this.config2.quoteHost.dispatchResponse(balanceReport);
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
        movementEvent.clientId = ledgerUpdate.clientId;
        if (fixMessage.possDup) {
            ValueStore valueStore = fixMessage.findSegment(DataType.DEFAULT);
            if (valueStore != null) {
                // Assigned once per field of the segment, so only when it has any.
                for (FieldId fieldId : valueStore.fields.keySet()) {
                    movementEvent.movementId = valueStore.getText(FieldId.MOVEMENT_ID, true);
                    // This time field uses a dashed pattern with milliseconds, unlike the compact
                    // yyyyMMdd-HHmmss used by the other handlers.
                    movementEvent.time = DataUtils.parseDate(valueStore.getText(FieldId.CREATE_TIME, true), "yyyy-MM-dd HH:mm:ss.SSS", dataStore.timeOffset);
                }
            }
        }
        this.config2.quoteHost.dispatchResponse(movementEvent);
    }

    /**
     * Stores the new password only when a possDup event names the logged-in user. The report is
     * posted for every EventMessage either way.
     */
    public final void handlePasswordStatus(FixMessage fixMessage, Message message) {
        if (!(message instanceof EventMessage))
            return;
        EventMessage eventMessage = (EventMessage) message;
        if (fixMessage.possDup && !android.support.v4.media.SharedHelpers.isEmpty(eventMessage.userId) && eventMessage.userId.equals(this.dataStore.loginUserId)) {
            // The saved password and the working password are set together so the two never
            // diverge.
            this.dataStore.savedPassword = this.dataStore.password = eventMessage.password;
            // The flag is only ever raised here, never cleared, and it dispatches on its first
            // change only.
            if (!this.dataStore.isSetPassword) {
                this.dataStore.isSetPassword = true;
                this.dataStore.dispatch(AppDataKey.IsSetPassword);
            }
            // The secondary password is copied only in mode 2, and only when the user is also the
            // secondary user. Since the user already equals loginUserId at this point, that means
            // both ids must be the same.
            if (this.config.loginMode == 2 && eventMessage.userId.equals(this.dataStore.secondaryUserId))
                this.dataStore.secondaryPassword = eventMessage.password;
            this.config2.loginManager.saveLoginState();
        }
        BalanceReport balanceReport = new BalanceReport(eventMessage.requestId, fixMessage.session, fixMessage.possDup);
        balanceReport.status = eventMessage.status;
        balanceReport.statusCode = eventMessage.statusCode;
        balanceReport.statusText = eventMessage.statusText;
        balanceReport.text = fixMessage.text;
        balanceReport.doubleValue = fixMessage.doubleValue;
        balanceReport.empty = fixMessage.isEmpty();
        this.config2.quoteHost.dispatchResponse(balanceReport);
    }

    /**
     * Same flow as handlePasswordStatus, for the trade PIN. It has no secondary-user copy and no
     * passwordState notification.
     */
    public final void handleTradePinStatus(FixMessage fixMessage, Message message) {
        if (!(message instanceof EventMessage))
            return;
        EventMessage eventMessage = (EventMessage) message;
        if (fixMessage.possDup && !android.support.v4.media.SharedHelpers.isEmpty(eventMessage.userId) && eventMessage.userId.equals(this.dataStore.loginUserId)) {
            this.dataStore.tradePin = eventMessage.password;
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
        this.config2.quoteHost.dispatchResponse(balanceReport);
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
                if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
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
                    for (FieldId fieldId : clientInfo.fields.keySet()) {
                        if (fieldId == FieldId.None) {
                            continue;
                        }
                        // Cases are FieldId ordinals.
                        switch (fieldId.ordinal()) {
                            case 184:
                                marginClientProfile.setCode(clientInfo.getText(fieldId, true));
                                break;
                            case 289:
                                marginClientProfile.setClientName(clientInfo.getString(fieldId), Language.English);
                                break;
                            case 291:
                                marginClientProfile.setClientName(clientInfo.getString(fieldId), Language.Vietnam);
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
                                String current = marginClientProfile.sectorCode;
                                if (current != null && customerId != null && current.equals(customerId)) {
                                    break;
                                }
                                marginClientProfile.sectorCode = customerId;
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
                    for (FieldId fieldId : clientInfo.fields.keySet()) {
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
                            for (FieldId fieldId : record.fields.keySet()) {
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
                    TradingCache tradeStore = this.tradeStore;
                    // clientId was already checked as non-empty above, so this test always passes
                    // here.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                        boolean changed = false;
                        synchronized (tradeStore.bankAccounts) {
                            if (tradeStore.bankAccounts.size() > 0) {
                                ArrayList<BankAccount> staleAccounts = new ArrayList<>();
                                for (BankAccount bankAccount : tradeStore.bankAccounts) {
                                    // Only temporary records of this client that are absent from
                                    // the new list are removed. Other clients' accounts and
                                    // non-temporary ones survive.
                                    if (bankAccount.code.equals(clientId) && bankAccount.isTempRecord && !bankAccounts.contains(bankAccount))
                                        staleAccounts.add(bankAccount);
                                }
                                if (staleAccounts.size() > 0) {
                                    tradeStore.bankAccounts.removeAll(staleAccounts);
                                    changed = true;
                                }
                            }
                            if (bankAccounts.size() > 0) {
                                for (BankAccount bankAccount : bankAccounts) {
                                    // Invalid accounts are neither added nor merged, though they
                                    // still keep their matching cached entry from being treated as
                                    // stale.
                                    if (bankAccount != null && bankAccount.isValid()) {
                                        int index = tradeStore.bankAccounts.indexOf(bankAccount);
                                        // An existing entry is updated in place without setting
                                        // changed, so field-only updates fire no BankAccounts
                                        // dispatch here.
                                        if (index > -1 && index < tradeStore.bankAccounts.size()) {
                                            tradeStore.bankAccounts.get(index).update(bankAccount);
                                            continue;
                                        }
                                        tradeStore.bankAccounts.add(bankAccount);
                                        changed = true;
                                    }
                                }
                            }
                        }
                        if (changed)
                            tradeStore.dispatch(AppDataKey.BankAccounts);
                    }
                }
            }
            ValueStore customerInfo = fixMessage.findSegment(DataType.CUSTOMER_INFO);
            if (customerInfo != null && customerInfo.contains(FieldId.CUSTOMER_ID)) {
                String customerId = customerInfo.getText(FieldId.CUSTOMER_ID, true);
                if (!android.support.v4.media.SharedHelpers.isEmpty(customerId)) {
                    SecondaryProfile secondaryProfile = this.tradeStore.getCustomer(customerId, true);
                    for (FieldId fieldId : customerInfo.fields.keySet()) {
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
                                secondaryProfile.setClientName(customerInfo.getString(fieldId), Language.English);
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
                                secondaryProfile.setClientName(customerInfo.getString(fieldId), isVN ? Language.Vietnam : Language.TraditionalChinese);
                                break;
                            case 292:
                                secondaryProfile.setIssuePlace(customerInfo.getString(fieldId));
                                break;
                            case 293:
                                secondaryProfile.setIssueDate(DataUtils.parseDate(customerInfo.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeOffset));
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
                                secondaryProfile.setBirthDate(DataUtils.parseDate(customerInfo.getText(fieldId, true), "yyyyMMdd-HHmmss", dataStore.timeOffset));
                                break;
                            case 310: {
                                String genderCode = customerInfo.getText(fieldId, true);
                                // 1: unknown, 2: male, 3: female
                                int gender;
                                // Anything other than exactly "F" or "M", including lowercase
                                // letters or an empty value, maps to 1.
                                if (!android.support.v4.media.SharedHelpers.isEmpty(genderCode)) {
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
            // the screens take the answers of their own client (clientId)
            balanceReport.clientId = ledgerUpdate.clientId;
            balanceReport.status = ledgerUpdate.status;
            balanceReport.statusCode = ledgerUpdate.statusCode;
            balanceReport.statusText = ledgerUpdate.statusText;
            balanceReport.text = fixMessage.text;
            balanceReport.doubleValue = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            // As in the other handlers, only a possDup message uses its own parsed time.
            balanceReport.time = fixMessage.possDup ? fixMessage.parseTimeVer2(dataStore.timeOffset) : android.support.v4.media.session.DateUtils.epochDate();
            this.config2.quoteHost.dispatchResponse(balanceReport);
        }
    }

    // ---- from AccountBalanceUpdater.4.java ----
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
                    for (FieldId f : ordState.fields.keySet()) {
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
                                    int format = dataStore.timeOffset;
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
                    for (FieldId f : defaultSegment.fields.keySet()) {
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
                    for (ValueStore temp : pitDetails.items) {
                        PriceBar pf = new PriceBar();
                        for (FieldId f : temp.fields.keySet()) {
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
                    companyCharges.scale = -2;
                    companyCharges.roundingMethod = 3;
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
                dayOrder.onTotalsComputed();
            }

            // the confirmation panel lays the order out by its type code (EquityConfirmFragment)
            dayOrder.productType = dayOrder.orderType;
            config2.quoteHost.dispatchResponse(dayOrder);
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

                if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                    // When the connection monitor is active or isFlagged is set, the same fields
                    // also go to a second quote under the symbol variant 5.
                    boolean registerBoth = config2.marketPermissions.isHongKong
                            || isFlagged;

                    // The symbol variant is 4 when flagged and 2 otherwise. The resulting symbol
                    // is kept so the balance report can carry it.
                    scode4 = AppUtils.normalizeSymbol(code, detectedExchange, isFlagged ? 4 : 2);

                    StockQuote stockQuote = getQuote(scode4);
                    StockQuote btStockQuote = (registerBoth ? getQuote(AppUtils.normalizeSymbol(code, detectedExchange, 5)) : null);

                    if (isHK) {
                        if (stockQuote != null) {
                            stockQuote.setMarket(detectedExchange);
                        }
                        if (btStockQuote != null) {
                            btStockQuote.setMarket(detectedExchange);
                        }
                    }

                    for (FieldId f : detected.fields.keySet()) {
                        updateQuote(detected,
                                f,
                                stockQuote);

                        if (btStockQuote != null) {
                            updateQuote(detected, f, btStockQuote);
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
            if (!android.support.v4.media.SharedHelpers.isEmpty(scode4)) {
                balanceReport.symbol = scode4;
            }

            config2.quoteHost.dispatchResponse(balanceReport);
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
                for (ValueStore st : stp.items) {

                    String code = st.getText(FieldId.STOCK_CODE, true);
                    Exchange2 exch = findSecurity(st.getText(FieldId.EXCHANGE_ID, true));

                    if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                        boolean registerBoth = config2.marketPermissions.isHongKong
                                || isFlagged;

                        // Instruments always update the variant 4 quote, and the variant 3 quote
                        // only under the same dual condition used for stock quotes.
                        StockQuote stockQuote = getQuote(AppUtils.normalizeSymbol(code, exch, 4));

                        StockQuote btStockQuote = (registerBoth ? getQuote(AppUtils.normalizeSymbol(code, exch, 3)) : null);

                        for (FieldId f : st.fields.keySet()) {
                            updateQuote(st,
                                    f,
                                    stockQuote);

                            if (btStockQuote != null) {
                                updateQuote(st, f, btStockQuote);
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
                Date dDate = fixMessage.parseTime(dataStore.timeOffset);
                uReport.responseTime = dDate;
            }

            TicketRequest ord;
            // One event is created per request in the batch, in request order, before any
            // responses are read. Each known order is marked not pending, whether or not a
            // response for it arrives.
            for (Object o : orderBatch.requests) {
                ord = (TicketRequest) o;
                Order iOrder = tradeStore.getOrder(ord.orderId, false);
                if (iOrder != null) {
                    iOrder.setLocked(false);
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
                    for (ValueStore temp : respList.items) {
                        String orderId = temp.getText(FieldId.REF_SEQ_NUM, true);
                        rec = null;
                        if (!android.support.v4.media.SharedHelpers.isEmpty(orderId)) {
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
                            rec.success = !android.support.v4.media.SharedHelpers.isEmpty(rt) &&
                                    rt.equals("1");

                            rec.errorCode = temp.getText(FieldId.RETURN_ERROR_CODE, true);
                            rec.errorMessage = temp.getString(FieldId.RETURN_ERROR_MSG);
                        }
                    }
                }
            }

            config2.quoteHost.dispatchResponse(uReport);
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
                    fixMessage.parseTime(dataStore.timeOffset)
                    : android.support.v4.media.session.DateUtils.epochDate();
            balanceReport.accountId = data.accountId;
            balanceReport.symbol = data.clientId;
            balanceReport.clientId = data.clientId;


            // Only order records whose REF_SEQ_NUM equals the requested order id are rebuilt and
            // saved. Records with an empty or different id are skipped.
            if (fixMessage.possDup && !android.support.v4.media.SharedHelpers.isEmpty(data.orderId)) {
                RecordGroup orders = fixMessage.findEntry(DataType.ORDER);
                if (orders != null && orders.hasItems()) {
                    List<Order> orderInstructions = new ArrayList<>();
                    for (ValueStore vs2 : orders.items) {
                        if (vs2 == null) continue;
                        String orderID = vs2.getText(FieldId.REF_SEQ_NUM, true);
                        if (android.support.v4.media.SharedHelpers.isEmpty(orderID) || !orderID.equals(data.orderId)) {
                            continue;
                        }

                        // A fresh Order is built from the record's fields and then saved, rather
                        // than updating the stored one in place.
                        Order order = new Order(orderID);

                        for (FieldId fid : vs2.fields.keySet()) {
                            applyTradeField(vs2, fid, order);
                        }

                        tradeStore.updateOrder(order, false, false, false);
                    }
                }
            }

            this.config2.quoteHost.dispatchResponse(balanceReport);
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

            if (fixMessage.possDup && !android.support.v4.media.SharedHelpers.isEmpty(data.orderId) ) {
                // Executions are replaced only when the order is already stored and the detail
                // group has items. Otherwise the stored order is left untouched.
                Order order = tradeStore.getOrder(data.orderId, false);
                RecordGroup matchPair = fixMessage.findEntry(DataType.ORDER_DETAIL);
                if (order != null && matchPair != null && matchPair.hasItems()) {
                    List<OrderExecution> matches = new ArrayList<>();
                    for (ValueStore vs2 : matchPair.items) {
                        String matchId = vs2.getText(FieldId.MATCH_NUM, true);
                        // Records without a match number are dropped and do not reach the
                        // execution list.
                        if (!android.support.v4.media.SharedHelpers.isEmpty(matchId)) {
                            OrderExecution m;
                            m = new OrderExecution(matchId);
                            for (FieldId field : vs2.fields.keySet()) {
                                applyRecordField(vs2, field, m);
                            }
                            matches.add(m);
                        }
                    }

                    // The match count is updated after the new executions are set, so it reflects
                    // this list.
                    order.mergeExecs(matches, true);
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

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime(dataStore.timeOffset)
                    : android.support.v4.media.session.DateUtils.epochDate();
            balanceReport.accountId = data.accountId;
            this.config2.quoteHost.dispatchResponse(balanceReport);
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
            if (fixMessage.possDup && !android.support.v4.media.SharedHelpers.isEmpty(data.orderId)) {
                // Instructions are rebuilt only for a stored order with a non-empty instruction
                // group, and the whole list is then replaced below.
                Order order = tradeStore.getOrder(data.orderId, false);
                RecordGroup orderIns = fixMessage.findEntry(DataType.ORDER_INSTR);
                if (order != null && orderIns != null && orderIns.hasItems()) {
                    List<OrderInstruction> instructions = new ArrayList<>();
                    for (ValueStore vs2 : orderIns.items) {
                        // The insert time parsed here becomes the instruction's key time. The
                        // later update time field is stored separately.
                        Date log = DataUtils.parseDate(
                                vs2.getText(FieldId.INSERT_TIME
                                        , true)
                                , "yyyyMMdd-HHmmss"
                                , dataStore.timeOffset);

                        if (log != android.support.v4.media.session.DateUtils.epochDate()) {
                            OrderInstruction l = new OrderInstruction(log);
                            for (FieldId field : vs2.fields.keySet()) {
                                if (field == FieldId.None) {
                                    continue;
                                }
                                switch (field.ordinal()) {
                                    case 10:
                                        l.setQty(DataUtils.parseLongLenient(vs2.getText(field, true)
                                                , Long.MIN_VALUE, true));
                                        break;
                                    case 11:
                                        l.setRatio(isVN? 1000.0
                                                : 1.0);
                                        l.setRawPrice(vs2.getDouble(field, Double.NaN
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
                                                l.dispatch(AppDataKey.StockCode);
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
                                                l.dispatch(AppDataKey.Origin);
                                            }
                                        }
                                        break;
                                    case 370:
                                        {
                                            int format = dataStore.timeOffset;
                                            Date iDate = DataUtils.parseDate(vs2.getText(field, true)
                                                    , "yyyyMMdd-HHmmss"
                                                    , format);

                                            l.setSubmitTime(iDate);
                                        }
                                        break;
                                    case 72:
                                        l.setRejectCode(vs2.getText(field, true));
                                        break;
                                    case 73:
                                        l.addRemark(vs2.getString(field)
                                                , Language.English);
                                        break;
                                    case 74:
                                        l.addRemark(vs2.getString(field)
                                                , Language.Vietnam);
                                        break;
                                }
                            }

                            String instr = vs2.getText(FieldId.ORDER_INSTR, true);
                            String reassignRemark = vs2.getText(FieldId.REASSIGN_REMARK, true);
                            boolean hasReassignRemark = !android.support.v4.media.SharedHelpers.isEmpty(reassignRemark);
                            String oType = order.orderType;
                            // Action defaults to 1 when no instruction code is present or the code
                            // is unrecognised. "I" maps to 2, "X" to 3 and "D" to 4.
                            l.instrType = 1;
                            if (!android.support.v4.media.SharedHelpers.isEmpty(instr)) {
                                switch (instr) {
                                    case "I": {
                                        l.instrType = 2;
                                    } break;
                                    case "X": {
                                        l.instrType = 3;
                                    } break;
                                    case "D": {
                                        l.instrType = 4;
                                    } break;
                                    // For "C", order type "07" takes 6, then a reassign remark
                                    // takes 7, and otherwise 5. The stored order must have a
                                    // non-null order type here.
                                    case "C": {
                                        if (oType.equals("07")) {
                                            l.instrType = 6;
                                        } else if (hasReassignRemark) {
                                            l.instrType = 7;
                                        } else {
                                            l.instrType = 5;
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

                    order.mergeInstrs(instructions, true);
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

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime(dataStore.timeOffset)
                    : android.support.v4.media.session.DateUtils.epochDate();
            balanceReport.accountId = data.accountId;

            this.config2.quoteHost.dispatchResponse(balanceReport);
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
                    for (ValueStore vs2 : trans.items) {
                        String txid = vs2.getText(FieldId.REF_NUM, true);
                        String ticket = vs2.getText(FieldId.CLIENT_ID, true);
                        if (!android.support.v4.media.SharedHelpers.isEmpty(txid) && !android.support.v4.media.SharedHelpers.isEmpty(ticket)) {
                            Transaction transaction;
                            transaction = new Transaction(txid, ticket);
                            for (FieldId f : vs2.fields.keySet()) {
                                applyTransactionField(vs2, f, transaction);
                            }

                            txs.add(transaction);
                        }
                    }
                }
            }

            // The list is saved even when it is empty, including for messages without possDup, so
            // the account's pending transactions are replaced by what arrived.
            tradeStore.updatePendingTransactions(txs, data.accountId, true);

            BalanceReport balanceReport = new BalanceReport(data.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            balanceReport.accountId = data.accountId;
            // the screens take the answers of their own client (clientId)
            balanceReport.clientId = data.clientId;

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime
                            (dataStore.timeOffset) : android.support.v4.media.session.DateUtils.epochDate();
            config2.quoteHost.dispatchResponse(balanceReport);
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
                    for (ValueStore vs2 : stockT.items) {
                        String txid = vs2.getText(FieldId.REF_NUM, true);
                        String ticket = vs2.getText(FieldId.CLIENT_ID, true);
                        if (!android.support.v4.media.SharedHelpers.isEmpty(txid) && !android.support.v4.media.SharedHelpers.isEmpty(ticket)) {
                            Transaction transaction;
                            transaction = new Transaction(txid, ticket);
                            for (FieldId f : vs2.fields.keySet()) {
                                applyTransactionField(vs2, f, transaction);
                            }

                            txs.add(transaction);
                        }
                    }
                }
            }

            // As with pending cash transactions, an empty list is still saved for the account.
            tradeStore.updatePendingTransactions(txs, data.accountId, true);

            BalanceReport balanceReport = new BalanceReport(data.requestId, fixMessage.session, fixMessage.possDup);
            balanceReport.messageType = data.messageType;
            balanceReport.messageCode = data.messageCode;
            balanceReport.messageTag = data.messageTag;
            balanceReport.errorCode = fixMessage.text;
            balanceReport.errorMessage = fixMessage.doubleValue;
            balanceReport.empty = fixMessage.isEmpty();
            balanceReport.accountId = data.accountId;
            // the screens take the answers of their own client (clientId)
            balanceReport.clientId = data.clientId;

            balanceReport.responseTime = fixMessage.possDup ? fixMessage.parseTime(dataStore.timeOffset)
                    : android.support.v4.media.session.DateUtils.epochDate();
            config2.quoteHost.dispatchResponse(balanceReport);
        }
    }

    // ---- from AccountBalanceUpdater.5.java ----
    /**
    * Turns parsed FIX replies into report events on config2.reportBus. Most handlers read record
    * groups only when record.possDup is true; otherwise they post a report carrying the reply's code,
    * reason and text.
    */
  /**
   * Builds a HoldingsTransfer for a LedgerUpdate context. When possDup is set, it reads
   * STOCK_HOLDING_FOR_TRAN groups into KeyedRecord entries.
   */
  public final void applyTransferHoldings(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate)) return;

    LedgerUpdate update = (LedgerUpdate)context;
    HoldingsTransfer change = new HoldingsTransfer(update.id, record.session, record.possDup);

    change.code = update.code;
    change.reason = update.reason;
    change.detail = update.detail;
    change.text = record.text;
    change.doubleValue = record.doubleValue;
    change.empty = record.isEmpty();
    // For possDup replies the time is parsed from the record with the app time zone offset; for
    // other replies it comes from DateUtils.epochDate().
    change.updateTime = record.possDup ? record.parseTimeVer2(dataStore.timeOffset)
        : android.support.v4.media.session.DateUtils.epochDate();
    change.clientId = update.clientId;

    ArrayList<ValueStore> segments = new ArrayList<>();

    if (record.possDup) {
      ArrayList<RecordGroup> sections = record.findEntries(DataType.STOCK_HOLDING_FOR_TRAN);
      for (RecordGroup section : sections) {
        ArrayList<ValueStore> subentries = section.items;
        for (ValueStore segment : subentries) {
          String accountCode = null;
          String productCode = null;
          String currencyCode = null;
          String regionCode = null;

          accountCode = segment.getText(FieldId.CLIENT_ID, true);
          productCode = segment.getText(FieldId.STOCK_CODE, true);
          currencyCode = segment.getText(FieldId.MARKET_ID, true);
          regionCode = segment.getText(FieldId.SETTLE_LOCATION_ID, true);
          DataUtils.parseLong(
              segment.getText(FieldId.QUERY_QTY, true),
              Long.MIN_VALUE, true);
          // A row is skipped unless all four key fields (client, stock, market, settle location)
          // are present, since KeyedRecord is built from them.
          if (android.support.v4.media.SharedHelpers.isEmpty(accountCode)
              || android.support.v4.media.SharedHelpers.isEmpty(productCode)
              || android.support.v4.media.SharedHelpers.isEmpty(currencyCode)
              || android.support.v4.media.SharedHelpers.isEmpty(regionCode))
            continue;

          KeyedRecord holding = new KeyedRecord(accountCode, productCode, currencyCode, regionCode);
          Set<FieldId> refs = segment.fields.keySet();
          for (FieldId code : refs) {
            if (code == FieldId.None)
              continue;

            // Only field ordinal 454 is copied. notifyChanged fires only when the parsed quantity
            // differs from the current one.
            switch (code.ordinal()) {
              case 454:
                {
                  long s = DataUtils.parseLong(
                      segment.getText(code, true),
                      Long.MIN_VALUE, true);
                  if (holding.count != s) {
                    holding.count = s;
                    holding.dispatch(AppDataKey.Qty);
                  }
                }
                break;
            }
          }

          // Each valid row is added once, so after the loop change.holdings holds every valid
          // row of the reply.
          synchronized (change.holdings) {
            if (!change.holdings.contains(holding))
              change.holdings.add(holding);
          }
        }
      }

    }

    config2.quoteHost.dispatchResponse(change);
  }

  /**
   * Merges a WATCHLIST info reply into profile 4. Symbols are collected into a temporary Watchlist
   * and then added in one call.
   */
  public final void applyWatchlistSnapshot(FixMessage record, Message context) {
    if (context == null)
      return;  // nothing to merge into

    ValueStore segment;
    segment = record.findSegment(DataType.DEFAULT);
    if (segment == null || !segment.contains(FieldId.INFO_TYPE))
      return;

    String text = segment.getText(FieldId.INFO_TYPE, true);
    // Only the "WATCHLIST" info type is acted on; any other value falls through without change.
    switch (text) {
      case "WATCHLIST":
        if (record.possDup) {
          segment = record.findSegment(DataType.CLIENT_WATCHLIST);
          if (segment != null && segment.hasValues()) {
            Watchlist wl = new Watchlist("TEMP", 4);
            Set<FieldId> refs = segment.fields.keySet();
            for (FieldId code : refs) {
              if (code == FieldId.None)
                continue;

              switch (code.ordinal()) {
                case 412:
                  {
                    String value = segment.getText(code, true);

                    // Entries are "~"-separated, each one "number^ticker"
                    String[] parts = value.split("~");
                    if (parts != null && parts.length > 0) {
                      for (String str : parts) {
                        // The caret is quoted because split takes a regex and "^" alone is an
                        // anchor. An entry such as "3^ABC" gives ["3", "ABC"]. Entries without
                        // exactly one separator are dropped.
                        String[] result = str.split(Pattern.quote("^"));
                        if (result == null || result.length != 2)
                          continue;

                        String number = result[0];
                        String ticker = result[1];
                        // The parsed number is not kept; only the ticker reaches the watchlist.
                        DataUtils.parseInt(number);

                        wl.addSymbol(ticker, false, false);
                      }
                    }
                  }
                  break;
              }
            }

            // The target profile id depends on the isVN flag.
            String entryID = isVN ? "default" : "1";

            cacheState.getProfile(entryID, 4, true).addSymbols(wl.symbols, false, true);
          }
        }
        break;
    }

    return;
  }

  /**
   * Posts a typed report for AccountUpdate, FeeUpdate or PositionUpdate when isVN is true. When
   * isVN is false, or the context is another LedgerUpdate, it applies the default segment's flag
   * fields and posts a plain BalanceReport.
   */
  public final void applyTradeUpdate(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    boolean deferred = false;

    if (!isVN)
      deferred = true;
    else {
      if (context instanceof AccountUpdate) {
        AccountUpdate evt = (AccountUpdate)context;
        TransferDetail change = new TransferDetail(evt.id, record.session, record.possDup);

        change.code = evt.code;
        change.reason = evt.reason;
        change.detail = evt.detail;
        change.text = record.text;
        change.doubleValue = record.doubleValue;
        change.empty = record.isEmpty();
        change.clientId = evt.clientId;

        change.transferType = evt.transferType;
        change.fromAccount = evt.fromAccount;
        change.toAccount = evt.toAccount;
        change.amount = evt.amount;
        change.fee = evt.fee;
        change.transferDate = evt.transferDate;
        change.remark = evt.remark;

        if (record.possDup) {
          ValueStore segment;

          segment = record.findSegment(DataType.DEFAULT);
          if (segment != null) {
            // The transaction id is read here but not stored on the TransferDetail; only
            // PositionDetail keeps it.
            segment.getText(FieldId.TODO_TRANS_ID, true);
          }
        }

        config2.quoteHost.dispatchResponse(change);
      } else if (context instanceof FeeUpdate) {
        FeeUpdate evt = (FeeUpdate)context;
        FeeDetail change = new FeeDetail(evt.id, record.session, record.possDup);

        change.code = evt.code;
        change.reason = evt.reason;
        change.detail = evt.detail;
        change.text = record.text;
        change.doubleValue = record.doubleValue;
        change.empty = record.isEmpty();
        change.clientId = evt.clientId;

        change.feeType = evt.feeType;
        change.feeAmount = evt.feeAmount;
        change.remark = evt.remark;

        config2.quoteHost.dispatchResponse(change);
      } else if (context instanceof PositionUpdate) {
        PositionUpdate evt = (PositionUpdate)context;
        PositionDetail change = new PositionDetail(evt.id, record.session, record.possDup);

        change.code = evt.code;
        change.reason = evt.reason;
        change.detail = evt.detail;
        change.text = record.text;
        change.doubleValue = record.doubleValue;
        change.empty = record.isEmpty();
        change.clientId = evt.clientId;

        change.symbol = evt.symbol;
        change.side = evt.side;
        change.price = evt.price;
        change.amount = evt.amount;
        change.fee = evt.fee;
        change.quantity = evt.quantity;
        change.tradeDate = evt.tradeDate;
        change.remark = evt.remark;

        if (record.possDup) {
          ValueStore segment;

          segment = record.findSegment(DataType.DEFAULT);
          if (segment != null) {
            String key;
            key = segment.getText(FieldId.TODO_TRANS_ID, true);
            change.transactionId = key;
          }
        }

        config2.quoteHost.dispatchResponse(change);
      } else
        deferred = true;
    }

    // The deferred path is reached for every non-VN reply, and for VN replies whose context is
    // none of the three typed updates.
    if (deferred) {
      ValueStore segment;
      segment = record.findSegment(DataType.DEFAULT);
      if (segment != null && segment.hasValues()) {
        Set<FieldId> refs = segment.fields.keySet();
        // Each key is handed to applyFlagField as is, including FieldId.None.
        for (FieldId code : refs) {
          applyFlagField(
              segment, code
          );
        }
      }

      LedgerUpdate update = (LedgerUpdate)context;

      BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
      change.code = update.code;
      change.reason = update.reason;
      change.detail = update.detail;
      change.text = record.text;
      change.doubleValue = record.doubleValue;
      change.empty = record.isEmpty();
      change.clientId = update.clientId;
      // the cash transfer screen takes the answers of its own account (accountNo)
      change.accountNo = update.clientId;

      config2.quoteHost.dispatchResponse(change);
    }
  }

  /**
   * Rebuilds tradeStore.rightSubscriptions from RIGHTS_FOR_SUB rows, then posts a BalanceReport.
   */
  public final void applyEvnoTra(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    LedgerUpdate update = (LedgerUpdate)context;

    ArrayList<PriceRecord> sum = new ArrayList<>();
    ArrayList<ValueStore> segments = null;

    RecordGroup group;

    if (record.possDup) {
      group = record.findEntry(DataType.RIGHTS_FOR_SUB);
      if (group != null && group.hasItems()) {
        segments = group.items;
        for (ValueStore segment : segments) {
          String s1 = null;
          String s2 = null;

          s1 = segment.getText(FieldId.ENTITLEMENT_ID, true);
          s2 = segment.getText(FieldId.CLIENT_ID, true);

          // A row needs both an entitlement id and a client id, because PriceRecord is keyed on
          // them.
          if (android.support.v4.media.SharedHelpers.isEmpty(s2) || android.support.v4.media.SharedHelpers.isEmpty(s1))
            continue;

          PriceRecord item = new PriceRecord(s2, s1);
          Set<FieldId> refs = segment.fields.keySet();
          for (FieldId fieldId : refs) {
            double d0;

            if (fieldId == FieldId.None)
              continue;

            switch (fieldId.ordinal()) {
              case 13:
                s1 = segment.getText(fieldId, true);
                // A null stockCode or null new value always counts as a change, so notifyChanged
                // may fire even when both are null.
                if (item.stockCode == null || s1 == null
                    || !item.stockCode.equals(s1)) {
                  item.stockCode = s1;
                  item.dispatch(AppDataKey.StockCode);
                }
                break;

              case 465:
                d0 = segment.getDouble(fieldId, Double.NaN, false);
                if (item.rateTo != d0) {
                  item.rateTo = d0;
                  item.dispatch(AppDataKey.RateTo);
                }
                break;

              case 464:
                d0 = segment.getDouble(fieldId, Double.NaN, false);
                if (item.rateFrom != d0) {
                  item.rateFrom = d0;
                  item.dispatch(AppDataKey.RateFrom);
                }
                break;

              case 336:
                item.setDateTo(DataUtils.parseDate(segment.getText(fieldId, true), "yyyyMMdd",
                    dataStore.timeOffset));
                break;

              case 335:
                item.setDateFrom(DataUtils.parseDate(segment.getText(fieldId, true), "yyyyMMdd",
                    dataStore.timeOffset));
                break;

              case 274:
                item.setExercisableQty(DataUtils.parseLong(segment.getText(fieldId, true), Long.MIN_VALUE, true));
                break;

              case 275:
                item.setExercisedQty(DataUtils.parseLong(segment.getText(fieldId, true), Long.MIN_VALUE, true));
                break;

              // The raw price is set and the price recomputed from it. NaN never compares equal,
              // so a missing price always takes this path.
              case 11:
                d0 = segment.getDouble(fieldId, Double.NaN, false);
                if (item.rawPrice != d0) {
                  item.rawPrice = d0;
                  item.updatePrice();
                }
                break;

              case 42:
                String text = segment.getText(fieldId, true);
                short code = toExchangeCode(text);
                if (item.exchange != code) {
                  item.exchange = code;
                  item.dispatch(AppDataKey.Exchange);
                }
                break;

              case 460:
                String vietnameseName = segment.getString(fieldId);
                if (vietnameseName != null) {
                  item.description.setString(Language.Vietnam, vietnameseName);
                  item.dispatch(AppDataKey.Description);
                }
                break;

              case 319:
                String englishName = segment.getString(fieldId);
                if (englishName != null) {
                  item.description.setString(Language.English, englishName);
                  item.dispatch(AppDataKey.Description);
                }
                break;

              default:
                break;

            }
          }

          sum.add(item);
        }
      }
    }

    boolean deferred = false;
    TradingCache state = tradeStore;

    // The list is cleared before merging, so indexOf only finds items added earlier in this same
    // batch, such as a duplicate key. Those are merged in place instead of added twice.
    synchronized (state.rightSubscriptions) {
      // Clearing a non-empty list counts as a change, so listeners still hear about it when the
      // new batch is empty.
      if (state.rightSubscriptions.size() > 0) {
        state.rightSubscriptions.clear();
        deferred = true;
      }

      if (sum.size() > 0) {
        for (PriceRecord e : sum) {
          PriceRecord item = null;

          if (e == null)
            continue;

          int i = state.rightSubscriptions.indexOf(e);
          if (i > -1 && i < state.rightSubscriptions.size()) {
            item = state.rightSubscriptions.get(i);
            item.mergeFrom(e);
          } else {
            // New items are inserted at the front, so the stored order is the reverse of the reply
            // order.
            state.rightSubscriptions.add(0, e);
            deferred = true;
          }
        }

      }
    }

    if (deferred)
      state.dispatch(AppDataKey.EvnoTra);

    BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
    change.code = update.code;
    change.reason = update.reason;
    change.detail = update.detail;
    change.text = record.text;
    change.doubleValue = record.doubleValue;
    change.empty = record.isEmpty();
    change.updateTime = record.possDup ? record.parseTimeVer2(dataStore.timeOffset)
        : android.support.v4.media.session.DateUtils.epochDate();
    change.clientId = update.clientId;

    config2.quoteHost.dispatchResponse(change);
  }

  /**
   * Updates orders from ORDER rows keyed by REF_SEQ_NUM. Existing orders are updated in place, and
   * only orders not already in tradeStore are passed to updateOrders.
   */
  public final void applyOrders(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    LedgerUpdate evt = (LedgerUpdate)context;

    if (record.possDup) {
      RecordGroup tier = record.findEntry(DataType.ORDER);
      if (tier != null && tier.hasItems()) {
        ArrayList<ValueStore> segments = tier.items;
        ArrayList<Order> list = new ArrayList<>();

        for (ValueStore segment : segments) {
          String key = segment.getText(FieldId.REF_SEQ_NUM, true);
          if (android.support.v4.media.SharedHelpers.isEmpty(key))
            continue;

          Order o = null;
          Set<FieldId> refs;

          boolean isNew = false;
          if (tradeStore.hasOrder(key)) {
            o = tradeStore.getOrder(key, false);
            refs = segment.fields.keySet();
          } else {
            isNew = true;
            o = new Order(key);
            refs = segment.fields.keySet();
          }

          for (FieldId code : refs) {
            // LAST_TXN_TIME is skipped in the loop so it can be applied once, after the other
            // fields.
            if (code == FieldId.LAST_TXN_TIME)
              continue;

            applyTradeField(segment, code, o);
          }

          // Last transaction time is applied after all other fields
          applyTradeField(segment, FieldId.LAST_TXN_TIME, o);

          // Existing orders are already modified through the reference from getOrder, so they are
          // not re-added.
          if (!isNew)
            continue;

          list.add(o);
        }

        tradeStore.updateOrders(list, false, false, false);
      }
    }

    BalanceReport change = new BalanceReport(evt.id, record.session, record.possDup);
    change.code = evt.code;
    change.reason = evt.reason;
    change.detail = evt.detail;
    change.text = record.text;
    change.doubleValue = record.doubleValue;
    change.empty = record.isEmpty();
    // With isHK set, possDup replies use the SI_G2Trade login time instead of a time parsed from
    // the record.
    change.updateTime = isHK
        ? record.possDup
        ? dataStore.getSymbolInfo("SI_G2Trade").serverTime
        : android.support.v4.media.session.DateUtils.epochDate()
        : record.possDup
        ? record.parseTimeVer2(dataStore.timeOffset)
        : android.support.v4.media.session.DateUtils.epochDate();
    change.clientId = evt.clientId;

    config2.quoteHost.dispatchResponse(change);
  }

  /**
   * Posts a StatusDetail. When possDup is set, statusText is taken from field ordinal 297 of the
   * default segment.
   */
  public final void applyOrderStatus(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    StatusDetail change = new StatusDetail(context.id, record.session, record.possDup);
    // the order book's cancel dialog takes the answer for the order it cancels
    change.orderId = context.orderId;

    change.code = context.code;
    change.reason = context.reason;
    change.detail = context.detail;
    change.text = record.text;
    change.doubleValue = record.doubleValue;
    change.empty = record.isEmpty();
    change.clientId = context.clientId;

    if (record.possDup) {
      ValueStore segment;

      segment = record.findSegment(DataType.DEFAULT);
      if (segment != null) {
        Set<FieldId> refs = segment.fields.keySet();
        for (FieldId code : refs) {
          if (code == FieldId.None)
            continue;

          switch (code.ordinal()) {
            case 297:
              String s0;
              s0 = segment.getText(code, true);
              change.statusText = s0;
              break;

            default:
              break;
          }
        }
      }
    }

    config2.quoteHost.dispatchResponse(change);
  }

  /**
   * Derives cash totals on the AccountBalance, treating each NaN part as 0. For example, cash 100,
   * receivable NaN and advance 50 give a cash balance of 150.
   */
  public final void updateCashBalance(
      SubAccount item
  ) {
    if (item == null)
      return;

    double change;
    change = 0d;
    if (dataStore.brokerCode == BrokerCode.HSC) {
      change += Double.isNaN(item.cash) ? 0d : item.cash;
      change += Double.isNaN(item.receivableCash) ? 0d : item.receivableCash;
      change += Double.isNaN(item.advanceAmount) ? 0d : item.advanceAmount;
      item.setCashBalance(change);
    } else if (IntEnums.ordinal(config.accountType) == 2) {
      return;
    } else {
      change += Double.isNaN(item.balanceT0) ? 0d : item.balanceT0;
      change += Double.isNaN(item.balanceT1) ? 0d : item.balanceT1;
      change += Double.isNaN(item.balanceT2) ? 0d : item.balanceT2;
      change += Double.isNaN(item.balanceT3) ? 0d : item.balanceT3;
      item.setCashBalance(change);

      // The bank total must be computed before cashBalanceBgw, because that value is built from
      // it.
      change = 0d;
      change += Double.isNaN(item.bankBalance) ? 0d : item.bankBalance;
      change += Double.isNaN(item.bankPending) ? 0d : item.bankPending;
      if (item.bankCashBalanceBgw != change) {
        item.bankCashBalanceBgw = change;
        item.dispatch(AppDataKey.BankCashBalanceBGW);
      }

      change = 0d;
      change += Double.isNaN(item.bankCashBalanceBgw) ? 0d : item.bankCashBalanceBgw;
      change += Double.isNaN(item.pendingBgw) ? 0d : item.pendingBgw;
      if (item.bgwCashBalance != change) {
        item.bgwCashBalance = change;
        item.dispatch(AppDataKey.CashBalanceBGW);
      }
    }
  }

  /**
   * Posts a BalanceReport only for the WATCHLIST info type, and only when the reply has a default
   * segment.
   */
  public final void publishWatchlist(FixMessage record, Message context) {
    ValueStore segment = null;
    LedgerUpdate update;

    if (!(context instanceof LedgerUpdate))
      return;

    update = (LedgerUpdate)context;

    String str;

    segment = record.findSegment(DataType.DEFAULT);
    if (segment == null)
      return;

    // A missing infoType becomes "" so the string switch never runs on null.
    str = "";
    if (!android.support.v4.media.SharedHelpers.isEmpty(update.infoType)) {
      str = update.infoType;
    }

    switch (str) {
      case "WATCHLIST":
        if (context instanceof LedgerUpdate) {
          BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
          change.code = update.code;
          change.reason = update.reason;
          change.detail = update.detail;
          change.text = record.text;
          change.doubleValue = record.doubleValue;
          change.empty = record.isEmpty();
          change.clientId = update.clientId;

          config2.quoteHost.dispatchResponse(change);
        }
        break;
    }
  }

  /**
   * Loads tick size tables. Each table key is reset once per message, on its first row, so later
   * rows with the same key add to it instead of wiping it.
   */
  public final void applySpreadTable(FixMessage record) {
    ArrayList<String> tableKeys = new ArrayList<>();
    RecordGroup group = record.findEntry(DataType.SPREADTABLE_INFO);
    if (group != null && group.hasItems()) {
      ArrayList<ValueStore> segments = group.items;
      for (ValueStore segment : segments) {
        String key
            = segment.getText(FieldId.SPREAD_TABLE_CODE, true).trim();
        if (android.support.v4.media.SharedHelpers.isEmpty(key))
          continue;

        if (!tableKeys.contains(key)) {
          listState.removeRange(key);
          tableKeys.add(key);
        }

        double spread
            = segment.getDouble(FieldId.SPREAD_VALUE, Double.NaN, false);
        double floor
            = segment.getDouble(FieldId.SPREAD_PRICE_FROM, Double.NaN, false);
        double ceiling
            = segment.getDouble(FieldId.SPREAD_PRICE_TO, Double.NaN, false);
        // A range is kept only when the spread is positive and the floor is at or above 0 and
        // below the ceiling. NaN fails every comparison here, so a row with any missing value is
        // skipped.
        if (spread > 0d && floor >= 0d && floor < ceiling) {
          listState.addTickRange(key, spread, floor, ceiling);
        }
      }

      // commit runs only when the group has rows, so an empty reply leaves the existing tables
      // untouched.
      listState.sortRanges();
    }
  }

  /**
   * Builds StockPosition entries from STOCK_HOLDING groups and passes them to tradeStore. For a
   * StockHoldingAll request the call is flagged as a full snapshot.
   */
  public final void applyStockHoldings(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    LedgerUpdate update = (LedgerUpdate)context;

    ArrayList<StockPosition> list = new ArrayList<>();

    if (record.possDup) {
      for (RecordGroup set : record.findEntries(DataType.STOCK_HOLDING)) {
        ArrayList<ValueStore> segments = set.items;
        for (ValueStore segment : segments) {
          String accountCode = null;
          String productCode = null;
          String regionCode = null;

          productCode = segment.getText(FieldId.STOCK_CODE, true);
          accountCode = segment.getText(FieldId.CLIENT_ID, true);
          // The exchange is normalised to non-null, but with isVN set an empty exchange still
          // causes the row to be skipped.
          regionCode = nullToEmpty(segment.getText(FieldId.EXCHANGE_ID, true));
          if (android.support.v4.media.SharedHelpers.isEmpty(accountCode)
              || android.support.v4.media.SharedHelpers.isEmpty(productCode)
              || (isVN && android.support.v4.media.SharedHelpers.isEmpty(regionCode))) {
            continue;
          }
          // a holding pushed since the request went out (its reply and the push cross on their
          // two connections) keeps the push's figures, which are newer than the reply's
          StockPosition pushed = tradeStore.getHolding(accountCode, productCode, regionCode, false);
          if (pushed != null && update.sentAt != null && pushed.pushedAt >= update.sentAt.getTime()) {
            list.add(pushed);
            continue;
          }

          StockPosition holding = new StockPosition(
              accountCode, productCode, regionCode
          );

          for (FieldId field : segment.fields.keySet()) {
            updateHolding(segment, field, holding);
          }

          if (isVN) {
            updateReceivingQty(holding);
          }

          list.add(holding);
        }
      }
    }

    // a holding first pushed since the request went out stays too, listed by the older reply or
    // not (updateHoldings first removes all the account's holdings)
    synchronized (tradeStore.holdings) {
      for (StockPosition held : (ArrayList<StockPosition>) tradeStore.holdings)
        if (update.sentAt != null && held.pushedAt >= update.sentAt.getTime() && !list.contains(held))
          list.add(held);
    }

    // This runs even when possDup is false, in which case an empty list is passed.
    tradeStore.updateHoldings(
        list, update.clientId, record.session == RequestType.StockHoldingAll, false
    );

    BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
    change.code = update.code;
    change.reason = update.reason;
    change.detail = update.detail;
    change.text = record.text;
    change.doubleValue = record.doubleValue;
    change.empty = record.isEmpty();
    change.updateTime = record.possDup
        ? record.parseTimeVer2(dataStore.timeOffset)
        : android.support.v4.media.session.DateUtils.epochDate();
    change.clientId = update.clientId;
    // the portfolio takes the answers of its own account (accountId)
    change.accountId = update.accountId;

    config2.quoteHost.dispatchResponse(change);
  }

    // ---- from AccountBalanceUpdater.6.java ----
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
                    if (SharedHelpers.isEmpty(refID)) continue;

                    // Each row gets a fresh TradeOrder, and each field setter notifies only when
                    // the value differs from what the entry already holds.
                    TradeOrder entry = new TradeOrder(refID, seqID);
                    Set<FieldId> values = segment.fields.keySet();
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
                                    entry.dispatch(AppDataKey.StockCode);
                                }
                                if (debugEnabled) logStockCode(entry.stockCode);
                                break;
                            case DEPOSIT_WITHDRAWAL:
                                // A missing or unparsable quantity is stored as Long.MIN_VALUE,
                                // not zero.
                                long assetQty = DataUtils.parseLongOr(segment.getText(id, true), Long.MIN_VALUE, true);
                                if (entry.qty != assetQty) {
                                    entry.qty = assetQty;
                                    entry.dispatch(AppDataKey.Qty);
                                }
                                break;
                            case EXCHANGE_ID:
                                String description = segment.getText(id, true);
                                short exchangeID = toExchangeCode(description);
                                if (entry.exchangeId != exchangeID) {
                                    entry.exchangeId = exchangeID;
                                    entry.dispatch(key);
                                }
                                String exchangeName = toExchangeName(description);
                                if (entry.exchangeName == null || !entry.exchangeName.equals(exchangeName)) {
                                    entry.exchangeName = exchangeName;
                                    entry.dispatch(key);
                                }
                                break;
                            case TR_TYPE:
                                int productCode = toProductCode(segment.getText(id, true));
                                if (entry.trType != productCode) {
                                    entry.trType = productCode;
                                    entry.dispatch(AppDataKey.TrType);
                                }
                                break;
                            case CLIENT_ID:
                                entry.setClientId(segment.getText(id, true));
                                break;
                            case TRADE_DATE:
                                // Trade and settle dates share the "yyyyMMdd-HHmmss" format and
                                // the app locale.
                                entry.setTradeDate(DataUtils.parseDate(segment.getText(id, true), "yyyyMMdd-HHmmss", dataStore.timeOffset));
                                break;
                            case SETTLE_DATE:
                                entry.setSettleDate(DataUtils.parseDate(segment.getText(id, true), "yyyyMMdd-HHmmss", dataStore.timeOffset));
                                break;
                            case LINKUP_TYPE:
                                TransactionType lkType = toCorporateActionType(segment.getText(id, true));
                                if (entry.lkType != lkType) {
                                    entry.lkType = lkType;
                                    entry.dispatch(AppDataKey.LkType);
                                }
                                break;
                            case VIETNAMESE_NAME:
                                // CORP_ACTION_DESC holds the Vietnamese text and
                                // CORP_ACTION_DESC_EN the English one, so one entry can carry
                                // both.
                                entry.addDescription(segment.getText(id, true), Language.Vietnam);
                                break;
                            case ENGLISH_NAME:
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
        synchronized (tradeStore.stockStatements) {
            // Each reply replaces the whole list, so any existing content counts as a change even
            // if the reply brings no rows.
            if (tradeStore.stockStatements.size() > 0) {
                tradeStore.stockStatements.clear();
                changed = true;
            }
            if (entries.size() > 0) {
                for (TradeOrder entry : entries) {
                    // Entries whose key is missing or not valid are dropped rather than stored.
                    if (entry == null || entry.key == null || !entry.key.isValid()) continue;

                    // indexOf relies on TradeOrder equality, so a second row that equals one
                    // already added is merged into it with update() instead of being appended
                    // twice.
                    int index = tradeStore.stockStatements.indexOf(entry);
                    if (index > -1 && index < tradeStore.stockStatements.size()) {
                        TradeOrder e = tradeStore.stockStatements.get(index);
                        e.update(entry);
                    } else {
                        tradeStore.stockStatements.add(entry);
                        changed = true;
                    }
                }
            }
        }
        // Listeners are notified once per reply, after the lock is released, and only when the
        // list was cleared or grew.
        if (changed) tradeStore.dispatch(AppDataKey.StockStatements);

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
        report.timestamp = reply.possDup ? reply.parseTimeVer2(dataStore.timeOffset) : DateUtils.epochDate();
        report.tag = result.tag;
        config2.quoteHost.dispatchResponse(report);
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
                    Set<FieldId> values = segment.fields.keySet();
                    // the account's transfer figures (the cash transfer screen's table) come with it
                    CustomerAccount account = tradeStore.getAccountGroup(result.accountNo, true);
                    for (FieldId id : values) {
                        applyAccountField(segment, id, account);
                        report.movementId = segment.getText(FieldId.MOVEMENT_ID, true);
                        // The creation time uses the "yyyy-MM-dd HH:mm:ss.SSS" format, unlike the
                        // statement dates.
                        report.timestamp = DataUtils.parseDate(segment.getText(FieldId.CREATE_TIME, true)
                                , "yyyy-MM-dd HH:mm:ss.SSS", dataStore.timeOffset);
                    }
                }
            }
            config2.quoteHost.dispatchResponse(report);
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
            if (SharedHelpers.isEmpty(exec.rejectCode)) count++;
        }
        // Notifies only when the count actually changes.
        if (order.matches != count) {
            order.matches = count;
            order.dispatch(AppDataKey.Matches);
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
        qty += item.xSS;
        qty += item.unsettledBoughtT1;
        if (!helper.hideSettlementT2) qty += item.unsettledBoughtT2;

        if (item.otherAssetQty != qty) {
            item.otherAssetQty = qty;
            item.dispatch(AppDataKey.ACBSReceivingQty);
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
        if (SharedHelpers.isEmpty(path)) return exch;

        switch (path) {
            case "SEUS":
            case "US":
                String symbol = status;
                Locale appLocale = config.locale;
                ArrayList<Stock> items = new ArrayList<>();
                if (!SharedHelpers.isEmpty(symbol)) {
                    // The shared stock list is locked while it is scanned so that it cannot change
                    // mid-loop.
                    synchronized (dataStore.stockCache) {
                        for (Stock item : (ArrayList<Stock>) dataStore.stockCache) {
                            String src = item.code != null ? item.code : "";
                            int pos = src.lastIndexOf(".");
                            if (pos > -1 && pos < src.length()) src = src.substring(0, pos);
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
                    if (SharedHelpers.isEmpty(code) || SharedHelpers.isEmpty(value)) continue;

                    CodedItem entry = new CodedItem(code, value);
                    String key = entry.key;
                    String val = entry.label;
                    Object payload = val;

                    if (!SharedHelpers.isEmpty(key) && !SharedHelpers.isEmpty(val)) {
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
                                        RequestType type = SharedHelpers.requestTypeOf(content[i]);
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
                if (SharedHelpers.isEmpty(item.key) || item.payload == null) continue;
                String key = item.key;
                Object payload = item.payload;
                switch (key) {
                    case "COMPANY_ID": {
                        String value = payload instanceof String ? (String) payload : null;
                        BrokerCode brokerCode = DataUtils.parseEnumOr(BrokerCode.class, value, BrokerCode.None);

                        // A broker differing from the current one shows a dialog, but the new
                        // broker is stored either way.
                        if (brokerCode != dataStore.brokerCode) {
                            String message = String.format(Locale.US , "Diff. SiteID [ %s > %s ]"
                                    , dataStore.brokerCode.toString(), brokerCode.toString());
                            AppSettings settings = DialogHelper.settings;
                            if (!SharedHelpers.isEmpty(message)) {
                                DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.LBL_SYSTEM_INFO)
                                        , message, null);
                            }
                        }
                        dataStore.brokerCode = brokerCode;
                        break;
                    }
                    case "CHECK_TRADE_PWD_CHANNEL": {
                        ArrayList<String> items2 = payload instanceof ArrayList ? (ArrayList<String>) payload : null;
                        boolean needTradePIN = false;
                        TradeSettings dataState = dataStore;
                        // A trade PIN is needed only when the current exchange appears in the
                        // channel list; a missing list means it is not needed.
                        if (items2 != null) needTradePIN = items2.contains(dataState.getCurrentExchange());
                        if (dataState.needTradePin != needTradePIN) {
                            dataState.needTradePin = needTradePIN;
                            dataState.dispatch(AppDataKey.IsNeedTradePIN);
                        }
                        break;
                    }
                    case "OTP_CHECK_ORDER_CHANNEL": {
                        List<String> source = Arrays.asList(
                                ((String) payload).split(","));
                        ArrayList<String> channels = new ArrayList<>(source);
                        boolean verified = false;
                        if (debugEnabled) {
                            verified = channels.contains(dataStore.getCurrentExchange());
                        }

                        MarketPermissions dataState = helper;
                        if (dataState.otpVerified != verified) {
                            dataState.otpVerified = verified;
                            dataState.dispatch(AppDataKey.IsNeedOTPOrders);
                        }
                        break;
                    }
                    case "VERIFY_OTP": {
                        ArrayList<RequestType> items2 = payload instanceof ArrayList ? (ArrayList<RequestType>) payload : null;
                        boolean needOTPChanged = false;

                        MarketPermissions dataState = helper;
                        String key1 = null;
                        // pendingKeys is shared, so it stays locked while keys are added; the
                        // notification is sent after the lock is released.
                        synchronized (MarketPermissions.pendingKeys) {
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
                                        case RightSub:
                                            type2 = ScreenType.RightSubTicket;
                                            type3 = OrderKind.None;
                                            key1 = dataState.buildKey(type2, type3);
                                            break;
                                    }
                                    if (!SharedHelpers.isEmpty(key1)) {
                                        // Keys are only ever added here, never removed, so
                                        // repeated replies cannot shrink the list.
                                        if (!MarketPermissions.pendingKeys.contains(key1)) {
                                            MarketPermissions.pendingKeys.add(key1);
                                            needOTPChanged = true;
                                        }
                                    }
                                }
                            }
                        }
                        if (needOTPChanged) dataState.dispatch(AppDataKey.NeedOTPList);
                        break;
                    }
                    case "ENABLE_FW_LOAN_MODULE": {
                        // The unboxing is safe because the first pass always stores a Boolean for
                        // these keys.
                        boolean enabled = (Boolean) payload;
                        MarketPermissions dataState = helper;
                        if (dataState.loanFullRequested != enabled) {
                            dataState.loanFullRequested = enabled;
                            // updateLoanMode runs only when a loan flag really changes.
                            dataState.updateLoanMode();
                        }
                        break;
                    }
                    case "ENABLE_LOAN_MODULE": {
                        boolean enabled = (Boolean) payload;
                        MarketPermissions dataState = helper;
                        if (dataState.loanRequested != enabled) {
                            dataState.loanRequested = enabled;
                            dataState.updateLoanMode();
                        }
                        break;
                    }
                    case "ENABLE_CASH_TRAN_INTERNAL": {
                        boolean enabled = (Boolean) payload;
                        MarketPermissions dataState = helper;
                        if (dataState.cashTranInternal != enabled) {
                            dataState.cashTranInternal = enabled;
                            dataState.dispatch(AppDataKey.IsEnableCashTranInternal);
                        }
                        break;
                    }
                    case "ENABLE_MWA": {
                        boolean enabled = (Boolean) payload;
                        MarketPermissions dataState = helper;
                        // The HSC broker keeps MWA off whatever the server sends, so the current
                        // broker must already be set.
                        if (dataStore.brokerCode == BrokerCode.HSC) enabled = false;
                        if (dataState.mwaEnabled != enabled) {
                            dataState.mwaEnabled = enabled;
                            dataState.dispatch(AppDataKey.IsEnableMWA);
                        }
                        break;
                    }
                    case "ENABLE_HOSE_ODD_LOT": {
                        boolean enabled = (Boolean) payload, saved = enabled;
                        int exch = Exchange.HOSE.code;
                        short ec = (short) exch;
                        // Applies only to the HOSE board; if that board is not loaded, nothing
                        // happens.
                        Board board = dataStore.getExchangeByCode(ec);
                        if (board != null && board.allowOddLotTrade != saved) {
                            board.allowOddLotTrade = saved;
                            board.dispatch(AppDataKey.IsAllowOddLotTrade);
                        }
                        break;
                    }
                    case "ENABLE_SETTLE_TYPE_T2": {
                        boolean enabled = (Boolean) payload;
                        MarketPermissions dataState = helper;
                        if (dataState.hideSettlementT2 != enabled) {
                            dataState.hideSettlementT2 = enabled;
                            dataState.dispatch(AppDataKey.IsHideSettlementT2);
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
                                        MarketPermissions dataState = helper;
                                        if (!dataState.optionsDisabled) {
                                            dataState.optionsDisabled = true;
                                            dataState.dispatch(AppDataKey.IsEnableDayTrade);
                                        }
                                        break;
                                    }
                                    case 12001: {
                                        MarketPermissions dataState = helper;
                                        if (!dataState.stockTransferEnabled) {
                                            dataState.stockTransferEnabled = true;
                                            dataState.dispatch(AppDataKey.IsEnableStockTransfer);
                                        }
                                        break;
                                    }
                                    case 11001: {
                                        Board board = dataStore.getSymbolInfo("HNXIDX");
                                        if (board != null) {
                                            boolean added;
                                            // Order type "09" is added at most once, under the
                                            // board's lock, and the board notifies only when it
                                            // was actually added.
                                            synchronized (board.orderTypes) {
                                                if (!SharedHelpers.isEmpty("09") && !board.orderTypes.contains("09")) {
                                                    board.orderTypes.add("09");
                                                    added = true;
                                                } else {
                                                    added = false;
                                                }
                                            }
                                            if (added) board.dispatch(AppDataKey.OrderTypes);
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

    // ---- from AccountBalanceUpdater.7.java ----
    // The switches below select on FieldId ordinals.
    public final void applyAccountField(ValueStore param, FieldId id, CustomerAccount account) {
        double value;
        String newValue;
        // A null account or FieldId.None makes the call a no-op. Every handled case returns at
        // once, so one call updates at most one account field.
        if (account != null && id != FieldId.None) {
            MarketPermissions fragment = helper;
            // Dispatch is on the enum's ordinal, so every case label depends on the declaration
            // order of FieldId. Inserting or reordering FieldId constants silently remaps these
            // cases to other fields.
            switch (id.ordinal()) {
                case 107:
                case 144:
                    // Ordinals 107 and 144 both write availStockMarginValue. Whichever of the two
                    // arrives last in a message wins.
                    value = param.getDouble(id, Double.NaN, false);
                    // Numeric fields default to NaN when absent. NaN != NaN is always true, so an
                    // absent value re-notifies AvailStockMarginValue on every call even when the
                    // stored value is already NaN.
                    if (account.availStockMarginValue != value) {
                        account.availStockMarginValue = value;
                        account.dispatch(AppDataKey.AvailStockMarginValue);
                    }
                    return;
                case 108:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPower != value) {
                        account.buyingPower = value;
                        account.dispatch(AppDataKey.BuyingPower);
                    }
                    return;
                case 109:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.availBalance != value) {
                        account.availBalance = value;
                        account.dispatch(AppDataKey.AvailBalance);
                    }
                    return;
                case 118:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.marginLimit != value) {
                        account.marginLimit = value;
                        account.dispatch(AppDataKey.MarginLimit);
                    }
                    return;
                case 121:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.availStockMarketValue != value) {
                        account.availStockMarketValue = value;
                        account.dispatch(AppDataKey.AvailStockMarketValue);
                    }
                    return;
                case 134:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPowerCNY != value) {
                        account.buyingPowerCNY = value;
                        account.dispatch(AppDataKey.BuyingPowerCNY);
                    }
                    return;
                case 140:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPowerUSD != value) {
                        account.buyingPowerUSD = value;
                        account.dispatch(AppDataKey.BuyingPowerUSD);
                    }
                    return;
                case 141:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPowerSGD != value) {
                        account.buyingPowerSGD = value;
                        account.dispatch(AppDataKey.BuyingPowerSGD);
                    }
                    return;
                case 143:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.withdrawBalance != value) {
                        account.withdrawBalance = value;
                        account.dispatch(AppDataKey.WithdrawBalance);
                    }
                    return;
                case 159:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxWithdrawBalance != value) {
                        account.maxWithdrawBalance = value;
                        account.dispatch(AppDataKey.MaxWithdrawBalance);
                    }
                    return;
                case 186:
                    newValue = param.getText(id, true);
                    // A text field counts as changed whenever either side is null, so null to null
                    // still fires DebtRatio. Only two equal non-null strings suppress the
                    // notification.
                    if (account.debtRatio == null || newValue == null || !account.debtRatio.equals(newValue)) {
                        account.debtRatio = newValue;
                        account.dispatch(AppDataKey.DebtRatio);
                    }
                    return;
                case 209:
                    newValue = param.getText(id, true);
                    if (account.equityRatio == null || newValue == null || !account.equityRatio.equals(newValue)) {
                        account.equityRatio = newValue;
                        account.dispatch(AppDataKey.EquityRatio);
                    }
                    return;
                case 210:
                    newValue = param.getText(id, true);
                    if (account.assetDebtRatio == null || newValue == null || !account.assetDebtRatio.equals(newValue)) {
                        account.assetDebtRatio = newValue;
                        account.dispatch(AppDataKey.AssetDebtRatio);
                    }
                    return;
                case 211:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.bankWithdrawableBalance != value) {
                        account.bankWithdrawableBalance = value;
                        account.dispatch(AppDataKey.BankWithdrawableBalance);
                    }
                    return;
                case 214:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxWithdrawBalanceBG != value) {
                        account.maxWithdrawBalanceBG = value;
                        account.dispatch(AppDataKey.MaxWithdrawBalanceBG);
                    }
                    return;
                case 296:
                    newValue = param.getText(id, true);
                    if (account.marginRatioRaw == null || newValue == null || !account.marginRatioRaw.equals(newValue)) {
                        account.marginRatioRaw = newValue;
                        account.dispatch(AppDataKey.MarginRatioRaw);
                    }
                    return;
                case 321:
                    // Ordinals 321 and 449 feed the same extraCredit field and are split by
                    // broker. The OCS broker takes 449 and every other broker takes 321, so each
                    // broker has exactly one source for ExtraCredit.
                    if (dataStore.brokerCode != BrokerCode.OCS) {
                        value = param.getDouble(id, Double.NaN, false);
                        if (account.extraCredit != value) {
                            account.extraCredit = value;
                            account.dispatch(AppDataKey.ExtraCredit);
                        }
                    }
                    return;
                case 342:
                    // limitMode picks which pair of ordinals feeds the remaining limits. Mode 1
                    // uses 342/343, mode 2 uses 453/450 and mode 3 uses 467/468, with margin and
                    // credit ordinals in a different order in mode 2. Fields from the other modes
                    // are ignored, and any other limitMode value updates neither limit.
                    if (fragment.limitMode == 1) {
                        // The setter call is not guarded by a change check here, so any change
                        // detection belongs to setRemainMarginLimit.
                        account.setRemainMarginLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 343:
                    if (fragment.limitMode == 1) {
                        account.setRemainCreditLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 399:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.equityBalance != value) {
                        account.equityBalance = value;
                        account.dispatch(AppDataKey.EquityBalance);
                    }
                    return;
                case 400:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.initialMarginRequirement != value) {
                        account.initialMarginRequirement = value;
                        account.dispatch(AppDataKey.InitialMarginRequirement);
                    }
                    return;
                case 402:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.marginCallAmount != value) {
                        account.marginCallAmount = value;
                        account.dispatch(AppDataKey.MarginCallAmount);
                    }
                    return;
                case 416:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxDailyTranAmt != value) {
                        account.maxDailyTranAmt = value;
                        account.dispatch(AppDataKey.MaxDailyTranAmt);
                    }
                    return;
                case 417:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.minDailyTranAmt != value) {
                        account.minDailyTranAmt = value;
                        account.dispatch(AppDataKey.MinDailyTranAmt);
                    }
                    return;
                case 418:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.usedDailyTranAmt != value) {
                        account.usedDailyTranAmt = value;
                        account.dispatch(AppDataKey.UsedDailyTranAmt);
                    }
                    return;
                case 436:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.equity != value) {
                        account.equity = value;
                        account.dispatch(AppDataKey.Equity);
                    }
                    return;
                case 437:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.mmr != value) {
                        account.mmr = value;
                        account.dispatch(AppDataKey.MMR);
                    }
                    return;
                case 439:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.excessEquity != value) {
                        account.excessEquity = value;
                        account.dispatch(AppDataKey.ExcessEquity);
                    }
                    return;
                case 442:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxWithdrawableAmt != value) {
                        account.maxWithdrawableAmt = value;
                        account.dispatch(AppDataKey.MaxWithdrawableAmt);
                    }
                    return;
                case 444:
                    newValue = param.getText(id, true);
                    if (account.marginRatioHSC == null || newValue == null || !account.marginRatioHSC.equals(newValue)) {
                        account.marginRatioHSC = newValue;
                        account.dispatch(AppDataKey.MarginRatioHSC);
                    }
                    return;
                case 449:
                    if (dataStore.brokerCode == BrokerCode.OCS) {
                        value = param.getDouble(id, Double.NaN, false);
                        if (account.extraCredit != value) {
                            account.extraCredit = value;
                            account.dispatch(AppDataKey.ExtraCredit);
                        }
                    }
                    return;
                case 450:
                    if (fragment.limitMode == 2) {
                        account.setRemainCreditLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 453:
                    if (fragment.limitMode == 2) {
                        account.setRemainMarginLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 467:
                    if (fragment.limitMode == 3) {
                        account.setRemainMarginLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 468:
                    if (fragment.limitMode == 3) {
                        account.setRemainCreditLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 474:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.estCIAAmt != value) {
                        account.estCIAAmt = value;
                        account.dispatch(AppDataKey.EstCIAAmt);
                    }
                    return;
                case 475:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.estCIAFee != value) {
                        account.estCIAFee = value;
                        account.dispatch(AppDataKey.EstCIAFee);
                    }
                    return;
                default:
                    return;
            }
        }

    }


    /**
     * This copies one field into a PriceBar, again keyed on FieldId ordinals. The value must be
     * non-null for the description cases, and numeric fields default to NaN when absent.
     */
    public final void applyStockInfo(ValueStore param, FieldId id, PriceBar value) {
        if (id != FieldId.None) {
            String description;
            switch (id.ordinal()) {
                case 381:
                    // read but not stored
                    param.getText(id, true);
                    break;

                case 382:
                    description = param.getText(id, true);
                    value.attributes.setString(Language.English, description);
                    break;

                case 383:
                    // This case reads with getString, unlike the getText(id, true) used for the
                    // English description.
                    description = param.getString(id);
                    // The localized name goes under Vietnam or TraditionalChinese depending on the
                    // app language flag. With isSimplifiedChinese it is also converted and stored
                    // under SimplifiedChinese, so one message can fill two entries.
                    if (QuoteManager.isVN) {
                        value.attributes.setString(Language.Vietnam, description);
                    } else {
                        value.attributes.setString(Language.TraditionalChinese, description);
                    }
                    if (QuoteManager.isHK) {
                        description = DataUtils.translateWithDefaultTable(description);
                        value.attributes.setString(Language.SimplifiedChinese, description);
                        break;
                    }

                    break;

                case 384:
                    value.rate = param.getDouble(id, Double.NaN, false);
                    break;

                case 387:
                    description = param.getText(id, true);
                    // Integer.MIN_VALUE marks a volume that is missing or cannot be parsed.
                    // Readers must treat it as "no value" rather than a number.
                    value.roundingMethod = DataUtils.parseIntLenient(description, Integer.MIN_VALUE, true);
                    break;

                case 388:
                    description = param.getText(id, true);
                    value.scale = DataUtils.parseIntLenient(description, Integer.MIN_VALUE, true);
                    break;

                case 482:
                    value.minValue = param.getDouble(id, Double.NaN, false);
                    break;

                case 483:
                    value.maxValue = param.getDouble(id, Double.NaN, false);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * This runs only in the Vietnamese build. It collects per-exchange trading dates from the
     * EXCHG_GOOD_TILL_DATE group and pushes them onto the three index boards.
     */
    public final void updateIndexLists(FixMessage message) {
        if (QuoteManager.isVN) {
            Board board = dataStore.getSymbolInfo("SI_G2Trade");
            int timeOption = 0;
            if (board != null) {
                // The board's timeOffset is passed to the date parser. If the board is missing,
                // the offset stays 0.
                timeOption = board.timeOffset;

            }
            RecordGroup group = message.findEntry(DataType.EXCHG_GOOD_TILL_DATE);
            ArrayList<DatedRecord> list = null;
            if (group != null) {
                list = new ArrayList<>();
                for (ValueStore record : group.items) {
                    String country = record.getText(FieldId.COUNTRY, true);
                    String exchange = record.getText(FieldId.EXCHANGE_ID, true);
                    String timeText = record.getText(FieldId.CURR_TRADE_DATE, true);
                    // Timestamps are parsed from "yyyy-MM-dd HH:mm:ss" text, e.g. "2020-01-02
                    // 09:00:00", shifted by timeOption.
                    Date timestamp = DataUtils.parseDate(timeText, "yyyy-MM-dd HH:mm:ss", timeOption);

                    // Records with an empty country or exchange, or rejected by the timestamp
                    // check, are dropped before grouping.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(country) && !android.support.v4.media.SharedHelpers.isEmpty(exchange)
                            && !android.support.v4.media.session.DateUtils.isUnset(timestamp)) {
                        list.add(new DatedRecord(country, exchange, timestamp));
                    }
                }
            }

            // With no group or no usable records, the boards are left untouched instead of being
            // given empty date lists.
            if (list != null && list.size() > 0) {
                ArrayList<Date> vniDates = new ArrayList<>();

                ArrayList<Date> hnxDates = new ArrayList<>();

                ArrayList<Date> upcomDates = new ArrayList<>();

                for (DatedRecord tally : list) {
                    // Only records whose country matches marketConfig.countryCode, ignoring case,
                    // are kept.
                    if (!android.support.v4.media.SharedHelpers.isEmpty(tally.code) && tally.code.equalsIgnoreCase(app.fields.RequestFactory.marketToCountry(config.region))) {

                        // The exchange code maps to an Exchange constant, which is then switched
                        // on by ordinal. FUTURES (4), ALL (99) and unknown codes fall to the
                        // default branch and are discarded.
                        short code = toExchangeCode(tally.label);
                        Exchange marketId = Exchange.None;
                        switch (code) {
                            case 1:
                                marketId = Exchange.HOSE;
                                break;
                            case 2:
                                marketId = Exchange.HNX;
                                break;
                            case 3:
                                marketId = Exchange.UPCOM;
                                break;
                            case 4:
                                marketId = Exchange.FUTURES;
                                break;
                            case 99:
                                marketId = Exchange.ALL;
                                break;
                            default:
                                break;
                        }

                        switch (marketId.ordinal()) {
                            case 1:
                                vniDates.add(tally.timestamp);
                                break;
                            case 2:
                                hnxDates.add(tally.timestamp);
                                break;
                            case 3:
                                upcomDates.add(tally.timestamp);
                                break;
                            default:
                                break;
                        }
                    }

                }


                Board board2 = dataStore.getSymbolInfo("VNIDX");

                if (board2 != null) {
                    // Each index board receives its full list, which may be empty when that
                    // exchange had no matching record.
                    board2.setTradeDates(vniDates, true);
                }

                board2 = dataStore.getSymbolInfo("HNXIDX");

                if (board2 != null) {
                    board2.setTradeDates(hnxDates, true);
                }
                board2 = dataStore.getSymbolInfo("UPCOMIDX");

                if (board2 != null) {
                    board2.setTradeDates(upcomDates, true);
                }

            }
        }

    }

    /**
     * This applies one client-profile field from a ValueStore to tradeSettings or helper. A null
     * id or FieldId.None is ignored.
     */
    public final void applyClientField(ValueStore value, FieldId id) {
        if (id != null && !id.equals(FieldId.None)) {
            boolean change;
            String newValue;
            String[] symbols;
            switch (id.ordinal()) {
                case 43:
                    newValue = value.getText(id, true);
                    dataStore.clientCode = newValue;
                    // In the Simplified Chinese build, the first client code received also becomes
                    // the default and is persisted through the preference store. Later codes do
                    // not overwrite a non-empty default.
                    if (QuoteManager.isHK && android.support.v4.media.SharedHelpers.isEmpty(dataStore.defaultClientCode)) {
                        dataStore.defaultClientCode = newValue;
                        config2.loginManager.saveUserPref(config.userKey);
                    }
                    break;

                case 480:
                    newValue = value.getText(id, true);
                    if (!android.support.v4.media.SharedHelpers.isEmpty(newValue)) {
                        dataStore.setBranch(newValue);
                    }
                    break;
                case 34:
                    dataStore.language = value.getText(id, true);
                    break;
                case 352:
                    dataStore.internetTrade = value.getText(id, true);
                    break;
                case 350:
                    newValue = value.getText(id, true);
                    // An empty or missing value is stored as "" rather than null.
                    dataStore.normalizedSetting = android.support.v4.media.SharedHelpers.isEmpty(newValue) ? "" : DataUtils.normalize(newValue);
                    break;
                case 36:
                    dataStore.showSecurityOB = DataUtils.parseTrueFalse(value.getText(id, true), false);
                    break;
                case 35:
                    dataStore.showTrade = DataUtils.parseTrueFalse(value.getText(id, true), false);
                    break;
                case 427:
                    // The flags are negated, and an unparseable value defaults to true. Missing
                    // text therefore leaves custodian and duplicate transfer enabled.
                    dataStore.custodianDisabled = !DataUtils.parseTrueFalse(value.getText(id, true), true);
                    break;
                case 429:
                    dataStore.dupTransferDisabled = !DataUtils.parseTrueFalse(value.getText(id, true), true);
                    break;
                case 446:
                    if (QuoteManager.isVN) {
                        int reserve = DataUtils.parseIntLenient(value.getText(id, true), Integer.MIN_VALUE, true);
                        // Only positive values replace balanceLevel. Zero, negatives and the
                        // Integer.MIN_VALUE parse sentinel keep the previous level.
                        if (reserve > 0) {
                            dataStore.balanceLevel = reserve;
                        }
                    }

                    break;

                case 47:
                case 51:
                    newValue = value.getText(id, true);
                    // The same text is used as both the current client id and the client group.
                    dataStore.setCurrClientId(newValue);
                    dataStore.clientGroup = newValue;


                    String input = dataStore.clientGroup;

                    ArrayList<String> result = dataStore.clientGroups;
                    // clientGroups is shared and locked while it is rebuilt to hold at most the
                    // single clientGroup. The notification fires outside the lock, and only when
                    // the list was non-empty before or gained an entry.
                    synchronized (result) {
                        change = false;
                        if (result.size() > 0) {
                            result.clear();
                            change = true;
                        }
                        if (!android.support.v4.media.SharedHelpers.isEmpty(input)) {
                            if (!result.contains(input)) {
                                result.add(input);
                                change = true;
                            }
                        }
                    }
                    if (change) {
                        dataStore.dispatch(AppDataKey.ClientGroups);
                    }
                    break;

                case 484:
                    helper.enabledFlag = DataUtils.parseFlag(value.getText(id, true), false);
                    break;

                case 485:
                    // replace the grey market list
                    newValue = value.getText(id, true);

                    // The comma-separated market codes are parsed, and unknown codes
                    // (Exchange2.None) are skipped. For example, "A,,B" gives at most two types.
                    symbols = newValue != null ? newValue.split(",") : null;
                    if (symbols != null && symbols.length > 0) {
                        ArrayList<Exchange2> keys = new ArrayList<>();
                        for (String loop : symbols) {
                            Exchange2 type = findSecurity(loop);
                            if (type != Exchange2.None) {
                                keys.add(type);
                            }
                        }
                        ArrayList<Exchange2> defaultKeys = MarketPermissions.melveTecList;
                        // The list is cleared and refilled under its lock so readers never see a
                        // partial list. It is de-duplicated on insert, and a message containing
                        // only unknown codes still empties the list.
                        synchronized (defaultKeys) {
                            change = false;
                            if (defaultKeys.size() > 0) {
                                defaultKeys.clear();
                                change = true;
                            }
                            if (keys.size() > 0) {
                                for (Exchange2 key : keys) {
                                    if (key != Exchange2.None && !defaultKeys.contains(key)) {
                                        defaultKeys.add(key);
                                        change = true;
                                    }
                                }
                            }
                        }
                        // Clearing a non-empty list counts as a change even if it is refilled with
                        // the same entries.
                        if (change) {
                            helper.dispatch(AppDataKey.AllowGreyMktList);
                        }
                    }
                    break;
                case 486:
                    // replace the amendable grey market list
                    newValue = value.getText(id, true);
                    symbols = newValue != null ? newValue.split(",") : null;
                    if (symbols != null && symbols.length > 0) {

                        ArrayList<Exchange2> keys = new ArrayList<>();
                        for (String loop : symbols) {
                            Exchange2 type = findSecurity(loop);
                            if (type != Exchange2.None) {
                                keys.add(type);
                            }
                        }
                        ArrayList<Exchange2> defaultKeys = MarketPermissions.amendMelveTecList;
                        synchronized (defaultKeys) {
                            change = false;
                            if (defaultKeys.size() > 0) {
                                defaultKeys.clear();
                                change = true;
                            }
                            if (keys.size() > 0) {
                                for (Exchange2 key : keys) {
                                    if (key != Exchange2.None && !defaultKeys.contains(key)) {
                                        defaultKeys.add(key);
                                        change = true;
                                    }
                                }
                            }
                        }

                        if (change) {
                            helper.dispatch(AppDataKey.AllowAmendGreyMktList);
                        }
                    }
                    break;
                case 487:
                    // remove entries from the grey market list
                    newValue = value.getText(id, true);
                    symbols = newValue != null ? newValue.split(",") : null;
                    if (symbols != null && symbols.length > 0) {


                        // Each listed type is removed separately under the lock and notified
                        // separately, so one message can fire AllowGreyMktList several times.
                        // ArrayList.remove(Object) drops only the first match, which is sufficient
                        // because the replace path never stores duplicates.
                        for (String loop : symbols) {
                            Exchange2 type = findSecurity(loop);
                            ArrayList<Exchange2> defaultKeys = MarketPermissions.melveTecList;
                            synchronized (defaultKeys) {
                                change = false;
                                if (defaultKeys.size() > 0 && defaultKeys.contains(type)) {
                                    defaultKeys.remove(type);
                                    change = true;
                                }
                            }
                            if (change) {
                                helper.dispatch(AppDataKey.AllowGreyMktList);
                            }
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }

    // ---- from AccountBalanceUpdater.8.java ----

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
               this.dataStore.dispatch(AppDataKey.OTPWaitTime);
            }
            break;
         case 295:
            // The server time carries only a time of day, read in the store's time-zone offset.
            this.dataStore.setServerTime(DataUtils.parseDate(store.getText(fieldId, true), "HH:mm:ss", this.dataStore.timeOffset));
            break;
         case 302:
            value = store.getText(fieldId, true);
            if (this.dataStore.otpSupportNum == null || value == null || !this.dataStore.otpSupportNum.equals(value)) {
               this.dataStore.otpSupportNum = value;
               this.dataStore.dispatch(AppDataKey.OTPSupportNum);
            }
            break;
         case 328:
         case 329:
            String method = store.getText(fieldId, true);
            // The value "0" means no OTP, even when the text is present.
            boolean needOTP = !android.support.v4.media.SharedHelpers.isEmpty(method) && !method.equals("0");
            if (this.dataStore.isNeedOtp != needOTP) {
               this.dataStore.isNeedOtp = needOTP;
               this.dataStore.dispatch(AppDataKey.IsNeedOTP);
            }

            // This runs after needOTP is computed, so needOTP still sees the raw value. In mode 2
            // an "X" in any case is stored as "Z".
            if (config.loginMode == 2 && method != null && method.equalsIgnoreCase("X")) {
               method = "Z";
            }

            // If either side is null, the value is assigned and notified. A null arriving while
            // the stored value is null therefore notifies again. The same rule holds wherever this
            // three-part check appears.
            if (this.dataStore.otpMethod == null || method == null || !this.dataStore.otpMethod.equals(method)) {
               this.dataStore.otpMethod = method;
               this.dataStore.dispatch(AppDataKey.OTPMethod);
            }
            break;
         case 330:
            value = store.getText(fieldId, true);
            // As with OTP, the value "0" means no OTP is needed for a password change.
            boolean isNeedOTPChgPwd = !android.support.v4.media.SharedHelpers.isEmpty(value) && !value.equals("0");
            if (this.dataStore.isNeedOtpChgPwd != isNeedOTPChgPwd) {
               this.dataStore.isNeedOtpChgPwd = isNeedOTPChgPwd;
               this.dataStore.dispatch(AppDataKey.IsNeedOTPChgPwd);
            }
            break;
         case 331:
            value = store.getText(fieldId, true);
            if (this.dataStore.smsNum == null || value == null || !this.dataStore.smsNum.equals(value)) {
               this.dataStore.smsNum = value;
               this.dataStore.dispatch(AppDataKey.SmsNum);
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
               if (!android.support.v4.media.SharedHelpers.isEmpty(qtyStr) && (qtyStr.equals("4D61726B6574205072696365") || qtyStr.equals("E5B882E583B9"))) {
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
               tradingOrder.stockName.setString(lang, shortName);
               tradingOrder.dispatch(AppDataKey.StockName);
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
            tradingOrder.setInputTime(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeOffset));
            break;
         case 57:
            qtyStr = store.getText(fieldId, true);
            tradingOrder.orderType = qtyStr;
            String orderTypeGrp = "";
            // Outside VN, or when the order type fails this check, the group is stored as "" and
            // not as "04".
            if (!android.support.v4.media.SharedHelpers.isEmpty(tradingOrder.orderType) && isVN) {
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

               if (android.support.v4.media.SharedHelpers.isEmpty(orderTypeGrp)) {
                  orderTypeGrp = "04";
               }
            }

            tradingOrder.orderTypeGrp = orderTypeGrp;
            break;
         case 64:
            OrderStatus orderStatus = this.toSecurityType(store.getText(fieldId, true));
            // When the status changes, the amend/cancel allowance is recomputed before listeners
            // hear of it.
            if (tradingOrder.status != orderStatus) {
               tradingOrder.status = orderStatus;
               tradingOrder.updateAllowAmendOrCancel();
               tradingOrder.dispatch(AppDataKey.Status);
            }
            break;
         case 65:
            tradingOrder.setValidity(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeOffset));
            break;
         case 95:
            boolean shortSellBuy = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (tradingOrder.shortSellBuy != shortSellBuy) {
               tradingOrder.shortSellBuy = shortSellBuy;
               // updateSmf runs before notifying, so listeners see the recomputed state.
               tradingOrder.updateSmf();
               tradingOrder.dispatch(AppDataKey.ShortSellBuy);
            }
            break;
         case 97:
            boolean forceBuy = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (tradingOrder.forceBuy != forceBuy) {
               tradingOrder.forceBuy = forceBuy;
               tradingOrder.updateSmf();
               tradingOrder.dispatch(AppDataKey.ForceBuy);
            }
            break;
         case 187:
            boolean mortgageSell = DataUtils.parseTrueFalse(store.getText(fieldId, true), false);
            if (tradingOrder.mortgageSell != mortgageSell) {
               tradingOrder.mortgageSell = mortgageSell;
               tradingOrder.updateSmf();
               tradingOrder.dispatch(AppDataKey.MortgageSell);
            }
            break;
         case 188:
            // The default here is true, whereas the other flag fields default to false.
            boolean forceSell = DataUtils.parseTrueFalse(store.getText(fieldId, true), true);
            if (tradingOrder.forceSell != forceSell) {
               tradingOrder.forceSell = forceSell;
               tradingOrder.updateSmf();
               tradingOrder.dispatch(AppDataKey.ForceSell);
            }
            break;
         case 220:
            // The traditional name is converted first, and the simplified one is derived from that
            // converted text.
            String longNameTC = ChineseConverter.toTraditional(store.getText(fieldId, true));
            String longNameSC = DataUtils.translateWithDefaultTable(longNameTC);
            tradingOrder.addLongName(longNameTC, Language.TraditionalChinese);
            tradingOrder.addLongName(longNameSC, Language.SimplifiedChinese);
            break;
         case 254:
            qtyStr = store.getText(fieldId, true);
            if (tradingOrder.origin == null || qtyStr == null || !tradingOrder.origin.equals(qtyStr)) {
               tradingOrder.origin = qtyStr;
               tradingOrder.dispatch(AppDataKey.Origin);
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
            if (!android.support.v4.media.SharedHelpers.isEmpty(qtyStr)) {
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
                  rawOrderStatus = this.toSecurityType(qtyStr);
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
            tradingOrder.setLastInstrTime(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeOffset));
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
               tradingOrder.dispatch(AppDataKey.OrderRouteDest);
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
            orderRecord.setExecTime(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd-HHmmss", this.dataStore.timeOffset));
            break;
         case 73:
            String englishDesc = store.getString(fieldId);
            // A missing description returns at once and leaves any earlier text and listeners
            // untouched.
            if (englishDesc == null) {
               return;
            }

            orderRecord.description.setString(Language.English, englishDesc);
            orderRecord.dispatch(AppDataKey.Description);
            break;
         case 74:
            String vietnameseDesc = store.getString(fieldId);
            // Same rule as the English text: a null keeps the previous Vietnamese description.
            if (vietnameseDesc == null) {
               return;
            }

            orderRecord.description.setString(Language.Vietnam, vietnameseDesc);
            orderRecord.dispatch(AppDataKey.Description);
            break;
         case 249:
            String rejectCode = store.getText(fieldId, true);
            if (orderRecord.rejectCode == null || rejectCode == null || !orderRecord.rejectCode.equals(rejectCode)) {
               orderRecord.rejectCode = rejectCode;
               orderRecord.dispatch(AppDataKey.RejectCode);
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
               transaction.dispatch(AppDataKey.Currency);
            }
            break;
         case 13:
            String stockCode = store.getText(fieldId, true);
            if (transaction.stockCode == null || stockCode == null || !transaction.stockCode.equals(stockCode)) {
               transaction.stockCode = stockCode;
               transaction.dispatch(AppDataKey.StockCode);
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
               transaction.dispatch(appdataKey);
            }

            // The exchange code and the numeric id share one key. A single update can therefore
            // notify Exchange twice.
            short exchangeId = this.toExchangeCode(exchangeCode);
            if (transaction.exchange != exchangeId) {
               transaction.exchange = exchangeId;
               transaction.dispatch(appdataKey);
            }
            break;
         case 222:
            transaction.setTransDate(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd", this.dataStore.timeOffset));
            break;
         case 224:
            transaction.setValueDate(DataUtils.parseDate(store.getText(fieldId, true), "yyyyMMdd", this.dataStore.timeOffset));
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
               transaction.dispatch(AppDataKey.EntID);
            }
            break;
         case 294:
            transaction.setCreatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeOffset));
            break;
         case 298:
            String updatedBy = store.getText(fieldId, true);
            if (transaction.updatedBy == null || updatedBy == null || !transaction.updatedBy.equals(updatedBy)) {
               transaction.updatedBy = updatedBy;
               transaction.dispatch(AppDataKey.UpdatedBy);
            }
            break;
         case 299:
            transaction.setUpdatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeOffset));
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
               transaction.dispatch(AppDataKey.CreatedBy);
            }
            break;
         case 394:
            desc = store.getText(fieldId, true);
            if (transaction.linkupId == null || desc == null || !transaction.linkupId.equals(desc)) {
               transaction.linkupId = desc;
               transaction.dispatch(AppDataKey.LinkupID);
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
               transaction.dispatch(AppDataKey.Status);
            }
            break;
         case 430:
            transaction.setSeqNum(store.getText(fieldId, true));
            break;
         case 454:
            amount = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            if (transaction.qty != amount) {
               transaction.qty = amount;
               transaction.dispatch(AppDataKey.Qty);
            }
            break;
         case 457:
            amount = DataUtils.parseLongLenient(store.getText(fieldId, true), Long.MIN_VALUE, true);
            if (transaction.exerciseQty != amount) {
               transaction.exerciseQty = amount;
               transaction.dispatch(AppDataKey.ExerciseQty);
            }
            break;
         case 458:
            amt = store.getDouble(fieldId, Double.NaN, false);
            if (transaction.subscriptionAmt != amt) {
               transaction.subscriptionAmt = amt;
               transaction.dispatch(AppDataKey.SubscriptionAmt);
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
               transaction.dispatch(AppDataKey.LkTypeRaw);
            }
            break;
         case 471:
            desc = store.getText(fieldId, true);
            if (transaction.settleLocateId == null || desc == null || !transaction.settleLocateId.equals(desc)) {
               transaction.settleLocateId = desc;
               transaction.dispatch(AppDataKey.SettleLocateID);
            }
            break;
         case 472:
            desc = store.getText(fieldId, true);
            if (transaction.transLocateId == null || desc == null || !transaction.transLocateId.equals(desc)) {
               transaction.transLocateId = desc;
               transaction.dispatch(AppDataKey.TransLocateID);
            }
            break;
         case 477:
            transaction.setDetailCreatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeOffset));
            break;
         case 478:
            transaction.setDetailUpdatedOn(DataUtils.parseDate(store.getText(fieldId, true), "yyyy-MM-dd HH:mm:ss.SSS", this.dataStore.timeOffset));
         }

      }
   }

    // ---- from AccountBalanceUpdater.9.java ----
    /**
    * Maps incoming field values onto holdings and quotes. Each handler switches on the ordinal of a
    * FieldId, so any reordering of that enum silently changes which field each case handles.
    */


    /**
     * Applies one field from the value store to a holding.
     * The cases are ordinals of {@link FieldId}.
     *
     * @param value source of the field values
     * @param field field id
     * @param lead  holding to update
     */
    public final void updateHolding(final ValueStore value, final FieldId field, final StockPosition lead) {
        // A null holding or the None field is ignored, so callers may pass unmatched updates
        // without checking first.
        if (null == lead || FieldId.None == field) {
            return;
        }

        // Name cases end with break and reach the StockName notification after the switch. Every
        // other case returns, and unknown ordinals are dropped in the default case.
        switch (field.ordinal()) {
            case 5: {
                String currency = value.getText(field, true);
                lead.setCurrency(currency);
                return;
            }
            // This case only registers the stock code. The holding itself is not changed here.
            case 13:
                if (isVN) {
                    getQuote(lead.code);
                }
                return;
            // Under isVN the value is read with getString, otherwise with getText. Either way it
            // is stored as the English name.
            case 17:
                if (isVN) {
                    String vn = value.getString(field);
                    lead.localizedNames.setString(Language.English, vn);
                } else {
                    String en = value.getText(field, true);
                    lead.localizedNames.setString(Language.English, en);
                }
                break;
            case 22: {
                // The price factor is set before the price is stored, so updatePrevClose sees the
                // matching factor: 1000 under isVN, 1.0 otherwise.
                lead.setPriceFactor(isVN ? 1000: 1.0);
                // A missing price arrives as NaN. NaN never equals the stored value, so a NaN
                // price is written and updatePrevClose runs again on every update.
                double price = value.getDouble(field, Double.NaN, false);
                // Comparing before writing keeps the change notifications to real changes, except
                // for NaN as noted above. The other numeric cases follow the same pattern.
                if (lead.rawPrevClose != price) {
                    lead.rawPrevClose = price;
                    lead.updatePrevClose();
                }
                return;
            }
            case 24: {
                double price = value.getDouble(field, Double.NaN, false);
                if (lead.rawAvgPrice != price) {
                    lead.rawAvgPrice = price;
                    lead.updateAvgPrice();
                }
                return;
            }
            case 42: {
                String market = value.getText(field, true);
                lead.setExchange(toExchangeCode(market));
                lead.setMarket(findSecurity(market));
                return;
            }
            case 105: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.marketValue != market) {
                    lead.marketValue = market;
                    lead.dispatch(AppDataKey.MarketValue);
                }
                return;
            }
            case 107: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.marginValue != market) {
                    lead.marginValue = market;
                    lead.dispatch(AppDataKey.MarginValue);
                }
                return;
            }
            case 113: {
                // Unparsable quantity text becomes Long.MIN_VALUE, which marks the quantity as
                // unknown. Code reading these fields must not treat it as an actual count.
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.underdueRecQty != quantity) {
                    lead.underdueRecQty = quantity;
                    lead.dispatch(AppDataKey.UnderdueRecQty);
                    // Fields 113, 114 and 177 revalidate only for cash accounts. The other
                    // quantity cases that revalidate do so only for margin accounts.
                    if (StockPosition.ledgerValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 114: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.underduePayQty != quantity) {
                    lead.underduePayQty = quantity;
                    lead.dispatch(AppDataKey.UnderduePayQty);
                    if (StockPosition.ledgerValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 122:
                if (isHK) {
                    double market = value.getDouble(field, Double.NaN, false);
                    lead.setStockMarketValue(market);
                }
                return;
            case 125: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setUnsettledBoughtT2(quantity);
                return;
            }
            case 126: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setUnsettledBoughtT3(quantity);
                return;
            }
            case 128: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setBuyQty(quantity);
                return;
            }
            case 129: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setSellQty(quantity);
                return;
            }
            case 135: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.openQty != quantity) {
                    lead.openQty = quantity;
                    lead.dispatch(AppDataKey.OpenQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 145: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForSettle(quantity);
                return;
            }
            case 146: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setUnsettledSoldT3(quantity);
                return;
            }
            case 148: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.xBS != quantity) {
                    lead.xBS = quantity;
                    lead.dispatch(AppDataKey.UnsettledSoldT1);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 149: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.T2BS != quantity) {
                    lead.T2BS = quantity;
                    lead.dispatch(AppDataKey.UnsettledSoldT2);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 151: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForTrade(quantity);
                return;
            }
            case 152: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForBlock(quantity);
                return;
            }
            case 153: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForTemp(quantity);
                return;
            }
            case 154: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unsettledQtyT1 != quantity) {
                    lead.unsettledQtyT1 = quantity;
                    lead.dispatch(AppDataKey.UnsettledQtyT1);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 155: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unsettledQtyT2 != quantity) {
                    lead.unsettledQtyT2 = quantity;
                    lead.dispatch(AppDataKey.UnsettledQtyT2);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 156: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.onHandQty != quantity) {
                    lead.onHandQty = quantity;
                    lead.dispatch(AppDataKey.OnHandQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 157: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.marginQty != quantity) {
                    lead.marginQty = quantity;
                    lead.dispatch(AppDataKey.MarginQty);
                }
                return;
            }
            case 158: {
                // Ratio fields default to 0 rather than NaN, so a missing ratio reads as zero.
                double ratio = value.getDouble(field, 0, true);
                if (lead.marginRatio != ratio) {
                    lead.marginRatio = ratio;
                    lead.dispatch(AppDataKey.MarginRatio);
                }
                return;
            }
            case 160: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.depositWithdrawal != quantity) {
                    lead.depositWithdrawal = quantity;
                    lead.dispatch(AppDataKey.DepositWithdrawal);
                }
                return;
            }
            case 164: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                // Available quantity is the one field that always recomputes tradable, totals and
                // validity, whatever the account type. It does so in that order, after storing the
                // new value.
                if (lead.availQty != quantity) {
                    lead.availQty = quantity;
                    lead.dispatch(AppDataKey.AvailQty);
                    lead.updatePosition();
                    lead.updateAssetQty();
                    lead.updateIsValid();
                }
                return;
            }
            case 165:
                // Settled quantity, nominal, raw average price and realized P/L are applied only
                // when isFlagged is set. Otherwise they are ignored.
                if (isFlagged) {
                    long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                    if (lead.settledQty != quantity) {
                        lead.settledQty = quantity;
                        lead.dispatch(AppDataKey.SettledQty);
                    }
                }
                return;
            case 166: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unavailQty != quantity) {
                    lead.unavailQty = quantity;
                    lead.dispatch(AppDataKey.UnavailQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 177: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.ledgerBalQty != quantity) {
                    lead.ledgerBalQty = quantity;
                    lead.dispatch(AppDataKey.LedgerBalQty);
                    if (StockPosition.ledgerValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 180: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.soldMortgage != quantity) {
                    lead.soldMortgage = quantity;
                    lead.dispatch(AppDataKey.SoldMortgage);
                }
                return;
            }
            case 183:
                if (isFlagged) {
                    double cash = value.getDouble(field, Double.NaN, false);
                    lead.setNominal(cash);
                }
                return;
            case 190: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.availMarginQty != quantity) {
                    lead.availMarginQty = quantity;
                    lead.dispatch(AppDataKey.AvailMarginQty);
                }
                return;
            }
            case 191: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.availStockMarginValue != market) {
                    lead.availStockMarginValue = market;
                    lead.dispatch(AppDataKey.AvailStockMarginValue);
                }
                return;
            }
            case 213: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.creditQty != quantity) {
                    lead.creditQty = quantity;
                    lead.dispatch(AppDataKey.CreditQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 215: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.assetValue != market) {
                    lead.assetValue = market;
                    lead.dispatch(AppDataKey.AssetValue);
                }
                return;
            }
            case 220: {
                // The text is converted to Traditional Chinese first, and the Simplified form is
                // derived from that converted text rather than from the raw value.
                String tw = ChineseConverter.toTraditional(value.getText(field, true));
                String cn = DataUtils.translateWithDefaultTable(tw);
                lead.localizedNames.setString(Language.TraditionalChinese, tw);
                // StockName is marked here and marked again after the switch, because this case
                // ends with break.
                lead.dispatch(AppDataKey.StockName);
                lead.localizedNames.setString(Language.SimplifiedChinese, cn);
                break;
            }
            case 229: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setSubscribedQty(quantity);
                return;
            }
            case 237: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.dueSoldQty != quantity) {
                    lead.dueSoldQty = quantity;
                    lead.dispatch(AppDataKey.DueSoldQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 238: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.xSS != quantity) {
                    lead.xSS = quantity;
                    lead.dispatch(AppDataKey.DueBoughtQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 241: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setBonusQty(quantity);
                return;
            }
            case 242: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.dueQty != quantity) {
                    lead.dueQty = quantity;
                    lead.dispatch(AppDataKey.DueQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 245: {
                double ratio = value.getDouble(field, 0, true);
                if (lead.holdingPct != ratio) {
                    lead.holdingPct = ratio;
                    lead.dispatch(AppDataKey.HoldingPct);
                }
                return;
            }
            case 246: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.rightsQty != quantity) {
                    lead.rightsQty = quantity;
                    lead.dispatch(AppDataKey.RightsQty);
                    if (StockPosition.detailedValidation) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 247: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                // The deposit-rights change check covers only depositRights. The rights balance is
                // set from a second parse of the same text on every update.
                if (lead.depositRights != quantity) {
                    lead.depositRights = quantity;
                    lead.dispatch(AppDataKey.DepositRights);
                }
                lead.setRightsBalance(DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true));
                return;
            }
            case 248: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setEntitledQty(quantity);
                return;
            }
            case 258: {
                // This case reads the value of STOCK_LNAME rather than the value of the incoming
                // field.
                String vn = value.getString(FieldId.STOCK_LNAME);
                lead.localizedNames.setString(Language.Vietnam, vn);
                break;
            }
            case 341: {
                double ratio = value.getDouble(field, 0, true);
                if (lead.loanRatio != ratio) {
                    lead.loanRatio = ratio;
                    lead.dispatch(AppDataKey.LoanRatio);
                }
                return;
            }
            case 401:
                if (isVN) {
                    double market = value.getDouble(field, Double.NaN, false);
                    lead.setStockMarketValue(market);
                }
                return;
            case 405:
                if (isFlagged) {
                    double cash = value.getDouble(field, Double.NaN, false);
                    lead.setRawAvgPrice(cash);
                }
                return;
            case 406:
                if (isFlagged) {
                    double cash = value.getDouble(field, Double.NaN, false);
                    lead.setRealizedPL(cash);
                }
                return;
            case 441: {
                // This is a quantity parsed as a long, even though the variable is named market.
                // Unparsable text gives Long.MIN_VALUE here too.
                long market = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.sellUnMatch != market) {
                    lead.sellUnMatch = market;
                    lead.dispatch(AppDataKey.SellUnMatch);
                }
                return;
            }
            default:
                return;
        }
        // name fields fall through to here
        lead.dispatch(AppDataKey.StockName);
    }

    /**
     * Applies one field from the value store to a quote.
     * The cases are ordinals of {@link FieldId}.
     *
     * @param value  source of the field values
     * @param field  field id
     * @param result quote to update
     */
    public final void updateQuote(final ValueStore value, final FieldId field, final StockQuote result) {
        // As with holdings, a null quote or the None field is a no-op. Cases here end with break
        // because nothing follows the switch.
        if (result == null || FieldId.None == field) {
            return;
        }

        switch (field.ordinal()) {
            case 5: {
                String currency = value.getText(field, true);
                String local = result.tradeCurrency;
                // A null on either side counts as a change, so two nulls still reassign and
                // notify. Otherwise, equal strings leave the quote untouched.
                if (null == local || null == currency || !local.equals(currency)) {
                    result.tradeCurrency = currency;
                    result.dispatch(AppDataKey.TradeCurrency);
                }
                break;
            }
            case 17: {
                // The English long name is filled only while it is absent, so the first value
                // received wins and later values are ignored.
                if (result.longName.strings.get(Language.English) == null) {
                    String en = value.getText(field, true);
                    result.setLongName(en, Language.English);
                }
                break;
            }
            case 22: {
                // The previous close is taken only while it is still NaN. Once set, later values
                // of this field are ignored, and a NaN incoming value leaves it open to be filled
                // later.
                if (Double.isNaN(result.prevClose)) {
                    double price = value.getDouble(field, Double.NaN, false);
                    result.setPrevClosePrice(price);
                }
                break;
            }
            case 37: {
                // The lot size is parsed as an int with Integer.MIN_VALUE as the fallback, then
                // widened to long. An unparsable lot size therefore stores about -2.1 billion, not
                // Long.MIN_VALUE.
                long quantity = DataUtils.parseIntLenient(value.getText(field, true), Integer.MIN_VALUE, true);
                if (result.tradeLotSize != quantity) {
                    result.tradeLotSize = quantity;
                    result.dispatch(AppDataKey.TradeLotSize);
                }
                break;
            }
            case 42: {
                String market = value.getText(field, true);
                // The raw market text is kept alongside the exchange code derived from it.
                result.setTradeExchangeRaw(market);
                result.setMarketCode(toExchangeCode(market));
                break;
            }
            case 78: {
                double price = value.getDouble(field, Double.NaN, false);
                result.setAfeEstChg(price);
                break;
            }
            case 79: {
                double price = value.getDouble(field, Double.NaN, false);
                result.afeEstPrevChg(price);
                break;
            }
            case 216: {
                // This percentage change is passed on as text, not parsed to a number.
                String ratio = value.getText(field, true);
                result.setAfeEstPctChg(ratio);
                break;
            }
            case 220: {
                // Both Chinese names are written only when the Traditional name is absent. A
                // Simplified name that already exists is overwritten at that point.
                if (result.longName.strings.get(Language.TraditionalChinese) == null) {
                    String tw = ChineseConverter.toTraditional(value.getText(field, true));
                    String cn = DataUtils.translateWithDefaultTable(tw);
                    result.setLongName(tw, Language.TraditionalChinese);
                    result.setLongName(cn, Language.SimplifiedChinese);
                }
                break;
            }
            default:
                break;
        }
    }

    // ---- from AccountBalanceUpdater.10.java ----
    /**
    * Routes one decoded server message to the handler for its session type, then logs latency and
    * drops the pending request for that sequence number. Trade-side counterpart of the quote handling
    * in QuoteManager.
    */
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
        LedgerUpdate ledgerUpdate = (LedgerUpdate)dataStore.getMessage(f.sequenceNumber);
        // A reply whose session type is Unknown takes the type of the request it answers, so the
        // switch below can still route it. Without a matching request it stays Unknown and falls
        // to default.
        if (ledgerUpdate != null && f.session.equals(RequestType.Unknown)) {
            f.session = RequestType.values()[ledgerUpdate.requestType];
        }
        // This exact reply text, compared ignoring case, clears the stored session state before
        // any branch runs.
        if (!android.support.v4.media.SharedHelpers.isEmpty(f.text) && f.text.equalsIgnoreCase("ORE668")) {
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
                event = new OrderEvent(ticketRequest.requestId, f.session, f.possDup);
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
                // the ticket takes the answers of its own account (TicketEquityFragment.onResponse)
                event.accountId = ticketRequest.accountId;
                RecordGroup orderResp = f.findEntry(DataType.ORDER_RESP);
                // totalCount counts every row and successCount only rows whose return status is
                // exactly "1". For example three rows with statuses "1", "0", "1" give total 3 and
                // success 2.
                if (orderResp != null && orderResp.hasItems()) {
                    event.totalCount = orderResp.items.size();
                    event.successCount = 0;
                    // only the first row carries the order details
                    boolean firstRow = true;

                    for (ValueStore succValues : orderResp.items) {
                        String returnStatus = succValues.getText(FieldId.RETURN_STATUS, true);
                        boolean isSucc = !android.support.v4.media.SharedHelpers.isEmpty(returnStatus) && returnStatus.equals("1");

                        // Only the first row's fields fill in order id, sequence number, side,
                        // text, detail and the held flag; later rows only count toward success.
                        if (firstRow) {
                            // Field order depends on the key set's iteration order; each field is
                            // distinct, so the result does not depend on it.
                            for (FieldId field1 : succValues.fields.keySet()) {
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
                                        event.held = !android.support.v4.media.SharedHelpers.isEmpty(remark) && remark.equals("H");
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
                if (f.possDup && !android.support.v4.media.SharedHelpers.isEmpty(event.orderId)) {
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
                    order.setMarket(ticketRequest.exchange);
                    order.setBsType(ticketRequest.isBuy ? OrderSide.Buy : OrderSide.Sell);
                    order.setTriggerPrice(ticketRequest.triggerPrice);
                    order.setValidity(ticketRequest.validity);
                    order.setCondition(ticketRequest.condition);
                    order.setOrderRef(event.orderId);
                    if (isNew) {
                        tradeStore.updateOrder(order, false, false, false);
                    }
                }
                // The event is posted for every ticket reply, duplicate or not, after any store
                // update above.
                config2.quoteHost.dispatchResponse(event);
                break;
            }
            case 4: {
                // Second ticket reply type. Ids default to those on the request and are overridden
                // from the reply only on a possible duplicate.
                if (!(ledgerUpdate instanceof TicketRequest)) break;
                TicketRequest ticketRequest = (TicketRequest)ledgerUpdate;
                event = new OrderEvent(ticketRequest.requestId, f.session, f.possDup);
                event.price = ticketRequest.price;
                event.quantity = ticketRequest.quantity;
                event.orderTypeCode = ticketRequest.orderTypeCode;
                event.text = f.text;
                event.detail = f.doubleValue;
                event.emptyResponse = f.isEmpty();
                event.clientId = ticketRequest.clientId;
                // the amend screen takes the answers of its own account (MelbeLioFragment.onResponse)
                event.symbol = ticketRequest.clientId;

                event.orderId = ticketRequest.orderId;
                event.refSeqNum = ticketRequest.refSeqNum;

                if (f.possDup) {
                    // Only order id and sequence number are taken from the default segment; other
                    // fields are ignored.
                    ValueStore bizParam = f.findSegment(DataType.DEFAULT);
                    if (bizParam != null) {
                        for (FieldId field : bizParam.fields.keySet()) {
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
                event.time = f.parseTime(dataStore.timeOffset);
                config2.quoteHost.dispatchResponse(event);
                break;
            }

            // Both session types share one handler.
            case 36:
            case 37: {
                applyStockHoldings(f, ledgerUpdate);
                break;
            }

            case 23: {
                handleStockQuote(f, ledgerUpdate);
                break;
            }
            case 15: {
                publishPasswordChange(f, ledgerUpdate);
                break;
            }
            case 20: {
                handleOrderEvent(f, ledgerUpdate);
                break;
            }
            case 21: {
                handleOrderEvent(f, ledgerUpdate);
                break;
            }
            case 7: {
                applyOrders(f, ledgerUpdate);
                break;
            }
            case 33: {
                publishEvent(f, ledgerUpdate);
                break;
            }
            case 14: {
                handlePasswordStatus(f, ledgerUpdate);
                break;
            }
            case 16: {
                handleTradePinStatus(f, ledgerUpdate);
                break;
            }
            case 5: {
                applyOrderStatus(f, ledgerUpdate);
                break;
            }
            case 34: {
                processAuthPersonInfo(f, ledgerUpdate);
                break;
            }
            case 6: {
                handleOrderBatch(f, ledgerUpdate);
                break;
            }
            case 42: {
                // the auto portfolio (CaldaLio, UQ253): its summary and positions
                publishPortfolioUpdate(f, ledgerUpdate);
                break;
            }
            case 48: {
                handlePendingTransactions(f, ledgerUpdate);
                break;
            }
            case 38: {
                applyEvent(f, ledgerUpdate);
                // the screens that asked (the tickets, the rights subscription) read the buying
                // power as IndexData
                sendAccountInfo(f, ledgerUpdate);
                break;
            }
            case 8: {
                handleOrderFees(f, ledgerUpdate);
                break;
            }
            case 55: {
                onMovementRecords(f, ledgerUpdate);
                break;
            }

            case 56: {
                publishBalanceReport(f, ledgerUpdate);
                break;
            }
            case 30: {
                publishTradeUpdate(f, ledgerUpdate);
                break;
            }
            case 59: {
                handleStockPendingTransactions(f, ledgerUpdate);
                break;
            }

            case 24: {
                handleStockInstruments(f);
                break;
            }

            case 60: {
                applyTransferHoldings(f, ledgerUpdate);
                break;
            }
            case 47: {
                handleOrderStatus(f, ledgerUpdate);
                break;
            }

            // Server heartbeat and time. Nothing is done without a default segment; an empty send
            // time leaves the board clock unchanged.
            case 66: {
                ValueStore firstSegment = f.findSegment(DataType.DEFAULT);
                if (firstSegment == null) break;
                String serverID = firstSegment.getText(FieldId.SERVER_ID, true);
                if (!android.support.v4.media.SharedHelpers.isEmpty(serverID)) {
                    // Only checks that the store exists; the server id is not stored.
                    Objects.requireNonNull(dataStore);
                }

                String timeString = firstSegment.getText(FieldId.SEND_TIME, true);
                if (android.support.v4.media.SharedHelpers.isEmpty(timeString)) break;
                // Re-pads the seconds to two digits so the fixed date pattern below parses it; for
                // example "10/02/2023 09:15:7" becomes "10/02/2023 09:15:07". Unparseable seconds
                // become 00.
                String[] prefixes = timeString.split(":");
                if (prefixes.length == 3) {
                    int time_sec = DataUtils.parseInt(prefixes[2], 0);
                    timeString = String.format(Locale.US, "%s:%s:%02d", prefixes[0], prefixes[1], time_sec);
                }
                android.support.v4.media.session.AppLog.debug("G2DataMgr", String.format(Locale.US, "SU99 >>>>> %s", timeString));
                Date time = DataUtils.parseDate(timeString, "MM/dd/yyyy HH:mm:ss", dataStore.timeOffset);
                // A time that failed to parse leaves the board's server time unchanged.
                if (android.support.v4.media.session.DateUtils.isUnset(time)) break;
                dataStore.getSymbolInfo("SI_G2Trade").setServerTime(time);
                break;
            }
            case 70: {
                tradeStore.clearOrders(false, false);
                break;
            }

            case 62: {
                publishPositionUpdate(f, ledgerUpdate);
                break;
            }

            case 41: {
                publishWatchlist(f, ledgerUpdate);
                break;
            }
            case 61: {
                handleMovements(f, ledgerUpdate);
                break;
            }

            case 46:{
                applyEvnoTra(f, ledgerUpdate);
                break;
            }
            case 49:{
                publishAccountSnapshot(f, ledgerUpdate);
                break;
            }
            case 43:{
                handleCashStatements(f, ledgerUpdate);
                break;
            }
            case 68: {
                updateIndexLists(f);
                break;
            }

            case 69: {
                applySpreadTable(f);
                break;
            }
            // Reloads orders and resets the pending counter; the counter is zeroed after the
            // reload starts.
            case 72: {
                tradeStore.clearOrders(false, false);
                tradeStore.version = 0;
                break;
            }
            case 40: {
                applyWatchlistSnapshot(f, ledgerUpdate);
                break;
            }
            case 44: {
                onStockStatements(f, ledgerUpdate);
                break;
            }
            case 57: {
                applyTradeUpdate(f, ledgerUpdate);
                break;
            }

            // Order book push. Each row is matched to a stored order by refSeqNum, or a new order
            // is created and added before its fields are set.
            case 27: {
                ArrayList<RecordGroup> orderList = f.findEntries(DataType.ORDER);
                for (RecordGroup grp : orderList) {
                    for (ValueStore stmt : grp.items) {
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
                            order.setExchange(exchangeID);
                            order.setStockCode(stockCode);
                            order.setClientId(clientID);
                            // its market before the order book sees it, which keys the order's quote by code and market
                            order.setMarket(resolveExchange(exchangeID, stockCode));

                            tradeStore.updateOrder(order, false, false, false);
                            // the one the cache holds: the new-order reply (case 2, on its own thread) may have put its own there first
                            order = tradeStore.getOrder(refSeqNum, false);
                        }
                        // getOrder may still return null for a key hasOrder reported, so such rows
                        // are skipped.
                        if (order == null) continue;
                        // step2: assign values to order, the last transaction time after the exchange.
                        for (FieldId field1 : stmt.fields.keySet()) {
                            // Last transaction time is held back until the exchange is resolved,
                            // because applying it may depend on the order's exchange.
                            if (field1 != FieldId.LAST_TXN_TIME) {
                                applyTradeField(stmt, field1, order);
                            }
                        }

                        // When the exchange code does not map, the exchange is worked out from the
                        // exchange id and stock code.
                        Exchange2 g2Exchange = findSecurity(order.exchange);
                        if (g2Exchange == unknownExchange) {
                            g2Exchange = resolveExchange(exchangeID, stockCode);
                        }
                        order.setMarket(g2Exchange);
                        applyTradeField(stmt, FieldId.LAST_TXN_TIME, order);
                    }
                }
                break;
            }

            // Login reply. Odd-lot trading on the main index board is switched off first and only
            // turned back on if login fields say so; notifying happens only on an actual change.
            case 12: {
                Board oddLotBoard = dataStore.getSymbolInfo("VNIDX");
                if (oddLotBoard != null && oddLotBoard.allowOddLot) {
                    oddLotBoard.allowOddLot = false;
                    oddLotBoard.dispatch(AppDataKey.IsAllowOddLotTrade);
                }
                ValueStore loginParam = f.findSegment(DataType.DEFAULT);
                if (loginParam != null && loginParam.hasValues()) {
                    for (FieldId fid : loginParam.fields.keySet()) {
                        applyClientField(loginParam, fid);
                    }
                }
                ValueStore clientSimple = f.findSegment(DataType.CLIENT_INFO_SIMPLE);
                if (clientSimple != null && clientSimple.contains(FieldId.CUSTODY_ID)) {
                    dataStore.custodyId = clientSimple.getText(FieldId.CUSTODY_ID, true);
                }
                // Applies the same fields as the standalone type 68 message, from this login
                // reply.
                updateIndexLists(f);

                // VN only: per-exchange lot sizes by order type. Rows with no exchange or order
                // type are dropped; a missing or invalid lot size defaults to 1.
                if (QuoteManager.isVN) {
                    exchangeList = null;
                    RecordGroup supportTable = f.findEntry(DataType.MARKET_SUPPORT);
                    if (supportTable != null) {
                        exchangeList = new ArrayList();

                        for (ValueStore mapping : supportTable.items) {
                            String exchangeKey = mapping.getText(FieldId.EXCHANGE_ID, true);
                            String supportedOrderDesc = mapping.getText(FieldId.ORDER_TYPE_SUPPORT, true);
                            long lotSize = DataUtils.parseLong(mapping.getText(FieldId.LOT_SIZE, true), 1L, true);
                            if (android.support.v4.media.SharedHelpers.isEmpty(exchangeKey) || android.support.v4.media.SharedHelpers.isEmpty(supportedOrderDesc))
                                continue;
                            exchangeList.add(new MarketSupport(exchangeKey, supportedOrderDesc, lotSize));
                        }
                    }
                    if (exchangeList != null && exchangeList.size() > 0) {
                        for (MarketSupport support : (ArrayList<MarketSupport>) exchangeList) {
                            short marketId = toExchangeCode(support.exchangeId);
                            Board board = dataStore.getExchangeByCode(marketId);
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
                                if (!android.support.v4.media.SharedHelpers.isEmpty(orderTypes) && lotSize > 0L) {
                                    board.lotSizes.put(orderTypes, lotSize);
                                }
                            }
                        }
                    }
                }
                // Origins are cleared even when this reply has no origin table, leaving the list
                // empty.
                dataStore.clearSymbolBook();
                RecordGroup originTable = f.findEntry(DataType.ORIGIN);
                originList = null;
                if (originTable != null) {
                    originList = new ArrayList();
                    for (ValueStore mapping : originTable.items) {
                        String sysCode = mapping.getText(FieldId.SYS_CODE, true);
                        String sysCodeEdesc = mapping.getText(FieldId.SYS_CODE_EDESC, true);
                        String sysCodeLdesc = mapping.getText(FieldId.SYS_CODE_LDESC, true);
                        // A row needs a code and an English description; the local description may
                        // be empty.
                        if (android.support.v4.media.SharedHelpers.isEmpty(sysCode) || android.support.v4.media.SharedHelpers.isEmpty(sysCodeEdesc))
                            continue;
                        originList.add(new OriginCode(sysCode, sysCodeEdesc, sysCodeLdesc));
                    }
                }
                if (originList != null && originList.size() > 0) {
                    for (OriginCode origin : (ArrayList<OriginCode>) originList) {
                        dataStore.addSymbolBook(origin.code, origin.englishDesc, Language.English);
                        // The local description is stored under Vietnamese for VN and under
                        // Traditional Chinese otherwise; HK also gets a Simplified Chinese
                        // conversion.
                        dataStore.addSymbolBook(origin.code, origin.localDesc, QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);

                        if (QuoteManager.isHK) {//just for simplified ChineseGB
                            String simplifiedChinese =  DataUtils.toSimplified(origin.localDesc);
                            dataStore.addSymbolBook(origin.code, simplifiedChinese, Language.SimplifiedChinese);
                        }
                    }
                }
                // Clients come from the simple client segment and from the group client list; a
                // client may appear twice and is then updated twice, the later row winning.
                ArrayList<StockInfo> infoList = new ArrayList<StockInfo>();
                ValueStore bizParam = f.findSegment(DataType.CLIENT_INFO_SIMPLE);
                if (bizParam != null) {
                    String clientId = bizParam.getText(FieldId.CLIENT_ID, true);
                    if (!android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                        StockInfo info = new StockInfo(clientId);

                        for (FieldId  fid : bizParam.fields.keySet()) {
                            f.readField(bizParam, fid, info);
                        }
                        infoList.add(info);
                    }
                }

                RecordGroup recs = f.findEntry(DataType.GROUP_CLIENT_LIST);
                if (recs != null) {
                    for (ValueStore client_list : recs.items) {
                        String clientId = client_list.getText(FieldId.CLIENT_ID, true);
                        if (android.support.v4.media.SharedHelpers.isEmpty(clientId)) continue;
                        StockInfo info = new StockInfo(clientId);
                        for (FieldId  fid : client_list.fields.keySet()) {
                            f.readField(client_list, fid, info);
                        }
                        infoList.add(info);
                    }
                }

                if (infoList.size() > 0) {
                    ArrayList<String> clientIDList = new ArrayList<String>();
                    for (StockInfo client : infoList) {
                        if (android.support.v4.media.SharedHelpers.isEmpty(client.symbol)) {
                            continue;
                        }
                        clientIDList.add(client.symbol);
                        // Creates the client profile if absent. Each flag below notifies only when
                        // its value changes, so repeated logins do not fire listeners needlessly.
                        MarginClientProfile ledger = tradeStore.getClient(client.symbol, true);
                        ledger.setClientName(client.name, Language.English);
                        ledger.setClientName(client.detail, QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);

                        if (QuoteManager.isHK) {
                            ledger.setClientName(DataUtils.toSimplified(client.detail), Language.SimplifiedChinese);
                        }//just for simplified Chinese GB

                        ledger.setAType(getAccountTypeCode(client.type));
                        String sblStatus = client.sector;
                        // Empty or unknown status maps to 1, the same as "N".
                        int statusValue = 1;
                        if (!android.support.v4.media.SharedHelpers.isEmpty(sblStatus)) {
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
                            ledger.dispatch(AppDataKey.SBL);
                        }
                        ledger.setTier(client.market);

                        // Flags parse to false when empty or unparseable, which turns off a
                        // feature that was on before.
                        boolean isBankGateway = DataUtils.parseBoolean(client.firstFlag, false);
                        if (ledger.allowBankGateway != isBankGateway) {
                            ledger.allowBankGateway = isBankGateway;
                            ledger.dispatch(AppDataKey.IsAllowBankGateway);
                        }

                        boolean isOCW = DataUtils.parseBoolean(client.secondFlag, false);
                        if (ledger.allowOcw != isOCW) {
                            ledger.allowOcw = isOCW;
                            ledger.dispatch(AppDataKey.IsAllowOCW);
                        }

                        boolean isCIA = DataUtils.parseBoolean(client.thirdFlag, false);
                        if (ledger.allowCia != isCIA) {
                            ledger.allowCia = isCIA;
                            ledger.dispatch(AppDataKey.IsAllowCIA);
                        }

                        boolean isOCT = DataUtils.parseBoolean(client.fourthFlag, false);
                        if (ledger.allowOct != isOCT) {
                            ledger.allowOct = isOCT;
                            ledger.dispatch(AppDataKey.IsAllowOCT);
                        }

                        boolean isRightSub = DataUtils.parseBoolean(client.fifthFlag, false);
                        if (ledger.allowRightSub != isRightSub) {
                            ledger.allowRightSub = isRightSub;
                            ledger.dispatch(AppDataKey.IsAllowRightSub);
                        }

                        boolean isMonthRpt = DataUtils.parseBoolean(client.sixthFlag, false);
                        if (ledger.allowMonthRpt != isMonthRpt) {
                            ledger.allowMonthRpt = isMonthRpt;
                            ledger.dispatch(AppDataKey.IsAllowMonthRpt);
                        }

                        boolean tPlusFlag = DataUtils.parseBoolean(client.seventhFlag, false);
                        if (ledger.tPlusFlag != tPlusFlag) {
                            ledger.tPlusFlag = tPlusFlag;
                            ledger.dispatch(AppDataKey.TPlusFlag);
                        }

                        double dayTradeLevel = client.changeRate;
                        if (ledger.dayTradeLevel != dayTradeLevel) {
                            ledger.dayTradeLevel = dayTradeLevel;
                            ledger.dispatch(AppDataKey.DayTradeLevel);
                        }
                    }
                    // The client list is replaced with the ids seen in this reply, in reply order.
                    dataStore.addClientGroups(clientIDList, true, false, false);
                }
                // VN order types per board are fixed in code rather than taken from the reply.
                if (QuoteManager.isVN) {
                    Board vnIndexboard = dataStore.getSymbolInfo("VNIDX");
                    if (vnIndexboard != null) {
                        ArrayList<String> orderTypeList = new ArrayList<String>();
                        orderTypeList.add("04");
                        orderTypeList.add("01");
                        orderTypeList.add("06");
                        orderTypeList.add("08");

                        vnIndexboard.setOrderTypes(orderTypeList, true);
                    }

                    Board hnxIndexboard = dataStore.getSymbolInfo("HNXIDX");
                    if (hnxIndexboard != null) {
                        ArrayList<String> orderTypeList = new ArrayList<String>();
                        orderTypeList.add("04");
                        orderTypeList.add("06");
                        orderTypeList.add("011");
                        orderTypeList.add("010");
                        orderTypeList.add("08");
                        hnxIndexboard.setOrderTypes(orderTypeList, true);
                    }
                    Board upcomIndexboard = dataStore.getSymbolInfo("UPCOMIDX");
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
                        dataStore.clearSymbolText();
                        for (NamedItem orderType : (ArrayList<NamedItem>) orderTypes) {
                            if (android.support.v4.media.SharedHelpers.isEmpty(orderType.key)) continue;
                            dataStore.addSymbolText(orderType.key, orderType.label, Language.English);
                            dataStore.addSymbolText(orderType.key, orderType.value, QuoteManager.isVN ? Language.Vietnam : Language.TraditionalChinese);

                            if (QuoteManager.isHK) {//just for simplified Chinese GB
                                String simplifiedChinese =  DataUtils.toSimplified(orderType.value);
                                dataStore.addSymbolText(orderType.key, simplifiedChinese, Language.SimplifiedChinese);
                            }
                        }

                    }

                    ValueStore defaultRow = f.findSegment(DataType.DEFAULT);
                    ArrayList supportTable = null;
                    if (defaultRow != null && defaultRow.contains(FieldId.ORDER_TYPE_SUPPORT)) {
                        supportTable = f.parseEntries(defaultRow.getBytes(FieldId.ORDER_TYPE_SUPPORT));
                    }
                    if (supportTable != null && supportTable.size() > 0) {
                        dataStore.clearSupportOrderTypes();
                        for (NamedItem supportOrderType : (ArrayList<NamedItem>) supportTable) {
                            if (android.support.v4.media.SharedHelpers.isEmpty(supportOrderType.key)) continue;
                            TradeSettings store = dataStore;
                            String code = supportOrderType.key;
                            boolean added;
                            synchronized (store.supportOrderTypes) {
                                // Empty and duplicate codes are skipped, so the list keeps
                                // first-seen order without repeats.
                                if (!android.support.v4.media.SharedHelpers.isEmpty(code) && !store.supportOrderTypes.contains(code)) {
                                    store.supportOrderTypes.add(code);
                                    added = true;
                                } else {
                                    added = false;
                                }
                            }
                            if (added) {
                                store.dispatch(AppDataKey.SupportOrderTypes);
                            }
                        }

                        if(!QuoteManager.isFlagged) {
                            // The default order type is the first supported code, or "04" when
                            // none were added.
                            String defaultOrderType = dataStore.supportOrderTypes.size() > 0 ? dataStore.supportOrderTypes.get(0) : "04";
                            dataStore.setCurrOrderType(defaultOrderType);
                        }
                    }
                }
                break;
            }

            case 29: {
                handleOrderDetails(f, ledgerUpdate);
                break;
            }

            case 11: {
                ValueStore bizParam = f.findSegment(DataType.DEFAULT);
                if (bizParam != null && bizParam.hasValues()) {
                    for (FieldId  fid : bizParam.fields.keySet()) {
                        applyFlagField(bizParam, fid);
                    }
                }
                break;
            }
            // Order book rebuild. Each rebuilt order replaces the stored one with a fresh Order,
            // and its executions are replaced as a whole by the detail rows of the same group.
            case 25: {
                ArrayList<RecordGroup> orderList = f.findEntries(DataType.ORDER_REBUILD_TRIGGER);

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
                            if (!android.support.v4.media.SharedHelpers.isEmpty(refSeqNum)) {
                                order = new Order(refSeqNum);
                                for (FieldId field1 : stmt.fields.keySet()) {
                                    applyTradeField(stmt, field1, order);
                                }
                                Exchange2 g2Exchange = findSecurity(order.exchange);
                                if (g2Exchange == unknownExchange) {
                                    g2Exchange = resolveExchange(order.exchange, order.stockCode);
                                }
                                order.setMarket(g2Exchange);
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
                                if (android.support.v4.media.SharedHelpers.isEmpty(matchNum)) {
                                    continue;
                                }

                                OrderExecution trade = new OrderExecution(matchNum);
                                for (FieldId field1 : detailBizParam.fields.keySet() ) {
                                    applyRecordField(detailBizParam, field1, trade);
                                }
                                importTrades.add(trade);
                            }
                        }

                        order.mergeExecs(importTrades, true);
                        updateMatchCount(order);
                        updatedOrders.add(order);
                    }
                }

                // All rebuilt orders are added in one batch after the loop.
                tradeStore.updateOrders(updatedOrders, false, false, false);
                break;
            }

            case 26: {
                android.support.v4.media.session.AppLog.debug("G2DataMgr", "process_SM_ORDER_BOOK_COMPLETE");
                break;
            }

            // Execution update. Rows for unknown orders or without a match number are ignored;
            // getExecution with true creates the execution if absent.
            case 28: {
                ArrayList<RecordGroup> detailList = f.findEntries(DataType.ORDER_DETAIL);
                for (RecordGroup detailRecord : detailList) {
                    // Assumes every detail record has a first item.
                    ValueStore stmt = detailRecord.getItem(0);
                    String refSeqNum = stmt.getText(FieldId.REF_SEQ_NUM, true);
                    String matchNum = stmt.getText(FieldId.MATCH_NUM, true);
                    Order order = tradeStore.getOrder(refSeqNum, false);
                    if (order != null && !android.support.v4.media.SharedHelpers.isEmpty(matchNum)) {
                        OrderExecution trade = order.findOrAddExec(matchNum, true);
                        for (FieldId field1 : stmt.fields.keySet()) {
                            applyRecordField(stmt, field1, trade);
                        }
                        updateMatchCount(order);
                    }
                }
                break;
            }

            case 31: {
                handleOrderInstructions(f, ledgerUpdate);
                break;
            }
            case 32: {
                handleClientInfo(f, ledgerUpdate);
                break;
            }
            case 35: {
                // the account's cash figures (MilaVan, UQ01): its cash holdings by currency
                applyEvent(f, ledgerUpdate);
                break;
            }

            // Stock holdings push. A row needs a stock and client; VN also requires that the
            // exchange id maps to an exchange code.
            case 39: {
                ArrayList<RecordGroup> holdingList = f.findEntries(DataType.STOCK_HOLDING);
                for (RecordGroup grp : holdingList) {
                    for (ValueStore stmt : grp.items) {
                        String clientID = stmt.getText(FieldId.CLIENT_ID, true);
                        String stockCode = stmt.getText(FieldId.STOCK_CODE, true);
                        String exchangeID = stmt.getText(FieldId.EXCHANGE_ID, true);
                        String exchangeCode = nullToEmpty(exchangeID);
                        if (!android.support.v4.media.SharedHelpers.isEmpty(stockCode) && !android.support.v4.media.SharedHelpers.isEmpty(clientID)
                                && (!QuoteManager.isVN || !android.support.v4.media.SharedHelpers.isEmpty(exchangeCode))) {
                            TradingCache holdingStore = tradeStore;
                            Objects.requireNonNull(holdingStore);
                            StockPosition probe = new StockPosition(clientID, stockCode, exchangeCode);
                            boolean exists;
                            // Existence is checked under the list's lock, but the lock is released
                            // before the holding is fetched or added.
                            synchronized (holdingStore.holdings) {
                                int indexOf = holdingStore.holdings.indexOf(probe);
                                exists = indexOf > -1 && indexOf < holdingStore.holdings.size();
                            }
                            StockPosition holding;
                            if (exists) {
                                holding = tradeStore.getHolding(clientID, stockCode, exchangeCode, true);
                            } else {
                                short marketId = toExchangeCode(exchangeID);
                                Exchange2 exchange = findSecurity(exchangeID);
                                holding = new StockPosition(clientID, stockCode, exchangeCode);
                                holding.setExchange(marketId);
                                holding.setMarket(exchange);
                                TradingCache store = tradeStore;
                                boolean added;
                                synchronized (store.holdings) {
                                    TripleKey key = holding.key;
                                    // Holdings with an invalid key are never added, yet their
                                    // fields below are still applied to the detached object.
                                    if (key != null && key.isValid()) {
                                        int indexOf = store.holdings.indexOf(holding);
                                        if (indexOf < 0 || indexOf >= store.holdings.size()) {
                                            store.holdings.add(holding);
                                            added = true;
                                        } else {
                                            ((StockPosition) store.holdings.get(indexOf)).mergeFrom(holding);
                                            added = false;
                                        }
                                    } else {
                                        added = false;
                                    }
                                }
                                if (added) {
                                    store.dispatch(AppDataKey.StockHoldings);
                                }
                            }
                            for (FieldId field1 : stmt.fields.keySet()) {
                                updateHolding(stmt, field1, holding);
                            }
                            holding.pushedAt = System.currentTimeMillis();
                            // Only VN recalculates the holding after its fields are applied.
                            if (QuoteManager.isVN) {
                                updateReceivingQty(holding);
                            }
                        }
                    }
                }
                break;
            }

            case 64: {
                applyParameters(f);
                break;
            }

         default: {
             break;
             }
        }
        // Latency is logged only for replies that match a request sent.
        if (ledgerUpdate != null) {
            double intervalMS = android.support.v4.media.session.DateUtils.elapsedSeconds(ledgerUpdate.sendTime);
            android.support.v4.media.session.AppLog.debug("G2DataMgr", String.format(Locale.US, "G2 Req Latency [senderID: %d] = %.3f (MsgType:%s)", f.sequenceNumber, intervalMS, f.session.toString()));

        }
        dataStore.decrementSessionRef(f.sequenceNumber);
    }

    // ---- from AccountBalanceUpdater.11.java ----
    /**
    * Applies auth-person records from a FIX message to the cached client profiles and the shared
    * auth-person list, and turns a LedgerUpdate into a BalanceReport posted on the event bus.
    */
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
            for (RecordGroup docsGroup : authMessage.findEntries(DataType.AUTH_PERSON_INFO)) {
                for (ValueStore docValue : docsGroup.items) {
                    if ((docValue != null) && docValue.contains(FieldId.CLIENT_ID) && docValue.contains(FieldId.AUTH_PERSON_ID)) {
                        String clientID = docValue.getText(FieldId.CLIENT_ID, true);
                        String authPersonID = docValue.getText(FieldId.AUTH_PERSON_ID, true);
                        if ((!SharedHelpers.isEmpty(clientID)) && (!SharedHelpers.isEmpty(authPersonID))) {
                            // The false argument is passed through as it stands; a client absent
                            // from the cache makes its record be skipped entirely.
                            mMarginClientProfile = tradeStore.getClient(clientID, false);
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
                                        mMarginClientProfile.dispatch(appDataKey);
                                        authPersonsChanged = true;
                                    }
                                    if (!SharedHelpers.isEmpty(authPersonID) && (!mMarginClientProfile.marginAccountTypes.contains(authPersonID))) {
                                        boolean added;
                                        mMarginClientProfile.marginAccountTypes.add(authPersonID);
                                        added = true;
                                        // branchCode is set only while it is blank, so the first
                                        // auth person added after a reset becomes the branch code,
                                        // and later ones leave it alone.
                                        if (SharedHelpers.isEmpty(mMarginClientProfile.branchCode)) {
                                            String branchCodeOld = mMarginClientProfile.branchCode;
                                            if ((branchCodeOld == null) || (authPersonID == null) || (!branchCodeOld.equals(authPersonID))) {
                                                mMarginClientProfile.branchCode = authPersonID;
                                                mMarginClientProfile.dispatch(appDataKey);
                                            }
                                        }
                                        // AuthPersons fires only when this record cleared the list
                                        // or added an ID; a duplicate ID in a later record of the
                                        // same client changes nothing.
                                        authPersonsChanged = added;
                                    }
                                }

                                if (authPersonsChanged) {
                                    mMarginClientProfile.dispatch(AppDataKey.AuthPersons);
                                }
                                // A fresh ClientInfo is built for every record and filled only
                                // from the fields that record carries; fields it lacks keep the
                                // constructor's values.
                                ClientInfo clientInfo = new ClientInfo(clientID, authPersonID);
                                Iterator userIterator = docValue.fields.keySet().iterator();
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
                                                    clientInfo.dispatch(AppDataKey.APClientID);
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
                                                if (!SharedHelpers.isEmpty(tStr)) {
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
                                                if (clientInfo.idType != typeValue) {
                                                    clientInfo.idType = typeValue;
                                                    clientInfo.dispatch(AppDataKey.DocType);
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
                                                clientInfo.setIssueDate(DataUtils.parseDate(tStr, "yyyyMMdd-HHmmss", dataStore.timeOffset));
                                                break;
                                            case 284: //Account type
                                                tStr = docValue.getText(fieldId, true);
                                                // Wire codes "1" to "3" map to 2 to 4 and "S" maps
                                                // to 5; anything else, including an empty value,
                                                // maps to 1.
                                                typeValue = 1;
                                                if (!SharedHelpers.isEmpty(tStr)) {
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
                                                if (!IntEnums.is(typeValue, clientInfo.aType)) {
                                                    clientInfo.aType = typeValue;
                                                    clientInfo.dispatch(AppDataKey.AType);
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
                                TradingCache tradingCache1 = tradeStore;
                                synchronized (tradingCache1.authPersons) {
                                    boolean removed = false;
                                    // On a client's first record, old auth-person entries are
                                    // dropped before the new one goes in, so the list ends up
                                    // holding only what this message sends for that client.
                                    if (firstForClient && (tradingCache1.authPersons.size() > 0)) {
                                        // When code is blank the whole list is emptied;
                                        // otherwise only the entries whose code equals this
                                        // record's code are removed.
                                        if (SharedHelpers.isEmpty(clientInfo.code)) {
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
                                    if ((clientInfo.key2 != null) && !SharedHelpers.isEmpty(clientInfo.key2.first) && !SharedHelpers.isEmpty(clientInfo.key2.second)) {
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
                                    tradingCache1.dispatch(AppDataKey.Customers);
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
            // the answer goes back to the request's screen, which takes those of its own client
            balanceReport.requestId = ledgerUpdate.requestId;
            balanceReport.clientId = ledgerUpdate.clientId;
            balanceReport.currency = ledgerUpdate.currency;
            balanceReport.amount = ledgerUpdate.amount;
            balanceReport.status = ledgerUpdate.status;
            balanceReport.text = authMessage.text;
            balanceReport.doubleValue = authMessage.doubleValue;
            balanceReport.empty = authMessage.isEmpty();
            // A possible duplicate keeps the time parsed from the message, so a replayed report
            // shows when it first happened; a new message is stamped with the value of DateUtils.epochDate()
            // instead.
            if (authMessage.possDup) {
                balanceReport.time = authMessage.parseTimeVer2(dataStore.timeOffset);
            } else {
                balanceReport.time = DateUtils.epochDate();
            }
            // The report is posted even when possDup is false and no profile was touched.
            config2.quoteHost.dispatchResponse(balanceReport);
        }
    }

    // ---- from AccountBalanceUpdater.12.java ----
	/*
	 * 帳戶及持倉自動更新
	 */
	public final void publishPortfolioUpdate(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;

		// Account and position data are only read when possDup is set and the ledger carries an
		// account id; otherwise only the server time is updated and the report is posted.
		if ((inc.possDup) && (!SharedHelpers.isEmpty(led.accountId)))
		{
			//-------------------------------------------------------------------
			// 處理帳戶資料 START
			//-------------------------------------------------------------------
			ValueStore vs1 = inc.findSegment(DataType.DEFAULT);
			if (vs1 != null)
			{
				String accountId = led.accountId;

				if (!SharedHelpers.isEmpty(accountId))
				{
					// The account entry is ensured before the summary is merged, so the summary
					// always has an account to belong to.
					tradeStore.getAccountGroup(accountId, true);
					// Fields are parsed into a fresh summary and then merged into the cached one,
					// so the cache lock is held only for the merge and not during parsing.
					AccountSummary sum1 = new AccountSummary(accountId);

					for (FieldId fid : vs1.fields.keySet())
					{
						if (fid == FieldId.None)
						{
							continue;
						}

						// 依欄位序號處理
						switch (fid.ordinal())
						{
							case 105: // 市值
							{
								// A missing amount is read as NaN. NaN never equals itself, so a
								// field sent with no value is marked changed on every message.
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalMarketValue != value1)
								{
									sum1.totalMarketValue = value1;
									sum1.dispatch(AppDataKey.TotalMarketValue);
								}
								break;
							}
							case 133: // 現金
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalCashBal != value1)
								{
									sum1.totalCashBal = value1;
									sum1.dispatch(AppDataKey.TotalCashBal);
								}
								break;
							}
							case 206: // 資產金額
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalAsset != value1)
								{
									sum1.totalAsset = value1;
									sum1.dispatch(AppDataKey.TotalAsset);
								}
								break;
							}
							case 462: // 損益
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalPL != value1)
								{
									sum1.totalPL = value1;
									sum1.dispatch(AppDataKey.TotalPL);
								}
								break;
							}
							case 271: // 未實現損益
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalUnrealizedPL != value1)
								{
									sum1.totalUnrealizedPL = value1;
									sum1.dispatch(AppDataKey.TotalUnrealizedPL);
								}
								break;
							}
							case 272: // 已實現損益
							{
								double value1 = vs1.getDouble(fid, Double.NaN, false);
								if (sum1.totalRealizedPL != value1)
								{
									sum1.totalRealizedPL = value1;
									sum1.dispatch(AppDataKey.TotalRealizedPL);
								}
								break;
							}
							case 273: // 總損益率
							{
								// The profit ratio defaults to 0 instead of NaN and is scaled by
								// 100, so 0.0525 is stored as 5.25 percent.
								double value1 = vs1.getDouble(fid, 0D, false) * 100D;
								if (sum1.totalPLPct != value1)
								{
									sum1.totalPLPct = value1;
									sum1.dispatch(AppDataKey.TotalPLPct);
								}
								break;
							}
							case 445: // 日期
							{
								sum1.setStartingDate(DataUtils.parseDate(vs1.getText(fid, true), "yyyyMMdd", dataStore.timeOffset));
								break;
							}
							case 270: // 費用
								{
									double value1 = vs1.getDouble(fid, Double.NaN, false);
									if (sum1.accruedCost != value1)
									{
										sum1.accruedCost = value1;
										sum1.dispatch(AppDataKey.AccruedCost);
									}
									break;
								}
							case 269: // 手續費
								{
									double value1 = vs1.getDouble(fid, Double.NaN, false);
									if (sum1.accruedFee != value1)
									{
										sum1.accruedFee = value1;
										sum1.dispatch(AppDataKey.AccruedFee);
									}
									break;
								}
						}
					}

					TradingCache cache1 = tradeStore;

					// Reads and writes of the client portfolio subscriptions (CaldaLio reads them) go
					// through this lock. An existing summary is merged into, so summaries held by
					// other code stay current.
					synchronized (cache1.subscriptions)
					{
						if (!SharedHelpers.isEmpty(accountId))
						{
							if (!SharedHelpers.isEmpty(sum1.key))
							{
								if (cache1.subscriptions.containsKey(accountId))
								{
									((AccountSummary) cache1.subscriptions.get(accountId)).update(sum1);
								}
								else
								{
									cache1.subscriptions.put(accountId, sum1);
								}
							}
						}
					}
				}
			}
			//-------------------------------------------------------------------
			// 處理帳戶資料 FINISH
			//-------------------------------------------------------------------

			//-------------------------------------------------------------------
			// 處理持倉
			//-------------------------------------------------------------------
			boolean changed = false;

			// Positions are built outside the lock and swapped in below in one locked step, so
			// readers never see a partially replaced list.
			List<Position> addPositions = new ArrayList<Position>();

			ArrayList<RecordGroup> autoPortfolios = inc.findEntries(DataType.AUTO_PORTFOLIO);
			if (autoPortfolios.size() > 0)
			{
				for (RecordGroup rec : autoPortfolios)
				{
					if ((rec != null) && (rec.hasItems()))
					{
						for (ValueStore vs2 : rec.items)
						{
							String stockCode = vs2.getText(FieldId.STOCK_CODE, true);
							// The exchange id is turned from null to empty here so that the
							// Position constructor always receives a non-null exchange.
							String exchange = nullToEmpty(vs2.getText(FieldId.EXCHANGE_ID, true));

							if (!SharedHelpers.isEmpty(stockCode))
							{
								Position pos = new Position(led.accountId, stockCode, exchange);

								for (FieldId fid : vs2.fields.keySet())
								{
									if (fid == FieldId.None)
									{
										continue;
									}

									// 依欄位序號處理
									switch (fid.ordinal())
									{
										case 11: // 市價
										{
											// Price and cost fields from this feed are already in
											// account currency, so the FX rate is reset to 1
											// before the value is applied.
											pos.setExchangeRate(1D);
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.rawMarketPrice != value1)
											{
												pos.rawMarketPrice = value1;
												pos.updateMarketPrice();
											}
											break;
										}
										case 42: // 交易所
										{
											short code = toExchangeCode(vs2.getText(fid, true));
											if (pos.exchange != code)
											{
												pos.exchange = code;
												pos.dispatch(AppDataKey.Exchange);
											}
											break;
										}
										case 105: // 市值
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.marketValue != value1)
											{
												pos.marketValue = value1;
												pos.dispatch(AppDataKey.MarketValue);
											}
											break;
										}
										case 259: // 可用股數
										{
											// Share counts that are missing or do not parse become
											// Long.MIN_VALUE, which stands apart from a real
											// quantity of zero.
											long value1 = DataUtils.parseLong(vs2.getText(fid, true), Long.MIN_VALUE, true);
											if (pos.availQty != value1)
											{
												pos.availQty = value1;
												pos.dispatch(AppDataKey.AvailQty);
											}
											break;
										}
										case 239: // 待收股數
										{
											long value1 = DataUtils.parseLong(vs2.getText(fid, true), Long.MIN_VALUE, true);
											if (pos.receivingQty != value1)
											{
												pos.receivingQty = value1;
												pos.dispatch(AppDataKey.ReceivingQty);
											}
											break;
										}
										case 240: // 凍結股數
										{
											long value1 = DataUtils.parseLong(vs2.getText(fid, true), Long.MIN_VALUE, true);
											if (pos.onHoldQty != value1)
											{
												pos.onHoldQty = value1;
												pos.dispatch(AppDataKey.OnHoldQty);
											}
											break;
										}
										case 264: // 買入股數
										{
											long value1 = DataUtils.parseLong(vs2.getText(fid, true), Long.MIN_VALUE, true);
											if (pos.totalBoughtQty != value1)
											{
												pos.totalBoughtQty = value1;
												pos.dispatch(AppDataKey.TotalBoughtQty);
											}
											break;
										}
										case 162: // 買入金額
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.totalBoughtConsideration != value1)
											{
												pos.totalBoughtConsideration = value1;
												pos.dispatch(AppDataKey.TotalBoughtConsideration);
											}
											break;
										}
										case 266: // 買入費用
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.boughtFee != value1)
											{
												pos.boughtFee = value1;
												pos.dispatch(AppDataKey.BoughtFee);
											}
											break;
										}
										case 463: // 升降標識
										{
											String flag1 = vs2.getText(fid, true);
											// The up/down flag maps "U" to 1 and "D" to -1; any
											// other value, or none, maps to 0.
											int flag2 = 0;

											if (!SharedHelpers.isEmpty(flag1))
											{
												switch (flag1)
												{
													case "U":
													{
														flag2 = 1;
														break;
													}
													case "D":
													{
														flag2 = -1;
														break;
													}
												}
											}

											if (pos.priceChgFlag != flag2)
											{
												pos.priceChgFlag = (short)flag2;
												pos.dispatch(AppDataKey.PriceChgFlag);
											}
											break;
										}
										case 268: // 現金股息
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.cashDividend != value1)
											{
												pos.cashDividend = value1;
												pos.dispatch(AppDataKey.CashDividend);
											}
											break;
										}
										case 163: // 銷售金額
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.totalSoldConsideration != value1)
											{
												pos.totalSoldConsideration = value1;
												pos.dispatch(AppDataKey.TotalSoldConsideration);
											}
											break;
										}
										case 267: // 銷售費用
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.soldFee != value1)
											{
												pos.soldFee = value1;
												pos.dispatch(AppDataKey.SoldFee);
											}
											break;
										}
										case 265: // 銷售股數
										{
											long value1 = DataUtils.parseLong(vs2.getText(fid, true), Long.MIN_VALUE, true);
											if (pos.totalSoldQty != value1)
											{
												pos.totalSoldQty = value1;
												pos.dispatch(AppDataKey.TotalSoldQty);
											}
											break;
										}
										case 260: // 未實現損益
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.unrealizedPL != value1)
											{
												pos.unrealizedPL = value1;
												pos.dispatch(AppDataKey.UnrealizedPL);
											}
											break;
										}
										case 127: // 帳面平均成本
										{
											pos.setExchangeRate(1D);
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.rawBoughtPrice != value1)
											{
												pos.rawBoughtPrice = value1;
												pos.updateAvgBoughtPrice();
											}
											break;
										}
										case 130: // 未實現持倉成本
										{
											pos.setExchangeRate(1D);
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.rawSoldPrice != value1)
											{
												pos.rawSoldPrice = value1;
												pos.updateAvgSoldPrice();
											}
											break;
										}
										case 261: // 未實現損益百分比
										{
											// The percentage and weight fields default to 0 where
											// other amounts default to NaN, so a missing value
											// shows as 0 and not as unset.
											double value1 = vs2.getDouble(fid, 0D, true);
											if (pos.unrealizedPLPct != value1)
											{
												pos.unrealizedPLPct = value1;
												pos.dispatch(AppDataKey.UnrealizedPLPct);
											}
											break;
										}
										case 262: // 已實現損益
										{
											double value1 = vs2.getDouble(fid, Double.NaN, false);
											if (pos.realizedPL != value1)
											{
												pos.realizedPL = value1;
												pos.dispatch(AppDataKey.RealizedPL);
											}
											break;
										}
										case 263: // 權重
										{
											double value1 = vs2.getDouble(fid, 0D, true);
											if (pos.weight != value1)
											{
												pos.weight = value1;
												pos.dispatch(AppDataKey.Weight);
											}
											break;
										}
									}
								}

								addPositions.add(pos);
							}
						}
					}
				}
			}

			TradingCache cache1 = tradeStore;

			String accountId = led.accountId;

			synchronized (cache1.autoPortfolios)
			{
				// Every cached position for this account is dropped before the new ones are added,
				// so a position left out of this message disappears. A blank account id clears the
				// whole list.
				if (cache1.autoPortfolios.size() > 0)
				{
					if (SharedHelpers.isEmpty(accountId))
					{
						cache1.autoPortfolios.clear();
						changed = true;
					}
					else
					{
						List<Position> remList = new ArrayList<Position>();

						for (Position p : cache1.autoPortfolios)
						{
							if (accountId.equals(p.code))
							{
								remList.add(p);
							}
						}

						if (remList.size() > 0)
						{
							cache1.autoPortfolios.removeAll(remList);
							changed = true;
						}
					}
				}

				if (addPositions.size() > 0)
				{
					for (Position p : addPositions)
					{
						if ((p != null) && (p.hasHoldings()))
						{
							// indexOf relies on Position.equals, so a position already in the
							// list, which can happen when two groups repeat a stock, is merged
							// instead of added twice. Only additions and removals set changed; a
							// merge alone sends no notice.
							int index = cache1.autoPortfolios.indexOf(p);

							if ((index > -1) && (index < cache1.autoPortfolios.size()))
							{
								cache1.autoPortfolios.get(index).update(p);
							}
							else
							{
								cache1.autoPortfolios.add(p);
								changed = true;
							}
						}
					}
				}
			}

			// The portfolio listeners are notified only once, after the lock is released, and only
			// if the membership of the list changed.
			if (changed)
			{
				cache1.dispatch(AppDataKey.AutoPortfolios);
			}
		}

		// The server time source depends on possDup, and it is set even when nothing else was
		// updated.
		tradeStore.setLastQueryDate(inc.possDup ? DateUtils.currentDate() : DateUtils.epochDate());

		BalanceReport dto = new BalanceReport(led.requestId, inc.session, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.text;
		dto.errorMessage = inc.doubleValue;
		dto.timestamp = inc.parseTime(dataStore.timeOffset);
		// A reply with possDup uses the server time from the message; any other reply uses the
		// local source.
		dto.serverTime = inc.possDup ? inc.parseTimeVer2(dataStore.timeOffset) : DateUtils.epochDate();
		dto.accountId = led.accountId;
		// the screens take the answers of their own client (clientId)
		dto.clientId = led.clientId;

		config2.quoteHost.dispatchResponse(dto);
	}

    /**
     * 銀行卡列表更新
     */
     public final void publishBalanceReport(FixMessage inc, Message ans) {
        if (!(ans instanceof LedgerUpdate))
            return;

        Message led = (LedgerUpdate) ans;

        BalanceReport dto = new BalanceReport(led.requestId, inc.session, inc.possDup);
        dto.accountId = led.accountId;
        // the cash transfer screen takes the bank list of its own account (accountNo)
        dto.accountNo = led.accountId;
        dto.channelId = led.channelId;
        dto.userId = led.userId;
        dto.sessionId = led.sessionId;
        dto.errorCode = inc.text;
        dto.errorMessage = inc.doubleValue;
        dto.timestamp = inc.parseTime(dataStore.timeOffset);
        dto.serverTime = inc.possDup ? inc.parseTimeVer2(dataStore.timeOffset) : DateUtils.epochDate();

        List<BankAccount> collection = new ArrayList<BankAccount>();

        // The bank list is replaced only when possDup is set. An empty or missing group stores an
        // empty list, which clears any cached bank accounts.
        if (inc.possDup) {
            RecordGroup rec = inc.findEntry(DataType.BANK_ACCOUNT_CT);

            if ((rec != null) && (rec.hasItems())) {

                for (ValueStore vs1 : rec.items) {

                    String clientId = vs1.getText(FieldId.CLIENT_ID, true);
                    String bankAccountId = vs1.getText(FieldId.BANK_INTERFACE_ID, true);

                    // A bank record needs both a client id and a bank interface id; records
                    // missing either are skipped.
                    if (!SharedHelpers.isEmpty(clientId) && !SharedHelpers.isEmpty(bankAccountId)) {
                        BankAccount ba = new BankAccount(clientId, bankAccountId);

                        for (FieldId fid : vs1.fields.keySet()) {
                            if (fid == FieldId.None) {

                                continue;
                            }

                            // 依欄位序號處理
                            switch (fid.ordinal()) {
                                case 425: {
                                    ba.setBankName(vs1.getText(fid, true));
                                    break;

                                }
                                case 421: {
                                    ba.setAccountName(vs1.getString(fid));
                                    break;
                                }
                                case 232: {
                                    ba.setAccountNo(vs1.getString(fid));
                                    break;
                                }
                                case 230: {
                                    ba.setDescription(vs1.getString(fid));
                                }
                            }
                        }
                        collection.add(ba);
                    }
                }
            }

            tradeStore.updateBankAccounts(collection, false);
        }
        config2.quoteHost.dispatchResponse(dto);
    }



	public final void publishTradeUpdate(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		LedgerUpdate led = (LedgerUpdate)ans;

		OrderEvent dto = new OrderEvent(led.requestId, inc.session, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.text;
		dto.errorMessage = inc.doubleValue;
		dto.timestamp = inc.parseTime(dataStore.timeOffset);
		dto.accountId = led.accountId;
		dto.orders = led.orders;
		dto.trades = led.trades;

		// Without possDup the order event's server time is left unset.
		if (inc.possDup)
		{
			dto.serverTime = inc.parseTime(dataStore.timeOffset);
		}

		config2.quoteHost.dispatchResponse(dto);
	}


	public final void publishPasswordChange(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;

		ValueStore vs1 = inc.findSegment(DataType.DEFAULT);
		if ((vs1 != null) && (vs1.hasValues()))
		{
			for (FieldId fid : vs1.fields.keySet())
			{
				// Only the one-time-password change flag is applied, and the loop stops at the
				// first match.
				if (fid == FieldId.OTP_CHG_PWD_FLAG)
				{
					applyFlagField(vs1, fid);
					break;
				}
			}
		}

		BalanceReport dto = new BalanceReport(led.requestId, inc.session, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.text;
		dto.errorMessage = inc.doubleValue;
		dto.timestamp = inc.parseTime(dataStore.timeOffset);

		config2.quoteHost.dispatchResponse(dto);
	}



	public final void publishAccountSnapshot(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;

		BalanceReport dto = new BalanceReport(led.requestId, inc.session, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.text;
		dto.errorMessage = inc.doubleValue;
		dto.timestamp = inc.parseTime(dataStore.timeOffset);
		dto.accountId = led.accountId;
		// the screens take the answers of their own client (clientId)
		dto.clientId = led.clientId;

		config2.quoteHost.dispatchResponse(dto);
	}

	public final void publishPositionUpdate(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		Message led = (LedgerUpdate)ans;
		BalanceReport dto = new BalanceReport(led.requestId, inc.session, inc.possDup);
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.errorCode = inc.text;
		dto.errorMessage = inc.doubleValue;
		dto.timestamp = inc.parseTime(dataStore.timeOffset);
		dto.accountId = led.accountId;

		config2.quoteHost.dispatchResponse(dto);
	}

	public final void publishBankAccounts(FixMessage inc, Message ans)
	{
		if (!(ans instanceof LedgerUpdate))
		{
			return;
		}

		LedgerUpdate led = (LedgerUpdate)ans;

		BalanceReport dto = new BalanceReport(led.requestId, inc.session, inc.possDup);
		dto.accountId = led.accountId;
		// the screens take the answers of their own client (clientId)
		dto.clientId = led.clientId;
		dto.channelId = led.channelId;
		dto.userId = led.userId;
		dto.sessionId = led.sessionId;
		dto.extraInfo = led.extraInfo;
		dto.errorCode = inc.text;
		dto.errorMessage = inc.doubleValue;
		dto.timestamp = inc.parseTime(dataStore.timeOffset);
		dto.serverTime = inc.possDup ? inc.parseTimeVer2(dataStore.timeOffset) : DateUtils.epochDate();

		if (inc.possDup)
		{
			ValueStore vs1 = inc.findSegment(DataType.DEFAULT);
			if ((vs1 != null) && (!SharedHelpers.isEmpty(led.accountId)))
			{
				// The account is fetched with the create flag set, so fields are applied even when
				// the account was not yet cached.
				CustomerAccount acc = tradeStore.getAccountGroup(led.accountId, true);
				for (FieldId fid : vs1.fields.keySet())
				{
					applyAccountField(vs1, fid, acc);
				}
			}
		}

		config2.quoteHost.dispatchResponse(dto);
	}

	public final void calculateRoundedValue(PriceBar data, Double c, long size, Double perPointValue)
	{
		// The result is price times size times per-point value times data.rate; e.g. 10.5 * 1000 *
		// 1 * 0.001 = 10.5 before the cap, floor and rounding.
		double v = c.doubleValue() * size;
		double v2 = v * perPointValue.doubleValue() * data.rate;

		// A maxValue or minValue of zero or below means no cap or floor. The cap is checked first
		// and returns at once, so if both bounds apply the cap wins.
		if (data.maxValue > 0D)
		{
			if (v2 > data.maxValue)
			{
				v2 = data.maxValue;
				data.amount = roundToScale(v2, data.roundingMethod, data.scale);
				return;
			}
		}

		if (data.minValue > 0D)
		{
			if (v2 < data.minValue)
			{
				v2 = data.minValue;
			}
		}

		data.amount = roundToScale(v2, data.roundingMethod, data.scale);
	}

	public final Double roundToScale(Double value, int roundingMethod, int scale)
	{
		// scale is a power-of-ten exponent: with scale 2 the step is 100, so 1234.5 becomes 12.345
		// before rounding and 1300 after method 1; a negative scale such as -2 keeps two decimals
		// (step 0.01).
		double step = Math.pow(10D, scale);
		double valueWithoutDecimal = step != 0 ? value / step : 0D;
		double roundedValue = 0D;

		// A value that divides to exactly zero returns 0 without rounding; an unknown
		// roundingMethod also yields 0 because roundedValue is still 0 when multiplied by step.
		if ((valueWithoutDecimal != 0.0D))
		{
			switch (roundingMethod)
			{
				case 1: // Round away from zero
				{
					// Method 1 rounds away from zero: 12.1 gives 13 and -12.1 gives -13. The sign
					// test uses value, not the scaled value, so both agree only while step is
					// positive.
					roundedValue = value > 0D ? Math.ceil(valueWithoutDecimal) : Math.floor(valueWithoutDecimal);
					break;
				}
				case 2: // Round toward zero
				{
					// Method 2 truncates toward zero: 12.9 gives 12 and -12.9 gives -12.
					roundedValue = value < 0D ? Math.ceil(valueWithoutDecimal) : Math.floor(valueWithoutDecimal);
					break;
				}
				case 3: // round half away from zero
				{
					// Rounding the absolute value and restoring the sign makes halves go away from
					// zero: -2.5 gives -3, where Math.round alone would give -2.
					roundedValue = valueWithoutDecimal < 0D ? Math.round(Math.abs(valueWithoutDecimal)) * (-1) : Math.round(Math.abs(valueWithoutDecimal));
					break;
				}
			}

			roundedValue *= step;
		}

		return roundedValue;
	}

	public final int getAccountTypeCode(String account_type)
	{
		// A blank account type maps to 1. Any unlisted non-blank type maps to 2.
		if (SharedHelpers.isEmpty(account_type))
			return 1;

		switch (account_type)
		{
			case "D":
				return 7;
			case "M":
				return 3;
			case "N":
				return 4;
			case "C1":
				return 10;
			case "C2":
				return 11;
			case "C3":
				return 12;
			case "NM":
				return 6;
			case "NC":
				return 5;
			case "DM":
				return 9;
			case "DC":
				return 8;
		}

		return 2;
	}

    // ---- from AccountBalanceUpdater.13.java ----
    // Maps exchange, transaction, status and product codes, and publishes balance reports for incoming messages.


    /**
     * The app context is cast when the updater is created, so it must already be an
     * AppBaseDelegate by then.
     */
    public final short toExchangeCode(String exchange) {
        // Empty input, and any name not listed, returns 0. HNX and HASTC both map to 2, so the
        // reverse mapping can't tell them apart.
        if (!SharedHelpers.isEmpty(exchange)) {
            switch (exchange) {
                case "HOSE":
                    return 1;
                case "HNX":
                case "HASTC":
                    return 2;
                case "UPCOM":
                    return 3;
            }
        }
        return 0;
    }

    /**
     * The exchange's name as the statements show it: HOSE, HNX (also for the old name HASTC) or
     * UPCOM; any other text is kept as it came, with null read as "".
     */
    public final String toExchangeName(String exchange) {
        switch (toExchangeCode(exchange)) {
            case 1:
                return "HOSE";
            case 2:
                return "HNX";
            case 3:
                return "UPCOM";
        }
        return nullToEmpty(exchange);
    }

    public final void publishEvent(FixMessage packet, Message obj) {
        // Any message that is not an EventMessage is ignored, and nothing is published for it.
        if (obj instanceof EventMessage) {
            EventMessage accountBalanceEntity = (EventMessage) obj;
            // Session and possDup come from the packet, not from the entity, so a duplicate
            // delivery is still marked on the report.
            BalanceReport brp = newOtpReport(accountBalanceEntity, packet);

            brp.account = accountBalanceEntity.account;
            brp.currency = accountBalanceEntity.currency;
            brp.amount = accountBalanceEntity.amount;

            brp.text = packet.text;
            brp.doubleValue = packet.doubleValue;
            brp.empty = packet.isEmpty();
            config2.quoteHost.dispatchResponse(brp);
        }
    }

    public final void handleOrderEvent(FixMessage fixpacket, Message obj) {
        // Any message that is not a LedgerUpdate is ignored, and its segment is not read.
        if (obj instanceof LedgerUpdate) {
            LedgerUpdate ledgetUpdateEntity = (LedgerUpdate) obj;
            ValueStore b = fixpacket.findSegment(DataType.DEFAULT);
            if (b != null && b.hasValues()) {
                // Each key of the DEFAULT segment goes through applyFlagField before the report is
                // built, so it runs before the report is published. A null or value-less segment
                // skips this step, and the report is still published.
                for (FieldId key : b.fields.keySet()) {
                    applyFlagField(b, key);
                }
            }


            // Built the same way as in publishEvent, but this report also carries the ledger
            // remark. A field added to one builder is not added to the other.
            BalanceReport brp = newOtpReport(ledgetUpdateEntity, fixpacket);

            brp.account = ledgetUpdateEntity.account;
            brp.currency = ledgetUpdateEntity.currency;
            brp.amount = ledgetUpdateEntity.amount;

            brp.text = fixpacket.text;
            brp.doubleValue = fixpacket.doubleValue;
            brp.empty = fixpacket.isEmpty();
            brp.remark = ledgetUpdateEntity.remark;
            config2.quoteHost.dispatchResponse(brp);

        }
    }

    /**
     * The report of an OTP step or of the client's OTP info: for the rights subscription ticket
     * (its OrderPayload) the subscription to confirm, for a cash transfer (its TransferRequest) and
     * a stock transfer (a request naming its payee) the transfer to confirm, otherwise a plain
     * report; each goes back to the request's screen with the request's client as its symbol and
     * account.
     */
    public final BalanceReport newOtpReport(LedgerUpdate request, FixMessage reply) {
        BalanceReport report;
        if (request instanceof OrderPayload) {
            OrderPayload payload = (OrderPayload) request;
            RightSubOrderEvent event = new RightSubOrderEvent();
            event.displayText = payload.clientId;
            event.remark1 = payload.secondKey;
            event.remark2 = payload.stockCode;
            event.nominal = payload.price;
            event.subRatioFirst = payload.rateFrom;
            event.subRatioSecond = payload.rateTo;
            event.exerciseQty = payload.quantity;
            event.exercisableQty = payload.exercisableQty;
            event.exerciseAmount = payload.amount;
            report = event;
        } else if (request instanceof TransferRequest) {
            TransferRequest transfer = (TransferRequest) request;
            TransferDetail detail = new TransferDetail();
            detail.bankName = transfer.bankName;
            detail.bankAddress = transfer.addressAll;
            detail.accountName = transfer.accountName;
            detail.fromAccount = transfer.clientId;
            detail.toAccount = transfer.accountNo;
            detail.amount = transfer.amount;
            detail.remark = transfer.remark;
            detail.updated = true;
            report = detail;
        } else if (request.otp != null) {
            OrderDetail detail = new OrderDetail();
            detail.otp = request.otp;
            detail.qty = request.quantity;
            detail.stockCode = request.stockCode;
            // the confirm's From (ClientID) and Stock (Symbol) rows read these
            detail.price = request.clientId;
            detail.orderNo = request.symbol;
            report = detail;
        } else {
            report = new BalanceReport();
        }
        report.key = request.content;
        report.requestId = request.requestId;
        report.requestType = reply.session;
        report.success = report.isSuccess = report.succeeded = reply.possDup;
        report.symbol = request.clientId;
        report.clientId = request.clientId;
        report.accountId = request.accountId;
        report.accountNo = request.clientId;
        report.errorCode = reply.text;
        report.errorMessage = reply.doubleValue;
        return report;
    }

    public final String nullToEmpty(String source) {
        // Whatever SharedHelpers.isEmpty accepts is returned as "". Any other value is returned unchanged.
        if (SharedHelpers.isEmpty(source)) {
            return "";
        }
        return source;
    }

    public final void logStockCode(String code) {
        android.support.v4.media.session.AppLog.debug("TradeProcess", "stock code: %s", code);
    }

    public final OrderStatus toSecurityType(String secTypeStr) {
        // Empty or unmapped codes return Unknown, never null. Matching is exact and
        // case-sensitive, so "tx" gives Unknown.
        OrderStatus securityType = OrderStatus.Unknown;
        if (!SharedHelpers.isEmpty(secTypeStr)) {
            switch (secTypeStr) {
                case "TX":
                    securityType = OrderStatus.TX;
                    break;
                case "NR":
                    securityType = OrderStatus.NR;
                    break;
                case "BP":
                    securityType = OrderStatus.BP;
                    break;
                case "CA":
                    securityType = OrderStatus.CA;
                    break;
                case "RE":
                    securityType = OrderStatus.RE;
                    break;
                case "PA":
                    securityType = OrderStatus.PA;
                    break;
                case "AP":
                    securityType = OrderStatus.AP;
                    break;
                case "AF":
                    securityType = OrderStatus.AF;
                    break;
                case "EX":
                    securityType = OrderStatus.EX;
                    break;
                case "BR":
                    securityType = OrderStatus.BR;
                    break;
                case "BJ":
                    securityType = OrderStatus.BJ;
                    break;
                case "AS":
                    securityType = OrderStatus.AS;
                    break;
                case "EJ":
                    securityType = OrderStatus.EJ;
                    break;
                case "AJ":
                    securityType = OrderStatus.AJ;
                    break;
                case "PF":
                    securityType = OrderStatus.PF;
                    break;
                case "PS":
                    securityType = OrderStatus.PS;
                    break;
                case "RJ":
                    securityType = OrderStatus.RJ;
                    break;
                case "QE":
                    securityType = OrderStatus.QE;
                    break;
                case "FF":
                    securityType = OrderStatus.FF;
                    break;
            }
        }

        return securityType;
    }

    // Empty or unmapped codes yield 1.
    public final int toProductCode(String code) {
        // The codes are grouped by prefix, and each prefix also has a transaction type in
        // toCorporateActionType. The numbers are not in the order of the cases. CPFCD is 2 and
        // CPFSW is 12, and 1 is left as the default.
        int productCode = 1;
        if (!SharedHelpers.isEmpty(code)) {
            switch (code) {
                case "CPFSW":
                    productCode = 12;
                    break;
                case "CPFSR":
                    productCode = 11;
                    break;
                case "CPFSH":
                    productCode = 10;
                    break;
                case "CPFSD":
                    productCode = 9;
                    break;
                case "CPFID":
                    productCode = 7;
                    break;
                case "CPFIA":
                    productCode = 6;
                    break;
                case "CPFIW":
                    productCode = 8;
                    break;
                case "CPFCR":
                    productCode = 4;
                    break;
                case "CPFCH":
                    productCode = 3;
                    break;
                case "CPFCW":
                    productCode = 5;
                    break;
                case "CPFCD":
                    productCode = 2;
                    break;
                case "SAMCD":
                    productCode = 13;
                    break;
                case "SAMCW":
                    productCode = 14;
                    break;
                case "SBLBC":
                    productCode = 21;
                    break;
                case "SBLBE":
                    productCode = 22;
                    break;
                case "SBLBO":
                    productCode = 23;
                    break;
                case "SBLLC":
                    productCode = 24;
                    break;
                case "SBLLE":
                    productCode = 25;
                    break;
                case "SBLLO":
                    productCode = 26;
                    break;
                case "SCDFW":
                    productCode = 29;
                    break;
                case "SCNBC":
                    productCode = 30;
                    break;
                case "SCNSC":
                    productCode = 31;
                    break;
                case "SBXSD":
                    productCode = 27;
                    break;
                case "SBXSW":
                    productCode = 28;
                    break;
                case "SSMCD":
                    productCode = 32;
                    break;
                case "SSMCW":
                    productCode = 33;
                    break;
                case "SBCSD":
                    productCode = 18;
                    break;
                case "SBCCD":
                    productCode = 15;
                    break;
                case "SBCVD":
                    productCode = 19;
                    break;
                case "SBCRW":
                    productCode = 17;
                    break;
                case "SBCVW":
                    productCode = 20;
                    break;
                case "SBCND":
                    productCode = 16;
                    break;
            }
        }

        return productCode;
    }

    public final TransactionType toCorporateActionType(String code) {
        // Empty or unmapped codes return None, never null. The prefixes CPS, SBC, SAM, SSM, SBL,
        // SCD and SCN match the first three letters of the product codes in toProductCode.
        TransactionType corporateActionType = TransactionType.None;
        if (SharedHelpers.isEmpty(code)) {
            return corporateActionType;
        }
        switch (code) {
            case "CPC":
                corporateActionType = TransactionType.CashMovement;
                break;
            case "CPS":
                corporateActionType = TransactionType.StockMovement;
                break;
            case "CPI":
                corporateActionType = TransactionType.Interest;
                break;
            case "SBC":
                corporateActionType = TransactionType.Entitlement;
                break;
            case "SAM":
                corporateActionType = TransactionType.CashInAdvance;
                break;
            case "SSM":
                corporateActionType = TransactionType.Mortgage;
                break;
            case "SBL":
                corporateActionType = TransactionType.StockBorrowAndLending;
                break;
            case "SCD":
                corporateActionType = TransactionType.PeriodicalFee;
                break;
            case "SCN":
                corporateActionType = TransactionType.Trading;
                break;
            case "OCT":
                corporateActionType = TransactionType.OnlineCashTransfer;
                break;
            case "ORS":
                corporateActionType = TransactionType.OnlineEvnoTra;
                break;
        }
        return corporateActionType;
    }

    public final Exchange2 findSecurity(String symbol) {
        // A null second argument is passed to resolveExchange.
        return resolveExchange(symbol, null);
    }
}
