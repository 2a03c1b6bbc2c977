package app.equity2;

import android.view.View;

import app.order.view.TicketEquityFragment;
import app.settings.SystemInfoFragment;
import app.workspace.ActionListener;
import app.workspace.BaseScreenFragment;
import app.workspace.ProfileAction;

/**
 * A click listener whose action depends on its kind.
 */
public final class RowClickListener implements View.OnClickListener {

  // Member

  public final int    kind;
  public final Object target;

  // Public

  /**
   * Creates a {@link RowClickListener} instance.
   *
   * @param target The object acted on when clicked.
   * @param kind   The kind of action.
   */
  public RowClickListener(Object target, int kind) {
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
      // Cycles through defaultColumns from the current sort column; the next call redraws with the
      // new column.
      holder.sortColumn = holder.nextValue(holder.defaultColumns, holder.sortColumn);
      // Integer.MIN_VALUE is passed as the third argument.
      holder.notifyCellAction(view, holder.sortColumn, Integer.MIN_VALUE);
      break;
    case 1:
      TicketEquityFragment fragment = (TicketEquityFragment) target;
      // The last symbol and current order are cleared before refreshOrder, so the ticket redraws
      // blank.
      fragment.lastSymbol = null;
      fragment.setCurrentOrder(null);
      fragment.refreshAllFields();

      break;
    default:
      // Any other kind treats the target as a SystemInfoFragment; another type throws
      // ClassCastException.
      BaseScreenFragment screen = (SystemInfoFragment) target;
      ActionListener listener = screen.listener;
      if (listener != null) {
        listener.onActionSelected(screen, ProfileAction.Report);
      }
      break;
    }
  }
}
