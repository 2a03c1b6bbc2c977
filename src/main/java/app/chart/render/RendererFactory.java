package app.chart.render;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.binding.Releasable;

/**
 * Makes and caches the pens, fills and images a Canvas2 draws with; also keeps resources under
 * keys (putEntry) until replaced, removed or released.
 */
public interface RendererFactory extends Releasable {
    Texture createTexture(int width, int height);

    ImageShader createImageShader(Bitmap bitmap, RectF rect);

    ImageShader createImageShader(Bitmap bitmap);

    AlphaShader createStrokeShader(StrokeStyle style);

    AlphaShader obtainStrokeShader(StrokeStyle style, float opacity);

    PaintShader createFillShader(Brush style, CacheScope scope);

    PaintShader createDefaultFillShader(Brush style);

    PaintShader obtainFillShader(Brush style, CacheScope scope, float opacity);

    void putEntry(Object key, Releasable value);

    Object getEntry(Object key);

    void removeEntry(Object key);
}
