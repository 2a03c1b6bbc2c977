/*
 * Keeps one account's balance, margin and fee figures in a single currency, identified by account
 * id plus currency. Nearly all figures are public fields starting at NaN and written directly. A
 * few setters dispatch an AppDataKey when their value differs, and three update methods derive a
 * total from a pair of fields, counting a NaN input as zero. CustomerAccount.getSubAccount creates
 * these per currency and clones them in its own clone.
 */
package app.account;

import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;

public class SubAccount extends AccountBalance {
    /**
     * Neither id part is ever null: the no-argument constructor uses "" for both, and the
     * two-argument one maps null to "".
     */
    public final String accountId;
	public final String currency;
	
	/**
	 * Starts as "" and has no setter, so it changes without any dispatch.
	 */
	public String label = "";
	
	/**
	 * NaN marks a figure that has not been given a value; the update methods below count it as
	 * zero when summing.
	 */
	public double balanceCarry = Double.NaN;
	
	public double balanceBf = Double.NaN;
	
	public double balanceDebit = Double.NaN;
	
	public double balanceCredit = Double.NaN;
	
	public double interestDue = Double.NaN;
	
	public double availCashBalance = Double.NaN;
	
	public double openBalanceBase = Double.NaN;
	
	public double settledBalance = Double.NaN;
	
	public double tradeValue = Double.NaN;
	
	public double unsettledValue = Double.NaN;
	
	public double cashBalance = Double.NaN;
	
	public double equityValue = Double.NaN;
	
	public double requirement = Double.NaN;
	
	public double marginCall = Double.NaN;
	
	public double buyingPower = Double.NaN;
	
	public double shortValue = Double.NaN;
	
	public double longValue = Double.NaN;
	
	public double availBalance = Double.NaN;
	
	public double valueA = Double.NaN;
	
	public double valueB = Double.NaN;
	
	public double valueC = Double.NaN;
	
	public double valueD = Double.NaN;
	
	public double valueE = Double.NaN;
	
	public double valueF = Double.NaN;
	
	public double valueG = Double.NaN;
	
	public double valueH = Double.NaN;
	
	public double valueI = Double.NaN;
	
	public double valueJ = Double.NaN;
	
	public double availStockMarginValue = Double.NaN;
	
	public double stockValue = Double.NaN;
	
	public double bondValue = Double.NaN;
	
	public double fundValue = Double.NaN;
	
	public double optionValue = Double.NaN;
	
	public double fxValue = Double.NaN;
	
	public double overdueInterest = Double.NaN;
	
	public double overdueBalance = Double.NaN;
	
	public double debtAmount = Double.NaN;
	
	public double overdueDebt = Double.NaN;
	
	public double feeDue = Double.NaN;
	
	public double openBalanceAdjust = Double.NaN;
	
	public double openBalanceFw = Double.NaN;
	
