package toggle;

/**
 * A control that expands and collapses. A click on it (app.layout.ClickDispatcher case 23) flips
 * expanded through setExpanded, then has the control redraw its labels, its arrow and its state.
 */
public abstract class ToggleControl {
	public boolean expanded = false;

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Shows the captions that go with the current expanded state. */
	public abstract void updateLabels();

	/** Points the arrow by the current expanded state. */
	public abstract void updateArrow();

	/** Applies the current expanded state to the rest of the control. */
	public abstract void updateState();
}
