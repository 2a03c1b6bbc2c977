package app.anim;

import android.view.View;

/** Hears when a ViewAnimatorSet starts and when all of its items have ended. */
public interface AnimListener
{
    void onAnimationStart(View view);

    void onAnimationEnd(View view);
}
