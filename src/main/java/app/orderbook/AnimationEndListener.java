/*
 * Waits for an animation to end, then after five seconds on the main looper runs a
 * RootActivityTask with argument 1 on the owner's root activity, if that activity is still
 * available.
 */
package app.orderbook;

import android.os.Handler;
import android.view.animation.Animation;

import app.ids.RootActivityTask;

import com.taltelin.mobilecore.RootActivity;

public class AnimationEndListener implements Animation.AnimationListener {
	public final OrderMiniFragment owner;
	public AnimationEndListener(OrderMiniFragment mypanel) {
		this.owner = mypanel;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		new Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
			// The mini order panel (the activity's pending fragment) is then removed.
			RootActivity activity = owner.appDelegate != null ? owner.appDelegate.rootActivity : null;
			// The activity is looked up only when the delay has passed, so a delegate or activity
			// cleared in the meantime just skips the task.
			if (activity != null) {
				activity.runOnUiThread(new RootActivityTask(activity, 1));
			}
		}, 5000);
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
