/*
 * One-shot layout listener registered by BaseListFragment: it waits for a layout pass where the
 * view has positive width and height, then unregisters itself and calls onLayoutReady.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  public final BaseListFragment fragment;
  public final View view;
  
  public ViewLayoutListener(BaseListFragment paramBaseListFragment, View paramView)
  {
    this.fragment = paramBaseListFragment;
    this.view = paramView;
  }
  
  @Override
  @SuppressLint({"NewApi"})
  public void onGlobalLayout()
  {
    int i = this.view.getMeasuredWidth();
    int j = this.view.getMeasuredHeight();
    // Zero-size passes keep the listener in place, so onLayoutReady waits for a real size.
    if ((i <= 0) || (j <= 0)) {
      return;
    }
    ViewTreeObserver localViewTreeObserver = this.view.getViewTreeObserver();
    // Removing a listener from an observer that is no longer alive would throw, hence the isAlive
    // check.
    if ((localViewTreeObserver != null) && (localViewTreeObserver.isAlive())) {
      localViewTreeObserver.removeOnGlobalLayoutListener(this);
    }
    this.fragment.onLayoutReady();
  }
}
