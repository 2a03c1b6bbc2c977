/*
 * Clickable text span that, on click, calls performAction on its provider's nodeInfo with
 * virtualViewId and a new Bundle holding spanId under the key ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final NodeInfoWrapper provider;
    public final int virtualViewId;

    public AccessibilityClickableSpan(int spanId, NodeInfoWrapper nodeProvider, int virtualViewId) {
        this.spanId = spanId;
        this.provider = nodeProvider;
        this.virtualViewId = virtualViewId;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        // The clicked View is not used; only the ids stored at construction are sent.
        this.provider.nodeInfo.performAction(this.virtualViewId, arguments);
    }
}
