/*
 * Mutable holder for an annotation's pixel geometry: two points, an integer offset and the bounds
 * of the annotations surface. Callers fill it in place. clear resets it for reuse, with both
 * points at NaN, a zero offset and empty bounds. Equality and hashing cover all four fields.
 */
package chart.annotation;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import app.binding.Resettable;

public final class AnnotationCoordinates implements Resettable {
    public final PointF pt1 = new PointF();
    public final PointF pt2 = new PointF();
    public final Point offset = new Point();
    public final Rect annotationsSurfaceBounds = new Rect();

    public AnnotationCoordinates() {
    }

    @Override
    public void clear() {
        // NaN rather than zero keeps a cleared point apart from a real point at the origin.
        this.pt1.set(Float.NaN, Float.NaN);
        this.pt2.set(Float.NaN, Float.NaN);
        this.offset.set(0, 0);
        this.annotationsSurfaceBounds.setEmpty();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return true;
        } else if (other != null && AnnotationCoordinates.class == other.getClass()) {
            AnnotationCoordinates that = (AnnotationCoordinates)other;
            // All four fields must match. The fields are mutable, so an instance used as a hash
            // key must not change while it is stored.
            if (!this.pt1.equals(that.pt1) || !this.pt2.equals(that.pt2) || !this.offset.equals(that.offset) || !this.annotationsSurfaceBounds.equals(that.annotationsSurfaceBounds)) {
                result = false;
            }

            return result;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the field hashes in the order pt1, pt2, offset, bounds, multiplying by 31 at each
        // step, so instances that are equal under equals get the same hash.
        return this.annotationsSurfaceBounds.hashCode() + (this.offset.hashCode() + (this.pt2.hashCode() + this.pt1.hashCode() * 31) * 31) * 31;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AnnotationCoordinates{pt1=");
        builder.append(this.pt1);
        builder.append(", pt2=");
        builder.append(this.pt2);
        builder.append(", offset=");
        builder.append(this.offset);
        builder.append(", annotationsSurfaceBounds=");
        builder.append(this.annotationsSurfaceBounds);
        builder.append('}');
        return builder.toString();
    }
}
