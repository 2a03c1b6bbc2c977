/*
 * Hides the host activity's alert area (GONE) when the watched animation ends; start and repeat
 * are ignored. The fragment must still be attached to a RootActivity at that moment, since
 * getActivity() is cast and dereferenced.
 */
package app.ids;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.taltelin.mobilecore.RootActivity;

public class HideOnAnimationEndListener implements Animation.AnimationListener {   
    public final androidx.fragment.app.Fragment fragment;
    
    public HideOnAnimationEndListener(androidx.fragment.app.Fragment host) {
        this.fragment = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((ViewGroup) ((RootActivity) fragment.getActivity()).views.alertArea).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
