package app.workspace;

import androidx.fragment.app.Fragment;

public class PopoverShowTask implements Runnable {
	public final WorkspaceFragment controller;
	public final Fragment fragmentManager;
	public final int width;
	public final int height;

	public PopoverShowTask(WorkspaceFragment controller, Fragment fragmentManager, int width, int height) {
		this.controller = controller;
		this.fragmentManager = fragmentManager;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		// -1 is accepted as MATCH_PARENT. Any other size that is not positive, or a missing
		// popover or fragment manager, skips showing it.
		if ((fragmentManager != null) &&
			(width > 0 || width == -1) && (height > 0 || height == -1) && (controller.popover != null)) {
			if (controller.popover.isAdded()) {
				// the popover shows another content (the stock pad, whose search key opens the
				// search): it closes first, or showing it again would add it twice
				controller.popover.dismiss();
				controller.getChildFragmentManager().executePendingTransactions();
			}
			controller.popover.show(controller.getChildFragmentManager(), "popover_ws");
		}
	}
}
