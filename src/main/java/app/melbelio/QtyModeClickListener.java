/*
 * Mode 0, when inputEnabled, activates the num pad and marks the price3 label valid. It then
 * commits the current input and switches inputMode to 2, unless already there. Other modes step
 * quantity through adjustQty.
 */
package app.melbelio;

import android.view.View;

public class QtyModeClickListener
	implements View.OnClickListener
{
public QtyModeClickListener(MelbeLioFragment fragment, int mode)
{
	this.mode = mode;
	this.fragment = fragment;
}

public final int mode;
public final MelbeLioFragment fragment;

public void onClick(View view)
{
	switch (mode)
	{
		case 0:
			if (fragment.inputEnabled)
			{
				fragment.setNumPadActive(true);
				fragment.refreshPrice3Label(true);
				if (fragment.inputMode != 2)
				{
					fragment.commitInput();
					fragment.inputMode = 2;
					fragment.refreshInputTexts();
					fragment.showNumPad();
				}
			}
			break;
	
		default:
			MelbeLioFragment.adjustQty(fragment, view);
			return;
	}
}
}
