/*
 * Bundles references to the bid, last and ask price boxes, change and status labels, a table, two
 * side panels, a container, a pair-list adapter and a drop-down dialog. The constructor sets none
 * of them, so each stays null until assigned.
 */
package app.equity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCPriceBoxView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.ClickDispatcher;

import app.ui3.DropDownDialog;

public final class PriceViews {
    public UCPriceBoxView bidPriceBox;
    public UCPriceBoxView lastPriceBox;
    public UCPriceBoxView askPriceBox;
    public TextView changeLabel;
    public TextView statusLabel;
    public TCTableBaseView table;
    public CompositeCtrl container;
    public RelativeLayout rightPanel;
    public RelativeLayout leftPanel;
    public PairListAdapter quote;
    public DropDownDialog symbolData;

    public PriceViews(ClickDispatcher dispatcher) {}
}
