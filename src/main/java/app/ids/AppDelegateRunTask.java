/*
 * Runnable that calls AppDelegate.refreshConnections on the held delegate with true, and does so
 * for every kind: kind 1, kind 0 and any other value make the same call.
 */
package app.ids;

import com.taltelin.mobilecore.AppDelegate;

public class AppDelegateRunTask implements Runnable {
	public final AppDelegate delegate;
    public final int kind;

    public AppDelegateRunTask(AppDelegate delegate, int kind) {
    	this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void run() {
    	switch (kind) {
	    	case 1:
	    		AppDelegate.refreshConnections(delegate, true);
				break;
	    	case 0:
	    	default:
	    		AppDelegate.refreshConnections(delegate, true);	
	    }
    }
}
