/*
 * Picks and loads a fragment's enter or exit animation. The two flags choose between the pop and
 * normal resources. The fragment's stored animations are then cleared, and the resource id is
 * loaded as a view Animation or an Animator. When no resource was set, a default chosen by the
 * transition code is used instead. The method returns null when nothing applies.
 */
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.R;

import app.ids.ViewIds;

/**
 * Loads the enter or exit animation of a fragment. It reads the fragment's package-private
 * animation state, so it lives in the fragment library's package.
 */
public final class FragmentAnimLoader {

    private FragmentAnimLoader() {}

    public static FragmentAnim.AnimationOrAnimator loadFragmentAnimation(Context context, Fragment fragment, boolean enter, boolean isPop) {
        int nextAnim;
        // No animation info means no transition, read as 0.
        int nextTransition = fragment.mAnimationInfo == null?
                0 : fragment.mAnimationInfo.mNextTransition;
        if(isPop) {
            nextAnim = enter?
                    fragment.getPopEnterAnim() : fragment.getPopExitAnim();
        } else {
            nextAnim = enter?
                    fragment.getEnterAnim() : fragment.getExitAnim();
        }

        // Resets the stored resources after they were read, so a later load sees 0 unless new ones
        // are set.
        fragment.setAnimations(0, 0, 0, 0);
        if(fragment.mContainer != null && fragment.mContainer.getTag(ViewIds.visible_removing_fragment_view_tag) != null) {
            fragment.mContainer.setTag(ViewIds.visible_removing_fragment_view_tag, null);
        }

        // A container with a LayoutTransition gets no fragment animation at all.
        if(fragment.mContainer != null && fragment.mContainer.getLayoutTransition() != null) {
            return null;
        } else {
            int animEnter = nextAnim;
            // Only when no explicit resource is set does the transition code choose one: for
            // example nextAnim 0, transition 4099 and enter true give fragment_fade_enter; an
            // unlisted code gives -1.
            if(nextAnim == 0 && nextTransition != 0) {
                switch(nextTransition) {
                    case 4097:
                        animEnter = enter?
                                R.animator.fragment_open_enter : R.animator.fragment_open_exit;
                        break;
                    case 4099:
                        animEnter = enter?
                                R.animator.fragment_fade_enter : R.animator.fragment_fade_exit;
                        break;
                    case 8194:
                        animEnter = enter?
                                R.animator.fragment_close_enter : R.animator.fragment_close_exit;
                        break;
                    default:
                        animEnter = -1;
                }
            }

            if(animEnter != 0) {
                // Resources of type "anim" are tried as view Animations first; any other type goes
                // straight to the Animator inflater.
                boolean required = "anim".equals(context.getResources().getResourceTypeName(animEnter));
                boolean useAnim = false;
                if(required) {
                    //load animation using regular impl
                    try {
                        Animation ex = AnimationUtils.loadAnimation(context, animEnter);
                        if(ex != null) {
                            return new FragmentAnim.AnimationOrAnimator(ex);
                        }

                        // A null Animation sets useAnim, which skips the Animator attempt and ends
                        // in the final null.
                        useAnim = true;
                    } catch (Resources.NotFoundException e) {
                        // A missing resource propagates to the caller; other runtime failures fall
                        // through to the Animator attempt.
                        throw e;
                    } catch (RuntimeException e) {
                    }
                }

                if(!useAnim) {
                    try {
                        Animator ex1 = AnimatorInflater.loadAnimator(context, animEnter);
                        if(ex1 != null) {
                            return new FragmentAnim.AnimationOrAnimator(ex1);
                        }
                    } catch (RuntimeException e) {
                        // An "anim" resource that also fails as an Animator rethrows; any other
                        // type is retried once as a view Animation.
                        if(required) {
                            throw e;
                        }

                        Animation ex2 = AnimationUtils.loadAnimation(context, animEnter);
                        if(ex2 != null) {
                            return new FragmentAnim.AnimationOrAnimator(ex2);
                        }
                    }
                }

            }
            return null;
        }
    }
}
