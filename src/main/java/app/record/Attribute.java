/*
 * A cloneable pair of an id and text; the no-argument constructor gives id -1 and empty text.
 */
package app.record;

public class Attribute implements Cloneable {
	public int id = -1;
	public String text = "";
	
	public Attribute() {
		this.id = -1;
		this.text = "";
	}
	
	public Attribute(int id, String text) {
		super();
		this.id = id;
		this.text = text;
	}
	
	@Override
	public Object clone() {
		Object clone = null;
		
		try {
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
			clone = this;
		}
		
		return clone;
	}
	
}
