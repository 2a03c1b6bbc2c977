/*
 * Sets the same visibility on a left and a right broker-queue cell when run, skipping either cell
 * if it is null.
 */
package app.orderqueue.rows;

import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;

public class BrokerQueueVisibilityUpdate implements Runnable {
    public final TextView firstView;
    public final int visibility;
    public final TextView secondView;

    /**
     * visibility goes straight to View.setVisibility, so it takes the View constants VISIBLE,
     * INVISIBLE or GONE.
     */
    public BrokerQueueVisibilityUpdate(UCBrokerQueueView view, TextView leftView, int visibility, TextView rightView) {
        this.firstView = leftView;
        this.visibility = visibility;
        this.secondView = rightView;
    }

    @Override
    public void run() {
        TextView textView = this.firstView;
        if (textView != null) {
            textView.setVisibility(this.visibility);
        }
        TextView textView2 = this.secondView;
        if (textView2 != null) {
            textView2.setVisibility(this.visibility);
        }
    }
}
