/*
 * Implements the boxed List and Parcel side of a float-valued series list over a primitive float
 * array, and leaves storage changes to abstract hooks in subclasses. Arguments are cast to Float
 * and indexes are checked against count before a hook is called. Iteration uses FloatListIterator,
 * which derives positions from count and removes through removeAt. The base class never writes
 * count, so subclass mutators must keep it accurate.
 */
package app.series;

import android.os.Parcel;

import com.scichart.data.model.SciListUtil;

import android.support.v4.media.session.CommonHelpers;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class FloatArrayList implements FloatArrayAccess {

    /**
     * Live value count. The index checks, reportRange and FloatListIterator all read it, so it
     * must change whenever values are added or deleted.
     */
    public int count;
    /**
     * Transient, so Java serialization skips it. FloatListIterator snapshots it and increments it
     * after each of its own removals; the list methods here never touch it.
     */
    public transient int modCount;
    /**
     * Backing array sized by the constructor's capacity. Only the first count slots are passed to
     * reportRange.
     */
    public float[] data;

    /**
     * A capacity of 0 gives an empty array; a negative capacity throws before allocation.
     */
    public FloatArrayList(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        data = new float[capacity];
    }

    @Override
    public void reportRange(Series series) {
        SciListUtil.a.forEachFloatRange(data, 0, count, series);
    }

    @Override
    public void reportSubRange(int start, int end, Series series) {
        float[] floats = getFloats();
        SciListUtil.a.forEachFloatInPlace(floats, start, end, series);
    }

    @Override
    public void add(int index, Object element) {
        Float f = (Float) element;
        CommonHelpers.checkNotNull(f, "object");
        checkIndex(index);
        insertAt(index, f);
    }

    @Override
    public Object get(int index) {
        checkElementIndex(index);
        return valueAt(index);
    }

    @Override
    public Comparable getMinimum() {
        return SciListUtil.a.maxFloat(data, 0, count);
    }

    @Override
    public Comparable getMaximum() {
        return SciListUtil.a.sumFloats(data, 0, count);
    }

    /**
     * Unboxes in iteration order into an array of size() length. A null element throws
     * NullPointerException, and a non-Float element throws ClassCastException.
     */
    public final float[] toPrimitiveArray(Collection list) {
        CommonHelpers.checkNotNull(list, "collection");
        float[] arr = new float[list.size()];
        int index = 0;
        for (Object o : list) {
            arr[index]= (Float) o;
            index++;
        }
        return arr;
    }

    @Override
    public void reportRangeWithin(int start, int end, Series collector) {
        float[] vals = getFloats();
        SciListUtil.a.forEachFloatRange(vals, start, end, collector);
    }

    @Override
    public Object remove(int index) {
        checkElementIndex(index);
        float value = valueAt(index);
        deleteRange(index, 1);
        return value;
    }

    @Override
    public Object set(int index, Object element) {
        Float f = (Float) element;
        CommonHelpers.checkNotNull(f, "object");
        checkElementIndex(index);
        return replaceAt(index, f);
    }

    /**
     * Allows count itself as an insertion point. With count 4, index 4 passes here but fails
     * checkElementIndex.
     */
    private void checkIndex(int index) {
        if (index < 0 || index > count) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " +
                                                             Integer.toString(index));
        }
    }

    private void checkElementIndex(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " +
                                                             Integer.toString(index));
        }
    }

    @Override
    public boolean add(Object object) {
        Float f = (Float) object;
        CommonHelpers.checkNotNull(f, "object");
        return append2(f);
    }

    @Override
    public final float[] getFloats() {
        return getBuffer(true);
    }

    @Override
    public boolean addAll(int index, Collection list) {
        checkIndex(index);
        float[] arr = toPrimitiveArray(list);
        return insertArray(index, arr, arr.length);
    }

    public abstract boolean insertArray(int index, float[] array, int size);

    public abstract boolean appendArray(float[] array, int size);

    @Override
    public boolean contains(Object object) {
        return indexOf(object) != -1;
    }

    @Override
    public boolean containsAll(Collection collection) {
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection collection) {
        float[] arr = toPrimitiveArray(collection);
        return appendArray(arr, arr.length);
    }

    public abstract boolean append2(float f);

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract boolean insertAt(int index, float val);

    public Float getBoxed(int index) {
        checkElementIndex(index);
        return valueAt(index);
    }

    public abstract float valueAt(int index);

    @Override
    public int indexOf(Object object) {
        if (object == null || !(object instanceof Float)) {
            return -1;
        }
        float num = (Float) object;
        for (int i = 0; i < count; i++) {
            if (num == valueAt(i)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public Iterator iterator() {
        return new FloatListIterator(this);
    }

    public float[] getBuffer(boolean share) {
        return data;
    }

    public Float removeAt(int index) {
        checkElementIndex(index);
        float value = valueAt(index);
        deleteRange(index, 1);
        return value;
    }

    public abstract void deleteRange(int index, int count);

    @Override
    public int lastIndexOf(Object object) {
        if (object == null || !(object instanceof Float)) {
            return -1;
        }
        float num = (Float) object;
        for (int i = count - 1; i >= 0; i--) {
            if (num == valueAt(i)) {
                return i;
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

    public abstract float replaceAt(int index, float f);

    @Override
    public boolean remove(Object object) {
        CommonHelpers.checkNotNull(object, "object");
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
        boolean hasRemoved = false;
        for (Iterator j = iterator(); j.hasNext();) {
            Float element = (Float) j.next();
            if (collection.contains(element)) {
                j.remove();
                hasRemoved = true;
            }
        }
        return hasRemoved;
    }

    @Override
    public void removeRange(int index, int count) {
        checkIndex(index);
        if (count < 0) {
            throw new IndexOutOfBoundsException("count");
        }
        int tail = this.count - index;
        if (tail < count) {
            throw new IndexOutOfBoundsException("count");
        }
        deleteRange(index, count);
    }

    @Override
    public boolean retainAll(Collection collection) {
        CommonHelpers.checkNotNull(collection, "collection");
        boolean hasRemoved = false;
        for (Iterator j = iterator(); j.hasNext();) {
            Float element = (Float) j.next();
            if (!collection.contains(element)) {
                j.remove();
                hasRemoved = true;
            }
        }
        return hasRemoved;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public Object[] toArray() {
        Object[] array = new Object[count];
        for (int i = 0; i < array.length; i++) {
            array[i] = getBoxed(i);
        }
        return array;
    }

    @Override
    public Object[] toArray(Object[] contents) {
        if (contents.length < count) {
            Class cType = contents.getClass().getComponentType();
            contents = (Object[]) Array.newInstance(cType, count);
        }
        for (int i = 0; i < count; i++) {
            contents[i] = getBoxed(i);
        }
        return contents;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(data.length);
        dest.writeFloatArray(data);
    }
}
