/*
 * Converts dp lengths to whole pixels using the display metrics of the context's resources, which
 * are read once at construction.
 */
package app.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class AndroidDpConverter implements DpConverter {
    public final DisplayMetrics metrics;

    public AndroidDpConverter(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public int toPixels(float dp) {
        // Scales dp by the display density and rounds to the nearest integer; for example, 10 dp
        // at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
