/*
 * Full-size overlay view that hands its drawing to a ViewRenderModifier. It draws nothing unless
 * that modifier is both visible and renderVisible.
 */
package app.chart5;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.layout3.GravityLayoutParams;
import android.view.ViewGroup;

/**
 * Overlay view that paints the content of its renderer
 */
public class RendererView extends View {
    public final ViewRenderModifier renderer;

    @Override
    public void onDraw(final Canvas canvas) {
        final ViewRenderModifier renderer = this.renderer;
        if (!renderer.visible || !renderer.renderVisible) {
            return;
        }
        renderer.drawContent(canvas);
    }

    public RendererView(final ViewRenderModifier viewRenderModifier, Context context) {
        super(context);
        renderer = viewRenderModifier;
        setLayoutParams(new GravityLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Ensures onDraw is called for this view.
        setWillNotDraw(false);
    }
}
