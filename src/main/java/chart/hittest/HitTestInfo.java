/*
 * Mutable record passed through hit testing. The point and radius go in, and testers fill in the
 * matched indices and the hit and label flags. clear gives NaN coordinates, indices of -1 and sets
 * cleared, which CursorLineHitTester checks.
 */
package chart.hittest;

import android.graphics.PointF;

import app.binding.Resettable;

public class HitTestInfo implements Resettable {
  public final PointF point = new PointF();
  public int pointIndex;
  public int segmentIndex;
  public float hitRadius;

  public boolean hasLabel;
  public boolean isHit;
  public boolean cleared;

  @Override public void clear() {
    cleared = true;
    point.set(Float.NaN, Float.NaN);
    hitRadius = Float.NaN;
    pointIndex = -1;
    segmentIndex = -1;
    hasLabel = false;
    isHit = false;
  }
}
