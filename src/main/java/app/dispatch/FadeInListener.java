/*
 * Drives the fade-in that UiTask id 0 starts: at start it makes the action-mode view visible, and
 * at end it fixes alpha at 1, detaches itself and clears the stored fade animation.
 */
package app.dispatch;

import android.view.View;

import androidx.appcompat.app.ActionModeAccess;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class FadeInListener extends ViewPropertyAnimatorListenerAdapter {
    /**
     * The UiTask that attached this listener; only its target is read, to reach the action-mode
     * view and its stored fade.
     */
    public final UiTask owner;

    public FadeInListener(UiTask uiTask) {
        owner = uiTask;
    }

    @Override
    public void onAnimationStart(View view) {
        ActionModeAccess.actionModeView(owner.target).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(View view) {
        ActionModeAccess.actionModeView(owner.target).setAlpha(1.0f);
        ActionModeAccess.fadeAnimation(owner.target).setListener(null);
        ActionModeAccess.setFadeAnimation(owner.target, null);
    }
}
