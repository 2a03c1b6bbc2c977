/*
 * A range of Date bounds that uses ArithmeticRegistry.dateOps for its arithmetic. Copies and
 * clones take the min and max of the source range. scaleXBy widens the bounds outward in
 * millisecond terms.
 */
package app.series;

import app.util2.DateBounds;
import app.numeric.ArithmeticRegistry;
import app.convert.ChineseConverter;

import java.util.Date;

public class DateRange extends AbstractRange {
  /**
   * Both bounds start at DateBounds.MAX_DATE.
   */
  public DateRange() {
    super(DateBounds.MAX_DATE, DateBounds.MAX_DATE, ArithmeticRegistry.dateOps);
  }
  
  public DateRange(AbstractRange range) {
    super(range.min, range.max, ArithmeticRegistry.dateOps);
  }
  
  public Object clone() {
    return new DateRange(this);
  }
  
  public Series copy() {
    return new DateRange(this);
  }
  
  public double getXRangeSpan() {
    return ((Date)this.max).getTime();
  }
  
  public double getYRangeSpan() {
    return ((Date)this.min).getTime();
  }
  
  /**
   * Raises max by maxFactor times an offset and lowers min by minFactor times an offset. When the
   * range is unsorted, both offsets come from getXMax. Example, sorted: min 1000, max 2000,
   * factors 0.1 give max 2200 and min 900.
   */
  public void scaleXBy(double minFactor, double maxFactor) {
    if (ChineseConverter.isValid((Date)this.min) && ChineseConverter.isValid((Date)this.max)) {
      double minDate = (((Date)getXMax()).getTime());
      double xPos = isSorted() ? (((Date)this.max).getTime()) : minDate;
      double xNeg = isSorted() ? (((Date)this.min).getTime()) : minDate;
      long max = (long)(((Date)this.max).getTime() + xPos * maxFactor);
      long min = (long)(((Date)this.min).getTime() - xNeg * minFactor);
      // Only apply the new range while it stays within the supported date span
      if (max <= 315555177599999L && min >= 0L) {
        // With or without the swap, the smaller value is always passed to setRange first.
        if (min < max) {
          long t = min;
          min = max;
          max = t;
        } 
        setRange(new Date(max), new Date(min));
      } 
    } 
  }
}
