/*
 * Holds the live quote for one code: trade time, volume, a flag with a derived buy/sell colour,
 * and price and net change, which are raw values divided by divisor. Setters dispatch an
 * AppDataKey only when the stored value changes, and updatePrice, updateNetChange and
 * updateFlagColor derive the scaled values from the raw ones. Equality, hashing and ordering use
 * only code.
 */
package app.model2;

import app.ui3.ObserverRegistry;
import app.model4.AppDataKey;
import android.support.v4.media.session.DateUtils;

import java.util.Date;
import java.util.Locale;

public class Quote2 extends ObserverRegistry implements Comparable {
	public final int code;
	public Date tradeTime;
	public long volume;
	public double price, rawPrice, netChange, divisor, rawNetChange;
	public String flag;
	public short flagColor;
	/**
	 * Shared by every quote; it switches the letters isFlagBuy and isFlagSell match, and existing
	 * quotes keep their flagColor until their flag is set again.
	 */
	public static boolean altFlagMode;

	public Quote2(int pCode) {
		code = pCode;
		tradeTime = DateUtils.epochDate();
		volume = Long.MIN_VALUE;
		rawPrice = price = netChange = Double.NaN;
		divisor = 1.0;
		rawNetChange = Double.NaN;
		flag = null;
		flagColor = 0;
	}

	public Quote2(int pCode, Date pDate, double pRawPrice, long pVol, double pRawNetChg, String pFlag) {
		code = pCode;
		tradeTime = DateUtils.epochDate();
		if (!DateUtils.isUnset(pDate)) tradeTime.setTime(pDate.getTime());
		volume = Long.MIN_VALUE;
		rawPrice = price = netChange = Double.NaN;
		divisor = 1.0;
		rawNetChange = Double.NaN;
		flag = null;
		flagColor = 0;

		// rawPrice and rawNetChange start as NaN, and NaN differs from every value, so both
		// derived values are always computed here.
		if (rawPrice != pRawPrice) {
			rawPrice = pRawPrice;
			updatePrice();
		}

		volume = pVol;

		if (rawNetChange != pRawNetChg) {
			rawNetChange = pRawNetChg;
			updateNetChange();
		}

		flag = pFlag;
		updateFlagColor();
	}

	public void setVolume(long pVolume) {
		if (volume != pVolume) {
			volume = pVolume;
			dispatch(AppDataKey.Volume);
		}
	}

	public void setRawPrice(double pRawPrice) {
		if (rawPrice != pRawPrice) {
			rawPrice = pRawPrice;
			updatePrice();
		}
	}

	public final void updatePrice() {
		// NaN passes through undivided; a rawPrice of 1250 with divisor 100 gives a price of 12.5.
		double truePrice = Double.isNaN(rawPrice) ? rawPrice : rawPrice / divisor;

		if (price != truePrice) {
			price = truePrice;
			dispatch(AppDataKey.Price);
		}
	}

	public void setFlag(String pFlag) {
		// Only an equal non-null flag is skipped; setting null over null still recomputes the
		// colour and dispatches Flag.
		if (flag != null && pFlag != null && flag.equals(pFlag)) return;

		flag = pFlag;
		updateFlagColor();
		dispatch(AppDataKey.Flag);
	}

	public void setRawNetChange(double pRawNetChange) {
		if (rawNetChange != pRawNetChange) {
			rawNetChange = pRawNetChange;
			updateNetChange();
		}
	}

	public final void updateNetChange() {
		double trueNetChg = Double.isNaN(rawNetChange) ? rawNetChange : rawNetChange / divisor;

		if (netChange != trueNetChg) {
			netChange = trueNetChg;
			dispatch(AppDataKey.NetChg);
		}
	}

	public void setTradeTime(Date pTime) {
		if (!tradeTime.equals(pTime)) {
			tradeTime.setTime(pTime.getTime());
			dispatch(AppDataKey.TradeTime);
		}
	}

	public Quote2() {
		code = Integer.MIN_VALUE;
		tradeTime = DateUtils.epochDate();
		volume = Long.MIN_VALUE;
		rawPrice = price = netChange = Double.NaN;
		divisor = 1.0;
		rawNetChange = Double.NaN;
		flag = null;
		flagColor = 0;
	}

	public final void updateFlagColor() {
		int flagColorVal = 0;
		// 1 means buy, -1 sell, 0 neither; in default mode "B" is sell, in alternate mode it is
		// buy.
		if (isFlagBuy()) flagColorVal = 1;
		else if (isFlagSell()) flagColorVal = -1;

		if (flagColorVal != flagColor) {
			flagColor = (short) flagColorVal;
			dispatch(AppDataKey.FlagColor);
		}
	}

	@Override
	public int compareTo(Object obj) {
		int retVal = 0;

		Quote2 quot2 = (Quote2) obj;

		if (quot2 != null) {
			// Higher codes sort first; a null argument compares as equal.
			if (code > quot2.code) return -1;
			else if (code < quot2.code) return 1;
		}

		return retVal;
	}

	@Override
	public Object clone() {
		Quote2 retVal = null;

		retVal = (Quote2) super.clone();
		retVal.tradeTime = (Date) tradeTime.clone();

		return retVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Quote2) {
			Quote2 quote2 = (Quote2) obj;

			// A quote whose code is Integer.MIN_VALUE equals nothing, not even itself.
			return (code != Integer.MIN_VALUE && quote2.code == code);
		}

		return false;
	}

	public boolean hasTradeFlag() {
		// A null flag becomes "", so it matches none of the listed flags; matching ignores case.
		String flagVal = flag != null ? flag.toUpperCase(Locale.US) : "";

		return flagVal.equals("A") || flagVal.equals("B") || flagVal.equals("U") || flagVal.equals("Y") || flagVal.equals(" ");
	}

	@Override
	public int hashCode() {
		return String.format(Locale.US, "%s", code).hashCode();
	}

	public boolean isFlagBuy() {
		return flag == null ? false : (altFlagMode ? flag.toUpperCase(Locale.US).equals("B") : flag.toUpperCase(Locale.US).equals("A"));
	}

	public boolean isFlagSell() {
		return flag == null ? false : (altFlagMode ? flag.toUpperCase(Locale.US).equals("S") : flag.toUpperCase(Locale.US).equals("B"));
	}

}
