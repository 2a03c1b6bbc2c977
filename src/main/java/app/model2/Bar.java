package app.model2;

import android.support.v4.media.session.DateUtils;
import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;

import java.util.Date;

/*
 * Contains a historical bar (OHLC prices, value and volume) of a financial instrument
 *
 */
public class Bar extends ObserverRegistry {
	/**
	 * Integer.MIN_VALUE means no index; equals then falls back to comparing dates.
	 */
	public final int index;

	public Date date = DateUtils.epochDate();

	public double open = Double.NaN;
	public double rawOpen = Double.NaN;
	public double high = Double.NaN;
	public double rawHigh = Double.NaN;
	public double low = Double.NaN;
	public double rawLow = Double.NaN;
	public double close = Double.NaN;
	public double rawClose = Double.NaN;
	public double value = Double.NaN;
	public double volume = Double.NaN;

	/**
	 * Divisor applied to each raw price to give the adjusted value. setFactor keeps it strictly
	 * positive.
	 */
	public double factor = 1;

	/**
	 * Default constructor
	 */
	public Bar() {
		this.index = Integer.MIN_VALUE;
	}

	/**
	 * Constructor with index
	 * @param index Bar index in the series
	 */
	public Bar(int index){
		this.index = index;
	}

	/**
	 * Constructor with index and date
	 * @param index Bar index in the series
	 * @param barDate Date of the bar
	 */
	public Bar(int index, Date barDate){
		this.index = index;
		this.date.setTime(barDate.getTime());
	}

	/**
	 * Full constructor with all bar values
	 * @param index Bar index in the series
	 * @param barDate Date of the bar
	 * @param rawOpen Raw open value (unadjusted)
	 * @param rawHigh Raw high value (unadjusted)
	 * @param rawLow Raw low value (unadjusted)
	 * @param rawClose Raw close value (unadjusted)
	 * @param volume Volume for the bar
	 * @param value Additional value for the bar
	 */
	public Bar(int index, Date barDate, double rawOpen, double rawHigh, double rawLow, double rawClose, double volume, double value){
		this.index = index;
		// The date is copied into this bar's own Date object, so later changes to the caller's
		// Date do not affect the bar. A null date keeps the default from DateUtils.epochDate().
		if(barDate != null) this.date.setTime(barDate.getTime());
		// Each raw value is compared against its NaN default, so only values that are actually set
		// trigger an update and a dispatch.
		if (this.rawOpen != rawOpen) {
			this.rawOpen = rawOpen;
			this.updateOpen();
		}
		if (this.rawHigh != rawHigh) {
			this.rawHigh = rawHigh;
			this.updateHigh();
		}
		if (this.rawLow != rawLow) {
			this.rawLow = rawLow;
			this.updateLow();
		}
		if (this.rawClose != rawClose) {
			this.rawClose = rawClose;
			this.updateClose();
		}
		if (this.value != value) {
			this.value = value;
			dispatch(AppDataKey.Value);
		}
		if (this.volume != volume) {
			this.volume = volume;
			dispatch(AppDataKey.Volume);
		}
	}

	/**
	 * Simplified constructor with just close and volume
	 * @param index Bar index in the series
	 * @param barDate Date of the bar
	 * @param rawClose Raw close value (unadjusted)
	 * @param volume Volume for the bar
	 */
	public Bar(int index, Date barDate, double rawClose, double volume){
		this.index = index;
		if(barDate != null) this.date.setTime(barDate.getTime());
		if (!Double.isNaN(rawClose)) {
			this.rawClose = rawClose;
			this.updateClose();
		}
		if (this.volume != volume) {
			this.volume = volume;
			dispatch(AppDataKey.Volume);
		}
	}

	/**
	 * Creates a deep copy of this Bar object
	 * @return A cloned Bar object
	 */
	@Override
	public Object clone() {
		Bar bar = (Bar) super.clone();
		// super.clone copies fields shallowly, so the Date would be shared between the copies
		// without this.
		bar.date = (Date) this.date.clone();
		return bar;
	}

	/**
	 * Compares this Bar with another object for equality
	 * Uses index or date to determine equality
	 * @param obj Object to compare with
	 * @return True if objects are equal
	 */
	@Override
	public boolean equals(Object obj) {
		// Bars are equal either by a set, matching index, or by matching dates when this bar's
		// date passes the DateUtils.isUnset check.
		return obj != null && obj instanceof Bar && (((Bar) obj).index != Integer.MIN_VALUE && ((Bar) obj).index == this.index ||
				!DateUtils.isUnset(this.date) && this.date.equals(((Bar) obj).date));
	}

