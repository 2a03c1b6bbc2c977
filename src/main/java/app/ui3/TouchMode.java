package app.ui3;

/**
 * Kinds of touch being tracked; None means no touch.
 */
public enum TouchMode
{
	TwoPointCell,
	OnePoint,
	TwoPoint,
	None
}
