package app.chart.zoom;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.binding.Lifecycle;
import app.chart.ChartHost;
import app.service.ServiceLookup;

/**
 * Animates the visible range of the axis it is attached to from (fromMin, fromMax) to
 * (toMin, toMax); active is true while the animation runs.
 */
public class ZoomAnimation implements Lifecycle, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    public ChartHost axis;
    public boolean attached;
    public volatile boolean active;
    public double fromMin;
    public double fromMax;
    public double toMin;
    public double toMax;

    public ZoomAnimation() {
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        axis = (ChartHost) lookup.getService(ChartHost.class);
        attached = true;
    }

    @Override
    public void detachSurface() {
        animator.cancel();
        axis = null;
        attached = false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (axis == null) {
            return;
        }
        float fraction = animation.getAnimatedFraction();
        axis.getVisibleRange().setXRange(fromMin + (toMin - fromMin) * fraction, fromMax + (toMax - fromMax) * fraction);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        active = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        active = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        active = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
