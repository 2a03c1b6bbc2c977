/*
 * Deferred scroll whose kind chooses the target. Kind 0 scrolls a table's list in parts.cachedB,
 * and any other kind turns a DerivativesFragment's content pager; both move only to positions
 * inside the current range.
 */
package app.ui2;

import com.taltelin.mobilecore.customctrl.FragmentViewPager;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.equity.ui.DerivativesFragment;

public class ScrollToRunnable
  implements Runnable
{
  public final int kind;
  public final int position;
  public final boolean smooth;
  public final Object target;
  
  /**
   * Arguments arrive as target, position, smooth, kind.
   */
  public ScrollToRunnable(Object paramObject, int paramInt, boolean paramBoolean, int paramInt1)
  {
    this.kind = paramInt1;
    this.target = paramObject;
    this.position = paramInt;
    this.smooth = paramBoolean;
  }
  
  @Override
  public void run()
  {
    switch (this.kind)
    {
    case 0: 
      {
        int i = ((TCCustListView)((TCTableBaseView)this.target).parts.cachedB).getCount();
        if (i > 0) {
          // Positions at or past the count are ignored, so with 10 rows, position 12 does nothing.
          // Smooth scrolling animates; otherwise setSelection jumps straight there.
          if (this.position < i) {
            if (this.smooth) {
              ((TCCustListView)((TCTableBaseView)this.target).parts.cachedB).smoothScrollToPosition(this.position);
            } else {
              ((TCCustListView)((TCTableBaseView)this.target).parts.cachedB).setSelection(this.position);
            }
          }
        }
        return;
      }
    default: 
      // Pages are bounded by the size of the fragment's pendingFragments list.
      if (this.position < ((DerivativesFragment)this.target).pendingFragments.size()) {
        ((FragmentViewPager)((DerivativesFragment)this.target).viewRefs.contentPager).setCurrentItem(this.position, this.smooth);
      }
      return;
    }
  }
}
