/*
 * Adapts a primitive int array to the boxed List-style IntArrayAccess interface, keeping values
 * unboxed in data with the first size slots live. The boxed entry points cast to Integer, pass the
 * argument to CommonHelpers.checkNotNull where one is taken, and check any index before calling an
 * abstract primitive hook (getValue, setValue, addValue, insertValue, insertArray, appendArray or
 * deleteRange) that a subclass implements. Bulk additions first flatten the collection through
 * toIntArray. Range reports, minimum and maximum hand the array and bounds to SciListUtil.a
 * helpers, and the state goes to a Parcel as size, array length and the whole array.
 */
package app.series;

import android.os.Parcel;
import android.support.v4.media.session.CommonHelpers;

import com.scichart.data.model.SciListUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

abstract public class AbstractIntBuffer implements IntArrayAccess
{
    /**
     * Count of live values; get, indexOf and lastIndexOf never look at slots at or past it.
     */
    public int size;
    /**
     * Change counter bumped by mutations and read by iterators; transient, and writeToParcel does
     * not write it either.
     */
    public transient int modCount;
    /**
     * Backing store whose length is the capacity, which can exceed size.
     */
    public int[] data;

    public AbstractIntBuffer(int cap)
    {
        // A negative capacity is refused here rather than surfacing as a
        // NegativeArraySizeException from the allocation.
        if (cap < 0)
            throw new IllegalArgumentException("capacity < 0");
        data = new int[cap];
    }

    @Override
    public void reportRange(Series series) {
        // Reports only the live prefix, from 0 to size, not the spare capacity.
        SciListUtil.a.n(data, 0, size, series);
    }

    @Override
    public void reportSubRange(int fromIndex, int toIndex, Series series) {
        // The bounds are passed on unchecked; the array comes from getArray(true), so an
        // overriding getArray can prepare it first.
        int[] array = getInts();
        SciListUtil.a.q(array, fromIndex, toIndex, series);
    }

    @Override
    public void add(int index, Object object) {
        // The cast runs before checkNotNull, so a non-Integer argument fails with
        // ClassCastException while a null passes the cast.
        Integer value = (Integer) object;
        CommonHelpers.checkNotNull(value, "object");
        // Insert positions run from 0 to size inclusive, so index == size appends.
        checkInsertIndex(index);
        insertValue(index, value);
    }

    @Override
    public Object get(int index) {
        checkIndex(index);
        return getValue(index);
    }

    @Override
    public Comparable getMinimum() {
        return SciListUtil.a.j(data, 0, size);
    }

    @Override
    public Comparable getMaximum() {
        return SciListUtil.a.f(data, 0, size);
    }

    /**
     * Sizes the result from collection.size() and fills it in iteration order; a null element
     * throws NullPointerException on unboxing and a non-Integer one throws ClassCastException.
     */
    public final int[] toIntArray(Collection collection) {
        CommonHelpers.checkNotNull(collection, "collection");
        int[] result = new int[collection.size()];
        int index = 0;
        for (Object item : collection) {
            result[index] = (Integer) item;
            index++;
        }
        return result;
    }

    @Override
    public void reportRangeWithin(int startIndex, int endIndex, Series series) {
        int[] array = getInts();
        // Unlike reportRange, the caller's start and end are used as given and are not clamped to
        // size.
        SciListUtil.a.n(array, startIndex, endIndex, series);
    }

    @Override
    public Object remove(int index) {
        checkIndex(index);
        // Read before deleteRange, which may move a later value into this slot.
        int previous = getValue(index);
        deleteRange(index, 1);
        return previous;
    }

    @Override
    public Object set(int index, Object object) {
        Integer value = (Integer) object;
        CommonHelpers.checkNotNull(value, "object");
        checkIndex(index);
        // setValue hands back the value it replaced, which is boxed as the result.
        return Integer.valueOf(setValue(index, value));
    }

