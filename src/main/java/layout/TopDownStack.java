/*
 * Lays children side by side from the left edge of its bounds, each spanning top to bottom, and
 * records sizes in a shared MeasureState. measure sums the per-child widths that
 * arrangeLeftToRight steps by into leftMargin and widens topSize and bottomSize to the largest
 * bottomPadding and spacing.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.List;

public class TopDownStack extends StackLayoutBase {
    public TopDownStack() {
        super(1);
    }

    @Override
    public void arrange(int left, int top, int right, int bottom) {
        // Right is not passed, so the row can run past the right bound.
        StackLayoutBase.arrangeLeftToRight(left, top, bottom, (List)children);
    }

    @Override
    public void measure(int bottom, int width, MeasureState measureState) {
        int count = ((List)children).size();
        int totalLeadingHeight = 0;
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)((List)children).get(i);
            child.reset();
            MarginState margins = child.getPadding2();
            totalLeadingHeight += StackLayoutBase.marginSumTrailing(margins);
            measureState.topSize = Math.max(measureState.topSize, margins.bottomPadding);
            measureState.bottomSize = Math.max(measureState.bottomSize, margins.spacing);
        }
        measureState.leftMargin = Math.max(measureState.leftMargin, totalLeadingHeight);
    }
}
