/*
 * Holds the views that EquityFragment looks up in onCreateView; each field stays null until then,
 * or for good when the layout has no matching id.
 */
package app.equity.ui;

import android.widget.RelativeLayout;

import app.ids.ClickAction;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.FragmentViewPager;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

public class EquityViews {

	public CustImageButton menuButton;
	public CustImageButton searchButton;
	public CustImageButton backButton;
	public CustImageButton editButton;
	public UCTextSelectView selectView;
	public FragmentViewPager contentPager;
	public RelativeLayout drawerView;
	public UCTextSelectView drawerSelectView;
	public RelativeLayout compactTitleBar;
	public RelativeLayout titleBar;

	/**
	 * The click action argument is not stored; EquityFragment passes null.
	 */
	public EquityViews(ClickAction clickAction) {
	}
}
