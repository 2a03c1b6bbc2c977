/*
 * Entries a settings menu can offer, from language and theme to help.
 */
package app.workspace;

public enum SettingsOption {
    None,
    Languages,
    Theme,
    OrderType,
    ClearCache,
    UserInfo,
    TradeUserInfo,
    QuoteMeter,
    SystemInfo,
    Disclaimer,
    DemoMode,
    Logout,
    TradeFuncEx,
    PINPeriod,
    AccountID,
    Help
}
