/*
 * Adds nothing to QuickPad; it is the command class of the set-progress action.
 */
package app.accessibility;

public final class SetProgressCommand extends QuickPad {
}
