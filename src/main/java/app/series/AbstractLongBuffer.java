/*
 * Gives a primitive long array the boxed List-style surface of LongArrayAccess, with the first
 * size slots of data holding values. Boxed calls cast to Long, pass the argument to
 * CommonHelpers.checkNotNull, validate any position and then delegate to abstract primitive hooks
 * such as getValue, setValue, insertValue and deleteRange that subclasses supply. Collections are
 * turned into a long[] by toLongArray before insertArray or appendArray. Iteration uses
 * LongBufferIterator, whose remove keeps modCount in step, and removeAll and retainAll rely on it.
 */
package app.series;

import android.os.Parcel;
import android.support.v4.media.session.CommonHelpers;

import com.scichart.data.model.SciListUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

abstract public class AbstractLongBuffer implements LongArrayAccess
{
    /**
     * Number of live values; slots from here up to data.length are unused capacity.
     */
    public int size;
    /**
     * Bumped on changes and checked by LongBufferIterator; not serialized and not parcelled.
     */
    public transient int modCount;
    /**
     * Backing array sized to the requested capacity.
     */
    public long[] data;

    public AbstractLongBuffer(int cap)
    {
        // Rejected up front so a negative capacity gives a clear message instead of failing in new
        // long[].
        if (cap < 0)
            throw new IllegalArgumentException("capacity < 0");
        data = new long[cap];
    }

    /**
     * One slot per collection element in iteration order; a null element fails unboxing and a
     * non-Long one fails the cast.
     */
    private long[] toLongArray(Collection collection) {
        CommonHelpers.checkNotNull(collection, "collection");
        long[] result = new long[collection.size()];
        int index = 0;
        for (Object item : collection) {
            result[index] = (Long) item;
            index++;
        }
        return result;
    }

    @Override
    public void reportRange(Series series) {
        // Covers exactly the live values, 0 to size.
        SciListUtil.a.i(data, 0, size, series);
    }

    @Override
    public void reportSubRange(int fromIndex, int toIndex, Series series) {
        long[] array = getLongs();
        SciListUtil.a.s(array, fromIndex, toIndex, series);
    }

    @Override
    public void add(int index, Object object) {
        // A non-Long throws ClassCastException here, before the null check runs.
        Long value = (Long) object;
        CommonHelpers.checkNotNull(value, "object");
        // Accepts 0 to size inclusive; index == size places the value at the end.
        checkPositionIndex(index);
        insertValue(index, value);
    }

    @Override
    public Object get(int index) {
        checkIndex(index);
        return getValue(index);
    }

    @Override
    public Comparable getMinimum() {
        return SciListUtil.a.D(data, 0, size);
    }

    @Override
    public Comparable getMaximum() {
        return SciListUtil.a.x(data, 0, size);
    }

    @Override
    public void reportRangeWithin(int startIndex, int endIndex, Series series) {
        long[] array = getLongs();
        // Bounds are the caller's own and are not limited to size.
        SciListUtil.a.i(array, startIndex, endIndex, series);
    }

    @Override
    public Object remove(int index) {
        checkIndex(index);
        // Captured before deleteRange, after which this slot may hold a different value.
        long previous = getValue(index);
        deleteRange(index, 1);
        return previous;
    }

    @Override
    public Object set(int index, Object object) {
        Long value = (Long) object;
        CommonHelpers.checkNotNull(value, "object");
        checkIndex(index);
        // Returns the displaced value that setValue gives back, boxed.
        return Long.valueOf(setValue(index, value));
    }

    @Override
    public boolean add(Object object) {
        Long value = (Long) object;
        CommonHelpers.checkNotNull(value, "object");
        return addValue(value);
    }

