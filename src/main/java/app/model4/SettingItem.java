/*
 * Enumerates setting items with None first; inserting a constant anywhere but the end shifts the
 * ordinals of every constant after it.
 */
package app.model4;

public enum SettingItem
{
    None,
    Language,
    Theme,
    OrderType,
    ClearBrokerCache,
    ClearCache,
    UserInfo,
    TradeUserInfo,
    QuoteMeter,
    SystemInfo,
    Disclaimer,
    Help,
    DemoMode,
    Logout,
    TradeFuncEx,
    UpDown,
    ConfirmOrder,
    AccountEquity,
    AccountDerivatives,
    Report,

    Biometric,
    Diagnostic,
}
