/*
 * Plain holder for references to the portfolio page's views, grouping its containers, pager and
 * page indicator, navigation buttons and value texts. No field is assigned here, so each stays
 * null until set from outside.
 */
package app.portfolio.view;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds the views of the portfolio page.
 *
 */
public final class PageViews {
	public CompositeCtrl compositeCtrl;
	public UCTextSelectView selectView;
	public ViewPager pager;
	public CustPageIndicator pageIndicator;
	public TextView titleText;
	public TextView subtitleText;
	public Button buttonOne;
	public Button buttonTwo;
	public Button buttonThree;
	public RelativeLayout rightLayout;
	public RelativeLayout leftLayout;
	public RelativeLayout topLayout;
	public CustImageButton prevButton;
	public CustImageButton nextButton;
	public RelativeLayout bottomLayout;
	public UCTextSelectView bottomSelectView;
	public TextView timeText;
	public TextView priceText;
	public TextView qtyText;
	public TextView valueText;
	public TextView amountText;
	public TextView statusText;
	
	/**
	 * The listener argument is neither stored nor used.
	 */
	public PageViews(OwnerClickListener ignored) {}
	
}
