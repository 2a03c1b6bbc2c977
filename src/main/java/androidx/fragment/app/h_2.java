package androidx.fragment.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The program's chart style source, bound to the running trade activity: the chart builders take
 * the display metrics (a) and the context (b) from the instance in c.
 */
public class h_2 {
    /** The instance of the running trade activity; null once it is destroyed. */
    public static h_2 c;

    public final DisplayMetrics a;
    public final Context b;

    public h_2(Context context) {
        this.b = context;
        this.a = context.getResources().getDisplayMetrics();
    }

    /** A new pen (stroke style) builder, sizes in dp on these display metrics. */
    public final builders.ColorBuilder c() {
        return new builders.ColorBuilder(a);
    }
}
