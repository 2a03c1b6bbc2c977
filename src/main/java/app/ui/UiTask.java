/*
 * Applies one deferred UI change, usually posted through AppUtils.runOnUiThread as
 * AdPageChangeListener does. The constructor stores a target object, an int payload and a kind.
 * run switches on kind, casts target to the type that kind expects, and uses value as that
 * branch's argument. A mismatched target type fails with a ClassCastException. Kinds 4 and 5 flip
 * value from 0 to 1, so they act only on the first run of the same instance.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.changepassword.OneTimePasswordFragment;
import app.derivatives.ticket.TicketFragment;
import app.order.view.EquityTicketFragment;
import app.quote4.QuoteVNFragment;
import app.table.RowController;

import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMthView;

/**
 * UiTask — deferred UI mutation; {@code kind} selects the target type and
 * action, {@code value} is its int payload.
 */
public class UiTask implements java.lang.Runnable {

    public final Object target;
    public final int kind; // discriminator
    /**
     * Not final because kinds 4 and 5 overwrite it to record that they have already run.
     */
    public int value;

    /**
     * The argument order is target, value, kind. For example, AdPageChangeListener passes (this,
     * position, 0), so the page index becomes value and kind is 0.
     */
    public UiTask(Object bindTarget, int value, int kind) {
        this.kind = kind;
        this.target = bindTarget;
        this.value = value;
    }

    /**
     * Whether the payload equals 1.
     */
    public boolean isSelected() {
        // Returns true only when value is 1, whatever the kind. After a kind 4 or 5 task has run
        // once, it reports true.
        switch (this.kind) {
            case 4:
                return value == 1;
            default:
                return value == 1;
        }
    }

    @Override
    public void run() {
        switch (this.kind) {
            // value here is the page index that onPageSelected received.
            case 0:
                // Select the page in the advertisement indicator
                final AdPageChangeListener ctrl = (AdPageChangeListener)(this.target);
                CustPageIndicator indi = ((CustPageIndicator) (ctrl.owner.pageHolder.indicator));
                if (indi != null) 
                    indi.setItemSelected(value);
                return;

            case 1:
                // value is used as a drawable resource id for the order button icon.
                ImageButton checkIcon = ((TicketFragment)
                (this.target)).views.btnOrderT1;

                if (checkIcon != null)
                    checkIcon.setImageResource(value);
                return;
            case 2:
                ImageButton actionIcon = (ImageButton) ((EquityTicketFragment)
                (this.target)).views.btnOrderT1;

                if (actionIcon != null) {
                    actionIcon.setImageResource(value);
                }
                return;
            case 3:
                // Price button text from a string resource
                StockPadView spv = ((StockPadView)(this.target));
                if(spv.views != null && spv.views.priceButton != null) {
                    spv.views.priceButton.setText(value);
                }
                return;
            case 4:
                // Runs at most once
                if (value == 0) {
                    // value is set before the handler call, so any later run of this same instance
                    // skips the call.
                    value = 1;

                    RowController ctrlState = (RowController) this.target;
                    ctrlState.handleScrollState(0);
                }
                return;
            case 5:
                // Runs at most once
                if (value == 0) {
                    value = 1;

                    UCChartMthView view1 = ((UCChartMthView)(this.target));
                    // The task passes itself to the chart view along with the state 0.
                    view1.setTouchState(this, 0);
                }
                return;
            case 6:
                // Status button visibility
                final QuoteVNFragment ctrl2 = (QuoteVNFragment)(this.target);
                Button statusButton = ctrl2.views.underlyingStockButton;
                if(statusButton != null) {
                   // value must be a View visibility constant such as View.VISIBLE or View.GONE.
                   statusButton.setVisibility(value);
                }
                return;
            default:
                // One-Time Password submit button enablement update
                final OneTimePasswordFragment ctrl0 = (OneTimePasswordFragment)(this.target);
                Button submitButton = ctrl0.views.ssidEdit;
                if(submitButton != null) {
                   // Submit stays enabled only when there is no soft token, value is at most 0,
                   // and no overlay is visible. For example, value 3 with no soft token disables
                   // it.
                   boolean enabled = true;
                   if(ctrl0.isSoftToken()) {
                      enabled = false;
                   } else if (value > 0 ) {
                      enabled = false;
                   } else if (ctrl0.overlayVisible) {
                      enabled = false;
                   }
                   submitButton.setEnabled(enabled);
                   // With a soft token, submit is hidden and the other button is shown; without
                   // one, the reverse applies.
                   submitButton.setVisibility(ctrl0.isSoftToken() ? View.INVISIBLE : View.VISIBLE);
                }
                Button cancelButton = ctrl0.views.loginIdEdit;
                if(cancelButton != null) {
                   cancelButton.setVisibility(ctrl0.isSoftToken() ? View.VISIBLE : View.INVISIBLE);
                }
                return;
        }

    }
 
} // end class UiTask
