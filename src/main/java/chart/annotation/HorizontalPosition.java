package chart.annotation;

/**
 * Horizontal anchor choices for an annotation: left, center or right.
 */
public enum HorizontalPosition {
    Left,
    Center,
    Right;

    private HorizontalPosition() {
    }
}
