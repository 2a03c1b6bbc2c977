package app.ticket;

import android.graphics.Color;
import android.view.View;

import java.util.Objects;

import app.logging.BaseLogger;

/**
 * Runnable shared by several owners; kind selects the action.
 * kind 0: flips the buy/sell side of a TicketFragment and pushes it to its trade panel.
 * kind 1: hides the loading indicator of an OrderTicketFragment.
 * other kinds: drains the queue of a BaseLogger.
 */
public class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); 0 and 1 are fixed actions, any other value takes the logger
     * branch.
     */
    public final int kind;
    /**
     * Cast to the owner type that matches kind inside run(), so a mismatched pair throws
     * ClassCastException there.
     */
    public final Object target;

    public DispatchTask(Object o, int i) {
        kind = i; target = o;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TicketFragment owner = (TicketFragment) target;
                // The side is flipped before the buttons are redrawn, so they show the new side.
                owner.isBuy = !owner.isBuy;
                owner.refreshBuySellButtons();
                if (owner.tradePanel != null) {
                    // NaN and Long.MIN_VALUE pass no price and no quantity, so only the side
                    // changes.
                    owner.tradePanel.setOrderValues(owner.isBuy, Double.NaN, Long.MIN_VALUE, null);
                }
                break;
            }
            case 1: {
                OrderTicketFragment owner = (OrderTicketFragment) target;
                if (owner.views.viewLoadingBP != null) {
                    owner.views.viewLoadingBP.setBackgroundColor(Color.TRANSPARENT);
                }
                if (owner.views.pBarLoadingBP != null) {
                    owner.views.pBarLoadingBP.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                BaseLogger owner = (BaseLogger) target;
                ThreadLocal fmt = BaseLogger.timeFormat;
                Objects.requireNonNull(owner);
                try {
                    // Stops once the queue is empty or the thread is interrupted; take() never
                    // blocks here because size was checked first.
                    while (!Thread.currentThread().isInterrupted() && owner.queue.size() > 0) {
                        owner.write((String) owner.queue.take());
                    }
                } catch (InterruptedException e) {
                    // An interrupt while taking ends the drain and leaves the rest queued.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
