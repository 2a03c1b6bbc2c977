/*
 * Runnable for a NewsFragment's table, with two actions. Action 0 clears the table, requests a new
 * layout and resets refreshOnResume. Any other code sets actionDown and scrolls the list back to
 * its first row.
 */
package app.news;

import android.widget.FrameLayout;


import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;


import java.util.Objects;

public class TableRefreshTask implements Runnable {
   public final int action;
   public final NewsFragment owner;

   public TableRefreshTask(NewsFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public void run() {
      switch(this.action) {
      case 0: {
         CustTableBaseView tableView = this.owner.tableView;
         if(tableView != null) {
            tableView.activity.runOnUiThread(tableView::clearData);
            // This is the same table viewed as a FrameLayout. Posting requestLayout with no delay
            // puts the layout pass behind the clearData that was just run or queued.
            FrameLayout layout = this.owner.tableView;
            Objects.requireNonNull(layout);
            layout.postDelayed(layout::requestLayout, 0L);
         }

         // refreshOnResume is cleared even when there is no table.
         this.owner.refreshOnResume = false;
         return;
      }
      default: {
         CustTableBaseView tableView = this.owner.tableView;
         if(tableView != null) {
            // setSelection(0) is posted, so it runs after work already queued on the list rather
            // than during this call.
            tableView.actionDown = true;
            ((CustListView)tableView.views.listView).post(() -> ((CustListView)tableView.views.listView).setSelection(0));
         }

         return;
      }
      }
   }
}
