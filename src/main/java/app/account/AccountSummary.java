/*
 * Holds account-level totals under a string key and merges incoming snapshots into them. A
 * snapshot is another AccountSummary whose unsent values are NaN or an unset date. update copies
 * only the values that the source filled in and calls dispatch with that field's AppDataKey once
 * for each value that actually changes. Identity rests on the key alone.
 */
package app.account;

import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.model4.AppDataKey;

import java.util.Date;

public class AccountSummary extends ObserverRegistry {

	/**
	 * A null or empty argument becomes "". equals returns false whenever the other side's key is
	 * empty, so a key-less summary does not even equal itself.
	 */
	public final String key;

	public Date startingDate = DateUtils.epochDate();
	/**
	 * NaN marks a total that has not been received. update skips NaN sources, so a later snapshot
	 * can never turn a known total back into NaN.
	 */
	public double totalUnrealizedPL = Double.NaN;
	public double totalRealizedPL = Double.NaN;
	public double totalPL = Double.NaN;
	public double totalPLPct = Double.NaN;
	public double accruedFee = Double.NaN;
	public double accruedCost = Double.NaN;
	public double totalAsset = Double.NaN;
	public double totalCashBal = Double.NaN;
	public double totalMarketValue = Double.NaN;
	public double maxAvailBal = Double.NaN;
	public double bookClosePayable = Double.NaN;

	public AccountSummary() {
		this.key = "";
	}

	public AccountSummary(String key) {
		this.key = (SharedHelpers.isEmpty(key)) ? "" : key;
	}

	@Override
	public Object clone() {
		// The explicit Date clone gives the copy its own Date object. This matters because
		// setStartingDate changes the Date in place with setTime rather than replacing it.
		AccountSummary copy = (AccountSummary) super.clone();
		copy.startingDate = (Date) this.startingDate.clone();
		return copy;
	}

	@Override
	public boolean equals(Object right) {
		if (right instanceof AccountSummary) {
			AccountSummary target = (AccountSummary) right;
			if (!SharedHelpers.isEmpty(target.key)) {
				return target.key.equals(this.key);
			}
		}
		return false;
	}

	/**
	 * A null value falls back to DateUtils.epochDate(). The date is mutated in place, so the clone's separate
	 * Date copy is what keeps two instances independent.
	 */
	public void setStartingDate(Date value) {
		value = (value != null) ? value : DateUtils.epochDate();
		if (!this.startingDate.equals(value)) {
			this.startingDate.setTime(value.getTime());
			this.dispatch(AppDataKey.StartingDate);
		}
	}

	/**
	 * Copies each populated field of source. A number is taken only when it is not NaN and differs
	 * by !=. For example, with this.totalPL = NaN and source.totalPL = 12.5, the test passes
	 * because NaN != 12.5, so TotalPL is dispatched once; repeating the same update dispatches
	 * nothing. The keys are not compared, so the caller must choose the matching summary.
	 */
	public void update(AccountSummary source) {
		// startingDate
		if (!DateUtils.isUnset(source.startingDate)) {
			this.setStartingDate(source.startingDate);
		}

		// totalUnrealizedPL
		if ((!Double.isNaN(source.totalUnrealizedPL)) && (this.totalUnrealizedPL != source.totalUnrealizedPL)) {
			this.totalUnrealizedPL = source.totalUnrealizedPL;
			this.dispatch(AppDataKey.TotalUnrealizedPL);
		}

		// totalRealizedPL
		if ((!Double.isNaN(source.totalRealizedPL)) && (this.totalRealizedPL != source.totalRealizedPL)) {
			this.totalRealizedPL = source.totalRealizedPL;
			this.dispatch(AppDataKey.TotalRealizedPL);
		}

		// totalPL
		if ((!Double.isNaN(source.totalPL)) && (this.totalPL != source.totalPL)) {
			this.totalPL = source.totalPL;
			this.dispatch(AppDataKey.TotalPL);
		}

		// totalPLPct
		if ((!Double.isNaN(source.totalPLPct)) && (this.totalPLPct != source.totalPLPct)) {
			this.totalPLPct = source.totalPLPct;
			this.dispatch(AppDataKey.TotalPLPct);
		}

		// accruedFees
		if ((!Double.isNaN(source.accruedFee)) && (this.accruedFee != source.accruedFee)) {
			this.accruedFee = source.accruedFee;
			this.dispatch(AppDataKey.AccruedFee);
		}

		// accruedCost
		if ((!Double.isNaN(source.accruedCost)) && (this.accruedCost != source.accruedCost)) {
			this.accruedCost = source.accruedCost;
			this.dispatch(AppDataKey.AccruedCost);
		}

		// totalAsset
		if ((!Double.isNaN(source.totalAsset)) && (this.totalAsset != source.totalAsset)) {
			this.totalAsset = source.totalAsset;
			this.dispatch(AppDataKey.TotalAsset);
		}

		// totalCashBal
		if ((!Double.isNaN(source.totalCashBal)) && (this.totalCashBal != source.totalCashBal)) {
			this.totalCashBal = source.totalCashBal;
			this.dispatch(AppDataKey.TotalCashBal);
		}

		// totalMarketValue
		if ((!Double.isNaN(source.totalMarketValue)) && (this.totalMarketValue != source.totalMarketValue)) {
			this.totalMarketValue = source.totalMarketValue;
			this.dispatch(AppDataKey.TotalMarketValue);
		}

		// maxAvailBal
		if ((!Double.isNaN(source.maxAvailBal)) && (this.maxAvailBal != source.maxAvailBal)) {
			this.maxAvailBal = source.maxAvailBal;
			this.dispatch(AppDataKey.MaxAvailBal);
		}

		// bookclosepayable
		if ((!Double.isNaN(source.bookClosePayable)) && (this.bookClosePayable != source.bookClosePayable)) {
			this.bookClosePayable = source.bookClosePayable;
			this.dispatch(AppDataKey.BookClosePayable);
		}
	}

}
