/*
 * Range modifier whose output and base ranges hold doubles, using the shared double arithmetic
 * unchanged.
 */
package chart.axis;

import app.numeric.ArithmeticRegistry;
import app.series.DoubleRangeSeries;

public class CategoryAxis extends RangeModifierBase {
	public CategoryAxis() {
		super(new DoubleRangeSeries(), new DoubleRangeSeries(), ArithmeticRegistry.doubleOps);
	}
}
