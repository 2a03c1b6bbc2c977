/*
 * Keeps a fixed-capacity ring of ints, overwriting the oldest value once size reaches capacity.
 * The field head is -1 while values run in order from slot 0, otherwise it holds the slot of the
 * newest value, the oldest being just after it. Appends get their slot from nextWriteIndex and
 * then update size and head, reads and writes pass index, size and head to FifoUtil.wrapIndex, and
 * getArray(true) rotates storage into oldest-first order for deleteRange. Each mutation increments
 * modCount.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class IntFifoBuffer extends AbstractIntBuffer {

   public static final Parcelable.Creator CREATOR;
   /**
    * Cap on size, applied by every append through Math.min.
    */
   public final int capacity;
   /**
    * -1 for ordered storage from slot 0; otherwise the slot of the newest value.
    */
   public int head;
   /**
    * Scratch space for the shorter part of a rotation, which never exceeds size / 2 and so fits in
    * capacity / 2.
    */
   public int[] scratch;


   public IntFifoBuffer(int capacity) {
      super(capacity);
      this.head = -1;
      this.capacity = capacity;
      this.scratch = new int[capacity / 2];
   }

   @Override
   public void copyInto(DoubleValues values, IntegerValues indexes) {
      int size = indexes.size();
      values.setSize(size);
      double[] valuesArray = values.getItemsArray();
      int[] indexesArray = indexes.getItemsArray();
      // Values gets one entry per index; the raw array and head go to the helper unrotated.
      SciListUtil.a.P(this.data, this.head, valuesArray, indexesArray, size);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Parcel layout is size, array length, array, capacity, head; the reader must use the same
      // order.
      parcel.writeInt(this.size);
      parcel.writeInt(this.data.length);
      parcel.writeIntArray(this.data);
      parcel.writeInt(this.capacity);
      parcel.writeInt(this.head);
   }

   static {
      CREATOR = new SeriesCreator(IntFifoBuffer.class);
   }

   // While the buffer is still filling up linearly, the next slot is simply the current size.
   private int nextWriteIndex() {
      int next;
      int limit;
      // Once wrapped or full, the next slot follows head, e.g. capacity 4, full, head -1 gives
      // slot 0; the clamp keeps it at or below size.
      if(this.head >= 0 || this.size == this.capacity) {
         next = this.head + 1;
         limit = this.capacity;
         this.head = next % limit;
         if(this.head > this.size) {
            this.head = this.size;
         }
      } else {
         return this.size;
      }

      return this.head;
   }

   @Override
   public boolean insertArray(int index, int[] values, int length) {
      throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
   }

   @Override
   public boolean appendArray(int[] values, int length) {
      // Advances head as a side effect; the branches below replace that value.
      int writeIndex = this.nextWriteIndex();
      int tailRoom = this.capacity - writeIndex;
      // Oversized input keeps its last capacity values: capacity 4 and 6 values puts values[2..5]
      // in slots 0..3, ordered and full.
      if(length > this.capacity) {
         System.arraycopy(values, length - this.capacity, this.data, 0, this.capacity);
         this.head = -1;
         this.size = this.capacity;
      } else if(length < tailRoom) {
         System.arraycopy(values, 0, this.data, writeIndex, length);
         this.size = Math.min(this.size + length, this.capacity);
         this.head = writeIndex + length - 1;
      } else {
         // Crosses the end: capacity 10, slot 7, 5 values fill 7-9 and 0-1, head 1; an exact fit
         // leaves wrapped 0 and head -1.
         int wrapped = length - tailRoom;
         System.arraycopy(values, 0, this.data, writeIndex, tailRoom);
         System.arraycopy(values, tailRoom, this.data, 0, wrapped);
         this.size = Math.min(length + this.size, this.capacity);
         this.head = wrapped - 1;
      }

      super.modCount = super.modCount + 1;
      return true;
   }

   @Override
   public void clear() {
      // Only the first size slots are zeroed; an empty buffer is left untouched, modCount
      // included.
      if(this.size > 0) {
         Arrays.fill(this.data, 0, this.size, 0);
         this.size = 0;
         this.head = -1;
         super.modCount = super.modCount + 1;
      }
   }

   @Override
   public boolean addValue(int value) {
      // While not yet full, head stays -1 and the value goes to slot size; once full it overwrites
      // the oldest.
      int writeIndex = this.nextWriteIndex();
      this.data[writeIndex] = value;
      this.size = Math.min(this.size + 1, this.capacity);
      super.modCount = 1 + super.modCount;
      return true;
   }

   @Override
   public boolean insertValue(int index, int value) {
      throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
   }

   @Override
   public int getValue(int index) {
      index = FifoUtil.wrapIndex(index, this.size, this.head);
      return this.data[index];
   }

   @Override
   public int[] getArray(boolean linearize) {
      // Example: capacity 6, full, head 1: slots 0-1 (newest) go to scratch, slots 2-5 (oldest)
      // move to 0-3, and the newest are restored at 4-5, so only the shorter part is buffered.
      if(linearize && this.head >= 0) {
         int frontLength = 1 + this.head;
         int backLength = this.size - frontLength;
         if(frontLength < backLength) {
            System.arraycopy(this.data, 0, this.scratch, 0, frontLength);
            System.arraycopy(this.data, frontLength, this.data, 0, backLength);
            System.arraycopy(this.scratch, 0, this.data, backLength, frontLength);
            Arrays.fill(this.scratch, 0, frontLength, 0);
         } else {
            System.arraycopy(this.data, frontLength, this.scratch, 0, backLength);
            System.arraycopy(this.data, 0, this.data, backLength, frontLength);
            System.arraycopy(this.scratch, 0, this.data, 0, backLength);
            Arrays.fill(this.scratch, 0, backLength, 0);
         }

         this.head = -1;
      }

      return this.data;
   }

   @Override
   public void deleteRange(int index, int length) {
      // Rotates storage into order and sets head to -1 before translating indexes.
      this.getArray(true);
      int start = FifoUtil.wrapIndex(index, this.size, this.head);
      int end = FifoUtil.wrapIndex(index + length, this.size, this.head);
      int newSize = this.size - length;
      if(end <= start) {
         this.head -= end;
         System.arraycopy(this.data, end, this.data, 0, newSize);
      } else {
         // Closes the gap by moving later values down to start.
         System.arraycopy(this.data, end, this.data, start, this.size - end);
      }

      // Zeroes the vacated tail before size is reduced.
      Arrays.fill(this.data, newSize, this.size, 0);
      this.size = newSize;
      super.modCount = super.modCount + 1;
   }

   @Override
   public int setValue(int index, int value) {
      // Old value at the translated slot is returned after being replaced.
      index = FifoUtil.wrapIndex(index, this.size, this.head);
      int previous = this.data[index];
      this.data[index] = value;
      super.modCount = super.modCount + 1;
      return previous;
   }

   @Override
   public List subList(int fromIndex, int toIndex) {
      throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
   }
}
