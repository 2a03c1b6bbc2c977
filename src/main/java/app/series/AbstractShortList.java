/*
 * Adapts a short-valued series to the java.util List shape: each boxed List call unboxes its
 * argument, checks the index against count, and forwards to the abstract primitive hooks (itemAt,
 * setItem, append, insert, appendAll, insertAll, removeItems) that subclasses implement over the
 * items array. Only the first count slots of items hold data, and count, items and modCount are
 * shared with subclasses, which bump modCount on each change. getArray goes through compactArray,
 * which here returns items as is, so a subclass that stores items out of logical order can
 * override it to reorder them first.
 */
package app.series;

import android.support.v4.media.StringBuilderHelper;

import android.os.Parcel;


import com.scichart.data.model.SciListUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class AbstractShortList implements ShortArrayProvider {
    /**
     * Number of live items; slots from count up to items.length are spare capacity.
     */
    public int count;
    public short[] items;
    /**
     * Incremented by subclasses on every change; transient, so Java serialization skips it.
     */
    public transient int modCount;

    @Override
    public final short[] getArray() {
        return compactArray(true);
    }

    /**
     * The base version ignores the flag and hands back the backing array unchanged, including the
     * unused slots past count.
     */
    public short[] compactArray(boolean isEncapsulated) {
        return this.items;
    }

    public AbstractShortList(int capacity) {
        // Zero is allowed and gives an empty backing array; only a negative capacity is rejected.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = new short[capacity];
    }

    public boolean add(Object object) {
        // The cast runs before the null check, so a non-Short argument fails with
        // ClassCastException.
        android.support.v4.media.session.CommonHelpers.checkNotNull((Short) object, "object");
        return append((Short) object);
    }

    public void add(int index, Object object) {
        android.support.v4.media.session.CommonHelpers.checkNotNull((Short) object, "object");
        // checkIndex accepts index == count, so add(count, x) places the value at the end.
        checkIndex(index);
        insert(index, (Short) object);
    }

    public boolean addAll(int location, Collection collection) {
        checkIndex(location);
        // The whole collection is unboxed into a fresh array first, so a bad element fails before
        // anything is inserted.
        short[] insertArray = toShortArray(collection);
        return insertAll(location, insertArray, insertArray.length);
    }

    public boolean addAll(Collection collection) {
        short[] insertArray = toShortArray(collection);
        return appendAll(insertArray, insertArray.length);
    }

    public boolean contains(Object object) {
        return indexOf(object) != -1;
    }

    public boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public Object get(int location) {
        checkItemIndex(location);
        return Short.valueOf(itemAt(location));
    }

    public int indexOf(Object object) {
        // Only Short instances can match: Integer 5 returns -1 even when short 5 is stored,
        // because no numeric conversion is tried.
        if (object == null || !(object instanceof Short)) {
            return -1;
        }
        short item = ((Short) object).shortValue();
        // The scan reads through itemAt, so positions follow the subclass's logical order rather
        // than raw slot order.
        for (int i = 0; i < this.count; i++) {
            if (item == itemAt(i)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public Iterator iterator() {
        return new ListCursor(this);
    }

    public int lastIndexOf(Object object) {
        if (object == null || !(object instanceof Short)) {
            return -1;
        }
        short item = ((Short) object).shortValue();
        // Scans from the last index down, so the highest matching position is returned.
        for (int i = this.count - 1; i >= 0; i--) {
            if (item == itemAt(i)) {
                return i;
            }
        }
        return -1;
    }

    public ListIterator listIterator() {
        throw new UnsupportedOperationException();
    }

    public ListIterator listIterator(int location) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object object) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(object, "object");
        // Only the first match is removed; later duplicates stay.
        int index = indexOf(object);
        if (index != -1) {
            removeItems(index, 1);
            return true;
        }
        return false;
    }

    public Object remove(int location) {
        checkItemIndex(location);
        short result = itemAt(location);
        removeItems(location, 1);
        return Short.valueOf(result);
    }

    public boolean removeAll(Collection collection) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
        boolean changed = false;
        Iterator it = iterator();
        // Removal goes through the cursor returned by iterator(); changed turns true on the first
        // dropped item and stays true.
        while (it.hasNext()) {
            Object next = it.next();
            if (collection.contains(next)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    public void removeRange(int start, int end) {
        // The second argument is used as a number of items, not an end index: with count 10 and
        // start 3 it may be at most 7, and removeItems(3, 7) then drops positions 3 to 9.
        checkIndex(start);
        if (end < 0) {
            throw new IndexOutOfBoundsException("count");
        }
        if (this.count - start < end) {
            throw new IndexOutOfBoundsException("count");
        }
        removeItems(start, end);
    }

    public boolean retainAll(Collection collection) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
        boolean changed = false;
        Iterator it = iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // The reverse of removeAll: items the collection does not contain are dropped through
            // the cursor.
            if (!collection.contains(next)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    public Object set(int location, Object object) {
        android.support.v4.media.session.CommonHelpers.checkNotNull((Short) object, "object");
        checkItemIndex(location);
        // setItem returns the previous value, which is boxed and returned as List.set expects.
        return Short.valueOf(setItem(location, ((Short) object).shortValue()));
    }

    public int size() {
        return this.count;
    }

    public Object[] toArray() {
        int len = this.count;
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = boxedItemAt(i);
        }
        return result;
    }

    public Object[] toArray(Object[] array) {
        // A too-small array is replaced by a new one of the same component type sized to count; a
        // larger array keeps its old contents past count.
        if (array.length < this.count) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), this.count);
        }
        int len = this.count;
        for (int i = 0; i < len; i++) {
            array[i] = boxedItemAt(i);
        }
        return array;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // Writes count, then the full backing length and every slot, not only the live ones, each
        // widened to int; a reader has to take the two ints and the int array in this order.
        int len = this.items.length;
        dest.writeInt(len);
        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            array[i] = this.items[i];
        }
        dest.writeIntArray(array);
    }

    @Override
    public Comparable getMinimum() {
        // Passes the raw items array over 0 to count without calling compactArray first.
        return SciListUtil.a.I(this.items, 0, this.count);
    }

    @Override
    public Comparable getMaximum() {
        return SciListUtil.a.F(this.items, 0, this.count);
    }

    @Override
    public void reportRange(Series rangeHelper) {
        SciListUtil.a.K(this.items, 0, this.count, rangeHelper);
    }

    @Override
    public void reportRangeWithin(int startIndex, int endIndex, Series rangeHelper) {
        // Unlike reportRange, this goes through getArray, so a subclass can reorder items before
        // the indexes are applied.
        SciListUtil.a.K(getArray(), startIndex, endIndex, rangeHelper);
    }

    @Override
    public void reportSubRange(int leftIndex, int rightIndex, Series rangeHelper) {
        SciListUtil.a.b0(getArray(), leftIndex, rightIndex, rangeHelper);
    }

    public final short[] toShortArray(Collection forCopy) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(forCopy, "collection");
        // The result is sized from size() before iterating, and each element is cast to Short and
        // unboxed, so a null element throws NullPointerException and another type throws
        // ClassCastException.
        short[] copy = new short[forCopy.size()];
        int index = 0;
        Iterator it = forCopy.iterator();
        while (it.hasNext()) {
            copy[index] = ((Short) it.next()).shortValue();
            index++;
        }
        return copy;
    }

    public Short boxedItemAt(int index) {
        checkItemIndex(index);
        return Short.valueOf(itemAt(index));
    }

    public abstract short itemAt(int index);

    public abstract short setItem(int index, short newItem);

    public Short takeAt(int index) {
        // Reads the value before removeItems shifts it out, the same as remove(int).
        checkItemIndex(index);
        short result = itemAt(index);
        removeItems(index, 1);
        return Short.valueOf(result);
    }

    private void checkIndex(int index) {
        // Allows index == count so insertion at the end passes; readers use checkItemIndex.
        if (index < 0 || index > this.count) {
            throw new ArrayIndexOutOfBoundsException(StringBuilderHelper.startWith("SciList: index is out of bounds - ").append(Integer.toString(index)).toString());
        }
    }

    private void checkItemIndex(int index) {
        // Readers need a live item, so the index must be strictly below count; an empty list
        // rejects every index.
        if (index < 0 || index >= this.count) {
            throw new ArrayIndexOutOfBoundsException(StringBuilderHelper.startWith("SciList: index is out of bounds - ").append(Integer.toString(index)).toString());
        }
    }

    public abstract boolean insert(int index, short value);

    public abstract boolean insertAll(int index2, short[] values, int length);

    public abstract boolean appendAll(short[] values, int length);

    public abstract boolean append(short value);

    /**
     * Removes count2 items starting at index; every caller here has already checked the bounds.
     */
    public abstract void removeItems(int index, int count2);
}
