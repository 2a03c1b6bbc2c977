package androidx.fragment.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The program's chart style source, bound to the running trade activity: the chart builders take
 * the display metrics and the context from the current instance.
 */
public class ChartStyleSource {
    /** The instance of the running trade activity; null once it is destroyed. */
    public static ChartStyleSource current;

    public final DisplayMetrics displayMetrics;
    public final Context context;

    public ChartStyleSource(Context context) {
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /** A new pen (stroke style) builder, sizes in dp on these display metrics. */
    public final builders.ColorBuilder newStrokeBuilder() {
        return new builders.ColorBuilder(displayMetrics);
    }
}
