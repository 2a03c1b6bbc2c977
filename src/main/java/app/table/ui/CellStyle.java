/*
 * Holds one table cell's display settings with their defaults: text, number, key, gravity, spans
 * and selection. clone returns a shallow field-by-field copy.
 */
package app.table.ui;

import app.model4.AppDataKey;

public class CellStyle implements Cloneable {

	public String text = "";
	public int number = Integer.MIN_VALUE;
	public AppDataKey align = AppDataKey.None;
	public int gravity = 17;
	public int colSpan = 1;
	public int rowSpan = 1;
	public boolean selected = false;
	
	@Override
	public Object clone() {
		CellStyle cell = this;
		try {
			cell = (CellStyle) super.clone();
		}
		catch (CloneNotSupportedException e) {
		}
		return cell;
	}
}
