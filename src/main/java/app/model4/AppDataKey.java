package app.model4;

/**
 * Keys for app-wide state, config status flags, queues and per-record fields in one namespace.
 * Because each constant's ordinal follows its position, insert new keys at the end rather than in
 * the middle if any ordinal is stored or compared.
 */
public enum AppDataKey {
    /**
     * Placeholder meaning no key; keep it first so its ordinal stays zero.
     */
    None,
    Dummy,

    CurrAppState,
    CurrConnMode,
    CurrLang,
    CurrTheme,
    CurrNetworkType,
    IsUpDownColor,

    CurrClientID,
    LastClientID,
    LastFuturesClientID,
    LastStockOptsClientID,
    CurrBrokerID,
    CurrOrderType,
    CurrOrientation,
    AdminMode,

    InfoPackageID,
    /**
     * Paired with OTPWaitTime: the earliest next request is this time plus the wait.
     */
    OTPReqTime,         // last OTP request, calc if need to wait before send another
    OTPWaitTime,        // wait time between 2 OTPs
    OTPMethod,          // OTP method ( SMS or Token ) to avoid API(9) again
    OTPSupportNum,      // OTP support number: used for sending support request
    /**
     * Paired with SyncOBWaitTime in the same way the OTP keys are paired.
     */
    SyncOBReqTime,      // last Sync OB request, calc if need to wait before send another
    SyncOBWaitTime,     // wait time between 2 Sync OB requests

    TradeReqStatus,
    TradeConnStatus,
    G2FFConnStatus,
    G2SOFConnStatus,
    InfoConnStatus,

    FreeInfoConnStatus,
    CCOGInfoConnStatus,

    /**
     * The Cfg*Status keys hold one load status for each configuration set, so each new config
     * source needs its own key here.
     */
    CfgInfoStatus,
    CfgG2FFStatus,
    CfgG2SOFStatus,
    CfgTradeStatus,
    CfgInfoSTSStatus,
    CfgInfoTRStatus,
    CfgRicMappingtStatus,
    CfgInfoSpreadTableStatus,
    CfgVelnoTorStatus,
    CfgPMetricsStatus,
    CfgIndustryStatus,
    CfgStocklistCASStatus,
    CfgTradeFuncExStatus,
    CfgBrokerlistStatus,
    CfgBrokerNameStatus,
    CfgNewsStatus,
    CfgAdvStatus,
    CfgSLStatusEN,
    CfgSLStatusVN,
    CfgSLStatusAll,
    CfgWLProfileStatus,
    CfgIndexStatus,
    CfgFutureStatus,
    CfgVN30Status,
    CfgHNX30Status,

    /**
     * Queue keys come one for each connection or processing path; a key must not be reused by two
     * paths.
     */
    WebProcessQueue,
    G2FixProcessQueue,
    G2FFMsgProcessQueue,
    G2SOFMsgProcessQueue,
    G3BProcessQueue,
    InfoProcessQueue,
    InfoSendQueue,

    IsNetworkOnline,
    IsShowAgreement,
    IsShowDataUsage,
    IsNeedTradePIN,
    IsNeedFuturesTradePIN,
    IsNeedOTP,
    IsNeedOTPChgPwd,
    IsNeedConfirmOrder,
    IsSetPassword,
    IsSetFuturesPassword,
    IsSetStockOptsPassword,
    IsSetTradePIN,
    IsAuction,
    IsBid,
    IsSnapshot,
    IsDMA,
    IsAllowAmendQty,
    IsAllowOddLotTrade,
    IsLocked,       // general app locking screen
    IsHeader,
    IsExpired,
    IsHideSettlementT2,
    IsEnableCashTranInternal,
    IsEnableG2FFCashTranInternal,
    IsEnableMWA,
    IsEnableStockTransfer,
    IsScreenOn,
    IsRememberID,
    IsRememberPW,
    IsAutoLogin,

    IsClearTradePinOnLock,

