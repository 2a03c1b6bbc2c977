/*
 * Applies five boolean flags to one of two screens. With action 0 the flags drive panel and pad
 * visibility on the amend screen, and that screen's buttons and number pad follow its current
 * mode. For any other action, each flag in turn sets the highlight of one ticket input (price,
 * second price, third price, quantity, PIN) and releases that input's focus when the flag is off.
 * The flags are fixed at construction, but screen.mode is read when run executes.
 */
package app.amend;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.uicomponent.NumPadView;

import app.ticket.OrderTicketFragment;
import app.touch.InputMode;
import app.workspace.WorkspaceFragment;

/**
 * Runnable whose target type depends on action. With action 0 it casts to MelbeLioFragment2, and
 * otherwise to OrderTicketFragment, so a mismatched target throws ClassCastException.
 */
public class PanelStateUpdater
implements Runnable {
    /**
     * 0 selects the amend-screen branch, and any other value selects the ticket branch.
     */
    public final int action;
    public final Object target;
    /**
     * In the amend branch, flag1 chooses between the limit and market panels and hides the hint
     * labels, flag2 disables selling and shows the price pad, flag3 shows the quantity pad, flag4
     * the price container and flag5 the flexible pad. In the ticket branch the five flags map in
     * order to the five inputs.
     */
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean flag5;

    public PanelStateUpdater(WorkspaceFragment target, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, int action) {
        this.action = action;
        this.target = target;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.flag5 = flag5;
    }

    @Override
    public void run() {
        // Action 0 updates the amend screen's panels; any other action updates the ticket's input highlights.
        switch (this.action) {
            case 0: {
                MelbeLioFragment2 screen = (MelbeLioFragment2) this.target;
                ViewGroup marketPanel = screen.viewHolder8.marketPanel;
                if (marketPanel != null) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so the market and limit panels are set
                    // opposite ways: flag1 true shows the limit panel and removes the market
                    // panel.
                    marketPanel.setVisibility(!this.flag1 ? 0 : 8);
                }
                ViewGroup limitPanel = screen.viewHolder8.limitPanel;
                if (limitPanel != null) {
                    limitPanel.setVisibility(this.flag1 ? 0 : 8);
                }
                Button buyButton = screen.viewHolder8.buyButton;
                if (buyButton != null) {
                    // Buy stays enabled in every mode except 5.
                    buyButton.setEnabled(screen.mode != 5);
                }
                Button sellButton = screen.viewHolder8.sellButton;
                if (sellButton != null) {
                    int mode = screen.mode;
                    // Sell is disabled in modes 2 and 3 and whenever flag2 is set; for example,
                    // mode 1 with flag2 false leaves it enabled.
                    sellButton.setEnabled(mode != 2 && !this.flag2 && mode != 3);
                    OrderPanelViews views = screen.viewHolder8;
                    ViewGroup marketContainer = views.marketContainer;
                    if (marketContainer != null) {
                        // Reads back the enabled state just set, so the market container shows
                        // only while sell is disabled and is removed while sell is enabled. It is
                        // updated only when sellButton exists.
                        marketContainer.setVisibility(views.sellButton.isEnabled() ? 8 : 0);
                    }
                }
                Button marketButton = screen.viewHolder8.marketButton;
                if (marketButton != null) {
                    marketButton.setEnabled(screen.mode != 4);
                    OrderPanelViews views = screen.viewHolder8;
                    ViewGroup qtyContainer = views.qtyContainer;
                    if (qtyContainer != null) {
                        // Same pattern: the quantity container shows only in mode 4, where the
                        // market button is disabled.
                        qtyContainer.setVisibility(views.marketButton.isEnabled() ? 8 : 0);
                    }
                }
                Button limitButton = screen.viewHolder8.limitButton;
                if (limitButton != null) {
                    limitButton.setEnabled(screen.mode != 6);
                }
                LinearLayout qtyPad = screen.viewHolder8.qtyPad;
                if (qtyPad != null) {
                    qtyPad.setVisibility(!this.flag3 ? 8 : 0);
                }
                LinearLayout pricePad = screen.viewHolder8.pricePad;
                if (pricePad != null) {
                    pricePad.setVisibility(!this.flag2 ? 8 : 0);
                }
                ViewGroup priceContainer = screen.viewHolder8.priceContainer;
                if (priceContainer != null) {
                    // 4 is View.INVISIBLE, so a cleared flag4 hides the price container but keeps
                    // its space.
                    priceContainer.setVisibility(!this.flag4 ? 4 : 0);
                }
                LinearLayout flexiblePad = screen.viewHolder8.flexiblePad;
                if (flexiblePad != null) {
                    flexiblePad.setVisibility(!this.flag5 ? 8 : 0);
                }
                ViewGroup bottomContainer = screen.viewHolder8.bottomContainer;
                if (bottomContainer != null) {
                    // The bottom container stays visible if either flag4 or flag5 is set, and
                    // becomes INVISIBLE only when both are false.
                    bottomContainer.setVisibility(this.flag4 || this.flag5 ? 0 : 4);
                }
                // Starts from Price. An ordinal of 1 gives Qty, 2 gives PIN, and any other ordinal
                // keeps Price.
                InputMode inputMode = InputMode.Price;
                int modeIndex = IntEnums.ordinal(screen.mode);
                if (modeIndex != 1) {
                    if (modeIndex == 2) {
                        inputMode = InputMode.PIN;
                    }
                } else {
                    inputMode = InputMode.Qty;
                }
                NumPadView numPadView = screen.viewHolder8.numPad;
                if (numPadView != null) {
                    numPadView.setMode(inputMode);
                    // Input is capped at 6 characters in mode 3 and 12 otherwise; the raw mode is
                    // compared here, not the ordinal used for the input mode.
                    screen.viewHolder8.numPad.setMaxChar(screen.mode != 3 ? 12 : 6);
                }
                ViewGroup pinContainer = screen.viewHolder8.pinContainer;
                if (pinContainer != null) {
                    // The PIN container needs the quantity pad shown (flag3) and the market panel
                    // chosen (flag1 false) at the same time.
                    pinContainer.setVisibility(this.flag3 && !this.flag1 ? 0 : 8);
                }
                TextView qtyHintLabel = screen.viewHolder8.qtyHintLabel;
                if (qtyHintLabel != null) {
                    qtyHintLabel.setVisibility(!this.flag1 ? 0 : 8);
                }
                TextView priceHintLabel = screen.viewHolder8.priceHintLabel;
                if (priceHintLabel != null) {
                    priceHintLabel.setVisibility(!this.flag1 ? 0 : 8);
                }
                TextView pinHintLabel = screen.viewHolder8.pinHintLabel;
                if (pinHintLabel != null) {
                    pinHintLabel.setVisibility(!this.flag1 ? 0 : 8);
                }
                return;
            }
            default: {
                OrderTicketFragment ticket = (OrderTicketFragment) this.target;
                // Each input's highlight follows its flag. Turning the flag off also releases
                // focus, while turning it on leaves focus as it is; the four inputs below follow
                // the same pattern.
                CustEditText priceEdit = ticket.views.txtPrice;
                if (priceEdit != null) {
                    priceEdit.setHighlight(this.flag1);
                    if (!this.flag1) {
                        ticket.views.txtPrice.releaseFocus();
                    }
                }
                CustEditText stopEdit = ticket.views.txtPrice2;
                if (stopEdit != null) {
                    stopEdit.setHighlight(this.flag2);
                    if (!this.flag2) {
                        ticket.views.txtPrice2.releaseFocus();
                    }
                }
                CustEditText triggerEdit = ticket.views.txtPrice3;
                if (triggerEdit != null) {
                    triggerEdit.setHighlight(this.flag3);
                    if (!this.flag3) {
                        ticket.views.txtPrice3.releaseFocus();
                    }
                }
                CustEditText qtyEdit = ticket.views.txtQty;
                if (qtyEdit != null) {
                    qtyEdit.setHighlight(this.flag4);
                    if (!this.flag4) {
                        ticket.views.txtQty.releaseFocus();
                    }
                }
                CustEditText amountEdit = ticket.views.txtPin;
                if (amountEdit != null) {
                    amountEdit.setHighlight(this.flag5);
                    if (!this.flag5) {
                        ticket.views.txtPin.releaseFocus();
                    }
                }
                return;
            }
        }
    }
}
