package app.chart.data;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

import app.axis.ValueAxis;
import app.ui.base.SessionHolder;

/**
 * Default tick coordinates of an axis: the pixels of its major tick values, refreshed on each
 * session change from the axis formatter's tick values and the axis coordinates.
 */
public class Predicate extends SessionHolder implements ListEvents {
    public final TickCoordinates tickCoordinates = new TickCoordinates();

    public Predicate() {
        super(app.chart.ChartHost.class);
    }

    @Override
    public TickCoordinates getTickCoordinates() {
        return tickCoordinates;
    }

    @Override
    public void onSessionChanged() {
        FloatValues coordinates = tickCoordinates.majorTickCoordinates;
        coordinates.clear();
        ValueAxis calculator = session.getRenderInfo();
        if (calculator == null || session.getFormatter() == null) {
            return;
        }
        DoubleValues values = session.getFormatter().buffers.tickValues;
        int size = values.size();
        coordinates.setSize(size);
        calculator.transformAll(values.getItemsArray(), coordinates.getItemsArray(), size);
    }
}
