package app.trade;

import android.support.v4.media.i_2;
import android.support.v4.media.session.h_2;
import androidx.fragment.app.e2_2;

import app.account.CustomerAccount;
import app.account.SubAccount;
import app.config2.ProfileManager;
import app.ids.AppBaseDelegate;
import app.message.LedgerUpdate;
import app.message.Message;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.report.BalanceReport;
import app.util.AppUtils;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.ValueStore;

import java.util.ArrayList;
import java.util.Date;

public class AccountBalanceUpdater extends Predicate {

	public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.appContext;
	public ProfileManager cacheState = ProfileManager.getInstance();

	public final void applyEvent(FixMessage message, Message event) {
		if (event instanceof LedgerUpdate) {
			LedgerUpdate update = (LedgerUpdate) event;
			// The account is refreshed only when the message has possDup set and the account id
			// passes the i_2.G check. The BalanceReport further down is posted in every case, so a
			// message that skips this block still produces a report.
			if (message.possDup && !i_2.G(update.accountId)) {
				// The true argument is passed on to Repository.getAccount as given. The code below
				// dereferences the result without a null check.
				CustomerAccount account = Repository.getAccount(update.accountId, true);
				
				// The account label always ends up as the market's home currency. The notification
				// fires only when the label actually changes.
				String currency = Predicate.isHK ? "HKD" : "VND";
				if (account.label == null || !account.label.equals(currency)) {
					account.label = currency;
					account.notifyChanged(AppDataKey.Currency);
				}
				
				// Top-level fields are applied to the account before the cash holding records. A
				// record with currency VND is applied to the account again further down, so its
				// values override these for any field both contain.
				ValueStore main = message.findSegment(DataType.DEFAULT);
				if (main != null) {
					for (FieldId field : main.values.keySet()) {
						applyAccountField(main, field, account);
					}
				}
				
				// Cash holding records, one per currency
				RecordGroup milaVanGroup = message.findEntry(DataType.CASH_HOLDING);
				// This collects each record currency that passes the i_2.G check, in record order.
				// Duplicates are dropped only when the account's currency list is rebuilt.
				ArrayList<String> tempCurrencies = new ArrayList<>();
				if (milaVanGroup != null) {
					for (ValueStore record : milaVanGroup.items) {
						String recordCurrency = record.getText(FieldId.CURRENCY, true);
						if (!i_2.G(recordCurrency)) {
							boolean isVND = recordCurrency.equals("VND");
							// If no sub-account is returned, every per-field branch below is
							// skipped. A VND record still reaches applyAccountField for each
							// field, though.
							SubAccount subAccount = account.getSubAccount(recordCurrency, true);
							
							// Fields are handled in keySet iteration order. Several derived values
							// read other sub-account fields at the moment they run. For example,
							// case 250 reads cashBalance, so the result depends on whether case
							// 106 has already run for this record.
							for (FieldId field : record.values.keySet()) {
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
											subAccount.notifyChanged(AppDataKey.CashOnHold);
										}
										break;
											
									default:
										break;
									}
									
									// The generic cases above apply to every market. The HK and VN
									// switches add market-specific fields on top of them for the
									// same field.
									if (Predicate.isHK) {
										switch (field.ordinal()) {
											case 94:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.exchgRate != value) {
													subAccount.exchgRate = value;
													subAccount.notifyChanged(AppDataKey.ExchgRate);
												}
												break;
											case 107:
												subAccount.setBalance(record.getDouble(field, Double.NaN, false));
												break;
											case 108:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.purchasingPower != value) {
													subAccount.purchasingPower = value;
													subAccount.notifyChanged(AppDataKey.PurchasingPower);
												}
												break;
											case 109:
												subAccount.setAvailCashBalance(record.getDouble(field, Double.NaN, false));
												break;
											case 115:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.unclearingCheque != value) {
													subAccount.unclearingCheque = value;
													subAccount.notifyChanged(AppDataKey.UnclearingCheque);
												}
												break;
											case 116:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.accruedInterest != value) {
													subAccount.accruedInterest = value;
													subAccount.notifyChanged(AppDataKey.AccruedInterest);
												}
												break;
											case 121:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.availStockMarketValue != value) {
													subAccount.availStockMarketValue = value;
													subAccount.notifyChanged(AppDataKey.AvailStockMarketValue);
												}
												break;
											case 123:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.unsettledCash != value) {
													subAccount.unsettledCash = value;
													subAccount.notifyChanged(AppDataKey.UnsettledCash);
												}
												break;
											case 124:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.buySellConsideration != value) {
													subAccount.buySellConsideration = value;
													subAccount.notifyChanged(AppDataKey.BuySellConsideration);
												}
												break;
											case 447:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.availStockMarginValueDelay != value) {
													subAccount.availStockMarginValueDelay = value;
													subAccount.notifyChanged(AppDataKey.AvailStockMarginValueDelay);
												}
												break;
											case 481:
												subAccount.setAvailBalance(record.getDouble(field, Double.NaN, false));
												break;
											case 488:
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.totalPL != value) {
													subAccount.totalPL = value;
													subAccount.notifyChanged(AppDataKey.TotalPL);
												}
												break;
											default:
												break;
										}
									}

									if (Predicate.isVN) {
										switch (field.ordinal()) {
										// Under VN, field 107 feeds the balance only when
										// accountMode is 2. Field 144 feeds it only otherwise, so
										// exactly one of the two sets the balance.
										case 107:
											if (DispatchContext.accountMode == 2) {
												subAccount.setBalance(record.getDouble(field, Double.NaN, false));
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
												subAccount.notifyChanged(AppDataKey.DebitInterest);
											}
											break;
											
										case 119:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.soldConsideration != value) {
												subAccount.soldConsideration = value;
												subAccount.notifyChanged(AppDataKey.SoldConsideration);
											}
											break;

										case 120:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.dueRecvPay != value) {
												subAccount.dueRecvPay = value;
												subAccount.notifyChanged(AppDataKey.DueRecvPay);
											}
											break;

										case 131:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.duePay != value) {
												subAccount.duePay = value;
												subAccount.notifyChanged(AppDataKey.DuePay);
											}
											break;
											
										case 132:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.dueRec != value) {
												subAccount.dueRec = value;
												subAccount.notifyChanged(AppDataKey.DueRec);
											}
											break;
											
										case 136:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underduePayT1 != value) {
												subAccount.underduePayT1 = value;
												subAccount.notifyChanged(AppDataKey.UnderduePayT1);
											}
											break;
											
										case 137:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underduePayT2 != value) {
												subAccount.underduePayT2 = value;
												subAccount.notifyChanged(AppDataKey.UnderduePayT2);
											}
											break;
											
										case 138:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underdueRecT1 != value) {
												subAccount.underdueRecT1 = value;
												subAccount.notifyChanged(AppDataKey.UnderdueRecT1);
											}
											break;
											
										case 139:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.underdueRecT2 != value) {
												subAccount.underdueRecT2 = value;
												subAccount.notifyChanged(AppDataKey.UnderdueRecT2);
											}
											break;
											
										case 142:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.ciaUsedAmount != value) {
												subAccount.ciaUsedAmount = value;
												subAccount.notifyChanged(AppDataKey.CIAUsedAmount);
											}
											break;
											
										case 143:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.withdrawBalance != value) {
												subAccount.withdrawBalance = value;
												subAccount.notifyChanged(AppDataKey.WithdrawBalance);
											}
											break;
											
										case 144:
											if (DispatchContext.accountMode != 2) {
												subAccount.setBalance(record.getDouble(field, Double.NaN, false));
											}
											break;
											
										case 159:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.maxWithdrawBalance != value) {
												subAccount.maxWithdrawBalance = value;
												subAccount.notifyChanged(AppDataKey.MaxWithdrawBalance);
											}
											break;
											
										case 161:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.cashDepositWithdraw != value) {
												subAccount.cashDepositWithdraw = value;
												subAccount.notifyChanged(AppDataKey.CashDepositWithdraw);
											}
											break;
											
										case 162:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.buyConsideration != value) {
												subAccount.buyConsideration = value;
												subAccount.notifyChanged(AppDataKey.BuyConsideration);
											}
											break;
													
										case 163:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.intradaySoldConsideration != value) {
												subAccount.intradaySoldConsideration = value;
												subAccount.notifyChanged(AppDataKey.IntradaySoldConsideration);
											}
											break;
											
										case 167:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.openBalance != value) {
												subAccount.openBalance = value;
												subAccount.notifyChanged(AppDataKey.OpenBalance);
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
												subAccount.notifyChanged(AppDataKey.UnderduePay);
											}
											break;
											
										case 189:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.collateralLoan != value) {
												subAccount.collateralLoan = value;
												subAccount.notifyChanged(AppDataKey.CollateralLoan);
											}
											break;
											
										case 195:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.dueCreditDebt != value) {
												subAccount.dueCreditDebt = value;
												subAccount.notifyChanged(AppDataKey.DueCreditDebt);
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
												subAccount.notifyChanged(AppDataKey.OverdueMarginDebt);
											}
											break;
										
										case 197:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.overdueCreditDebt != value) {
												subAccount.overdueCreditDebt = value;
												subAccount.updateOverdueDebt();
												subAccount.notifyChanged(AppDataKey.OverdueCreditDebt);
											}
											break;
											
										case 198:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.bankCashBalance != value) {
												subAccount.bankCashBalance = value;
												subAccount.notifyChanged(AppDataKey.BankCashBalance);
											}
											break;
											
										case 200:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.autoCiaUsedAmt != value) {
												subAccount.autoCiaUsedAmt = value;
												subAccount.notifyChanged(AppDataKey.AutoCIAUsedAmt);
											}
											break;
											
										case 201:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.underdueCreditDebt != value) {
												subAccount.underdueCreditDebt = value;
												subAccount.notifyChanged(AppDataKey.UnderdueCreditDebt);
											}
											break;
											
										case 202:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.marginDebt != value) {
												subAccount.marginDebt = value;
												subAccount.updateOpenBalanceFw();
												subAccount.notifyChanged(AppDataKey.TotalMarginDebt);
											}
											break;
											
										case 204:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.cashHoldForBuyOrder != value) {
												subAccount.cashHoldForBuyOrder = value;
												subAccount.notifyChanged(AppDataKey.CashHoldForBuyOrder);
											}
											break;
											
										case 205:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.bankCashHoldForBuyOrder != value) {
												subAccount.bankCashHoldForBuyOrder = value;
												subAccount.notifyChanged(AppDataKey.BankCashHoldForBuyOrder);
											}
											break;
											
										case 206:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.assetValue != value) {
												subAccount.assetValue = value;
												subAccount.notifyChanged(AppDataKey.AssetValue);
											}
											break;
											
										case 207:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.totalDebt != value) {
												subAccount.totalDebt = value;
												subAccount.notifyChanged(AppDataKey.TotalDebt);
											}
											break;
											
										case 208:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.discount != value) {
												subAccount.discount = value;
												subAccount.notifyChanged(AppDataKey.Discount);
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
												subAccount.notifyChanged(AppDataKey.StockDepositFee);
											}
											break;
											
										case 218:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.stockTransferFee != value) {
												subAccount.stockTransferFee = value;
												subAccount.notifyChanged(AppDataKey.StockTransferFee);
												subAccount.updateAccruedSdFee();
											}
											break;
											
										case 219:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.otherFees != value) {
												subAccount.otherFees = value;
												subAccount.notifyChanged(AppDataKey.OtherFees);
											}
											break;
											
										case 236:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.bankHoldByBroker != value) {
												subAccount.bankHoldByBroker = value;
												subAccount.notifyChanged(AppDataKey.BankHoldByBroker);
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
													subAccount.notifyChanged(AppDataKey.PendingForTransferToBank);
												}
												subAccount.notifyChanged(AppDataKey.HoldForSettlement);
											}
											break;
											
										case 277:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.dividendMargin != value) {
												subAccount.dividendMargin = value;
												subAccount.notifyChanged(AppDataKey.DividendMargin);
											}
											break;
											
										case 296: {
											// The margin ratio is kept as raw text in the
											// sub-account label. A null value always triggers a
											// notify.
											String marginRatio = record.getText(field, true);
											if (subAccount.label == null || marginRatio == null || !subAccount.label.equals(marginRatio)) {
												subAccount.label = marginRatio;
												subAccount.notifyChanged(AppDataKey.MarginRatioRaw);
											}
											break;
										}
											
										case 300:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.marginLimit != value) {
												subAccount.marginLimit = value;
												subAccount.notifyChanged(AppDataKey.MarginLimit);
											}
											break;
											
										case 321:
											// Brokers other than OCS take extraCredit from field
											// 321. OCS takes it from field 449 instead, so only
											// one field writes extraCredit per broker.
											if (ServiceLocator.broker != BrokerCode.OCS) {
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.extraCredit != value) {
													subAccount.extraCredit = value;
													subAccount.notifyChanged(AppDataKey.ExtraCredit);
												}
											}
											break;
											
										case 337:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.creditLimit != value) {
												subAccount.creditLimit = value;
												subAccount.notifyChanged(AppDataKey.CreditLimit);
											}
											break;
											
										case 349:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.intradayBoughtConsideration != value) {
												subAccount.intradayBoughtConsideration = value;
												subAccount.notifyChanged(AppDataKey.IntradayBoughtConsideration);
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
													subAccount.notifyChanged(AppDataKey.AvailCIATne);
												}
												
												subAccount.notifyChanged(AppDataKey.AvailCIAT);
											}
											break;
										
										case 438:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.expectedDividend != value) {
												subAccount.expectedDividend = value;
												subAccount.notifyChanged(AppDataKey.ExpectedDividend);
											}
											break;

										case 440:
											value = record.getDouble(field, Double.NaN, false) * -1.0;
											if (subAccount.buyUnmatch != value) {
												subAccount.buyUnmatch = value;
												subAccount.notifyChanged(AppDataKey.BuyUnmatch);
											}
											break;
											
										case 449:
											if (ServiceLocator.broker == BrokerCode.OCS) {
												value = record.getDouble(field, Double.NaN, false);
												if (subAccount.extraCredit != value) {
													subAccount.extraCredit = value;
													subAccount.notifyChanged(AppDataKey.ExtraCredit);
												}
											}
											break;
										
										case 451:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.remainDailyCredit != value) {
												subAccount.remainDailyCredit = value;
												subAccount.notifyChanged(AppDataKey.RemainDailyCredit);
											}
											break;
											
										case 452:
											value = record.getDouble(field, Double.NaN, false);
											if (subAccount.remainingAssetValue != value) {
												subAccount.remainingAssetValue = value;
												subAccount.notifyChanged(AppDataKey.RemainingAssetValue);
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
							if (Predicate.isVN) {
								// For HSC the on-hand balance is computed as openBalance + dueRec
								// + duePay + cashDepositWithdraw, with NaN counted as 0. For
								// example, 1000 + 200 + (-150) + 50 = 1100. duePay is already
								// negated.
								if (subAccount != null && ServiceLocator.broker == BrokerCode.HSC) {
									double temp = 0.0
										+ (Double.isNaN(subAccount.openBalance) ? 0.0 : subAccount.openBalance)
										+ (Double.isNaN(subAccount.dueRec) ? 0.0 : subAccount.dueRec)
										+ (Double.isNaN(subAccount.duePay) ? 0.0 : subAccount.duePay)
										+ (Double.isNaN(subAccount.cashDepositWithdraw) ? 0.0 : subAccount.cashDepositWithdraw);
									if (subAccount.onhandBalance != temp) {
										subAccount.onhandBalance = temp;
										subAccount.notifyChanged(AppDataKey.OnhandBalance);
									}
								}
								
								// This runs before the available balance is derived. For HSC it
								// runs again afterwards, so it sees the new available balance.
								updateCashBalance(subAccount);
								
								if (subAccount != null) {
									if (ServiceLocator.broker == BrokerCode.HSC) {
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
										int mode = e2_2.b(DispatchContext.accountMode);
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
													subAccount.notifyChanged(AppDataKey.AvailBalanceBGW);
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
												subAccount.notifyChanged(AppDataKey.AvailBankBalance);
											}
										}
									}
								}
					
								AppDataKey key = AppDataKey.AvailAutoCIA;
								if (subAccount != null) {
									int mode = e2_2.b(DispatchContext.accountMode);
									double temp;
									if (mode != 1) {
										if (mode == 2) {
											double ret0 = 0.0
												+ (Double.isNaN(subAccount.underdueRecT1) ? 0.0 : subAccount.underdueRecT1)
												+ (DispatchContext.excludeValueD || Double.isNaN(subAccount.underdueRecT2) ? 0.0 : subAccount.underdueRecT2)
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
												subAccount.notifyChanged(key);
											}
										}
									} else {
										temp = 0.0
											+ (Double.isNaN(subAccount.underdueRecT1) ? 0.0 : subAccount.underdueRecT1)
											+ (DispatchContext.excludeValueD || Double.isNaN(subAccount.underdueRecT2) ? 0.0 : subAccount.underdueRecT2)
											+ (Double.isNaN(subAccount.intradaySoldConsideration) ? 0.0 : subAccount.intradaySoldConsideration)
											+ (Double.isNaN(subAccount.ciaUsedAmount) ? 0.0 : subAccount.ciaUsedAmount)
											+ (Double.isNaN(subAccount.discount) ? 0.0 : subAccount.discount)
											+ (Double.isNaN(subAccount.autoCiaUsedAmt) ? 0.0 : subAccount.autoCiaUsedAmt);
										if (subAccount.availAutoCia != temp) {
											subAccount.availAutoCia = temp;
											subAccount.notifyChanged(key);
										}
									}
								}
					
								// The remaining margin is computed only in mode 1, only when all
								// three inputs are numbers, and only when the label passes the
								// i_2.G check. A ratio that parses to 0 skips the update, which
								// avoids a division by zero.
								if (subAccount != null && e2_2.b(DispatchContext.accountMode) == 1
										&& !Double.isNaN(subAccount.marginValue) && !Double.isNaN(subAccount.marginLimit)
										&& !Double.isNaN(subAccount.marginDebt) && !i_2.G(subAccount.label)) {
									// A label such as "40%" is read as 40 and then divided by 100
									// to give 0.4. With marginDebt at -20000 (negated), the debt
									// value is -50000. With marginValue at 100000 and marginLimit
									// at 60000 (60000 / 0.4 = 150000), the result is min(100000,
									// 150000) - (-50000) = 150000.
									String label = AppUtils.trimTrailing(subAccount.label, "%");
									double ratio = AppUtils.parseDoubleLenient(label, 0.0, true);
									if (ratio != 0.0) {
										ratio = ratio / 100.0;
										double debtValue = subAccount.marginDebt / ratio;
										double temp = Math.min(subAccount.marginValue, subAccount.marginLimit / ratio) - debtValue;
										
										if (subAccount.remainingMarginValue != temp) {
											subAccount.remainingMarginValue = temp;
											subAccount.notifyChanged(AppDataKey.RemainingMarginValue);
										}
									}
								}
					
								// The total credit debt is the sum of three already-negated debt
								// parts, computed in mode 1 only.
								if (subAccount != null && e2_2.b(DispatchContext.accountMode) == 1) {
									double temp = 0.0
										+ (Double.isNaN(subAccount.underdueCreditDebt) ? 0.0 : subAccount.underdueCreditDebt)
										+ (Double.isNaN(subAccount.dueCreditDebt) ? 0.0 : subAccount.dueCreditDebt)
										+ (Double.isNaN(subAccount.overdueCreditDebt) ? 0.0 : subAccount.overdueCreditDebt);
									if (subAccount.totalCreditDebt != temp) {
										subAccount.totalCreditDebt = temp;
										subAccount.notifyChanged(AppDataKey.TotalCreditDebt);
									}
								}
					
								if (subAccount != null) {
									e2_2.b(DispatchContext.accountMode);
								}
					
								key = AppDataKey.MaxWithdrawBalanceBGW;
								if (subAccount != null) {
									int mode = e2_2.b(DispatchContext.accountMode);
									if (mode != 1 && mode != 2) {
										// In modes other than 1 and 2 the value is first reset to
										// 0 and then recomputed. This can send two notifications
										// for a single record.
										if (subAccount.maxWithdrawBalanceBgw != 0.0) {
											subAccount.maxWithdrawBalanceBgw = 0.0;
											subAccount.notifyChanged(key);
										}
										double temp = 0.0
											+ (Double.isNaN(subAccount.availBalanceBgw) ? 0.0 : subAccount.availBalanceBgw)
											+ (Double.isNaN(subAccount.underdueRecT1) ? 0.0 : subAccount.underdueRecT1)
											+ (Double.isNaN(subAccount.ciaUsedAmount) ? 0.0 : subAccount.ciaUsedAmount)
											+ (Double.isNaN(subAccount.intradaySoldConsideration) ? 0.0 : subAccount.intradaySoldConsideration);
										if (subAccount.maxWithdrawBalanceBgw != temp) {
											subAccount.maxWithdrawBalanceBgw = temp;
											subAccount.notifyChanged(key);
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
							if (!i_2.G(tempCurrency)) {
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
					account.notifyChanged(AppDataKey.CurrencyList);
				}
				
				// This runs outside the lock and makes sure the account's home currency is in the
				// list, even when no record carried it.
				if (!account.currencyList.contains(account.label)) {
					account.addCurrency(account.label, false);
				}
			}
		
			BalanceReport balanceReport = new BalanceReport(update.reportId, message.session, message.possDup);

			balanceReport.accountType = update.accountType;
			balanceReport.branchCode = update.branchCode;
			balanceReport.currency = update.currency;
			balanceReport.accountId = update.accountId;
			balanceReport.text = message.text;
			balanceReport.doubleValue = message.doubleValue;
			balanceReport.empty = message.isEmpty();
			Date freshDate;
			if (Predicate.isHK) {
				// When possDup is set, the report date comes from the SI_G2Trade config's
				// updatedAt on HK and from the message's date field on VN. Otherwise h_2.a()
				// supplies it.
				freshDate = message.possDup ?
						ServiceLocator.findConfig("SI_G2Trade").updatedAt : h_2.a();
			} else {
				freshDate = message.possDup ?
						message.parseTimeVer2(ServiceLocator.DATE_FIELD) : h_2.a();
			}

			balanceReport.date = freshDate;
			// The report is posted on the shared event bus for every LedgerUpdate, whether or not
			// the account was updated above.
			config2.eventBus.post(balanceReport);
		}
	}
}
