/*
 * Mode 0 calls notifyConnected(true) on the fragment as a WorkspaceFragment, and modes 1 and 2
 * both step the first price through adjustPrice1. Any other mode, when inputEnabled, activates the
 * num pad and marks the price label valid.
 */
package app.melbelio;

import android.view.View;

import app.workspace.WorkspaceFragment;

public class OrderActionClickListener
	implements View.OnClickListener
{
public OrderActionClickListener(MelbeLioFragment fragment, int mode)
{
	this.mode = mode;
	this.fragment = fragment;
}

public final int mode;
public final MelbeLioFragment fragment;

	public void onClick(View v)
	{
	switch (mode)
	{
		case 0:
			((WorkspaceFragment) fragment).notifyConnected(true);
			break;

		case 1:
			MelbeLioFragment.adjustPrice1(fragment, v);
			break;
			
		case 2:
			MelbeLioFragment.adjustPrice1(fragment, v);
			break;
				
		default:
			if (fragment.inputEnabled)
			{
				fragment.setNumPadActive(true);
				fragment.refreshPriceLabel(true);
					// commitInput runs while inputMode still names the previous field, and then
					// mode 0 takes over; a click made while already in mode 0 skips all four
					// calls.
					if (fragment.inputMode != 0)
					{
						fragment.commitInput();
						fragment.inputMode = 0;
						fragment.refreshInputTexts();
						fragment.showNumPad();
					}
			}
			return;
	}
	return;
	}
}
