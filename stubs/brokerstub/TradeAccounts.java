/*
 * Stand-in for the broker's servers (issue 12), trade service part: the account services (all
 * that isn't an order: balances and holdings, statements, cash and stock transfers, rights
 * subscription, client info, system parameters, password and PIN changes, instrument info),
 * answered from the state in TradeBook. Not the program's code.
 */
package brokerstub;

public class TradeAccounts {
    private final TradeBook book;

    public TradeAccounts(TradeBook book) {
        this.book = book;
    }

    /** The reply to a logged-in client's request, or null when the request is not an account service. */
    public TradeMsg handle(String loginId, TradeMsg request) {
        return null;
    }
}
