/*
 * Runnable that applies a PriceColorizer style to any view. It does nothing for a null view or
 * StyleType.None.
 */
package app.workspace;

import android.view.View;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class ViewUpdateTask implements Runnable {	
	public final WorkspaceFragment controller;
	public final View view;
	public final StyleType mode;
	public final Object value;
	public final boolean animate;
	
	public ViewUpdateTask(WorkspaceFragment controller, View view, StyleType mode, Object value, boolean animate) {
		this.controller = controller;
		this.view = view;
		this.mode = mode;
		this.value = value;
		this.animate = animate;
	}

	@Override
	public void run() {
		if ((this.view != null) && (this.mode != StyleType.None)) { 
			// Unlike TextUpdateTask, the value is passed on even when null, and no text is
			// changed.
			PriceColorizer.applyTextStyle(this.mode, this.view, this.value, this.animate);
		}
	}
	
}
