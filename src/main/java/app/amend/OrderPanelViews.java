/*
 * Holds references to the order panel's views, which MelbeLioFragment2 and the updater runnables
 * in this package read as screen.viewHolder8. The class only stores fields, and the constructor
 * assigns none of them, so every reference starts null until other code fills it in. That is why
 * the updaters null-check the views they touch. Several updaters write the same views, such as
 * dividerView, loadingBar and the bid/ask labels, so the runnable that executes last decides their
 * state.
 */
package app.amend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustTextView;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.QtyPadView;
import com.taltelin.mobilecore.uicomponent.UCFlexiblePadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

public class OrderPanelViews {
    public ViewGroup bottomContainer;
    public ViewGroup marketContainer;
    /**
     * PanelStateUpdater reads both pads through LinearLayout variables and shows or hides them:
     * the price pad with its second flag and the quantity pad with its third.
     */
    public PricePadView pricePad;
    public QtyPadView qtyPad;
    public ViewGroup priceContainer;
    public ViewGroup qtyContainer;
    public ViewGroup pinContainer;
    public ViewGroup tabSellContainer;
    public ViewGroup tabBuyContainer;
    public ViewGroup extraContainer;
    public ViewGroup marketPanel;
    public ViewGroup limitPanel;
    /**
     * Switched between loading and idle together with loadingBar: LoadingStateUpdater code 0 shows
     * the loading look and FormResetUpdater code 0 clears it.
     */
    public View dividerView;
    public ProgressBar loadingBar;
    /**
     * PriceFieldUpdater sets priceInput's placeholder and text, and FormResetUpdater sets its
     * caption. priceInput is enabled by the screen's priceEditedFlag and qtyInput by its
     * qtyEditedFlag.
     */
    public CustEditText priceInput;
    public CustEditText qtyInput;
    public CustEditText pinInput;
    /**
     * PanelStateUpdater enables these four buttons from the screen's mode. The enabled state of
     * sellButton and marketButton in turn decides whether marketContainer and qtyContainer are
     * shown.
     */
    public Button buyButton;
    public Button sellButton;
    public Button limitButton;
    public Button marketButton;
    /**
     * LayoutModeUpdater gives stopButton or confirmButton its text and background, depending on
     * the layout it applies.
     */
    public Button stopButton;
    public Button confirmButton;
    public Button cancelButton;
    public Button submitButton;
    public CustImageButton priceButton;

    public CustImageButton moreButton;
    public CustImageButton backButton;
    public CustImageButton refreshButton;
    public RelativeLayout mainLayout;
    public TextView nameLabel;
    public TextView codeLabel;
    public TextView lastPriceLabel;
    public TextView totalLabel;
    public CustTextView statusText;
    /**
     * LayoutModeUpdater sets the visibility of these four labels in both of its layouts.
     */
    public TextView bidLabel;
    public TextView askLabel;
    public TextView bidVolLabel;
    public TextView askVolLabel;
    /**
     * PanelStateUpdater shows these three hint labels only while its first flag is false.
     */
    public TextView priceHintLabel;
    public TextView qtyHintLabel;
    public TextView pinHintLabel;
    public TextView sellValueLabel;
    public TextView sellHighLabel;
    public TextView highLabel;
    public TextView lowLabel;
    public TextView valueLabel;
    public TextView closeLabel;
    public TextView volumeLabel;
    public TextView openLabel;
    public TextView ceilingLabel;
    public TextView floorLabel;

    public TextView refLabel;
    public TextView avgLabel;
    public TextView changeValueLabel;
    public TextView feeLabel;
    /**
     * Given a theme background or text color by LayoutModeUpdater's primary layout.
     */
    public TextView tabPriceLabel;
    public TextView tabPinLabel;
    public TextView tabQtyLabel;
    public CustLinearLayout buyPanel;
    public CustLinearLayout sellPanel;
    public TextView summaryLabel;
    public TextView detailLabel;
    public TextView noteLabel;
    public TextView captionLabel;
    public TextView headerLabel;
    public TextView footerLabel;
    public TextView messageLabel;
    public TextView remarkLabel;
    public UCFlexiblePadView flexiblePad;
    /**
     * PanelStateUpdater sets this pad's input mode and maximum length from the screen's mode.
     */
    public NumPadView numPad;
    public View priceTabIndicator;
    public View qtyTabIndicator;
    public View overlayView;
    public RelativeLayout confirmLayout;
    public CustLinearLayout leftPanel;
    public CustLinearLayout rightPanel;
    public UCOrderQueueView orderQueueView;

    public UCOrderQueueView sideQueueView;
    public View bottomDivider;
    /** The quantity shown as text, its lot count and the unit caption of the quantity. */
    public TextView qtyField;
    public TextView lotLabel;
    public TextView unitLabel;
    public View extraPanel;
    /** The nominal price, first of the row of nominal, bid and ask. */
    public TextView nominalLabel;

    public OrderPanelViews(SideClickListener listener) {
    }
}
