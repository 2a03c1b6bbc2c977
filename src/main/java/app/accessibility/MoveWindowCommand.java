/*
 * Adds nothing to QuickPad; it is the command class of the move-window action.
 */
package app.accessibility;

public final class MoveWindowCommand extends QuickPad {
}
