/*
 * Pans axes by drag and by fling. onDown stops any running fling and records whether the touch may
 * scroll. onScroll passes drag distances straight to scrollAxes. onFling starts an Android
 * Scroller, and onSurfaceEvent later advances it, passing the change since the stored scrollX and
 * scrollY to scrollAxes. scrollAxes moves the X axes that share the primary X axis's orientation
 * and, unless direction is XDirection, the Y axes, then releases the surface owner in a finally
 * block.
 */
package app.modifiers;

import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import app.binding.State;
import app.binding.SurfaceLease;
import app.chart.ChartHost;
import app.chart.services.RenderState;
import app.chart.surface.ChartSurface;
import app.service.ServiceLookup;
import chart.AxisDirection;
import chart.ClipMode;
import chart.RangeMode;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ScrollPanModifier extends GestureModifierBase {

    public Scroller scroller;
    /**
     * Last Scroller position applied; onSurfaceEvent subtracts the new position from these values,
     * so a stored 100 and a current 130 give a step of -30.
     */
    public int scrollX, scrollY;
    /**
     * Set on each down, and both onScroll and onFling check it.
     */
    public boolean canFling;
    public AxisDirection direction = AxisDirection.XyDirection;
    public ClipMode clipMode = ClipMode.None;
    public RangeMode rangeMode = RangeMode.MaximumRange;
    public boolean redrawOnScroll = true;

    public final void scrollAxes(float deltaX, float deltaY) {
        ChartSurface parentSurface = this.parentSurface;
        // This is cast to SurfaceLease and released in finally, so the release still happens if an
        // axis call throws.
        State update = parentSurface.getOwner();
        try {
            if (direction != AxisDirection.YDirection) {
                ChartHost xAxis = getXAxis();
                boolean horizontal = xAxis.isHorizontal();

                Iterator<ChartHost> xAxes = this.getXAxes().iterator();
                while (xAxes.hasNext()) {
                    ChartHost next = xAxes.next();
                    // Axes whose orientation differs from the primary X axis are skipped.
                    if (next.isHorizontal() == horizontal) {
                        // X axes take the negated delta with this modifier's clip and range modes,
                        // while the Y axes below take the delta as given and always use
                        // ClipMode.None.
                        next.zoomAround(next.isHorizontal() ? -deltaX : -deltaY, clipMode, rangeMode);
                    }
                }
            }
            // XDirection never reaches the Y axes and only resets the surface when redrawOnScroll
            // is set; YDirection and XyDirection both run the Y loop.
            if (direction == AxisDirection.XDirection) {
                if (redrawOnScroll) {
                    this.parentSurface.reset();
                }
            } else {
                Collection<ChartHost> yAxes = services.hasParent ? parentSurface.getYAxes() : Collections.emptyList();
                for (ChartHost yAxis : yAxes) {
                    yAxis.zoomTo(yAxis.isHorizontal() ? deltaX : deltaY, ClipMode.None);
                }
            }
        } finally {
            ((SurfaceLease) update).release();
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // A new touch halts any fling that is still running.
        scroller.forceFinished(true);
        // True only when a surface is attached and the touch lies inside it.
        canFling = parentSurface != null && touchEvent.isInside;
        return canFling;
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        super.attachSurface(services);
        scroller = new Scroller(parentSurface.getContext(), new DecelerateInterpolator());
    }

    @Override
    public void detachSurface() {
        super.detachSurface();
        scroller = null;
    }

    @Override
    public void onSurfaceEvent(RenderState renderState) {
        // scroller is null while detached, and computeScrollOffset returns false once the fling
        // has finished, so nothing scrolls then.
        if (scroller != null && scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            int currentY = scroller.getCurrY();
            scrollAxes(scrollX - currentX, scrollY - currentY);
            scrollX = currentX;
            scrollY = currentY;
        }
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float deltaX, float deltaY) {
        if (canFling) {
            scrollAxes(deltaX, deltaY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent e2, float velocityX, float velocityY) {
        if (!canFling) return false;
        int xStart = Math.round(event.getX());
        int yStart = Math.round(event.getY());
        // The bounds span the whole int range, so no limit cuts the fling short.
        int maxInt = Integer.MAX_VALUE;
        int minInt = Integer.MIN_VALUE;
        scroller.fling(xStart, yStart, Math.round(velocityX), Math.round(velocityY), minInt, maxInt, minInt, maxInt);
        if (scroller.computeScrollOffset()) {
            // Tracking starts from the fling origin, so the first step in onSurfaceEvent is
            // measured from the touch position.
            scrollX = scroller.getStartX();
            scrollY = scroller.getStartY();
            return true;
        }
        return false;
    }

}
