/*
 * Runnable that toggles visibility on a fragment. Kind 0 flips between the icon and the action
 * button: hidden true shows the icon and hides the button, false does the reverse. Any other kind
 * shows totalText only when hidden is false and the data is not complete. Null views are skipped.
 */
package app.fundamental;

import android.view.View;

public class VisibilityUpdate implements Runnable {
	public final boolean hidden;
	public final int kind ;
	public final FundamentalFragment screen;

	public VisibilityUpdate(FundamentalFragment fundamentalFragment, boolean hidden, int kind ){
		this.kind = kind;
		screen=fundamentalFragment ; 
		this.hidden =hidden;
	}


	@Override
	public void run() {

		switch (kind) {
		case 0:
			if(this.screen.views.iconView!=null){
				this.screen.views.iconView.setVisibility(this.hidden?View.VISIBLE:View.INVISIBLE);
			}
			if(this.screen.views.actionButton!=null){
				this.screen.views.actionButton.setVisibility(!this.hidden?View.VISIBLE:View.INVISIBLE);
			}
			break;


		default:
			// Complete means a stock and a selection are present and DateUtils.isUnset returns
			// false for lastUpdateDate.
			boolean value=screen.currentStock!=null && screen.currentSelection != null && ! android.support.v4.media.session.DateUtils.isUnset( screen.lastUpdateDate);
			if(this.screen.views.totalText!=null){
				this.screen.views.totalText.setVisibility(!this.hidden&& !value?View.VISIBLE:View.INVISIBLE);
			}
		}
	}

}
