/*
 * Backs a list of Holder elements with an array, a size and a modification counter. Most
 * operations cast this to ObjectFifoBuffer for storage and ensureCapacity, so they run only on
 * that subclass. Removal funnels through the abstract removeRangeAt, directly or via
 * ObjectListIterator, and removeAll and retainAll walk that iterator. Lookups compare elements by
 * identity, and the range-reporting hooks do nothing.
 */
package app.series;

import android.os.Parcel;

import app.util.collect.Holder;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class ObjectList implements ObjectArrayProvider {

   /**
    * Incremented by each change; iterators compare it to detect changes made outside them.
    */
   public transient int modCount;
   public int size;
   /**
    * Slots 0 to size - 1 hold elements; the rest is spare capacity.
    */
   public Holder[] elements;


   public ObjectList(int capacity) {
      if(capacity < 0) {
         throw new IllegalArgumentException("capacity < 0");
      } else {
         this.elements = new Holder[capacity];
      }
   }

   @Override
   public final Holder[] getArrays() {
      return this.elements;
   }

   @Override
   public boolean contains(Object object) {
      boolean found;
      if(this.indexOf(object) != -1) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   @Override
   public boolean containsAll(Collection collection) {
      for(Object element : collection) {
         if(!this.contains(element)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean isEmpty() {
      boolean empty;
      if(this.size == 0) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   public Iterator iterator() {
      return new ObjectListIterator(this, null);
   }

   @Override
   public int size() {
      return this.size;
   }

   @Override
   public Object[] toArray() {
      int count = this.size;
      Object[] result = new Object[count];

      for(int i = 0; i < count; ++i) {
         result[i] = this.getAt(i);
      }

      return result;
   }

   @Override
   public Object[] toArray(Object[] array) {
      int length = array.length;
      int count = this.size;
      Object[] result = array;
      // A caller array too small is replaced by a new array of the same component type sized to
      // the list.
      if(length < count) {
         result = (Object[])Array.newInstance(array.getClass().getComponentType(), count);
      }

      for(int i = 0; i < count; ++i) {
         result[i] = this.getAt(i);
      }

      return result;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Only the size and backing array length are written here.
      parcel.writeInt(this.size);
      parcel.writeInt(this.elements.length);
   }

   @Override
   public boolean add(Object object) {
      Holder element = (Holder)object;
      android.support.v4.media.session.CommonHelpers.checkNotNull(element, "object");
      // Grows storage only when full; the element then goes at index size.
      ObjectFifoBuffer buffer = (ObjectFifoBuffer)this;
      int count = buffer.size;
      if(count == buffer.elements.length) {
         buffer.ensureCapacity(count + 1);
      }

      buffer.elements[buffer.size++] = element;
      ++buffer.modCount;
      return true;
   }

   @Override
   public boolean addAll(Collection collection) {
      Holder[] added = this.copyElements(collection);
      int length = added.length;
      ObjectFifoBuffer buffer = (ObjectFifoBuffer)this;
      // Capacity is ensured for the whole batch before one copy appends it.
      buffer.ensureCapacity(buffer.size + length);
      System.arraycopy(added, 0, buffer.elements, buffer.size, length);
      buffer.size += length;
      buffer.modCount++;
      return true;
   }

   @Override
   public boolean addAll(int index, Collection collection) {
      this.checkIndex(index);
      Holder[] added = this.copyElements(collection);
      int length = added.length;
      ObjectFifoBuffer buffer = (ObjectFifoBuffer)this;
      buffer.ensureCapacity(buffer.size + length);
      // Existing elements from index onward shift right by the batch length before the batch fills
      // the gap.
      System.arraycopy(buffer.elements, index, buffer.elements, index + length, buffer.size - index);
      System.arraycopy(added, 0, buffer.elements, index, length);
      buffer.size += length;
      buffer.modCount++;
      return true;
   }

   @Override
   public void reportRange(Series series) {}

   @Override
   public void reportSubRange(int start, int count, Series series) {}

   @Override
   public void reportRangeWithin(int start, int count, Series series) {}

   @Override
   public Comparable getMinimum() {
      return null;
   }

   @Override
   public Comparable getMaximum() {
      return null;
   }

   @Override
   public boolean remove(Object object) {
      android.support.v4.media.session.CommonHelpers.checkNotNull(object, "object");
      int index = this.indexOf(object);
      if(index != -1) {
         this.removeRangeAt(index, 1);
         return true;
      }

      return false;
   }

   @Override
   public boolean removeAll(Collection collection) {
      android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
      Iterator iterator = this.iterator();
      boolean changed = false;

      while(true) {
         ObjectListIterator listIterator = (ObjectListIterator)iterator;
         if(!listIterator.hasNext()) {
            break;
         }

         Holder element = (Holder)listIterator.next();
         if(collection.contains(element)) {
            // Removing through the iterator keeps it in step with the list.
            listIterator.remove();
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public void add(int index, Object object) {
      Holder element = (Holder)object;
      android.support.v4.media.session.CommonHelpers.checkNotNull(element, "object");
      this.checkIndex(index);
      ObjectFifoBuffer buffer = (ObjectFifoBuffer)this;
      if(buffer.size == buffer.elements.length) {
         buffer.ensureCapacity(buffer.size + 1);
      }

      if(index < buffer.size) {
         // Shifting only when index is before size allows appending at position size.
         System.arraycopy(buffer.elements, index, buffer.elements, index + 1, buffer.size - index);
      }

      buffer.elements[index] = element;
      ++buffer.size;
      ++buffer.modCount;
   }

   public final void checkIndex(int index) {
      // Index size is accepted, so this serves insert positions; element access uses
      // checkElementIndex.
      if(index < 0 || index > this.size) {
         throw new ArrayIndexOutOfBoundsException(chart.TextHelper.startWith("SciList: index is out of bounds - ")
                 .append(Integer.toString(index)).toString());
      }
   }

   private void checkElementIndex(int index) {
      if(index < 0 || index >= this.size) {
         throw new ArrayIndexOutOfBoundsException(chart.TextHelper.startWith("SciList: index is out of bounds - ")
                 .append(Integer.toString(index)).toString());
      }
   }

   public final Holder[] copyElements(Collection collection) {
      android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
      // Snapshots the collection into an array sized by its size; any element that is not a Holder
      // fails the cast.
      Holder[] result = new Holder[collection.size()];
      int i = 0;

      for(Iterator iterator = collection.iterator(); iterator.hasNext(); ++i) {
         result[i] = (Holder)iterator.next();
      }

      return result;
   }

   @Override
   public Object get(int index) {
      this.checkElementIndex(index);
      return ((ObjectFifoBuffer)this).elements[index];
   }

   public Holder getAt(int index) {
      this.checkElementIndex(index);
      return ((ObjectFifoBuffer)this).elements[index];
   }

   @Override
   public int indexOf(Object object) {
      if(object != null && object instanceof Holder) {
         Holder element = (Holder)object;

         for(int i = 0; i < this.size; ++i) {
            // Identity comparison: an equal but distinct Holder is not found.
            if(element == ((ObjectFifoBuffer)this).elements[i]) {
               return i;
            }
         }
      }

      return -1;
   }

   @Override
   public int lastIndexOf(Object object) {
      if(object != null && object instanceof Holder) {
         Holder element = (Holder)object;

         for(int i = this.size - 1; i >= 0; --i) {
            if(element == ((ObjectFifoBuffer)this).elements[i]) {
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

   /**
    * Removes count elements starting at index; every removal path goes through it.
    */
   public abstract void removeRangeAt(int index, int count);

   @Override
   public Object remove(int index) {
      this.checkElementIndex(index);
      Holder removed = ((ObjectFifoBuffer)this).elements[index];
      this.removeRangeAt(index, 1);
      return removed;
   }

   @Override
   public boolean retainAll(Collection collection) {
      android.support.v4.media.session.CommonHelpers.checkNotNull(collection, "collection");
      Iterator iterator = this.iterator();
      boolean changed = false;

      while(true) {
         ObjectListIterator listIterator = (ObjectListIterator)iterator;
         if(!listIterator.hasNext()) {
            break;
         }

         Holder element = (Holder)listIterator.next();
         if(!collection.contains(element)) {
            listIterator.remove();
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public Object set(int index, Object object) {
      Holder element = (Holder)object;
      android.support.v4.media.session.CommonHelpers.checkNotNull(element, "object");
      this.checkElementIndex(index);
      ObjectFifoBuffer buffer = (ObjectFifoBuffer)this;
      Holder previous = buffer.elements[index];
      ++buffer.modCount;
      buffer.elements[index] = element;
      return previous;
   }

   @Override
   public void removeRange(int index, int count) {
      this.checkIndex(index);
      // Negative counts, and counts running past the end, are rejected before removal.
      if(count < 0) {
         throw new IndexOutOfBoundsException("count");
      } else if(this.size - index < count) {
         throw new IndexOutOfBoundsException("count");
      } else {
         this.removeRangeAt(index, count);
      }
   }
}
