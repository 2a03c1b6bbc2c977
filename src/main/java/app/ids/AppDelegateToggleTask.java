/*
 * Runnable that refreshes the held delegate's connections: kind 0 passes false to
 * AppDelegate.refreshConnections, and every other kind passes true.
 */
package app.ids;

import com.taltelin.mobilecore.AppDelegate;

public class AppDelegateToggleTask implements Runnable {
	public final AppDelegate delegate;
    public final int kind;

    public AppDelegateToggleTask(AppDelegate delegate, int kind) {
    	this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void run() {
    	switch (kind) {
	    	case 0:
	    		AppDelegate.refreshConnections(delegate, false);
				break;
	    	default:
	    		AppDelegate.refreshConnections(delegate, true);	
	    }
    }
}
