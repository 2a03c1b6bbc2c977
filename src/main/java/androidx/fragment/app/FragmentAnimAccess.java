package androidx.fragment.app;

import android.animation.Animator;
import android.view.View;

/**
 * Fragment's package-private animation members, for the program's copy of the fragment-removal
 * cancel listener (app/dispatch/FragmentViewHandler).
 */
public final class FragmentAnimAccess {
    private FragmentAnimAccess() {
    }

    /** The view still animating out after the fragment's removal, or null. */
    public static View getAnimatingAway(Fragment fragment) {
        return fragment.getAnimatingAway();
    }

    public static void setAnimatingAway(Fragment fragment, View view) {
        fragment.setAnimatingAway(view);
    }

    public static void setAnimator(Fragment fragment, Animator animator) {
        fragment.setAnimator(animator);
    }
}
