/*
 * Behavior for an axis marker annotation. It lays the marker out on its axis, hit-tests the anchor
 * point, draws and hit-tests one resize grip fixed to the axis edge, and turns drags into a new
 * axis value. Layout first places the marker from its anchor points, then alignToAxis overrides
 * the coordinate across the axis. drawHandles and hitHandle pick the grip position with the same
 * orientation switch, the first in canvas coordinates and the second in surface-local ones. A drag
 * is converted to an axis value and stored as X1 or Y1.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.fragment.app.IntEnums;

import app.chart.ChartHost;
import app.layout3.GravityLayoutParams;
import app.convert.ChineseConverter;

public class AxisAnnotationBehavior extends ResizeHandleBase {
    public AxisAnnotationBehavior(AxisMarkerAnnotation annotation, boolean editable) {
        super(annotation, editable);
    }

    @Override
    public AnnotationBehavior recreate() {
        return new AxisAnnotationBehavior((AxisMarkerAnnotation) this.owner, this.clip);
    }

    /**
     * Puts the marker against the axis edge that faces the chart, across the axis: a right axis
     * (orientation 0) starts it at the left edge, a left axis (1) ends it at the right edge, a top
     * axis (2) ends it at the bottom edge and a bottom axis (3) starts it at the top edge; the
     * auto orientation (4) acts as a bottom axis when inverted and as a right axis otherwise, as
     * in setLayoutFlags.
     */
    private static void alignToAxis(ChartHost axis, GravityLayoutParams layoutParams) {
        int orientation = IntEnums.ordinal(axis.getOrientation());
        if (orientation == 4) {
            orientation = axis.isInverted2() ? 3 : 0;
        }
        switch (orientation) {
            case 1:
                layoutParams.setXWithGravity(axis.getLayoutWidth(), 2);
                break;
            case 2:
                layoutParams.setYWithGravity(axis.getLayoutRect().height(), 8);
                break;
            case 3:
                layoutParams.setY(0);
                break;
            default:
                layoutParams.setX(0);
                break;
        }
    }

    @Override
    public boolean hitTest(AnnotationCoordinates coordinates, Anchorable surface) {
        // Only the coordinate along the axis is tested, with inclusive ends. For a surface width
        // of 300, x = 300 hits and x = 300.5 misses. A NaN point from cleared coordinates fails
        // every comparison, so it never hits.
        boolean horizontal = ((AxisMarkerAnnotation)this.owner).getAxis().isHorizontal();
        boolean result = true;
        PointF pt1 = coordinates.pt1;
        if (horizontal) {
            float x = pt1.x;
            if (x >= 0.0F && x <= (float)surface.getLayoutWidth()) {
                return result;
            }
        } else {
            float y = pt1.y;
            if (y >= 0.0F && y <= (float)surface.getLayoutHeight()) {
                return result;
            }
        }

        result = false;
        return result;
    }

    @Override
    public void layout(AnnotationCoordinates coordinates, GravityLayoutParams layoutParams) {
        PointF pt1 = coordinates.pt1;
        // The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        int x = (int)pt1.x;
        int y = (int)pt1.y;
        // A Left anchor uses x directly as the position. Center and Right pass gravity codes 1 and
        // 2 to setXWithGravity.
        int horizontalPosition = ((AnchoredView)this.owner).getHorizontalAnchorPoint().ordinal();
        if (horizontalPosition != 0) {
            if (horizontalPosition != 1) {
                if (horizontalPosition == 2) {
                    layoutParams.setXWithGravity(x, 2);
                }
            } else {
                layoutParams.setXWithGravity(x, 1);
            }
        } else {
            layoutParams.setX(x);
        }

        // Same mapping as the horizontal anchor, with gravity codes 4 and 8 for Center and Bottom.
        int verticalPosition = ((AnchoredView)this.owner).getVerticalAnchorPoint().ordinal();
        if (verticalPosition != 0) {
            if (verticalPosition != 1) {
                if (verticalPosition == 2) {
                    layoutParams.setYWithGravity(y, 8);
                }
            } else {
                layoutParams.setYWithGravity(y, 4);
            }
        } else {
            layoutParams.setY(y);
        }

        // This runs last so the axis alignment overrides the anchored coordinate across the axis,
        // while the anchored coordinate along the axis stays.
        alignToAxis(((AxisMarkerAnnotation)this.owner).getAxis(), layoutParams);
    }

    @Override
    public void drawHandles(Canvas canvas, AnnotationCoordinates coordinates) {
        ChartHost axis = ((AxisMarkerAnnotation)this.owner).getAxis();
        ResizeGrip resizingGrip = ((AxisMarkerAnnotation)this.owner).getResizingGrip();
        Rect bounds = coordinates.annotationsSurfaceBounds;
        PointF pt1 = coordinates.pt1;
        // pt1 is shifted into canvas space by the surface bounds, then the coordinate across the
        // axis snaps to the bounds edge that alignToAxis uses. Example: bounds (100, 50, 400, 80),
        // pt1 (20, 10) and a right axis give x = 100 and y = 60.
        float x = pt1.x + (float)bounds.left;
        float y = pt1.y + (float)bounds.top;
        int orientation = IntEnums.ordinal(axis.getOrientation());
        if (orientation != 0) {
            if (orientation != 1) {
                if (orientation != 2) {
                    if (orientation != 3) {
                        if (orientation != 4) {
                            // Orientation ordinals outside 0 to 4 are rejected.
                            throw new IllegalArgumentException();
                        }

                        if (!axis.isInverted2()) {
                            x = (float)bounds.left;
                        } else {
                            y = (float)bounds.top;
                        }
                    } else {
                        y = (float)bounds.top;
                    }
                } else {
                    y = (float)bounds.bottom;
                }
            } else {
                x = (float)bounds.right;
            }
        } else {
            x = (float)bounds.left;
        }

        resizingGrip.draw(canvas, x, y);
    }

    @Override
    public int hitHandle(float x, float y, AnnotationCoordinates coordinates) {
        ChartHost axis = ((AxisMarkerAnnotation)this.owner).getAxis();
        ResizeGrip resizingGrip = ((AxisMarkerAnnotation)this.owner).getResizingGrip();
        Rect bounds = coordinates.annotationsSurfaceBounds;
        PointF pt1 = coordinates.pt1;
        // Same placement as drawHandles, but in surface-local coordinates. The edges become 0 or
        // the bounds' width or height, and pt1 is not offset, so x and y must be local too.
        // Example: a left axis with bounds 60 wide puts the grip at (60, pt1.y).
        float handleX = pt1.x;
        float handleY = pt1.y;
        int orientation = IntEnums.ordinal(axis.getOrientation());
        if (orientation != 0) {
            if (orientation != 1) {
                if (orientation != 2) {
                    if (orientation != 3) {
                        if (orientation != 4) {
                            throw new IllegalArgumentException();
                        }

                        if (!axis.isInverted2()) {
                            handleX = 0.0F;
                        } else {
                            handleY = 0.0F;
                        }
                    } else {
                        handleY = 0.0F;
                    }
                } else {
                    handleY = (float)bounds.height();
                }
            } else {
                handleX = (float)bounds.width();
            }
        } else {
            handleX = 0.0F;
        }

        // There is a single grip, so a hit returns 0 and a miss returns -1.
        return resizingGrip.hitTest(x, y, handleX, handleY) ? 0 : -1;
    }

    @Override
    public void adjustBounds(AnnotationCoordinates coordinates, float dx, float dy, Anchorable surface) {
        AnnotationView owner = this.owner;
        ChartHost axis = ((AxisMarkerAnnotation)owner).getAxis();
        boolean horizontal = axis.isHorizontal();
        PointF pt1 = coordinates.pt1;
        // For a horizontal axis, the x pixel, dx and the surface width go to moveWithinBounds;
        // otherwise the y pixel, dy and the height go there. The resulting pixel is converted to a
        // value on this axis.
        Comparable<?> comparable = owner.toAxisValue(horizontal
                ? ChineseConverter.moveWithinBounds(owner, pt1.x, dx, surface.getLayoutWidth())
                : ChineseConverter.moveWithinBounds(owner, pt1.y, dy, surface.getLayoutHeight()), axis);
        // The field is chosen by isInverted2, the same choice AxisMarkerAnnotation.updateGeometry
        // uses, so that method reads back the value written here.
        if (axis.isInverted2()) {
            owner.setX1(comparable);
        } else {
            owner.setY1(comparable);
        }

    }

    @Override
    public DragHandler createHandleDrag(int index, int someId, int someId2) {
        return new DragController(owner);
    }
}
