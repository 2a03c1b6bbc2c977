/*
 * Groups the drawer contract with the lifecycle, lifecycle listener and release contracts; it adds
 * no members.
 */
package app.chart;

import app.binding.Lifecycle;
import app.chart.services.LifecycleListener;
import app.binding.Releasable;

public interface LabelDrawerHost extends LabelDrawer, Lifecycle, LifecycleListener, Releasable {

}
