/*
 * Eight marker shapes, each with an int code equal to its position, 0 through 7.
 */
package app.ui3;

public enum NotationType
{
    FRAMED_CIRCLE(0),
    FILLED_CIRCLE(1),
    LINE(2),
    FRAMED_TRIANGLE(3),
    FILLED_TRIANGLE_UP(4),
    FILLED_TRIANGLE_DOWN(5),
    FILLED_TRIANGLE_LEFT(6),
    FILLED_TRIANGLE_RIGHT(7);

    public int code;

	NotationType(int code) {
        this.code = code;
    }
}