    /**
     * Measured in minutes from a successful login, not from the last trade.
     */
    TradePINPeriod,     // Number of minutes, user may do trading after login successfully

    LoanModuleMode,

    IsEnableTLOBuyOrder,    // Enable buy order using Available TLO instead of Avail Balance
    IsEnableBKOBuyOrder,
    IsEnableDayTrade,       // Enable day trading module

    /**
     * Holds a list of OrderTypes, so a function is allowed only when its type appears in the list.
     */
    AllowTradeList,         // functional solution to control Buy/Sell, Amend, Cancel function, as a list of OrderTypes
    AllowGreyMktList,
    AllowAmendGreyMktList,
    IsAllowFutures,
    IsAllowFuturesInfo,
    IsAllowStockOpts,
    IsAllowResetTradePWD,
    IsNeedOTPOrders,
    IsNeedBiometric,
    IsNeedChargeQuote,

    ReqCount,
    MeanRespTime,
    FlagPrice,

    FundamentalCfgs,
    PMetricsCatCfgs,
    PMetricsRankCfgs,
    FuturesCfgs,
    NewsGroupCfgs,
    ICConfigs,
    /**
     * First row holds field names and the next rows hold values in the same column order.
     */
    RicList,      // [[Nominal, BidPrice, ...], [301.3, 299,9, ...]]
    BidBrokers,
    AskBrokers,
    HLBrokers,
    TLogs,
    BOLogList,
    WntLink,

    MonthChart,
    MinTickChart,
    MTCLabelX,
    TradePeriods,
    TradePeriodsCAS,    // special trade period for stocks belong to Calling Auction
    DayBeginFlags,
    DayBeginFlagsCAS,
    DayCloseFlags,
    DayCloseFlagsCAS,
    SymbolList,
    EditingList,
    RowNumber,

    Pnacs,
    BidOrders,
    AskOrders,
    CategoryIDs,
    CompanyIDs,
    ClientGroups,
    ClientFuturesGroups,
    ClientStockOptsGroups,

    MaxLots,        // Max lot can be traded in 1 transaction
    GTDs,           // List of max Good Till Days for each stock type (MarketCode)

    SupportOrderTypes,
    OrderTypes,

    Clients,

    Customers,
    AuthPersons,

    Orders,
    OrderExecs,
    OrderInstrs,

    StockHoldings,

    Titles,

    StockSearchResults,
    BrokerList,

    Cells,
    Rows,
    StocklistCAS,
    TradeFuncExs,

    StockStatements,
    CashStatements,
    BankAccounts,
    AutoPortfolios,
    PendingTransactions,

    NeedOTPList,
    QtyPadList,
    TransList,

    Advertisements,

    Seq,
    Pos,

    Type,
    Flag,
    FlagColor,
    IsTop,
    IsCBBC,
    Symbol,
    Close,
    Price,
    ExecutedPrice,
    LongName,
    ShortName,
    LastQueryTime,
    MktStatus,
    MktStatusRaw,
    FFChart,

    PageNo,

    TradeDate,
    TradeTime,
    LastTradeDate,
    ExpiryDate,
    PrevCloseDate,
    LifeHighDate,
    LifeLowDate,
    RecType,
    MarketCode,
    Market,
    Exchange,
    ExchangeRaw,
    Industry,
    IndustryID,
    Sector,
    SectorID,
    WntType,
    CBBCType,
    HaltState,
    FutureState,
    StateFlag,
    MktFlag,

