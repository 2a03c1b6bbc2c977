/*
 * Adds nothing to QuickPad; it is the command class of action id 2097152.
 */
package app.accessibility;

public final class SetSelectionCommand extends QuickPad {
}
