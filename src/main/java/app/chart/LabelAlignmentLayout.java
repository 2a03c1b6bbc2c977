/*
 * Renderer that pairs a label layout with a tick layout and a LayoutStrategy chosen from the
 * host's orientation and flip state, then draws ticks into outerBounds and labels into innerBounds
 * through one reused DelegatingCanvas. refreshLayout rebuilds the three fields while attached;
 * releaseResources drops them.
 */
package app.chart;

import android.graphics.Rect;
import android.view.Gravity;
import androidx.fragment.app.IntEnums;
import app.chart.render.Canvas2;
import app.chart.render.DelegatingCanvas;
import app.chart.render.RendererFactory;
import app.charmap.CharMapTable;
import app.convert.ChineseConverter;

public final class LabelAlignmentLayout extends BaseRenderer implements TickLayoutHost
{
    public static final LayoutStrategy standardLayout = new CharMapTable();
    public static final LayoutStrategy rotatedLayout = new ChineseConverter();
    /** Ticks along the bottom of the axis area and labels along its top. */
    public static final LayoutStrategy stackedLayout = (axis, labels, ticks, labelRect, tickRect, parentFrame) -> {
        // FILL_HORIZONTAL makes the rectangle as wide as parentFrame and the hint sets its height:
        // a frame of 0,0,200,50 and a tick height of 10 give a tick rectangle of 0,40,200,50.
        Gravity.apply(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, ticks.widthHint, ticks.heightHint, parentFrame, tickRect);
        Gravity.apply(Gravity.FILL_HORIZONTAL | Gravity.TOP, labels.widthHint, labels.heightHint, parentFrame, labelRect);
    };
    /** Ticks along the top of the axis area and labels along its bottom. */
    public static final LayoutStrategy mirroredLayout = (axis, labels, ticks, labelRect, tickRect, parentFrame) -> {
        Gravity.apply(Gravity.FILL_HORIZONTAL | Gravity.TOP, ticks.widthHint, ticks.heightHint, parentFrame, tickRect);
        Gravity.apply(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, labels.widthHint, labels.heightHint, parentFrame, labelRect);
    };
    /**
     * Used by both draw passes; each attach is matched by a detach before the next attach.
     */
    public final DelegatingCanvas workBuffer;
    public final Rect outerBounds;
    public final Rect innerBounds;
    public LayoutStrategy layoutStrategy;
    public AbstractLabelLayout primaryLabels;
    public AbstractTickLayout secondaryLabels;
    public int paddingVertical;
    public int paddingHorizontal;

    public LabelAlignmentLayout()
    {
        this.outerBounds = new Rect();
        this.innerBounds = new Rect();
        this.workBuffer = new DelegatingCanvas();
    }

    /**
     * Unlike releaseResources, this keeps the references.
     */
    @Override
    public void onStop() {
        primaryLabels.release();
        secondaryLabels.release();
    }

    @Override
    public void applyContext(ChartHost context) {
        int orientation = context.getOrientation();
        boolean flipped = context.isFlipped();

        // Ordinals 0 and 1 choose between the standard and rotated sets, 0 taking rotated unless
        // flipped and 1 the reverse; 2 and 3 do the same with stacked and mirrored, 2 taking
        // stacked unless flipped. Any other ordinal sets nothing.
        switch (IntEnums.ordinal(orientation)) {
            case 0: {
                if (flipped) {
                    useStandardLayout();
                } else {
                    useRotatedLayout();
                }
                break;
            }
            case 1: {
                if (flipped) {
                    useRotatedLayout();
                } else {
                    useStandardLayout();
                }
                break;
            }
            case 2: {
                if (flipped) {
                    useMirroredLayout();
                } else {
                    useStackedLayout();
                }
                break;
            }
            case 3: {
                if (flipped) {
                    useStackedLayout();
                } else {
                    useMirroredLayout();
                }
                break;
            }
            // Inverted hosts get the stacked or mirrored set and the others standard or rotated;
            // flipped picks stacked or standard.
            case 4: {
                if (flipped) {
                    if (context.isInverted2()) {
                        useStackedLayout();
                    } else {
                        useStandardLayout();
                    }
                } else {
                    if (context.isInverted2()) {
                        useMirroredLayout();
                    } else {
                        useRotatedLayout();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void refreshLayout()
    {
        if (!attached) {
            return;
        }
        releaseResources();
        applyContext(context);
    }

    /**
     * Each use method sets all three fields together, so the label layout, tick layout and
     * strategy always belong to one arrangement.
     */
    public final void useMirroredLayout()
    {
        primaryLabels = new RowLabelLayout();
        secondaryLabels = new BottomTickLayout();
        layoutStrategy = mirroredLayout;
    }

    public final void useStandardLayout()
    {
        primaryLabels = new ColumnLabelLayout();
        secondaryLabels = new RightTickLayout();
        layoutStrategy = standardLayout;
    }

    public final void useRotatedLayout()
    {
        primaryLabels = new ColumnLabelLayout();
        secondaryLabels = new LeftTickLayout();
        layoutStrategy = rotatedLayout;
    }

    public final void useStackedLayout()
    {
        primaryLabels = new RowLabelLayout();
        secondaryLabels = new TopTickLayout();
        layoutStrategy = stackedLayout;
    }

    /**
     * The strategy is cleared too, so drawTo needs a fresh applyContext before it can run again.
     */
    @Override
    public void releaseResources() {
        if (primaryLabels != null) {
            primaryLabels.release();
        }
        if (secondaryLabels != null) {
            secondaryLabels.release();
        }
        primaryLabels = null;
        secondaryLabels = null;
        layoutStrategy = null;
    }

    @Override
    public void drawTo(Canvas2 renderer, RendererFactory rendererFactory)
    {
        // Ticks are drawn first and labels second, so where the rectangles overlap the labels
        // paint over the ticks.
        workBuffer.attach(renderer, outerBounds, false);
        secondaryLabels.drawTo(workBuffer, rendererFactory);
        workBuffer.detach();

        workBuffer.attach(renderer, innerBounds, false);
        primaryLabels.drawTo(workBuffer, rendererFactory);
        workBuffer.detach();
    }
}
