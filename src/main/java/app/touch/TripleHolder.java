/*
 * Holds three untyped public slots, which both constructors leave null.
 */
package app.touch;

public class TripleHolder {
	public Object firstSlot;
	public Object secondSlot;
	public Object thirdSlot;

	public TripleHolder(Object listener) {
		firstSlot = null;
		secondSlot = null;
		thirdSlot = null;
	}

	public TripleHolder() {
	}
}
