package app.ui3;

/**
 * Each constant keeps an explicit int value, so reordering the constants does not change the
 * stored value.
 */
public enum VisibilityMode
{
	Never(0),
	Always(1),
	WhileEditing(2),
	UnlessEditing(3);

	public int value = Integer.MIN_VALUE;

	private VisibilityMode(int value)
	{
		this.value = value;
	}
}
