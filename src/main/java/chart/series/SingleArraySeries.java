/*
 * Stores one value list, primary, per key, plus a parallel list of Holder extras named tertiary,
 * both written together with the keys under the write lock. fetchRange, fillWithLast and
 * getMainValues all read primary.
 */
package chart.series;

import app.chart.data.SortCheckedDataSeries;
import app.series.ConverterRegistry;
import app.series.FifoList;
import app.series.FifoRegistry;
import app.series.IntRange;
import app.series.Series;
import app.util.collect.Holder;

public class SingleArraySeries extends AbstractSeries implements MainSeries
{
	public FifoList primary;
	public FifoList tertiary;

	public SingleArraySeries(Class keyType, Class valueType)
	{
		super(keyType, valueType, new SortCheckedDataSeries());
		primary= FifoRegistry.create(valueType, 128);
		tertiary= FifoRegistry.create(Holder.class, 128);
	}

	@Override
	public Series fetchRange(IntRange range, boolean isClockwise)
	{
		// Turns the inclusive range into a clamped half-open one: min -1 and max 9 over 4 points
		// give xs 0 and xe 4.
		final int xs= Math.max(((Integer) range.min), 0);
		final int xe= Math.min(((Integer) range.max) + 1, this.getCount());
		final Series s= ConverterRegistry.createFor(this.valueType);
		this.lock.lockRead();
		try
		{
			// isClockwise chooses reportSubRange over reportRangeWithin.
			if(isClockwise)
			{
				this.primary.reportSubRange(xs, xe, s);
			}
			else
			{
				this.primary.reportRangeWithin(xs, xe, s);
			}
		}
		finally
		{
			this.lock.unlockRead();
		}
		return s;
	}

	/**
	 * Takes no lock itself; reset calls it under the write lock, and tertiary is null-checked.
	 */
	@Override
	public void clear()
	{
		this.keys.clear();
		this.primary.clear();
		if(this.tertiary != null)
		{
			this.tertiary.clear();
		}
	}

	/**
	 * Appends key, value and extra together, notifies observers with event 1, then
	 * updateFromSeries re-checks key order.
	 */
	public void add(Comparable key, Comparable primary, Holder extra)
	{
		this.lock.lockWrite();
		try
		{
			this.keys.add(key);
			this.primary.add(primary);
			this.tertiary.add(extra);
			this.notifyObservers(1);
			((SortCheckedDataSeries)this.state).updateFromSeries(this.keys, false);
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	/**
	 * Works like add but at position idx, shifting later points in all three lists.
	 */
	public void insert(int idx, Comparable key, Comparable primary, Holder extra)
	{
		this.lock.lockWrite();
		try
		{
			this.keys.add(idx, key);
			this.primary.add(idx, primary);
			this.tertiary.add(idx, extra);
			this.notifyObservers(1);
			((SortCheckedDataSeries)this.state).updateFromSeries(this.keys, false);
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	@Override
	public void fillWithLast(Series dst)
	{
		// The full-data buffer receives the range that primary reports over all of its values.
		primary.reportRange(dst);
	}

	/**
	 * Changes only the value; the key and its extra stay, so sort state is not recomputed.
	 */
	public void set(int index, Comparable primary)
	{
		this.lock.lockWrite();
		try
		{
			this.primary.set(index, primary);
			this.notifyObservers(1);
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	/**
	 * Requires keys and primary to be non-empty; tertiary is checked only when it has items.
	 */
	@Override
	public boolean hasData()
	{
		if((this.tertiary != null) && (this.tertiary.size() > 0))
		{
			return super.hasData() && (primary.size() > 0) && (tertiary.size() > 0);
		}
		return super.hasData() && (primary.size() > 0);
	}

	@Override
	public FifoList getMainValues()
	{
		return this.primary;
	}

	@Override
	public int getTypeId()
	{
		return 1;
	}
}
