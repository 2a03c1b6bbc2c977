/*
 * Holds a payload and a kind code and reacts to a boolean state change or a cancellation signal.
 * On a state change, kind 8 passes the enabled flag to a gesture modifier's surface behaviour, and
 * every other kind notifies a chart surface's listeners about its children and then refreshes it.
 * On cancel the payload is treated as a Fragment whose away-animation view and animator are
 * cleared. The payload must match whichever callback is used; the listener-taking constructors
 * only pick kind 5, 6 or 7 and leave payload null.
 */
package app.dispatch;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.binding.BooleanChangeListener;
import app.chart4.ChartSurfaceBase;
import app.modifiers.BaseGestureModifier;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentAnimAccess;

public class FragmentViewHandler implements CancellationSignal.OnCancelListener, BooleanChangeListener {

    public Object payload;
    public int kind;
    /** The root view of the screen that keeps this handler (BaseScreenFragment.callbacks). */
    public View rootView;

    public FragmentViewHandler() {
        this.kind = 4;
    }

    @Override
    public void onStateChanged(boolean changed, boolean enabled) {
        // Only kind 8 has its own branch; every other kind, including 4 to 7 set by the other
        // constructors, takes the chart-surface path.
        switch (kind) {
            case 8:
                ((BaseGestureModifier) payload).surfaceBehavior.setVisible(enabled);
                return;
            default:
                ChartSurfaceBase surface = (ChartSurfaceBase) payload;
                ChartSurfaceBase.notifyListeners(surface, surface.children);
                ((ChartSurfaceBase) payload).refresh();
                return;
        }
    }

    public FragmentViewHandler(int i) {
        this.kind = i;
        payload = null;
    }

    public FragmentViewHandler(app.velnotor.ActionClickListener actionClickListener) {
        this(7);
    }

    public FragmentViewHandler(android.support.v4.media.session.CommonHelpers listener) {
        this(5);
    }

    public FragmentViewHandler(android.support.v4.media.session.CommonHelpers listener, android.support.v4.media.TextAppender other) {
        this(6);
    }

    public FragmentViewHandler(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onCancel() {
        // The view is read before its reference is cleared so its animation can still be stopped;
        // the animator is set to null even when no view was animating away.
        if (FragmentAnimAccess.getAnimatingAway((Fragment) payload) != null) {
            View view = FragmentAnimAccess.getAnimatingAway((Fragment) payload);
            FragmentAnimAccess.setAnimatingAway((Fragment) payload, null);
            view.clearAnimation();
        }
        FragmentAnimAccess.setAnimator((Fragment) payload, null);
    }
}
