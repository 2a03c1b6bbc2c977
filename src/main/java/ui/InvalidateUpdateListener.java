/*
 * Redraws the given list view on every frame of a ValueAnimator by calling invalidate from each
 * update callback.
 */
package ui;

import android.animation.ValueAnimator;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;

public class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final TCCustListView listView;

    public InvalidateUpdateListener(final TCCustListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        listView.invalidate();
    }
}