    /**
     * The unit can be a percent or a count of months, so the reader must know which one applies
     * before doing any maths with it.
     */
    ValuePM,     // ( CYF ) in Percent ( no '%' sign ) or Number of Months
    CurrencyCode,
    SpreadCode,
    CurrencyUnit,
    SLotSize,    // Suspension Lot size
    LotSize,
    Nominal,     // singular of Price
    PrevClose,
    NominalPrevChg,
    NetChg,
    PctChg,
    SettleFlagNominal,
    SettleFlagPrevCls,
    BasePrice,
    PriceSS1,
    PriceSS2,
    AvgPrice,
    RefPrice,
    CalFlagOpen,
    Open,
    High,
    High1W,
    High1M,
    High3M,
    Low,
    Low1W,
    Low1M,
    Low3M,
    Volume,
    PrevVol,      // for calculating Vol vs PrevVol
    VolPrevChg,
    VolNetChg,
    VolPerTrade,
    VolReview,
    Value,
    PTVolume,
    PTValue,

    BidPrice,
    AskPrice,
    BidQty,
    AskQty,
    BidQtyPrevChg,
    AskQtyPrevChg,
    BidSpread,
    AskSpread,
    BidV4,
    OfferV4,
    BidV4PrevChg,
    OfferV4PrevChg,

    OpenInterest,         // for futures only
    NumOfTrade,         // Number of Trade
    FBuyVol,
    FBuyPrice,
    FSellVol,
    FSellPrice,
    PTFBuyPrice,    // PT: Put Through
    PTFBuy,
    PTFSellPrice,
    PTFSell,
    FRoom,
    TotalRoom,
    IIndex,
    INav,
    MktCap,
    IssuedSh,
    Floor,
    Ceiling,
    IssuerName,
    PctChg1W,
    PctChg1M,
    PctChg3M,
    PctFluct,
    YearHigh,
    YearLow,
    LifeHigh,
    LifeLow,
    Rsi14,
    RsiGL,
    PE,
    Yield,
    EPS,
    DPS,
    EMA10,
    EMA50,
    EMA25,
    EMA75,
    MACD,
    Signal,
    PK14,
    PD14,
    PB20,
    PBook,
    PBookRatio,
    BBWidth,
    AvgVol5D,
    RelVol,
    Delta,
    ExPrice,
    CallPrice,
    CvRatio,
    IV,
    TheorePctChg,
    Premium,
    PremiumVN,  // ( GET_W_T_DETAIL )
    EstPremium,
    EstPremiumFlag,
    FirstTradeDate,
    Omv,
    PctOmv,     // [%]
    EffGear,      // [X]
    Moneyness,

    OIChg,       // Open Interest Changed
    OIPctChg,    // Open Interest Percentage Changed
    NetContriIdx,     // ( GET_STOCK_NETCONDEIDX_PERC )
    PctContriIdx,
    NetContriIdxSub,
    PctContriIdxSub,
    CumFF5D,
    CumFF10D,

    UdrlySymbol,  // singular not plural, not same as FuturesSymbol, not same with InstrCode
    UdrlySymbolRaw,
    UdrlyNominal,
    UdrlyNetChg,
    UdrlyPctChg,
    UdrlyPrevClose,
    FuturesNominal,
    FuturesNetChg,
    FuturesPctChg,
    FuturesPrevChg, // FuturesPreviousChange
    FuturesPremium,
    LastPrice0,
    LastPrice0PrevChg,
    LastPrice0NetChg,
    LastPrice0PctChg,
    LastPrice1,
    LastPrice1PrevChg,
    LastPrice2,
    LastPrice2PrevChg,
    LastPrice3,
    LastPrice3PrevChg,

    LastQty0,
    LastQty1,
    LastQty2,
    LastQty3,

    ProjectedPrice, // Projected Price ( ATOPRICE )
    IndexVolume,
    IndexValue,
    IndexNumCE,
    IndexNumFL,
    IndexNumUp,
    IndexNumDn,
    IndexNumNC,
    IndexStatus,
    IndexType,
    IndexTradeBand,

    PctRemain, // [%]

    AFEEstNominal,
    AFEEstPrevChg,
    AFEEstPctChg,
    AFEEstNetChg,
    AFEFundFlow, // Foreign Fund Flow ( FOREIGN_FUNDFLOW)

    NewsLine1,
    NewsLine2,
    NewsLine3,
    NewsLine4,

