/*
 * Holds the order ticket panel's views as public, non-final fields with no behaviour of their own,
 * so the fragment and any helper it hands this object to reach each view directly instead of
 * searching the hierarchy again. By Java's defaults every field starts as null, and any holder can
 * reassign one, so a caller must not assume a reference stays as the fragment set it.
 */
package app.ticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.QtyPadView;
import com.taltelin.mobilecore.uicomponent.UCFlexiblePadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

/**
 * Views of the order ticket panel, looked up once in OrderTicketFragment.onCreateView; each stays null until then.
 */
public class TicketViews {
    /**
     * Both queue fields share the type UCOrderQueueView, so the compiler cannot catch code that
     * fills the bid side through the ask field or the other way round.
     */
    public UCOrderQueueView orderBidQueue;
    public UCOrderQueueView orderAskQueue;
    public TextView lblValBPUnit1;
    public TextView lblValDebtRatioUnit;
    public TextView lblValABalUnit;
    public TextView lblCapBP;
    public TextView lblCapBPDebtRatio;
    public TextView lblCapAvailBal;
    /**
     * The inputs are typed as CustEditText rather than a platform EditText, so callers can use
     * that control's own members without a cast. The three price inputs are separate references,
     * so code that reads, clears or validates prices must handle each one.
     */
    public CustEditText txtQty;
    public CustEditText txtPin;
    public CustEditText txtPrice;
    public CustEditText txtPrice2;
    public CustEditText txtPrice3;
    public TextView lblValTP;
    public TextView lblValBPCny;
    public TextView lblValBPDebtRatio;
    public TextView lblValBP;
    public TextView lblValAvailBal;
    public TextView lblValMaxQty;
    public TextView lblValOrderType;
    public TextView lblValBid0;
    public TextView lblValAsk0;
    public TextView lblValCeiling;
    public TextView lblValFloor;
    public View viewBidOfferBar;
    public TextView lblValLotSize;
    public TextView lblValLotSizePad;
    public TextView lblValSellableQty;
    public TextView lblValPosition;
    /**
     * The pad fields keep their component types (UCFlexiblePadView, PricePadView, NumPadView,
     * QtyPadView), so pad-specific methods are reachable here, while the container fields further
     * down are plain ViewGroup references.
     */
    public UCFlexiblePadView lotPadView;
    public LinearLayout containerOrderType;
    /** The container of the confirmation rows (app.settings.UiTask CLEAR_CONFIRM empties it); null while the layout has none. */
    public LinearLayout confirmContainer;
    public PricePadView pricePad;
    public NumPadView numPadView;
    public QtyPadView qtyPad;
    /**
     * Buttons are held by their concrete types, Button or CustImageButton, so listeners and
     * styling can be set on them without casting.
     */
    public Button btnFuturesBuy;
    public ProgressBar pBarLoadingBP;
    public Button btnBidOffer;
    public RelativeLayout containerFc;
    public CustLinearLayout viewBgBid;
    public CustLinearLayout viewBgOffer;
    public CustImageButton btnDayTrading;
    /**
     * These containers are typed only as ViewGroup, which is enough for visibility changes and
     * child lookups; any layout-specific method needs a cast first.
     */
    public ViewGroup viewLotPad;
    public ViewGroup viewNumPad;
    public ViewGroup viewBidOfferPad;
    public ViewGroup viewAdvancePad;
    public ViewGroup containerQtyPadInfo;
    public ViewGroup containerLotSize;
    public ViewGroup containerPriceInput2;
    public ViewGroup containerPriceInput3;
    public ViewGroup viewBP;
    public ViewGroup viewTP;
    public ViewGroup viewBPCny;
    public ViewGroup viewAvailBal;
    public ViewGroup viewConfirm;
    public View viewLoadingBP;
    public Button btnLotPad;
    public Button btnNumPad;
    public Button btnAdvancePad;
    public Button btnConfirm;
    public Button btnFuturesSell;
    public Button btnClear;
    public Button btnFuturesClear;
    public Button btnMaxQty;
    /**
     * The step buttons come in up/down pairs, one pair for each of the three price inputs and one
     * for quantity, each a separate reference that has to be wired on its own.
     */
    public CustImageButton btnPriceUp;
    public CustImageButton btnPriceDown;
    public CustImageButton btnPriceUp2;
    public CustImageButton btnPriceDown2;
    public CustImageButton btnPriceUp3;
    public CustImageButton btnPriceDown3;
    public CustImageButton btnQtyUp;
    public CustImageButton btnQtyDown;
    public View viewAdvancePadLine;
    public TextView editOrderType;
    public TextView lblCapOrderAmount;
    public TextView lblValOrderAmount;
    public TextView lblCapSellableQty;
    public TextView lblCapLotSize;
    public TextView lblValLot;
    public TextView lblCapTP;
    public TextView lblCapPosition;
    public TextView lblCapLotSizePad;
    public CustLinearLayout viewBgDirectBuy;
    public CustLinearLayout viewBgDirectSell;
    public TextView lblCapSell;
    public TextView lblCapBuy;
    public TextView lblCapOrderBid;
    public TextView lblCapOrderOffer;
    public TextView lblCapOrderBVol;
    public TextView lblCapOrderOVol;
    public View viewBidAskSep;
    public View orderBidQueueSep;
    public View viewSep1;
    public View viewSep9;
    public RelativeLayout containerNumPad;
    public RelativeLayout viewDayTrading;
    public TextView lblDayTrading;

    /**
     * The names ButtonsUpdater styles the buy/sell side with, set in onCreateView to views above:
     * the futures buy and sell buttons (lastPriceLabel, changeLabel), the panels that take the
     * side's background (refreshButton, volumeText), the input boxes (the badges, statusText,
     * menuButton, submitButton, rowBg*), the bid and ask buttons of each side (topLabel*), the
     * confirm button (headerPanel) and the day-trading row (tradeLogTable, rowLabel, footerRow).
     * One left unset stays null.
     */
    public TextView lastPriceLabel;
    public TextView changeLabel;
    public View refreshButton;
    public View qtyBadge;
    /**
     * priceBadge and valueLabel are typed CustEditText, unlike the plain View badges around them,
     * so code styling them can reach CustEditText members directly.
     */
    public CustEditText priceBadge;
    public View valueBadge;
    public CustEditText valueLabel;
    public View topLabelA;
    public View topLabelB;
    public View topLabelC;
    public View topLabelD;
    public TextView headerPanel;
    public View volumeText;
    public View statusText;
    public View menuButton;
    public View submitButton;
    public View rowBgA;
    public View rowBgB;
    public View rowBgC;
    public TextView textA;
    public TextView textB;
    public TextView textC;
    public TextView textD;
    public View tradeLogTable;
    public View rowLabel;
    public View footerRow;
}
