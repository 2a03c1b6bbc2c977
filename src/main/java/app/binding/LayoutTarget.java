package app.binding;

/**
 * Marks a chart element that its surface lays out (the surface itself, its series area).
 */
public interface LayoutTarget {
}
