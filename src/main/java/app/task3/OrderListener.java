package app.task3;

/**
 * Receives the transaction type picked in a SelectableListPanel.
 */
public interface OrderListener {
	void applyTransType(String transType);
}
