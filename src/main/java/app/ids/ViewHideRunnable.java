/*
 * Applies one of two RootActivity view changes. Kind 0 shrinks the layout pager to zero scale on
 * both axes, which ViewSwapRunnable kind 0 reverses; any other kind makes the center area visible.
 */
package app.ids;

import android.view.ViewGroup;

import com.taltelin.mobilecore.RootActivity;
import com.taltelin.mobilecore.customctrl.CustViewPager;
import android.view.View;

public class ViewHideRunnable implements Runnable {
    public final int kind;
    public final RootActivity activity;

    public ViewHideRunnable(final RootActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((CustViewPager) activity.views.layoutPager).setScaleX(0.0f);
                ((CustViewPager) activity.views.layoutPager).setScaleY(0.0f);
                return;
            default:
                ((ViewGroup) activity.views.centerArea).setVisibility(View.VISIBLE);
        }
    }
}
