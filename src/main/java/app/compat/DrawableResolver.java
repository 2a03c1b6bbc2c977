package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.task2.DrawableManager;

@SuppressLint("RestrictedAPI")
public final class DrawableResolver
{
  /**
   * Every call goes through the shared DrawableManager instance with the caller's context.
   */
  public static Drawable onResolveDrawable(Context context, int id)
  {
    return DrawableManager.get().getDrawable(context, id);
  }
}