	/**
	 * Updates this Bar with values from another Bar
	 * @param bar Source Bar to copy values from
	 * @param force If true, forces updates even when values are NaN
	 */
	public void updateFrom(Bar bar, boolean force) {
		if (bar == null) return;
		// The factor is applied first, so that the raw prices set below are divided by the new
		// factor rather than the old one.
		this.setFactor(bar.factor);
		// Without force, NaN values in the source are skipped, so a partial bar leaves the
		// existing fields untouched. With force, NaN is copied as well and clears the field.
		if (!Double.isNaN(bar.rawOpen) || force) this.setRawOpen(bar.rawOpen);
		if (!Double.isNaN(bar.rawHigh) || force) this.setRawHigh(bar.rawHigh);
		if (!Double.isNaN(bar.rawLow) || force) this.setRawLow(bar.rawLow);
		if (!Double.isNaN(bar.rawClose) || force) this.setRawClose(bar.rawClose);
		if (!Double.isNaN(bar.value) || force) this.setValue(bar.value);
		if (!Double.isNaN(bar.volume) || force) this.setVolume(bar.volume);
	}

	/**
	 * Updates the close price by applying the factor adjustment
	 */
	public final void updateClose() {
		// For example, rawClose 120 with factor 2 gives close 60.
		double close = Double.isNaN(this.rawClose)? this.rawClose : this.rawClose/this.factor;
		if (this.close != close) {
			this.close = close;
			dispatch(AppDataKey.Close);
		}
	}

	/**
	 * Sets the raw close value and updates the adjusted close if needed
	 * @param close New raw close value
	 */
	public void setRawClose(double close) {
		if (this.rawClose != close) {
			this.rawClose = close;
			this.updateClose();
		}
	}

	/**
	 * Updates the high price by applying the factor adjustment
	 */
	public final void updateHigh() {
		double high = Double.isNaN(this.rawHigh)? this.rawHigh : this.rawHigh/this.factor;
		if (this.high != high) {
			this.high = high;
			dispatch(AppDataKey.High);
		}
	}

	/**
	 * Sets the raw high value and updates the adjusted high if needed
	 * @param high New raw high value
	 */
	public void setRawHigh(double high) {
		if (this.rawHigh != high) {
			this.rawHigh = high;
			this.updateHigh();
		}
	}

	/**
	 * Updates the low price by applying the factor adjustment
	 */
	public final void updateLow() {
		double low = Double.isNaN(this.rawLow)? this.rawLow : this.rawLow/this.factor;
		if (this.low != low) {
			this.low = low;
			dispatch(AppDataKey.Low);
		}
	}

	/**
	 * Sets the raw low value and updates the adjusted low if needed
	 * @param low New raw low value
	 */
	public void setRawLow(double low) {
		if (this.rawLow != low) {
			this.rawLow = low;
			this.updateLow();
		}
	}

	/**
	 * Updates the open price by applying the factor adjustment
	 */
	public final void updateOpen() {
		double open = Double.isNaN(this.rawOpen)? this.rawOpen : this.rawOpen/this.factor;
		if (this.open != open) {
			this.open = open;
			dispatch(AppDataKey.Open);
		}
	}

	/**
	 * Sets the raw open value and updates the adjusted open if needed
	 * @param open New raw open value
	 */
	public void setRawOpen(double open) {
		if (this.rawOpen != open) {
			this.rawOpen = open;
			this.updateOpen();
		}
	}

	/**
	 * Sets the price adjustment factor and updates all prices if changed
	 * @param factor New factor value
	 */
	public void setFactor(double factor) {
		// NaN and non-positive factors fall back to 1.0, so the division never uses zero or NaN.
		if(!(factor > 0)) factor = 1.0;
		if (this.factor != factor) {
			this.factor = factor;

			// A new factor changes all four adjusted prices, so each one is recomputed and sends
			// its own notification.
			this.updateOpen();
			this.updateHigh();
			this.updateLow();
			this.updateClose();
		}
	}

	/**
	 * Sets the additional value field
	 * @param value New value
	 */
	public void setValue(double value) {
		if (this.value != value) {
			this.value = value;
			dispatch(AppDataKey.Value);
		}
	}

	/**
	 * Sets the volume value
	 * @param value New volume value
	 */
	public void setVolume(double value) {
		if (this.volume != value) {
			this.volume = value;
			dispatch(AppDataKey.Volume);
		}
	}
}
