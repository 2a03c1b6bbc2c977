/*
 * Plain holder for the derivatives screen's views, filled by DerivativesFragment2.onCreateView; a
 * field stays null when the layout lacks its id.
 */
package app.equity.ui;

import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.FragmentViewPager;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import android.view.View;

public class ViewRefs2 {

    public CustImageButton menuButton;
    public CustImageButton searchButton;
    public CustImageButton backButton;
    public CustImageButton editButton;
    public RelativeLayout titleBar;
    public RelativeLayout titleBarCompact;
    public UCTextSelectView selectView;
    public FragmentViewPager contentPager;
    public RelativeLayout drawerView;
    public UCTextSelectView drawerSelect;

    /**
     * The listener argument is not stored or used.
     */
    public ViewRefs2(View.OnClickListener ignored) {}
}
