/*
 * Recycler listener that ignores the table it is given and does nothing when rows move to the
 * scrap heap.
 */
package app.ui2;

import android.view.View;
import android.widget.AbsListView;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

public class ScrapListener
  implements AbsListView.RecyclerListener
{
  public ScrapListener(TCTableBaseView paramTCTableBaseView) {}
  
  @Override
  public void onMovedToScrapHeap(View paramView) {}
}
