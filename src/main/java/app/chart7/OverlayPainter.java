/*
 * Runs one callback whose behavior depends on the kind given at construction. Kind 0 expects a
 * ChartHost target and a RenderEvent argument: it clears the host's coordinate system and points
 * each annotation's axis dependency at the host. Kind 1 draws an AbstractLabelLayout's labels. Any
 * other kind wipes the canvas and redraws an AxisLabel's text. If the target's type does not match
 * the kind, the casts throw ClassCastException.
 */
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
import app.chart.PooledLabel;

import java.util.ArrayList;
import java.util.Objects;

public class OverlayPainter implements Callback {
    public final Object target;
    public final int kind;

    public OverlayPainter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void invoke(Object o) {
        switch (this.kind) {
            case 0:
                ChartHost host = (ChartHost) this.target;
                // A null event fails here, before any host state is changed.
                Objects.requireNonNull((RenderEvent) o);
                host.coordinateSystem = null;
                // The owner is fetched before the try block, so the finally block releases the
                // lease even when the annotation loop throws.
                State surfaceOwner = host.chart.getOwner();
                try {
                    ArrayList annotations = host.chart.getAnnotations();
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

    public void draw(Canvas canvas) {
        switch (this.kind) {
            case 1:
                ((AbstractLabelLayout) this.target).drawLabels(canvas);
                return;
            default:
                // Color 0 with CLEAR mode makes the whole canvas transparent, so the old text does
                // not show under the new text.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                AxisLabel axisLabel = (AxisLabel) this.target;
                axisLabel.drawText(canvas, axisLabel.text);
        }
    }
}
