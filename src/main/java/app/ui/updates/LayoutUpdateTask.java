/*
 * A Runnable carrying a target object, one int and a mode. run casts the target to the type the
 * mode expects and applies the int as a left margin, a height, or a visibility, or passes it to an
 * IntAction. In modes 1 to 5 and the default, a missing view is skipped rather than touched.
 */
package app.ui.updates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.amend.MelbeLioFragment2;
import app.evnotra.EvnoTraFragment;
import app.symbolsearch.SearchRow;
import app.toprank.TopRankFragment;
import app.albetia.hk.AlbeTiaHkFragment;

import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;

import app.ui.updates.IntAction;

public class LayoutUpdateTask implements Runnable {
    public final int value;
    public final Object comp;
    public final int taskMode;

    /**
     * The int is stored whatever the mode and, despite the parameter name, it is a margin in mode
     * 1, a height in mode 2, mode 3 and the default, and a visibility in modes 4 and 5.
     */
    public LayoutUpdateTask(Object comp, int newHeight, int taskMode) {
        this.taskMode = taskMode;
        this.comp = comp;
        this.value = newHeight;
    }

    /**
     * Builds a mode 0 task, whose run passes v to the action's perform.
     */
    public LayoutUpdateTask(int v, IntAction comp) {
        this.taskMode = 0;
        this.comp = comp;
        this.value = v;
    }

    @Override
    public void run() {
        switch (this.taskMode) {
            case 0:
                ((IntAction) this.comp).perform(this.value);
                return;
            case 1:
                // value becomes the name label's left margin. The label's params must be
                // RelativeLayout params, or the cast throws.
                if (((SearchRow) this.comp).holder.nameLabel != null) {
                    RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) ((TextView) ((SearchRow) this.comp).holder.nameLabel).getLayoutParams();
                    nameParams.leftMargin = this.value;
                    ((TextView) ((SearchRow) this.comp).holder.nameLabel).setLayoutParams(nameParams);
                }
                if (((SearchRow) this.comp).holder.exchangeLabel != null) {
                    ((TextView) ((SearchRow) this.comp).holder.exchangeLabel).setVisibility(!((SearchRow) this.comp).exchangeShown ? 8 : 0);
                }
                return;
            case 2:
                // Both the holder and its container are checked, since either may be missing.
                // value becomes the container's height.
                if (((UCBrokerQueueView) this.comp).layoutHolder != null && ((UCBrokerQueueView) this.comp).layoutHolder.container != null) {
                    ViewGroup.LayoutParams lp = ((UCBrokerQueueView) this.comp).layoutHolder.container.getLayoutParams();
                    lp.height = this.value;
                    ((UCBrokerQueueView) this.comp).layoutHolder.container.setLayoutParams(lp);
                    return;
                }
                return;
            case 3:
                if (((TopRankFragment) this.comp).footerView != null) {
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) ((TopRankFragment) this.comp).footerView.getLayoutParams();
                    // The footer takes value as its height only while isFooterVisible is true;
                    // otherwise it collapses to 0.
                    params.height = ((TopRankFragment) this.comp).isFooterVisible() ? this.value : 0;
                    ((TopRankFragment) this.comp).footerView.setLayoutParams(params);
                    return;
                }
                return;
            case 4:
                // value goes straight to setVisibility for both views, so it must be one of
                // View.VISIBLE, INVISIBLE or GONE. Each view is updated only if present.
                if (((AlbeTiaHkFragment) this.comp).views.forgotPasswordButton != null) {
                    ((AlbeTiaHkFragment) this.comp).views.forgotPasswordButton.setVisibility(this.value);
                }
                if (((AlbeTiaHkFragment) this.comp).views.switchView != null) {
                    ((AlbeTiaHkFragment) this.comp).views.switchView.setVisibility(this.value);
                    return;
                }
                return;
            case 5:
                if (((MelbeLioFragment2) this.comp).viewHolder8.extraPanel != null) {
                    ((MelbeLioFragment2) this.comp).viewHolder8.extraPanel.setVisibility(this.value);
                    return;
                }
                return;
            // Every mode above 5 is treated as the EvnoTraFragment footer case.
            default:
                if (((EvnoTraFragment) this.comp).footerView != null) {
                    // replaces the footer's params with list params of the same size
                    ViewGroup.LayoutParams lp = ((EvnoTraFragment) this.comp).footerView.getLayoutParams();
                    AbsListView.LayoutParams newLp = new AbsListView.LayoutParams(lp.width, lp.height);
                    // This applies the same rule as mode 3: value while the footer is visible, 0
                    // otherwise. The width copied from the old params stays as it was.
                    newLp.height = ((EvnoTraFragment) this.comp).isFooterVisible() ? this.value : 0;
                    ((EvnoTraFragment) this.comp).footerView.setLayoutParams(newLp);
                    return;
                }
                return;
        }
    }
}
