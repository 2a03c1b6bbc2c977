/*
 * Enumerates menu categories; the watchlist passes None when it checks Ticket permission.
 */
package app.model4;

public enum MenuCategory
{
    None,
    Info,
    InfoSingle,
    InfoMulti,
    InfoOther,
    Trade,
    Account
}
