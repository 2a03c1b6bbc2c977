/*
 * Restyles a TicketFragment's buy/sell image button and its buy and sell captions with theme
 * resources. It uses one image id and two colour ids, all fixed when the object is built, and is
 * meant to be posted as a Runnable. Each view that is null is skipped.
 */
package app.ticket;

import app.fields.AppUtils;

public class ButtonStyleUpdater implements Runnable {
    public final TicketFragment owner;

    public final int imageRes;

    public final int upColor;

    public final int downColor;

    @Override
    public void run() {
        if (owner.views.buySellButton != null) {
            owner.views.buySellButton.setImageResource(AppUtils.getThemeResId(imageRes));
        }
        if (owner.views.buyText != null) {
            owner.views.buyText.setTextColor(AppUtils.getThemeColor(upColor));
        }
        if (owner.views.sellText != null) {
            owner.views.sellText.setTextColor(AppUtils.getThemeColor(downColor));
        }
    }

    public ButtonStyleUpdater(TicketFragment owner, int imageRes, int upColor, int downColor) {
        this.owner = owner; this.imageRes = imageRes; this.upColor = upColor; this.downColor = downColor;
    }
}
