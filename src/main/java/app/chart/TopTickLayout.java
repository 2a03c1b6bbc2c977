/*
 * Tick layout whose segments run up from rectHeight by offset; for example, height 40 and offset 5
 * give segments from y 40 to 35.
 */
package app.chart;

import com.scichart.core.model.FloatValues;

public class TopTickLayout extends AbstractTickLayout {

    @Override
    public void setOffset(float offset) {
        widthHint = 0;
        heightHint = (int) offset;
    }

    @Override
    public void fillLines(FloatValues lines, FloatValues ticks, float offset, int rectWidth, int rectHeight, float spacing) {
        float y1 = rectHeight;
        float y2 = rectHeight - offset;
        fillHorizontal(lines, ticks, y1, y2, spacing);
    }
}
