/*
 * Applies a colour change to a fragment when run, choosing the work by mode. Mode 0 treats the
 * target as an IndexFragment: it resets the buy, sell and row controls to the background resource,
 * then paints the control matching the fragment's index type with the colour value. Any other mode
 * treats the target as an MelbeLioFragment and opens its popover with the same resource and
 * colour. The task keeps no state beyond its constructor arguments, so it can be posted to a
 * thread and run later.
 */
package app.index;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.amend.MelbeLioFragment;
import app.dialog.Alignment;
import app.workspace.WorkspaceFragment;

public final class ButtonUpdateTask implements Runnable {

    /**
     * Selects the branch in run: 0 for an index fragment, anything else for a popover fragment;
     * the target must be of the matching type or the cast in run throws.
     */
    public final int mode;
    public final Object target;
    public final int colorRes;
    public final int colorValue;

    public ButtonUpdateTask(WorkspaceFragment target, int resid, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.colorRes = resid;
        this.colorValue = value;
    }

    @Override
    public final void run() {
        // Mode 0 colours the IndexFragment type controls. Any other mode treats the target as an
        // MelbeLioFragment.
        switch (this.mode) {
            case 0: {
                IndexFragment fragment = (IndexFragment) this.target;
                int resId = this.colorRes;
                int color = this.colorValue;
                // Every control is reset to the resource first, so only the one chosen below ends
                // up with the plain colour and an earlier highlight is cleared.
                Button localButton = fragment.views.buyButton;
                if (localButton != null) {
                    localButton.setBackgroundResource(resId);
                }
                Button industryButton = fragment.views.sellButton;
                if (industryButton != null) {
                    industryButton.setBackgroundResource(resId);
                }
                RelativeLayout worldLayout = fragment.views.rowLayout;
                if (worldLayout != null) {
                    worldLayout.setBackgroundResource(resId);
                }
                // Highlight the control of the selected index type
                Button selectedButton;
                switch (fragment.indexType) {
                    case LOCAL_INDEX:
                        selectedButton = fragment.views.buyButton;
                        break;
                    // Both world types share the row layout, which is the only control coloured
                    // for them.
                    case WORLD_INDEX_DELAY:
                    case WORLD_INDEX_LTD:
                        RelativeLayout layout = fragment.views.rowLayout;
                        if (layout != null) {
                            layout.setBackgroundColor(color);
                        }
                        return;
                    case HSI_INDUSTRY:
                        selectedButton = fragment.views.sellButton;
                        break;
                    // None falls here and leaves all three controls at the reset resource.
                    default:
                        return;
                }
                if (selectedButton == null) {
                    return;
                }
                selectedButton.setBackgroundColor(color);
                return;
            }
            default: {
                MelbeLioFragment fragment = (MelbeLioFragment) this.target;
                int resId = this.colorRes;
                int color = this.colorValue;
                int noneMode = MelbeLioFragment.NONE;
                DialogFragment popover = fragment.popover;
                // The popover already shown, if any, is made non-cancelable before the new one
                // opens.
                if (popover != null) {
                    popover.setCancelable(false);
                }
                fragment.openPopoverFragment(fragment.listener2, null, resId, color, Alignment.None, true, true);
                return;
            }
        }
    }
}
