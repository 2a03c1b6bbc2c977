/*
 * Holds a price record keyed by a pair of strings, with dates, rates, quantities, exchange data
 * and a price derived from a raw price and a divisor. mergeFrom copies the set fields of another
 * record, either through the setters or through inline checks. Each value that actually changes
 * triggers dispatch with its AppDataKey. The price is never merged directly; updatePrice
 * recomputes it from rawPrice and priceDivisor. equals compares only the key.
 */
package app.account;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.cache.key.SimplePairKey;
import app.model4.AppDataKey;
import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

import java.util.Date;

public class PriceRecord extends ObserverRegistry {
	public final String                firstKey;
	public final String                secondKey;
	/**
	 * Built from firstKey and secondKey in the constructors and final, so equality never changes
	 * after construction.
	 */
	public final SimplePairKey         key;                    
	
	public Date                        dateFrom        = DateUtils.epochDate();
	public Date                        dateTo          = DateUtils.epochDate();
	public LocalizedStrings            description     = new LocalizedStrings();
	public String                      rate            = null;
	public double                      rateFrom        = Double.NaN;                 
	public double                      rateTo          = Double.NaN;                 
	public double                      price           = Double.NaN;                 
	/**
	 * This is the source of price. updatePrice divides it by priceDivisor, so price follows this
	 * value and not the other way round.
	 */
	public double                      rawPrice        = Double.NaN;                 
	public long                        exercisedQty    = Long.MIN_VALUE;
	public long                        exercisableQty  = Long.MIN_VALUE;
	public String                      stockCode       = null;
	public short                       exchange        = -32768;
	public String                      exchangeRaw     = null;
	public String                      entId           = null;
	public double                      priceDivisor    = 1.0;        // Used during update
	public boolean                     enabled         = true;
	
	public PriceRecord() {
		firstKey = "";
		secondKey = "";
		key = new SimplePairKey("", "");
	}
	
	/**
	 * Empty arguments become "", so the key parts are never null.
	 */
	public PriceRecord(String bFirstKey, String bSecondKey) {
		firstKey = SharedHelpers.isEmpty(bFirstKey) ? "" : bFirstKey;
		secondKey = SharedHelpers.isEmpty(bSecondKey) ? "" : bSecondKey;
		key = new SimplePairKey(firstKey, secondKey);
	}
	
	/**
	 * description, dateFrom and dateTo are cloned, so setDateFrom on one does not change the
	 * other.
	 */
	@Override
	public Object clone() {
		PriceRecord cloned   = (PriceRecord) super.clone();
		cloned.description   = (LocalizedStrings) description.clone();
		cloned.dateFrom      = (Date) dateFrom.clone();
		cloned.dateTo        = (Date) dateTo.clone();
		return cloned;
	}
	
