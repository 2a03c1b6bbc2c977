/*
 * Picks the numeric formatter from the axis scale mode and forwards all calls to it.
 * updateFromData creates a new delegate only when the mode differs from the last one seen, and
 * always passes the axis on so the delegate reapplies its patterns.
 */
package app.chart.label;

import app.chart.ChartHost;
import app.chart.ScaleMode;
import app.chart.TextAxis;

public class SwitchingLabelFormatter implements LabelFormatter {
    /**
     * Replaced only on a mode change, so between changes the same instance and its applied
     * patterns are reused.
     */
    public LabelFormatter delegate;
    public ScaleMode currentMode;

    public SwitchingLabelFormatter() {
        this.currentMode = ScaleMode.None;
        this.delegate = this.createFormatter(this.currentMode);
    }

    @Override
    public void updateFromData(ChartHost chartHost) {
        TextAxis axis = (TextAxis) chartHost;
        ScaleMode scaleAxisMode = (ScaleMode)axis.scale.value;
        if (this.currentMode != scaleAxisMode) {
            this.delegate = this.createFormatter(scaleAxisMode);
            this.currentMode = scaleAxisMode;
        }

        this.delegate.updateFromData(axis);
    }

    public final CharSequence formatWithObj(Comparable value, Object data) {
        return this.delegate.formatWithObj(value, data);
    }

    public final CharSequence formatValue(Comparable value) {
        return this.delegate.formatValue(value);
    }

    public LabelFormatter createFormatter(ScaleMode mode) {
        // The choice rests on the enum's ordinal, so reordering ScaleMode constants changes which
        // formatter each mode gets. Ordinal 1 gives x10 notation, ordinal 2 keeps E, and any other
        // gives plain decimals.
        switch(mode.ordinal()) {
            case 1:
                return new ScientificLabelFormatter(true);
            case 2:
                return new ScientificLabelFormatter(false);
            default:
                return new DecimalLabelFormatter();
        }
    }
}
