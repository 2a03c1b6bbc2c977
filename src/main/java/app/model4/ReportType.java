/*
 * Report types with int codes that skip numbers (1, 2, 7, 9); None uses -1.
 */
package app.model4;

public enum ReportType {
    None(-1),
    CompanySummary(0),
    ProfitLossAccount(3),
    BalanceSheet(4),
    FinancialRatio(5),
    CashFlowStatement(6),
    EntilementHistory(8),
    ListingStatistics(10),
    ;

    public int code = -1;

    ReportType(int code) {
        this.code = code;
    }
}
