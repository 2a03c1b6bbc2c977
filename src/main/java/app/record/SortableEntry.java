/*
 * An entry holding rank, date, sequence, score and label that sorts by rank alone, highest first.
 */
package app.record;

import android.support.v4.media.session.DateUtils;

import java.util.Date;

public class SortableEntry implements Comparable {
	public final int rank;
	public Date date = DateUtils.epochDate();
	public long sequence = Long.MIN_VALUE;
	public double score = Double.NaN;
	public String label = null;
	
	public SortableEntry() {
		this.rank = Integer.MIN_VALUE;
	}
	
	public SortableEntry(int rank, Date date, String label) {
		super();
		this.rank = rank;
		this.label = label;
		// An unset date leaves the epoch default; otherwise the time is copied into the entry's
		// own Date instead of keeping the caller's object.
		if (!DateUtils.isUnset(date)) {
			this.date.setTime(date.getTime());
		}
	}
	
	@Override
	public int compareTo(Object obj) {
		int ret = 0;
		SortableEntry that = (SortableEntry)obj;
		if (that != null) {
			if (this.rank > that.rank) {
				ret = -1;
			} else if (this.rank < that.rank) {
				ret = 1;
			}
		}
		return ret;
	}
}
