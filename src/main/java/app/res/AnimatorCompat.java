package app.res;

import android.animation.ObjectAnimator;
import android.os.Build;

/** ObjectAnimator settings that only some platform versions have. */
public final class AnimatorCompat {

    /** Sets auto-cancel, which API 18 added; on older versions nothing changes. */
    public static void applyCompat(ObjectAnimator animator, boolean autoCancel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animator.setAutoCancel(autoCancel);
        }
    }
}
