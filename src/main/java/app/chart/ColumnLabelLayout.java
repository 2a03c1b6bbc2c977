/*
 * Lays out labels in a column, one per major tick, each centred on its tick's vertical coordinate.
 * measureLabels pools one label per text and reports the widest padded label as widthHint.
 * layoutLabels then gives each label a band that spans the full width and covers its padded height
 * around the tick.
 */
package app.chart;

import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import com.scichart.core.model.FloatValues;

import java.util.List;

public class ColumnLabelLayout extends AbstractLabelLayout {

    @Override
    public void measureLabels(List labels, TextPaint paint, Paint.FontMetricsInt metrics, LabelPadding params) {
        float labelHeight = metrics.bottom - metrics.top;
        int labelMaxWidth = 0;
        int labelSize = labels.size();
        this.labels.ensureCapacity(labelSize);

        for (int i = 0; i < labelSize; i++) {
            CharSequence chars = (CharSequence) labels.get(i);
            float labelWidth = Layout.getDesiredWidth(chars, paint);
            PooledLabel label = PooledLabel.obtain(chars, labelWidth, labelHeight, params);
            // The width counts left and right padding and is truncated to int; for example,
            // padding 4 and 4 with text 30.6 wide gives 38.
            labelMaxWidth = Math.max((int) (label.params.paddingLeft + label.width + label.params.paddingRight), labelMaxWidth);
            this.labels.add(label);
        }

        widthHint = labelMaxWidth;
        heightHint = 0;
    }

    @Override
    public void layoutLabels(int maxWidth, int rectHeight, ChartHost host) {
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
            // The tick, shifted by spacing, is truncated toward zero to a whole pixel before the
            // label is centred on it.
            float coord = (int) (value - spacing);
            PooledLabel label = (PooledLabel) labels.get(i);
            float labelMargin = (label.params.paddingTop + label.height + label.params.paddingBottom) / 2;
            float labelTop = coord - labelMargin;
            float labelBottom = coord + labelMargin;

            // With labels inside, a band past the top is pushed down, then a band past rectHeight
            // is pushed up; the bottom check runs last, so a label taller than the rect ends up
            // flush with the bottom. Example: rectHeight 100, band 92 to 112 becomes 80 to 100.
            if (labelsInside) {
                if (labelTop < 0) {
                    float dy = -labelTop;
                    labelTop += dy;
                    labelBottom += dy;
                }
                if (labelBottom > rectHeight) {
                    float dy = labelBottom - rectHeight;
                    labelTop -= dy;
                    labelBottom -= dy;
                }
            }

            rect[offset++] = 0;
            rect[offset++] = labelTop;
            rect[offset++] = maxWidth;
            rect[offset++] = labelBottom;
        }
    }
}
