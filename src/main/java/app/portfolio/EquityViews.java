/*
 * Plain holder with public mutable fields and no methods; every field starts null and is assigned
 * when the equity portfolio screen builds its view, so code that runs before that, or for a layout
 * lacking a view, must check for null.
 */
package app.portfolio;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

/** The views of the equity portfolio screen; each stays null until the screen's view is built. */
public final class EquityViews {
    /**
     * The fields are in alphabetical order, not screen order, so their sequence says nothing about
     * where each view sits.
     */
    public TextView accruedInterestView = null;
    public TextView assetView = null;
    public TextView availCashView = null;
    public RelativeLayout bottomPanel = null;
    public TextView cashOnHoldView = null;
    public RelativeLayout cashPanel = null;
    public TextView cashView = null;
    public TextView clientIdView = null;
    public CompositeCtrl composite = null;
    public UCTextSelectView currencySelect = null;
    public TextView currencyView = null;
    public RelativeLayout drawerPanel = null;
    public UCTextSelectView drawerSelect = null;
    public TextView lastQueryTimeView = null;
    public TextView maxBpLabel = null;
    public TextView maxBpView = null;
    public TextView maxWithdrawView = null;
    public CustImageButton menuButton = null;
    public TextView netProfitView = null;
    public Button orderbookButton = null;
    public CustPageIndicator pageIndicator = null;
    public ViewPager pager = null;
    public TextView pctProfitView = null;
    public Button positionButton = null;
    /**
     * Besides TextViews, the screen keeps a SwipeRefreshLayout for pull-to-refresh, a ViewPager
     * with its page indicator, and custom select, image button and composite controls.
     */
    public SwipeRefreshLayout refreshLayout = null;
    public CustImageButton searchButton = null;
    public TextView stockMktValView = null;
    public RelativeLayout titleView = null;
}
