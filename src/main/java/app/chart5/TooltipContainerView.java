/*
 * Vertical LinearLayout base for tooltips with equal padding on all sides; subclasses supply the
 * background color.
 */
package app.chart5;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import app.layout3.OverlayLinearLayout;

public abstract class TooltipContainerView extends OverlayLinearLayout implements TooltipContainer {
    @Override
    public abstract int getTooltipContainerBackgroundColor();

    public TooltipContainerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // applyDimension converts 4dp to pixels for the screen density, e.g. 8 px at density 2,
        // rounded to the nearest pixel.
        final int padding = Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        context.getResources().getDisplayMetrics()));

        setPadding(padding, padding, padding, padding);
    }
}
