/*
 * Input types for edit controls, each carrying a fixed integer code from 0 to 4.
 */
package app.ui3;

public enum EditTextInputType
{
	Normal(0),
	NumberWithDot(1),
	NumberOnly(2),
	Password(3),
	NumberWithDotAs000(4);

	public int value = Integer.MIN_VALUE;

	private EditTextInputType(int value)
	{
		this.value = value;
	}
}
