package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Holds the platform node that clicks on its clickable spans are performed on.
 */
public class NodeInfoWrapper {
    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoWrapper(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
