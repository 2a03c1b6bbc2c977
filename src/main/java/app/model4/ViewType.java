/*
 * Maps view kinds to integer codes; the codes are not unique, so a lookup from a code back to a
 * constant can match several kinds.
 */
package app.model4;

public enum ViewType
{
    None(0),

    Basic(84),

    TLog(98),
    TLogOMD(99),

    TopRanking(109),
    Watchlist(109), //same as Top Ranking

    /**
     * WatchlistCheck shares 84 with Basic, Chart and Fundamental.
     */
    WatchlistCheck(84),

    Chart(84),

    Index(65),
    StockHolding(85),
    OrderBook(102),

    IndexView(20),
    StockView(21),
    LimitAlert(27),
    LimitAlertSetting(28),
    Portfolio(29),
    Heatmap(30),
    Ticker(31),

    TRFBuySellView(32),
    PutThrough(33),
    /**
     * CaldaLio, StockStatement and HistOrderBook all share 38.
     */
    CaldaLio(38),
    StockStatement(38),
    HistOrderBook(38),

    Quote(107),
    QuoteOMD(108),
    QuoteSub(86),
    Futures(68),
    FuturesUdrly(67),

    Fundamental(84),
    PMetrics(23),
    OrderQueue(69),


    InfoBar(83),
    VelnoTorSub(109), //same as Top Ranking
    VelnoTorUdrly(97),

    Ticket(69),
    /**
     * SnapTicket and SnapStockHolding share 102 with OrderBook, and the three constants from
     * SnapTopRanking on all use 106.
     */
    SnapTicket(102),
    SnapStockHolding(102),
    SnapQuote(103),
    SnapQuoteOMD(104),
    SnapQuoteSub(105),
    SnapTopRanking(106),
    SnapWatchlist(106),
    SnapVelnoTorSub(106);

    /**
     * Each enum constant is a single instance, so this field is shared by every reference to that
     * constant.
     */
    public int code = 0;

    ViewType(int c)
    {
        code = c;
    }
}
