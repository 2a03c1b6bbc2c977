/*
 * A cloneable field description with id, name, type, width and hidden and read-only flags;
 * Integer.MIN_VALUE marks an unset id.
 */
package app.record;

public class Descriptor implements Cloneable {
	public int id = Integer.MIN_VALUE;
	public String name = null;
	public int type = 1;
	public int width = 4;
	public boolean hidden = false;
	public boolean readOnly = false;
	
	public Descriptor() {
		this.name = null;
		this.id = Integer.MIN_VALUE;
	}
	
	public Descriptor(int id, String name) {
		super();
		this.name = name;
		this.id = id;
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
