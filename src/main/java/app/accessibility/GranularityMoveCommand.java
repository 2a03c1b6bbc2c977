/*
 * Adds nothing to QuickPad; it is the command class for action ids 256 and 512.
 */
package app.accessibility;

public final class GranularityMoveCommand extends QuickPad {
}
