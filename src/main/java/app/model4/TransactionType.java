/*
 * Transaction categories with no codes; None and All come before the specific kinds.
 */
package app.model4;

public enum TransactionType {
    None,
    All,
    CashMovement,
    Interest,
    StockMovement,
    Trading,
    Mortgage,
    StockBorrowAndLending,
    PeriodicalFee,
    CashInAdvance,
    Entitlement,
    OnlineCashTransfer,
    OnlineEvnoTra,
    ;
}
