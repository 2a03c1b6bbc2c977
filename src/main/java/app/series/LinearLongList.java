/*
 * Keeps a long list, searched by Date keys, that tracks two flags: whether values are in
 * non-decreasing order and whether they are evenly spaced. The flags are updated from each edit
 * instead of by rescanning. Appends run updateTail and inserts run updateRange, each checking only
 * the new block and its neighbours. setLong and removeElements adjust the flags directly. Gaps are
 * taken after widening the longs to double. The flags only turn false during edits and are
 * restored to true solely by clear.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.data.model.SciListUtil;

import chart.scale.SearchMode;

import java.util.Date;

public class LinearLongList extends LongList implements IndexedSortable {
   public boolean sorted = true;
   public boolean linear = true;
   /**
    * Gap expected between neighbours while linear holds; it stays 1.0 until a join gap or a block
    * slope has been measured.
    */
   public double step = 1.0D;
   /**
    * Result of the last hasStep call; it is reset to 1.0 before each linear check, so single-value
    * edits that skip hasStep fall back to it.
    */
   public double slope;
   public static final Parcelable.Creator CREATOR = new SeriesCreator(LinearLongList.class);

   public LinearLongList(int capacity) {
      super(capacity);
   }

   @Override
   public boolean isLinear() {
      return this.linear;
   }

   @Override
   public boolean isSorted() {
      return this.sorted;
   }

   /**
    * Stores the SciListUtil.a.d result for the block in slope; a positive result counts as evenly
    * spaced, and callers then compare slope with step.
    */
   public final boolean hasStep(int start, int count, double tolerance) {
      this.slope = SciListUtil.a.d(this.data, start, count, tolerance);
      return this.slope > 0.0D;
   }

   /**
    * sorted survives only if the new value stays between its neighbours; setting index 1 of [1, 2,
    * 3] to 5 clears it because 5 > 3. Any real change in a list of two or more clears linear
    * unmeasured. Returns the replaced value.
    */
   @Override
   public long setLong(int index, long value) {
      long[] data = this.data;
      long previous = data[index];
      ++this.modCount;
      data[index] = value;
      if(value != previous) {
         this.sorted = this.sorted && (index == 0 || data[index - 1] <= value) && (index >= this.size - 1 || value <= data[index + 1]);
         if(this.size > 1)
            this.linear = false;
      }
      return previous;
   }

   /**
    * Any key that is not a Date throws ClassCastException; the search runs on its millisecond
    * value together with the sorted flag.
    */
   @Override
   public int indexOfKey(Comparable key, SearchMode mode) {
      long time = ((Date)key).getTime();
      return SciListUtil.a.L(this.data, 0, this.size, this.sorted, time, mode);
   }

   /**
    * updateRange must run after super has written the block, since it reads the inserted values in
    * place; true is returned unconditionally.
    */
   @Override
   public boolean insertLongs(int index, long[] values, int count) {
      super.insertLongs(index, values, count);
      this.updateRange(index, count);
      return true;
   }

   @Override
   public boolean addLongs(long[] values, int count) {
      super.addLongs(values, count);
      this.updateTail(count);
      return true;
   }

   /**
    * slope keeps its last value; the next linear check overwrites it first.
    */
   @Override
   public void clear() {
      super.clear();
      this.sorted = true;
      this.linear = true;
      this.step = 1.0D;
   }

   @Override
   public boolean addLong(long value) {
      super.addLong(value);
      this.updateTail(1);
      return true;
   }

   @Override
   public boolean insertLong(int index, long value) {
      super.insertLong(index, value);
      this.updateRange(index, 1);
      return true;
   }

   /**
    * Ascending order survives removal, so sorted is kept, while linear is cleared without
    * rechecking the remaining gaps.
    */
   @Override
   public void removeElements(int index, int count) {
      super.removeElements(index, count);
      this.linear = false;
   }

   // Re-checks sortedness and even spacing after values were appended at the end
   public final void updateTail(int count) {
      // Does nothing once sorted is false, so later appends then leave both flags unchanged. start
      // indexes the first appended value.
      if(this.sorted) {
         int size = this.size;
         int start = size - count;
         double step = this.step;
         long[] data = this.data;
         boolean nonZero = true;
         int appendedSorted;
         if(count != 1 && !SciListUtil.a.R(data, start, count)) {
            appendedSorted = 0;
         } else {
            appendedSorted = 1;
         }

         boolean joinSorted;
         // The first appended value must not drop below the last old value.
         if(size > 1 && start > 0 && data[start] < data[start - 1]) {
            joinSorted = false;
         } else {
            joinSorted = true;
         }

         if(appendedSorted != 0 && joinSorted) {
            this.sorted = true;
         } else {
            this.sorted = false;
         }

         if(this.linear) {
            this.slope = 1.0D;
            // relative tolerance for treating spacings as equal
            double tolerance = 1.25E-4D * step;
            boolean evenlySpaced;
            if(count != 1 && !this.hasStep(start, count, tolerance)) {
               evenlySpaced = false;
            } else {
               evenlySpaced = true;
            }

            if(evenlySpaced) {
               // When old values exist and the block has two or more, the block slope must equal
               // step within tolerance; a step of 1000 allows 0.125.
               if(size > count && count >= 2 && Math.abs(step - this.slope) > tolerance) {
                  this.linear = false;
                  return;
               }

               // With three or more values, the join gap must match step and is then adopted;
               // appending 3000 to [1000, 2000] with step 1000 keeps linear, 3500 clears it. With
               // exactly two values, the gap just has to be non-zero, so appending 1000 to [0]
               // sets step 1000.
               if(start > 0) {
                  double previous = (double)data[start - 1];
                  double delta = (double)data[start] - previous;
                  if(size > 2) {
                     if(Math.abs(delta - step) > tolerance) {
                        this.linear = false;
                        return;
                     }
                  } else if(delta == 0.0D) {
                     nonZero = false;
                  }

                  if(!nonZero) {
                     this.linear = false;
                     return;
                  }

                  this.step = delta;
               } else {
                  // The block filled an empty list, so step becomes its slope, or 1.0 when a
                  // single value skipped hasStep.
                  this.step = this.slope;
               }
            } else {
               this.linear = false;
            }
         }
      }

   }

   // Re-checks sortedness and even spacing after values were written into a range
   public final void updateRange(int index, int count) {
      if(this.sorted) {
         long[] data = this.data;
         boolean evenlySpaced = true;
         int rangeSorted;
         if(count != 1 && !SciListUtil.a.R(data, index, count)) {
            rangeSorted = 0;
         } else {
            rangeSorted = 1;
         }

         int last = index + count - 1;
         int size = this.size;
         boolean isSorted;
         // The block must be ordered internally, start no lower than its left neighbour and end no
         // higher than its right neighbour; last is its final index.
         if(rangeSorted == 0 || index != 0 && data[index] < data[index - 1] || last < size - 1 && data[last] > data[last + 1]) {
            isSorted = false;
         } else {
            isSorted = true;
         }

         this.sorted = isSorted;
         if(this.linear) {
            this.slope = 1.0D;
            double step = this.step;
            // relative tolerance for treating spacings as equal
            double tolerance = 1.25E-4D * step;
            if(count != 1 && !this.hasStep(index, count, tolerance)) {
               evenlySpaced = false;
            }

            if(evenlySpaced) {
               if(size > count && count >= 2 && Math.abs(step - this.slope) > tolerance) {
                  this.linear = false;
                  return;
               }

               double nextDelta;
               // The left gap is tested against the old step and adopted; the right gap is then
               // tested against the adopted value. insertLong(3, 6) on [0, 2, 4] keeps step 2,
               // while insertLong(1, 1) gives a left gap of 1 and clears linear.
               if(index > 0) {
                  double previous = (double)data[index - 1];
                  double previousDelta = (double)data[index] - previous;
                  if(size > 2) {
                     if(Math.abs(previousDelta - step) > tolerance) {
                        this.linear = false;
                        return;
                     }
                  } else if(previousDelta == 0.0D) {
                     this.linear = false;
                     return;
                  }

                  this.step = previousDelta;
               }

               if(last < size - 1) {
                  double lastValue = (double)data[last];
                  nextDelta = (double)data[last + 1] - lastValue;
                  if(size > 2) {
                     if(Math.abs(nextDelta - this.step) > tolerance) {
                        this.linear = false;
                        return;
                     }
                  } else if(nextDelta == 0.0D) {
                     this.linear = false;
                     return;
                  }

                  this.step = nextDelta;
               } else if(index == 0) {
                  this.step = this.slope;
               }
            } else {
               this.linear = false;
            }
         }
      }

   }
}
