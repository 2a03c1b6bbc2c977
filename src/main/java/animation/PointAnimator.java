/*
 * Moves a chart axis's visible x range in a straight line from (startX, startY) to (endX, endY),
 * driven by a 0-to-1 ValueAnimator that reports back to this object. attachSurface supplies the
 * axis and detachSurface drops it, after which frames and the end callback do nothing.
 */
package animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.chart.ChartHost;
import app.chart.LabelAxis;

import app.binding.Lifecycle;

import app.service.ServiceLookup;

public class PointAnimator
	implements
		Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener,
		Lifecycle
{
	public final ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);

	public LabelAxis view;

	public boolean attached, animating;

	public double startX, startY, endX, endY;


	public PointAnimator()
	{
		animator.addUpdateListener(this);
		animator.addListener(this);
	}


	@Override
	public void onAnimationStart(Animator animation) { animating = true; }

	@Override
	public void onAnimationCancel(Animator animation)
	{
		animating = false;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// A cancel clears animating before onAnimationEnd runs, so a false flag here means the run
		// was cancelled and the final range is not snapped into place.
		boolean cancelled = !animating;
		animating = false;
		if (cancelled || view == null) return;
		view.getVisibleRange().setXRange(endX, endY);
	}
	@Override
	public void onAnimationRepeat(Animator animation) { }

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		if (view == null) return;
		// linear interpolation from the start point to the end point
		float t = animation.getAnimatedFraction();
		// Example: start (0, 5), end (10, 25) and t 0.5 give the range (5, 15); dy is already
		// scaled by t here, while dx is scaled on the next line.
		double dx = (endX - startX), dy = (endY - startY) * t;
		view.getVisibleRange().setXRange(startX + dx * t, startY + dy);
	}


	@Override
	public final boolean isAttached() { return attached; }

	@Override
	public void attachSurface(ServiceLookup lookup)
	{
		// The service registered under ChartHost must be a LabelAxis or the cast throws.
		view = (LabelAxis)lookup.getService(ChartHost.class);
		attached = true;
	}
	@Override
	public void detachSurface() { view = null; attached = false; }
}
