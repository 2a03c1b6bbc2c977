package chart.annotation;

/**
 * Vertical anchor choices for an annotation: top, center or bottom.
 */
public enum VerticalPosition {
    Top,
    Center,
    Bottom;

    private VerticalPosition() {
    }
}
