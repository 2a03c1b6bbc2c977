/*
 * Resize behaviour for a line annotation whose handles are its two end points. It draws a grip at
 * each end, hit tests those grips, and outlines the line instead of a bounding rectangle. Drawing
 * works in points shifted by the annotation surface's left and top. Hit testing uses the raw
 * points, because createDragger in the base class has already moved the touch into surface-local
 * coordinates.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.Path;

import app.layout3.GravityLayoutParams;

public class CornerHandle extends ResizeHandleBase 
{
    public CornerHandle(LineAnnotationView annotationView, boolean clip) {
        super(annotationView, clip);
    }

    @Override
    public AnnotationBehavior recreate() {
        // Rebuilds the behaviour with the same owner and clip flag.
        return new CornerHandle((LineAnnotationView) this.owner, this.clip);
    }

    @Override
    public void drawHandles(Canvas canvas, AnnotationCoordinates annotationCoordinates) {
        float x1 = (float) (annotationCoordinates.annotationsSurfaceBounds.left + 0);
        float y1 = (float) (annotationCoordinates.annotationsSurfaceBounds.top + 0);
        float x2 = annotationCoordinates.pt1.x + x1;
        float x3 = annotationCoordinates.pt2.x + x1;
        float y2 = annotationCoordinates.pt1.y + y1;
        float y3 = annotationCoordinates.pt2.y + y1;
        ResizeGrip resizingGrip = ((LineAnnotationView) this.owner).getResizingGrip();
        resizingGrip.draw(canvas, x2, y2);
        resizingGrip.draw(canvas, x3, y3);
    }

    @Override
    public int hitHandle(float x, float y, AnnotationCoordinates tempRect) {
        float x2 = tempRect.pt1.x;
        float y2 = tempRect.pt1.y;
        float x3 = tempRect.pt2.x;
        float y3 = tempRect.pt2.y;
        ResizeGrip resizingGrip = ((LineAnnotationView) this.owner).getResizingGrip();
        if(resizingGrip.hitTest(x, y, x2, y2))
            return 0;
        if(resizingGrip.hitTest(x, y, x3, y3))
            return 1;
        return -1;
    }

    @Override
    public void buildPath(Path path, AnnotationCoordinates annotationCoordinates) {
        float x1 = annotationCoordinates.pt1.x + (float) annotationCoordinates.annotationsSurfaceBounds.left;
        float x2 = annotationCoordinates.pt2.x + (float) annotationCoordinates.annotationsSurfaceBounds.left;
        float y1 = annotationCoordinates.pt1.y + (float) annotationCoordinates.annotationsSurfaceBounds.top;
        float y2 = annotationCoordinates.pt2.y + (float) annotationCoordinates.annotationsSurfaceBounds.top;
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
    }

    @Override
    public void layout(AnnotationCoordinates tempRect, GravityLayoutParams gravityLayoutParams) {
        gravityLayoutParams.setX(0);
        gravityLayoutParams.setY(0);
        gravityLayoutParams.width = -1;
        gravityLayoutParams.height = -1;
    }
}
