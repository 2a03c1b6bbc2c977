/*
 * Reacts after an edit field's text changes, choosing its action by the kind number given at
 * construction. Kind 0 sets the suppressWatcher flag on an inner edit text; any other kind shows
 * or hides a login fragment's password clear button.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.albetia.hk.BrokerLoginFragment;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;

public class ClearButtonWatcher implements TextWatcher {
	public final int kind;
	public final Object owner;

	public ClearButtonWatcher(Object theOwner, int id)
	{
		kind = id;
		owner = theOwner;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		final int kind = this.kind;
		switch (kind)
		{
		case 0:
		{
			((CustEditText.InnerEditText)owner).suppressWatcher = true;
		} break;
		case 1:
		default:
		{
			// One character gives length 1 and VISIBLE; deleting it gives length 0 and GONE, which
			// also frees the button's layout space.
			int visibility = s.length()>0 ?
					View.VISIBLE : View.GONE;
			CustImageButton button = (CustImageButton) ((BrokerLoginFragment)owner).views.btnClearPassword;
			if (button!=null)
				button.setVisibility(visibility);
		} break;
		}
	}
}
