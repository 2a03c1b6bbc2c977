/*
 * UI-thread task with two modes chosen by kind. Kind 0 lays out the simple ticket. It walks its
 * panels top to bottom, adding top margins and heights into a running offset while remembering the
 * id of the last placed view, and anchors each visible label below that view. It then sizes the
 * ticket's fragment inside the host's composite control. Any other kind adds or removes the login
 * fragment's updating overlay in its container, with hidden meaning the overlay should be shown.
 */
package app.derivatives.ticket;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;

import app.fields.AppUtils;

import app.ids.ResourceIds;

import app.workspace.LoginFragment;

import app.ui3.AdapterHost;

public class LayoutRefreshTask implements Runnable {
    public final int kind;
    /**
     * Overlay caption read only by the non-zero kind; null becomes an empty label.
     */
    public final Object label;
    public final Object ticket;
    /**
     * For kind 0, true hides the average-price, balance, profit and invert rows; for the other
     * kind, true shows the overlay and false removes it.
     */
    public final boolean hidden;

    public LayoutRefreshTask(AdapterHost ticketX, boolean hiddenX, Object labelX, int kindX) {
        this.kind = kindX;
        this.ticket = ticketX;
        this.hidden = hiddenX;
        this.label = labelX;
    }

    @Override
    public void run() {
        switch(this.kind) {
            case 0:
                // fragPos accumulates the pixel offset from the top of the ticket, and ghostPos
                // holds the id of the last placed view so the next visible row can be anchored
                // BELOW it.
                int fragPos = 0;
                int ghostPos = 0;
                RelativeLayout buyPanel;
                RelativeLayout.LayoutParams qtyLParams;
                TextView avgPriceLabel;
                RelativeLayout qtyPanel;
                RelativeLayout.LayoutParams panelLParams;
                int extraMargin;
                TextView profitLabel;
                
                // Example: containerExtra with topMargin 10 and height 40 brings fragPos to 50;
                // viewPanelQty with margin 5 and height 60 then makes it 115, and ghostPos ends as
                // the quantity panel's id.
                if ( (buyPanel = ((TicketFragment)this.ticket).views.containerExtra) != null) {
                    qtyLParams = (RelativeLayout.LayoutParams)buyPanel.getLayoutParams();
                    fragPos += qtyLParams.topMargin;
                    fragPos += ((TicketFragment)this.ticket).views.containerExtra.getHeight();
                    ghostPos = ((TicketFragment)this.ticket).views.containerExtra.getId();
                }
                
                if ( (qtyPanel = ((TicketFragment)this.ticket).views.viewPanelQty) != null) {
                    panelLParams = (RelativeLayout.LayoutParams)qtyPanel.getLayoutParams();
                    fragPos += panelLParams.topMargin;
                    fragPos += ((TicketFragment)this.ticket).views.viewPanelQty.getHeight();
                    ghostPos = ((TicketFragment)this.ticket).views.viewPanelQty.getId();
                }
                
                if ( (avgPriceLabel = ((TicketFragment)this.ticket).views.lblCapAvgPrice) != null) {
                    // 8 is View.GONE and 0 View.VISIBLE; a gone label adds no height and is not
                    // used as an anchor.
                    avgPriceLabel.setVisibility(this.hidden ? 8 : 0);
                    
                    if (!this.hidden) {
                        // The label's own margin and height count only when it is visible, and its
                        // BELOW rule points at the previous anchor so rows stay stacked when
                        // earlier ones are gone.
                        extraMargin = (qtyLParams = (RelativeLayout.LayoutParams)((TicketFragment)this.ticket).views.lblCapAvgPrice.getLayoutParams()).topMargin + fragPos;
                        qtyLParams.addRule(RelativeLayout.BELOW, ghostPos);
                        fragPos = extraMargin + ((TicketFragment)this.ticket).views.lblCapAvgPrice.getHeight();
                        ghostPos = ((TicketFragment)this.ticket).views.lblCapAvgPrice.getId();
                    }
                }
                
                if ( (buyPanel = ((TicketFragment)this.ticket).views.viewPanelBalance) != null) {
                    buyPanel.setVisibility(this.hidden ? 8 : 0);
               }
                
                if ( (profitLabel = ((TicketFragment)this.ticket).views.lblCapProfit) != null) {
                    profitLabel.setVisibility(this.hidden ? 8 : 0);

                    if (!this.hidden) {
                        extraMargin = (qtyLParams = (RelativeLayout.LayoutParams)((TicketFragment)this.ticket).views.lblCapProfit.getLayoutParams()).topMargin + fragPos;
                        qtyLParams.addRule(RelativeLayout.BELOW, ghostPos);
                        fragPos = extraMargin + ((TicketFragment)this.ticket).views.lblCapProfit.getHeight();
                        ghostPos = ((TicketFragment)this.ticket).views.lblCapProfit.getId();
                    }
                }
                
                if ( (qtyPanel = ((TicketFragment)this.ticket).views.viewPanelInvert) != null) {
                    qtyPanel.setVisibility(this.hidden ? 8 : 0);
                }
                
                // The multiplier row follows hasValue, not hidden; hasValue is true only when a
                // positive ratio was found for the quote.
                if ( (qtyPanel = ((TicketFragment)this.ticket).views.containerMultiplier) != null) {
                    qtyPanel.setVisibility(((TicketFragment)this.ticket).hasValue ? 0 : 8);

                    if (((TicketFragment)this.ticket).hasValue) {
                        qtyLParams = (RelativeLayout.LayoutParams)((TicketFragment)this.ticket).views.containerMultiplier.getLayoutParams();
                        // Unlike the labels above, these params are set back with setLayoutParams
                        // so the new rule takes effect, and their margin goes through dpToPx while
                        // the earlier margins are added raw.
                        qtyLParams.addRule(RelativeLayout.BELOW, ghostPos);
                        ((TicketFragment)this.ticket).views.containerMultiplier.setLayoutParams(qtyLParams);
                        fragPos += ((TicketFragment)this.ticket).views.containerMultiplier.getHeight();
                        fragPos += AppUtils.dpToPx(qtyLParams.topMargin);
                    }
                }
                
               TicketHost frag;
                
               // Sizing needs a host that is a DerivativesTicketFragment with a simpleFragment;
               // the cast throws if the host is another TicketHost type.
               if ( (frag = ((TicketFragment)this.ticket).host) != null && (
                       (DerivativesTicketFragment)frag).simpleFragment != null) {
                  int fragMinHeight = 280;
                  // 280 is a floor: a computed offset of 115 still yields 280, while 400 is used
                  // as is.
                  fragMinHeight = Math.max(fragMinHeight, fragPos);
                  ((CompositeCtrl)((DerivativesTicketFragment)frag).views.compositeCtrl).setFragmentHeight(((DerivativesTicketFragment)frag).simpleFragment, fragMinHeight, true);
               }
               return;
            default:
              ViewGroup container = ((LoginFragment)this.ticket).helper.container;
              RelativeLayout ovlay = ((LoginFragment)this.ticket).updatingView;
              if (ovlay != null && container != null) {
                 // The overlay is detached when it should be hidden, or when it sits under a
                 // parent other than the target container, so that it can be re-added below.
                 if (!this.hidden || ovlay.getParent() != null && ((LoginFragment)this.ticket).updatingView.getParent() != container) {
                    ViewGroup parent = (ViewGroup)((LoginFragment)this.ticket).updatingView.getParent();
                    if (parent != null) {
                       parent.removeView(((LoginFragment)this.ticket).updatingView);
                    }
                 }
                 // Adding only when the overlay has no parent keeps repeated show calls from
                 // adding it twice; it fills the container with MATCH_PARENT in both directions.
                 if (this.hidden && ((LoginFragment)this.ticket).updatingView.getParent() == null) {
                    ViewGroup.LayoutParams fullLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((LoginFragment)this.ticket).updatingView.setLabel(this.label == null ? "" : (String)this.label);
                    ((LoginFragment)this.ticket).updatingView.setLabelColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
                    container.addView(((LoginFragment)this.ticket).updatingView, fullLp);
                 }
              }
        }
    }
}
