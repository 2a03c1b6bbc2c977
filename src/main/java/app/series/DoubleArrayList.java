/*
 * Implements the boxed List and Parcel side of a double-valued series list on top of a primitive
 * double array, and leaves storage changes to subclasses. Public methods cast arguments to Double
 * and check indexes against count, then call abstract hooks to insert, append, replace, delete and
 * read. Whole-range reads go through getBuffer, so a subclass can supply a different array. The
 * base class reads count but never writes it, so every subclass mutator has to keep count in step
 * with the stored values.
 */
package app.series;

import android.os.Parcel;

import com.scichart.data.model.SciListUtil;

import android.support.v4.media.session.CommonHelpers;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class DoubleArrayList implements DoubleArrayFifo {

    /**
     * Number of live values. reportRange reads data from 0 to count, and every index check
     * compares against this value.
     */
    public int count;
    /**
     * Transient, so Java serialization skips it; nothing in this class changes it.
     */
    public transient int modCount;
    /**
     * Backing storage whose length is the capacity. It can be longer than count, so readers must
     * bound themselves by count.
     */
    public double[] data;

    public DoubleArrayList(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        data = new double[capacity];
    }

    @Override
    public void reportRange(Series series) {
        SciListUtil.a.forEachDoubleRange(data, 0, count, series);
    }

    @Override
    public void reportSubRange(int start, int end, Series series) {
        double[] doubles = getDoubleArray();
        SciListUtil.a.forEachDoubleInPlace(doubles, start, end, series);
    }

    @Override
    public void add(int index, Object element) {
        Double d = (Double) element;
        CommonHelpers.checkNotNull(d, "object");
        checkIndex(index);
        insertAt(index, d);
    }

    @Override
    public Object get(int index) {
        checkElementIndex(index);
        return valueAt(index);
    }

    @Override
    public Comparable getMinimum() {
        return SciListUtil.a.minDouble(data, 0, count);
    }

    @Override
    public Comparable getMaximum() {
        return SciListUtil.a.sumDoubles(data, 0, count);
    }

    /**
     * Unboxes each element in iteration order into an array sized by size(). A null element throws
     * NullPointerException on unboxing, and a non-Double element throws ClassCastException.
     */
    public final double[] toPrimitiveArray(Collection list) {
        CommonHelpers.checkNotNull(list, "collection");
        double[] arr = new double[list.size()];
        int index = 0;
        for (Object o : list) {
            arr[index]= (Double) o;
            index++;
        }
        return arr;
    }

    @Override
    public void reportRangeWithin(int start, int end, Series collector) {
        double[] vals = getDoubleArray();
        SciListUtil.a.forEachDoubleRange(vals, start, end, collector);
    }

    @Override
    public Object remove(int index) {
        checkElementIndex(index);
        double value = valueAt(index);
        deleteRange(index, 1);
        return value;
    }

    @Override
    public Object set(int index, Object element) {
        Double d = (Double) element;
        CommonHelpers.checkNotNull(d, "object");
        checkElementIndex(index);
        return replaceAt(index, d);
    }

    private void checkElementIndex(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " +
                                                             Integer.toString(index));
        }
    }

    /**
     * Insertion bound, one wider than checkElementIndex. With count 3, index 3 passes here as the
     * append position but is rejected for get, set and remove.
     */
    private void checkIndex(int index) {
        if (index < 0 || index > count) {
            throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " +
                                                             Integer.toString(index));
        }
    }

    @Override
    public boolean add(Object object) {
        Double d = (Double) object;
        CommonHelpers.checkNotNull(d, "object");
        return append4(d);
    }

    @Override
    public final double[] getDoubleArray() {
        return getBuffer(true);
    }

    @Override
    public boolean addAll(int index, Collection list) {
        checkIndex(index);
        double[] arr = toPrimitiveArray(list);
        return insertArray(index, arr, arr.length);
    }

    public abstract boolean insertArray(int index, double[] array, int size);

    public abstract boolean appendArray(double[] array, int size);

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
        double[] arr = toPrimitiveArray(collection);
        return appendArray(arr, arr.length);
    }

    public abstract boolean append4(double d);

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract boolean insertAt(int index, double val);

    public Double getBoxed(int index) {
        checkElementIndex(index);
        return valueAt(index);
    }

    public abstract double valueAt(int index);

    @Override
    public int indexOf(Object object) {
        if (object == null || !(object instanceof Double)) {
            return -1;
        }
        double num = (Double) object;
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
        return new DoubleListIterator(this);
    }

    public double[] getBuffer(boolean share) {
        return data;
    }

    public Double removeAt(int index) {
        checkElementIndex(index);
        double value = valueAt(index);
        deleteRange(index, 1);
        return value;
    }

    public abstract void deleteRange(int index, int count);

    @Override
    public int lastIndexOf(Object object) {
        if (object == null || !(object instanceof Double)) {
            return -1;
        }
        double num = (Double) object;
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

    public abstract double replaceAt(int index, double d);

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
            Double element = (Double) j.next();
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
            Double element = (Double) j.next();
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
        dest.writeDoubleArray(data);
    }
}
