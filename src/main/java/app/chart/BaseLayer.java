/*
 * Abstract base for drawable layers that carry width and height hints and release their resources
 * when the lifecycle stops.
 */
package app.chart;

import app.binding.CloseableResource;
import app.chart.render.PathVisitor;
import app.chart.services.LifecycleListener;

public abstract class BaseLayer extends CloseableResource implements PathVisitor, LifecycleListener
{
    public int widthHint;
    public int heightHint;

    @Override
    public void onStop()
    {
        release();
    }

}
