package app.equity2;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.model4.AppDataKey;
import app.order.view.TicketEquityFragment;
import app.settings.SystemInfoFragment;
import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.ProfileAction;

/**
 * A click listener whose action depends on its kind.
 */
public final class HeaderClickListener implements View.OnClickListener {

  // Member

  public final int    kind;
  public final Object target;

  // Public

  /**
   * Creates a {@link HeaderClickListener} instance.
   *
   * @param target The object acted on when clicked.
   * @param kind   The kind of action.
   */
  public HeaderClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Called when the user clicks the view.
   *
   * @param view The clicked view.
   */
  @Override // OnClickListener
  public final void onClick(View view) {
    switch (kind) {
    case 0:
      QuoteRowHolder holder = (QuoteRowHolder) target;
      // Kind 0 always sends Nominal, whatever the current sort column.
      holder.notifyCellAction(view, AppDataKey.Nominal, Integer.MIN_VALUE);
      break;
    case 1:
      TicketEquityFragment fragment = (TicketEquityFragment) target;
      ViewPager2 root = fragment.viewHolder3.pager;
      if (root != null) {
        // Page index 1 is shown in the ticket's pager when the pager exists.
        root.setCurrentItem(1);
      }
      if (fragment.sellPageFragment != null) {
        // Sorting is then switched off on the sell page.
        fragment.sellPageFragment.setSortEnabled(false);
      }
      break;
    default:
      // Any other kind treats the target as a SystemInfoFragment and reports the Diagnostic
      // action.
      BaseScreenFragment screen = (SystemInfoFragment) target;
      ActionListener listener = screen.listener;
      if (listener != null) {
        listener.onActionSelected(screen, ProfileAction.Diagnostic);
      }
      break;
    }
  }
}
