package app.rightsub;

/**
 * What the rights subscription confirm page (RightSubConfirmFragment.listener5) reports to the
 * screen that holds it.
 */
public interface SubTicketEventSink {
	/** The user confirmed the ticket; code is the security code typed, empty when none is needed. */
	void requestTicket5(String code, RightSubConfirmFragment sender);

	/** Whether the confirm page now asks for a security code before it submits. */
	void setTradeConfirmPending(boolean pending, RightSubConfirmFragment sender);
}
