/*
 * ClientContext with its constructor arguments fixed; it adds no behavior of its own.
 */
package app.render;

import common.ClientContext;

@SuppressWarnings("WeakerAccess")
public class EglConfigChooser extends ClientContext
{
  public EglConfigChooser()
  {
    super(1, 8, 8, 8, 8, 16, 0);
  }
}
