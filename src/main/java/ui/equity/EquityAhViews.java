/*
 * Plain holder for the equity AH screen's views, grouped by section; every field starts null and
 * is filled by EquityAhFragment.onCreateView.
 */
package ui.equity;

import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCBalanceBoxView;
import com.taltelin.mobilecore.tcuicomponent.UCPriceBoxView;

public final class EquityAhViews {
    public RelativeLayout firstBalanceView = null;
    public UCBalanceBoxView balanceBox1 = null;
    public UCBalanceBoxView balanceBox2 = null;

    public RelativeLayout secondBalanceView = null;

    public UCBalanceBoxView balanceBox3 = null;
    public UCBalanceBoxView balanceBox4 = null;

    public RelativeLayout priceView = null;
    public UCPriceBoxView priceBox1 = null;
    public UCPriceBoxView priceBox2 = null;
    public UCPriceBoxView priceBox3 = null;

    public RelativeLayout priceView2 = null;
    public UCPriceBoxView priceBox4 = null;
    public UCPriceBoxView priceBox5 = null;
    public UCPriceBoxView priceBox6 = null;

    /**
     * compositeCtrl receives the four section layouts in onViewCreated and is cleared in
     * onDestroyView.
     */
    public CompositeCtrl compositeCtrl = null;
}
