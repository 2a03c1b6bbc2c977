package pairselector;

import app.quote3.PairSelectorPanel;
import app.ui3.DropDownDialog;
import app.workspace.WorkspaceFragment;

/**
 * A screen that lets the user pick a pair (left and right) from the trade settings' derivative
 * lists. symbolKey holds the chosen pair as "left^right"; panel is the two-column selector shown in
 * dialog. app.infobar.ActionClickListener case 1 fills the panel and opens the dialog.
 */
public abstract class PairSelectorHost extends WorkspaceFragment {
	public PairSelectorPanel panel = null;
	public String symbolKey = null;
	public DropDownDialog dialog = null;
}
