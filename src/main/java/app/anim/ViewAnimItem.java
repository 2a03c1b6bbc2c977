/*
 * Every method looks the view up again and calls ViewCompat.animate on it, so settings and cancel
 * reach its animator only while the view is still reachable; once the view is collected, each call
 * does nothing.
 */
package app.anim;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.lang.ref.WeakReference;

/** One view's property animation in a ViewAnimatorSet; the view is held weakly. */
public class ViewAnimItem
{
    public final WeakReference<View> viewRef;

    public ViewAnimItem(View view)
    {
        viewRef = new WeakReference<>(view);
    }

    public void setDuration(long duration)
    {
        final View v = viewRef.get();
        if (v != null) ViewCompat.animate(v).setDuration(duration);
    }

    public void setListener(ViewPropertyAnimatorListener listener)
    {
        final View v = viewRef.get();
        // The listener goes to the view's animator and is not kept in this item.
        if (v != null) ViewCompat.animate(v).setListener(listener);
    }

    public void cancel()
    {
        final View v = viewRef.get();
        if (v != null) ViewCompat.animate(v).cancel();
    }
}
