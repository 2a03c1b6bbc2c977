package app.order.view2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the price panel's height animation (HeightAnimatorTask): once the panel has its new
 * height, the expand button shows the arrow for the next toggle (a themed drawable id).
 */
public class HeightAnimationListener extends AnimatorListenerAdapter {

    public final OrderDetailsFragment owner;
    public final int arrowResId;

    public HeightAnimationListener(OrderDetailsFragment owner, int arrowResId) {
        this.owner = owner;
        this.arrowResId = arrowResId;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.views.moreButton != null) {
            owner.setBackgroundResource(owner.views.moreButton, arrowResId);
        }
    }
}
