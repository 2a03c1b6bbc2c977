/*
 * Runnable that applies an order-queue display mode and row height to the fragment's views;
 * QuoteFragment.setInstrument hands it to AppUtils.runOnUiThread. It reads the views from
 * fragment.viewRefs at run time, not when the task is built.
 */
package app.quote2;

import androidx.fragment.app.ScreenPartViews;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

/**
 * 更新盘口委托显示模式与高度的任务
 */
public final class OrderQueueVisibilityTask implements Runnable {

    public final QuoteFragment fragment;
    public final boolean visible;
    public final int height;

    public OrderQueueVisibilityTask(QuoteFragment fragment, boolean visible, int height) {
        this.fragment = fragment;
        this.visible = visible;
        this.height = height;
    }

    @Override
    public final void run() {
        QuoteFragment fragment = this.fragment;
        boolean isVisible = this.visible;
        int height = this.height;
        // Nothing is changed when the order-queue view was never found. Otherwise the mode is
        // chosen from visible before its child height is set in the composite control held in
        // view3.
        OrderQueueView view = (OrderQueueView) fragment.viewRefs.view4;
        if (view != null) {
            view.setQueueMode(isVisible ? 1 : 5, true, true);
            ScreenPartViews refs = fragment.viewRefs;
            ((CompositeCtrl) refs.view3).setChildHeight((OrderQueueView) refs.view4, height);
        }
    }
}
