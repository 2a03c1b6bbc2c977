/*
 * Binds a SessionListener to the ChartHost found in a ServiceLookup. attachSurface stores the
 * value returned by CommonHelpers.requireInstance for that host and the constructor's type, then
 * sets attached. detachSurface clears both fields.
 */
package app.ui.base;

import android.support.v4.media.session.CommonHelpers;

import app.chart.ChartHost;
import app.service.ServiceLookup;

/**
 * This class does not implement onSessionChanged, so each concrete subclass must provide it.
 */
public abstract class SessionHolder implements SessionListener {
	
	public final Class type;
	public boolean attached;
	public ChartHost session;
	
	public SessionHolder(Class type) {
		this.type = type;
	}	
	
	@Override
	public final boolean isAttached() {
		return attached;
	}
	
	@Override
	public void attachSurface(ServiceLookup svcLookup) {
		final ChartHost host = (ChartHost)svcLookup.getService(ChartHost.class);
		// When the looked-up host is already the held session, nothing changes, including the
		// attached flag.
		if ( session == host )
			return;
		
		session = (ChartHost)CommonHelpers.requireInstance(host, type);
		attached = true;		
	}
	
	@Override
	public void detachSurface() {
		session = null;
		attached = false;
	}

}
