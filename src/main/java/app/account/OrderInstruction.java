/*
 * Holds one instruction on an order, identified by a Date key, with the same observable pattern as
 * Order: set methods store a changed value and dispatch its AppDataKey. price is rawPrice divided
 * by ratio, and remainQty and isRemainQty are derived from qty and newQty by updateRemainQty.
 * merge folds in a partial update from an instruction with the same key, and Order.mergeInstrs
 * calls it for an instruction already in the order's list.
 */
package app.account;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import java.util.Date;

public class OrderInstruction extends ObserverRegistry {
	public LocalizedStrings remarks = new LocalizedStrings();
	/**
	 * The int fields start at 1, which merge treats as unset and never copies over a stored value.
	 */
	public int instrType = 1;
	public int actionRemark = 1;
	public int actionReply = 1;
	public String stockCode = "";
	public String orderType = "";
	public String instrTypeDetail = "";
	public String origin = "";
	public String rejectCode = "";
	public String handler = "";
	public double price = Double.NaN;
	public double rawPrice = Double.NaN;
	public long qty = Long.MIN_VALUE;
	public long newQty = Long.MIN_VALUE;
	/**
	 * Set by updateRemainQty to qty minus newQty; it keeps its last value while the inputs don't
	 * qualify.
	 */
	public long remainQty = Long.MIN_VALUE;
	public Date submitTime = DateUtils.epochDate();
	public double ratio = 1.;
	public boolean isRemainQty = false;
	/** The order type group of the instruction's order (the G2FF handler copies it from the order). */
	public String orderTypeGroup = null;
	
	/**
	 * Identity for equals. The constructor copies the given Date, so later changes to the caller's
	 * object don't move the key.
	 */
	public final Date key;
		
	/**
	 * Returns unless mod carries the same key and DateUtils.isUnset doesn't report it. Remarks are
	 * dispatched under RejectMsg. mod.ratio is always applied last, so a default of 1 resets the
	 * ratio and rescales price.
	 */
	public void merge(OrderInstruction mod) {
		if (!mod.equals(this)) {
			return;
		}
		if (mod.remarks.hasStrings()) {
			if (mod.remarks != null) {
				this.remarks.copyFrom(mod.remarks);
			} else {
				this.remarks.clearStrings();
			}
			this.dispatch(AppDataKey.RejectMsg);
		}
		if (mod.instrType != 1 && this.instrType != mod.instrType) {
			this.instrType = mod.instrType;
			this.dispatch(AppDataKey.InstrType);
		}
		if (mod.actionRemark != 1 && this.actionRemark != mod.actionRemark) {
			this.actionRemark = mod.actionRemark;
			this.dispatch(AppDataKey.ActionRemark);
		}
		if (mod.actionReply != 1 && this.actionReply != mod.actionReply) {
			this.actionReply = mod.actionReply;
			this.dispatch(AppDataKey.ActionReply);
		}
		if (!SharedHelpers.isEmpty(mod.stockCode)
				&& (this.stockCode == null || mod.stockCode == null
						|| !this.stockCode.equals(mod.stockCode))) {
			this.stockCode = mod.stockCode;
			this.dispatch(AppDataKey.StockCode);
		}
		if (!SharedHelpers.isEmpty(mod.orderType)) {
			this.setOrderType(mod.orderType);
		}
		if (!SharedHelpers.isEmpty(mod.instrTypeDetail)) {
			this.setOrderType(mod.instrTypeDetail);
		}
		if (!SharedHelpers.isEmpty(mod.origin)
				&& (this.origin == null || mod.origin == null
						|| !this.origin.equals(mod.origin))) {
			this.origin = mod.origin;
			this.dispatch(AppDataKey.Origin);
		}
		if (!SharedHelpers.isEmpty(mod.rejectCode)) {
			this.setRejectCode(mod.rejectCode);
		}
		if (!SharedHelpers.isEmpty(mod.handler)
				&& (this.handler == null || mod.handler == null
						|| !this.handler.equals(mod.handler))) {
			this.handler = mod.handler;
			this.dispatch(AppDataKey.Handler);
		}
		if (!Double.isNaN(mod.rawPrice)) {
			this.setRawPrice(mod.rawPrice);
		}
		// qty is merged before newQty, so the updateRemainQty call in the newQty branch sees the
		// updated qty.
		if (mod.qty != Long.MIN_VALUE) {
			this.setQty(mod.qty);
		}
		if (mod.newQty != Long.MIN_VALUE && this.newQty != mod.newQty) {
			this.newQty = mod.newQty;
			this.dispatch(AppDataKey.NewQty);
			updateRemainQty();
		}
		if (!DateUtils.isUnset(mod.submitTime)) {
			this.setSubmitTime(mod.submitTime);
		}
		this.setRatio(mod.ratio);
	}
	
