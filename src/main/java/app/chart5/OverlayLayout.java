/*
 * Positions and draws tooltip views over a chart. During layout each child goes through
 * layoutChild, which offsets it from its anchor, keeps it inside the view and insertion-sorts its
 * rect by top or left edge; onLayout then walks that sorted order and pushes overlapping rects
 * apart so tooltips stack without covering each other. childOrder and childRects live for one pass
 * and are cleared at its end, and onDraw paints the selected renderers of every render pass.
 */
package app.chart5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scichart.core.model.IntegerValues;

import app.collections.MappedCollection;
import app.layout3.AbstractOverlayLayout;
import chart.renderer.ModifierRenderer;

import java.util.ArrayList;
import java.util.List;

public final class OverlayLayout extends AbstractOverlayLayout {
    public final ChartRenderer chart;
    /**
     * Pairs with childRects index for index: after sorting, entry i holds the child index whose
     * rect is childRects[i].
     */
    public final IntegerValues childOrder = new IntegerValues();
    public final List<Rect> childRects = new ArrayList<>();

    public OverlayLayout(final ChartRenderer renderer, final Context context) {
        super(context);

        chart = renderer;
        // ViewGroups skip onDraw by default; clearing that flag lets the renderers draw here.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the chart's modifiers have no parent.
        if (!chart.modifiers.hasParent)
            return;

        for (final RenderPass modifiers : chart.renderPasses) {
            final MappedCollection<ModifierRenderer> renderers = modifiers.seriesList;
            for (int i = 0; i < renderers.size(); ++i) {
                final ModifierRenderer renderer = renderers.get(i);
                // Only renderers whose series info is selected are drawn.
                if (renderer.getSeriesInfo().selected)
                    renderer.draw(canvas);
            }
        }
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        // childOrder was filled by layoutChild calls made during super.onLayout; empty means there
        // is nothing to arrange.
        final int count = childOrder.size();
        if (count > 0) {
            try {
                if (chart.xAxisVisible) {
                    layoutVertical(count);
                } else {
                    layoutHorizontal(count);
                }
            } finally {
                childOrder.clear();
                childRects.clear();
            }
        }
    }

    /**
     * Worked example: a child 100 wide in a 500-wide view, anchored at left 450, right 550,
     * becomes 456..556 after the offset; 556 exceeds 500, so it shifts by 112 to 344..444, leaving
     * its right edge 6 left of the anchor.
     */
    @Override
    public void layoutChild(final View child, int left, int top, int right, int bottom) {
        final int width = child.getMeasuredWidth();

        // tooltip is offset by 6 from the anchor, so flipping it to the other side needs twice that
        final float originLimit = 12f;
        left += 6f;
        right += 6f;
        top += 6f;
        bottom += 6f;

        if (right > getWidth()) {
            // if outside bounds move tooltip to the left of the anchor point
            final float s = width + originLimit;
            left -= s;
            right -= s;
        }

        final int height = getHeight();
        // E.g. with height 800, a bottom of 830 moves the rect up by 30; a top of -10 afterwards
        // moves it down by 10, so the top edge wins when the tooltip is taller than the view.
        if (bottom > height) {
            // if outside bounds move tooltip up
            final int s = bottom - height;
            top -= s;
            bottom -= s;
        }
        if (top < 0) {
            final int s = -top;
            top += s;
            bottom += s;
        }

        // The child's own bounds rect is stored and also kept in childRects, so later stacking
        // shifts update its layout params too.
        final Rect rect = ((OverlayLayoutParams) child.getLayoutParams()).bounds;
        rect.set(left, top, right, bottom);

        final int total = childRects.size();
        if (total > 0) {
            if (chart.xAxisVisible) {
                // vertical orientation
                // align top
                final int v = rect.top;

                // Keeps childRects sorted by top, with equal tops placed after earlier ones; e.g.
                // tops 10 and 50 with a new top 30 insert at 1, while a top of 5 takes the branch
                // below and goes first.
                if (v >= childRects.get(0).top) {
                    for (int i = 0; i < total; ++i) {
                        // if our edge is closer to the top (so tooltip moves up), insert before current item, otherwise continue
                        if (v < childRects.get(i).top) {
                            // found the place, insert
                            insertRect(i, rect);
                            return;
                        }
                    }

                    insertRect(total, rect);
                    return;
                }

                insertRect(0, rect);
            } else {
                // horizontal orientation
                // align left
                final int x = rect.left;
                // Same insertion as the vertical case, keyed by the left edge instead.
                if (x >= childRects.get(0).left) {
                    for (int i = 0; i < total; ++i) {
                        // if our edge is closer to the left, insert before current item, otherwise continue
                        if (x < childRects.get(i).left) {
                            // found the place, insert
                            insertRect(i, rect);
                            return;
                        }
                    }

                    insertRect(total, rect);
                    return;
                }

                insertRect(0, rect);
            }
        } else {
            insertRect(0, rect);
        }
    }

    /**
     * childOrder gets the count before insertion, i.e. the order of layoutChild calls, which
     * getChildAt later uses, so it matches child indices only when children are laid out once each
     * in index order from zero.
     */
    public final void insertRect(final int index, final Rect rect) {
        childRects.add(index, rect);
        childOrder.add(index, childOrder.size());
    }

    /**
     * Starting from 0, each rect whose top lies above the previous bottom is pushed down by the
     * gap; e.g. rects 10..60 and 40..90 become 10..60 and 60..110.
     */
    public final void layoutVertical(final int count) {
        int previousY = 0;

        for (int i = 0; i < count; ++i) {
            final int index = childOrder.get(i);
            final Rect rect = childRects.get(i);

            final int t = rect.top;
            if (t < previousY) {
                final int s = previousY - t;

                rect.top += s;
                rect.bottom += s;
            }

            getChildAt(index).layout(rect.left, rect.top, rect.right, rect.bottom);

            previousY = rect.bottom;
        }
    }

    /**
     * Horizontal twin of layoutVertical: each rect is pushed right until its left edge reaches the
     * previous right edge.
     */
    public final void layoutHorizontal(final int count) {
        int previousX = 0;

        for (int i = 0; i < count; ++i) {
            final int index = childOrder.get(i);
            final Rect rect = childRects.get(i);

            final int l = rect.left;
            if (l < previousX) {
                final int s = previousX - l;

                rect.left += s;
                rect.right += s;
            }

            getChildAt(index).layout(rect.left, rect.top, rect.right, rect.bottom);

            previousX = rect.right;
        }
    }

    /**
     * Restricting children to OverlayLayoutParams is what makes the cast in layoutChild hold.
     */
    @Override
    public boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        return p instanceof OverlayLayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new OverlayLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new OverlayLayoutParams(this.getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return new OverlayLayoutParams(p);
    }
}
