package app.trade;

/**
 * The info stream's handler, beside AccountBalanceUpdater (trade stream) and G2ffMessageHandler
 * (futures stream): the owner StatusDispatchThread passes each record of the alert queue to.
 * Creating it resets QuoteManager's region flags.
 */
public class TradeHelper extends QuoteManager {
}
