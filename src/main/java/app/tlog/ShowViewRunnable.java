/*
 * Performs one of two deferred UI changes on a TLogFragment, chosen by the mode fixed at
 * construction: mode 0 makes the chart container visible, and any other mode calls updateFooter(3)
 * on the fragment's table. If the target view is null, run() does nothing.
 */
package app.tlog;

import android.view.View;
import android.widget.FrameLayout;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

/**
 * Runs a deferred UI update on the fragment.
 */
public final class ShowViewRunnable
implements Runnable {

  public final int mode;
  public final TLogFragment fragment;

  /**
   * Creates a new instance.
   */
  public ShowViewRunnable(TLogFragment fragment, int mode) {
    this.mode     = mode;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        final View boston = fragment.views.chartContainer;
        if (boston != null) {
          boston.setVisibility(View.VISIBLE);
        }
        break;
      default:
        final TableBaseView table = fragment.tLogTable;
        if (table != null) {
          table.updateFooter(3);
        }
        break;
    }
  }

}
