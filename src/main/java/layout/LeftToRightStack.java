/*
 * Stacks children upward from the bottom of its bounds, each spanning the given left to right, and
 * records sizes in a shared MeasureState. measure sums the per-child heights that arrangeBottomUp
 * steps by into topSize and widens leftSize and rightSize to the largest topPadding and
 * rightPadding.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.List;

public class LeftToRightStack extends StackLayoutBase {
    public LeftToRightStack() {
        super(0);
    }

    @Override
    public void arrange(int left, int top, int right, int bottom) {
        // Top is not passed, so the stack can run above it.
        StackLayoutBase.arrangeBottomUp(left, bottom, right, (List)children);
    }

    @Override
    public void measure(int bottom, int width, MeasureState measureState) {
        int count = ((List)children).size();
        int totalLeadingWidth = 0;
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)((List)children).get(i);
            child.reset();
            MarginState margins = child.getPadding2();
            totalLeadingWidth += StackLayoutBase.marginSumLeading(margins);
            measureState.leftSize = Math.max(measureState.leftSize, margins.topPadding);
            measureState.rightSize = Math.max(measureState.rightSize, margins.rightPadding);
        }
        measureState.topSize = Math.max(measureState.topSize, totalLeadingWidth);
    }
}
