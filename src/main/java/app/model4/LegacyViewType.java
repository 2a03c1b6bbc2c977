/*
 * Maps legacy view kinds to integer codes; some kinds share one, e.g. TLog and TLogOMD both use
 * 25.
 */
package app.model4;

public enum LegacyViewType
{
    None(0),

    Basic(29),

    TLog(25),
    TLogOMD(25),

    TopRanking(40),
    Watchlist(23),
    WatchlistCheck(23),

    Chart(24),

    Index(39),
    StockHolding(38),
    OrderBook(38);

    public int code = 0;

    LegacyViewType(int c)
    {
        code = c;
    }
}
