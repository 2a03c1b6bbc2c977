/*
 * Keeps a double list that tracks two flags: whether values are in non-decreasing order and
 * whether they are evenly spaced. The flags are updated after each change instead of by rescanning
 * the list. Appends go through updateTail and inserts through updateRange; both look only at the
 * new block and its neighbours. replaceAt and deleteRange adjust the flags directly. The flags can
 * only turn false during edits and become true again only in clear. indexOfKey passes the sorted
 * flag on to the search helper.
 */
package app.series;

import android.os.Parcelable;
import chart.MediaCreator;

import com.scichart.data.model.SciListUtil;

import chart.scale.SearchMode;

public class LinearDoubleList extends DoubleList implements IndexedSortable {
   public boolean sorted = true;
   public boolean linear = true;
   /**
    * Gap expected between neighbours while linear holds; it stays 1.0 until a join gap or a block
    * slope has been measured.
    */
   public double step = 1.0D;
   /**
    * Last result of hasStep; it is reset to 1.0 at the start of each linear check, so a one-value
    * edit that skips hasStep still has a value to fall back on.
    */
   public double slope;
   public static final Parcelable.Creator CREATOR = new MediaCreator(6);

   public LinearDoubleList(int capacity) {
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
    * Stores the SciListUtil.a.t result for the block in slope and treats a positive result as
    * evenly spaced; callers then compare slope with step.
    */
   public final boolean hasStep(int start, int count, double tolerance) {
      this.slope = SciListUtil.a.t(this.data, start, count, tolerance);
      return this.slope > 0.0D;
   }

   /**
    * Keeps sorted only if the new value still sits between its neighbours; writing 5 at index 1 of
    * [1, 2, 3] fails 5 <= 3 and clears it. Any changed value in a list of two or more clears
    * linear without measuring. Returns the old value.
    */
   @Override
   public double replaceAt(int index, double value) {
      double[] data = this.data;
      double y = data[index];
      ++this.modCount;
      data[index] = value;
      if(value != y) {
         this.sorted = this.sorted && (index == 0 || data[index - 1] <= value) && (index >= this.count - 1 || value <= data[index + 1]);
         if(this.count > 1)
            this.linear = false;
      }
      return y;
   }

   @Override
   public int indexOfKey(Comparable key, SearchMode mode) {
      Double value = (Double)key;
      return SciListUtil.a.g(this.data, 0, this.count, this.sorted, value, mode);
   }

   /**
    * Flags are checked after super has placed the block, because updateRange reads the written
    * values in place; the method returns true whatever super returned.
    */
   @Override
   public boolean insertArray(int index, double[] values, int count) {
      super.insertArray(index, values, count);
      this.updateRange(index, count);
      return true;
   }

   @Override
   public boolean appendArray(double[] values, int count) {
      super.appendArray(values, count);
      this.updateTail(count);
      return true;
   }

   @Override
   public void clear() {
      super.clear();
      this.sorted = true;
      this.linear = true;
      this.step = 1.0D;
   }

   @Override
   public boolean append4(double value) {
      super.append4(value);
      this.updateTail(1);
      return true;
   }

   @Override
   public boolean insertAt(int index, double value) {
      super.insertAt(index, value);
      this.updateRange(index, 1);
      return true;
   }

   @Override
   public void deleteRange(int index, int count) {
      super.deleteRange(index, count);
      this.linear = false;
   }

   // Re-checks sortedness and even spacing after values were appended at the end
   public final void updateTail(int count) {
      // Runs only while sorted is true; once it is false, later appends change neither flag. start
      // is the index of the first appended value.
      if(this.sorted) {
         int size = this.count;
         int start = size - count;
         double step = this.step;
         double[] data = this.data;
         boolean nonZero = true;
         int appendedSorted;
         if(count != 1 && !SciListUtil.a.w(data, start, count)) {
            appendedSorted = 0;
         } else {
            appendedSorted = 1;
         }

         boolean joinSorted;
         // The first appended value must not be below the last old one; the check is written as
         // !(>=), so a NaN on either side counts as out of order.
         if(size > 1 && start > 0 && !(data[start] >= data[start - 1])) {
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
               // With old values present and a block of two or more, the block slope must match
               // the current step within tolerance; step 2 gives a tolerance of 2.5E-4.
               if(size > count && count >= 2 && Math.abs(step - this.slope) > tolerance) {
                  this.linear = false;
                  return;
               }

               // With three or more values, the join gap must match step and step then takes it,
               // so appending 7 to [3, 5] with step 2 keeps linear while appending 8 clears it.
               // With two values, the gap only has to be non-zero, so appending 5 to [3] sets step
               // 2.
               if(start > 0) {
                  double previous = data[start - 1];
                  double delta = data[start] - previous;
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
                  // The block started an empty list, so its measured slope, or 1.0 for a single
                  // value, becomes the step.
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
         double[] data = this.data;
         boolean evenlySpaced = true;
         int rangeSorted;
         if(count != 1 && !SciListUtil.a.w(data, index, count)) {
            rangeSorted = 0;
         } else {
            rangeSorted = 1;
         }

         int x = index + count - 1;
         int size = this.count;
         boolean isSorted;
         // Sorted needs the block in order, the value before it not above its first value, and its
         // last value, at x, not above the one after it; NaN fails the comparisons.
         if(rangeSorted == 0 || index != 0 && !(data[index] >= data[index - 1]) || x < size - 1 && !(data[x] <= data[x + 1])) {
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
               // The left gap is checked against the old step and adopted, then the right gap
               // against that adopted step. insertAt(3, 6) on [0, 2, 4] with step 2 passes the
               // left gap, has no right neighbour and keeps step 2; insertAt(1, 1) gives a left
               // gap of 1 and clears linear.
               if(index > 0) {
                  double previous = data[index - 1];
                  double previousDelta = data[index] - previous;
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

               if(x < size - 1) {
                  double lastValue = data[x];
                  nextDelta = data[x + 1] - lastValue;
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
                  // Index 0 with no value after the block means the block is the whole list, so
                  // its measured slope becomes the step.
                  this.step = this.slope;
               }
            } else {
               this.linear = false;
            }
         }
      }

   }
}
