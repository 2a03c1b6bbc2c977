/*
 * CloseableResource whose release does nothing, so repeated releases have no effect.
 */
package app.render;

import app.binding.CloseableResource;

import com.scichart.drawing.opengl.a_2;

public final class EmptyRenderer extends CloseableResource
{
  public EmptyRenderer(a_2 drawer)
  {
    super();
  }

  @Override
  public void release()
  {
  }
}
