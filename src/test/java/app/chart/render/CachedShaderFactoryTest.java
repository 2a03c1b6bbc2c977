/*
 * Tests how CachedShaderFactory shares stroke shaders. The Factory subclass makes a Pen for each
 * stroke request and keeps the last one made, so the test can see which pen came back, whether the
 * fresh duplicate was released, and what releasing the factory does to the pen it kept.
 */
package app.chart.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;

public class CachedShaderFactoryTest {
    /** A pen equal to another of the same style and opacity, counting its releases. */
    static final class Pen implements AlphaShader {
        final StrokeStyle style;
        final float opacity;
        int released;

        Pen(StrokeStyle style, float opacity) {
            this.style = style;
            this.opacity = opacity;
        }

        @Override public float getAlpha() { return style.strokeWidth; }
        @Override public int getColor() { return style.getStrokeColor(); }
        @Override public void release() { released++; }
        @Override public void close() { release(); }

        /**
         * The test relies on pens made separately for the same style and opacity being equal.
         */
        @Override public boolean equals(Object o) {
            return o instanceof Pen && ((Pen) o).style.equals(style) && ((Pen) o).opacity == opacity;
        }

        /**
         * Agrees with equals: equal style and opacity give equal hashes, with the opacity's bits
         * taken through floatToIntBits.
         */
        @Override public int hashCode() { return style.hashCode() * 31 + Float.floatToIntBits(opacity); }
    }

    static final class Factory extends CachedShaderFactory {
        Pen last;

        /**
         * Only stroke shaders are exercised, so the other factory methods throw if reached.
         */
        @Override public Texture createTexture(int width, int height) { throw new UnsupportedOperationException(); }
        @Override public ImageShader createImageShader(Bitmap bitmap, RectF rect) { throw new UnsupportedOperationException(); }
        @Override public PaintShader newFillShader(Brush style, CacheScope mode, float opacity) { throw new UnsupportedOperationException(); }
        @Override public AlphaShader newStrokeShader(StrokeStyle style, float opacity) { return last = new Pen(style, opacity); }
    }

    @Test
    public void equalStylesShareOneShaderUntilRelease() {
        Factory factory = new Factory();
        AlphaShader first = factory.createStrokeShader(new SolidStroke(0xFF00FF00, true, 2f, null));
        // Same stroke at opacity 1f: a new pen is still made (it becomes last), yet the earlier
        // equal pen is what comes back.
        AlphaShader second = factory.obtainStrokeShader(new SolidStroke(0xFF00FF00, true, 2f, null), 1f);

        assertSame(first, second);
        // The duplicate made for the second request is released at once.
        assertEquals(1, factory.last.released);
        // Opacity 0.5 gives an unequal pen, so a different shader is returned.
        assertNotSame(first, factory.obtainStrokeShader(new SolidStroke(0xFF00FF00, true, 2f, null), 0.5f));

        // Releasing the factory releases the pen it kept, once.
        factory.release();
        assertEquals(1, ((Pen) first).released);
    }
}
