/*
 * Base for key-indexed chart series: keeps the key buffer, the sort flags, the observer list and a
 * read-write guard, and leaves value storage to subclasses through clear, fillWithLast and
 * fetchRange. Visible-range queries go from fetchByCoords or computeRange into clampRange, which
 * turns axis coordinates into an index range over keys. fetchByCoords then passes that range to
 * the subclass's fetchRange. getBounds and getFullBuffer refill shared buffers under the read
 * lock. reset clears storage under the write lock and then notifies observers.
 */
package chart.series;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chart.data.DataSeriesBase;
import app.display.ReadWriteGuard;
import app.display.ReentrantRwGuard;
import app.numeric.Arithmetic;
import app.numeric.ArithmeticRegistry;
import app.series.ConverterRegistry;
import app.series.FifoRegistry;
import app.series.IndexedSortable;
import app.series.IntRange;
import app.series.Series;
import app.axis.ValueAxis;
import chart.scale.SearchMode;
import factory.Converter;

public abstract class AbstractSeries implements KeyedSeries, DataSeries
{
	/**
	 * Keys in insertion order; subclasses add values to their lists at the same index as each key,
	 * and this buffer's size is the series count.
	 */
	public IndexedSortable keys;

	/**
	 * Guarded by observersLock rather than by lock.
	 */
	public final List observers= new ArrayList();
	public final ReadWriteGuard lock= new ReentrantRwGuard();
	public final Object observersLock= new Object();
	public final Class keyType;
	public final Class valueType;
	public final Arithmetic keyMeta;
	public final Arithmetic valueMeta;
	/**
	 * Reused result objects: getBounds and getFullBuffer refill and return these same instances on
	 * every call, so a caller holding one sees later refills.
	 */
	public final Series boundsBuffer;
	public final Series fullBuffer;
	/**
	 * Its sortedX flag is read by isSorted, clampRange and fillBounds, and its sortedY flag by
	 * isLinear.
	 */
	public final DataSeriesBase state;

	public AbstractSeries(Class keyType, Class valueType, DataSeriesBase initialState)
	{
		this.keyType= keyType;
		this.valueType= valueType;
		keyMeta= ArithmeticRegistry.forClass(keyType);
		valueMeta= ArithmeticRegistry.forClass(valueType);
		boundsBuffer= ConverterRegistry.createFor(keyType);
		fullBuffer= ConverterRegistry.createFor(valueType);
		state= initialState;
		keys= FifoRegistry.createBuffer(keyType, 128);
	}

	@Override
	public final Series fetchByCoords(ValueAxis xCoordCalc, boolean isClockwise)
	{
		android.support.v4.media.session.CommonHelpers.checkNotNull(xCoordCalc, "xCoordCalc");
		// clampRange fills the range from the axis's visible min, max and normalized flag.
		final IntRange range= new IntRange();
		this.clampRange(range, xCoordCalc.getVisibleMin(), xCoordCalc.getVisibleMax(), xCoordCalc.isNormalized());
		// A range that reports empty goes to the subclass's fetchRange; clampRange and fetchRange
		// each take the read lock separately.
		if(range.isEmpty())
		{
			return this.fetchRange(range, isClockwise);
		}
		// Otherwise a new series set to the value type's min and max
		final Comparable min= (Comparable)this.valueMeta.minValue();
		final Comparable max= (Comparable)this.valueMeta.maxValue();
		// The converter registered for valueType builds the result; with no converter the method
		// returns null.
		final Converter factory= (Converter)((HashMap)ConverterRegistry.converters).get(this.valueType);
		Series result;
		if(factory != null)
		{
			result= (Series)factory.create();
			result.setRange(min, max);
		}
		else
		{
			result= null;
		}
		return result;
	}

	@Override
	public final boolean isLinear()
	{
		return state.sortedY;
	}

	@Override
	public final Arithmetic getKeyMeta()
	{
		return this.keyMeta;
	}

	@Override
	public final boolean isSorted()
	{
		return state.sortedX;
	}

	@Override
	public final void addObserver(SeriesObserver obs)
	{
		android.support.v4.media.session.CommonHelpers.checkNotNull(obs, "observer");
		synchronized(this.observersLock)
		{
			if(!this.observers.contains(obs))
			{
				this.observers.add(obs);
			}
		}
	}

	@Override
	public final Series getFullBuffer()
	{
		this.lock.lockRead();
		try
		{
			fillWithLast(fullBuffer);
		}
		finally
		{
			this.lock.unlockRead();
		}
		return fullBuffer;
	}

	public abstract void clear();

	/**
	 * Clears storage, sends event 2 to observers, then sets both sort flags true, all under the
	 * write lock, so observers run before the flags are set.
	 */
	public final void reset()
	{
		this.lock.lockWrite();
		try
		{
			this.clear();
			this.notifyObservers(2);
			state.sortedX = true;
			state.sortedY = true;
		}
		finally
		{
			this.lock.unlockWrite();
		}
	}

