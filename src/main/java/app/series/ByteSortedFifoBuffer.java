/*
 * Byte list that keeps two flags current as it changes: sorted, meaning no value is below its
 * predecessor, and linear, meaning neighbours differ by a constant step. Appends and inserts run
 * the ByteList operation first, then updateAppended or updateInserted inspect only the new range
 * and its neighbours; setAt checks only the changed slot and removeCount drops linear. The flags
 * only fall from true to false until clear resets them, and linear is examined only while sorted
 * holds.
 */
package app.series;

import android.os.Parcelable;
import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

/**
 * Byte list that tracks whether its values stay sorted and evenly spaced.
 */
public class ByteSortedFifoBuffer extends ByteList implements IndexedSortable {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ByteSortedFifoBuffer.class);
    /**
     * Last spacing result stored by checkStepRange; each linear check first resets it to 1.0, so a
     * single added value leaves it at 1.0.
     */
    public double delta;
    /**
     * Expected gap between neighbours while linear holds; the tolerance in the checks is step
     * times 0.000125, so step 2.0 allows 0.00025.
     */
    public double step;
    public boolean sorted;
    public boolean linear;

    public ByteSortedFifoBuffer(int capacity) {
        super(capacity);
        this.sorted = true;
        this.linear = true;
        this.step = 1.0D;
    }

    @Override
    public boolean isLinear() {
        return this.linear;
    }

    @Override
    public boolean isSorted() {
        return this.sorted;
    }

    @Override
    public int indexOfKey(Comparable comparable, SearchMode searchMode) {
        // Searches only the first count slots of data and passes the current sorted flag to the
        // helper; a key that isn't a Byte fails the cast with ClassCastException.
        return SciListUtil.a.H(this.data, 0, this.count, this.sorted, (Byte)comparable, searchMode);
    }

    /**
     * The parameter delta is the tolerance and shadows the field; the helper's result goes into
     * the field, and only a positive result counts as an even step.
     */
    public final boolean checkStepRange(int index, int count, double delta) {
        this.delta = SciListUtil.a.E(this.data, index, count, delta);
        return this.delta > 0.0D;
    }

    /**
     * Expects the base append to have raised count already, since the new values are read as the
     * last count slots: count 10 after appending 3 gives index 7.
     */
    public final void updateAppended(int count) {
        if(this.sorted) {
            int index = this.count - count;
            boolean rangeSorted = count == 1 || SciListUtil.a.p(this.data, index, count);
            // A new first value below the old last value breaks order even when the appended range
            // is ordered by itself.
            boolean lastLess = this.count > 1 && index > 0 && this.data[index] < this.data[index - 1];
            this.sorted = rangeSorted && !lastLess;
            if(this.linear) {
                this.delta = 1.0D;
                double eps = this.step * 0.000125D;
                boolean stepOk = count == 1 || this.checkStepRange(index, count, eps);
                if(!stepOk) {
                    this.linear = false;
                } else if(this.count > count && count >= 2 && Math.abs(this.step - this.delta) > eps) {
                    this.linear = false;
                } else {
                    if(index > 0) {
                        // Gap across the join: old last 4 and new first 6 give 2.0, which then
                        // becomes step.
                        double prevStep = (double)this.data[index] - (double)this.data[index - 1];
                        // With more than two values the join gap must match step within eps; with
                        // exactly two, any nonzero gap is accepted and an equal pair ends linear.
                        if(this.count > 2) {
                            if(Math.abs(prevStep - this.step) > eps) {
                                this.linear = false;
                                return;
                            }
                        } else if(prevStep == 0.0D) {
                            this.linear = false;
                            return;
                        }

                        this.step = prevStep;
                    } else {
                        // Nothing precedes the new range, so its own spacing, or 1.0 for a single
                        // value, becomes step.
                        this.step = this.delta;
                    }

                }
            }
        }
    }

    /**
     * Same checks as updateAppended for a range placed at index, plus a comparison with the value
     * after it; must run after the base insert.
     */
    public final void updateInserted(int index, int count) {
        if(this.sorted) {
            boolean rangeSorted = count == 1 || SciListUtil.a.p(this.data, index, count);
            // Example: inserting 2 values at index 3 gives lastAdded 4, so post compares data[4]
            // with data[5]; post holds outright when the range ends the list.
            int lastAdded = index + count - 1;
            boolean pre = index == 0 || this.data[index] >= this.data[index - 1];
            boolean post = lastAdded >= this.count - 1 || this.data[lastAdded] <= this.data[lastAdded + 1];
            this.sorted = rangeSorted && pre && post;
            if(this.linear) {
                this.delta = 1.0D;
                double eps = this.step * 0.000125D;
                boolean stepOk = count == 1 || this.checkStepRange(index, count, eps);
                if(!stepOk) {
                    this.linear = false;
                } else if(this.count > count && count >= 2 && Math.abs(this.step - this.delta) > eps) {
                    this.linear = false;
                } else {
                    if(index > 0) {
                        double prevStep = (double)this.data[index] - (double)this.data[index - 1];
                        if(this.count > 2) {
                            if(Math.abs(prevStep - this.step) > eps) {
                                this.linear = false;
                                return;
                            }
                        } else if(prevStep == 0.0D) {
                            this.linear = false;
                            return;
                        }

                        this.step = prevStep;
                    }

                    // The gap to the following value must also agree, and it replaces the step
                    // taken from the preceding gap.
                    if(lastAdded < this.count - 1) {
                        double nextStep = (double)this.data[lastAdded + 1] - (double)this.data[lastAdded];
                        if(this.count > 2) {
                            if(Math.abs(nextStep - this.step) > eps) {
                                this.linear = false;
                                return;
                            }
                        } else if(nextStep == 0.0D) {
                            this.linear = false;
                            return;
                        }

                        this.step = nextStep;
                    } else {
                        // With no following value, step becomes delta even if the preceding gap
                        // was just stored.
                        this.step = this.delta;
                    }

                }
            }
        }
    }

    @Override
    public boolean insertArray(int index, byte[] values, int count) {
        super.insertArray(index, values, count);
        this.updateInserted(index, count);
        return true;
    }

    @Override
    public boolean appendArray(byte[] values, int count) {
        super.appendArray(values, count);
        this.updateAppended(count);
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
    public boolean insertValue(int index, byte value) {
        super.insertValue(index, value);
        this.updateInserted(index, 1);
        return true;
    }

    @Override
    public boolean addValue(byte value) {
        super.addValue(value);
        this.updateAppended(1);
        return true;
    }

    @Override
    public byte setAt(int index, byte value) {
        byte old = this.data[index];
        ++this.modCount;
        this.data[index] = value;
        if(this.sorted) {
            // Only the changed slot's neighbours are checked, so this can clear sorted but never
            // set it.
            boolean pre = index == 0 || value >= this.data[index - 1];
            boolean post = index >= this.count - 1 || value <= this.data[index + 1];
            this.sorted = pre && post;
        }
        // Any real change ends linear without recomputing spacing; rewriting the same value keeps
        // it.
        if(value != old) {
            this.linear = false;
        }
        return old;
    }

    @Override
    public void removeCount(int index, int count) {
        // Removal always ends linear; sorted is left alone since removing values cannot break
        // ascending order.
        super.removeCount(index, count);
        this.linear = false;
    }
}
