package app.ui4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import compat.KeyEventHost;

import util.ChineseConverter;

public class LifecycleActivity extends Activity implements r_2, KeyEventHost {
    
    public t_2 lifecycleRegistry = new t_2(this);
    
    @Override
	public void onSaveInstanceState(Bundle bundle) {
        // The registry state is set to l_2.CREATED before the superclass saves state.
        t_2 registry = lifecycleRegistry;
        registry.G0("markState");
        registry.G0("setCurrentState");
        registry.P0(l_2.CREATED);
        super.onSaveInstanceState(bundle);
    }

	@Override
	public m_2 a() {
		// Returns the same registry instance every time.
		return lifecycleRegistry;
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        // When preDispatch consumes the event, normal dispatch is skipped.
        if (decorView != null && ChineseConverter.preDispatch(decorView, event)) {
            return true;
        }
        // This activity is passed as the host so the converter can reach superDispatchKeyEvent.
        return ChineseConverter.dispatch(this, decorView, this, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if (decorView != null && ChineseConverter.preDispatch(decorView, event)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls the superclass directly; calling dispatchKeyEvent here would recurse into the
        // override above.
        return super.dispatchKeyEvent(event);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f0_2.c(this);
    }
	
}
