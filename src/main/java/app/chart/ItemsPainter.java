package app.chart;

import app.chart.render.Brush;
import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.util.ValueListener;

/**
 * Paints the primary values computed by SeriesRenderPass; canvasObject must be a Canvas2 and factoryObject a
 * RendererFactory, otherwise the casts throw.
 */
public class ItemsPainter implements ValueListener {

    public final SeriesRenderPass renderPass;

    public ItemsPainter(SeriesRenderPass seriesRenderPass) {
        this.renderPass = seriesRenderPass;
    }

    @Override
    public void accept(Object canvasObject, Object factoryObject) {
        Canvas2 canvas = (Canvas2)canvasObject;
        RendererFactory rendererFactory = (RendererFactory)factoryObject;
        Brush paint = renderPass.context.getPaint();
        // Skips drawing when there are no primary values or the paint reports not visible.
        if (SeriesRenderPass.hasRenderableValues(renderPass.primaryValues, paint)) {
            canvas.drawPointsWithShader(renderPass.primaryValues.getItemsArray(), 0, renderPass.primaryValues.size(), rendererFactory.createDefaultFillShader(paint));
        }
    }
}
