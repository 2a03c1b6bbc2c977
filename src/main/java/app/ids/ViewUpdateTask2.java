/*
 * Runnable that refreshes one screen's controls from a single boolean, with kind choosing the
 * screen. Kind 4 enables a rights subscription ticket's inputs, 3 activates a login switch image,
 * 2 shows or hides biometric login views, 1 refreshes a quote chart, 0 dismisses the activity's
 * quote meter alert, and any other kind updates an order ticket's pads and containers from its
 * input mode. Each view is null-checked before use.
 */
package app.ids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustEditText;

import app.changepassword.QuoteMeterAlertFragment;
import app.quote2.QuoteFragment;
import app.rightsub.RightSubTicketFragment2;
import app.ticket.OrderTicketFragment;
import app.touch.InputMode;

public class ViewUpdateTask2 implements Runnable {
	public final Object target;
    public final boolean param;
    public final int kind;

    public ViewUpdateTask2(Object owner, boolean p, int kind) {
    	this.kind = kind;
        target = owner;
        param = p;
    }

    @Override
    public void run() {
    	switch(kind) {
    	default:
    		OrderTicketFragment ticket = (OrderTicketFragment) target;
    		int mode = ticket.inputMode;
    		// Each flag marks one input mode; modes 5 and 6 have no flag and are tested directly
    		// below.
    		boolean isMode4 = mode == 4;
    		boolean isMode1 = mode == 1;
    		boolean isMode2 = mode == 2;
    		boolean isMode3 = mode == 3;
    		boolean isMode8 = mode == 8;
    		boolean isMode7 = mode == 7;
    		
    		// Enable/disable the button states (buy, sell, cancel)
    		if (ticket.views.btnLotPad != null) {
    			// The lot pad button is disabled only in mode 7, its own pad's mode.
    			ticket.views.btnLotPad.setEnabled(mode != 7);
    		}
    		if (ticket.views.btnNumPad != null) {
                // The number pad button is disabled for modes 1 to 5.
                ticket.views.btnNumPad.setEnabled(mode != 4 && !isMode1 && !isMode2 && !isMode3 && mode != 5);
                if (ticket.views.viewNumPad != null) {
                    // The cover view follows the button and shows exactly when the button is
                    // disabled; e.g. mode 2 disables btnNumPad and shows viewNumPad.
                    ticket.views.viewNumPad.setVisibility(ticket.views.btnNumPad.isEnabled() ? View.GONE : View.VISIBLE);
                }
            }

            if (ticket.views.btnBidOffer != null) {
                // Mode 6 disables bid/offer and shows its pad view.
                ticket.views.btnBidOffer.setEnabled(ticket.inputMode != 6);
                if (ticket.views.viewBidOfferPad != null) {
                    ticket.views.viewBidOfferPad.setVisibility(ticket.views.btnBidOffer.isEnabled() ? View.GONE : View.VISIBLE);
                }
            }

            if (ticket.views.btnAdvancePad != null) {
                ticket.views.btnAdvancePad.setEnabled(ticket.inputMode != 8);
            }

            // The quantity pad is only for mode 4, and the price pad covers modes 1 to 3.
            if (ticket.views.qtyPad != null) {
                ticket.views.qtyPad.setVisibility(isMode4 ? View.VISIBLE : View.GONE);
            }

            if (ticket.views.pricePad != null) {
                ticket.views.pricePad.setVisibility((isMode1 || isMode2 || isMode3) ? View.VISIBLE : View.GONE);
            }

            // The advance pad and lot-size container hide with INVISIBLE and keep their space,
            // unlike the GONE used for the other pads.
            if (ticket.views.viewAdvancePad != null) {
                ticket.views.viewAdvancePad.setVisibility(isMode8 ? View.VISIBLE : View.INVISIBLE);
            }

            if (ticket.views.viewLotPad != null) {
                ticket.views.viewLotPad.setVisibility(isMode7 ? View.VISIBLE : View.GONE);
            }

            if (ticket.views.containerLotSize != null) {
                ticket.views.containerLotSize.setVisibility((isMode8 || isMode7) ? View.VISIBLE : View.INVISIBLE);
            }

            // param swaps the order type container for containerFc: true removes the order type
            // one and shows containerFc.
            if (ticket.views.containerOrderType != null) {
                ticket.views.containerOrderType.setVisibility(param ? View.GONE : View.VISIBLE);
            }

            if (ticket.views.containerFc != null) {
                ticket.views.containerFc.setVisibility(param ? View.VISIBLE : View.GONE);
            }

            if (ticket.views.lblValLotSizePad != null) {
                // The lot-size value label needs mode 7 and param false.
                ticket.views.lblValLotSizePad.setVisibility(isMode7 && !param ? View.VISIBLE : View.INVISIBLE);
            }

            if (ticket.views.viewBP != null) {
                // Buying power visibility is decided by the ticket, not by the input mode.
                ticket.views.viewBP.setVisibility(
                        ticket.shouldShowBuyingPower()
                                ?
                                View.VISIBLE
                                :
                                View.GONE
                );

            }

            if (ticket.views.numPadView != null) {
                InputMode inputMode = InputMode.Price;
                // The pad mode comes from IntEnums.ordinal of inputMode: 0 to 2 give Price, 3 gives Qty, 4
                // gives PIN, and any other value keeps Price.
                switch (IntEnums.ordinal(ticket.inputMode)) {
                    case 0:
                    case 1:
                    case 2:
                    	inputMode = InputMode.Price;
                        break;

                    case 3:
                        inputMode = InputMode.Qty;
                        break;
                        
                    case 4:
                    	inputMode = InputMode.PIN;
                        break;
                }
                ticket.views.numPadView.setMode(inputMode);
                // Input length is 12 characters, except in mode 5, which allows 6.
                ticket.views.numPadView.setMaxChar((ticket.inputMode != 5) ? 12 : 6);
            }
            ViewGroup mode4HintGroup = ticket.views.containerQtyPadInfo;
            if (mode4HintGroup != null) {
                // This hint group follows the quantity pad's mode 4 and, like the lot-size label,
                // hides when param is true.
                mode4HintGroup.setVisibility(isMode4 && !param ? View.VISIBLE : View.GONE);
            }
    		break;
    	case 4:
    		RightSubTicketFragment2 rtsTicket = (RightSubTicketFragment2)target;
        	Button okButton;
            CustEditText exe = rtsTicket.views.inputField;
            if (exe != null) {
                // Each of the four controls is enabled only when both param and allowRightSub are
                // true; e.g. param true with allowRightSub false leaves all of them disabled.
                exe.setEnabled(param && rtsTicket.allowRightSub);
            }
            okButton = rtsTicket.views.confirmButton;
            if (okButton != null) {
                okButton.setEnabled(param && rtsTicket.allowRightSub);
        	}
            ViewGroup rightsGroup = rtsTicket.views.topContainer;
            if (rightsGroup != null) {
                rightsGroup.setEnabled(param && rtsTicket.allowRightSub);
            }
            View windowGroup = rtsTicket.views.bottomContainer;
            if (windowGroup != null) {
                windowGroup.setEnabled(param && rtsTicket.allowRightSub);
        	}            	
    		break;
    	case 3:
        	app.albetia.hk.LoginFragment albeTiaFragment = (app.albetia.hk.LoginFragment)target;	
        	ImageView switchButton2 = albeTiaFragment.btn_Switch;
            if (switchButton2 != null) {
            	// The switch drawable must be a StateListDrawable for the cast; after the
            	// activated state changes, its current image is started only if it is an
            	// AnimationDrawable.
            	switchButton2.setActivated(param);
                StateListDrawable switchImg = (StateListDrawable) switchButton2.getDrawable();
                Drawable switchImgState = switchImg.getCurrent();
                if (switchImgState instanceof AnimationDrawable) {
                    ((AnimationDrawable)switchImgState).start(); 
                }
            }
    		break;
    	case 2:
    		app.login2.DerivativesLoginFragment loginFragment = (app.login2.DerivativesLoginFragment)target;
            Button resetButton = loginFragment.views.biometricButton;
            if (resetButton != null) {
            	// The biometric button, label and image all show or hide together with param.
            	resetButton.setVisibility(param ? View.VISIBLE : View.GONE);
            }
            TextView caption = loginFragment.views.biometricLabel;
            if (caption != null) {
            	caption.setVisibility(param ? View.VISIBLE : View.GONE);
            }
        	ImageView logoHolder = loginFragment.views.imageView;
            if (logoHolder != null) {
            	logoHolder.setVisibility(param ? View.VISIBLE : View.GONE);
            }
    		break;
    	case 1:
	        // A false param does nothing; the target is cast only when param is true.
	        if (param) {
	        	QuoteFragment winfrag = (QuoteFragment)target;
	        	winfrag.refreshChart();
	        }
    		break;
    	case 0:
    		RootActivity activity = (RootActivity)target;
    		QuoteMeterAlertFragment currAccountPanel = activity.quoteMeterAlert;
        	if (currAccountPanel != null) {
        		// autoDismiss is set before dismissing, and the field is cleared after, so a later
        		// run finds no alert and does nothing.
        		currAccountPanel.autoDismiss = param;
        		currAccountPanel.dismissAllowingStateLoss();
                activity.quoteMeterAlert = null;
            }
        }
    }
}
