package app.account;

import app.ui3.ObserverRegistry;

/**
 * The parts an account's cash balance is summed from (AccountBalanceUpdater.updateCashBalance):
 * cash, receivable and advance for HSC, the T0 to T3 balances otherwise, and the bank and pending
 * amounts of the bank gateway (BGW). NaN marks a part not yet received and counts as 0 in the sums.
 */
public abstract class AccountBalance extends ObserverRegistry {
	public double cash = Double.NaN;
	public double receivableCash = Double.NaN;
	public double advanceAmount = Double.NaN;
	public double balanceT0 = Double.NaN;
	public double balanceT1 = Double.NaN;
	public double balanceT2 = Double.NaN;
	public double balanceT3 = Double.NaN;
	public double bankBalance = Double.NaN;
	public double bankPending = Double.NaN;
	public double bankCashBalanceBgw = Double.NaN;
	public double pendingBgw = Double.NaN;

	/** Stores the summed cash balance and notifies its observers when it changed. */
	public abstract void setCashBalance(double cashBalance);
}
