/*
 * Wraps one mutable Object. compareTo casts its argument to Holder and always returns 0.
 */
package app.util.collect;

public class Holder implements Comparable {

	public Object value;

	public Holder() {
		value = new Object();
	}

	public Holder(Object value) {
		this.value = value;
	}

	@Override
	public int compareTo(Object o) {
		Holder h = (Holder) o;
		return 0;
	}

}
