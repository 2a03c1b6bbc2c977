/*
 * Runs one of two UI steps chosen by kind. Kind 0 starts a one-second transition on a
 * TransitionDrawable payload; any other value hands the theme from an AppSettings payload to the
 * LoginFragment target.
 */
package app.workspace;

import android.graphics.drawable.TransitionDrawable;

import app.model4.ThemeColor;
import app.trade.settings.AppSettings;

public class TransitionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TransitionTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TransitionDrawable drawable = (TransitionDrawable) payload;
                if (drawable != null) {
                    drawable.startTransition(1000);
                }
                break;
            }
            default: {
                // target is unused for kind 0; for other kinds both casts must match or run throws
                // ClassCastException.
                AppSettings s = (AppSettings) payload;
                ThemeColor t = s.theme;
                ((LoginFragment) target).onThemeChanged(t);
                break;
            }
        }
    }
}
