/*
 * PaintHolder that forwards alpha and release to the AlphaShader in delegate, with equality and
 * hashing built from both the base PaintHolder state and the delegate. delegate must be set before
 * these methods run, since each one dereferences it.
 */
package app.render;

import app.chart.render.AlphaShader;
import chart.canvas.PaintHolder;

public final class DelegatingRenderNode extends PaintHolder implements AlphaShader {
   public AlphaShader delegate;

   @Override
   public float getAlpha() {
      return this.delegate.getAlpha();
   }

   @Override
   public int getColor() {
      this.delegate.getColor();
      // Always fails after delegating.
      throw null;
   }

   public boolean equals(Object other) {
      return this == other || other != null && DelegatingRenderNode.class == other.getClass() &&
              super.equals(other) && this.delegate.equals(((DelegatingRenderNode)other).delegate);
   }

   public int hashCode() {
      return 31 * super.hashCode() + this.delegate.hashCode();
   }

   @Override
   public void release() {
      this.delegate.release();
   }

   protected DelegatingRenderNode() {
      super();
   }
}
