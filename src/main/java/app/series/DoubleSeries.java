/*
 * A float list that keeps two flags up to date as it changes. sortedX stays true while the values
 * never decrease. sortedY stays true while consecutive values are evenly spaced by lastStep,
 * within a tolerance. Each append or insert lets FloatList store the values first and then
 * rechecks only the new block and its borders. isSorted and isLinear report these flags, and
 * indexOfKey passes sortedX to the search helper.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;

import com.scichart.data.model.SciListUtil;

public class DoubleSeries extends FloatList implements IndexedSortable {
  public boolean sortedX;
  
  public boolean sortedY;
  
  /**
   * The value from the last checkRange call. It is reset to 1.0 before each recheck, so adding a
   * single value leaves it at 1.0.
   */
  public double trend;
  
  /**
   * The spacing the series is expected to keep. It starts at 1.0 and is replaced whenever a block
   * is accepted.
   */
  public double lastStep;
  
  public DoubleSeries(int size) {
    super(size);
    this.sortedX = true;
    this.sortedY = true;
    this.lastStep = 1.0D;
  }
  
  /**
   * Bumps modCount; a changed value re-checks the order against its neighbours and clears the
   * even spacing.
   */
  public float setAt(int index, float value) {
    float[] d = this.data;
    float oldValue = d[index];
    this.modCount++;
    d[index] = value;
    if (value != oldValue) {
      // In [1, 3, 5], setting index 1 to 4 keeps the list sorted, while setting it to 6 clears the
      // flag.
      this.sortedX = this.sortedX && (index == 0 || d[index - 1] <= value) && (index >= this.count - 1 || value <= d[index + 1]);
      if (this.count > 1)
        this.sortedY = false;
    }
    return oldValue;
  }
  
  public int indexOfKey(Comparable key, SearchMode mode) {
    Float value = (Float)key;
    return SciListUtil.a.N(this.data, 0, this.count, this.sortedX, value, mode);
  }
  
  public boolean isLinear() {
    return this.sortedY;
  }
  
  public boolean isSorted() {
    return this.sortedX;
  }
  
  /**
   * A positive result from the helper means the block passed. The value stays in trend so callers
   * can compare it with lastStep.
   */
  public final boolean checkRange(int index, int length, double step) {
    this.trend = SciListUtil.a.Z(this.data, index, length, step);
    return (this.trend > 0.0D);
  }
  
  // Updates the sorted and evenly-spaced flags after values were appended at the end
  public final void updateSortedFromEnd(int count) {
    if (!this.sortedX)
      return; 
    // request is the index of the first appended value.
    int request = this.count - count;
    boolean sorted = (count == 1 || SciListUtil.a.z(this.data, request, count));
    // The new block must also not start below the previous last value.
    boolean boundary = (this.count <= 1 || request <= 0 || 
      this.data[request] >= this.data[request - 1]);
    this.sortedX = (sorted && boundary);
    if (!this.sortedY)
      return; 
    this.trend = 1.0D;
    // The tolerance scales with the step: a lastStep of 2 gives 0.00025.
    double dt = 1.25E-4D * this.lastStep;
    boolean scale = (count == 1 || checkRange(request, count, dt));
    if (!scale) {
      this.sortedY = false;
      return;
    } 
    // When data already existed and two or more values were appended, the block's own spacing must
    // match lastStep.
    if (this.count > count && count >= 2 && 
      Math.abs(this.lastStep - this.trend) > dt) {
      this.sortedY = false;
      return;
    } 
    // Checks the gap across the join. With [0, 2, 4] plus [6, 8], the step is 6 - 4 = 2, which
    // matches lastStep 2. When there are only two values, the gap is the first one seen and is
    // accepted unless it is zero.
    if (request > 0) {
      double step = (this.data[request] - (double)this.data[request - 1]);
      if (this.count > 2) {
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
    boolean sorted = (count == 1 || SciListUtil.a.z(this.data, start, count));
    int end = start + count - 1;
    // The first inserted value is checked against the one before it, and the last inserted value
    // against the one after it.
    boolean boundary = ((start == 0 || this.data[start] >= this.data[start - 1]) && (end >= this.count - 1 || this.data[end] <= this.data[end + 1]));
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
    if (this.count > count && count >= 2 && 
      Math.abs(this.lastStep - this.trend) > dt) {
      this.sortedY = false;
      return;
    } 
    if (start > 0) {
      double step = (this.data[start] - (double)this.data[start - 1]);
      if (this.count > 2) {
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
    // The gap after the block is checked against lastStep, which may have just been updated from
    // the gap before the block.
    if (end < this.count - 1) {
      double step = (this.data[end + 1] - (double)this.data[end]);
      if (this.count > 2) {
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
  
  public boolean appendArray(float[] values, int count) {
    super.appendArray(values, count);
    updateSortedFromEnd(count);
    return true;
  }
  
  public boolean insertArray(int index, float[] values, int count) {
    super.insertArray(index, values, count);
    updateSortedFromRange(index, count);
    return true;
  }
  
  /**
   * An empty list counts as sorted and evenly spaced, with the step reset to 1.0.
   */
  public void clear() {
    super.clear();
    this.sortedX = true;
    this.sortedY = true;
    this.lastStep = 1.0D;
  }
  
  public boolean append2(float value) {
    super.append2(value);
    updateSortedFromEnd(1);
    return true;
  }
  
  public boolean insertAt(int index, float value) {
    super.insertAt(index, value);
    updateSortedFromRange(index, 1);
    return true;
  }
  
  public void deleteRange(int index, int count) {
    super.deleteRange(index, count);
    // Removing values keeps a non-decreasing order, so sortedX stays. The spacing can break, so
    // sortedY is cleared.
    this.sortedY = false;
  }
  
  public static final Parcelable.Creator CREATOR = new SeriesCreator(DoubleSeries.class);
}
