/*
 * Enumerates exchanges; the watchlist passes Exchange2.None to normalizeSymbol.
 */
package app.model4;

public enum Exchange2
{
    None,
    Local,
    SSE,
    SZSE,
    Nasdaq,
    NYSE,
    AMEX,
    FUTU,
    PM
}
