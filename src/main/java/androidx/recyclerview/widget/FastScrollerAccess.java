package androidx.recyclerview.widget;

import android.animation.ValueAnimator;

/**
 * FastScroller's package-private fade state, for the program's copy of its hide runnable
 * (app/dispatch/UiTask case 5). The scroller is passed as Object since its class is
 * package-private.
 */
public final class FastScrollerAccess {
    private FastScrollerAccess() {
    }

    public static int animationState(Object scroller) {
        return ((FastScroller) scroller).mAnimationState;
    }

    public static void setAnimationState(Object scroller, int state) {
        ((FastScroller) scroller).mAnimationState = state;
    }

    public static ValueAnimator showHideAnimator(Object scroller) {
        return ((FastScroller) scroller).mShowHideAnimator;
    }
}
