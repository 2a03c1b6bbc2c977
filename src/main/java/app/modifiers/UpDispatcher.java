/*
 * Routes a touch point to a TouchModifierBase's primary or secondary up hook; TouchModifierBase
 * uses it for both ACTION_UP and ACTION_CANCEL.
 */
package app.modifiers;

import android.graphics.PointF;

import app.util.ValueListener;

public class UpDispatcher implements ValueListener {

    public final TouchModifierBase modifier;

    @Override
    public void accept(Object point, Object isPrimary) {
        PointF pointF = (PointF) point;
                if ((boolean) isPrimary) {
                    modifier.onPrimaryUp(pointF);
                } else {
                    modifier.onSecondaryUp(pointF);
                }
    }

    public UpDispatcher(TouchModifierBase modifier) {
        this.modifier = modifier;
    }
}
