/*
 * Layout params for OrderedGroupLayout that anchor a child on each axis. Each axis has an offset,
 * a flag bit telling which edge the offset is measured from, and gravity bits telling which part
 * of the child sits at that offset. The setters change one axis by masking, so the other axis
 * keeps its bits.
 */
package app.layout3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GravityLayoutParams extends ViewGroup.LayoutParams {
    /**
     * OrderedGroupLayout draws groups in ascending id order, so children with a higher id are
     * drawn on top.
     */
    public int groupId = 0;
    public int xPosition;
    public int yPosition;

    // 0b01: x is measured from the left edge, 0b10: y is measured from the top edge
    public int flags;
    // 0b0011: horizontal gravity (1 center, 2 right), 0b1100: vertical gravity (4 center, 8 bottom)
    public int gravity;

    public GravityLayoutParams(int width, int height) {
        super(width, height);

        // These calls set both edge flags and clear all gravity, anchoring the child's top-left
        // corner at 0,0. The other two constructors leave flags at 0, so layout measures offsets
        // from the right and bottom edges.
        setX(0);
        setY(0);
    }

    public GravityLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public GravityLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public void setX(int x) {
        xPosition = x;
        // Only the horizontal gravity bits are cleared; for example, 0b0110 becomes 0b0100.
        this.gravity = (gravity & 0b1100);
        this.flags = (flags & 0b10) | 0b01;
    }

    public void setXWithGravity(int x, int horizontalGravity) {
        xPosition = x;
        // Expects 1 or 2. The value is not masked, so higher bits would change vertical gravity.
        this.gravity = (gravity & 0b1100) | (horizontalGravity);
        this.flags = (flags & 0b10) | 0b01;
    }

    public void setY(int y) {
        yPosition = y;
        this.gravity = (gravity & 0b0011);
        this.flags = (flags & 0b01) | 0b10;
    }

    public void setYWithGravity(int y, int verticalGravity) {
        yPosition = y;
        // Expects the shifted values 4 or 8, not 1 or 2.
        this.gravity = (gravity & 0b0011) | (verticalGravity);
        this.flags = (flags & 0b01) | 0b10;

    }
}
