/*
 * Stacks children downward from the top of its bounds and records their sizes in a shared
 * MeasureState; layoutMode only chooses which field receives the total stack height. Mode 0 raises
 * bottomSize and any other mode raises topMargin, while both modes arrange identically and widen
 * leftSize and rightSize to the largest per-child topPadding and rightPadding.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.List;

public class DirectionalStack extends StackLayoutBase {
    public final int layoutMode;

    public DirectionalStack(int layoutMode) {
        // Orientation 0 makes addChild set each added host's orientation to 0.
        super(0);
        this.layoutMode = layoutMode;
    }

    @Override
    public void arrange(int left, int top, int right, int bottom) {
        switch (this.layoutMode) {
            case 0: {
                // Bottom is not passed, so nothing stops the stack at the lower bound.
                StackLayoutBase.arrangeTopDown(left, top, right, (List)children);
                break;
            }
            default: {
                StackLayoutBase.arrangeTopDown(left, top, right, (List)children);
            }
        }
    }

    @Override
    public void measure(int bottom, int width, MeasureState measureState) {
        switch (this.layoutMode) {
            case 0: {
                int count = ((List)children).size();
                int totalLeading = 0;
                for (int i = 0; i < count; ++i) {
                    ChartHost child = (ChartHost)((List)children).get(i);
                    child.reset();
                    MarginState margins = child.getPadding2();
                    // marginSumLeading yields the same per-child height that arrangeTopDown steps
                    // by, so the total equals the stack's full height.
                    totalLeading += StackLayoutBase.marginSumLeading(margins);
                    measureState.leftSize = Math.max(measureState.leftSize, margins.topPadding);
                    measureState.rightSize = Math.max(measureState.rightSize, margins.rightPadding);
                }
                measureState.bottomSize = Math.max(measureState.bottomSize, totalLeading);
                break;
            }
            default: {
                int count = ((List)children).size();
                int totalLeading = 0;
                for (int i = 0; i < count; ++i) {
                    ChartHost child = (ChartHost)((List)children).get(i);
                    child.reset();
                    MarginState margins = child.getPadding2();
                    totalLeading += StackLayoutBase.marginSumLeading(margins);
                    measureState.leftSize = Math.max(measureState.leftSize, margins.topPadding);
                    measureState.rightSize = Math.max(measureState.rightSize, margins.rightPadding);
                }
                // Here the height is reported as the top inner margin, which ChartSurfaceLayout
                // uses for both the inner top strip depth and the minimum series area height.
                measureState.topMargin = Math.max(measureState.topMargin, totalLeading);
            }
        }
    }
}
