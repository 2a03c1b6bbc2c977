/*
 * Holds references to the widgets of a filter bar. These are the query controls and stock code
 * field, the buy/sell, status and date-range fields with their labels and containers, the cancel
 * and settings buttons, and the separators between them. The constructor leaves every field null,
 * so each must be assigned before it is used.
 */
package app.order.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;

public final class ViewHolder {
    /**
     * Inputs and labels for the query, stock code, side, status and date filters.
     */
    public ImageButton btnQueryIcon;
    public CustEditText txtStockCode;
    public RelativeLayout buySellContainer;
    public TextView lblCapBuySell;
    public Button btnQuery;
    public TextView lblCapStatus;
    public TextView lblCapDateFrom;
    public TextView lblValDateFrom;
    public TextView lblCapDateTo;
    public TextView lblValDateTo;
    public TextView lblBuySell;
    public TextView lblStatus;
    public TextView lblUnavailable;
    public CustImageButton btnCancel;
    public CustImageButton btnSetting;
    
    /**
     * Containers that wrap the status field and each date field.
     */
    public RelativeLayout statusContainer;
    public RelativeLayout viewDateFrom;
    public RelativeLayout viewDateTo;
    public View sepBuySell;
    
    /**
     * Separator views for the filter groups and the buttons.
     */
    public View sepStatus;
    public View sepDateFrom;
    public View sepDateTo;
    public View sepBtn;
    public View indicationBg;
    
    public RelativeLayout viewContainer;

    public ViewHolder(final ClickHandler handler) {
        this.btnQuery = null;
        this.btnQueryIcon = null;
        this.lblCapStatus = null;
        this.lblCapDateFrom = null;
        this.lblValDateFrom = null;
        this.lblCapDateTo = null;
        this.lblBuySell = null;
        this.lblStatus = null;
        this.txtStockCode = null;
        this.btnSetting = null;
        this.statusContainer = null;
        this.viewDateFrom = null;
        this.viewDateTo = null;
        this.sepBuySell = null;
        this.sepStatus = null;
        this.sepDateFrom = null;
        this.sepDateTo = null;
        this.sepBtn = null;
        this.indicationBg = null;
        this.buySellContainer = null;
        this.viewContainer = null;
        this.lblCapBuySell = null;
        this.lblValDateTo = null;
        this.btnCancel = null;
    }
}
