/*
 * Integer-bounded range built on NumberRange with integer arithmetic, adding a non-negativity
 * condition to emptiness and an integer version of range scaling.
 */
package app.series;

import app.numeric.ArithmeticRegistry;

public class IntRange extends NumberRange {

   public IntRange() {
      super(Integer.valueOf(0), Integer.valueOf(0), ArithmeticRegistry.intOps);
   }

   public IntRange(IntRange other) {
      super(other, ArithmeticRegistry.intOps);
   }

   @Override
   public Series copy() {
      return new IntRange(this);
   }

   @Override
   public boolean isEmpty() {
      // Empty only if the base check passes and both bounds are non-negative.
      return super.isEmpty() && ((Integer)super.min).intValue() >= 0 && ((Integer)super.max).intValue() >= 0;
   }

   @Override
   public Object clone() {
      return new IntRange(this);
   }

   @Override
   public void scaleXBy(double minFactor, double maxFactor) {
      int xMax = ((Integer)this.getXMax()).intValue();
      boolean sorted = this.isSorted();
      // Each bound grows by its factor times itself when sorted, else times the x maximum; e.g.
      // sorted 10..20 with factors 0.1 gives 9..22, unsorted with x maximum 50 gives 5..25. Casts
      // truncate toward zero.
      int newMin = ((Integer)super.min).intValue() - (int)(minFactor * (double)(sorted ? ((Integer)super.min).intValue() : xMax));
      int newMax = ((Integer)super.max).intValue() + (int)(maxFactor * (double)(sorted ? ((Integer)super.max).intValue() : xMax));
      // Keeps min below max when negative factors cross the bounds.
      if(newMin >= newMax) {
         int swap = newMin;
         newMin = newMax;
         newMax = swap;
      }

      this.setRange(newMin, newMax);
   }
}
