/*
 * Click handler that forwards one order message to its owning screen. A non-zero kind treats the
 * owner as a PortfolioEquityFragment and sends EquityCancelOrder. Kind 0 treats the owner as a
 * DerivativesTicketFragment and sends the stock-options or derivatives event, depending on
 * isStockOptions.
 */
package app.derivatives.ticket;

import android.view.View;

import app.message.Message;

import app.model4.ScreenType2;

import app.portfolio.PortfolioEquityFragment;

import app.ui3.AdapterHost;

public class AmendCancelClick implements View.OnClickListener {
    /**
     * Kind decides which type onClick casts owner to, so a kind that does not match the owner
     * throws ClassCastException at click time.
     */
    public final int kind;
    public final Object owner;
    public final Message order;

    public AmendCancelClick(AdapterHost owner, Message order, int mode) {
        this.kind = mode;
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
       if (this.kind != 0) {
          PortfolioEquityFragment parent;
          ScreenType2 action = ScreenType2.EquityCancelOrder;
          Message payload = this.order;
          
          (parent = (PortfolioEquityFragment)this.owner).sendEvent(action, payload);
          return;
       }
       
       DerivativesTicketFragment parent2 = (DerivativesTicketFragment) this.owner;
      
       ScreenType2 action = parent2.isStockOptions() ? 
               ScreenType2.StockOptionsMelbeLio : ScreenType2.DerivativesMelbeLio;
       
       Message payload = this.order;
       parent2.sendEvent(action, payload);
    }
}
