/*
 * Sides of a popover; the layout code compares its arrow position against Up, Down, Left and
 * Right.
 */
package app.dialog;

public enum Alignment {
    None,
    Up,
    Down,
    Left,
    Right,
    Any,
    Center
}
