package app.modifiers;

import android.graphics.PointF;
import android.view.MotionEvent;

import app.util.ValueListener;
import app.chart.surface.ModifierSurface;
import layout.LayoutBounds;
import app.touch2.TouchState;
import app.convert.ChineseConverter;

// Base for modifiers that react to a single touch point in surface coordinates:
// it maps the pointer location into the modifier surface, checks it against the surface bounds,
// and forwards it to the matching primary/secondary down, move or up hook, or calls
// onTouchOutside when the point is not accepted.
public abstract class TouchModifierBase extends SurfaceModifierBase {
    /**
     * Reused for every event, so handlers must copy it if they keep it.
     */
    public final PointF touchPoint = new PointF(Float.NaN, Float.NaN);

    public final ValueListener moveHandler = new MoveDispatcher(this, 0);
    public final ValueListener downHandler = new DownDispatcher(this, 0);
    public final ValueListener upHandler = new UpDispatcher(this);

    @Override
    public void onTouchDown(TouchState event) {
        // Other actions, such as pointer down or up, are ignored.
        switch (event.event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                event.isHandled |= dispatchTouch(event, downHandler);
                break;
            case MotionEvent.ACTION_MOVE:
                event.isHandled |= dispatchTouch(event, moveHandler);
                break;
            case MotionEvent.ACTION_UP:
                event.isHandled |= dispatchTouch(event, upHandler);
                break;
            case MotionEvent.ACTION_CANCEL:
                event.isHandled |= dispatchTouch(event, upHandler);
                break;
        }
    }

    public final boolean dispatchTouch(TouchState event, ValueListener handler) {
        boolean isPrimary = event.isPrimary;
        // Secondary touches are only processed when they are inside.
        boolean hitTested = getModifierSurface() != null && isEnabled() &&
                (event.isPrimary || event.isInside);
        if (hitTested) {
            mapToSurface(touchPoint, event);
            LayoutBounds bounds = getModifierSurface();
            // The mapped point must be finite and inside the surface; the vertical bounds are
            // checked for the primary touch only
            hitTested = ChineseConverter.isFinite(touchPoint.x) && ChineseConverter.isFinite(touchPoint.y)
                    && touchPoint.x >= 0 && touchPoint.x <= bounds.getLayoutWidth();
            if (isPrimary) {
                float y = touchPoint.y;
                // Secondary touches may lie outside the vertical bounds.
                hitTested &= y >= 0 && y <= bounds.getLayoutHeight();
            }
            if (hitTested) {
                handler.accept(touchPoint, isPrimary);
            }
        }
        if (!hitTested) {
            // Any rejection, including a disabled or detached modifier, clears the modifier's
            // state.
            onTouchOutside();
        }
        return hitTested;
    }

    public void mapToSurface(PointF dst, TouchState event) {
        dst.set(event.event.getX(), event.event.getY());
        ModifierSurface modifierSurface = getModifierSurface();
        parentSurface.intersectsPoint(dst, modifierSurface);
    }

    public abstract void onPrimaryDown(PointF point);

    public abstract void onPrimaryUp(PointF point);

    public abstract void onPrimaryMove(PointF point);

    public abstract void onSecondaryDown(PointF point);

    public abstract void onSecondaryMove(PointF point);

    public abstract void onSecondaryUp(PointF point);

    public abstract void onTouchOutside();
}
