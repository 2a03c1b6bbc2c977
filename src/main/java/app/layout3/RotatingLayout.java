/*
 * Rotates every visible child about its own center by rotationAngle and sizes itself to the
 * largest child plus padding. The rotation is applied while measuring, so a new angle shows after
 * the next measure pass. During layout, a zero angle makes each child fill the padded content
 * area; any other angle keeps each child's measured size and centers it.
 */
package app.layout3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.util2.MainThread;

public class RotatingLayout extends ViewGroup {
  public float rotationAngle;

  protected RotatingLayout() {
    super(null);
  }

  public final float getRotationAngle() {
    return rotationAngle;
  }

  public final void setRotationAngle(float value) {
    // An equal value returns early, so repeated sets do nothing further.
    if (rotationAngle == value) return;

    rotationAngle = value;
    MainThread.runOnMainThread(null);
  }

  @Override
  public ViewGroup.LayoutParams generateDefaultLayoutParams() {
    // With a zero angle, layout fills the content area whatever these params say.
    return new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int parentLeft = getPaddingLeft();
    int parentRight = right - left - getPaddingRight();

    int parentTop = getPaddingTop();
    int parentBottom = bottom - top - getPaddingBottom();

    // Example: right-left 200 with padding 10 on each side gives width 180.
    int width = parentRight - parentLeft;
    int height = parentBottom - parentTop;

    boolean rotated = rotationAngle != 0f;;
    if (rotated) {

      // rotated children are centered in the content area
      int halfWidth = width / 2;
      int halfHeight = height / 2;

      // Example: paddingLeft 10 and width 180 give centerX 100, so a 60-wide child spans 70 to
      // 130. An odd width of 61 halves to 30, so the child is laid out 60 wide.
      int centerX = parentLeft + halfWidth;
      int centerY = parentTop + halfHeight;

      for (int i = 0, size = getChildCount(); i < size; i++) {
        View child = getChildAt(i);
        if (child.getVisibility() == GONE) continue;

        int childHalfW = child.getMeasuredWidth() / 2;
        int childHalfH = child.getMeasuredHeight() / 2;
        child.layout(
            centerX - childHalfW,
            centerY - childHalfH,
            centerX + childHalfW,
            centerY + childHalfH);
      }
    } else {
      for (int i = 0, size = getChildCount(); i < size; i++) {
        View child = getChildAt(i);
        if (child.getVisibility() == GONE) continue;

        // Every visible child gets the same full content rectangle, whatever its measured size.
        child.layout(parentLeft, parentTop, parentLeft + width, parentTop + height);
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int maxWidth = 0;
    int maxHeight = 0;
    int childrenState = 0;

    for (int i = 0, size = getChildCount(); i < size; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;

      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      final int childWidth = child.getMeasuredWidth();
      final int childHeight = child.getMeasuredHeight();

      maxWidth = Math.max(maxWidth, childWidth);
      maxHeight = Math.max(maxHeight, childHeight);
      childrenState = combineMeasuredStates(childrenState, child.getMeasuredState());

      // A centered pivot makes the child turn in place. Integer division drops the half pixel of
      // odd sizes.
      child.setPivotX(childWidth / 2);
      child.setPivotY(childHeight / 2);
      child.setRotation(rotationAngle);
    }

    // The size is the larger of the widest child plus padding and the suggested minimum, resolved
    // against the spec. The children's combined state is carried along, and for height it is
    // shifted into the height bits.
    int width = resolveSizeAndState(Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec, childrenState);
    int height = resolveSizeAndState(Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec, childrenState << MEASURED_HEIGHT_STATE_SHIFT);

    boolean rotated = rotationAngle != 0f;
    if (rotated) {
      throw null;
    }

    setMeasuredDimension(width, height);
  }


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    getWidth();
    getHeight();

    throw null;
  }

  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    getWidth();
    getHeight();
    throw null;
  }
}