    BidRatio,
    BidRatioVal,  // Purchase Value ( GET_GLOBAL_INDEX )
    BidRatioVol,  // Purchase Volume
    AskRatioVal,  // Sold Value
    AskRatioVol,  // Sold Volume

    TradeSpreadCode,
    TradeCurrency,
    TradeLotSize,
    TradeFloor,
    TradeCeiling,
    TradeExchange,
    TradeExchangeRAW,

    MTCTotal,
    ATFlagBid,
    ATFlagAsk,
    VCMFlag,
    VCMState,
    IEPVState,

    ImBalState,
    ImBalQty,
    IEV,
    IEP,
    RefPriceCAS,
    RefPriceVCM,
    RefPriceEst,
    UpperPriceCAS,
    UpperPriceVCM,
    UpperPriceEst,
    LowerPriceCAS,
    LowerPriceVCM,
    LowerPriceEst,
    StartTimeVCM,
    EndTimeVCM,

    FlagBidPrice,      // From:  GET_G_PRICE
    FlagAskPrice,
    FlagOpen,
    FlagHigh,
    FlagLow,
    FlagAvgPrice,
    FlagPriceSS1,
    FlagPriceSS2,
    FlagBasePrice,
    FlagCE_FL,

    RefPriceHK,
    UpperPrice,
    LowerPrice,

    Pnac,
    Headline,       // News: GET_HISTORY_NEW, GET_NEW_DETAIL
    LangCode,

    NewsDate,
    TakeDate,

    CatID,
    SubCatID,
    LineNo,

    Category,
    CategoryID,

    IsHotTopic,
    IsNoStory,
    StoryContent,
    Rank,

    XLabels,
    /**
     * Each point appears as one bracketed number in a string, so it needs parsing before it can be
     * plotted.
     */
    FundFlowPoints,     // List of Foreign Fund Flow Points like "[ -33.01 ] [ -1033.47 ]"
    TurnoverPoints,
    PricePoints,
    MaxVolume,        // max Volume
    MinVolume,        // min Volume
    MaxPrice,         // max Price
    MinPrice,         // min Price
    MeanPrice,
    /**
     * Offset below MeanPrice, not an absolute price.
     */
    MeanPriceDown,    // offset
    SpreadCount,
    MaxCount,

    Accumulate,

    FreeRemind1,
    FreeRemind2,

    Requested,
    DelayUsed,
    TotalLeft,

    FreeTotal,
    FreeUsed,
    FreeLeft,
    ChargeTotal,
    ChargeUsed,
    ChargeLeft,

    IsFree,
    IsUnlimited,
    IsExceedLimit,

    StockSearchWords,
    StockSearchTotal,

    ColorStr,
    TimeZone,
    SrvTime,
    SrvDate,
    DateWithTime,
    CompanyName,
    BannerName,
    IconName,
    ModifyDate,
    Url,

    StockName,

    SysOrderNum,
    SysOrderID,
    ORN,
    OSN,
    /**
     * Holds one letter, B or S.
     */
    BSType,         // { B, S }
    ClientID,
    SymbolCode,
    Status,
    StatusDetail,
    StatusDetailRaw,
    StatusGrp,
    Outstanding,
    Matches,
    LastInstrTime,
    /**
     * G means good till cancel and P means day order, so any other letter is a value not handled
     * here.
     */
    Validity,       // { G: Good Till Cancel, P: Day Order }

    SMF,

    ForceBuy,
    ForceSell,
    MortgageSell,
    ShortSellBuy,

    IsAllowAmendOrCancel,
    CancelledQty,
    RemainQty,
    OriginalQty,
    IsRemainQty,

    CustodyID,   // Also used in AutoPortfolios
    Description,
    ExecQty,
    ExecTime,
    ExecAmt,
    VoidTradeUser,
    /**
     * Three parts joined by CRLF, so split on "\r\n" and expect three pieces.
     */
    InputTime,      // InputTime stored as (UserName + "\r\n" + ddMMMyyyy + "\r\n" + hhmiss)
    RejectMsg,

