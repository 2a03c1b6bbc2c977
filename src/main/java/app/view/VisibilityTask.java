/*
 * Runnable whose kind selects the fragment whose views it shows or hides. Kind 0 switches the
 * chart's my-quote icon against its add button. Kind 1 shows or hides the hint text and refresh
 * button on MelbeLioFragment. Other kinds show or clear the cash-transfer loading panel. target is
 * cast per kind.
 */
package app.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.amend.MelbeLioFragment;
import cashtransfer.CashTransferFragment;
import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.workspace.WorkspaceFragment;

public final class VisibilityTask implements Runnable {
    public final int kind;
    public final boolean visible;

    public final Object target;

    public VisibilityTask(WorkspaceFragment workspace, boolean visible, int kind) {
        this.kind = kind;
        this.visible = visible;
        this.target = workspace;
    }

    @Override
    public final void run() {
        // i is 8 (GONE) and i2 is 0 (VISIBLE).
        int i = 8;
        int i2 = 0;
        switch (this.kind) {
            case 0:
                StockChartFragment page = (StockChartFragment) this.target;
                boolean visible = this.visible;
                ImageView icon = page.viewHolder14.myQuoteIcon;
                if (icon != null) {
                    // The icon and the add button take opposite states: visible=true shows the
                    // icon and hides the button (INVISIBLE).
                    icon.setVisibility(visible ? 0 : 4);
                }
                ImageButton backButton = page.viewHolder14.addToMyQuoteButton;
                if (backButton != null) {
                    backButton.setVisibility(visible ? 4 : i2);
                    return;
                }
                return;
            case 1:
                MelbeLioFragment page2 = (MelbeLioFragment) this.target;
                boolean visible2 = this.visible;
                View queueView = page2.views.hintText;
                if (queueView != null) {
                    // Both views follow the same flag and are removed from layout with GONE when
                    // hidden.
                    queueView.setVisibility(visible2 ? 0 : 8);
                }
                ImageButton priceButton = page2.views.refreshButton;
                if (priceButton != null) {
                    priceButton.setVisibility(visible2 ? 0 : i);
                    return;
                }
                return;
            default:
                CashTransferFragment page3 = (CashTransferFragment) this.target;
                boolean visible3 = this.visible;
                RelativeLayout loadingLayout = page3.viewHolder.loadingPanel;
                if (loadingLayout != null) {
                    // When shown, the panel takes the loading theme colour; 0 is a fully
                    // transparent colour int, which clears the background.
                    loadingLayout.setBackgroundColor(visible3 ? AppUtils.getThemeColor(ResourceIds.BGCOLOR_LOADING) : 0);
                    // The progress bar switches between VISIBLE and GONE together with the
                    // background.
                    page3.viewHolder.loadingProgressBar.setVisibility(visible3 ? 0 : i);
                    return;
                }
                return;
        }
    }

}
