/*
 * A Runnable that toggles view visibility when run: kind 0 swaps the two containers of an
 * InfoBarView, and any other kind swaps the quote image and the add button of a TLogFragment.
 */
package app.orderqueue.rows;

import android.view.View;

import app.tlog.TLogFragment;

public final class VisibilityUpdater implements Runnable {
	
	public final int kind;
	public final Object target;
	public final boolean visible;

	public VisibilityUpdater(Object infoBarView, boolean newVisibility, int kind){
		this.kind = kind;
		this.target = infoBarView;
		this.visible = newVisibility;
	}

	@Override
	public final void run(){
		switch(kind){
		case 0:
			final InfoBarView i = (InfoBarView)target;
			final boolean v = visible;
			CellViews c = i.cellViews;
			// Does nothing when the bar already has the requested hidden state. Example: visible
			// true on a bar that is not hidden sets hidden, hides the value/volume container and
			// shows the estimate container.
			if(c != null && i.hidden != v){
				i.hidden = v;
				if(c.ptValVolContainer != null)
					c.ptValVolContainer.setVisibility(v ? View.INVISIBLE : View.VISIBLE);
				if(i.cellViews.afeEstContainer != null)
					i.cellViews.afeEstContainer.setVisibility(!i.hidden ? View.INVISIBLE : View.VISIBLE);
			}
			break;
		default: //TLogFragment view
			TLogFragment t = (TLogFragment)target;
			// The two views always get opposite states: visible true shows the image and hides the
			// button.
			if(t.views.myQuoteImage != null)
				t.views.myQuoteImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			if(t.views.addToMyQuoteButton != null)
				t.views.addToMyQuoteButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
			break;
		}
	}

}
