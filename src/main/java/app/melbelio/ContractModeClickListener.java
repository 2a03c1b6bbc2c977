/*
 * Mode 0, when qtyEnabled, activates the num pad and marks the quantity label valid, then commits
 * the current input and switches inputMode to 3 unless already there. Other modes step quantity
 * through adjustQty.
 */
package app.melbelio;

import android.view.View;

public class ContractModeClickListener
	implements View.OnClickListener
{
public ContractModeClickListener(MelbeLioFragment fragment, int mode)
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
				if (fragment.qtyEnabled)
				{
					fragment.setNumPadActive(true);
					fragment.refreshQtyLabel(true);
					if (fragment.inputMode != 3)
					{
						fragment.commitInput();
						fragment.inputMode = 3;
						fragment.refreshInputTexts();
						fragment.showNumPad();
					}
				}
				return;
		
			default:
				MelbeLioFragment.adjustQty(fragment, view);
				return;
		}
	}
}
