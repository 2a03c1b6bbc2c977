/*
 * Interpolates a Rect for property animations by blending each edge linearly between the start and
 * end rectangles, returning a new Rect on every call.
 */
package ui;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect>
{
    /**
     * The int cast truncates toward zero: lerp(0, 10, 0.25f) computes 2.5 and returns 2.
     */
    public int lerp(int a, int b, float v) {
        return (int) (a + (b - a) * v);
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        return new android.graphics.Rect(this.lerp(startValue.left, endValue.left, fraction), this.lerp(startValue.top, endValue.top, fraction), this.lerp(startValue.right, endValue.right, fraction), this.lerp(startValue.bottom, endValue.bottom, fraction));
    }
}
