/*
 * Holds one observable price bar: open, high, low, close, value, volume and a date. Each setter
 * dispatches its AppDataKey only when the value differs, and reset() empties every field through
 * those setters. Bars with a code match by code alone; bars without one match by date.
 */
package app.model2;

import app.ui3.ObserverRegistry;
import app.model4.AppDataKey;
import android.support.v4.media.session.DateUtils;

import java.util.Date;
import java.util.Locale;

public class Bar2 extends ObserverRegistry {
	public final int code;
	public Date date;
	public double open = Double.NaN, high = Double.NaN, low = Double.NaN, close = Double.NaN, value = 0.0, volume = 0.0;

	/**
	 * Clears the bar and sets the date to whatever DateUtils.epochDate() gives, dispatching only for fields that
	 * actually change.
	 */
	public final void reset() {
		Date dateVal = DateUtils.epochDate();
		// The date is changed in place with setTime, so anyone holding this Date object sees the
		// new time.
		if (!date.equals(dateVal)) {
			date.setTime(dateVal.getTime());
			dispatch(AppDataKey.TradeTime);
		}
		// Since NaN != NaN is always true, these four calls dispatch on every reset even when the
		// fields already hold NaN.
		setOpen(Double.NaN);
		setHigh(Double.NaN);
		setLow(Double.NaN);
		setClose(Double.NaN);
		setVolume(0);
		setValue(0);
	}

	public Bar2() {
		code = Integer.MIN_VALUE;
		date = DateUtils.epochDate();
		reset();
	}

	public Bar2(int pCode) {
		code = pCode;
		date = DateUtils.epochDate();
		reset();
	}

	public Bar2(Date pDate) {
		code = Integer.MIN_VALUE;
		date = DateUtils.epochDate();
		reset();
		// pDate is copied in only after reset(), and without a TradeTime dispatch.
		date.setTime(pDate.getTime());
	}

	@Override
	public Object clone() {
		Bar2 retVal = null;

		retVal = (Bar2) super.clone();
		// Gives the clone its own Date, since dates here are changed in place.
		retVal.date = date == null ? null : (Date) date.clone();

		return retVal;
	}


	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Bar2) {
			Bar2 bar2 = (Bar2) obj;
			if (code == Integer.MIN_VALUE) {
				if (date == null) return false;
				else if (bar2.date == null) return false;
				else return (date.compareTo(bar2.date) == 0);
			} else return code == bar2.code;
		}

		return false;
	}

	@Override
	public int hashCode() {
		return String.format(Locale.US, "%s", code).hashCode();

	}

	public void setClose(double close) {
		if (this.close != close) {
			this.close = close;
			dispatch(AppDataKey.Close);
		}
	}

	public void setHigh(double high) {
		if (this.high != high) {
			this.high = high;
			dispatch(AppDataKey.High);
		}
	}

	public void setLow(double low) {
		if (this.low != low) {
			this.low = low;
			dispatch(AppDataKey.Low);
		}
	}

	public void setOpen(double open) {
		if (this.open != open) {
			this.open = open;
			dispatch(AppDataKey.Open);
		}
	}

	public void setValue(double value) {
		if (this.value != value) {
			this.value = value;
			dispatch(AppDataKey.Value);
		}
	}

	public void setVolume(double volume) {
		if (this.volume != volume) {
			this.volume = volume;
			dispatch(AppDataKey.Volume);
		}
	}



}
