package app.accessibility;

/**
 * Base of the argument classes that go with an accessibility action (see
 * AccessibilityActionWrapper's commandClass).
 */
public abstract class QuickPad {
}
