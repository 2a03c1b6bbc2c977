package preview;

import android.graphics.Color;
import android.view.View;

import app.chart.render.Canvas2;
import app.chart.render.PathVisitor;
import app.chart.render.RendererFactory;
import app.chart.render.SolidFill;

/**
 * Drawing of a chart view in a layout editor: a plain placeholder over the whole view.
 */
public class EditModePathVisitor implements PathVisitor {
    public final View view;

    public EditModePathVisitor(View view) {
        this.view = view;
    }

    @Override
    public void drawTo(Canvas2 canvas, RendererFactory factory) {
        canvas.drawRectWithShader(0, 0, canvas.getWidth(), canvas.getHeight(), factory.createDefaultFillShader(new SolidFill(Color.LTGRAY)));
    }
}
