/*
 * Modifier with a hit-test target and an optional group id shared with sibling modifiers.
 */
package app.touch2;

import android.graphics.PointF;

import app.binding.TouchTarget;

public interface HitTestModifier extends Modifier {
    TouchTarget getHitTester();

    boolean hitTest(PointF point, TouchTarget touchTarget);

    String getGroupId();
}
