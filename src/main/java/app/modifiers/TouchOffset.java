package app.modifiers;

import android.graphics.PointF;
import android.graphics.Rect;

import app.display.DpConverter;

/**
 * Moves a touch point away from the finger so a cursor or tooltip drawn there is not hidden under
 * it: side 1 moves it left, 2 up, 3 right, 4 down, any other side leaves it; the distance is in dp.
 * With bounds given the result is kept inside them.
 */
public final class TouchOffset {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    private TouchOffset() {
    }

    public static void apply(PointF point, DpConverter converter, Rect bounds, int side, float distanceDp) {
        float distance = converter != null ? converter.toPixels(distanceDp) : distanceDp;
        switch (side) {
            case LEFT:
                point.x -= distance;
                break;
            case TOP:
                point.y -= distance;
                break;
            case RIGHT:
                point.x += distance;
                break;
            case BOTTOM:
                point.y += distance;
                break;
            default:
                return;
        }
        if (bounds != null) {
            point.x = Math.max(bounds.left, Math.min(bounds.right, point.x));
            point.y = Math.max(bounds.top, Math.min(bounds.bottom, point.y));
        }
    }
}
