/*
 * Keeps one execution of an order, identified by orderId, together with a derived average price
 * and executed amount. mergeFrom folds in another record with the same non-empty orderId, taking
 * only its set fields and passing them through the setters. Set means a non-empty string, a price
 * that isn't NaN, a quantity other than Long.MIN_VALUE, or a time DateUtils.isUnset rejects. The
 * setters recompute avgPrice from unitPrice and priceDivisor, and execAmt from unitPrice and
 * execQty, dispatching each AppDataKey only when its stored value moves.
 */
package app.account;

import app.model4.AppDataKey;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

public class OrderExecution extends ObserverRegistry {
    public final String orderId;

    public LocalizedStrings description = new LocalizedStrings();
    public String rejectCode = "";

    /** unit price divided by priceDivisor */
    public double avgPrice = Double.NaN;
    
    /** unadjusted unit price */
    public double unitPrice = Double.NaN;
    /**
     * Long.MIN_VALUE marks a quantity not yet known; mergeFrom skips it and updateExecAmt treats
     * it as not positive.
     */
    public long execQty = Long.MIN_VALUE;
    public double execAmt = Double.NaN;
    public java.util.Date execTime = DateUtils.epochDate();
    public String voidTradeUser = "";
    /**
     * Kept above zero by setPriceDivisor, so updateAvgPrice never divides by zero or by a
     * negative.
     */
    public double priceDivisor = 1;

    public OrderExecution() {
        this.orderId = "";
    }

    public OrderExecution(String orderId) {
        this.orderId = (orderId == null) ? "" : orderId;
    }

    @Override
    public Object clone() {
        OrderExecution newobj = (OrderExecution)(super.clone());

        // The copy gets its own description and execTime via clone(), since mergeFrom and
        // setExecTime write into those objects in place.
        newobj.description = (LocalizedStrings)(this.description).clone();
        newobj.execTime = (java.util.Date)(this.execTime).clone();

        return newobj;
    }

	@Override
	public boolean equals(Object o) {
		boolean retval = false;

		if (o instanceof OrderExecution) {
			OrderExecution theobj = (OrderExecution)o;
			// A record with an empty orderId is equal to nothing, not even itself.
			retval = !SharedHelpers.isEmpty(theobj.orderId) && theobj.orderId.equals(this.orderId);
		}

		return retval;
	}

	public void mergeFrom(OrderExecution newobj) {
		// Because the check runs newobj.equals(this), nothing is merged unless this record's own
		// orderId is non-empty and equal to the argument's.
		if (newobj.equals(this)) {
			// The description is copied only when the incoming one has strings, so an empty
			// incoming description leaves ours untouched.
			if (newobj.description.hasStrings()) {
				if (newobj.description != null) {
					this.description.copyFrom(newobj.description);
				}
				else {
				    this.description.clearStrings();
				}
				
				dispatch(AppDataKey.Description);
			}

			if (!SharedHelpers.isEmpty(newobj.rejectCode)) {
				final String newRejectCode = newobj.rejectCode;
				if (this.rejectCode == null || newRejectCode == null || !this.rejectCode.equals(newRejectCode)) {
					this.rejectCode = newRejectCode;
					dispatch(AppDataKey.RejectCode);
				}
			}

			if (!SharedHelpers.isEmpty(newobj.voidTradeUser)) {
			    final String newVoidTradeUser = newobj.voidTradeUser;
			    if (this.voidTradeUser == null || newVoidTradeUser == null || !this.voidTradeUser.equals(newVoidTradeUser)) {
			        this.voidTradeUser = newVoidTradeUser;
                    dispatch(AppDataKey.VoidTradeUser);
			    }
			}

			// The divisor is applied first, so setUnitPrice computes avgPrice with the incoming
			// divisor rather than dispatching an intermediate price built on the old one.
			this.setPriceDivisor(newobj.priceDivisor);
			if (!Double.isNaN(newobj.unitPrice)) {
				this.setUnitPrice(newobj.unitPrice);
			}

			if (newobj.execQty != Long.MIN_VALUE) {
				this.setExecQty(newobj.execQty);
			}

			if (!DateUtils.isUnset(newobj.execTime)) {
				this.setExecTime(newobj.execTime);
			}
		}
	}

    public void setUnitPrice(double newValue) {
        if (this.unitPrice != newValue) {
            this.unitPrice = newValue;
            updateAvgPrice();
            updateExecAmt();
        }
    }

    public void setPriceDivisor(double newValue) {
        // The negated test also catches NaN, so 0, -5 and NaN are all stored as 1.
        if (!(newValue > 0)) {
            newValue = 1;
        }
        
        if (this.priceDivisor != newValue) {
            this.priceDivisor = newValue;
            this.updateAvgPrice();
        }
    }

    public final void updateAvgPrice() {
        double newValue;
        
        if (!Double.isNaN(this.unitPrice)) {
            // E.g. unitPrice 1250 with priceDivisor 100 gives avgPrice 12.5; an unset (NaN)
            // unitPrice leaves avgPrice NaN.
            newValue = this.unitPrice / this.priceDivisor;
        }
        else {
            newValue = this.unitPrice;
        }
        
        if (this.avgPrice != newValue) {
            this.avgPrice = newValue;
            this.dispatch(AppDataKey.Price);
        }
    }
    
    public void updateExecAmt() {
        double newExecAmt;
        
        // Uses the unadjusted unitPrice, not avgPrice: 1250 times 200 gives 250000; a price or
        // quantity that is zero, negative or unset yields NaN.
        if (!Double.isNaN(this.unitPrice) && this.unitPrice > 0 && this.execQty > 0) {
            newExecAmt = this.unitPrice * this.execQty;
        }
        else {
            newExecAmt = Double.NaN;
        }

        if (execAmt != newExecAmt) {
            execAmt = newExecAmt;
            dispatch(AppDataKey.ExecAmt);
        }
    }
    
    public void setExecQty(long newValue) {
        if (this.execQty != newValue)  {
            this.execQty = newValue;
            // ExecQty is dispatched before execAmt is recomputed, so ExecQty observers that read
            // execAmt at that point still see the old amount.
            dispatch(AppDataKey.ExecQty);
            updateExecAmt();
        }
    }

	public void setExecTime(java.util.Date newValue) {
	    if (newValue == null) {
	        newValue = DateUtils.epochDate();
	    }

	    // Like ClientProfile's date setters: null means DateUtils.epochDate(), and the time is
	    // copied into the existing execTime.
	    if (!this.execTime.equals(newValue)) {
	        this.execTime.setTime(newValue.getTime());
	        dispatch(AppDataKey.ExecTime);
	    }
	}
}
