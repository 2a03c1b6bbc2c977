package app.drawer;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import app.accessibility.AccessibilityActionCompat;
import app.accessibility.AccessibilityNodeInfoCompat;

import viewcompat.AccessibilityDelegate;
import viewcompat.ViewCompat;
import viewcompat.ViewCompatHelper;

import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Wraps the base delegate so the drawer reports itself as DrawerLayout and adjusts its node's
 * focus state.
 */
public class DrawerAccessibilityDelegate extends AccessibilityDelegate {
    public final Rect tmpRect = new Rect();
    public final DrawerLayout drawer;

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawer = drawerLayout;
    }

    @Override // viewcompat.AccessibilityDelegate
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
        event.setClassName(DrawerLayout.class.getName());
    }

    @Override // viewcompat.AccessibilityDelegate
    public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        int[] attrs = DrawerLayout.C;
        // The wrapped delegate fills the node first; the class name and focus values set after it
        // take precedence.
        this.delegate.onInitializeAccessibilityNodeInfo(v, info.info);
        String name = DrawerLayout.class.getName();
        info.info.setClassName(name);
        // The node reports itself as neither focusable nor focused, yet still offers the focus and
        // clear-focus actions below.
        info.info.setFocusable(false);
        info.info.setFocused(false);
        info.addAction(AccessibilityActionCompat.focusAction);
        info.addAction(AccessibilityActionCompat.clearFocusAction);
    }

    @Override // viewcompat.AccessibilityDelegate
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        int[] attrs = DrawerLayout.C;
        // Forwards unchanged to the wrapped delegate.
        return this.delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override // viewcompat.AccessibilityDelegate
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Only events of type 32 skip the wrapped delegate; every other type is handled there.
        if (event.getEventType() != 32) {
            return this.delegate.dispatchPopulateAccessibilityEvent(host, event);
        }
        event.getText();
        // For type 32 the method returns true whether or not a drawer view is found.
        View drawerView = this.drawer.f();
        if (drawerView != null) {
            int gravity = this.drawer.h(drawerView);
            DrawerLayout drawerLayout = this.drawer;
            Objects.requireNonNull(drawerLayout);
            WeakHashMap viewMap = ViewCompatHelper.viewMap;
            Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(drawerLayout));
        }
        return true;
    }
}
