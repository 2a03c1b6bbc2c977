/*
 * Turns an ordered group layout into a container whose child views are tracked in an observable
 * ViewCollection. Each constructor registers a ViewBinder built on this layout as the collection's
 * change listener. Attaching goes through ChineseConverter.attach with the collection. Detaching
 * and clearing edit the collection directly. Point checks are passed to SharedHelpers with this
 * layout as the view.
 */
package app.layout3;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.media.SharedHelpers;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.workspace.ViewBinder;

import app.binding.TouchTarget;
import app.binding.ViewContainer;

import app.convert.ChineseConverter;

import observable.ViewCollection;

public abstract class AbstractOverlayLayout extends OrderedGroupLayout implements ViewContainer {
  /**
   * Every attach, detach and clear in this class acts on this collection, not on the view group's
   * child list.
   */
  public final ViewCollection children = new ViewCollection();

  public AbstractOverlayLayout(Context context) {
    super(context);
    // Neither constructor calls the other, so each one must register the binder itself.
    children.addChangeListener(new ViewBinder(this));
  }

  public AbstractOverlayLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    children.addChangeListener(new ViewBinder(this));
  }

  //region API

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final void attachView(View view) {
    ChineseConverter.attach(children, view);
  }

  @Override
  public final void detachView(View view) {
    children.remove(view);
  }

  @Override
  public final void clear() {
    children.clear();
  }
  //endregion

  //region Target

  public final boolean intersectsPoint(PointF pointF, TouchTarget touchTarget) {
    SharedHelpers.translatePoint(this, pointF, touchTarget.getView());
    // The result is always true, whatever SharedHelpers.translatePoint does.
    return true;
  }

  public final boolean intersectsRect(RectF rectF, TouchTarget touchTarget) {
    SharedHelpers.getBoundsRelativeTo(this, touchTarget, rectF);
    // The result is always true, whatever SharedHelpers.getBoundsRelativeTo does.
    return true;
  }

  @Override
  public final boolean containsPoint(float x, float y) {
    // The container's own bounds decide the result, using coordinates as given by the caller.
    return SharedHelpers.isPointInView(this, x, y);
  }
  //endregion

  public final void attachViewWithParams(View child, ViewGroup.LayoutParams params) {
    // Setting the params first means they are already in place when the child enters the
    // collection.
    child.setLayoutParams(params);
    ChineseConverter.attach(children, child);
  }
}
