package app.ticket;

/**
 * Marks a ticket screen whose child panels (trade panel, confirm panel) call back into it.
 */
public interface ItemCallback {
}
