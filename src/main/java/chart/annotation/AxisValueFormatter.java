/*
 * A label provider that returns the cursor label of the given axis label info, or null when no
 * info is given.
 */
package chart.annotation;

import app.chart.CursorLabelInfo;

public final class AxisValueFormatter implements LabelProvider {
    public AxisValueFormatter() {
    }

    @Override
    public CharSequence getLabel(final CursorLabelInfo labelInfo) {
        CharSequence label;
        if (labelInfo != null) {
            label = labelInfo.cursorLabel;
        } else {
            label = null;
        }

        return label;
    }
}
