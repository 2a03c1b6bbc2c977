/*
 * Caches a cursor value with its plain label from formatValue and, when enabled, its formatted
 * label from getCursorLabel.
 */
package app.chart;

/**
 * Tracks cursor and formatted cursor labels for a {@link ChartHost}.
 */
public class CursorLabelInfo implements AxisLabelHost {

    public final ChartHost axis;
    public Comparable cursorValue;
    public CharSequence cursorLabel;
    public boolean showFormatCursorLabel;
    public CharSequence formatCursorLabel;

    public CursorLabelInfo(ChartHost host) {
        this.axis = host;
    }

    @Override
    public final ChartHost getAxis() {
        return this.axis;
    }

    @Override
    public void setCursorValue(Comparable value) {
        axis.getLabelText();
        axis.getFormattedText();
        axis.getOrientation();
        axis.isHorizontal();
        axis.isInverted2();
        this.cursorValue = value;
        this.cursorLabel = axis.formatValue(value);
        // With the flag off the formatted label is an empty string, whereas clear sets it to null.
        this.formatCursorLabel = this.showFormatCursorLabel ? axis.getCursorLabel(value) : "";
    }

    /**
     * Takes effect only on the next setCursorValue; stored labels are not recomputed.
     */
    @Override
    public void setShowFormatCursorLabel(boolean value) {
        this.showFormatCursorLabel = value;
    }

    @Override
    public void clear() {
        this.cursorLabel = null;
        this.formatCursorLabel = null;
    }
}
