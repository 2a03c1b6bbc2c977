/*
 * Keeps an ordered list of CellStyle objects for one table row and fills them through varargs
 * setters, where argument i always goes to cell i. Callers must set columnCount before using any
 * setter, because with the default of zero every setter does nothing. The screen-specific methods
 * only forward to the generic setters, so several names write the same field and the last call
 * wins; for example, setCellTypes, setColumnModes and setHeaderGravities all write colSpan. clone
 * copies each cell, so the copy can be edited without touching the original.
 */
package app.table.ui;

import java.util.ArrayList;

import app.model4.AppDataKey;

/**
 * Row of cell styles; columnCount limits how many cells each setter touches.
 */
public class CellStyleList implements Cloneable {
	
	/**
	 * Holds only CellStyle objects in column order. get, clone and the setters cast each element,
	 * so an element of any other type would fail there.
	 */
	public ArrayList cells = new ArrayList<>();
	public int columnCount = 0;
	public int offsetX = 0;
	public int offsetY = 0;

	public CellStyleList() {
		super();
		this.columnCount = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.offsetY = 0;
	}
	
	/**
	 * Unlike clearList, this also sets columnCount back to zero, so setters do nothing until
	 * columnCount is set again.
	 */
	public void clear() {
		this.columnCount = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.cells.clear();
	}
	
	/**
	 * Empties the cells but keeps columnCount and the offsets, so the setters can refill the row
	 * straight away.
	 */
	public void clearList() {
		if (cells != null && cells.size() > 0) {
			cells.clear();
		}
	}

	/**
	 * A position at or past the end returns a new default cell that is not added to the list, so
	 * writing to it changes nothing stored. A negative position throws from ArrayList.get.
	 */
	public CellStyle get(int position) {
		if (position < cells.size()) {
			return (CellStyle) cells.get(position);
		} else {
			return new CellStyle();
		}
	}

	@Override
	public Object clone() {
		CellStyleList cellStyleList = this;
		try {
			cellStyleList = (CellStyleList) super.clone();
		}
		catch (CloneNotSupportedException e) {
		}
		
		// super.clone copies fields one by one and would share this list, so a new list is built
		// from cloned cells. columnCount and the offsets come across from super.clone.
		cellStyleList.cells = new ArrayList();
		for (CellStyle cell : (ArrayList<CellStyle>) cells) {
			cellStyleList.cells.add(cell.clone());
		}

		return cellStyleList;
	}
	
	/**
	 * Each setter writes at most min(columnCount, arguments) cells, appending defaults when the list is
	 * shorter.
	 */
	public void setAlignments(int... aligns) {
		CellStyle cellStyle;
		// Example: columnCount 3, two existing cells and aligns (1, 2, 5, 7). Indexes 0 and 1
		// update the existing cells, index 2 appends a new cell with gravity 5, and 7 is dropped
		// because the loop stops at columnCount.
		for (int i = 0; i < columnCount && i < aligns.length; i++) {
			if (i < cells.size()) {
				cellStyle = (CellStyle) cells.get(i);
			} else {
				cellStyle = new CellStyle();
				cells.add(cellStyle);
			}

			cellStyle.gravity = aligns[i];
		}
	}

	public void setKeys(AppDataKey... aligns) {
		CellStyle cellStyle;
		for (int i = 0; i < columnCount && i < aligns.length; i++) {
			if (i < cells.size()) {
				cellStyle = (CellStyle) cells.get(i);
			} else {
				cellStyle = new CellStyle();
				cells.add(cellStyle);
			}

			cellStyle.align = aligns[i];
		}
	}

	public void setSelected(boolean... values) {
		CellStyle cellStyle;
		for (int i = 0; i < columnCount && i < values.length; i++) {
			if (i < cells.size()) {
				cellStyle = (CellStyle) cells.get(i);
			} else {
				cellStyle = new CellStyle();
				cells.add(cellStyle);
			}

			cellStyle.selected = values[i];
		}
	}

	public void setValues(Object... values) {
		CellStyle cellStyle;
		for (int i = 0; i < columnCount && i < values.length; i++) {
			Object value = values[i];
			if (i < cells.size()) {
				cellStyle = (CellStyle) cells.get(i);
			} else {
				cellStyle = new CellStyle();
				cells.add(cellStyle);
			}
			// Only Integer and String values are stored. Any other value, including null, still
			// creates or keeps the cell but leaves its number and text as they were.
			if (value instanceof Integer) {
				cellStyle.number = (Integer) value;
			} else if (value instanceof String) {
				cellStyle.text = (String) value;
			}
		}
	}

	public void setColSpans(int... values) {
		CellStyle cellStyle;
		for (int i = 0; i < columnCount && i < values.length; i++) {
			if (i < cells.size()) {
				cellStyle = (CellStyle) cells.get(i);
			} else {
				cellStyle = new CellStyle();
				cells.add(cellStyle);
			}

			cellStyle.colSpan = values[i];
		}
	}

	public void setRowSpans(int... values) {
		CellStyle cellStyle;
		for (int i = 0; i < columnCount && i < values.length; i++) {
			if (i < cells.size()) {
				cellStyle = (CellStyle) cells.get(i);
			} else {
				cellStyle = new CellStyle();
				cells.add(cellStyle);
			}

			cellStyle.rowSpan = values[i];
		}
	}

	/**
	 * Column-layout names used by the screens: reset empties the layout; widths are the cells'
	 * rowSpan, cell types their colSpan, headers their values and the sortable flags their selected.
	 */
	public void reset() {
		// Because this goes through clear, columnCount also becomes zero, and setters called
		// afterwards do nothing until columnCount is set again.
		clear();
	}

	public void setWidths(int... widths) {
		setRowSpans(widths);
	}

	public void setCellTypes(int... types) {
		setColSpans(types);
	}

	public void setColumnModes(int... modes) {
		setColSpans(modes);
	}

	public void setHeaders(Object... headers) {
		setValues(headers);
	}

	public void setFlags(boolean... flags) {
		setSelected(flags);
	}

	public void setExpandable(boolean... flags) {
		setSelected(flags);
	}

	public void setFixedColumns(boolean... flags) {
		setSelected(flags);
	}

	/**
	 * The same layout under the order details screen's names: header gravities are the cells'
	 * colSpan (as setColSpans), labels their values, cell gravities their gravity.
	 */
	public void setColumnWidths(int... widths) {
		setRowSpans(widths);
	}

	public void setColumnFlags(boolean... flags) {
		setSelected(flags);
	}

	public void setColumnKeys(AppDataKey... keys) {
		setKeys(keys);
	}

	public void setHeaderGravities(int... gravities) {
		setColSpans(gravities);
	}

	/**
	 * Each int is boxed, so setValues stores it in the cell's number rather than its text.
	 */
	public void setLabels(int... labels) {
		Object[] values = new Object[labels.length];
		for (int i = 0; i < labels.length; i++) {
			values[i] = Integer.valueOf(labels[i]);
		}
		setValues(values);
	}

	public void setCellGravities(int... gravities) {
		setAlignments(gravities);
	}
}
