package app.order.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Views of the equity order input panel (EquityTicketFragment, ticket_equity_input_view_ctrl),
 * looked up in onCreateView. The section names (firstLayout...) and stepper pairs (firstPrimary...)
 * that LayoutRefreshTask and ButtonEnableUpdater use name the same views again; one the layout
 * leaves out stays null.
 */
public class TicketViewHolder {
    public ViewGroup root;
    public View containerExtra;
    public View containerPriceInput1;
    public View containerPriceInput2;
    public View containerPriceInput3;
    public View containerQty;
    public View containerAmount;
    public View containerMultiplier;
    public Button btnBuy;
    public Button btnSell;
    public Button btnPriceUp1;
    public Button btnPriceDown1;
    public Button btnPrice1;
    public Button btnPriceUp2;
    public Button btnPriceDown2;
    public Button btnPrice2;
    public Button btnPriceUp3;
    public Button btnPriceDown3;
    public Button btnPrice3;
    public Button btnQtyUp;
    public Button btnQtyDown;
    public Button btnQty;
    public View btnOrderT1;
    public TextView lblCapPrice1;
    public TextView lblValPrice1;
    public TextView lblValSpecialPrice1;
    public TextView lblCapPrice2;
    public TextView lblValPrice2;
    public TextView lblCapPrice3;
    public TextView lblValPrice3;
    public TextView lblCapQty;
    public TextView lblValQty;
    public TextView lblValCurrency;
    public TextView lblValMaxQty;
    public TextView lblValAmount;
    public TextView lblValMultiplier;

    /** The sections in their stacking order (LayoutRefreshTask). */
    public View firstLayout;
    public View secondLayout;
    public View thirdLayout;
    public View fourthLayout;
    public View fifthLayout;
    public View sixthLayout;
    public View seventhLayout;
    public View confirmButton;

    /** The up/down stepper pair of each price field (ButtonEnableUpdater). */
    public Button firstPrimary;
    public Button firstSecondary;
    public Button secondPrimary;
    public Button secondSecondary;
    public Button thirdPrimary;
    public Button thirdSecondary;

    /** The first price row's two values: the special price text shown instead of the price for a non-priced order type (active), and the price (inactive). */
    public TextView activeLabel;
    public TextView inactiveLabel;

    /** The argument is not used. */
    public TicketViewHolder(Object unused) {
    }
}
