/*
 * Finishes animation steps for two kinds of target chosen by mode: mode 0 treats the target as an
 * ActionModeDelegate, any other mode as a DecorActionBar. In mode 0, O shows the action-mode view
 * and asks its parent view to apply window insets again, and y ends a fade by fixing alpha at 1,
 * detaching the listener and clearing the stored fade. For other modes O does nothing, while y
 * resets and hides the container, runs a deferred mode destroy and reapplies insets on the overlay
 * layout.
 */
package app.dispatch;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.actionmode.ModeCallback;
import app.viewcompat.InsetsHelper;
import app.viewcompat.ViewSupport;

import java.util.WeakHashMap;

public class ViewTransitionListener extends android.support.v4.media.session.CommonHelpers {

    public final int mode;

    public final Object target;

    public ViewTransitionListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public void O(View view) {
        switch (this.mode) {
            case 0:
                ((ActionModeDelegate) target).actionModeView.setVisibility(View.VISIBLE);
                // Insets are requested only when the parent is a View.
                if (((ActionModeDelegate) target).actionModeView.getParent() instanceof View) {
                    View parentView = (View) ((ActionModeDelegate) target).actionModeView.getParent();
                    WeakHashMap animators = ViewSupport.animatorMap;
                    InsetsHelper.requestApplyInsets(parentView);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void y(View view) {
        switch (this.mode) {
            case 0:
                ((ActionModeDelegate) target).actionModeView.setAlpha(1.0f);
                ((ActionModeDelegate) target).fadeAnimation.setListener(null);
                ((ActionModeDelegate) target).fadeAnimation = null;
                return;
            default:
                DecorActionBar actionBarOverlayLayout = (DecorActionBar) target;
                // Translations go back to 0 only when content animations are on and a content view
                // exists; otherwise the container keeps its translation.
                if (actionBarOverlayLayout.contentAnimationsEnabled) {
                    View view2 = actionBarOverlayLayout.contentView;
                    if (view2 != null) {
                        view2.setTranslationY(0.0f);
                        ((DecorActionBar) target).containerView.setTranslationY(0.0f);
                    }
                }
                ((DecorActionBar) target).containerView.setVisibility(View.GONE);
                ((DecorActionBar) target).containerView.setTransitioning(false);
                DecorActionBar actionBar = (DecorActionBar) target;
                actionBar.currentShowAnimation = null;
                ModeCallback callback = actionBar.deferredDestroyCallback;
                // The deferred destroy runs at most once: callback and mode are nulled after the
                // call, so a later end does not repeat it.
                if (callback != null) {
                    callback.onDestroyMode(actionBar.deferredDestroyMode);
                    actionBar.deferredDestroyMode = null;
                    actionBar.deferredDestroyCallback = null;
                }
                ActionBarOverlayLayout overlay = ((DecorActionBar) target).overlayLayout;
                // Insets are reapplied only when an overlay layout is set.
                if (overlay != null) {
                    WeakHashMap animators = ViewSupport.animatorMap;
                    InsetsHelper.requestApplyInsets(overlay);
                    return;
                }
                return;
        }
    }
}
