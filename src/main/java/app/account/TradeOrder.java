/*
 * Holds one account transaction record keyed by a code and a number, and merges incoming copies of
 * the same record into it. It calls dispatch with an AppDataKey for each field that changes. Unset
 * fields hold sentinels that update skips: epoch dates, null strings, Long.MIN_VALUE, NaN, -32768,
 * TransactionType.None and trType 1. The description and both dates are mutable objects that the
 * setters change in place, and clone gives each copy its own.
 */
package app.account;

import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.cache.key.ExpiringKey;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.TransactionType;
import app.text.LocalizedStrings;

import java.util.Date;

public class TradeOrder extends ObserverRegistry {

	/**
	 * True only for a number above zero, so the default constructor's Long.MIN_VALUE, and any zero
	 * or negative number, give false.
	 */
	public final boolean hasNumber;
	public final String code;
	public final long number;
	public final ExpiringKey key;

	/**
	 * 1 is the default, and update treats it as unset, so update never sets trType back to 1.
	 */
	public int trType = 1;

	public Date tradeDate;
	public Date settleDate;

	public TransactionType lkType = TransactionType.None;

	public String clientId;

	public String stockCode;
	public long qty = Long.MIN_VALUE;
	public double deposit = Double.NaN;
	public double withdraw = Double.NaN;

	public LocalizedStrings description;

	public short exchangeId;
	public String exchangeName;
	public String currency;

	public boolean hasBreakDown;

	{
		// Runs before either constructor body, giving each record its own Date and
		// LocalizedStrings objects. The date setters and addDescription later change those objects
		// in place.
		tradeDate = DateUtils.epochDate();
		settleDate = DateUtils.epochDate();

		clientId = null;
		stockCode = null;

		qty = Long.MIN_VALUE;
		deposit = Double.NaN;
		withdraw = Double.NaN;

		description = new LocalizedStrings();

		exchangeId = -32768;
		exchangeName = null;
		currency = null;

		hasBreakDown = false;
	}

	public TradeOrder() {
		this.code = "";
		this.number = Long.MIN_VALUE;
		this.key = new ExpiringKey(this.code, this.number);
		this.hasNumber = false;
	}

	public TradeOrder(String code, long number) {
		if (SharedHelpers.isEmpty(code)) {
			code = "";
		}
		this.code = code;
		this.number = number;
		this.key = new ExpiringKey(code, number);
		this.hasNumber = number > 0;
	}

	@Override
	public Object clone() {
		TradeOrder target = null;
		target = (TradeOrder) super.clone();
		// The setters change these three objects in place, so the copy is given objects of its
		// own.
		target.description = (LocalizedStrings) this.description.clone();
		target.tradeDate = (Date) this.tradeDate.clone();
		target.settleDate = (Date) this.settleDate.clone();

		return target;
	}

	@Override
	public boolean equals(Object right) {
		if (right instanceof TradeOrder) {
			TradeOrder target = (TradeOrder) right;
			return target.key.equals(this.key);
		}
		return false;
	}

	public void addDescription(String value, Language lanCode) {
		// The call is ignored unless it has a real language and a non-null value. Each accepted
		// call dispatches Description, even when the text is unchanged.
		if ((lanCode != Language.None) && (value != null)) {
			this.description.setString(lanCode, value);
			this.dispatch(AppDataKey.Description);
		}
	}

	public void setClientId(String value) {
		// A null on either side counts as a change, so ClientID is dispatched even when null
		// replaces null.
		if ((this.clientId == null) || (value == null) || (!this.clientId.equals(value))) {
			this.clientId = value;
			this.dispatch(AppDataKey.ClientID);
		}
	}

	public void setLkType(TransactionType value) {
		if (this.lkType != value) {
			this.lkType = value;
			dispatch(AppDataKey.LkType);
		}
	}

	/**
	 * A null value falls back to DateUtils.epochDate(). The existing Date object is mutated rather than
	 * replaced, so a caller's reference is never stored.
	 */
	public void setSettleDate(Date value) {
		value = (value != null) ? value : DateUtils.epochDate();

		if (!this.settleDate.equals(value)) {
			this.settleDate.setTime(value.getTime());
			dispatch(AppDataKey.SettleDate);
		}
	}

	public void setTrType(int value) {
		if (this.trType != value) {
			this.trType = value;
			dispatch(AppDataKey.TrType);
		}
	}

	/**
	 * Applies the same null fallback and in-place change as setSettleDate, dispatching TradeDate.
	 */
	public void setTradeDate(Date value) {
		value = (value != null) ? value : DateUtils.epochDate();

		if (!this.tradeDate.equals(value)) {
			this.tradeDate.setTime(value.getTime());
			dispatch(AppDataKey.TradeDate);
		}
	}

	/**
	 * Returns at once unless source has the same key. It then copies each field that source has
	 * set and dispatches on change. hasBreakDown has no unset state, so it is always taken from
	 * source.
	 */
	public void update(TradeOrder source) {
		if (!source.equals(this))
			return;

		// description
		if (source.description.hasStrings()) {
			if (source.description != null) {
				this.description.copyFrom(source.description);
			} else {
				this.description.clearStrings();
			}
			this.dispatch(AppDataKey.Description);
		}

		// lktype
		if (source.lkType != TransactionType.None) {
			this.setLkType(source.lkType);
		}

		// trtype
		if (source.trType != 1) {
			this.setTrType(source.trType);
		}

		// tradedate
		if (!DateUtils.isUnset(source.tradeDate)) {
			this.setTradeDate(source.tradeDate);
		}

		// settledate
		if (!DateUtils.isUnset(source.settleDate)) {
			this.setSettleDate(source.settleDate);
		}

		// clientid
		if ((source.clientId != null)) {
			this.setClientId(source.clientId);
		}

		// code
		if (source.stockCode != null) {
			if ((this.stockCode == null) || (!this.stockCode.equals(source.stockCode))) {
				this.stockCode = source.stockCode;
				this.dispatch(AppDataKey.StockCode);
			}
		}

		// qty
		if ((source.qty != Long.MIN_VALUE) && (this.qty != source.qty)) {
			this.qty = source.qty;
			this.dispatch(AppDataKey.Qty);
		}

		// deposit
		if ((!Double.isNaN(source.deposit)) && (this.deposit != source.deposit)) {
			this.deposit = source.deposit;
			this.dispatch(AppDataKey.Deposit);
		}

		// withdraw
		if ((!Double.isNaN(source.withdraw)) && (this.withdraw != source.withdraw)) {
			this.withdraw = source.withdraw;
			this.dispatch(AppDataKey.Withdraw);
		}

		// exchangeID
		if ((source.exchangeId != -32768) && (this.exchangeId != source.exchangeId)) {
			this.exchangeId = source.exchangeId;
			this.dispatch(AppDataKey.Exchange);
		}

		// exchangeName
		if (source.exchangeName != null) {
			if ((this.exchangeName == null) || (!this.exchangeName.equals(source.exchangeName))) {
				this.exchangeName = source.exchangeName;
				this.dispatch(AppDataKey.Exchange);
			}
		}

		// currency
		if (source.currency != null) {
			if ((this.currency == null) || (!this.currency.equals(source.currency))) {
				this.currency = source.currency;
				this.dispatch(AppDataKey.Currency);
			}
		}

		// breakdown
		if (this.hasBreakDown != source.hasBreakDown) {
			this.hasBreakDown = source.hasBreakDown;
			this.dispatch(AppDataKey.HasBreakDown);
		}
	}
}
