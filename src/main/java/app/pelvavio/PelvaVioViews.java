package app.pelvavio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.customctrl.CustImageButton;


/**
 * Holds the controls of the cash trading screen; any of them stays null when the layout lacks it.
 */
public class PelvaVioViews {

	public TextView titleLabel = null;

	public CustHorizontalScrollView scrollView = null;

    // controls for broker list view
    public FrameLayout brokerListContainer = null;

    // controls for web view
    public RelativeLayout webContainer = null;
    
    // back button
    public Button backButton = null;

	/* ****************************************** */
	// for footer of value
	/* ****************************************** */

	// for bottom view
	public ViewGroup bottomContainer = null;
	// refresh button
	public CustImageButton refreshButton = null;

	// modified time caption
	public TextView modifiedTimeCaption = null;
	// modified time value
	public TextView modifiedTimeValue = null;

	/* ****************************************** */
	// for snap once bottom has been hidden
	/* ****************************************** */

	// bottom snap container
	public ViewGroup bottomSnapContainer = null;
	// modified time value in footer snap
	public TextView modifiedTimeSnapValue = null;
	// footer snap view
	public View footerSnap = null;

	/**
	 * The listener argument is ignored.
	 */
	public PelvaVioViews(View.OnClickListener unused) {}
}