	/**
	 * The fields from here on are written directly, and the ones without a setter send no dispatch
	 * when they change.
	 */
	public double pendingAmount = Double.NaN;
	public double pendingSettle = Double.NaN;
	public double pendingBuy = Double.NaN;
	public double pendingSell = Double.NaN;
	public double collateral = Double.NaN;
	public double haircut = Double.NaN;
	public double marginCash = Double.NaN;
	public double marginBalance = Double.NaN;
	public double sdFeeBase = Double.NaN;
	public double sdFeeAdjust = Double.NaN;
	public double accruedSdFee = Double.NaN;
	public double accruedInterest = Double.NaN;
	public double depositAmount = Double.NaN;
	public double withdrawAmount = Double.NaN;
	public double transferIn = Double.NaN;
	public double transferOut = Double.NaN;
	public double cashIn = Double.NaN;
	public double cashOut = Double.NaN;
	public double feeTotal = Double.NaN;
	public double commission = Double.NaN;
	public double taxAmount = Double.NaN;
	public double levy = Double.NaN;
	public double rebate = Double.NaN;
	public double dividend = Double.NaN;
	public double coupon = Double.NaN;
	public double premium = Double.NaN;
	public double rights = Double.NaN;
	public double bonus = Double.NaN;
	public double reserveA = Double.NaN;
	public double reserveB = Double.NaN;
	public double reserveC = Double.NaN;
	public double reserveD = Double.NaN;
	public double initialMargin = Double.NaN;
	public double reserveF = Double.NaN;
	public double reserveG = Double.NaN;
	public double reserveH = Double.NaN;
	public double reserveI = Double.NaN;
	public double reserveJ = Double.NaN;
	public double totalPL = Double.NaN;
	public double marginRatio = Double.NaN;
	public double realizedPL = Double.NaN;
	public double unrealizedPL = Double.NaN;
	/**
	 * Starts at 1 and, unlike MarginClientProfile's accountLevel, has no setter here to derive
	 * anything from it.
	 */
	public int accountLevel = 1;
	public double equity = Double.NaN;
	public double lendCost = Double.NaN;
	// Balance and margin figures of the trade server's ledger, by the key each is sent with.
	public double assetValue = Double.NaN;
	public double autoCiaUsedAmt = Double.NaN;
	public double availAutoCia = Double.NaN;
	public double availBalanceBgw = Double.NaN;
	public double availBankBalance = Double.NaN;
	public double availCiaT = Double.NaN;
	public double availCiaTne = Double.NaN;
	public double availStockMarginValueDelay = Double.NaN;
	public double availStockMarketValue = Double.NaN;
	public double bankCashBalance = Double.NaN;
	public double bankCashHoldForBuyOrder = Double.NaN;
	public double bankHoldByBroker = Double.NaN;
	public double bgwCashBalance = Double.NaN;
	public double buyConsideration = Double.NaN;
	public double buySellConsideration = Double.NaN;
	public double buyUnmatch = Double.NaN;
	public double cashDepositWithdraw = Double.NaN;
	public double cashHoldForBuyOrder = Double.NaN;
	public double cashOnHold = Double.NaN;
	public double ciaUsedAmount = Double.NaN;
	public double collateralLoan = Double.NaN;
	public double creditLimit = Double.NaN;
	public double debitInterest = Double.NaN;
	public double discount = Double.NaN;
	public double dividendMargin = Double.NaN;
	public double dueCreditDebt = Double.NaN;
	public double duePay = Double.NaN;
	public double dueRec = Double.NaN;
	public double dueRecvPay = Double.NaN;
	public double excessEquity = Double.NaN;
	public double exchgRate = Double.NaN;
	public double expectedDividend = Double.NaN;
	public double extraCredit = Double.NaN;
	public double holdForSettlement = Double.NaN;
	public double intradayBoughtConsideration = Double.NaN;
	public double intradaySoldConsideration = Double.NaN;
	public double maintainMargin = Double.NaN;
	public double marginDebt = Double.NaN;
	public double marginLimit = Double.NaN;
	/**
	 * Kept as text and starts null, unlike the double-valued figures around it.
	 */
	public String marginRatioRaw = null;
	/** 2, 3 and 4 follow the server margin status 0, 1 and 2; 1 is any other. */
	public int marginState = 1;
	public double marginValue = Double.NaN;
	public double maxWithdrawBalance = Double.NaN;
	public double maxWithdrawBalanceBgw = Double.NaN;
	public double onhandBalance = Double.NaN;
	public double openBalance = Double.NaN;
	public double otherFees = Double.NaN;
	public double overdueCreditDebt = Double.NaN;
	public double overdueMarginDebt = Double.NaN;
	public double pendingForTransferToBank = Double.NaN;
	public double rejectRatio = Double.NaN;
	public double remainDailyCredit = Double.NaN;
	public double remainingAssetValue = Double.NaN;
	public double remainingMarginValue = Double.NaN;
	public double soldConsideration = Double.NaN;
	public double stockDepositFee = Double.NaN;
	public double stockTransferFee = Double.NaN;
	public double toleranceRatio = Double.NaN;
	public double totalCreditDebt = Double.NaN;
	public double totalDebt = Double.NaN;
	public double tradeLimit = Double.NaN;
	public double unclearingCheque = Double.NaN;
	public double underdueCreditDebt = Double.NaN;
	public double underduePay = Double.NaN;
	public double underduePayT1 = Double.NaN;
	public double underduePayT2 = Double.NaN;
	public double underdueRecT1 = Double.NaN;
	public double underdueRecT2 = Double.NaN;
	public double unsettledCash = Double.NaN;
	public double withdrawBalance = Double.NaN;
	public double lendInterest = Double.NaN;
	
