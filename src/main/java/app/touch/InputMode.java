/*
 * The three kinds of field a keypad can fill: price, quantity and PIN.
 */
package app.touch;

public enum InputMode
{
	Price,
	Qty,
	PIN;
}
