/*
 * Lays out labels in a row, one per major tick, each centred on its tick's horizontal coordinate.
 * measureLabels pools one label per text and reports a single padded line height as heightHint.
 * layoutLabels gives each label a slot of its padded width around its tick, spanning the full
 * height.
 */
package app.chart;

import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import com.scichart.core.model.FloatValues;

import java.util.List;

public class RowLabelLayout extends AbstractLabelLayout {

    @Override
    public void measureLabels(List labels, TextPaint paint, Paint.FontMetricsInt metrics, LabelPadding params) {
        float labelHeight = metrics.bottom - metrics.top;
        int labelSize = labels.size();
        this.labels.ensureCapacity(labelSize);

        for (int i = 0; i < labelSize; i++) {
            CharSequence chars = (CharSequence) labels.get(i);
            float labelWidth = Layout.getDesiredWidth(chars, paint);
            PooledLabel label = PooledLabel.obtain(chars, labelWidth, labelHeight, params);
            this.labels.add(label);
        }

        // The height uses the padding passed in rather than per-label padding; for example,
        // paddingTop 2, line height 18 and paddingBottom 2 give 22.
        int desiredHeight = (int) (params.paddingTop + labelHeight + params.paddingBottom);

        widthHint = 0;
        heightHint = desiredHeight;
    }

    @Override
    public void layoutLabels(int rectWidth, int maxHeight, ChartHost host) {
        FloatValues values = host.getDataSet().getTickCoordinates().majorTickCoordinates;
        float[] coords = values.getItemsArray();
        int labelsCount = labels.size();
        positions.setSize(4 * labelsCount);
        float[] rect = positions.getItemsArray();
        int offset = 0;
        boolean labelsInside = host.isLabelsInside();
        float spacing = host.getSpacing();

        // Label i takes tick coordinate i, so coords must hold at least labels.size() entries.
        for (int i = 0; i < labelsCount; i++) {
            float value = coords[i];
            float coord = (int) (value - spacing);
            PooledLabel label = (PooledLabel) labels.get(i);
            float labelMargin = (label.params.paddingLeft + label.width + label.params.paddingRight) / 2;
            float labelLeft = coord - labelMargin;
            float labelRight = coord + labelMargin;

            // With labels inside, a slot past the left edge shifts right, then a slot past
            // rectWidth shifts left; the right check wins for a label wider than the rect.
            // Example: rectWidth 300, slot -10 to 30 becomes 0 to 40.
            if (labelsInside) {
                if (labelLeft < 0) {
                    float dx = -labelLeft;
                    labelLeft += dx;
                    labelRight += dx;
                }
                if (labelRight > rectWidth) {
                    float dx = labelRight - rectWidth;
                    labelLeft -= dx;
                    labelRight -= dx;
                }
            }

            rect[offset++] = labelLeft;
            rect[offset++] = 0;
            rect[offset++] = labelRight;
            rect[offset++] = maxHeight;
        }
    }
}