	public SubAccount() {
	    this.accountId = "";
	    this.currency = "";
	}
	
	public SubAccount(String accountId, String currency) {
	    this.accountId = (accountId == null) ? "" : accountId;
	    this.currency = (currency == null) ? "" : currency;
	}
	
	@Override
	public Object clone() {
		// The result of AccountBalance's clone is returned as it is, with no fields of SubAccount
		// copied further.
		SubAccount newobj = (SubAccount)(super.clone());
		return newobj;		
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof SubAccount) {
		    SubAccount theobj = (SubAccount)o;
			// Both accountId and currency must match as text, so the same currency under two
			// accounts gives two distinct sub-accounts.
			return (accountId != null && accountId.equals(theobj.accountId) && 
			        currency != null && currency.equals(theobj.currency));	
		}
		else {
			return false;
		}
	}

    /**
     * Dispatches AvailBalance only when the value differs from the stored one by !=.
     */
    public void setAvailBalance(double availBalance) {
        if (this.availBalance != availBalance) {
            this.availBalance = availBalance;
            dispatch(AppDataKey.AvailBalance);
        }
    }
	
    /**
     * Same change check as setAvailBalance, dispatching AvailCashBalance.
     */
    public void setAvailCashBalance(double availCashBalance) {
        if (this.availCashBalance != availCashBalance) {
            this.availCashBalance = availCashBalance;
            dispatch(AppDataKey.AvailCashBalance);
        }
    }

	/**
	 * Stores the magnitude: -500 is kept as 500, while NaN is stored as NaN; the change check
	 * compares the stored value with the raw argument.
	 */
	public void setAvailStockMarginValue(double availStockMarginValue) {
		if (this.availStockMarginValue != availStockMarginValue) {
			this.availStockMarginValue = availStockMarginValue;
			if (!Double.isNaN(availStockMarginValue)) {
				this.availStockMarginValue = Math.abs(this.availStockMarginValue);	
			}
			dispatch(AppDataKey.AvailStockMarginValue);
		}
	}
	
    /**
     * Dispatches CashBalance only when the value differs from the stored one by !=.
     */
    public void setCashBalance(double cashBalance) {
        if (this.cashBalance != cashBalance) {
            this.cashBalance = cashBalance;
            dispatch(AppDataKey.CashBalance);
        }
    }
	
	/**
	 * Sums sdFeeBase and sdFeeAdjust, skipping NaN parts; e.g. 12.5 and NaN give 12.5, and two NaN
	 * parts give 0 rather than NaN.
	 */
	public void updateAccruedSdFee() {
		double total = 0;
		if(!Double.isNaN(this.sdFeeBase)){
			total += this.sdFeeBase;
		}
		if(!Double.isNaN(this.sdFeeAdjust)){
			total += this.sdFeeAdjust;
		}
		
		// accruedSdFee starts as NaN, so the first call always stores a value and dispatches
		// AccruedSDFee.
		if (this.accruedSdFee != total) {
			this.accruedSdFee = total;
			dispatch(AppDataKey.AccruedSDFee);
		}
	}
	
	/**
	 * openBalanceFw is openBalanceBase plus openBalanceAdjust with NaN parts taken as 0; e.g. 1000
	 * and -150 give 850.
	 */
	public void updateOpenBalanceFw() {
	    double total = 0;
		if(!Double.isNaN(this.openBalanceBase)){
			total += this.openBalanceBase;
		}
		if(!Double.isNaN(this.openBalanceAdjust)){
			total += this.openBalanceAdjust;
		}
		
		if (this.openBalanceFw != total) {
			this.openBalanceFw = total;
			dispatch(AppDataKey.OpenBalanceFW);
		}
	}
	
	/**
	 * overdueDebt is overdueBalance plus overdueInterest with NaN parts taken as 0; e.g. 300 and
	 * 4.2 give 304.2, dispatching OverdueDebt when the total changes.
	 */
	public void updateOverdueDebt() {
	    double total = 0;
		if(!Double.isNaN(this.overdueBalance)){
			total += this.overdueBalance;
		}
		if(!Double.isNaN(this.overdueInterest)){
			total += this.overdueInterest;
		}
		
		if (this.overdueDebt != total) {
			this.overdueDebt = total;
			dispatch(AppDataKey.OverdueDebt);
		}
	}
}