    InstrType,
    ActionRemark,
    ActionReply,

    StockCode,
    OrderType,      // { ... New, Ready, Submit, Cancel, ... Deal, ... Reject }
    /**
     * Single-letter groups W, M, R and C; keep these in step with how OrderType values are
     * grouped.
     */
    OrderTypeGrp,   // { W: waiting orders, M: matched orders, R: rejected orders, C: cancelled orders }
    Origin,
    OrderRouteDest,
    RejectCode,
    Handler,

    Qty,
    NewQty,
    SubmitTime,
    AvailQty,
    ACBSReceivingQty,
    ReceivingQty,
    OnHoldQty,

    MarketPrice,
    PriceChgFlag,
    UnrealizedPL,      // Unrealized P&L (L, AL, I for translation)
    UnrealizedPLPct,   // Unrealized Percentage
    /**
     * A ratio of one market value to the portfolio's total market value.
     */
    Weight,            // TDOG.totalMarketvalue / TDOG.addupMktval

    TotalBoughtQty,
    TotalBoughtConsideration,
    AvgBoughtPrice,
    BoughtFee,

    TotalSoldQty,
    TotalSoldConsideration,
    AvgSoldPrice,
    SoldFee,

    CashDividend,
    RealizedPL,
    SettledBalance,
    UnderdueBuy,
    UnderdueSell,
    StartingDate,
    TotalUnrealizedPL,
    TotalRealizedPL,
    TotalPL,
    TotalPLPct,

    AccruedFee,            // Accrued Fee
    AccruedCost,           // Accrued Cost
    TotalAsset,
    TotalCashBal,
    TotalMarketValue,      // Total Market Value of Portfolio ( global data )
    MaxAvailBal,           // SBSCBTOG
    BookClosePayable,       // ( PAV )

    BtnBuy,
    BtnSell,
    BtnDetail,
    BtnAmend,
    BtnCancel,
    BtnRetype,
    BtnTransfer,
    BtnCheck,
    BtnUp,
    BtnDown,
    BtnQuote,

    BankNameRaw,
    BankName,
    AccountNo,
    AccountName,
    Address1,
    Address2,
    Address3,
    Address4,
    AddressAll,

    IsTempRecord,

    UnsettledSoldT3,
    UnsettledSoldT2,
    UnsettledSoldT1,
    DueBoughtQty,
    DueSoldQty,
    DepositWithdrawal,
    OnHandQty,
    HoldingPct,
    OpenQty,
    MarginQty,
    CreditQty,
    RightsQty,
    LoanRatio, // SBSG_STOCKMOR
    DepositRights,
    MarginPrice, // [LOAN]
    MarginValue,
    AvailMarginQty,
    AvailMarginValue,
    MortgageQty, // [TRAN] (both long and short)
    SoldMortgage,
    UnsettledQtyT2,
    UnsettledQtyT1,
    DueQty,
    /**
     * The numbered keys from here to SellingQty match the numeric holding codes shown next to
     * them, and those codes must stay unchanged.
     */
    UnavailQty,    // (Sell Unmatch qty = 4)
    SettledQty, // Code = 6
    BuyQty,  // Code = 20
    SellQty, // Code = 21
    SellUnMatch, // Code = 4
    SellingQty, // Code = 3
    HoldForBlock, // Qty on Hold: Block Sell
    HoldForTemp, // Qty on Hold: TEMP
    HoldForTrade, // Qty on Hold: Trading
    HoldForSettle, // Qty on Hold: Settlement
    BonusQty,     // Stockdividend
    SubscribedQty,     // Right
    UnsettledBoughtT1,
    UnsettledBoughtT2,
    UnsettledBoughtT3,
    NetQty,
    AssetQty,  // SBSCBSG
    Position, // ( CYF )

