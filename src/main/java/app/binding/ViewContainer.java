/*
 * Combines ChartHost and ConnectionMonitor with operations to add, attach, detach and remove child
 * views or clear them all.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;

public interface ViewContainer extends ChartHost, ConnectionMonitor {
    void addView(View child, ViewGroup.LayoutParams params);
    void attachView(View view);
    void detachView(View view);
    void removeView(View view);
    void clear();
}
