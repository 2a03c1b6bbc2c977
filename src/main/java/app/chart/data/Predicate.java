package app.chart.data;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

import app.axis.ValueAxis;
import app.ui.base.SessionHolder;

/**
 * Default tick coordinates of an axis: the pixels of its major and minor tick values (and the
 * major values), refreshed on each session change from the axis formatter's tick values and the
 * axis coordinates.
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
        tickCoordinates.majorTickCoordinates.clear();
        tickCoordinates.minorTickCoordinates.clear();
        tickCoordinates.majorTickValues.clear();
        ValueAxis calculator = session.getRenderInfo();
        if (calculator == null || session.getFormatter() == null) {
            return;
        }
        DoubleValues majorValues = session.getFormatter().buffers.tickValues;
        for (int i = 0; i < majorValues.size(); i++) {
            tickCoordinates.majorTickValues.add(majorValues.get(i));
        }
        transform(calculator, majorValues, tickCoordinates.majorTickCoordinates);
        transform(calculator, session.getFormatter().buffers.minorValues, tickCoordinates.minorTickCoordinates);
    }

    private static void transform(ValueAxis calculator, DoubleValues values, FloatValues coordinates) {
        int size = values.size();
        coordinates.setSize(size);
        calculator.transformAll(values.getItemsArray(), coordinates.getItemsArray(), size);
    }
}
