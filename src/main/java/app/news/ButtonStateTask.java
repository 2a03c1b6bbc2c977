/*
 * Runnable that a NewsFragment queues to update its screen in one of two ways, chosen by the
 * action code. Action 0 sets the enabled state of the fragment's category tag views. Any other
 * code clears the fragment's table on its activity's UI thread, and does nothing when there is no
 * table.
 */
package app.news;

import android.widget.TextView;


import com.taltelin.mobilecore.customctrl.CustTableBaseView;

import app.model2.Category;


public class ButtonStateTask implements Runnable {
   public final int action;
   public final NewsFragment owner;

   public ButtonStateTask(NewsFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public void run() {
      switch(this.action) {
      case 0:
         for(TextView view : this.owner.tagViews) {
            Category category = (Category)view.getTag();
            // A tag view is enabled only when it has a Category tag whose kind differs from the
            // fragment's current market, so the current market's tag and any untagged view are
            // disabled.
            view.setEnabled(category != null && category.kind != this.owner.currentMarket);
         }

         return;
      default: {
         CustTableBaseView tableView = this.owner.tableView;
         if(tableView != null) {
            tableView.activity.runOnUiThread(tableView::clearData);
         }

         return;
      }
      }
   }
}
