package app.touch;

import app.albetia.hk.ActionClickListener;

/**
 * Holds three untyped slots, all starting null.
 */
public class TripleHolder {
	public Object firstSlot;
	public Object secondSlot;
	public Object thirdSlot;

	/**
	 * The listener argument is not stored.
	 */
	public TripleHolder(ActionClickListener listener) {
		firstSlot = null;
		secondSlot = null;
		thirdSlot = null;
	}

	public TripleHolder(ClickDispatcher dispatcher) {
	}
}
