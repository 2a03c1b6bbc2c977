/*
 * Turns a change notice from any of five listener interfaces into a redraw: every callback ignores
 * the old and new values and calls invalidateSurface(true) on the target, so one handler can be
 * registered on boolean, object, float, int and double properties alike.
 */
package app.dispatch;

import app.binding.BooleanChangeListener;
import app.binding.DoubleChangeListener;
import app.binding.FloatChangeListener;
import app.binding.IntChangeListener;
import app.binding.ValueChangeListener;
import app.chart.ChartModifierBase;

/**
 * Property listener of an axis modifier: any change of a property it watches invalidates the
 * modifier's surface with a redraw.
 */
public class RedrawHandler implements BooleanChangeListener, ValueChangeListener, FloatChangeListener, IntChangeListener, DoubleChangeListener {
    /**
     * Held as Object and cast to ChartModifierBase in each callback, so a target of another class
     * throws ClassCastException only when a watched property first changes.
     */
    public final Object target;
    public final int kind;

    public RedrawHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(boolean oldState, boolean newState) {
        ((ChartModifierBase) target).invalidateSurface(true);
    }

    @Override
    public void onValueChanged(Object oldValue, Object newValue) {
        ((ChartModifierBase) target).invalidateSurface(true);
    }

    @Override
    public void onChanged(float oldValue, float newValue) {
        ((ChartModifierBase) target).invalidateSurface(true);
    }

    @Override
    public void onChanged(int oldValue, int newValue) {
        ((ChartModifierBase) target).invalidateSurface(true);
    }

    @Override
    public void onChanged(double oldValue, double newValue) {
        ((ChartModifierBase) target).invalidateSurface(true);
    }
}
