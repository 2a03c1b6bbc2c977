package chart.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Clips a line segment to a rectangle (Cohen-Sutherland): regionCode gives a point's outcode
 * against target, clip moves the two end points onto the rectangle's edges in place.
 */
public final class LineClipper {
    public static final int INSIDE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 4;
    public static final int TOP = 8;

    /** The clip rectangle; callers set it before each clip. */
    public final Object target;

    public LineClipper(RectF target) {
        this.target = target;
    }

    public int regionCode(float x, float y) {
        RectF rect = (RectF) target;
        int code = INSIDE;
        if (x < rect.left) {
            code |= LEFT;
        } else if (x > rect.right) {
            code |= RIGHT;
        }
        if (y < rect.top) {
            code |= TOP;
        } else if (y > rect.bottom) {
            code |= BOTTOM;
        }
        return code;
    }

    /**
     * Returns false when the segment lies wholly outside the rectangle (the points are then left
     * as they are); otherwise the points end up inside or on the rectangle.
     */
    public boolean clip(PointF start, PointF end, int startCode, int endCode) {
        RectF rect = (RectF) target;
        while (true) {
            if ((startCode | endCode) == 0) {
                return true;
            }
            if ((startCode & endCode) != 0) {
                return false;
            }
            int outCode = startCode != 0 ? startCode : endCode;
            float x;
            float y;
            float dx = end.x - start.x;
            float dy = end.y - start.y;
            if ((outCode & BOTTOM) != 0) {
                x = start.x + dx * (rect.bottom - start.y) / dy;
                y = rect.bottom;
            } else if ((outCode & TOP) != 0) {
                x = start.x + dx * (rect.top - start.y) / dy;
                y = rect.top;
            } else if ((outCode & RIGHT) != 0) {
                y = start.y + dy * (rect.right - start.x) / dx;
                x = rect.right;
            } else {
                y = start.y + dy * (rect.left - start.x) / dx;
                x = rect.left;
            }
            if (outCode == startCode) {
                start.set(x, y);
                startCode = regionCode(x, y);
            } else {
                end.set(x, y);
                endCode = regionCode(x, y);
            }
        }
    }
}
