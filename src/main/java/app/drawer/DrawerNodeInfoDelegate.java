package app.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.accessibility.AccessibilityNodeInfoCompat;

import viewcompat.AccessibilityDelegate;

public final class DrawerNodeInfoDelegate extends AccessibilityDelegate {
    @Override // viewcompat.AccessibilityDelegate
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        this.delegate.onInitializeAccessibilityNodeInfo(host, info.info);
        // When DrawerLayout.i(host) is false, the node loses its parent: parentId becomes -1 and
        // the parent is cleared.
        if (!DrawerLayout.i(host)) {
            info.parentId = -1;
            info.info.setParent(null);
        }
    }
}
