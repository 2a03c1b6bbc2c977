/*
 * Runnable that applies a width, horizontal padding, text size and text to one label. The width is
 * read from the controller's contentWidth when the task runs, not when it is built.
 */
package app.workspace;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;

public class LayoutUpdateTask implements Runnable {	
	public final WorkspaceFragment controller;
	public final TextView label;
	public final ViewGroup.LayoutParams params;
	public final int paddingStart;
	public final int paddingEnd;
	public final boolean small;
	public final String text;

	public LayoutUpdateTask(WorkspaceFragment controller, TextView label, ViewGroup.LayoutParams params, int paddingStart, int paddingEnd, boolean small, String text) {
		this.controller = controller;
		this.label = label;
		this.params = params;
		this.paddingStart = paddingStart;
		this.paddingEnd = paddingEnd;
		this.small = small;
		this.text = text;
	}
	
	@Override
	public void run() {
		// Nothing is changed unless both the label and its layout params are present.
		if ((this.label != null) && (this.params != null)) {
			this.params.width = this.controller.contentWidth;
			this.label.setLayoutParams(this.params);
			this.label.setPadding(this.paddingStart, 0, this.paddingEnd, 0);
			// The base size is 14 dp, or (int)(14 * 0.8) = 11 dp when small. It is converted to
			// pixels and set in pixel units.
			this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx((int)(14 * (this.small ? 0.8 : 1))));
			this.label.setText(this.text);
		}
	}
	
}
