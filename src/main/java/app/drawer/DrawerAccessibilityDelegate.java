/*
 * Supplies accessibility data for a DrawerLayout, which it keeps from construction. Events and
 * nodes are labelled with DrawerLayout's class name, whatever the host's class is. Nodes are
 * reported as neither focusable nor focused. Sent-event requests go straight to the superclass. In
 * populating events, only type 32 is handled here: it returns true without calling the superclass.
 */
package app.drawer;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.drawerlayout.widget.DrawerAccess;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Objects;

public class DrawerAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final Rect tmpRect = new Rect();
    public final DrawerLayout drawer;

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawer = drawerLayout;
    }

    /**
     * Labels each event with DrawerLayout's class name after the superclass fills it in.
     */
    @Override // viewcompat.AccessibilityDelegate
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(DrawerLayout.class.getName());
    }

    /**
     * The superclass fills the node first, so the class name and focus values set afterwards
     * replace what it wrote; reversing the order would let the superclass values stand.
     */
    @Override // viewcompat.AccessibilityDelegate
    public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        int[] attrs = DrawerAccess.LAYOUT_ATTRS;
        super.onInitializeAccessibilityNodeInfo(v, info);
        String name = DrawerLayout.class.getName();
        info.setClassName(name);
        // The node reports itself as neither focusable nor focused, and drops the focus and
        // clear-focus actions below.
        info.setFocusable(false);
        info.setFocused(false);
        info.removeAction(AccessibilityActionCompat.ACTION_FOCUS);
        info.removeAction(AccessibilityActionCompat.ACTION_CLEAR_FOCUS);
    }

    @Override // viewcompat.AccessibilityDelegate
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        int[] attrs = DrawerAccess.LAYOUT_ATTRS;
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override // viewcompat.AccessibilityDelegate
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Every event type other than 32 is populated by the superclass as usual.
        if (event.getEventType() != 32) {
            return super.dispatchPopulateAccessibilityEvent(host, event);
        }
        event.getText();
        // No drawer may be visible; the null check skips the gravity lookup in that case, and the
        // method still reports the event handled.
        View drawerView = DrawerAccess.findVisibleDrawer(this.drawer);
        if (drawerView != null) {
            int gravity = DrawerAccess.getDrawerViewAbsoluteGravity(this.drawer, drawerView);
            DrawerLayout drawerLayout = this.drawer;
            Objects.requireNonNull(drawerLayout);
            Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(drawerLayout));
        }
        return true;
    }
}
