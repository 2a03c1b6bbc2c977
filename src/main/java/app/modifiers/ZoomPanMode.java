/*
 * Selects whether DragModifierBase.onScroll scales or pans the selected axis.
 */
package app.modifiers;

public enum ZoomPanMode
{
    Scale,
    Pan
}