	/**
	 * Runs only when newQty is set and non-negative and qty is set and larger. Example: qty 1000
	 * and newQty 400 give remainQty 600 and isRemainQty true, which holds whenever this branch
	 * runs since qty > newQty. Example: qty 400 with newQty 400 leaves both fields as they were.
	 */
	public final void updateRemainQty() {
		long newRemainQty;
		if (this.newQty != Long.MIN_VALUE && this.newQty >= 0
				&& this.qty != Long.MIN_VALUE && this.qty > this.newQty) {
			newRemainQty = this.qty - this.newQty;
			if (this.remainQty != newRemainQty) {
				this.remainQty = newRemainQty;
				this.dispatch(AppDataKey.RemainQty);
				boolean isAmend = true;
				isAmend &= remainQty > 0;
				if (this.isRemainQty != isAmend) {
					this.isRemainQty = isAmend;
					this.dispatch(AppDataKey.IsRemainQty);
				}
			}
		}
	}
	
	/**
	 * Takes the epoch date as its key, the same value the other Date fields start from.
	 */
	public OrderInstruction() {
		super();
		key = DateUtils.epochDate();
	}
	public OrderInstruction(Date key) {
		this.key = (key != null) ? new Date(key.getTime())
				: DateUtils.epochDate();
	}
	
	@Override
	public Object clone() {
		OrderInstruction clone = (OrderInstruction) super.clone();
		clone.remarks = (LocalizedStrings) this.remarks.clone();
		clone.submitTime = (Date) this.submitTime.clone();
		return clone;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof OrderInstruction) {
			OrderInstruction model = (OrderInstruction) o;
			return !DateUtils.isUnset(model.key)
					&& model.key.equals(this.key);
		}
		return false;
	}
	
	/**
	 * A null message or Language.None is ignored. An empty message is still stored, and RejectMsg
	 * is dispatched on each accepted call.
	 */
	public void addRemark(String rejectMessage, Language language) {
		if (language == Language.None || rejectMessage == null) {
			return;
		}
		this.remarks.setString(language, rejectMessage);
		this.dispatch(AppDataKey.RejectMsg);
	}
	
	/** Same rule as merge: a changed new quantity is stored, notified, and the remainder recomputed. */
	public void setNewQty(long newQty) {
		if (this.newQty != newQty) {
			this.newQty = newQty;
			this.dispatch(AppDataKey.NewQty);
			updateRemainQty();
		}
	}

	public void setOrderType(String orderType) {
		if (this.orderType == null || orderType == null
				|| !this.orderType.equals(orderType)) {
			this.orderType = orderType;
			this.dispatch(AppDataKey.OrderType);
		}
	}
	
	/**
	 * Example: rawPrice 4500 and ratio 100 give price 45; NaN passes through.
	 */
	public final void updatePrice() {
		double newPrice = Double.isNaN(this.rawPrice) ? this.rawPrice
				: this.rawPrice / this.ratio;
		if (this.price != newPrice) {
			this.price = newPrice;
			this.dispatch(AppDataKey.Price);
		}
	}
	
	public void setRawPrice(double rawPrice) {
		if (this.rawPrice != rawPrice) {
			this.rawPrice = rawPrice;
			updatePrice();
		}
	}
	
	/**
	 * A changed quantity also re-derives the remainder against newQty.
	 */
	public void setQty(long qty) {
		if (this.qty != qty) {
			this.qty = qty;
			this.dispatch(AppDataKey.Qty);
			updateRemainQty();
		}
	}
	
	public void setRejectCode(String rejectCode) {
		if (this.rejectCode == null || rejectCode == null
				|| !this.rejectCode.equals(rejectCode)) {
			this.rejectCode = rejectCode;
			this.dispatch(AppDataKey.RejectCode);
		}
	}
	
	public void setSubmitTime(Date submitTime) {
		if (submitTime == null) {
			submitTime = DateUtils.epochDate();
		}
		if (!this.submitTime.equals(submitTime)) {
			this.submitTime.setTime(submitTime.getTime());
			this.dispatch(AppDataKey.SubmitTime);
		}
	}
	
	/**
	 * Same clamp as Order.setRatio: zero, negative or NaN becomes 1. Here only price depends on
	 * the ratio.
	 */
	public void setRatio(double ratio) {
		if (!(ratio > 0.)) {
			ratio = 1.;
		}
		if (this.ratio != ratio) {
			this.ratio = ratio;
			updatePrice();
		}
	}
}
