package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

@SuppressLint("RestrictedAPI")
public final class DrawableResolver
{
  /**
   * Every call goes through the shared ResourceManagerInternal instance with the caller's context.
   */
  public static Drawable onResolveDrawable(Context context, int id)
  {
    return ResourceManagerInternal.get().getDrawable(context, id);
  }
}