    private void checkIndex(int index) {
        // Rejects index == size, so reads and removals only reach live values.
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " + Integer.toString(index));
        }
    }

    private void checkPositionIndex(int index) {
        // With size 4, positions 0 to 4 pass; only negatives and 5 or more throw.
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " + Integer.toString(index));
        }
    }

    @Override
    public final long[] getLongs() {
        return getArray(true);
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        // Checked first, so an invalid index throws before the collection is copied.
        checkPositionIndex(index);
        final long[] array = toLongArray(collection);
        return insertArray(index, array, array.length);
    }

    @Override
    public boolean addAll(Collection collection) {
        final long[] array = toLongArray(collection);
        return appendArray(array, array.length);
    }

    public abstract boolean insertArray(int index, long[] array, int length);
    public abstract boolean appendArray(long[] array, int length);

    @Override
    public boolean contains(Object object) {
        return indexOf(object) != -1;
    }

    @Override
    public boolean containsAll(Collection collection) {
        // True for an empty collection; returns false as soon as one item is missing.
        for (Object item : collection) {
            if(!contains(item))
                return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract boolean insertValue(int index, long value);

    public abstract boolean addValue(long value);

    public Long getBoxed(int index) {
        checkIndex(index);
        return Long.valueOf(getValue(index));
    }

    public abstract long getValue(int index);

    @Override
    public int indexOf(Object object) {
        // Null and non-Long arguments match nothing, so no scan is made.
        if (object != null && (object instanceof Long)) {
            long value = ((Long) object).longValue();
            // Earliest match wins: in [3, 9, 3], indexOf(3) is 0.
            for (int i = 0; i < this.size; i++) {
                if (value == getValue(i))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public Iterator<Long> iterator() {
        // The second argument is passed as null and not used by the iterator's constructor.
        return new LongBufferIterator(this, null);
    }

    public long[] getArray(boolean b) {
        // Ignores the flag; returns the live backing array, which can be longer than size.
        return data;
    }

    public Long removeAtBoxed(int index) {
        checkIndex(index);
        long previous = getValue(index);
        deleteRange(index, 1);
        return Long.valueOf(previous);
    }

    public abstract void deleteRange(int index, int count);

    @Override
    public int lastIndexOf(Object object) {
        if (object != null && (object instanceof Long)) {
            long value = ((Long) object).longValue();
            // Latest match wins: in [3, 9, 3], lastIndexOf(3) is 2.
            for (int i = this.size - 1; i >= 0; i--) {
                if (value == getValue(i))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public ListIterator<Long> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<Long> listIterator(int i) {
        throw new UnsupportedOperationException();
    }

    public abstract long setValue(int index, long value);

    @Override
    public boolean remove(Object object) {
        CommonHelpers.checkNotNull(object, "object");
        // Only the first occurrence is deleted; false when the value is absent.
        int index = indexOf(object);
        if (index != -1) {
            deleteRange(index, 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection collection) {
        CommonHelpers.checkNotNull(collection, "collection");
        boolean changed = false;
        // Deletes through LongBufferIterator.remove, which resynchronises modCount so the loop can
        // continue.
        Iterator<Long> it = iterator();
        while (it.hasNext()) {
            Long item = it.next();
            if (collection.contains(item)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void removeRange(int index, int count) {
        // index == size is allowed with count 0; with size 6 and index 4, count 3 throws since
        // only 2 values follow.
        checkPositionIndex(index);
        if (count < 0) {
            throw new IndexOutOfBoundsException("count");
        } else if (size - index < count) {
            throw new IndexOutOfBoundsException("count");
        } else {
            deleteRange(index, count);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        CommonHelpers.checkNotNull(collection, "collection");
        boolean changed = false;
        // Mirror of removeAll: drops each value the collection does not contain.
        Iterator<Long> it = iterator();
        while (it.hasNext()) {
            Long item = it.next();
            if (!collection.contains(item)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] toArray() {
        int arraySize = size;
        Object[] array = new Object[arraySize];
        for (int i = 0; i < arraySize; i++) {
            array[i] = getBoxed(i);
        }
        return array;
    }

    @Override
    public Object[] toArray(Object[] array) {
        if (array.length < size) {
            // Only a shorter array is replaced, by a new array of the same component type and
            // length size; otherwise the given array is filled and returned.
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        final int arraySize = size;
        for (int i = 0; i < arraySize; i++) {
            array[i] = getBoxed(i);
        }
        return array;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is size, capacity, then all slots of data, so it must be read back in that order.
        out.writeInt(size);
        out.writeInt(data.length);
        out.writeLongArray(data);
    }
}
