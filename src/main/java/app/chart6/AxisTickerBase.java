/*
 * Base for axis tick generators: subclasses fill minor and major tick lists, which are kept in the
 * shared buffers field.
 */
package app.chart6;

import com.scichart.core.model.DoubleValues;

import app.chart.ChartHost;
import app.ui.base.SessionHolder;

public abstract class AxisTickerBase extends SessionHolder {
    public final ValueBuffers buffers = new ValueBuffers();

    public AxisTickerBase() {
        super(ChartHost.class);
    }

    public abstract void fillTicks(DoubleValues dVal, DoubleValues dVal2);
}