    IsValid,
    CoverQty,
    Name,
    GroupID,
    Fid,
    ViewType,
    SortBy,
    Order,
    ShowBSBar,
    ShowWarrant,

    Footnote,
    Heading,
    Field,
    DecimalPlace,
    Label,



    DateTime,

    ExchgRate,
    UnsettledCash,
    AccruedInterest,
    UnclearingCheque,
    AvailCashBalance,
    AvailBankBalance,
    BuySellConsideration,
    OpenBalance,
    DueRec,
    DuePay,
    CashDepositWithdraw,
    CashBalance,
    CashBalanceBGW,
    CashOnHold,
    DebitInterest,
    OtherFees,
    UnderduePay,
    BuyConsideration,
    AvailBalance,
    AvailBalanceBGW,
    OnhandBalance,
    UnderdueRecT1,
    UnderdueRecT2,
    CIAUsedAmount,
    SoldConsideration,
    MaxWithdrawBalance,
    MaxWithdrawBalanceBGW,
    WithdrawBalance,
    AvailStockMarginValue,
    AvailStockMarginValueDelay,
    CollateralLoan,
    ExtraCredit,
    CreditRemain,
    DueCreditDebt,
    UnderdueCreditDebt,
    OverdueCreditDebt,
    OverdueMarginDebt,
    TotalCreditDebt,
    OverdueDebt,
    MarginLimit,
    TotalMarginDebt,

    MarginRatio,
    MarginRatioRaw,
    MarginRatioHSC,

    RemainingMarginValue,
    AvailAutoCIA,
    IntradaySoldConsideration,
    Discount,
    AutoCIAUsedAmt,
    CashHoldForBuyOrder,
    HoldForSettlement,
    DividendMargin,
    StockDepositFee,
    StockTransferFee,
    AccruedSDFee,
    PendingForTransferToBank,

    OpenBalanceFW,
    BankCashBalance,
    BankCashBalanceBGW,
    BankCashHoldForBuyOrder,
    DueRecvPay,
    UnderduePayT1,
    UnderduePayT2,

    CreditLimit,        // Hạn mức tín dụng
    IntradayBoughtConsideration,
    AssetValue,
    TotalDebt,             // Tổng dư nợ
    BuyUnmatch,         // KL chờ khớp mua
    RemainingAssetValue, // Giá trị còn lại của tài sản
    RemainDailyCredit,  // Hạn mức giao dịch ngày còn lại
    ExpectedDividend,   // Tiền cổ tức dự kiến

    MaxTranAmt,
    MinTranAmt,
    UsedDailyTranAmt,
    MaxDailyTranAmt,

    AvailBalanceCT,       // Available Conditional Tran If CIA
    CashHoldings,
    BuyingPower,
    BuyingPowerCNY,
    BuyingPowerUSD,
    BuyingPowerSGD,
    DayTradeLevel,

    MaxWithdrawBalanceBG,  // BACKGROUND gray = T WITH NON CAL

    AvailStockMarketValue,
    RemainMarginLimit,
    RemainCreditLimit,
    BankWithdrawableBalance,
    Equity,
    ExcessEquity,
    EquityBalance,
    InitialMarginRequirement,
    MarginCallAmount,
    PurchasingPower,
    MMR, //MaintenanceMargin
    MaxWithdrawableAmt, // WithdrawableAmount


    MinDailyTranAmt,

    DebtRatio,
    EquityRatio,
    AssetDebtRatio,

    Currency,       // SBSCRTLG
    CurrencyList,
    LkType,
    TransID,        // IMStatementserver payment transaction id
    TrType,
    SettleDate,
    Deposit,
    Withdraw,
    HasBreakDown,

