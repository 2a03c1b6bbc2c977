/*
 * Holds the shared machinery for the edge stacks: a child list, an orientation that addChild
 * stamps onto each added host, and four static walkers that place hosts one after another from one
 * edge. Each walker uses a host's leftPadding as its length along the stack and two other
 * MarginState fields as the gaps around it, then moves the running edge by the sum.
 * marginSumLeading and marginSumTrailing return exactly those sums for vertical and horizontal
 * stacks, so the subclasses' measure totals match what arrange consumes.
 */
package layout;

import app.chart.ChartHost;
import app.chart.MarginState;

import java.util.ArrayList;
import java.util.List;

import app.convert.ChineseConverter;

/**
 * Base for the panel stacks; the children list holds ChartHost instances, and the static helpers
 * place them one after another along an edge.
 */
public abstract class StackLayoutBase {
    /**
     * addChild maps 0 to host orientation 0 and every other value to 1.
     */
    public final int orientation;
    /** The stacked children, ChartHost instances. */
    public final ArrayList children = new ArrayList();

    public StackLayoutBase(int orientation) {
        this.orientation = orientation;
    }

    /** Places the children inside the given bounds. */
    public abstract void arrange(int left, int top, int right, int bottom);

    /** Adds the children's extents to measureState. */
    public abstract void measure(int bottom, int width, MeasureState measureState);

    public void addChild(ChartHost chartHost) {
        switch (this.orientation) {
            case 0: {
                ChineseConverter.addToList((List)this.children, chartHost);
                chartHost.setOrientation(0);
                break;
            }
            default: {
                ChineseConverter.addToList((List)this.children, chartHost);
                chartHost.setOrientation(1);
            }
        }
    }

    /**
     * Per-child height consumed by arrangeBottomUp and arrangeTopDown.
     */
    public static int marginSumLeading(MarginState marginState) {
        return marginState.leftPadding + marginState.bottomPadding + marginState.spacing;
    }

    /**
     * Per-child width consumed by arrangeLeftToRight and arrangeRightToLeft.
     */
    public static int marginSumTrailing(MarginState marginState) {
        return marginState.leftPadding + marginState.topPadding + marginState.rightPadding;
    }

    public static void arrangeBottomUp(int left, int bottom, int right, List children) {
        int count = children.size();
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)children.get(i);
            MarginState margins = child.getPadding2();
            // Example: bottom 300, leftPadding 40, spacing 5, bottomPadding 3 give nextBottom 252
            // and a child from 255 to 295, so spacing is the gap below the child and bottomPadding
            // the gap above.
            int nextBottom = bottom - margins.leftPadding - margins.spacing - margins.bottomPadding;
            child.layout(left, margins.bottomPadding + nextBottom, right, bottom - margins.spacing);
            bottom = nextBottom;
        }
    }

    public static void arrangeLeftToRight(int left, int top, int bottom, List children) {
        for (int i = 0; i < children.size(); ++i) {
            ChartHost child = (ChartHost)children.get(i);
            MarginState margins = child.getPadding2();
            // Example: left 0, leftPadding 40, topPadding 2, rightPadding 6 give nextLeft 48 and a
            // child from 2 to 42; topPadding is the gap on its left and rightPadding on its right.
            int nextLeft = margins.leftPadding + left + margins.topPadding + margins.rightPadding;
            child.layout(left + margins.topPadding, top, nextLeft - margins.rightPadding, bottom);
            left = nextLeft;
        }
    }

    public static void arrangeRightToLeft(int right, int top, int bottom, List children) {
        for (int i = 0; i < children.size(); ++i) {
            ChartHost child = (ChartHost)children.get(i);
            MarginState margins = child.getPadding2();
            // Mirror of arrangeLeftToRight: right 100 with the same margins gives nextRight 52 and
            // a child from 54 to 94, keeping topPadding on the child's left.
            int nextRight = right - margins.leftPadding - margins.topPadding - margins.rightPadding;
            child.layout(margins.topPadding + nextRight, top, right - margins.rightPadding, bottom);
            right = nextRight;
        }
    }

    public static void arrangeTopDown(int left, int top, int right, List children) {
        int count = children.size();
        for (int i = 0; i < count; ++i) {
            ChartHost child = (ChartHost)children.get(i);
            MarginState margins = child.getPadding2();
            // Example: top 0, leftPadding 40, spacing 5, bottomPadding 3 give nextTop 48 and a
            // child from 3 to 43; as in arrangeBottomUp, bottomPadding lies above the child and
            // spacing below it.
            int nextTop = margins.leftPadding + top + margins.spacing + margins.bottomPadding;
            child.layout(left, top + margins.bottomPadding, right, nextTop - margins.spacing);
            top = nextTop;
        }
    }
}
