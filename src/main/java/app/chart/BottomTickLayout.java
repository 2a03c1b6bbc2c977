/*
 * Tick layout whose segments start at y 0 and run down by offset; only the height hint is
 * non-zero.
 */
package app.chart;

import com.scichart.core.model.FloatValues;

public class BottomTickLayout extends AbstractTickLayout {

    @Override
    public void setOffset(float offset) {
        widthHint = 0;
        heightHint = (int) offset;
    }

    @Override
    public void fillLines(FloatValues lines, FloatValues ticks, float offset, int rectWidth, int rectHeight, float spacing) {
        fillHorizontal(lines, ticks, 0, offset, spacing);
    }
}
