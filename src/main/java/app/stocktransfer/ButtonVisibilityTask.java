/*
 * Runnable that switches visibility between the owner fragment's icon (the second slot of
 * viewHolder23) and its button (the first slot), so at most one of them shows and forceHidden
 * hides both.
 */
package app.stocktransfer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * button visibility refresh, toggle icon and button views
 */
public final class ButtonVisibilityTask implements Runnable {

    public final StockTransferFragment2 owner;
    public final boolean showIcon;
    public final boolean forceHidden;

    public ButtonVisibilityTask(StockTransferFragment2 owner, boolean showIcon, boolean forceHidden) {
        this.owner = owner;
        this.showIcon = showIcon;
        this.forceHidden = forceHidden;
    }

    @Override
    public void run() {
        StockTransferFragment2 owner = this.owner;
        boolean showIcon = this.showIcon;
        boolean forceHidden = this.forceHidden;
        // The pair is read when the task runs, not when it is built, so it acts on whatever views
        // the owner holds at that moment; a null slot is skipped.
        final ImageView iconView = (ImageView) owner.viewHolder23.second;
        if (iconView != null) {
            iconView.setVisibility((!showIcon || forceHidden) ? View.INVISIBLE : View.VISIBLE);
        }
        final ImageButton button = (ImageButton) owner.viewHolder23.first;
        if (button != null) {
            button.setVisibility((showIcon || forceHidden) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
