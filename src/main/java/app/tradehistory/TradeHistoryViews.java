/*
 * Groups the widgets of the trade history screen into public mutable fields that screen code reads
 * and assigns directly; the class has no behaviour of its own.
 */
package app.tradehistory;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ui3.DropDownDialog;

/** The views of the trade history screen; each stays null until the screen's view is built. */
public final class TradeHistoryViews {
    public CustImageButton backButton = null;
    public CustImageButton searchButton = null;
    public TextView fromLabel = null;
    public TextView toLabel = null;
    public TextView symbolLabel = null;
    public TextView exchangeLabel = null;
    public TextView nameLabel = null;
    public TextView lastQueryTimeLabel = null;
    public TextView buySellCaption = null;
    public TextView statusCaption = null;
    public TextView selectMenuLabel = null;
    public TextView selectDateLabel = null;
    /**
     * resetButton and confirmButton are plain Buttons, while backButton and searchButton are
     * CustImageButtons; code that casts views into these fields must match those types.
     */
    public Button resetButton = null;
    public Button confirmButton = null;
    /**
     * Both select views share one type, so the compiler cannot catch one being put into the
     * other's field.
     */
    public UCTextSelectView statusSelectView = null;
    public UCTextSelectView buySellSelectView = null;
    public RelativeLayout panelView = null;
    public TCTableBaseView tableView = null;
    public RelativeLayout selectMenuContainer = null;
    public RelativeLayout selectDateContainer = null;
    public DropDownDialog dropDownDialog = null;
}
