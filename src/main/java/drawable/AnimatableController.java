/*
 * Adapts an Animatable to AnimationController, passing null to the base and forwarding start and
 * stop straight to the drawable.
 */
package drawable;

import android.graphics.drawable.Animatable;

import app.dispatch.AnimationController;

public class AnimatableController
	extends AnimationController
{
	public final Animatable animatable;


	public AnimatableController(Animatable animatable)
	{
		super(null);
		this.animatable = animatable;
	}


	@Override
	public void start() { animatable.start(); }

	@Override
	public void stop() { animatable.stop(); }
}