	@Override
	public boolean equals(Object object) {
		return (object instanceof PriceRecord) && ((PriceRecord) object).key.equals(key);
	}
	
	
	/**
	 * another must not be null, because its description is read first. Rate, stock code, exchange
	 * and the IDs dispatch only when another has the value set and it differs from the current
	 * one.
	 */
	public void mergeFrom(PriceRecord another) {
		if (another.description.hasStrings()) {
			if (another.description != null) {
				description.copyFrom(another.description);
			} else {
				description.clearStrings();
			}
			dispatch(AppDataKey.Description);
		}
		// The date setters dispatch only when the instant differs. Here an epoch date in another
		// is copied like any other value and is not skipped.
		if (another.dateFrom != null) {
			setDateFrom(another.dateFrom);
		}
		if (another.dateTo != null) {
			setDateTo(another.dateTo);
		}
		if (another.rate != null) {
			if (rate == null || !rate.equals(another.rate)) {
				rate = another.rate;
				dispatch(AppDataKey.Rate);
			}
		}
		if (!Double.isNaN(another.rateFrom) && rateFrom != another.rateFrom) {
			rateFrom = another.rateFrom;
			dispatch(AppDataKey.RateFrom);
		}
		if (!Double.isNaN(another.rateTo) && rateTo != another.rateTo) {
			rateTo = another.rateTo;
			dispatch(AppDataKey.RateTo);
		}
		// The merged raw price is divided by the divisor here; for example raw price 500 with
		// divisor 100 gives 5.
		if (!Double.isNaN(another.rawPrice) && rawPrice != another.rawPrice) {
			rawPrice = another.rawPrice;
			// This pass still uses the old divisor; the updatePrice at the end recomputes with the
			// merged one. For example, raw 500 with the divisor going from 1 to 100 first gives
			// price 500 and then 5, dispatching Price twice.
			updatePrice();
		}
		if (another.exercisedQty != Long.MIN_VALUE) {
			setExercisedQty(another.exercisedQty);
		}
		if (another.exercisableQty != Long.MIN_VALUE) {
			setExercisableQty(another.exercisableQty);
		}
		if (another.stockCode != null) {
			if (stockCode == null || !stockCode.equals(another.stockCode)) {
				stockCode = another.stockCode;
				dispatch(AppDataKey.StockCode);
			}
		}
		// Here the -32768 default is the value that is skipped.
		if (another.exchange != -32768 && exchange != another.exchange) {
			exchange = another.exchange;
			dispatch(AppDataKey.Exchange);
		}
		if (another.exchangeRaw != null) {
			if (exchangeRaw == null || !exchangeRaw.equals(another.exchangeRaw)) {
				exchangeRaw = another.exchangeRaw;
				dispatch(AppDataKey.ExchangeRaw);
			}
		}
		if (another.entId != null) {
			if (entId == null || !entId.equals(another.entId)) {
				entId = another.entId;
				dispatch(AppDataKey.EntID);
			}
		}
		// priceDivisor has no unset marker, so another's value always wins, including the 1.0
		// default. It is set without dispatch; only the derived price is reported.
		if (priceDivisor != another.priceDivisor) {
			priceDivisor = another.priceDivisor;
		}
		// This runs even when rawPrice did not change, so a new divisor on its own updates price.
		updatePrice();
	}
	
	
	/**
	 * A null argument resets the date to the epoch date. setTime copies the value, so the caller's
	 * Date is not shared.
	 */
	public void setDateFrom(Date datDateFrom) {
		if (datDateFrom == null) {
			datDateFrom = DateUtils.epochDate();
		}
		if (!dateFrom.equals(datDateFrom)) {
			dateFrom.setTime(datDateFrom.getTime()); 
			dispatch(AppDataKey.DateFrom);
		}
	}
	
	public void setDateTo(Date datDateTo) {
		if (datDateTo == null) {
			datDateTo = DateUtils.epochDate();
		}
		if (!dateTo.equals(datDateTo)) {
			dateTo.setTime(datDateTo.getTime()); 
			dispatch(AppDataKey.DateTo);
		}
	}

	/**
	 * Dispatches ExercisableQty only when the value changes. mergeFrom filters out the
	 * Long.MIN_VALUE marker before calling.
	 */
	public void setExercisableQty(Long lngExercisableQty) {
		if (exercisableQty != lngExercisableQty) {
			exercisableQty = lngExercisableQty;
			dispatch(AppDataKey.ExercisableQty);
		}
	}

	
	public void setExercisedQty(Long lngExercisedQty) {
		if (exercisedQty != lngExercisedQty) {
			exercisedQty = lngExercisedQty;
			dispatch(AppDataKey.ExercisedQty);
		}
	}
	
	
	/*
	 * Price is the raw price divided by the price divisor.
	 */
	public final void updatePrice() {
		// A NaN rawPrice makes price NaN. Otherwise, for example, 1250 over divisor 100 gives
		// 12.5.
		double recalculated = rawPrice;
		if (!Double.isNaN(rawPrice)) {
			recalculated = (rawPrice / priceDivisor);
		}
		if (price != recalculated) {
			price = recalculated;
			dispatch(AppDataKey.Price);
		}
	}
}
