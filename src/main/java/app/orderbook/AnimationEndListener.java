package app.orderbook;

import android.os.Handler;
import android.view.animation.Animation;

import app.ids.ViewUpdateTask;

public class AnimationEndListener implements Animation.AnimationListener {
	public final OrderMiniFragment owner;
	public AnimationEndListener(OrderMiniFragment mypanel) {
		this.owner = mypanel;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Once the animation ends, the follow-up task runs on the main thread after 5000 ms, which
		// is 5 seconds.
		new Handler(android.os.Looper.getMainLooper()).postDelayed(new ViewUpdateTask(this, 9), 5000);
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
