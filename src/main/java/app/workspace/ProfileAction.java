/*
 * Actions a screen can report to its listener, including Back.
 */
package app.workspace;

public enum ProfileAction {
    ChangePW,
    ChangePin,
    AccountID,
    TradeInfo,
    PinPeriod,
    Logout,
    Help,
    Report,
    SyncOrderBook,
    Diagnostic,
    Back
}
