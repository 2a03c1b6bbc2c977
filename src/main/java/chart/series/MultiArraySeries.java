/*
 * Stores four parallel value lists per key, plus a list of Holder extras, all written together
 * under the write lock so that index i refers to the same point in each list. fetchRange reads the
 * tertiary and secondary lists over an index range, while getMainValues exposes auxiliary. add and
 * insert notify observers with event 1 and then recompute sort state from the keys. set changes
 * values only and leaves sort state as it is.
 */
package chart.series;

import app.chart.data.SortCheckedDataSeries;
import app.series.FifoList;
import app.series.FifoRegistry;
import app.series.IntRange;
import app.series.ConverterRegistry;
import app.series.Series;
import app.util.collect.Holder;

public class MultiArraySeries extends AbstractSeries implements MultiSeries, MainSeries
{
	public FifoList primary;
	public FifoList tertiary;
	public FifoList secondary;
	public FifoList auxiliary;
	
	/**
	 * Per-point Holder objects; clear and hasData allow for this list being null or empty.
	 */
	public FifoList extras;

	public MultiArraySeries(Class keyType, Class valueType)
	{
		super(keyType, valueType, new SortCheckedDataSeries());
		this.primary = FifoRegistry.create(valueType, 128);
		tertiary = FifoRegistry.create(valueType, 128);
		secondary = FifoRegistry.create(valueType, 128);
		auxiliary = FifoRegistry.create(valueType, 128);
		extras = FifoRegistry.create(Holder.class, 128);
	}

	@Override
	public Series fetchRange(IntRange range, boolean isClockwise)
	{
		// Turns the inclusive range into a half-open one clamped to the data: min 3 and max 7 over
		// 6 points give xs 3 and xe 6.
		final int xs = Math.max(((Integer) range.min), 0);
		final int xe = Math.min(((Integer) range.max) + 1, this.getCount());
		final Series s = ConverterRegistry.createFor(this.valueType);
		this.lock.lockRead();
		try
		{
			// isClockwise chooses reportSubRange or reportRangeWithin for both lists.
			if(isClockwise)
			{
				this.tertiary.reportSubRange(xs, xe, s);
				// Tertiary's Y max and min are captured before secondary overwrites s, then passed
				// to setYRange in max, min order.
				final Comparable h = s.getYMax();
				final Comparable l = s.getYMin();
				this.secondary.reportSubRange(xs, xe, s);
				s.setYRange(h, l);
			}
			else
			{
				this.tertiary.reportRangeWithin(xs, xe, s);
				final Comparable h = s.getYMax();
				final Comparable l = s.getYMin();
				this.secondary.reportRangeWithin(xs, xe, s);
				s.setYRange(h, l);
			}
		}
		finally
		{
			this.lock.unlockRead();
		}
		return s;
	}

	/**
	 * Takes no lock itself; reset calls it while holding the write lock.
	 */
	@Override
	public void clear()
	{
		this.keys.clear();
		this.primary.clear();
		this.tertiary.clear();
		this.secondary.clear();
		this.auxiliary.clear();
		// extras is cleared only when it exists and is non-empty.
		if((this.extras != null) && (this.extras.size() > 0))
		{
			this.extras.clear();
		}
	}

	/**
	 * Appends to keys and to every value list in one write-locked step, so every list grows by one
	 * together.
	 */
	public void add(Comparable key, Comparable primary, Comparable tertiary, Comparable secondary, Comparable auxiliary, Holder extra)
	{
		this.lock.lockWrite();
		try
		{
			this.keys.add(key);
			this.primary.add(primary);
			this.tertiary.add(tertiary);
			this.secondary.add(secondary);
			this.auxiliary.add(auxiliary);
			this.extras.add(extra);
			// Observers are notified before updateFromSeries re-checks key order with the new key.
			this.notifyObservers(1);
			((SortCheckedDataSeries)this.state).updateFromSeries(this.keys, false);
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	/**
	 * Inserts at idx in every list, shifting later points together so that indices stay aligned.
	 */
	public void insert(int idx, Comparable key, Comparable primary, Comparable tertiary, Comparable secondary, Comparable auxiliary, Holder extra)
	{
		this.lock.lockWrite();
		try
		{
			this.keys.add(idx, key);
			this.primary.add(idx, primary);
			this.tertiary.add(idx, tertiary);
			this.secondary.add(idx, secondary);
			this.auxiliary.add(idx, auxiliary);
			this.extras.add(idx, extra);
			this.notifyObservers(1);
			((SortCheckedDataSeries)this.state).updateFromSeries(this.keys, false);
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	@Override
	public FifoList getAuxiliary()
	{
		return this.auxiliary;
	}

	@Override
	public FifoList getSecondary()
	{
		return this.secondary;
	}

	@Override
	public void fillWithLast(Series dst)
	{
		// Writes secondary's minimum as low and tertiary's maximum as high, in setRange's argument
		// order.
		final Comparable h = tertiary.getMaximum();
		final Comparable l = secondary.getMinimum();
		dst.setRange(l, h);
	}

	/**
	 * Replaces the values at index but not the key, so sort state is not recomputed.
	 */
	public void set(int index, Comparable primary, Comparable tertiary, Comparable secondary, Comparable auxiliary, Holder extra)
	{
		this.lock.lockWrite();
		try
		{
			this.primary.set(index, primary);
			this.tertiary.set(index, tertiary);
			this.secondary.set(index, secondary);
			this.auxiliary.set(index, auxiliary);
			this.extras.set(index, extra);
			this.notifyObservers(1);
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	@Override
	public FifoList getTertiary()
	{
		return this.tertiary;
	}

	/**
	 * Requires keys and all four value lists to be non-empty; extras is checked only when it
	 * exists and has items.
	 */
	@Override
	public boolean hasData()
	{
		if((this.extras != null) && (this.extras.size() > 0))
		{
			return super.hasData() && (primary.size() > 0) && (tertiary.size() > 0) && (secondary.size() > 0) && (auxiliary.size() > 0)
					&& (this.extras.size() > 0);
		}
		return super.hasData() && (primary.size() > 0) && (tertiary.size() > 0) && (secondary.size() > 0) && (auxiliary.size() > 0);
	}

	/**
	 * Main values come from the auxiliary list, not from primary.
	 */
	@Override
	public FifoList getMainValues()
	{
		return this.auxiliary;
	}

	@Override
	public int getTypeId()
	{
		return 5;
	}

	@Override
	public FifoList getPrimary()
	{
		return this.primary;
	}
}
