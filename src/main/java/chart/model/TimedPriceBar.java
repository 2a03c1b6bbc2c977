/*
 * Price, volume and turnover bar keyed by an index and a timestamp; two bars are equal only when
 * both match, and the hash XORs the index string's hash with the time's hash, consistent with that
 * equality.
 */
package chart.model;

import android.support.v4.media.session.DateUtils;

import java.util.Date;
import java.util.Locale;

public class TimedPriceBar {
	public final int index;
	public final java.util.Date time;
	
	// 價、量
	public double high = Double.NaN;
	public double open = Double.NaN;
	public double low = Double.NaN;
	public double close = Double.NaN;
	public double volume = Double.NaN;
	public double turnover = Double.NaN;
	
	public TimedPriceBar(){
		this.time = DateUtils.epochDate();
		this.index = Integer.MIN_VALUE;
	}
	
	public TimedPriceBar(int index, Date date){
		this.time = DateUtils.epochDate();
		// The field takes the argument's millisecond value through setTime instead of holding the
		// argument itself, and a null date throws NullPointerException.
		this.time.setTime(date.getTime());
		this.index = index;
	}
	
	public boolean equals(Object obj) {
		boolean same = false;
		if (obj != null && obj instanceof TimedPriceBar) {
			if (this.index == ((TimedPriceBar) obj).index && this.time.compareTo(((TimedPriceBar) obj).time) == 0) {
				same = true;
			}
		}
		return same;
	}

	public int hashCode() {
		return String.format(Locale.US, "%d", index).hashCode() ^ time.hashCode();
	}
}
