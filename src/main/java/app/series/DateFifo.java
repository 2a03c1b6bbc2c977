/*
 * Keeps Date elements as millisecond longs so they can sit in a primitive array. Boxed List calls
 * turn a Date into getTime before storing and wrap each stored long in a new Date on the way out.
 * Inserting, appending, overwriting and removing the longs is left to abstract methods for
 * subclasses. The data and size fields are shared with subclasses, and DateFifoIterator reads size
 * and modCount directly. Range reports pass the stored longs to SciListUtil with a LongRange and
 * hand its min and max to the Series as Dates.
 */
package app.series;

import android.os.Parcel;

import com.scichart.data.model.SciListUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class DateFifo implements LongArrayFifo {

    /**
     * Only the first size slots hold elements; the rest, up to data.length, is spare capacity that
     * getBackingArray and writeToParcel still expose.
     */
    public long[] data;
    public int size;
    /**
     * DateFifoIterator compares this against its own snapshot, and the iterator's remove
     * increments it so that other open iterators fail on their next call.
     */
    public transient int modCount;

    public DateFifo(int capacity) {
        if (capacity < 0)
            throw new IllegalArgumentException("capacity < 0");
        // The full capacity is allocated up front with size still 0; capacity 0 gives an empty
        // array.
        this.data = new long[capacity];
    }

    @Override
    public void reportRange(Series series) {
        // Only indices 0 to size-1 are scanned, and the boxed Long bounds left in the LongRange
        // become Dates.
        LongRange longRange = new LongRange();
        SciListUtil.a.i(data, 0, size, longRange);
        series.setRange(new Date(((Long) longRange.min).longValue()), new Date(((Long) longRange.max).longValue()));
    }

    @Override
    public void reportSubRange(int offset, int count, Series series) {
        long[] longArray = getLongArray();
        LongRange range = new LongRange();
        SciListUtil.a.s(longArray, offset, count, range);
        series.setRange(new Date(((Long) range.min).longValue()), new Date(((Long) range.max).longValue()));
    }

    @Override
    public void add(int index, Object obj) {
        // The cast runs first, so a non-Date argument fails with ClassCastException; index may
        // equal size, which appends.
        Date date = (Date) obj;
        android.support.v4.media.session.CommonHelpers.checkNotNull(date, "object");
        checkIndex(index);
        insertLong(index, date.getTime());
    }

    @Override
    public Object get(int index) {
        checkElementIndex(index);
        return new Date(getLong(index));
    }

    @Override
    public Comparable getMinimum() {
        return new Date(SciListUtil.a.D(data, 0, size));
    }

    @Override
    public Comparable getMaximum() {
        return new Date(SciListUtil.a.x(data, 0, size));
    }

    /**
     * Converts in the collection's iteration order; a non-Date element throws ClassCastException
     * and a null one NullPointerException.
     */
    public final long[] toLongArray(Collection collection) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
        long[] values = new long[collection.size()];
        int i = 0;
        for (Object dob : collection) {
            values[i] = ((Date) dob).getTime();
            i++;
        }
        return values;
    }

    @Override
    public void reportRangeWithin(int offset, int count, Series series) {
        long[] longArray = getLongArray();
        LongRange longRange = new LongRange();
        SciListUtil.a.i(longArray, offset, count, longRange);
        series.setRange(new Date(((Long) longRange.min).longValue()), new Date(((Long) longRange.max).longValue()));
    }

    @Override
    public Object remove(int index) {
        // The value is read before removeElements shifts later elements down, so the returned Date
        // is the one that stood at index.
        checkElementIndex(index);
        long oldLong = getLong(index);
        removeElements(index, 1);
        return new Date(oldLong);
    }

    @Override
    public Object set(int index, Object obj) {
        Date date = (Date) obj;
        android.support.v4.media.session.CommonHelpers.checkNotNull(date, "object");
        checkElementIndex(index);
        return new Date(setLong(index, date.getTime()));
    }

    @Override
    public boolean add(Object obj) {
        Date date = (Date) obj;
        android.support.v4.media.session.CommonHelpers.checkNotNull(date, "object");
        return addLong(date.getTime());
    }

    /**
     * Insertion check allowing 0 to size inclusive: with size 3, index 3 appends, while 4 or -1
     * throws.
     */
    private void checkIndex(int i) {
        if (i < 0 || i > this.size) {
            throw new ArrayIndexOutOfBoundsException(chart.TextHelper.startWith("SciList: index is out of bounds - ")
                    .append(Integer.toString(i)).toString());
        }
    }

    /**
     * Element check allowing 0 to size-1: with size 3, index 3 throws here although checkIndex
     * accepts it.
     */
    private void checkElementIndex(int i) {
        if (i < 0 || i >= this.size) {
            throw new ArrayIndexOutOfBoundsException(chart.TextHelper.startWith("SciList: index is out of bounds - ")
                    .append(Integer.toString(i)).toString());
        }
    }

    @Override
    public final long[] getLongArray() {
        return getBackingArray(true);
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        // Index and collection are both checked and converted before insertLongs runs, so a bad
        // index or element leaves the list unchanged.
        checkIndex(index);
        long[] longArray = toLongArray(collection);
        return insertLongs(index, longArray, longArray.length);
    }

    @Override
    public boolean addAll(Collection collection) {
        long[] longArray = toLongArray(collection);
        return addLongs(longArray, longArray.length);
    }

    public abstract boolean insertLongs(int index, long[] values, int count);

    public abstract boolean addLongs(long[] values, int count);

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public boolean containsAll(Collection collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    public abstract boolean insertLong(int index, long value);

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract boolean addLong(long value);

    public Date getDate(int i) {
        checkElementIndex(i);
        return new Date(getLong(i));
    }

    public abstract long getLong(int i);

    @Override
    public int indexOf(Object obj) {
        // The instanceof test also rejects null; matching is on getTime, so distinct Date objects
        // with the same millisecond count as equal here, and contains and remove inherit this.
        if (obj != null && (obj instanceof Date)) {
            long time = ((Date) obj).getTime();
            for (int i = 0; i < this.size; i++) {
                if (time == getLong(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public Iterator iterator() {
        return new DateFifoIterator(this, null);
    }

    public long[] getBackingArray(boolean isLong) {
        // The flag is ignored; the live array itself is returned, so writes through it change the
        // list.
        return this.data;
    }

    public Date removeAt(int i) {
        checkElementIndex(i);
        long oldLong = getLong(i);
        removeElements(i, 1);
        return new Date(oldLong);
    }

    public abstract void removeElements(int index, int count);

    @Override
    public int lastIndexOf(Object obj) {
        if (obj != null && (obj instanceof Date)) {
            long time = ((Date) obj).getTime();
            for (int i = this.size - 1; i >= 0; i--) {
                if (time == getLong(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator listIterator(int index) {
        throw new UnsupportedOperationException();
    }

    public abstract long setLong(int index, long value);

    @Override
    public boolean remove(Object obj) {
        // Only the first match is removed; an absent Date returns false and changes nothing.
        android.support.v4.media.session.CommonHelpers.checkNotNull(obj, "object");
        int indexOf = indexOf(obj);
        if (indexOf == -1) {
            return false;
        }
        removeElements(indexOf, 1);
        return true;
    }

    @Override
    public boolean removeAll(Collection collection) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
        boolean changed = false;
        // Deleting through the iterator keeps the scan aligned, since it recomputes its index from
        // the shrinking size and so does not skip the element that moves into the freed slot.
        Iterator it = iterator();
        while (it.hasNext()) {
            Date next = (Date) it.next();
            if (collection.contains(next)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void removeRange(int offset, int count) {
        checkIndex(offset);
        // offset may equal size and count must fit in what follows: with size 5 and offset 3,
        // counts 0 to 2 pass and 3 throws.
        if (count < 0) {
            throw new IndexOutOfBoundsException("count");
        }
        if (this.size - offset >= count) {
            removeElements(offset, count);
            return;
        }
        throw new IndexOutOfBoundsException("count");
    }

    @Override
    public boolean retainAll(Collection collection) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
        boolean changed = false;
        Iterator it = iterator();
        while (it.hasNext()) {
            Date next = (Date) it.next();
            if (!collection.contains(next)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public Object[] toArray() {
        Object[] result = new Object[this.size];
        for (int i = 0; i < result.length; i++) {
            result[i] = getDate(i);
        }
        return result;
    }

    @Override
    public Object[] toArray(Object[] array) {
        Object[] result;
        // An array shorter than size is replaced by a new one of the same component type;
        // otherwise the caller's array is filled from index 0.
        if (array.length < this.size) {
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), this.size);
        } else {
            result = array;
        }
        int count = this.size;
        for (int i = 0; i < count; i++) {
            result[i] = getDate(i);
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Size and capacity are written separately, then the whole array including spare slots, so
        // a reader needs the first int to know how many values are live.
        dest.writeInt(this.size);
        dest.writeInt(this.data.length);
        dest.writeLongArray(this.data);
    }
}
