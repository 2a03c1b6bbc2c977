/*
 * Tick layout whose segments start at x 0 and run right by offset; only the width hint is
 * non-zero.
 */
package app.chart;

import com.scichart.core.model.FloatValues;

public class LeftTickLayout extends AbstractTickLayout {

    @Override
    public void setOffset(float offset) {
        widthHint = (int) offset;
        heightHint = 0;
    }

    @Override
    public void fillLines(FloatValues lines, FloatValues ticks, float offset, int rectWidth, int rectHeight, float spacing) {
        fillVertical(lines, ticks, 0, offset, spacing);
    }
}
