package androidx.appcompat.app;

import android.view.View;
import android.widget.PopupWindow;

import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * AppCompatDelegateImpl's package-private action-mode members, for the program's copy of its
 * show-action-mode runnable (app/dispatch/UiTask case 0 and FadeInListener). The delegate is
 * passed as Object since its class is package-private.
 */
public final class ActionModeAccess {
    private ActionModeAccess() {
    }

    public static PopupWindow actionModePopup(Object delegate) {
        return ((AppCompatDelegateImpl) delegate).mActionModePopup;
    }

    public static View actionModeView(Object delegate) {
        return ((AppCompatDelegateImpl) delegate).mActionModeView;
    }

    public static void endFadeAnimation(Object delegate) {
        ((AppCompatDelegateImpl) delegate).endOnGoingFadeAnimation();
    }

    public static boolean shouldAnimateActionMode(Object delegate) {
        return ((AppCompatDelegateImpl) delegate).shouldAnimateActionModeView();
    }

    public static ViewPropertyAnimatorCompat fadeAnimation(Object delegate) {
        return ((AppCompatDelegateImpl) delegate).mFadeAnim;
    }

    public static void setFadeAnimation(Object delegate, ViewPropertyAnimatorCompat animation) {
        ((AppCompatDelegateImpl) delegate).mFadeAnim = animation;
    }
}
