/*
 * Axis gesture modifier that pairs a crosshair renderer with an axis behavior, both keyed to this
 * class. After the base theme is applied, its paint takes the theme's rollover line stroke. It
 * returns null default axes, so its Y axis group is set to null.
 */
package app.modifiers;

import android.graphics.Paint;

import chart.theme.ChartTheme;
import app.chart5.AxisModifier;
import app.chart5.CrosshairModifier;
import observable.ViewCollection;

public class PaintedModifier extends AxisGestureModifier {

    public final Paint paint = new Paint();
    public boolean enabled2 = true;
    public boolean showFormatCursorLabel = true;

    public PaintedModifier() {
        super(new CrosshairModifier(PaintedModifier.class), new AxisModifier(PaintedModifier.class));
    }

    @Override
    public ViewCollection getDefaultAxes() {
        return null;
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        super.applyTheme(theme);
        theme.getRolloverLineStyle().applyStroke(paint);
    }
}
