/*
 * Applies each frame of an int animation to the height of the owner's priceLayout, and does
 * nothing while that layout is null.
 */
package app.order.view2;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final OrderDetailsFragment owner;

    public HeightUpdateListener(OrderDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (owner.views.priceLayout != null) {
            ViewGroup.LayoutParams oldLayoutParams =
                    owner.views.priceLayout.getLayoutParams();
            // The Integer cast needs an animator built with ofInt, and editing the params in place
            // shows nothing until requestLayout runs.
            oldLayoutParams.height = (Integer) animation.getAnimatedValue();
            owner.views.priceLayout.requestLayout();
        }
    }
}
