/*
 * Kinds of layout a LayoutFragment reports through getLayoutType.
 */
package app.layout;

public enum LayoutType {

    None,
    Overlay,
    Full,
    LeftRight,
    Three,
    CellAndTable,
    Four,
    Phone,

}
