package app.workspace;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layer a workspace screen adds over its root view; overlays are inserted beside it.
 */
public class WorkspaceView extends RelativeLayout {
	public final WorkspaceFragment owner;

	public WorkspaceView(WorkspaceFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}
}
