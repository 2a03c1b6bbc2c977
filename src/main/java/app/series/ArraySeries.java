/*
 * Base class for a list backed by a byte array. The public List-style methods check indices and
 * unbox Byte arguments, then call the abstract hooks (appendArray, insertArray, addValue,
 * insertValue, getAt, setAt, removeCount) that subclasses implement over data and count. count is
 * the number of live elements and data.length is the capacity, so the slots from count upward are
 * unused. iterator returns a ListCursor, which reads modCount to detect changes made outside the
 * cursor.
 */
package app.series;

import android.os.Parcel;
import android.support.v4.media.session.CommonHelpers;

import com.scichart.data.model.SciListUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class ArraySeries implements ByteFifo {
  /**
   * ListCursor takes a snapshot of this value and throws ConcurrentModificationException when it
   * changes; ListCursor.remove bumps it itself.
   */
  public transient int modCount;
  
  public int count;
  
  public byte[] data;
  
  /**
   * A negative size throws. Zero is allowed and gives an empty backing array.
   */
  public ArraySeries(int size) {
    if (size >= 0) {
      this.data = new byte[size];
    } else {
      throw new IllegalArgumentException("capacity < 0");
    } 
  }
  
  /**
   * Only the live prefix, data from 0 up to count, goes to the helper, together with series.
   */
  public void reportRange(Series series) {
    SciListUtil.a.A(this.data, 0, this.count, series);
  }
  
  /**
   * The start and end values go to the helper unchecked, together with the array from getBytes.
   */
  public void reportSubRange(int start, int end, Series series) {
    byte[] points = getBytes();
    SciListUtil.a.V(points, start, end, series);
  }
  
  public void reportRangeWithin(int start, int end, Series series) {
    byte[] points = getBytes();
    SciListUtil.a.A(points, start, end, series);
  }
  
  public Comparable getMinimum() {
    return SciListUtil.a.b(this.data, 0, this.count);
  }
  
  public Comparable getMaximum() {
    return SciListUtil.a.c0(this.data, 0, this.count);
  }
  
  /**
   * This base version ignores the flag and returns data itself, so writes through the result
   * change the list.
   */
  public byte[] getData(boolean mutable) {
    return this.data;
  }
  
  public final byte[] getBytes() {
    return getData(true);
  }
  
  /**
   * The result is whatever appendArray returns. An empty collection still calls appendArray with
   * length 0.
   */
  public boolean addAll(Collection values) {
    byte[] b = toByteArray(values);
    return appendArray(b, b.length);
  }
  
  /**
   * index may equal count, which inserts at the end. The index is checked before the collection is
   * converted.
   */
  public boolean addAll(int index, Collection values) {
    checkIndex(index);
    byte[] b = toByteArray(values);
    return insertArray(index, b, b.length);
  }
  
  public abstract boolean insertArray(int index, byte[] values, int length);
  
  public abstract boolean appendArray(byte[] values, int length);
  
  /**
   * The cast runs first, so a non-Byte argument throws ClassCastException before the null and
   * index checks.
   */
  public void add(int index, Object object) {
    Byte elem = (Byte)object;
    CommonHelpers.checkNotNull(elem, "object");
    checkIndex(index);
    insertValue(index, elem);
  }
  
  public Object get(int index) {
    checkElementIndex(index);
    return Byte.valueOf(getAt(index));
  }
  
  public abstract boolean addValue(byte value);
  
  public abstract boolean insertValue(int index, byte value);
  
  public int describeContents() {
    return 0;
  }
  
  /**
   * Writes count, then the capacity, then the whole array including the unused slots past count. A
   * reader has to read them back in the same order.
   */
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(this.count);
    out.writeInt(this.data.length);
    out.writeByteArray(this.data);
  }
  
  /**
   * The array is sized from size() before iterating. A non-Byte element throws ClassCastException,
   * and a null element throws NullPointerException when it is unboxed.
   */
  public final byte[] toByteArray(Collection collection) {
    CommonHelpers.checkNotNull(collection, "collection");
    byte[] array = new byte[collection.size()];
    Iterator<Byte> iterator = collection.iterator();
    int elem = 0;
    while (iterator.hasNext()) {
      byte i = iterator.next().byteValue();
      array[elem] = i;
      elem++;
    } 
    return array;
  }
  
  /**
   * index == count is allowed, so adding at the end works; get, set and remove use a stricter check.
   */
  public final void checkIndex(int index) {
    if (index < 0 || index > this.count)
      throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " + 
          Integer.toString(index)); 
  }
  
  /**
   * Rejects index == count, because it guards access to an existing element.
   */
  private void checkElementIndex(int index) {
    if (index < 0 || index >= this.count)
      throw new ArrayIndexOutOfBoundsException("SciList: index is out of bounds - " + 
          Integer.toString(index)); 
  }
  
  public abstract byte getAt(int index);
  
  public Byte getBoxed(int index) {
    checkElementIndex(index);
    return Byte.valueOf(getAt(index));
  }
  
  public abstract byte setAt(int index, byte value);
  
  public Object set(int index, Object newObject) {
    Byte elem = (Byte)newObject;
    CommonHelpers.checkNotNull(elem, "object");
    checkElementIndex(index);
    return Byte.valueOf(setAt(index, elem));
  }
  
  public abstract void removeCount(int index, int length);
  
  /**
   * The value is read before removeCount runs, so it can still be returned after it is dropped.
   */
  public Object remove(int index) {
    checkElementIndex(index);
    byte res = getAt(index);
    removeCount(index, 1);
    return Byte.valueOf(res);
  }
  
  public boolean add(Object object) {
    Byte b = (Byte)object;
    CommonHelpers.checkNotNull(b, "object");
    return addValue(b);
  }
  
  public boolean contains(Object object) {
    return (indexOf(object) != -1);
  }
  
  public boolean containsAll(Collection collection) {
    for (Object o : collection) {
      if (!contains(o))
        return false; 
    } 
    return true;
  }
  
  /**
   * A null or non-Byte object never matches and gives -1. Otherwise a linear scan from the front
   * returns the first match.
   */
  public int indexOf(Object object) {
    if (object != null && object instanceof Byte) {
      byte elem = ((Byte)object).byteValue();
      for (int i = 0; i < this.count; i++) {
        if (elem == getAt(i))
          return i; 
      } 
    } 
    return -1;
  }
  
  public boolean isEmpty() {
    return (this.count == 0);
  }
  
  public Iterator iterator() {
    return new ListCursor(this);
  }
  
  /**
   * Scans down from count - 1, so the last match is the one returned.
   */
  public int lastIndexOf(Object object) {
    if (object != null && object instanceof Byte) {
      byte elem = ((Byte)object).byteValue();
      for (int i = this.count - 1; i >= 0; i--) {
        if (elem == getAt(i))
          return i; 
      } 
    } 
    return -1;
  }
  
  public ListIterator listIterator() {
    throw new UnsupportedOperationException();
  }
  
  public ListIterator listIterator(int index) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Only the first match is removed.
   */
  public boolean remove(Object object) {
    CommonHelpers.checkNotNull(object, "object");
    int index = indexOf(object);
    if (index != -1) {
      removeCount(index, 1);
      return true;
    } 
    return false;
  }
  
  /**
   * Removes through the iterator's own remove, so the iteration goes on after a removal.
   */
  public boolean removeAll(Collection collection) {
    CommonHelpers.checkNotNull(collection, "collection");
    boolean modified = false;
    Iterator it = iterator();
    while (it.hasNext()) {
      Object object = it.next();
      if (collection.contains(object)) {
        it.remove();
        modified = true;
      } 
    } 
    return modified;
  }
  
  /**
   * Keeps the elements the collection contains and removes the rest through the iterator.
   */
  public boolean retainAll(Collection collection) {
    CommonHelpers.checkNotNull(collection, "collection");
    boolean modified = false;
    Iterator it = iterator();
    while (it.hasNext()) {
      Object object = it.next();
      if (!collection.contains(object)) {
        it.remove();
        modified = true;
      } 
    } 
    return modified;
  }
  
  public int size() {
    return this.count;
  }
  
  /**
   * The second argument goes to removeCount as a length, not as an end index. With count 10 and
   * fromIndex 4, toIndex 6 removes indices 4 to 9, while 7 throws because 10 - 4 < 7.
   */
  public void removeRange(int fromIndex, int toIndex) {
    checkIndex(fromIndex);
    if (toIndex < 0)
      throw new IndexOutOfBoundsException("count"); 
    if (this.count - fromIndex < toIndex)
      throw new IndexOutOfBoundsException("count"); 
    removeCount(fromIndex, toIndex);
  }
  
  public Object[] toArray() {
    int cnt = this.count;
    Object[] res = new Object[cnt];
    for (int i = 0; i < cnt; i++)
      res[i] = getBoxed(i); 
    return res;
  }
  
  /**
   * Reuses array when it has at least count slots; entries past count keep their old values.
   * Otherwise it allocates a new array of length count with array's component type.
   */
  public Object[] toArray(Object[] array) {
    int cnt;
    Object[] res = null;
    if (array.length >= this.count) {
      res = array;
    } else {
      cnt = this.count;
      res = (Object[])Array.newInstance(array.getClass().getComponentType(), cnt);
    } 
    cnt = this.count;
    for (int i = 0; i < cnt; i++)
      res[i] = getBoxed(i); 
    return res;
  }
}
