/*
 * An int list that tracks order and spacing like DoubleSeries, using IntList's size field as the
 * live length. Each mutation made through its overrides updates sortedX (values never decrease)
 * and sortedY (values evenly spaced by lastStep, within a tolerance of 1.25e-4 times lastStep).
 * Only the changed block and its borders are rechecked. indexOfKey passes sortedX and the live
 * range to the search helper.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;

import com.scichart.data.model.SciListUtil;

public class IntSeries extends IntList implements IndexedSortable {
  public boolean sortedX;
  
  public boolean sortedY;
  
  /**
   * The helper's result from the last checkRange call; it is set to 1.0 before each recheck.
   */
  public double trend;
  
  /**
   * The expected gap between neighbours, starting at 1.0.
   */
  public double lastStep;
  
  public IntSeries(int size) {
    super(size);
    this.sortedX = true;
    this.sortedY = true;
    this.lastStep = 1.0D;
  }
  
  /**
   * Bumps modCount and returns the old value. A changed value keeps sortedX only if it still lies
   * between its neighbours. It clears sortedY whenever more than one value exists, because
   * changing one value breaks even spacing.
   */
  public int setAt(int index, int value) {
    int[] d = this.data;
    int oldValue = d[index];
    this.modCount++;
    d[index] = value;
    if (value != oldValue) {
      this.sortedX = this.sortedX && (index == 0 || d[index - 1] <= value) && (index >= this.size - 1 || value <= d[index + 1]);
      if (this.size > 1)
        this.sortedY = false;
    }
    return oldValue;
  }
  
  public int indexOfKey(Comparable key, SearchMode mode) {
    Integer value = (Integer)key;
    return SciListUtil.a.l(this.data, 0, this.size, this.sortedX, value, mode);
  }
  
  public boolean isLinear() {
    return this.sortedY;
  }
  
  public boolean isSorted() {
    return this.sortedX;
  }
  
  public final boolean checkRange(int index, int length, double step) {
    this.trend = SciListUtil.a.W(this.data, index, length, step);
    return (this.trend > 0.0D);
  }
  
  // Updates the sorted and evenly-spaced flags after values were appended at the end
  public final void updateSortedFromEnd(int count) {
    if (!this.sortedX)
      return; 
    // The index of the first value just appended.
    int request = this.size - count;
    boolean sorted = (count == 1 || SciListUtil.a.m(this.data, request, count));
    boolean boundary = (this.size <= 1 || request <= 0 || 
      this.data[request] >= this.data[request - 1]);
    this.sortedX = (sorted && boundary);
    if (!this.sortedY)
      return; 
    this.trend = 1.0D;
    // The tolerance is proportional to the step: lastStep 4 gives 0.0005.
    double dt = 1.25E-4D * this.lastStep;
    boolean scale = (count == 1 || checkRange(request, count, dt));
    if (!scale) {
      this.sortedY = false;
      return;
    } 
    // A multi-value block appended to existing data must share the existing spacing.
    if (this.size > count && count >= 2 && 
      Math.abs(this.lastStep - this.trend) > dt) {
      this.sortedY = false;
      return;
    } 
    // The gap between the old last value and the first new one must match lastStep within the
    // tolerance once there are more than two values. With exactly two values, only a zero gap is
    // rejected.
    if (request > 0) {
      double step = (this.data[request] - (double)this.data[request - 1]);
      if (this.size > 2) {
        if (Math.abs(step - this.lastStep) > dt) {
          this.sortedY = false;
          return;
        } 
      } else if (step == 0.0D) {
        this.sortedY = false;
        return;
      } 
      this.lastStep = step;
    } else {
      this.lastStep = this.trend;
    } 
  }
  
  // Updates the sorted and evenly-spaced flags after values were inserted at start
  public final void updateSortedFromRange(int start, int count) {
    if (!this.sortedX)
      return; 
    boolean sorted = (count == 1 || SciListUtil.a.m(this.data, start, count));
    int end = start + count - 1;
    // Example: in [0, 3, 9], inserting 6 at index 2 gives start = end = 2, and 3 <= 6 <= 9 keeps
    // the list sorted.
    boolean boundary = ((start == 0 || this.data[start] >= this.data[start - 1]) && (end >= this.size - 1 || this.data[end] <= this.data[end + 1]));
    this.sortedX = (sorted && boundary);
    if (!this.sortedY)
      return; 
    this.trend = 1.0D;
    double dt = 1.25E-4D * this.lastStep;
    boolean scale = (count == 1 || checkRange(start, count, dt));
    if (!scale) {
      this.sortedY = false;
      return;
    } 
    if (this.size > count && count >= 2 && 
      Math.abs(this.lastStep - this.trend) > dt) {
      this.sortedY = false;
      return;
    } 
    // Continuing the example, the gap before is 6 - 3 = 3, which matches lastStep 3.
    if (start > 0) {
      double step = (this.data[start] - (double)this.data[start - 1]);
      if (this.size > 2) {
        if (Math.abs(step - this.lastStep) > dt) {
          this.sortedY = false;
          return;
        } 
      } else if (step == 0.0D) {
        this.sortedY = false;
        return;
      } 
      this.lastStep = step;
    } 
    // The gap after, 9 - 6 = 3, is checked in the same way.
    if (end < this.size - 1) {
      double step = (this.data[end + 1] - (double)this.data[end]);
      if (this.size > 2) {
        if (Math.abs(step - this.lastStep) > dt) {
          this.sortedY = false;
          return;
        } 
      } else if (step == 0.0D) {
        this.sortedY = false;
        return;
      } 
      this.lastStep = step;
    } else if (start == 0) {
      this.lastStep = this.trend;
    } 
  }
  
  public boolean appendArray(int[] values, int count) {
    super.appendArray(values, count);
    updateSortedFromEnd(count);
    return true;
  }
  
  public boolean insertArray(int index, int[] values, int count) {
    super.insertArray(index, values, count);
    updateSortedFromRange(index, count);
    return true;
  }
  
  /**
   * Empty again, so both flags are true and the step is back to 1.0.
   */
  public void clear() {
    super.clear();
    this.sortedX = true;
    this.sortedY = true;
    this.lastStep = 1.0D;
  }
  
  public boolean addValue(int value) {
    super.addValue(value);
    updateSortedFromEnd(1);
    return true;
  }
  
  public boolean insertValue(int index, int value) {
    super.insertValue(index, value);
    updateSortedFromRange(index, 1);
    return true;
  }
  
  /**
   * Order survives a removal but spacing may not, so only sortedY is cleared.
   */
  public void deleteRange(int index, int count) {
    super.deleteRange(index, count);
    this.sortedY = false;
  }
  
  public static final Parcelable.Creator CREATOR = new SeriesCreator(IntSeries.class);
}
