/*
 * Base renderer factory that reuses equal pens and fills. Subclasses build a fresh shader, and
 * cached() swaps it for an equal one already held, releasing the new copy. The default creators go
 * through the obtain methods with opacity 1, so they share that cache. It also keeps a keyed map
 * of entries whose values are released when replaced, removed or when the factory is released.
 */
package app.chart.render;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.binding.CloseableResource;
import app.binding.Releasable;

import java.util.HashMap;

/**
 * RendererFactory that keeps one shader per equal shader (style, opacity and scope), so the same
 * style asked for again gets the same shader, until release.
 */
public abstract class CachedShaderFactory extends CloseableResource implements RendererFactory {
    /**
     * Keyed by the shader itself, so reuse depends on the shader's equals and hashCode; a shader
     * equal only to itself is never reused.
     */
    public final HashMap<Object, Releasable> shaders = new HashMap<>();
    public final HashMap<Object, Releasable> entries = new HashMap<>();

    public abstract PaintShader newFillShader(Brush style, CacheScope mode, float opacity);

    public abstract AlphaShader newStrokeShader(StrokeStyle style, float opacity);

    @Override
    public ImageShader createImageShader(Bitmap bitmap) {
        // With no region given, the unit rectangle 0,0 to 1,1 is used.
        return createImageShader(bitmap, new RectF(0, 0, 1, 1));
    }

    @Override
    public AlphaShader createStrokeShader(StrokeStyle style) {
        return obtainStrokeShader(style, 1f);
    }

    @Override
    public AlphaShader obtainStrokeShader(StrokeStyle style, float opacity) {
        return cached(newStrokeShader(style, opacity));
    }

    @Override
    public PaintShader createFillShader(Brush style, CacheScope scope) {
        return obtainFillShader(style, scope, 1f);
    }

    @Override
    public PaintShader createDefaultFillShader(Brush style) {
        // The default fill is laid over the whole canvas (PerScreen).
        return createFillShader(style, CacheScope.PerScreen);
    }

    @Override
    public PaintShader obtainFillShader(Brush style, CacheScope scope, float opacity) {
        return cached(newFillShader(style, scope, opacity));
    }

    @SuppressWarnings("unchecked")
    public final <T extends Releasable> T cached(T shader) {
        // Example: asking twice for the same stroke at opacity 1 builds two shaders; the second is
        // released and the first is returned.
        Releasable existing = shaders.get(shader);
        if (existing != null) {
            shader.release();
            return (T) existing;
        }
        shaders.put(shader, shader);
        return shader;
    }

    @Override
    public void putEntry(Object key, Releasable value) {
        Releasable old = entries.put(key, value);
        // Putting the same object again does not release it, since it is still stored.
        if (old != null && old != value)
            old.release();
    }

    @Override
    public Object getEntry(Object key) {
        return entries.get(key);
    }

    @Override
    public void removeEntry(Object key) {
        Releasable old = entries.remove(key);
        if (old != null)
            old.release();
    }

    @Override
    public void release() {
        // Releases every cached shader and entry, then empties both maps so the factory can fill
        // them again.
        for (Releasable r : shaders.values())
            r.release();
        shaders.clear();
        for (Releasable r : entries.values())
            r.release();
        entries.clear();
    }
}
