package app.accessibility;

/**
 * Adds nothing to QuickPad; serves as argument class for the next- and previous-HTML-element
 * actions (1024 and 2048).
 */
public final class HtmlNavigationCommand extends QuickPad {
}
