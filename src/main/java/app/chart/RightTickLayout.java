/*
 * Tick layout whose segments run left from rectWidth by offset; for example, width 100 and offset
 * 6 give segments from x 100 to 94.
 */
package app.chart;

import com.scichart.core.model.FloatValues;

public class RightTickLayout extends AbstractTickLayout {

    @Override
    public void setOffset(float offset) {
        widthHint = (int) offset;
        heightHint = 0;
    }

    @Override
    public void fillLines(FloatValues lines, FloatValues ticks, float offset, int rectWidth, int rectHeight, float spacing) {
        float x1 = rectWidth;
        float x2 = rectWidth - offset;

        fillVertical(lines, ticks, x1, x2, spacing);
    }
}
