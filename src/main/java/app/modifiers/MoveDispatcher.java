/*
 * Same two-way adapter as DownDispatcher, chosen by kind. Kind 0 routes a PointF to a
 * TouchModifierBase's primary or secondary move hook; other kinds draw a SeriesRenderPass's
 * secondary values.
 */
package app.modifiers;

import android.graphics.PointF;

import app.util.ValueListener;
import app.chart.SeriesRenderPass;
import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.StrokeStyle;

public class MoveDispatcher implements ValueListener {

    public final Object owner;
    public final int kind;

    @Override
    public void accept(Object point, Object isPrimary) {
        switch (kind) {
            case 0:
                PointF pointF = (PointF) point;
                    // The Boolean argument is the isPrimary flag that dispatchTouch passes.
                    if ((boolean) isPrimary) {
                        ((TouchModifierBase) owner).onPrimaryMove(pointF);
                    } else {
                        ((TouchModifierBase) owner).onSecondaryMove(pointF);
                    }
                break;
            default:
                Canvas2 canvas = (Canvas2) point;
                RendererFactory imainRenderPassData = (RendererFactory) isPrimary;

                // Drawing uses the context's label bounds rather than its bounds, both for the
                // hasRenderableValues check and for the stroke shader; nothing is drawn when the
                // check fails.
                StrokeStyle fullLabelBounds = ((SeriesRenderPass)owner).context.getLabelBounds();
                boolean hasSecondaryBounds = SeriesRenderPass.hasRenderableValues(((SeriesRenderPass)owner).secondaryValues, fullLabelBounds);
                if (hasSecondaryBounds) {
                    canvas.drawPoints(((SeriesRenderPass)owner).secondaryValues.getItemsArray(),
                            0,
                            ((SeriesRenderPass)owner).secondaryValues.size(),
                            imainRenderPassData.createStrokeShader(fullLabelBounds));
                }
        }

    }

    public MoveDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
