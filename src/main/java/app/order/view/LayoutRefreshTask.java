/*
 * Lays out the ticket's sections as a vertical chain and reports their total height. It works on
 * the owner's cached views. Optional sections are shown or hidden from the three flags and the
 * owner's mode flags. Each visible later section is anchored below the one before it, and each
 * counted view's height and top margin are summed. The total goes to orderListener with the
 * fragment given at construction, so the container can size the panel.
 */
package app.order.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.fields.AppUtils;

public class LayoutRefreshTask implements Runnable {
    public final EquityTicketFragment owner;
    public final boolean showFirst;
    public final boolean showSecond;
    public final boolean showThird;
    public final Fragment fragment;

    public LayoutRefreshTask(EquityTicketFragment owner, boolean showFirst, boolean showSecond, boolean showThird, Fragment fragment) {
        this.owner = owner;
        this.showFirst = showFirst;
        this.showSecond = showSecond;
        this.showThird = showThird;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // totalHeight collects pixels, and anchorId is the id of the last counted view, which the
        // next section is placed below. Example: selectView measures 40 with margin 8, giving 48.
        // A 120 px secondLayout with no margin makes 168. A 50 px confirm button with margin 12,
        // plus 10 dp at density 2, ends at 250.
        int totalHeight = 0;
        int anchorId = 0;

        if (owner.selectView != null) {
            RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.selectView.getLayoutParams();
            // measure(0, 0) passes unspecified specs, so selectView reports its natural height;
            // the other views use their laid-out getHeight().
            owner.selectView.measure(0, 0);
            totalHeight += owner.selectView.getMeasuredHeight() + topMargin.topMargin;
            anchorId = owner.selectView.getId();
        }

        // firstLayout keeps its layout-file position; only its visibility and counted size change
        // here.
        if (owner.views.firstLayout != null) {
            owner.views.firstLayout.setVisibility(showFirst ? View.VISIBLE : View.GONE);
            if (showFirst) {
                RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.firstLayout.getLayoutParams();
                totalHeight += owner.views.firstLayout.getHeight() + topMargin.topMargin;
                anchorId = owner.views.firstLayout.getId();
            }
        }

        // secondLayout and fifthLayout have no flag and are counted whenever they exist.
        if (owner.views.secondLayout != null) {
            RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.secondLayout.getLayoutParams();
            totalHeight += owner.views.secondLayout.getHeight() + topMargin.topMargin;
            anchorId = owner.views.secondLayout.getId();
        }

        if (owner.views.thirdLayout != null) {
            owner.views.thirdLayout.setVisibility(showSecond ? View.VISIBLE : View.GONE);
            if (showSecond) {
                RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.thirdLayout.getLayoutParams();
                // Anchoring below the last counted view closes the gap left by any hidden section
                // above.
                topMargin.addRule(RelativeLayout.BELOW, anchorId);
                owner.views.thirdLayout.setLayoutParams(topMargin);
                totalHeight += owner.views.thirdLayout.getHeight() + topMargin.topMargin;
                anchorId = owner.views.thirdLayout.getId();
            }
        }

        if (owner.views.fourthLayout != null) {
            owner.views.fourthLayout.setVisibility(showThird ? View.VISIBLE : View.GONE);
            if (showThird) {
                RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.fourthLayout.getLayoutParams();
                topMargin.addRule(RelativeLayout.BELOW, anchorId);
                owner.views.fourthLayout.setLayoutParams(topMargin);
                totalHeight += owner.views.fourthLayout.getHeight() + topMargin.topMargin;
                anchorId = owner.views.fourthLayout.getId();
            }
        }

        if (owner.views.fifthLayout != null) {
            RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.fifthLayout.getLayoutParams();
            topMargin.addRule(RelativeLayout.BELOW, anchorId);
            owner.views.fifthLayout.setLayoutParams(topMargin);
            totalHeight += owner.views.fifthLayout.getHeight() + topMargin.topMargin;
            anchorId = owner.views.fifthLayout.getId();
        }

        if (owner.views.seventhLayout != null) {
            // seventhLayout shows only in stock or warrant mode with a price reference;
            // sixthLayout shows only outside both modes.
            owner.views.seventhLayout.setVisibility((owner.isStockMode || owner.isWarrantMode) && owner.hasPriceReference ? View.VISIBLE : View.GONE);
            if ((owner.isStockMode || owner.isWarrantMode) && owner.hasPriceReference) {
                RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.seventhLayout.getLayoutParams();
                topMargin.addRule(RelativeLayout.BELOW, anchorId);
                owner.views.seventhLayout.setLayoutParams(topMargin);
                // The top margin is already in pixels, like the margins of the earlier sections.
                totalHeight += owner.views.seventhLayout.getHeight() + topMargin.topMargin;
                anchorId = owner.views.seventhLayout.getId();
            }
        }

        if (owner.views.sixthLayout != null) {
            owner.views.sixthLayout.setVisibility((owner.isStockMode || owner.isWarrantMode) ? View.GONE : View.VISIBLE);
            if (!owner.isStockMode && !owner.isWarrantMode) {
                RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.sixthLayout.getLayoutParams();
                topMargin.addRule(RelativeLayout.BELOW, anchorId);
                owner.views.sixthLayout.setLayoutParams(topMargin);
                totalHeight += owner.views.sixthLayout.getHeight() + topMargin.topMargin;
                anchorId = owner.views.sixthLayout.getId();
            }
        }

        if (owner.views.confirmButton != null) {
            RelativeLayout.LayoutParams topMargin = (RelativeLayout.LayoutParams) owner.views.confirmButton.getLayoutParams();
            topMargin.addRule(RelativeLayout.BELOW, anchorId);
            owner.views.confirmButton.setLayoutParams(topMargin);
            // The confirm button is never an anchor; 10 dp of extra space, converted to pixels, is
            // added below it.
            totalHeight += owner.views.confirmButton.getHeight() + topMargin.topMargin + AppUtils.dpToPx(10);
        }

        // Without a listener the height is computed but not reported.
        if (owner.orderListener != null) {
            owner.orderListener.onLayoutHeightChanged(fragment, totalHeight);
        }
    }
}
