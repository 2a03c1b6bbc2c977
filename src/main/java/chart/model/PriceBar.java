/*
 * One OHLC-and-volume bar identified solely by its index: equality ignores the prices, and the
 * hash comes from the index's decimal string, so bars with the same index are interchangeable as
 * keys.
 */
package chart.model;

import java.util.Locale;

public class PriceBar {
	public final int index;
	public double high = Double.NaN;
	public double open = Double.NaN;
	public double low = Double.NaN;
	public double close = Double.NaN;
	public double volume = Double.NaN;
	
	public PriceBar(){
		// Every bar built with the no-argument constructor gets this index and so equals every
		// other such bar.
		this.index = Integer.MIN_VALUE;
	}
	
	public PriceBar(int index, double open, double high, double low, double close, double volume){
		this.index = index;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
	}
	
	public boolean equals(Object obj) {
		boolean same = false;
		if (obj != null && obj instanceof PriceBar) {
			if (this.index == ((PriceBar) obj).index) {
				same = true;
			}
		}
		return same;
	}

	public int hashCode() {
		return String.format(Locale.US, "%s", index).hashCode();
	}
}
