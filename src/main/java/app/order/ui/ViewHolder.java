package app.order.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;

/**
 * Holds views for the historical order book screen; every field begins null and is set once the
 * layout is inflated, so users must check for null first.
 */
public final class ViewHolder {
    public ImageButton actionImageButton;
    public CustEditText editField;
    public RelativeLayout headerLayout;
    public TextView leftText;
    public Button actionButton;
    public TextView priceText;
    public TextView quantityText;
    public TextView statusText;
    public TextView typeText;
    public TextView rightText;
    public TextView execQtyText;
    public TextView originText;
    public TextView titleText;
    public CustImageButton closeButton;
    public CustImageButton imageButton;
    
    public RelativeLayout rowLayout;
    public RelativeLayout detailLayout;
    public RelativeLayout footerLayout;
    public View retypeView;
    
    public View slotO;
    public View slotP;
    public View slotQ;
    public View slotR;
    public View slotS;
    
    public RelativeLayout sideLayout;

    /**
     * The handler argument is not stored; click listeners are attached separately.
     */
    public ViewHolder(final ClickHandler handler) {
        this.actionButton = null;
        this.actionImageButton = null;
        this.priceText = null;
        this.quantityText = null;
        this.statusText = null;
        this.typeText = null;
        this.execQtyText = null;
        this.originText = null;
        this.editField = null;
        this.imageButton = null;
        this.rowLayout = null;
        this.detailLayout = null;
        this.footerLayout = null;
        this.retypeView = null;
        this.slotO = null;
        this.slotP = null;
        this.slotQ = null;
        this.slotR = null;
        this.slotS = null;
        this.headerLayout = null;
        this.sideLayout = null;
        this.leftText = null;
        this.rightText = null;
        this.closeButton = null;
    }
}
