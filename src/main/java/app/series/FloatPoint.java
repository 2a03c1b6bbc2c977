/*
 * Holds a float min and max through NumberRange, using the float arithmetic from
 * ArithmeticRegistry and starting at 0 to 0. clone and copy both go through the copy constructor,
 * and scaleXBy widens the range by fractions whose base depends on isSorted.
 */
package app.series;

import android.support.v4.media.session.CommonHelpers;

import app.numeric.ArithmeticRegistry;

public class FloatPoint extends NumberRange {
   public FloatPoint() {
      super(Float.valueOf(0.0F), Float.valueOf(0.0F), ArithmeticRegistry.floatOps);
   }

   public FloatPoint(FloatPoint other) {
      super(other, ArithmeticRegistry.floatOps);
   }

   @Override
   public Object clone() {
      return new FloatPoint(this);
   }

   @Override
   public Series copy() {
      return new FloatPoint(this);
   }

   @Override
   public boolean isSorted() {
      return CommonHelpers.isZero(((Float)this.getXMax()).floatValue());
   }

   /**
    * When isSorted holds, each end grows by a fraction of its own value; otherwise both ends grow
    * by a fraction of getXMax. For example, min 2, max 10, both fractions 0.1 and isSorted true
    * give 1.8 to 11.
    */
   @Override
   public void scaleXBy(double minFraction, double maxFraction) {
      float xMax = ((Float)this.getXMax()).floatValue();
      boolean zeroRange = this.isSorted();
      float min = ((Float)this.min).floatValue();
      float minFactor;
      if(zeroRange) {
         minFactor = ((Float)this.min).floatValue();
      } else {
         minFactor = xMax;
      }

      float max = ((Float)this.max).floatValue();
      float maxFactor;
      if(zeroRange) {
         maxFactor = ((Float)this.max).floatValue();
      } else {
         maxFactor = xMax;
      }

      this.setRange(min - minFactor * (float)minFraction, max + maxFactor * (float)maxFraction);
   }
}
