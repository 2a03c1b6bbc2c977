/*
 * Mode 0, when inputEnabled, activates the num pad and marks the price2 label valid. It then
 * commits the current input and switches inputMode to 1, unless already there. Other modes step
 * the third price through adjustPrice3.
 */
package app.melbelio;

import android.view.View;

public class PriceModeClickListener
	implements View.OnClickListener
{
public PriceModeClickListener(MelbeLioFragment fragment, int mode)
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
				fragment.refreshPrice2Label(true);
				if (fragment.inputMode != 1)
				{
					fragment.commitInput();
					fragment.inputMode = 1;
					fragment.refreshInputTexts();
					fragment.showNumPad();
				}
				return;
			}
			break;
		
		default:
			MelbeLioFragment.adjustPrice3(fragment, view);
			return;
	}
}
}
