/*
 * Groups path visiting with the lifecycle, lifecycle listener and release contracts; it adds no
 * members.
 */
package app.chart;

import app.binding.Lifecycle;
import app.chart.render.PathVisitor;
import app.chart.services.LifecycleListener;
import app.binding.Releasable;

public interface TickLayoutHost extends PathVisitor, Lifecycle, LifecycleListener, Releasable {

}
