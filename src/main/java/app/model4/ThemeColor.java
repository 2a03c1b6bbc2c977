/*
 * Enumerates theme colours; the watchlist holders receive one in applyStyle and applyHighlight.
 */
package app.model4;

public enum ThemeColor
{
    None,
    Black,
    White,
    Gold,
    Green
}
