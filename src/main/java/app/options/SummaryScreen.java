package app.options;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustHorizontalScrollView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

/**
 * Views of the options screen (OptionsFragment.viewHolder6): the product and series selectors, the
 * underlying summary labels, and the bid, underlying and ask tables with their scroll views.
 * Fields start null; onCreateView fills them.
 */
public class SummaryScreen {
	public UCTextSelectView viewSelect;
	public Button btnSelectOptions;
	public Button btnUdrly;
	public CustImageButton btnMenu;
	public TextView lblSelProduct;
	public TextView lblSelDate;
	public View sepH3;
	public TextView lblOpen;
	public TextView lblHigh;
	public TextView lblLow;
	public TextView lblClose;
	public TextView lblUdrlyLast;
	public TextView lblUdrlyLastQty;
	public TextView lblUdrlyPctChg;
	public TextView lblUdrlyNetChg;
	public TextView lblBidPrice;
	public TextView lblBidQty;
	public TextView lblAskPrice;
	public TextView lblAskQty;
	public RelativeLayout viewUdrly;
	public RelativeLayout viewDropDown;
	public RelativeLayout viewPanel;
	public TCCustHorizontalScrollView scrollLeft;
	public TCTableBaseView tableBid;
	public TCCustHorizontalScrollView scrollRight;
	public TCTableBaseView tableAsk;
	public TCTableBaseView tableUdrly;
	public RelativeLayout viewDrawer;
	public UCTextSelectView drawerSelect;

	/** The argument is not kept. */
	public SummaryScreen(Object unused) {
	}
}
