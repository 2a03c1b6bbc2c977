/*
 * Extends Lifecycle with a single onSessionChanged callback that implementers must provide.
 */
package app.ui.base;

import app.binding.Lifecycle;

public interface SessionListener extends Lifecycle {
	void onSessionChanged();
}
