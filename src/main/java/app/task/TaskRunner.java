/*
 * Connects a chart surface to the viewport and lifecycle calls. attachSurface looks the surface up
 * and marks the runner attached, while detachSurface only clears that flag, so refresh and the
 * zoom methods keep acting on the last surface found. run makes a one-off range change to a single
 * host axis and holds that axis's owner state open while it works. The owner is closed whether the
 * change succeeds or throws. Every zoom entry point goes through zoomExtents, which resets axes
 * from their series data and then refreshes the surface once.
 */
package app.task;

import android.util.Log;

import app.binding.CloseableResource;
import app.binding.State;
import app.binding.SurfaceLease;
import app.chart.ChartHost;
import app.chart.LabelVisibility;
import app.chart.surface.ChartSurface;
import app.chart.collections.AxisCollection;
import app.series.Series;
import app.service.ServiceLookup;

public class TaskRunner implements TaskRunnerContract
{
    public ChartSurface host;
    /**
     * True between attachSurface and detachSurface, and isAttached reports it; host is not cleared
     * when this becomes false.
     */
    public boolean finished;

    @Override
    public void setOwner(State state) {}

    @Override
    public boolean isAttached()
    {
        return this.finished;
    }

    @Override
    public void attachSurface(ServiceLookup serviceLookup)
    {
        this.host = (ChartSurface)serviceLookup.getService(ChartSurface.class);
        this.finished = true;
    }

    @Override
    public final State getOwner()
    {
        // A new SurfaceLease wrapping this runner is built on every call, and setOwner stores
        // nothing, so no owner is cached.
        return new SurfaceLease(this);
    }

    @Override
    public void detachSurface()
    {
        this.finished = false;
    }

    @Override
    public void onRelease() {}

    public final void run(ChartHost hostRef)
    {
        // The whole adjustment is skipped while SurfaceLease reports this runner in use.
        if(SurfaceLease.isInUse(this))
            return;
        try
        {
            // The owner is later cast to SurfaceLease and CloseableResource. A null owner fails at
            // the first cast, is not closed, and the failure ends up logged by the outer catch.
            State self = hostRef.getOwner();
            try
            {
                ((SurfaceLease)self).autoRelease = false;
                LabelVisibility visibility = hostRef.getLayoutParams();
                // The range changes for Always, or for Once only when the axis is not relative or
                // is rotated; for example, Once on a relative, unrotated axis leaves the range
                // alone.
                if ((visibility == LabelVisibility.Always || (visibility == LabelVisibility.Once && (!hostRef.isRelative() || hostRef.isRotated())))
                        && (hostRef.getLayoutParams() == LabelVisibility.Always || hostRef.getLayoutParams() == LabelVisibility.Once)) {
                    Series series;
                    // withInverted may return null, and isEmpty must be true before the range is
                    // touched.
                    if ((series = hostRef.withInverted(true)) != null && series.isEmpty()) {
                        // Passes the y span first and the x span second, the same order the static
                        // zoomExtents uses.
                        hostRef.getVisibleRange().setXRange(series.getYRangeSpan(), series.getXRangeSpan());
                    }
                }
            }
            catch(Throwable t)
            {
                // Release the owner before rethrowing, keeping any release failure as suppressed
                if(self != null)
                {
                    try
                    {
                        ((CloseableResource)self).close();
                    }
                    catch(Throwable suppressed)
                    {
                        t.addSuppressed(suppressed);
                    }
                }
                // Rethrowing hands the failure to the outer catch, which logs it only if it is an
                // Exception.
                throw t;
            }
            ((CloseableResource)self).close();
        }
        catch(Exception e)
        {
            // Exceptions, including a failed close, are logged and swallowed here; Errors pass
            // through run.
            Log.e("Exception", null, e);
        }

    }

    @Override
    public void refresh()
    {
        // host is null until attachSurface finds a surface, and it stays set after detachSurface.
        if (this.host != null)
            this.host.refresh();
    }

    /** Zoom to extents on both directions; the duration is the caller's animation time. */
    @Override
    public void setMinTimestamp(long duration)
    {
        zoomExtents(true, true);
    }

    /** Zoom to extents on the x axes only. */
    @Override
    public void setMaxTimestamp(long duration)
    {
        zoomExtents(true, false);
    }

    /** Zoom to extents on the y axes only. */
    @Override
    public void scrollToTimestamp(long duration)
    {
        zoomExtents(false, true);
    }

    @Override
    public void reset()
    {
        // Does the same full zoom on both directions as setMinTimestamp.
        zoomExtents(true, true);
    }

    /** Sets each axis's visible range to its full data range, as run does for an auto-ranged axis. */
    public final void zoomExtents(boolean xAxes, boolean yAxes)
    {
        ChartSurface surface = this.host;
        if (surface == null)
            return;
        if (xAxes)
            zoomExtents(surface.getXAxes());
        if (yAxes)
            zoomExtents(surface.getYAxes());
        // One refresh follows both axis sets, not one per axis.
        surface.refresh();
    }

    public static void zoomExtents(AxisCollection axes)
    {
        // A null collection is ignored, as is any null axis and any axis whose series is null or
        // not isEmpty.
        if (axes == null)
            return;
        // The size is read once, so the collection must not change size while the loop runs.
        for (int i = 0, n = axes.size(); i < n; i++) {
            ChartHost axis = axes.get(i);
            Series range = axis != null ? axis.withInverted(true) : null;
            if (range != null && range.isEmpty())
                axis.getVisibleRange().setXRange(range.getYRangeSpan(), range.getXRangeSpan());
        }
    }
}
