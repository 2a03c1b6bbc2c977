/*
 * Declares named styling modes as bare enum constants with no fields or methods. Adding, removing
 * or reordering constants changes their ordinal values and the order from values(), which matters
 * to any code that depends on those.
 */
package app.fields;

public enum StyleType
{
    None,

    Val,
    ValSub,
    StyleDef,
    StyleVal,
    StyleDefCap,
    StyleDefBlack,
    StyleDefWhite,

    StylePrevUpDown,
    PrevUpDownLong,

    StyleUpDown,
    UpDownValSub,
    UpDownVal,

    StyleHeatmap10,
    StyleUpDownBlack,

    StylePValue,
    StyleNValue,

    StyleTypeMaxWithdrawBal,
    StyleBuyPwr,
    StyleAvailCash,

    StyleDownOnly,
    DownOnlyBlack,

    StyleBuyIndicator,
    StyleSellIndicator,

    StyleBuyBtn,
    StyleSellBtn,
    StyleSHBuyBtn,
    StyleSHSellBtn,

    StyleTLogBG,
    StyleBidAsk,
    StyleBid,
    StyleAsk,
    StyleBidAskLight,

    StyleTLogBuySell,

    StyleAnimate,
    StyleNewsCat,

    Exchange,

    StyleUnrealizedPL,
    StyleRealizedPL,

    FlagUpDown,
    FlagUpDownNoChg,
    FlagAvgPrice,
    FlagOpen,
    FlagHigh,
    FlagLow,
    FlagBidAsk,
    UpDownNoChg,

    IndexType,
    CE_FL,
    BuySell,
    BuySellCap,
    UpDownArrow,
    NetState,
    OrderMini,

    Premium,
    PctChg,
    PctRemain;
}
