/*
 * Picker layouts: no list, one column, or two linked columns.
 */
package app.dropdown;

public enum SelectMode {
	None,
	Single,
	Double
}
