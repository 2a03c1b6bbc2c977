/*
 * A Timer task that asks its CaldaLioFragment to update its countdown each time the Timer fires.
 * run executes on the Timer's own thread, not on the UI thread.
 */
package app.caldalio;

import java.util.TimerTask;

import app.table.ui.CellStyleList;

//Timer
public class RefreshTask extends TimerTask {

	public final CaldaLioFragment	screen;
	
	public RefreshTask( CaldaLioFragment screen ) {
		super();
		this.screen = screen;
	}

	@Override
	public void run() {
		CaldaLioFragment screen = this.screen;
		CellStyleList styles = CaldaLioFragment.PORTFOLIO_LAYOUT;
		screen.updateCountdown();
	}
}
