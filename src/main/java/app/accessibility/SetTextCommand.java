/*
 * Adds nothing to QuickPad; it is the command class of action id 131072.
 */
package app.accessibility;

public final class SetTextCommand extends QuickPad {
}
