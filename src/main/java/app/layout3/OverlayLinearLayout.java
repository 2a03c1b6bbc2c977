/*
 * Makes a LinearLayout a ViewContainer whose child views are tracked in an observable
 * ViewCollection, with a ViewBinder on this layout registered as the change listener. Attaching
 * goes through ChineseConverter.attach; detaching and clearing edit the collection directly. Point
 * checks use SharedHelpers.isPointInView on this view.
 */
package app.layout3;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.workspace.ViewBinder;

import app.binding.ViewContainer;

import app.convert.ChineseConverter;

import observable.ViewCollection;

public class OverlayLinearLayout extends LinearLayout implements ViewContainer {
  public final ViewCollection children = new ViewCollection();

  /**
   * This is the only constructor, so the layout is created with an AttributeSet.
   */
  public OverlayLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    children.addChangeListener(new ViewBinder(this));
  }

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
  public final boolean containsPoint(float x, float y) {
    return SharedHelpers.isPointInView(this, x, y);
  }

  @Override
  public final void clear() {
    children.clear();
  }
}
