/*
 * Applies window insets to a DrawerLayout. It passes them to its children with a flag for a
 * positive top inset. The layout draws only when that flag is set or it has a background. A layout
 * is then requested, and the insets are returned with system window insets consumed. The view
 * passed in must be a DrawerLayout.
 */
package app.drawer;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
    public DrawerInsetsListener(DrawerLayout drawerLayout) {
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        boolean willNotDraw = true;
        DrawerLayout drawerLayout = (DrawerLayout) v;
        boolean hasTopInset = true;
        if (insets.getSystemWindowInsetTop() <= 0) {
            hasTopInset = false;
        }
        drawerLayout.setChildInsets(insets, hasTopInset);
        if (hasTopInset || drawerLayout.getBackground() != null) {
            willNotDraw = false;
        }
        drawerLayout.setWillNotDraw(willNotDraw);
        drawerLayout.requestLayout();
        return insets.consumeSystemWindowInsets();
    }
}
