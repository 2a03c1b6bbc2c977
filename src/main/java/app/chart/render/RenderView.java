/*
 * Interface of a surface's view: it takes a bitmap and a renderer, answers hit tests, reports
 * readiness and redraws on request.
 */
package app.chart.render;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The view a surface renders into.
 */
public interface RenderView {
    void setBitmap(Bitmap bitmap);

    void setRenderer(Renderer renderer);

    View getView();

    boolean containsPoint(float x, float y);

    boolean isReady();

    void refresh();
}
