/*
 * Sets the status icon and close button of a MelbeLioFragment's views from two flags, and skips
 * either view when it is null.
 */
package app.amend;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public final class ButtonVisibilityTask implements Runnable {
    public final MelbeLioFragment screen;
    public final boolean showPrimary;
    public final boolean showSecondary;

    public ButtonVisibilityTask(MelbeLioFragment screen, boolean showPrimary, boolean showSecondary) {
        this.screen = screen;
        this.showPrimary = showPrimary;
        this.showSecondary = showSecondary;
    }

    @Override
    public final void run() {
        ImageView statusIcon = screen.views.statusIcon;
        if (statusIcon != null) {
            // The icon is visible only when both flags are true; any other pair hides it but keeps
            // its space (INVISIBLE).
            statusIcon.setVisibility((showPrimary && showSecondary) ? View.VISIBLE : View.INVISIBLE);
        }

        ImageButton closeButton = screen.views.closeButton;
        if (closeButton != null) {
            // The button is visible only for showPrimary true with showSecondary false, so the
            // icon and the button are never both visible.
            closeButton.setVisibility((!showPrimary || showSecondary) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
