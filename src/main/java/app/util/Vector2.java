package app.util;

/**
 * A point or a vector on the screen, in pixels.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /** a - b; null when either is missing. */
    public static Vector2 subtract(Vector2 a, Vector2 b) {
        if (a == null || b == null) {
            return null;
        }
        return new Vector2(a.x - b.x, a.y - b.y);
    }
}
