/*
 * Adapts an AnimatedVectorDrawableCompat to AnimationController, passing null to the base and
 * forwarding start and stop to the drawable.
 */
package drawable;

import app.dispatch.AnimationController;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class TimelineController
	extends AnimationController
{
	public final AnimatedVectorDrawableCompat timeline;


	public TimelineController(AnimatedVectorDrawableCompat timeline)
	{
		super(null);
		this.timeline = timeline;
	}


	@Override
	public void start() { timeline.start(); }

	@Override
	public void stop() { timeline.stop(); }
}
