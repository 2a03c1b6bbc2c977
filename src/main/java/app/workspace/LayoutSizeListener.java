/*
 * Waits for a view's first layout with a non-zero size, then stores that size on the
 * WorkspaceFragment and calls its onReady once.
 */
package app.workspace;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final WorkspaceFragment controller;
	public final View view;
	public LayoutSizeListener(WorkspaceFragment controller, View view) {
		this.controller = controller;
		this.view = view;
	}
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		int width = this.view.getMeasuredWidth();
		int height = this.view.getMeasuredHeight();
		// A zero-sized pass returns while the listener is still registered, so it waits for a
		// later layout.
		if ((width <= 0) || (height <= 0)) return;
		ViewTreeObserver treeObserver = this.view.getViewTreeObserver();
		if (treeObserver != null && treeObserver.isAlive()) {
			// Removing itself here makes the rest run only once. The isAlive check keeps the call
			// off an observer that is no longer alive.
			treeObserver.removeOnGlobalLayoutListener(this);
		}
		if (!this.controller.hasCustomPadding) {
			this.controller.pageWidth = width;
			this.controller.pageHeight = height;
		}
		this.controller.onReady();
	}
}
