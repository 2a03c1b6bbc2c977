/*
 * Adds nothing to QuickPad; it is the command class of the scroll-to-position action.
 */
package app.accessibility;

public final class ScrollToPositionCommand extends QuickPad {
}
