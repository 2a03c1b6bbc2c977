/*
 * Wraps another label layout strategy and adds fixed padding on each side. Measuring asks the
 * inner strategy first and adds the padding to its hints. Laying out shrinks the given rect by the
 * padding and passes it in. Drawing and release go straight to the inner strategy.
 */
package app.chart;

import android.graphics.Rect;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;

public class PaddedLabelLayout extends LabelLayoutStrategy {

    public final LabelLayoutStrategy inner;

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * Reused on every layoutRect call; the inner strategy receives this same instance each time.
     */
    public final Rect rect = new Rect();

    public PaddedLabelLayout(LabelLayoutStrategy inner, int left, int top, int right, int bottom) {
        this.inner = inner;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void drawTo(Canvas2 canvas, RendererFactory rendererFactory) {
        inner.drawTo(canvas, rendererFactory);
    }

    @Override
    public void measureRect(ChartHost host) {
        inner.measureRect(host);

        int desiredWidth = left + inner.widthHint + right;
        int desiredHeight = top + inner.heightHint + bottom;
        widthHint = desiredWidth;
        heightHint = desiredHeight;
    }

    @Override
    public void layoutRect(Rect input, ChartHost host) {
        int inputLeft = input.left;
        int inputTop = input.top;
        int inputRight = input.right;
        int inputBottom = input.bottom;

        Rect rect = this.rect;
        // Example: input 0,0,200,50 with padding 10,5,10,5 gives 10,5,190,45; padding larger than
        // the input yields an inverted rect, which is passed on as is.
        rect.set(inputLeft + left, inputTop + top, inputRight - right, inputBottom - bottom);

        inner.layoutRect(this.rect, host);
    }

    @Override
    public void release() {
        inner.release();
    }
}