    @Override
    public boolean add(Object object) {
        Integer value = (Integer) object;
        CommonHelpers.checkNotNull(value, "object");
        return addValue(value);
    }

    private void checkIndex(int index) {
        // The upper bound rejects index == size, so get, set and remove only reach existing values.
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " + Integer.toString(index));
        }
    }

    private void checkInsertIndex(int index) {
        // Allows the slot just past the last value: with size 3, indices 0 to 3 pass and 4 throws.
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " + Integer.toString(index));
        }
    }

    @Override
    public final int[] getInts() {
        return getArray(true);
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        // The index is checked before conversion, so a bad index throws without walking the
        // collection.
        checkInsertIndex(index);
        final int[] array = toIntArray(collection);
        return insertArray(index, array, array.length);
    }

    @Override
    public boolean addAll(Collection collection) {
        final int[] array = toIntArray(collection);
        return appendArray(array, array.length);
    }

    public abstract boolean insertArray(int index, int[] array, int length);
    public abstract boolean appendArray(int[] array, int length);

    @Override
    public boolean contains(Object object) {
        return indexOf(object) != -1;
    }

    @Override
    public boolean containsAll(Collection collection) {
        // Stops at the first item not found; an empty collection yields true.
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

    public abstract boolean addValue(int value);

    public Integer getBoxed(int index) {
        checkIndex(index);
        return Integer.valueOf(getValue(index));
    }

    public abstract boolean insertValue(int index, int value);

    public abstract int getValue(int index);

    @Override
    public int indexOf(Object object) {
        // A null or non-Integer argument can never equal a stored int, so -1 comes back without a
        // scan.
        if (object != null && (object instanceof Integer)) {
            int value = ((Integer) object).intValue();
            // Front-to-back scan, so the first of equal values wins: in [5, 7, 5], indexOf(5) is
            // 0.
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
    public Iterator<Integer> iterator() {
        return new IntListIterator(this);
    }

    /**
     * The flag is ignored here and the backing array itself is returned, spare slots past size
     * included.
     */
    public int[] getArray(boolean b) {
        return data;
    }

    public Integer removeAtBoxed(int index) {
        checkIndex(index);
        int previous = getValue(index);
        deleteRange(index, 1);
        return Integer.valueOf(previous);
    }

    public abstract void deleteRange(int index, int count);

    @Override
    public int lastIndexOf(Object object) {
        if (object != null && (object instanceof Integer)) {
            int value = ((Integer) object).intValue();
            // Back-to-front scan, so in [5, 7, 5] lastIndexOf(5) is 2.
            for (int i = this.size - 1; i >= 0; i--) {
                if (value == getValue(i))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public ListIterator<Integer> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<Integer> listIterator(int i) {
        throw new UnsupportedOperationException();
    }

    public abstract int setValue(int index, int value);

    @Override
    public boolean remove(Object object) {
        CommonHelpers.checkNotNull(object, "object");
        // Only the first equal value is removed; an absent value leaves the list as it was and
        // yields false.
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
        // Removal goes through the iterator so the walk stays valid; changed turns true once any
        // value is removed.
        Iterator<Integer> it = iterator();
        while (it.hasNext()) {
            Integer item = it.next();
            if (collection.contains(item)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void removeRange(int index, int count) {
        // The start uses insert bounds, so index == size with count 0 is accepted; with size 5 and
        // index 3, counts 0 to 2 pass and 3 throws.
        checkInsertIndex(index);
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
        // Same iterator-based removal as removeAll, but drops values the collection lacks.
        Iterator<Integer> it = iterator();
        while (it.hasNext()) {
            Integer item = it.next();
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
            // A too-short array is replaced by a new one of the same component type and length
            // size; a long enough array is filled in place, and slots after size keep their old
            // contents.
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
        // Size first, then capacity, then every slot including spare ones; a reader has to take
        // them in this order.
        out.writeInt(size);
        out.writeInt(data.length);
        out.writeIntArray(data);
    }
}
