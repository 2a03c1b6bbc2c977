/*
 * Holds public references to the views of a numeric-pad input screen: the pad itself, its
 * containers, a progress bar, the input field, a confirm button and many text labels. The class
 * never assigns these fields itself, so each stays null until a caller sets it.
 */
package app.rightsub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.NumPadView;

/**
 * Callers must null-check any field before use, since nothing here guarantees a view has been
 * bound.
 */
public class NumPadViewHolder
{
	public NumPadView numPad = null;
	public ViewGroup topContainer = null;
	public ViewGroup bottomContainer = null;
	public View rootView = null;
	public ProgressBar progressBar = null;
	public CustEditText inputField = null;
	public Button confirmButton = null;
	public TextView titleText = null;
	public TextView entitlementValue = null;
	public TextView quantityText = null;
	public TextView rateValue = null;
	public TextView sideText = null;
	public TextView subPriceValue = null;
	public TextView hintText = null;
	public TextView exercisableValue = null;
	public TextView labelText = null;
	public TextView valueText = null;
	public TextView unitText = null;
	public TextView buyingPowerValue = null;
	public TextView totalText = null;
	public TextView availCashValue = null;
	public TextView footerText = null;
	public TextView maxWithdrawValue = null;
	public View separatorView = null;

	public NumPadViewHolder(Object marker)
	{

	}
}
