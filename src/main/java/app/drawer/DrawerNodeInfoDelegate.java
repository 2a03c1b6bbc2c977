package app.drawer;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.drawerlayout.widget.DrawerAccess;

public final class DrawerNodeInfoDelegate extends AccessibilityDelegateCompat {
    @Override // viewcompat.AccessibilityDelegate
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // When the child is not included for accessibility, the node loses its parent.
        if (!DrawerAccess.includeChildForAccessibility(host)) {
            info.setParent(null);
        }
    }
}
