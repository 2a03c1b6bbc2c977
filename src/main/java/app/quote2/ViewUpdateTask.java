/*
 * Runnable that runs one of three UI updates on target, chosen by kind and using value as its
 * argument. Kind 0 applies a visibility to two labels of an OrderQueueView, and kind 1 moves a
 * QuoteFragment2 to a new page. Any other kind sets an image on a DerivativesTicketFragment's
 * period button.
 */
package app.quote2;

import android.widget.TextView;

import app.derivatives.ticket.DerivativesTicketFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

/**
 * 更新视图的通用任务
 */
public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public ViewUpdateTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                OrderQueueView target = (OrderQueueView) this.target;
                int value = this.value;
                TextView labelPrice = (TextView) target.labels.chartView;
                if (labelPrice != null) {
                    // value is passed straight to setVisibility, so it must be one of the View
                    // visibility constants.
                    labelPrice.setVisibility(value);
                }
                TextView labelVolume = (TextView) target.labels.compositeCtrl;
                if (labelVolume != null) {
                    labelVolume.setVisibility(value);
                }
                break;
            }
            case 1: {
                PageChangeListener listener = (PageChangeListener) target;
                int position = value;
                QuoteFragment2 fragment = listener.fragment;
                // The swap reads the old pagePosition, so the field may only be overwritten
                // afterwards; refreshMenu then sees the new position.
                fragment.swapPageFragments(fragment.pagePosition, position);
                fragment.pagePosition = position;
                fragment.refreshMenu();
                break;
            }
            default: {
                DerivativesTicketFragment fragment1 = (DerivativesTicketFragment) target;
                // value is used as an image resource id for the button.
                int colorCode = value;
                CustImageButton buttonPeriod = (CustImageButton) fragment1.views.periodButton;
                if (buttonPeriod != null) {
                    buttonPeriod.setImageResource(colorCode);
                }
                break;
            }
        }
    }
}
