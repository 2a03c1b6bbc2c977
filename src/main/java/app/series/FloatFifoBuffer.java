/*
 * Keeps a fixed-capacity ring of floats where each append past capacity replaces the oldest value.
 * The field head is -1 while values sit in order from slot 0, otherwise it marks the slot of the
 * newest value, with the oldest right after it. Appends obtain a slot from nextWriteIndex and then
 * update count and head; reads and replacements hand index, count and head to FifoUtil.wrapIndex.
 * getBuffer(true) rotates storage into oldest-first order, deleteRange relies on that, and each
 * mutation increments modCount.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class FloatFifoBuffer extends FloatArrayList {

   public static final Parcelable.Creator CREATOR;
   /**
    * Upper bound on count, enforced by the Math.min calls in the appends.
    */
   public final int capacity;
   /**
    * -1 when storage is ordered from slot 0; otherwise the index of the newest value.
    */
   public int head;
   /**
    * Temporary space for the shorter part of a rotation; capacity / 2 always suffices since the
    * shorter part of count values is at most count / 2.
    */
   public float[] scratch;


   public FloatFifoBuffer(int capacity) {
      super(capacity);
      this.head = -1;
      this.capacity = capacity;
      this.scratch = new float[capacity / 2];
   }

   @Override
   public void copyInto(DoubleValues values, IntegerValues indexes) {
      int size = indexes.size();
      values.setSize(size);
      double[] valuesArray = values.getItemsArray();
      int[] indexesArray = indexes.getItemsArray();
      // Values is sized to the index count; the unrotated array and head are passed to the helper
      // rather than linearized here.
      SciListUtil.a.e(this.data, this.head, valuesArray, indexesArray, size);
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Written order is count, array length, array, capacity, head, and a reader must follow the
      // same order.
      parcel.writeInt(this.count);
      parcel.writeInt(this.data.length);
      parcel.writeFloatArray(this.data);
      parcel.writeInt(this.capacity);
      parcel.writeInt(this.head);
   }

   static {
      CREATOR = new SeriesCreator(FloatFifoBuffer.class);
   }

   // While the buffer is still filling up linearly, the next slot is simply the current count.
   private int nextWriteIndex() {
      int next;
      int limit;
      // After wrapping starts or the array fills, the slot after head comes next, e.g. capacity 4,
      // full, head -1 yields slot 0; the clamp stops it from going past count.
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
   public boolean insertArray(int index, float[] values, int length) {
      throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
   }

   @Override
   public boolean appendArray(float[] values, int length) {
      // Calling this advances head, which the branches below then overwrite.
      int writeIndex = this.nextWriteIndex();
      int tailRoom = this.capacity - writeIndex;
      // Keeps only the trailing capacity values: capacity 4 with 6 values stores values[2..5] in
      // slots 0..3, ordered and full.
      if(length > this.capacity) {
         System.arraycopy(values, length - this.capacity, this.data, 0, this.capacity);
         this.head = -1;
         this.count = this.capacity;
      } else if(length < tailRoom) {
         System.arraycopy(values, 0, this.data, writeIndex, length);
         this.count = Math.min(this.count + length, this.capacity);
         this.head = writeIndex + length - 1;
      } else {
         // Wraps: capacity 10, slot 7 and 5 values go to 7-9 then 0-1 with head 1; when length
         // equals tailRoom, wrapped is 0 and head returns to -1 since the run ends at the last
         // slot.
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
      // Zeroes only the first count slots, and does nothing, modCount included, when already
      // empty.
      if(this.count > 0) {
         Arrays.fill(this.data, 0, this.count, 0.0F);
         this.count = 0;
         this.head = -1;
         super.modCount = super.modCount + 1;
      }
   }

   @Override
   public boolean append2(float value) {
      // Before the array is full, head stays -1 and the value goes to slot count; afterwards it
      // replaces the oldest.
      int writeIndex = this.nextWriteIndex();
      this.data[writeIndex] = value;
      this.count = Math.min(this.count + 1, this.capacity);
      super.modCount = 1 + super.modCount;
      return true;
   }

   @Override
   public boolean insertAt(int index, float value) {
      throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
   }

   @Override
   public float valueAt(int index) {
      index = FifoUtil.wrapIndex(index, this.count, this.head);
      return this.data[index];
   }

   @Override
   public float[] getBuffer(boolean linearize) {
      // Example: capacity 6, full, head 1: the two newest in slots 0-1 move to scratch, the four
      // oldest in 2-5 shift to 0-3, and the newest go back at 4-5; the longer part moves in place.
      if(linearize && this.head >= 0) {
         int frontLength = 1 + this.head;
         int backLength = this.count - frontLength;
         if(frontLength < backLength) {
            System.arraycopy(this.data, 0, this.scratch, 0, frontLength);
            System.arraycopy(this.data, frontLength, this.data, 0, backLength);
            System.arraycopy(this.scratch, 0, this.data, backLength, frontLength);
            Arrays.fill(this.scratch, 0, frontLength, 0.0F);
         } else {
            System.arraycopy(this.data, frontLength, this.scratch, 0, backLength);
            System.arraycopy(this.data, 0, this.data, backLength, frontLength);
            System.arraycopy(this.scratch, 0, this.data, 0, backLength);
            Arrays.fill(this.scratch, 0, backLength, 0.0F);
         }

         this.head = -1;
      }

      return this.data;
   }

   @Override
   public void deleteRange(int index, int length) {
      // Forces ordered storage and head -1 before the indexes are translated.
      this.getBuffer(true);
      int start = FifoUtil.wrapIndex(index, this.count, this.head);
      int end = FifoUtil.wrapIndex(index + length, this.count, this.head);
      int newCount = this.count - length;
      if(end <= start) {
         this.head -= end;
         System.arraycopy(this.data, end, this.data, 0, newCount);
      } else {
         // Moves the values after the range down to start.
         System.arraycopy(this.data, end, this.data, start, this.count - end);
      }

      // Freed tail slots are zeroed before the new count is stored.
      Arrays.fill(this.data, newCount, this.count, 0.0F);
      this.count = newCount;
      super.modCount = super.modCount + 1;
   }

   @Override
   public float replaceAt(int index, float value) {
      // The same translated slot is read and written; the old value is returned.
      index = FifoUtil.wrapIndex(index, this.count, this.head);
      float previous = this.data[index];
      this.data[index] = value;
      super.modCount = super.modCount + 1;
      return previous;
   }

   @Override
   public List subList(int fromIndex, int toIndex) {
      throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
   }
}
