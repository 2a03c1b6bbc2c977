package app.rightsub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.albetia.hk.AccessMarker;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.NumPadView;

/**
 * Holds the number pad screen's views; every field starts null and stays null until it is looked
 * up after inflation.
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
	public TextView priceText = null;
	public TextView quantityText = null;
	public TextView amountText = null;
	public TextView sideText = null;
	public TextView statusText = null;
	public TextView hintText = null;
	public TextView errorText = null;
	public TextView labelText = null;
	public TextView valueText = null;
	public TextView unitText = null;
	public TextView feeText = null;
	public TextView totalText = null;
	public TextView noteText = null;
	public TextView footerText = null;
	public TextView extraText = null;
	public View separatorView = null;

	/**
	 * The marker argument is only taken as a parameter and is not stored.
	 */
	public NumPadViewHolder(AccessMarker marker)
	{

	}
}
