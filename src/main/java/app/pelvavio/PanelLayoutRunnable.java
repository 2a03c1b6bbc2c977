/*
 * Run on the UI thread by PelvaVioFragment.updateFooterLayout, it sets the footer snap's height,
 * picks which bottom bar is visible, and sets the broker list's bottom margin from values fixed
 * when it is built.
 */
package app.pelvavio;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// applies the footer height, the bottom bar visibility and the broker list margin
public class PanelLayoutRunnable implements Runnable {

	public final PelvaVioFragment owner;
	public final int targetHeight;
	public final int bottomMargin;
	public final boolean hidden;

	public PanelLayoutRunnable(PelvaVioFragment owner, int targetHeight, boolean hidden, int bottomMargin) {
		this.owner = owner;
		this.targetHeight = targetHeight;
		this.bottomMargin = bottomMargin;
		this.hidden = hidden;
	}

	@Override
	public void run() {
		if (owner.views.footerSnap != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.views.footerSnap.getLayoutParams();
			// The height drops to 0 whenever the owner reports the footer as not visible, whatever
			// targetHeight holds.
			params.height = owner.isFooterVisible () ? targetHeight : 0;

			owner.views.footerSnap.setLayoutParams(params);
		}

		if (owner.views.bottomContainer != null) {
			// The two bars never show together: hidden shows only the snap bar, otherwise only the
			// full bottom bar.
			owner.views.bottomContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
			owner.views.bottomSnapContainer.setVisibility(hidden ? View.VISIBLE : View.GONE);
		}

		if (owner.views.brokerListContainer != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)owner.views.brokerListContainer.getLayoutParams();
			// Left, top and right margins are reset to 0; only the bottom margin carries the
			// passed value.
			params.setMargins(0, 0, 0, bottomMargin);
			owner.views.brokerListContainer.setLayoutParams(params);
		}
	}
}
