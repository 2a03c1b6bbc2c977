package app.layout;

/**
 * The layout that holds a cell (a LayoutFragment); the cell casts it to reach the layout.
 */
public interface LayoutHost {
}
