/*
 * Animation listener that acts only when an animation ends, setting the chart drawer button's
 * image to the id it was built with.
 */
package app.view;

import android.animation.Animator;

public class FadeAnimatorListener implements Animator.AnimatorListener {
    public final StockChartFragment page;
    public final int state;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        StockChartFragment page = this.page;
        // The image is swapped only after the animation finishes, so the button does not change
        // while it is still animating.
        page.setImageResourceId(page.viewHolder14.drawerButton, this.state);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    public FadeAnimatorListener(StockChartFragment page, int state) {
        this.page = page;
        this.state = state;
    }
}
