/*
 * Base layout whose two constructors call init, which stores the context and the shared settings
 * singletons and then sets ready. Its helpers wrap a text, text-and-number or number update in a
 * task and run it on the UI thread of the current activity. Each helper keeps animate only when
 * ready is true.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import java.util.Locale;

public class ValueDisplayLayout extends RelativeLayout {
    public Context context;
    public AppBaseDelegate config;
    public AppSettings session;
    public boolean ready;
    public TradeSettings store;

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onReady() {
    }

    public final void init(Context context2) {
        this.context = context2;
        this.config = (AppBaseDelegate) AppBaseDelegate.appContext;
        this.session = AppSettings.getInstance();
        this.store = TradeSettings.getInstance();
        this.ready = true;
    }

    public ValueDisplayLayout(Context context2) {
        super(context2);
        init(context2);
    }

    public ValueDisplayLayout(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
        init(context2);
    }

    public final void postText(TextView textView, String text) {
        // Plain text, with no style and no animation.
        postTextAsync(textView, text, StyleType.None, false);
    }

    public final void postTextAsync(TextView textView, String text, StyleType styleType, boolean animate) {
        // Animation is kept only after init has set ready; a call made before that posts without
        // animation.
        boolean z = animate && this.ready;
        TextUpdateTask textUpdateTask = new TextUpdateTask(this, textView, text, styleType, z);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(textUpdateTask, AppBaseDelegate.currentActivity);
    }

    public final void postNumberAsync(TextView textView, String text, StyleType styleType, Number number, boolean animate) {
        boolean z = animate && this.ready;
        NumberUpdateTask numberUpdateTask = new NumberUpdateTask(this, textView, text, styleType, number, z);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(numberUpdateTask, AppBaseDelegate.currentActivity);
    }

    public final void postValueAsync(TextView textView, StyleType styleType, Number number, boolean animate) {
        boolean z = animate && this.ready;
        // Unlike the text helpers, this posts a TextUpdateTask2 whose kind 0 styles the view from
        // the number alone and leaves its text unchanged.
        TextUpdateTask2 textUpdateTask2 = new TextUpdateTask2(this, textView, styleType, number, z);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(textUpdateTask2, AppBaseDelegate.currentActivity);
    }
}