	public void clampRange(IntRange I, double xs, double xe, boolean isNormalized)
	{
		if(!this.keys.isEmpty())
		{
			// Normalized coordinates are used as indices: xs 2.3 and xe 7.6 over 5 keys give floor
			// 2 and min(ceil 7.6 = 8, 4) = 4, so 2..4.
			if(isNormalized)
			{
				final double lo= Math.max(Math.floor(xs), 0.0);
				final double hi= Math.min(Math.ceil(xe), this.keys.size() - 1);
				I.setXRange(lo, hi);
			}
			else
			{
				final SearchMode down= SearchMode.RoundDown;
				final SearchMode up= SearchMode.RoundUp;
				// Starts at (-1, -1), which stays when sorted keys lie wholly outside [xs, xe].
				I.setRange(-1, -1);
				final int n= this.keys.size();
				if(state.sortedX)
				{
					final Class keyType= this.keyType;
					// Only Byte, Short, Integer and Long key types are widened.
					boolean canRound= (keyType == Byte.class) || (keyType == Short.class) || (keyType == Integer.class) || (keyType == Long.class);
					if(canRound)
					{
						// Integral keys: widen to whole key values
						xs= Math.floor(xs);
						xe= Math.ceil(xe);
					}
					final Comparable min= (Comparable)this.keyMeta.fromDouble(xs);
					final Comparable max= (Comparable)this.keyMeta.fromDouble(xe);
					this.lock.lockRead();
					try
					{
						final Comparable first= (Comparable)this.keys.get(0);
						// Searches only when the last key is at least min and the first key is at
						// most max, so the key span overlaps the request; the start uses RoundDown
						// and the end uses RoundUp.
						if((((Comparable)this.keys.get(n - 1)).compareTo(min) >= 0) && (first.compareTo(max) <= 0))
						{
							final int bs= this.keys.indexOfKey(min, down);
							final int be= this.keys.indexOfKey(max, up);
							I.setXRange(bs, be);
						}
					}
					finally
					{
						this.lock.unlockRead();
					}
				}
				else
				{
					// Without sorted keys no search is made and the whole series 0..n-1 is used.
					I.setXRange(0, n - 1);
				}
			}
			// A range that reports empty is clamped: min is raised to at least 0 and max is capped
			// at the last index.
			if(I.isEmpty())
			{
				I.setXMin(Math.max(((Integer) I.min), 0));
				I.setYMax(Math.min(((Integer) I.max), this.keys.size() - 1));
			}
			// If min is still past max after clamping, min is reset to 0.
			if(((Integer) I.min) > ((Integer) I.max))
			{
				I.setXMin(0);
			}
		}
		else
		{
			I.setRange(0, -1);
		}
	}

	/**
	 * Calls each observer's onChanged while holding observersLock; add, insert and set send 1 and
	 * reset sends 2, each from inside the write lock.
	 */
	public final void notifyObservers(int event)
	{
		synchronized(this.observersLock)
		{
			final int count= this.observers.size();
			if(count > 0)
			{
				for(int i= 0; i < count; i += 1)
				{
					((SeriesObserver)this.observers.get(i)).onChanged(this, event);
				}
			}
		}
	}

	/**
	 * With sorted keys the bounds are the first and last key, and with no keys they are the key
	 * type's max followed by its min; unsorted keys report their own range through reportRange.
	 */
	public void fillBounds(Series dst)
	{
		if(this.state.sortedX)
		{
			Comparable xs= null;
			Comparable xe= null;
			if(!this.keys.isEmpty())
			{
				xs= (Comparable)this.keys.get(0);
				xe= (Comparable)this.keys.get(this.keys.size() - 1);
			}
			else
			{
				xs= (Comparable)this.keyMeta.maxValue();
				xe= (Comparable)this.keyMeta.minValue();
			}
			dst.setRange(xs, xe);
		}
		else
		{
			this.keys.reportRange(dst);
		}
	}

	@Override
	public final Series getBounds()
	{
		this.lock.lockRead();
		try
		{
			this.fillBounds(boundsBuffer);
		}
		finally
		{
			this.lock.unlockRead();
		}
		return this.boundsBuffer;
	}

	@Override
	public final ReadWriteGuard getLock()
	{
		return lock;
	}

	@Override
	public final Class getValueType()
	{
		return valueType;
	}

	@Override
	public final Arithmetic getValueMeta()
	{
		return valueMeta;
	}

	@Override
	public final void removeObserver(SeriesObserver obs)
	{
		synchronized(this.observersLock)
		{
			this.observers.remove(obs);
		}
	}

	@Override
	public boolean hasData()
	{
		return this.getCount() > 0;
	}

	@Override
	public final Class getKeyType()
	{
		return this.keyType;
	}

	public abstract void fillWithLast(Series dst);

	/**
	 * Subclasses use this count to clamp the end of fetchRange.
	 */
	@Override
	public int getCount()
	{
		return this.keys.size();
	}

	@Override
	public final String getLabel()
	{
		return null;
	}

	@Override
	public IndexedSortable getKeys()
	{
		return this.keys;
	}

	/**
	 * Gives the same index mapping that fetchByCoords uses, without fetching any values.
	 */
	@Override
	public final void computeRange(IntRange dst, ValueAxis xCoordCalc)
	{
		this.clampRange(dst, xCoordCalc.getVisibleMin(), xCoordCalc.getVisibleMax(), xCoordCalc.isNormalized());
	}
}
