/*
 * An Activity that keeps its own LifecycleRegistry as the Lifecycle it reports, and sends key
 * events through KeyEventDispatcher. onCreate adds a ReportFragment, which moves the registry
 * through lifecycle events. Key and shortcut events first go to listeners that run before the view
 * hierarchy on the decor view. A key event that none of them takes goes to the dispatcher, which
 * calls superDispatchKeyEvent to reach the platform handling.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

import androidx.core.view.KeyEventDispatcher;


public class LifecycleActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
    
    /**
     * It is created with this activity as its owner, and getLifecycle returns this same instance.
     */
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    
    @Override
	public void onSaveInstanceState(Bundle bundle) {
        // The registry state is set to CREATED before the superclass saves state.
        LifecycleRegistry registry = lifecycleRegistry;
        registry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(bundle);
    }

	@Override
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // If a listener that runs before the hierarchy consumes the event, it stops here and does
        // not reach the views.
        if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
            return true;
        }
        // This activity is passed as the host so the dispatcher can reach superDispatchKeyEvent.
        return KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        // It calls Activity's own dispatchKeyEvent on purpose, because calling
        // this.dispatchKeyEvent would go back into the dispatcher.
        return super.dispatchKeyEvent(event);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It adds the ReportFragment that forwards this activity's lifecycle events to the
        // registry returned by getLifecycle.
        ReportFragment.injectIfNeededIn(this);
    }
	
}
