/*
 * Kind 0 restores the layout pager's scale to 1 on both axes, undoing ViewHideRunnable kind 0. Any
 * other kind finishes a swap from the splash view to the pager: it closes popovers, hides the
 * splash, shows the pager, resets the pager's scale through a kind-0 instance, refreshes the
 * settings menu and recomputes layout sizes.
 */
package app.ids;

import android.view.ViewGroup;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustViewPager;
import android.view.View;

public class ViewSwapRunnable implements Runnable {
    public final int kind;
    public final RootActivity activity;

    public ViewSwapRunnable(final RootActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((CustViewPager) activity.views.layoutPager).setScaleX(1.0f);
                ((CustViewPager) activity.views.layoutPager).setScaleY(1.0f);
                return;
            default:
                activity.closePopovers(true, false);
                ViewGroup viewGroup = (ViewGroup) activity.views.splashView;
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.GONE);
                }
                ViewGroup viewGroup2 = (CustViewPager) activity.views.layoutPager;
                if (viewGroup2 != null) {
                    viewGroup2.setVisibility(View.VISIBLE);
                }
                // Activity.runOnUiThread runs this at once when already on the UI thread, and
                // otherwise queues it there.
                activity.runOnUiThread(new ViewSwapRunnable(activity, 0));
                activity.settingsPopover.refreshMenu();
                activity.updateLayoutSizes();
        }
    }
}
