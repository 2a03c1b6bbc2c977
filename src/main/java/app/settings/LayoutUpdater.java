/*
 * A Runnable that applies one prepared layout change when run, typically on the UI thread. The
 * constructor stores a target, an int value and a kind, and run() casts the target according to
 * kind. Kind 0 sets the visibility of SystemInfoFragment's diagnostic button and its separator to
 * value. Any other kind sets a MilaVanFragment's list height to value, sets its footer's
 * visibility, and sets the footer's bottom margin to the same value.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.milavan.MilaVanFragment;
import app.ui3.AdapterHost;
import app.workspace.WorkspaceFragment;

public final class LayoutUpdater implements Runnable {

  public final int kind;

  public final Object target;

  /**
   * Read as a View visibility constant for kind 0 and as a size in pixels for every other kind.
   */
  public final int value;

  /**
   * kind chooses the action and how target is cast. 0 means SystemInfoFragment. Any other value
   * means MilaVanFragment, so a wrong pair throws ClassCastException in run().
   */
  public LayoutUpdater(AdapterHost target, int value, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public final void run() {
    switch (kind) {
    case 0: {
      SystemInfoFragment frg = (SystemInfoFragment)this.target;
      int syncBtnVisibility = this.value;
      if (frg.diagnosticButton != null) {
        frg.diagnosticButton.setVisibility(syncBtnVisibility);
      }
      if (frg.diagnosticSeparator != null) {
        frg.diagnosticSeparator.setVisibility(syncBtnVisibility);
      }
      break;
    }
    default: {
      MilaVanFragment frg = (MilaVanFragment)this.target;
      int footerMargin = this.value;
      // Update ListView height
      View listView = (View)frg.holder.listView;
      if (listView != null) {
        // The cast requires the list's params to be AbsListView.LayoutParams; setLayoutParams is
        // called again so the changed height is laid out.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)listView.getLayoutParams();
        layoutParams.height = footerMargin;
        ((View)frg.holder.listView).setLayoutParams(layoutParams);
      }

      // Update footer visibility and bottom margin
      ViewGroup footer = frg.holder.footer;
      if (footer != null) {
        // The footer is hidden only when isVnMarket is set and appMode is 3; every other
        // combination shows it.
        footer.setVisibility(WorkspaceFragment.isVnMarket ? (frg.appSettings.appMode == 3 ? View.GONE : View.VISIBLE) : View.VISIBLE);

        ViewGroup.MarginLayoutParams layoutParams = null;
        ViewGroup.LayoutParams parentParams = frg.holder.footer.getLayoutParams();
        // Only RelativeLayout and LinearLayout params get the new margin; any other params type
        // ends run without touching the footer's layout.
        if (parentParams instanceof RelativeLayout.LayoutParams) {
          layoutParams = (RelativeLayout.LayoutParams)parentParams;
          layoutParams.bottomMargin = footerMargin;
        } else if (parentParams instanceof LinearLayout.LayoutParams) {
          layoutParams = (LinearLayout.LayoutParams)parentParams;
          layoutParams.bottomMargin = footerMargin;
        } else {
          break;
        }
        frg.holder.footer.setLayoutParams(layoutParams);
      }
      break;
    }
    }
  }
}
