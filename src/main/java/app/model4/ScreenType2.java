/*
 * Screen kinds with no fields or codes, so only the constant name and ordinal tell them apart;
 * inserting a constant shifts the ordinals of all constants after it.
 */
package app.model4;

public enum ScreenType2 {
    None,
    Main,      // MainPanel
    Chart,
    EquityTrade,
    EquityTradeHist,
    DerivativesTrade,
    DerivativesTradeHist,
    StockOptionsTrade,
    StockOptionsInfo,
    StockOptsWatchlist,
    StockOptionsTicket,
    StockOptionsMelbeLio,
    StockOptionsCancelOrder,
    StockOptionsTradeHist,
    News,
    NewsStory,
    EquityInfo,
    EquityWatchlist,
    EquityInfoHK,
    EquityInfoUS,
    EquityInfoAH,
    DerivativesInfo,
    DerivativesWatchlist,
    FuturesHKEX,
    Index,
    QuoteL1,
    QuoteL2,
    QuoteTlog,
    Options,
    StockOptions,
    EquityTicket,
    DerivativesTicket,
    StockSearch,
    /**
     * Login has a separate constant per product: equity, derivatives and stock options.
     */
    LoginEquity,
    LoginDerivatives,
    LoginStockOpts,
    Setting,
    UserProfile,
    OpenAccount,
    IPO,
    EService,
    Trade,
    WLAdd,
    WLRemove,

    EquityMelbeLio,
    DerivativesMelbeLio,

    EquityCancelOrder,
    DerivativesCancelOrder,

    /**
     * Two URL screen kinds, browser and external.
     */
    BrowserURL,
    ExternURL,

    /**
     * Password change is split per product, the same way login is.
     */
    EquityChangePassword,
    DerivativesChangePassword,
    StockOptionsChangePassword,

    GreyMktDetail,

    ;
}
