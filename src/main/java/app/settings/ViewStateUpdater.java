/*
 * Runnable posted by DemoModeFragment.updateVisibility that applies the computed row visibilities
 * and switch states to the fragment's views on the UI thread. The alpha-server row uses visibility
 * and activated, while the number-pad row uses otherVisibility and reads isSafeDemo and
 * settings.useStockPad at run time. Each view is checked for null, so views not yet inflated are
 * skipped, and the mtWeb row is hidden on every run.
 */
package app.settings;

import android.view.View;

public class ViewStateUpdater implements Runnable {
    public final DemoModeFragment fragment;
    public final boolean activated;
    public final int otherVisibility;
    public final int visibility;

    public ViewStateUpdater(DemoModeFragment fragment, int visibility, boolean activated, int otherVisibility) {
        this.fragment = fragment;
        this.visibility = visibility;
        this.activated = activated;
        this.otherVisibility = otherVisibility;
    }

    @Override
    public void run() {
        if (this.fragment.views.alphaServerLabel != null) {
            this.fragment.views.alphaServerLabel.setVisibility(this.visibility);
        }
        if (this.fragment.views.alphaServerSeparator != null) {
            this.fragment.views.alphaServerSeparator.setVisibility(this.visibility);
        }
        if (this.fragment.views.alphaServerSwitch != null) {
            // The alpha-server switch is enabled on every run, whereas the number-pad switch is
            // enabled only when isSafeDemo holds.
            this.fragment.views.alphaServerSwitch.setEnabled(true);
            this.fragment.views.alphaServerSwitch.setVisibility(this.visibility);
            this.fragment.views.alphaServerSwitch.setActivated(this.activated);
            // The animation starts after setActivated, so the state drawable's current frame set
            // matches the new state.
            DemoModeFragment.startImageAnimation(this.fragment, this.fragment.views.alphaServerSwitch);
        }
        if (this.fragment.views.disableNumPadLabel != null) {
            this.fragment.views.disableNumPadLabel.setVisibility(this.otherVisibility);
        }
        if (this.fragment.views.disableNumPadSeparator != null) {
            this.fragment.views.disableNumPadSeparator.setVisibility(this.otherVisibility);
        }
        // Activated is the inverse of settings.useStockPad, so a lit switch means the number pad is
        // off.
        if (this.fragment.views.disableNumPadSwitch != null) {
            this.fragment.views.disableNumPadSwitch.setEnabled(this.fragment.isSafeDemo());
            this.fragment.views.disableNumPadSwitch.setVisibility(this.otherVisibility);
            this.fragment.views.disableNumPadSwitch.setActivated(!this.fragment.settings.useStockPad);
            DemoModeFragment.startImageAnimation(this.fragment, this.fragment.views.disableNumPadSwitch);
        }
        if (this.fragment.views.mtWebLabel != null) {
            this.fragment.views.mtWebLabel.setVisibility(View.INVISIBLE);
        }
        if (this.fragment.views.mtWebInput != null) {
            this.fragment.views.mtWebInput.setVisibility(View.INVISIBLE);
        }
        if (this.fragment.views.mtWebSeparator != null) {
            this.fragment.views.mtWebSeparator.setVisibility(View.INVISIBLE);
        }
    }
}
