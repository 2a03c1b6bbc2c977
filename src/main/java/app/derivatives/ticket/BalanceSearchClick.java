/*
 * Click handler with two roles chosen by kind. A non-zero kind opens a stock search from the
 * derivatives ticket. Kind 0 shows a confirmation dialog built from the trade-balance strings on a
 * simple ticket.
 */
package app.derivatives.ticket;

import android.view.View;

import app.config2.DialogHelper;

import app.fields.AppUtils;

import app.ids.StringResIds;

import app.message.Message;

import app.model4.OrderKind;

import app.model4.ScreenType;

import app.model4.ScreenType2;

import app.ui3.AdapterHost;

public class BalanceSearchClick implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public BalanceSearchClick(AdapterHost owner, int mode) {
        this.kind = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        boolean isBoughtStock;
        TicketFragment ticket;
        if (this.kind != 0) {
            DerivativesTicketFragment holder = (DerivativesTicketFragment) this.owner;

            Message newTicket;
            (newTicket = new Message()).screenType = ScreenType.StockSearch;
            // orderKind mirrors isStockOptions, the same test AmendCancelClick uses to choose its
            // event.
            newTicket.orderKind = holder.isStockOptions() ? OrderKind.StockOpts : OrderKind.Derivatives;
            newTicket.caller = holder;
            holder.sendEvent(ScreenType2.StockSearch, newTicket);
            return;
        }

        // Both a position and a contract are needed; otherwise the click does nothing and no
        // dialog appears.
        if ((ticket = (TicketFragment) this.owner).position != null &&
                ticket.contract != null) {
            // A negative netQty yields true, which LimitOrderClick passes as submitOrder's isBuy
            // argument; e.g. netQty -3 gives true, while netQty 0 or 5 gives false.
            isBoughtStock = ticket.position.netQty < 0L;

            // Confirm runs LimitOrderClick, and cancel runs ResetOrderClick with kind 1, whose
            // onClick returns at once, so cancelling submits nothing.
            DialogHelper.showConfirmOptions(
                    AppUtils.getStringRes(StringResIds.LBL_TRADE_BALANCE_CONFIRM),
                    AppUtils.getStringRes(StringResIds.MSG_TRADE_BALANCE),
                    null,
                    false,
                    AppUtils.getStringRes(StringResIds.BTN_CANCEL),
                    AppUtils.getStringRes(StringResIds.BTN_CONFIRM),
                    new LimitOrderClick(ticket, isBoughtStock),
                    new ResetOrderClick(ticket, 1));
        }
    }
}
