/*
 * Runnable that sets which rows or buttons of a screen are shown, chosen by kind. Kind 0 treats
 * the target as a MelbeLioFragment: it shows or removes two optional rows from the two flags and
 * anchors the bottom row below the lowest row still shown. Any other kind treats the target as a
 * TicketFragment and sets its preset, back, buy/sell, buy, sell and symbol views. The target comes
 * from a WorkspaceFragment, so each cast throws ClassCastException unless the runtime type
 * matches.
 */
package app.melbelio;

import android.view.View;
import android.widget.RelativeLayout;

import app.amend.MelbeLioFragment;
import app.ticket.TicketFragment;
import app.workspace.WorkspaceFragment;

public class VisibilityRunnable implements Runnable
{
	public final int kind;
	public final Object target;
	public final boolean hideTop;
	public final boolean hideBottom;

	public VisibilityRunnable(WorkspaceFragment owner, boolean visibleTop, boolean visibleBottom, int kind)
	{
		this.kind = kind;
		target = owner;
		hideTop = visibleTop;
		hideBottom = visibleBottom;
	}

	@Override
	public void run() 
	{
		switch (kind)
		{
			case 0:
			{
				MelbeLioFragment fragment = (MelbeLioFragment) target;

				// id of the last visible row, used to place the following row below it
				int anchorId = fragment.viewHolder2.baseRow.getId();

				if (fragment.viewHolder2.extraRow1 != null)
				{
					// 0 is the value of View.VISIBLE, so a true hideTop shows the row and a false
					// one removes it. Example: with hideTop true and hideBottom false, extraRow1's
					// id stays the anchor, so bottomRow sits below extraRow1.
					int visibility = hideTop ? 0 : View.GONE;
					fragment.viewHolder2.extraRow1.setVisibility(visibility);

					anchorId = hideTop ? fragment.viewHolder2.extraRow1.getId() : anchorId;
				}

				if (fragment.viewHolder2.extraRow2 != null)
				{
					int visibility = hideBottom ? 0 : View.GONE;
					fragment.viewHolder2.extraRow2.setVisibility(visibility);
					anchorId = hideBottom ? fragment.viewHolder2.extraRow2.getId() : anchorId;
				}
				if (fragment.viewHolder2.bottomRow != null) 
				{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fragment.viewHolder2.bottomRow.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, anchorId);
				}
				break;
			}

			default:
			{
				TicketFragment fragment = (TicketFragment) target;

				// The preset button is always removed, and the back button shows only while
				// submitting unless the override below applies.
				if (fragment.views.presetButton != null)
					fragment.views.presetButton.setVisibility(View.GONE);
				
				if (fragment.views.backButton != null)
					fragment.views.backButton.setVisibility(fragment.isSubmitting == true ? View.VISIBLE : View.GONE);
				// the phone shell's ticket keeps its back key, which there goes back to the screen under it (TicketFragment)
				if (fragment.views.backButton != null && fragment.getActivity() instanceof app.display2.TradeActivity)
					fragment.views.backButton.setVisibility(View.VISIBLE);
				
				if (fragment.views.buySellButton != null)
					fragment.views.buySellButton.setVisibility(hideTop ? View.GONE : View.VISIBLE);
				
				if (fragment.views.buyText != null)
					fragment.views.buyText.setVisibility(hideTop ? View.GONE : View.VISIBLE);
				
				if (fragment.views.sellText != null)
					fragment.views.sellText.setVisibility(hideTop ? View.GONE : View.VISIBLE);
				
				// Hidden only when isSubmitting and hideBottom are both true.
				if (fragment.views.symbolNameLabel != null)
					fragment.views.symbolNameLabel.setVisibility(fragment.isSubmitting == true && hideBottom == true ? View.GONE : View.VISIBLE);
				break;
			}
		}
	}
}
