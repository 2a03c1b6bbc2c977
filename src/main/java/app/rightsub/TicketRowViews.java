package app.rightsub;

/**
 * Views of one confirm row (TicketRowController.holder): the row root, its title label and its
 * value label. second is the value label again, for the tasks that set its line count.
 */
public class TicketRowViews {
	public Object root = null;
	public Object title = null;
	public Object value = null;
	public Object second = null;

	/** Neither argument is kept. */
	public TicketRowViews(Object owner, Object unused) {
	}
}
