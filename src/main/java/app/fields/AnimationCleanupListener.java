/*
 * Drops a text view's entry from PriceColorizer's shared runningAnimators map when the view's
 * animation ends or is cancelled. Start and repeat events do nothing, and the view is fixed at
 * construction.
 */
package app.fields;

import android.animation.Animator;
import android.widget.TextView;

import java.util.HashMap;

public class AnimationCleanupListener implements Animator.AnimatorListener
{
    public final TextView view;

    public AnimationCleanupListener(final TextView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        HashMap runningAnimations = PriceColorizer.runningAnimators;
        if (runningAnimations.containsKey(view))
        {
            runningAnimations.remove(view);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        // Android calls onAnimationEnd after onAnimationCancel, so the entry goes here and the
        // later end call finds no key and does nothing.
        HashMap runningAnimations = PriceColorizer.runningAnimators;
        if (runningAnimations.containsKey(view))
        {
            runningAnimations.remove(view);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }
}
