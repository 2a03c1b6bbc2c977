/*
 * Attaches an order queue row's header, six labels and footer to a UCOrderQueueView container in
 * one pass, packaged as a task that can be run later. Null views are skipped, and the rest are
 * added in a fixed order: header, labels one to six, then footer.
 */
package app.orderqueue.rows;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import java.util.Objects;

/**
 * Adds the non-null row views to the order queue container.
 */
public final class AddRowViewsRunnable implements Runnable {

    /**
     * The RelativeLayout that receives the views.
     */
    public final UCOrderQueueView container;
    public final View              headerView;
    public final TextView          firstLabel;
    public final TextView          secondLabel;
    public final TextView          thirdLabel;
    public final TextView          fourthLabel;
    public final TextView          fifthLabel;
    public final TextView          sixthLabel;
    public final View              footerView;

    public AddRowViewsRunnable(UCOrderQueueView container,
            View headerView,
            TextView firstLabel,  TextView secondLabel,
            TextView thirdLabel,  TextView fourthLabel,
            TextView fifthLabel,  TextView sixthLabel,
            View footerView) {
        this.container   = container;
        this.headerView  = headerView;
        this.firstLabel  = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel  = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel  = fifthLabel;
        this.sixthLabel  = sixthLabel;
        this.footerView  = footerView;
    }

    @Override
    public final void run() {
        RelativeLayout target = container;
        boolean highlightMode = UCOrderQueueView.sFlagHighlightMode;
        // A null container throws NullPointerException here, before any view is added.
        Objects.requireNonNull(target);
        // Each view must not already have a parent, since ViewGroup.addView throws
        // IllegalStateException in that case; the order of these calls sets the child order.
        if (headerView != null) { target.addView(headerView); }
        if (firstLabel != null) { target.addView(firstLabel); }
        if (secondLabel != null) { target.addView(secondLabel); }
        if (thirdLabel != null) { target.addView(thirdLabel); }
        if (fourthLabel != null) { target.addView(fourthLabel); }
        if (fifthLabel != null) { target.addView(fifthLabel); }
        if (sixthLabel != null) { target.addView(sixthLabel); }
        if (footerView != null) { target.addView(footerView); }
    }
}