    BankHoldByBroker,
    AvailCIAT,           // CIA Balance
    AvailCIATne,         // CIA Balance After Trnx
    EstCIAAmt,           // Est CIA amount
    EstCIAFee,           // Est CIA fee
    RefNo,               // Reference No / TransferServerID
    TransferID,
    EntID,
    SeqNum, // Statement server sequence number
    TransDate, // Display wth Order Date in Cash statement
    ValueDate,
    BankID,
    TransCode,
    TransMode,
    Amount,
    SubscriptionAmt,
    ExerciseQty,
    CreatedBy,
    CreatedOn,
    UpdatedBy,
    UpdatedOn,
    DetailCreatedOn,
    DetailUpdatedOn,
    Remark,
    SettleLocateID,       // Locate Id of Settled Transation
    TransLocateID,        // Locate Id of Transnal Settlated Transation
    Payee,
    LkTypeRaw,
    LinkupID,

    ClientName,
    Nationality,
    DocumentID,
    AType,
    BankGWType,
    APClientID, // ClientNo khi luu Temp Acno can khac ClientID cua Client nay
    AuthPersonID,
    CustomerID,
    PhoneCode,

    IsMarginAcct,
    TPlusFlag,

    OfficeAddress1,
    OfficeAddress2,
    OfficeAddress3,
    OfficeAddress4,
    OfficeAddressAll,

    DocType,
    Gender,
    IssueDate,
    BirthDate,
    IssuePlace, // Noi Cap
    MobileNum,
    SmsNum,
    HomeNum,
    FaxNum,
    OfficeNum,
    OfficeFaxNum,
    Email,
    TradePhone1,
    TradePhone2,
    Occupation,

    SBL,

    IsAllowBankGateway,
    IsAllowOCW,
    IsAllowCIA,
    IsAllowOCT, // OnlineCashTransfer
    IsAllowRightSub,
    IsAllowMonthRpt,

    ImageUrl,
    IsEmbedded,
    ImageResID,
    ImageName,

    Consideration,
    TriggerPrice,        // Price for Stop Order
    InitialLowerLimit,
    StopGain,
    StopLoss,           // Prevent Losing
    LowerLimit,         // Prevent Losing more
    Charges,            // Sum of Fee and Tax
    EstCharges,         // Estimated Charges
    /**
     * Includes Charges, so do not add fee and tax to this value a second time.
     */
    Total,              // Total Amount = BS_Amount + Fee + Tax

    Comment,

    LocationID,      // ( LOCATE_ID )
    MaxQty,          // Max Quantity
    TraderID,        // ( TRADER_ID )
    ExtOrderID,

    TradeBooks,
    FuturesOrders,
    StockOptionsOrders,

    BalanceBF,             // Begin Balance
    TradeLimit,
    InitialMargin,
    MaintainMargin,
    CashIn,
    CashOut,
    ToleranceRatio,
    RejectRatio,
    MarginState,
    BFQty,
    LongQty,
    ShortQty,        // Short Position
    ContractValue,
    AECode,
    MatchNum,

    BtnBS,          // StockOptsPositionStrip
    EvnoTra,
    DateFrom,
    DateTo,

    BtnExec,        // StockOptions
    RateFrom,       // Exercise rate from ( GET_EXE_POSSIBLE )
    RateTo,         // Exercise rate to ( GET_EXE_POSSIBLE )
    Rate,
    ExercisedQty,   // Available Quantity For Trading
    ExercisableQty,
    ExerciseAmount,
    MarketValue,
    StockMarketValue,
    SourceCode,
    /**
     * Each entry is an object with Exchanges, Fid, Name, Region, Startup and Symbols.
     */
    ProductList,      // [{Exchanges, Fid, Name, Region, Startup, Symbols}, {}, ...]

    IsDelay,
    IsOrderT1,
    KeyboardHeightDP,
    IsShowKeyboard,
    GreyMarkets,          // market for Regular, Post Market goes into MatchedBoard, PriceControl
    LedgerBalQty,
    UnderdueRecQty,
    UnderduePayQty,

    LastQueryCaldaLio,
    Turnover,

    /**
     * The trailing semicolon ends the list, so a new constant goes above it.
     */
    ;
}
