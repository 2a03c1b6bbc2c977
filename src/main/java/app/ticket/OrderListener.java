package app.ticket;

/**
 * The owner of a confirm panel (TicketConfirmFragment.presenter): the ticket that sent the order
 * the panel shows.
 */
public interface OrderListener {
}
