package app.derivatives.ticket;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

/**
 * Views of the simple derivatives ticket (ticket_derivatives_simple_in_vc), looked up in
 * TicketFragment.onCreateView; each stays null until then or when the layout leaves it out.
 */
public class TicketViews {
    public TextView lblCapAvgPrice;
    public TextView lblCapProfit;
    public TextView lblValAvgPrice;
    public TextView lblValProfit;
    public TextView lblValQty;
    public TextView lblValMultiplier;
    public RelativeLayout viewPanelBalance;
    public RelativeLayout viewPanelInvert;
    public RelativeLayout viewPanelQty;
    public RelativeLayout containerExtra;
    public RelativeLayout containerMultiplier;
    public Button btnBuy;
    public Button btnSell;
    public Button btnQtyDw;
    public Button btnQtyUp;
    public Button btnBalance;
    public Button btnInvert;
    public CustImageButton btnOrderT1;

    /** The argument is not used. */
    public TicketViews(Object unused) {
    }
}
