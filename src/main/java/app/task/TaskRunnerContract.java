/*
 * Joins viewport control and lifecycle calls into the single type TaskRunner implements.
 */
package app.task;

import app.binding.Lifecycle;
import app.chart.surface.ViewportControl;

public interface TaskRunnerContract extends ViewportControl, Lifecycle
{
}
