package app.chart7;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.Gravity;

import chart.annotation.DataSet;
import app.binding.State;
import app.binding.SurfaceLease;
import callbacks.Callback;
import app.chart.AbstractLabelLayout;
import app.chart.AxisLabel;
import labels.LabelParams;
import app.chart.PooledLabel;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One callback type for three jobs chosen by kind: 0 re-binds annotations for a ChartHost, 1 draws
 * labels from an AbstractLabelLayout, any other value draws an AxisLabel.
 */
public class OverlayPainter implements Callback {
    public final Object target;
    public final int kind;

    /**
     * The type of target must match kind, because each case casts it without a check.
     */
    public OverlayPainter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void invoke(Object o) {
        switch (this.kind) {
            case 0:
                ChartHost host = (ChartHost) this.target;
                // A null or non-RenderEvent argument fails here, before the host is changed.
                Objects.requireNonNull((RenderEvent) o);
                // The coordinate system is reset to null before the annotations are re-bound to
                // this host.
                host.coordinateSystem = null;
                State surfaceOwner = host.chart.getOwner();
                // The owner is released in finally, so it is returned even if an annotation cast
                // or call throws.
                try {
                    ArrayList annotations = host.chart.getAnnotations();
                    // Null annotations mean there is nothing to bind, but the owner is still
                    // released.
                    if (annotations != null) {
                        int size = annotations.size();
                        for (int index = 0; index < size; index++) {
                            ((DataSet) annotations.get(index)).setAxisDependency(host);
                        }
                    }
                    return;
                } finally {
                    ((SurfaceLease) surfaceOwner).release();
                }
            case 1:
                draw((Canvas) o);
                return;
            default:
                draw((Canvas) o);
        }
    }

    /**
     * Clears the whole canvas to transparent first, so only the labels from this pass stay
     * visible.
     */
    public void draw(Canvas canvas) {
        switch (this.kind) {
            case 1:
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                AbstractLabelLayout layout = (AbstractLabelLayout) this.target;
                int count = layout.indices.size();
                int[] indices = layout.indices.getItemsArray();
                float[] boundsArray = layout.positions.getItemsArray();
                // Only the labels listed in indices are drawn; idx picks both the label and its
                // four bounds values.
                for (int i = 0; i < count; i++) {
                    int idx = indices[i];
                    PooledLabel label = (PooledLabel) layout.labels.get(idx);

                    // Each label owns four consecutive bounds values: left, top, right, bottom
                    int off = idx * 4;
                    float left = boundsArray[off];
                    float top = boundsArray[off + 1];
                    float right = boundsArray[off + 2];
                    float bottom = boundsArray[off + 3];

                    LabelParams params = label.params;
                    int vAlign = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    int hAlign = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

                    float x;
                    // Left and right gravity use the matching margin; any other value centres the
                    // label. For example, bounds 0..100 with width 20 give x = 40.
                    if (hAlign == Gravity.LEFT) {
                        x = left + params.marginLeft;
                    } else if (hAlign == Gravity.RIGHT) {
                        x = right - label.width - params.marginRight;
                    } else {
                        x = (left + right - label.width) / 2.0F;
                    }

                    float y;
                    // Top and bottom work the same way on the vertical axis, using label.height.
                    if (vAlign == Gravity.TOP) {
                        y = top + params.marginTop;
                    } else if (vAlign == Gravity.BOTTOM) {
                        y = bottom - label.height - params.marginBottom;
                    } else {
                        y = (top + bottom - label.height) / 2.0F;
                    }

                    // Save and restore keep each translate local to one label.
                    canvas.save();
                    try {
                        canvas.translate(x, y);
                        layout.text.append(label.text);
                        layout.layout.draw(canvas);
                    } finally {
                        // The shared text buffer is cleared after every label so text does not
                        // pile up from one label to the next.
                        layout.text.clear();
                        canvas.restore();
                    }
                }
                return;
            default:
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                AxisLabel axisLabel = (AxisLabel) this.target;
                axisLabel.drawText(canvas, axisLabel.text);
        }
    }
}
