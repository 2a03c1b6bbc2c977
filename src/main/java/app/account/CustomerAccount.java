/*
 * Keeps one account's summary figures plus a SubAccount per currency, identified by a never-null
 * account id. currencyList and subAccounts are read and written under a lock on the collection
 * itself in addCurrency and getSubAccount. getSubAccount can create a SubAccount that carries this
 * account's id and the requested currency. Most figures are public fields starting at NaN and
 * written directly; the two remaining-limit setters dispatch their AppDataKey when the value
 * changes, and clone gives the copy its own map of cloned SubAccounts and its own currency list.
 */
package app.account;

import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CustomerAccount extends ObserverRegistry {

	// general fields
    public final String accountId;
    /**
     * Free text with no setter and no dispatch; it starts null.
     */
    public String label;
	
	// sub-accounts keyed by currency
	public HashMap subAccounts = new HashMap();
	
	// currencies of this account
	public ArrayList currencyList = new ArrayList();
	
	/**
	 * Every double figure starts as NaN until a value is written.
	 */
	public double totalCredit = Double.NaN;
	public double creditUsed = Double.NaN;
	public double creditAvailable = Double.NaN;
	public double creditLimit = Double.NaN;
	
	public double marginUsed = Double.NaN;
	public double marginAvailable = Double.NaN;
	public double marginRequirement = Double.NaN;
	public double maintenanceMargin = Double.NaN;
	public double excessEquity = Double.NaN;
	
	public double netEquity = Double.NaN;
	public double marketValue = Double.NaN;
	public double cashValue = Double.NaN;
		
	public double remainMarginLimit = Double.NaN;
	public double remainCreditLimit = Double.NaN;
	public double dayTradeLimit = Double.NaN;

	public double buyingPower = Double.NaN;
    public double unsettledAmount = Double.NaN;
    public double openPositionValue = Double.NaN;
    public double pendingCash = Double.NaN;
    public double reserved = Double.NaN;
    public double sweepBalance = Double.NaN;
    public double interestAccrued = Double.NaN;
    public double feeAccrued = Double.NaN;
    public double taxWithheld = Double.NaN;
    public double profitLoss = Double.NaN;
    public double dayProfitLoss = Double.NaN;
    public double totalValue = Double.NaN;
    public double cashWithdrawable = Double.NaN;
    public double withdrawable = Double.NaN;
    public double frozenAmount = Double.NaN;
    public double lockedAmount = Double.NaN;
    // Account figures of the trade server, by the key each is sent with.
	public String assetDebtRatio = null;
	/**
	 * Among these server figures, assetDebtRatio, debtRatio, equityRatio, marginRatioHSC and
	 * marginRatioRaw are text and start null; the rest are doubles starting at NaN.
	 */
	public double availBalance = Double.NaN;
	public double availStockMarginValue = Double.NaN;
	public double availStockMarketValue = Double.NaN;
	public double bankWithdrawableBalance = Double.NaN;
	public double buyingPowerCNY = Double.NaN;
	public double buyingPowerSGD = Double.NaN;
	public double buyingPowerUSD = Double.NaN;
	public String debtRatio = null;
	public double equity = Double.NaN;
	public double equityBalance = Double.NaN;
	public String equityRatio = null;
	public double estCIAAmt = Double.NaN;
	public double estCIAFee = Double.NaN;
	public double extraCredit = Double.NaN;
	public double initialMarginRequirement = Double.NaN;
	public double marginCallAmount = Double.NaN;
	public double marginLimit = Double.NaN;
	public double marginRatio = Double.NaN;
	public String marginRatioHSC = null;
	public String marginRatioRaw = null;
	public double maxDailyTranAmt = Double.NaN;
	public double maxWithdrawBalance = Double.NaN;
	public double maxWithdrawBalanceBG = Double.NaN;
	public double maxWithdrawableAmt = Double.NaN;
	public double minDailyTranAmt = Double.NaN;
	public double mmr = Double.NaN;
	public double realizedPL = Double.NaN;
	public double totalPL = Double.NaN;
	public double unrealizedPL = Double.NaN;
	public double usedDailyTranAmt = Double.NaN;
	public double withdrawBalance = Double.NaN;

	
	/**
	 * Identifying strings start null and are written directly, with no dispatch.
	 */
	public String accountNo = null;
	public String accountType = null;
	public String branchCode = null;
	public String currency = null;
	public String status = null;
	
	public CustomerAccount() {
	    this.accountId = "";
	}
	
	public CustomerAccount(String accountId) {
	    // A null id is stored as "", so equals and the SubAccounts made by getSubAccount always
	    // get a string.
	    this.accountId = (accountId == null) ? "" : accountId;
	}
	
	@Override
    public Object clone() {
		CustomerAccount newobj = (CustomerAccount)super.clone();
		
		// The copy gets a fresh map filled with a clone() of each SubAccount under the same
		// currency key, so changing a sub-account through the copy leaves this account's
		// sub-accounts alone.
		newobj.subAccounts = new HashMap();
		HashMap subAccountCache = this.subAccounts;
		HashMap newSubAccountCache = newobj.subAccounts;
		
		for (Iterator it = subAccountCache.keySet().iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			SubAccount oldval = (SubAccount)subAccountCache.get(key);
			SubAccount newval = (SubAccount)oldval.clone();
			newSubAccountCache.put(key, newval);
		}
		
		// A new list holding the same currency strings, so adding to or clearing the copy's list
		// does not touch this one.
		newobj.currencyList = new ArrayList(this.currencyList);
		
		return newobj;		
	}
	
	@Override
    public boolean equals(Object o) {
		if (o != null && o instanceof CustomerAccount) {
			CustomerAccount theobj =(CustomerAccount)o;
			// Accounts match by accountId text alone; two accounts both built with the no-argument
			// constructor match, since both ids are "".
			return (accountId != null && accountId.equals(theobj.accountId));			
		}
		else {
			return false;
		}
	}
	
	/**
	 * With clearFirst, a non-empty list is emptied first; then a non-empty currency not yet
	 * present is appended. E.g. [HKD, USD] with ("CNY", true) ends as [CNY] and dispatches once;
	 * ("USD", false) changes nothing and dispatches nothing.
	 */
	public void addCurrency(String currency, boolean clearFirst) {
		boolean changed = false;
		
		synchronized (currencyList) {
			if (currencyList.size() > 0 && clearFirst) {
				currencyList.clear();
				changed = true;
			}
			
			if (!SharedHelpers.isEmpty(currency) && !currencyList.contains(currency)) {
				currencyList.add(currency);
				changed = true;
			}
		}
		
		// Dispatch happens after the synchronized block ends, so it runs without the lock on
		// currencyList held.
		if (changed) {
			dispatch(AppDataKey.CurrencyList);
		}
	}
	
	/**
	 * Returns null for an empty currency, or for a currency not in the map when autoCreate is
	 * false; with autoCreate the new SubAccount is stored under the currency before being
	 * returned.
	 */
	public SubAccount getSubAccount(String currency, boolean autoCreate) {
		SubAccount retval = null;
		
		if (!SharedHelpers.isEmpty(currency)) {
			synchronized (subAccounts) {
				// check if the object is already in the cache
				if (!subAccounts.containsKey(currency) && autoCreate) {
				    SubAccount newobj = new SubAccount(accountId, currency);
					subAccounts.put(currency, newobj);
				}
				
				if (subAccounts.containsKey(currency)) {
					retval = (SubAccount)subAccounts.get(currency);
				}
			}
		}

		return retval;
	}
	
	/**
	 * Dispatches RemainCreditLimit only when the new value differs from the stored one by !=.
	 */
	public void setRemainCreditLimit(double newValue) {
	    if (remainCreditLimit != newValue) {
	        remainCreditLimit = newValue;
	        dispatch(AppDataKey.RemainCreditLimit);
	    }
	}

    /**
     * Same pattern as setRemainCreditLimit, for the margin limit and the RemainMarginLimit key.
     */
    public void setRemainMarginLimit(double newValue) {
        if (remainMarginLimit != newValue) {
            remainMarginLimit = newValue;
            dispatch(AppDataKey.RemainMarginLimit);
        }
    }
}
