/*
 * Bridges per-view animation callbacks to one of two owners, chosen by kind. For kind 0, one
 * instance is shared by every item of a ViewAnimatorSet. The first start in a round is reported
 * once to the set's AnimListener, and ends are counted. When the count reaches the number of
 * items, the end is reported and the set is marked not started. For kind 1, the holder's view is
 * shown when the animation starts, and the stored target visibility is applied when it ends,
 * unless it was canceled first.
 */
package app.anim;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

import app.anim.AnimListener;
import app.anim.VisibilityHolder;

public class ViewAnimatorListener extends ViewPropertyAnimatorListenerAdapter
{
    private final Object owner; // ViewAnimatorSet or VisibilityHolder
    private final int    kind;  // 0 for ViewAnimatorSet, 1 for VisibilityHolder

    /**
     * For kind 0 this counts finished item animations in the current round; for kind 1 it holds
     * the target visibility.
     */
    private int counter;
    /**
     * For kind 0 this means the start was already reported this round; for kind 1 it means the
     * animation was canceled, and nothing clears it afterwards.
     */
    private boolean endCalled;

    public ViewAnimatorListener(ViewAnimatorSet vaSet)
    {
        kind = 0;

        endCalled = false;

        owner = vaSet;

        counter = 0;
    }

    public ViewAnimatorListener(VisibilityHolder holder, int visibility)
    {
        kind = 1;

        owner = holder;        
        counter = visibility; // the counter field holds the target visibility for this kind
    }

    @Override
    public void onAnimationStart(View view)
    {
        switch(kind)
        {
            case 1:
                VisibilityHolder vrHolder = (VisibilityHolder)owner;
                vrHolder.view.setVisibility(View.VISIBLE);

                break;

            default:
            {
                if (!endCalled)
                {
                    endCalled = true;

                    ViewAnimatorSet vaSet = (ViewAnimatorSet) owner;

                    final AnimListener l = vaSet.listener;
                    if (l != null) l.onAnimationStart(null);
                }
            }
        }
    }

    @Override
    public void onAnimationCancel(View view)
    {
        switch(kind)
        {
            case 1:
                // view visibility is taken care of in onAnimationEnd()
                endCalled = true;
                break;

            default:
                break;
        }

    }

    @Override
    public void onAnimationEnd(View view)
    {
        switch(kind)
        {
            case 1:
                if (!endCalled)
                {
                    ((VisibilityHolder)owner).view.setVisibility(counter); // use counter field to store the future visibility
                }
            break;

            default:
            {
                // Example: with three items, the third end makes counter 3, reports the end and
                // resets both fields, so the next round reports its start again.
                if (++counter == ((ViewAnimatorSet)owner).animators.size())
                {
                    ViewAnimatorSet vaSet = (ViewAnimatorSet)owner;

                    final AnimListener l = vaSet.listener;
                    if (l != null) l.onAnimationEnd(null);

                    counter = 0;
                    endCalled = false;

                    vaSet.started = false;
                }
            }
        }
    }



}
