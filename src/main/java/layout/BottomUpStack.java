/*
 * Stacks its children upward from the bottom of its bounds, each spanning the given left to right,
 * and records their sizes in a shared MeasureState. measure totals the per-child height that
 * arrangeBottomUp steps by and raises bottomMargin to it, while leftSize and rightSize take the
 * largest topPadding and rightPadding of any child.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.List;

public class BottomUpStack extends StackLayoutBase {
    public BottomUpStack() {
        super(0);
    }

    @Override
    public void arrange(int left, int top, int right, int bottom) {
        // Top is not passed, so children above the top bound are not held back.
        StackLayoutBase.arrangeBottomUp(left, bottom, right, (List)children);
    }

    @Override
    public void measure(int bottom, int width, MeasureState measureState) {
        int count = ((List)children).size();
        int totalLeftTop = 0;
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)((List)children).get(i);
            child.reset();
            MarginState margins = child.getPadding2();
            totalLeftTop += StackLayoutBase.marginSumLeading(margins);
            measureState.leftSize = Math.max(measureState.leftSize, margins.topPadding);
            measureState.rightSize = Math.max(measureState.rightSize, margins.rightPadding);
        }
        measureState.bottomMargin = Math.max(measureState.bottomMargin, totalLeftTop);
    }
}
