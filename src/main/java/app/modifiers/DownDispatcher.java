/*
 * Adapts a two-argument listener call to one of two actions chosen by kind. For kind 0 it sends a
 * PointF to a TouchModifierBase's primary or secondary down hook; for any other kind it draws a
 * SeriesRenderPass's tertiary values.
 */
package app.modifiers;

import android.graphics.PointF;

import app.util.ValueListener;
import app.chart.SeriesRenderPass;
import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.StrokeStyle;

public class DownDispatcher implements ValueListener {

    public final Object owner;
    public final int kind;

    @Override
    public void accept(Object point, Object isPrimary) {
        switch (kind) {
            case 0:
                PointF pointF = (PointF) point;
                if ((boolean) isPrimary) {
                    ((TouchModifierBase) owner).onPrimaryDown(pointF);
                } else {
                    ((TouchModifierBase) owner).onSecondaryDown(pointF);
                }
                break;
            default:
                // For non-zero kinds the arguments are a Canvas2 and a RendererFactory. Points are
                // drawn only when hasRenderableValues accepts them against the context bounds, and
                // the whole array up to size() goes out in one drawPoints call.
                Canvas2 canvas = (Canvas2) point;
                RendererFactory ilineRenderPassData = (RendererFactory) isPrimary;

                StrokeStyle bounds = ((SeriesRenderPass) owner).context.getBounds();
                boolean hasTertiaryValues = SeriesRenderPass.hasRenderableValues(((SeriesRenderPass) owner).tertiaryValues, bounds);
                if (hasTertiaryValues) {
                    canvas.drawPoints(((SeriesRenderPass) owner).tertiaryValues.getItemsArray(),
                            0,
                            ((SeriesRenderPass) owner).tertiaryValues.size(),
                            ilineRenderPassData.createStrokeShader(bounds));
                }
        }

    }

    public DownDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
