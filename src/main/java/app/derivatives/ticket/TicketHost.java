package app.derivatives.ticket;

/**
 * The screen a simple derivatives ticket (TicketFragment.host) is placed in: it holds the contract,
 * account and pending order the ticket's buttons act on (DerivativesTicketFragment).
 */
public interface TicketHost {
}
