/*
 * Applies the set's optional duration and interpolator to each item's view animator, attaches one
 * shared ViewAnimatorListener and starts each item. Items whose view reference has been cleared
 * are skipped. The listener clears started after the last item ends, which lets start2 run again.
 */
package app.anim;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import app.anim.AnimListener;
import app.anim.ViewAnimItem;

import java.util.ArrayList;

// Starts and cancels a group of view animations together.
public class ViewAnimatorSet
{
    protected final ArrayList<ViewAnimItem> animators;

    public final ViewPropertyAnimatorListenerAdapter adapter;

    public AnimListener listener;
    public Interpolator interpolator;

    protected boolean started;
    public long duration;

    public ViewAnimatorSet()
    {
        // A value of -1 keeps each item's own duration; any value of 0 or more overrides it in
        // start2.
        duration = -1;
        adapter  = new ViewAnimatorListener(this);
        animators = new ArrayList<>();
    }

    public void start2()
    {
        // While a round is running, repeated starts are ignored until the listener or cancel
        // clears the flag.
        if (started) return;

        for (final ViewAnimItem vAnimItem : animators)
        {
            if (duration >= 0) vAnimItem.setDuration(duration);
            if (interpolator != null)
            {
                final View v = vAnimItem.viewRef.get();
                if (v != null) v.animate().setInterpolator(interpolator);
            }

            // The adapter is always attached so that the last end clears the started flag.
            vAnimItem.setListener(adapter);
            final View v = vAnimItem.viewRef.get();
            if (v != null) v.animate().start();
        }

        started = true;
    }

    public void cancel()
    {
        if (!started) return;

        for (final ViewAnimItem vAnimItem : animators)
            vAnimItem.cancel();

        started = false;
    }

}
