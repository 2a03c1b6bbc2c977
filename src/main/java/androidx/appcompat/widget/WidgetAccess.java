package androidx.appcompat.widget;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Package-private members of AppCompat widgets (SearchView's text field, the tooltip handler), for
 * the program's copies of their posted runnables (app/dispatch/UiTask cases 1 and 2, TaskRunner case 1). The tooltip
 * handler is passed as Object since its class is package-private.
 */
public final class WidgetAccess {
    private WidgetAccess() {
    }

    /** Shows the soft keyboard if the text field has a pending request, then clears it. */
    public static void showSoftInputIfNecessary(SearchView.SearchAutoComplete view) {
        view.showSoftInputIfNecessary();
    }

    public static void showTooltip(Object handler, boolean fromTouch) {
        ((TooltipCompatHandler) handler).show(fromTouch);
    }

    /** Stops the action bar's running hide/show animation (ActionBarOverlayLayout). */
    public static void haltActionBarHideOffsetAnimations(ActionBarOverlayLayout layout) {
        layout.haltActionBarHideOffsetAnimations();
    }

    public static View actionBarTop(ActionBarOverlayLayout layout) {
        return layout.mActionBarTop;
    }

    public static Animator.AnimatorListener topAnimatorListener(ActionBarOverlayLayout layout) {
        return layout.mTopAnimatorListener;
    }

    public static void setTopAnimator(ActionBarOverlayLayout layout, ViewPropertyAnimator animator) {
        layout.mCurrentActionBarTopAnimator = animator;
    }
}
