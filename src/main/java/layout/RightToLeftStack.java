/*
 * Stacks children leftward from the right edge of its bounds, each spanning top to bottom, and
 * records sizes in a shared MeasureState. measure sums the per-child widths that
 * arrangeRightToLeft steps by into leftSize and widens topSize and bottomSize to the largest
 * bottomPadding and spacing.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.List;

public class RightToLeftStack extends StackLayoutBase {
    public RightToLeftStack() {
        super(1);
    }

    @Override
    public void arrange(int left, int top, int right, int bottom) {
        // Left is not passed, so the stack can run past the left bound.
        StackLayoutBase.arrangeRightToLeft(right, top, bottom, (List)children);
    }

    @Override
    public void measure(int bottom, int width, MeasureState measureState) {
        int count = ((List)children).size();
        int totalTrailingWidth = 0;
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)((List)children).get(i);
            child.reset();
            MarginState margins = child.getPadding2();
            totalTrailingWidth += StackLayoutBase.marginSumTrailing(margins);
            measureState.topSize = Math.max(measureState.topSize, margins.bottomPadding);
            measureState.bottomSize = Math.max(measureState.bottomSize, margins.spacing);
        }
        // The total width raises the outer ring's left size through max.
        measureState.leftSize = Math.max(measureState.leftSize, totalTrailingWidth);
    }
}
