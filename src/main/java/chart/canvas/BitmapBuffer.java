/*
 * Wraps an Android ARGB_8888 bitmap together with a source rectangle that covers the bitmap's full
 * size. The same object serves as a texture to draw into and as an image to draw from, and release
 * recycles the bitmap.
 */
package chart.canvas;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import app.binding.CloseableResource;
import app.chart.render.ImageShader;
import app.chart.render.Texture;

public final class BitmapBuffer
  extends CloseableResource
  implements Texture, ImageShader
{
  public final Bitmap bitmap;

  public final Rect bounds;

  public BitmapBuffer(int width, int height)
  {
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bounds = new Rect(0, 0, width, height);
  }

  /**
   * Example: with a 200×100 source and rect (0.25, 0, 0.75, 0.5), this takes the 100×50 region
   * that starts at pixel (50, 0). Fractional pixel values are truncated toward zero.
   */
  public BitmapBuffer(Bitmap src, RectF rect)
  {
    int width = src.getWidth();
    int height = src.getHeight();

    // The rect is given in fractions of the source size
    int x = (int)( rect.left * width );
    int y = (int)( rect.top * height );
    int rw = (int)( rect.width() * width );
    int rh = (int)( rect.height() * height );
    bitmap = Bitmap.createBitmap(src, x, y, rw, rh);

    bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
  }

  @Override
  public void release()
  {
    bitmap.recycle();
  }

  @Override
  public final int getHeight()
  {
    return bitmap.getHeight();
  }

  @Override
  public final int getWidth()
  {
    return bitmap.getWidth();
  }
}
