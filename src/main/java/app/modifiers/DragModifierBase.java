/*
 * Lets a finger grab an axis and scale or pan it. onDown hit-tests the touch against each axis's
 * bounds and keeps the first axis hit in selectedSeries, together with the half flag. onScroll
 * hands the scroll distances to scaleSeries or panSeries according to mode, and gesture end or
 * cancel clears the selection. A secondary touch borrows the hit test of the same-named modifier
 * in the group carried by the touch.
 */
package app.modifiers;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.binding.State;
import app.binding.SurfaceLease;
import app.chart.ChartHost;
import app.chart.LabelVisibility;
import app.series.ConverterRegistry;
import app.series.Series;
import app.touch2.TouchState;

import java.util.Iterator;

// Base for axis drag modifiers. Holds the mode, the selected axis and the hit state of the finger;
// the actual scale/pan is delegated to subclasses.
public abstract class DragModifierBase extends GestureModifierBase {

    /**
     * Read on every scroll, so changing it in the middle of a gesture switches between scaling and
     * panning.
     */
    public ZoomPanMode mode = ZoomPanMode.Scale;

    /**
     * Reused for each axis tested; after a hit it holds that axis's adjusted bounds.
     */
    public final RectF hitBounds = new RectF();

    public boolean hitInFirstHalf;
    public ChartHost selectedSeries;

    @Override
    public boolean onDown(MotionEvent e) {
        // A secondary touch works with the modifier of the same name and class in the parent group
        TouchState touch = touchEvent;
        boolean isPrimary = touch.isPrimary;
        float x = e.getX(), y = e.getY();
        DragModifierBase parentModifier;
        if (!isPrimary) {
            // The lookup works only when the touch's modifier is a ModifierGroup; otherwise no
            // parent is found and the touch is not a hit.
            ModifierGroup group = (ModifierGroup) android.support.v4.media.session.CommonHelpers.castOrNull(touch.modifier, ModifierGroup.class);
            XAxisModifier match = null;
            if (group != null) {
                String name = this.modifierName;
                Iterator iterator = group.modifiers.iterator();
                XAxisModifier found = null;
                while (iterator.hasNext()) {
                    XAxisModifier candidate = (XAxisModifier) iterator.next();
                    // The first child whose name compares equal wins, and it is then rejected
                    // unless its runtime class is exactly this class.
                    if (candidate.getModifierName().compareTo(name) == 0) {
                        found = candidate;
                        break;
                    }
                }
                if (found != null && found.getClass() == getClass()) {
                    match = found;
                }
            }
            parentModifier = (DragModifierBase) match;
        } else {
            parentModifier = this;
        }

        boolean isHit = true;
        if (parentModifier != null) {
            boolean hit = false;
            for (ChartHost series : (Iterable<ChartHost>) parentModifier.getSeries()) {
                RectF bounds = parentModifier.hitBounds;
                // The bounds read below are the values that intersectsRect wrote into the parent's
                // hitBounds.
                series.intersectsRect(bounds, parentModifier.parentSurface);

                // A negative extent is collapsed to its centre
                boolean isXAxis = series.isHorizontal();
                float height = bounds.height();
                // Example: top 100 and bottom 80 give a height of -20, so top becomes 90 and
                // bottom becomes 90.
                if (isXAxis && height < 0) {
                    bounds.top -= (0 - height) / 2;
                    bounds.bottom = bounds.top + 0;
                }
                float width = bounds.width();
                if (!isXAxis && width < 0) {
                    bounds.left -= (0 - width) / 2;
                    bounds.right = bounds.left + 0;
                }

                // The raw event coordinates are tested, and the first axis hit stops the loop.
                hit = bounds.contains(x, y);
                if (hit) {
                    parentModifier.selectedSeries = series;
                    // The stored flag is the negation of isInRect over that half.
                    float left, top, right, bottom;
                    if (isXAxis) {
                        left = bounds.left;
                        top = bounds.top;
                        right = bounds.width() / 2 + left;
                        bottom = bounds.bottom;
                    } else {
                        left = bounds.left;
                        top = bounds.top;
                        right = bounds.right;
                        bottom = bounds.height() / 2 + top;
                    }
                    // Tested against the left half of a horizontal axis or the top half of a vertical one
                    parentModifier.hitInFirstHalf = !android.support.v4.media.session.CommonHelpers.isInRect(x, y, left, top, right, bottom);
                    break;
                }
            }
            if (!hit) {
                isHit = false;
            }
        } else {
            isHit = false;
        }
        // A secondary touch takes over the hit state of the parent modifier
        if (!isPrimary && isHit) {
            this.hitInFirstHalf = parentModifier.hitInFirstHalf;
            // getSeries must yield at least one axis here, because next() on an empty iterator
            // throws. The selected axis is this modifier's own first axis, not the parent's.
            selectedSeries = (ChartHost) getSeries().iterator().next();
        }
        return isHit;
    }

