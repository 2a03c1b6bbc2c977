/*
 * Lays its children side by side from the left edge of its bounds, each spanning the full given
 * height, and records their sizes in a shared MeasureState. measure adds up the horizontal extent
 * that arrangeLeftToRight consumes, from the same three margin fields, and widens topSize and
 * bottomSize to the largest per-child values.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.List;

public class BottomEdgeStack extends StackLayoutBase {
    public BottomEdgeStack() {
        super(1);
    }

    @Override
    public void arrange(int left, int top, int right, int bottom) {
        // Right is not passed, so nothing stops the row at the right bound.
        StackLayoutBase.arrangeLeftToRight(left, top, bottom, (List)children);
    }

    @Override
    public void measure(int bottom, int width, MeasureState measureState) {
        int count = ((List)children).size();
        int totalTrailingHeight = 0;
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)((List)children).get(i);
            // Each child is reset before its margins are read.
            child.reset();
            MarginState margins = child.getPadding2();
            totalTrailingHeight += StackLayoutBase.marginSumTrailing(margins);
            measureState.topSize = Math.max(measureState.topSize, margins.bottomPadding);
            measureState.bottomSize = Math.max(measureState.bottomSize, margins.spacing);
        }
        // The summed width lands in rightSize through max, so it only raises what other panels
        // already wrote there.
        measureState.rightSize = Math.max(measureState.rightSize, totalTrailingHeight);
    }
}
