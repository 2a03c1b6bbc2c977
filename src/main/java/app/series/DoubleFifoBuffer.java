/*
 * Keeps a fixed-capacity ring of doubles in which new values overwrite the oldest once the array
 * is full. The field head is -1 while values run in order from slot 0; otherwise it is the slot of
 * the newest value, and the oldest sits just after it. Appends take their slot from nextWriteIndex
 * and then set count and head. Reads and replacements pass the logical index, count and head to
 * FifoUtil.wrapIndex. getBuffer(true) rotates storage back into order, deleteRange does so before
 * removing, and every mutation bumps modCount.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import chart.MediaCreator;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class DoubleFifoBuffer extends DoubleArrayList {

   public static final Parcelable.Creator CREATOR;
   /**
    * Maximum number of values held; count is capped at it by every append.
    */
   public final int capacity;
   /**
    * -1 while storage is ordered from slot 0; otherwise the slot of the newest value.
    */
   public int head;
   /**
    * Holds the shorter part during rotation in getBuffer; half the capacity is enough because the
    * shorter of two parts of count values is at most count / 2.
    */
   public double[] scratch;


   public DoubleFifoBuffer(int capacity) {
      super(capacity);
      this.head = -1;
      this.capacity = capacity;
      this.scratch = new double[capacity / 2];
   }

   @Override
   public void copyInto(DoubleValues values, IntegerValues indexes) {
      int size = indexes.size();
      values.setSize(size);
      double[] valuesArray = values.getItemsArray();
      int[] indexesArray = indexes.getItemsArray();
      // Values is resized to the number of indexes, and the raw, possibly wrapped array goes to
      // the helper together with head, so no linearization happens here.
      SciListUtil.a.k(this.data, this.head, valuesArray, indexesArray, size);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Fields go out as count, array length, array, capacity, head; whatever reads the parcel
      // must take them in this order.
      parcel.writeInt(this.count);
      parcel.writeInt(this.data.length);
      parcel.writeDoubleArray(this.data);
      parcel.writeInt(this.capacity);
      parcel.writeInt(this.head);
   }

   static {
      CREATOR = new MediaCreator(3);
   }

   // While the buffer is still filling up linearly, the next slot is simply the current count.
   private int nextWriteIndex() {
      int next;
      int limit;
      // Once wrapping has begun or the array is full, the slot after head is next, e.g. capacity
      // 4, full, head -1 gives slot 0, the oldest; the clamp keeps the slot from passing the first
      // unused one.
      if(this.head >= 0 || this.count == this.capacity) {
         next = this.head + 1;
         limit = this.capacity;
         this.head = next % limit;
         if(this.head > this.count) {
            this.head = this.count;
         }
      } else {
         return this.count;
      }

      return this.head;
   }

   @Override
   public boolean insertArray(int index, double[] values, int length) {
      throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
   }

   @Override
   public boolean appendArray(double[] values, int length) {
      // This call already advances head; each branch below then sets head for the values written.
      int writeIndex = this.nextWriteIndex();
      int tailRoom = this.capacity - writeIndex;
      // Only the last capacity values are kept: capacity 4 and 6 values copies values[2..5] into
      // slots 0..3 and leaves an ordered, full buffer.
      if(length > this.capacity) {
         System.arraycopy(values, length - this.capacity, this.data, 0, this.capacity);
         this.head = -1;
         this.count = this.capacity;
      } else if(length < tailRoom) {
         System.arraycopy(values, 0, this.data, writeIndex, length);
         this.count = Math.min(this.count + length, this.capacity);
         this.head = writeIndex + length - 1;
      } else {
         // Splits across the end: capacity 10, slot 7 and 5 values fill slots 7-9 and 0-1, head 1;
         // if length equals tailRoom, wrapped is 0 and head becomes -1 because the newest value
         // ends at the last slot.
         int wrapped = length - tailRoom;
         System.arraycopy(values, 0, this.data, writeIndex, tailRoom);
         System.arraycopy(values, tailRoom, this.data, 0, wrapped);
         this.count = Math.min(length + this.count, this.capacity);
         this.head = wrapped - 1;
      }

      super.modCount = super.modCount + 1;
      return true;
   }

   @Override
   public void clear() {
      // Only the first count slots are zeroed, and clearing an empty buffer leaves modCount
      // unchanged.
      if(this.count > 0) {
         Arrays.fill(this.data, 0, this.count, 0.0D);
         this.count = 0;
         this.head = -1;
         super.modCount = super.modCount + 1;
      }
   }

   @Override
   public boolean append4(double value) {
      // Until the array fills, head stays -1 and each value lands at slot count; after that each
      // one overwrites the oldest.
      int writeIndex = this.nextWriteIndex();
      this.data[writeIndex] = value;
      this.count = Math.min(this.count + 1, this.capacity);
      super.modCount = 1 + super.modCount;
      return true;
   }

   @Override
   public boolean insertAt(int index, double value) {
      throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
   }

   @Override
   public double valueAt(int index) {
      index = FifoUtil.wrapIndex(index, this.count, this.head);
      return this.data[index];
   }

   @Override
   public double[] getBuffer(boolean linearize) {
      // Example: capacity 6, full, head 1: slots 0-1 hold the two newest and slots 2-5 the four
      // oldest, so the newest go to scratch, the oldest slide to 0-3 and the newest return at 4-5;
      // only the shorter part passes through scratch.
      if(linearize && this.head >= 0) {
         int frontLength = 1 + this.head;
         int backLength = this.count - frontLength;
         if(frontLength < backLength) {
            System.arraycopy(this.data, 0, this.scratch, 0, frontLength);
            System.arraycopy(this.data, frontLength, this.data, 0, backLength);
            System.arraycopy(this.scratch, 0, this.data, backLength, frontLength);
            Arrays.fill(this.scratch, 0, frontLength, 0.0D);
         } else {
            System.arraycopy(this.data, frontLength, this.scratch, 0, backLength);
            System.arraycopy(this.data, 0, this.data, backLength, frontLength);
            System.arraycopy(this.scratch, 0, this.data, 0, backLength);
            Arrays.fill(this.scratch, 0, backLength, 0.0D);
         }

         this.head = -1;
      }

      return this.data;
   }

   @Override
   public void deleteRange(int index, int length) {
      // Ordering storage first sets head to -1 before the indexes are translated.
      this.getBuffer(true);
      int start = FifoUtil.wrapIndex(index, this.count, this.head);
      int end = FifoUtil.wrapIndex(index + length, this.count, this.head);
      int newCount = this.count - length;
      if(end <= start) {
         this.head -= end;
         System.arraycopy(this.data, end, this.data, 0, newCount);
      } else {
         // Values after the deleted range slide down to start, closing the gap.
         System.arraycopy(this.data, end, this.data, start, this.count - end);
      }

      // Vacated slots at the end are zeroed before count shrinks.
      Arrays.fill(this.data, newCount, this.count, 0.0D);
      this.count = newCount;
      super.modCount = super.modCount + 1;
   }

   @Override
   public double replaceAt(int index, double value) {
      // Reads and writes the same translated slot and returns the value it held.
      index = FifoUtil.wrapIndex(index, this.count, this.head);
      double previous = this.data[index];
      this.data[index] = value;
      super.modCount = super.modCount + 1;
      return previous;
   }

   @Override
   public List subList(int fromIndex, int toIndex) {
      throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
   }
}
