/*
 * Holds one public int, state, which starts at 1; the host argument is not kept.
 */
package app.layout;

public class StateHolder
{
	public StateHolder(QuoteHost host)
	{
		state = 1;
	}

	public int state;
}
