/*
 * Holds parallel histories of integer values, other values and dates, read by index under a lock
 * on each list; clone returns a shallow copy that shares the same lists.
 */
package chart.model;

import java.util.ArrayList;
import java.util.Date;

public class ChartDataHistory implements Cloneable {
	public final ArrayList intValues = new ArrayList(); // 整數歷史紀錄
	public final ArrayList otherValues = new ArrayList();
	public final ArrayList dates = new ArrayList(); // 時間標籤歷史紀錄
	public int minIndex = Integer.MIN_VALUE;
	/**
	 * getDate 可讀取的索引上限(不含)。
	 */
	public int maxIndex = Integer.MIN_VALUE;
	
	public ChartDataHistory() {}
	
	public ChartDataHistory(int minIndex) {
		this.minIndex = minIndex;
	}
	
	public Date getDate(int index) {
		// Negative indexes and the Integer.MIN_VALUE sentinel return null; since maxIndex also
		// defaults to Integer.MIN_VALUE, no date can be read until maxIndex is set.
		if (index == Integer.MIN_VALUE || index < 0) {
			return null;
		}
		Date date = null;
		synchronized (dates) {
			if (index < maxIndex && index < dates.size()) {
				date = (Date) dates.get(index);
			}
		}
		return date;
	}
	
	public int getIntValue(int index) {
		if (index == Integer.MIN_VALUE || index < 0) {
			// Integer.MIN_VALUE doubles as the missing-value result, for bad indexes and for
			// indexes past the end alike.
			return Integer.MIN_VALUE;
		}
		int value = Integer.MIN_VALUE;
		synchronized (intValues) {
			if (index < intValues.size()) {
				value = (Integer) intValues.get(index);
			}
		}
		return value;
	}
	
	@Override
	public Object clone() {
		Object copy;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
			copy = this;
		}
		return copy;
	}
}
