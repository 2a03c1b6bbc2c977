package app.dispatch;

import android.view.View;

/**
 * Listener that finishes the action mode fade-in started by UiTask case 0.
 */
public class FadeInListener extends android.support.v4.media.session.e_2 {
    public final UiTask owner;

    public FadeInListener(UiTask uiTask) {
        owner = uiTask;
    }

    @Override
    public void O(View view) {
        ((ActionModeDelegate) owner.target).actionModeView.setVisibility(0);
    }

    @Override
    public void y(View view) {
        ((ActionModeDelegate) owner.target).actionModeView.setAlpha(1.0f);
        ((ActionModeDelegate) owner.target).fadeAnimation.setListener(null);
        ((ActionModeDelegate) owner.target).fadeAnimation = null;
    }
}