    /**
     * Applies scaling to the axis.
     */
    public void scaleSeries(float distanceX, float distanceY, boolean hitInFirstHalf, ChartHost series) {
        // Axes whose layout params equal LabelVisibility.Always are scaled indirectly: the
        // transform runs on a clone of the visible range, and the result becomes a range on the
        // end value.
        if (series.getLayoutParams() == LabelVisibility.Always) {
            // Scale a copy of the range, then express the result through the end series
            Series dataSet = ConverterRegistry.cloneOf(series.getVisibleRange());
            applyTransform(dataSet, distanceX, distanceY, hitInFirstHalf, series);

            Series animator = series.getEndValue();

            double newMin = ((Number) dataSet.getYMin()).doubleValue();
            double newMax = ((Number) dataSet.getYMax()).doubleValue();
            Series oldRange = series.getVisibleRange();
            double oldMin = ((Number) oldRange.getYMin()).doubleValue();
            double oldMax = ((Number) oldRange.getYMax()).doubleValue();

            Series endRange = series.getEndValue();
            double endMin = 0.0;
            double endMax;
            if (endRange != null) {
                // The end values are cast to Double, so they must be Double instances.
                endMin = (Double) endRange.getYMin();
                endMax = (Double) endRange.getYMax();
            } else {
                endMax = 0.0;
            }
            double scaledMin = oldMin * endMin;
            double factor1 = (oldMax * endMax + (oldMin + scaledMin)) / (endMax + 1 + endMin);
            double factor2 = (oldMax + scaledMin) / (endMin + 1);

            // With end values 0 and 0, factor1 is oldMin and factor2 is oldMax. An old range of
            // 0..10 scaled to -1..12 then gives newMinEnd 0.1 and newMaxEnd 0.2, the growth at
            // each end as a fraction of the old span.
            double newMinEnd = (newMin - factor1) / (-factor2 + factor1);
            double newMaxEnd = (newMax - factor2) / (factor2 - factor1);
            animator.setXRange(newMinEnd, newMaxEnd);
        } else {
            // Other axes pass their visible range straight to applyTransform.
            applyTransform(series.getVisibleRange(), distanceX, distanceY, hitInFirstHalf, series);
        }
    }

    public abstract void applyTransform(Series dataSet, float distanceX, float distanceY, boolean hitInFirstHalf, ChartHost series);

    public abstract Iterable getSeries();

    public abstract void panSeries(float distanceX, float distanceY, boolean hitInFirstHalf, ChartHost series);

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returns false when onDown found no axis, which leaves the scroll unhandled.
        if (selectedSeries == null) return false;

        State context = selectedSeries.getOwner();
        boolean isScaling = this.mode == ZoomPanMode.Scale;

        // The owner is cast to SurfaceLease and released in finally, so it is released even when
        // the transform throws.
        try {
            if (isScaling) {
                scaleSeries(distanceX, distanceY, hitInFirstHalf, selectedSeries);
            } else {
                panSeries(distanceX, distanceY, hitInFirstHalf, selectedSeries);
            }
        } finally {
            ((SurfaceLease) context).release();
        }

        return true;
    }

    @Override
    public void onGestureEnd(MotionEvent event) {
        // Clearing the selection ends the drag; only a new hit in onDown starts another.
        selectedSeries = null;
    }

    @Override
    public void onCancelGesture(MotionEvent event) {
        selectedSeries = null;
    }
}
