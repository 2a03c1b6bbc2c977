/*
 * Base for screen fragments that follow the app's language and theme settings and update their
 * views from any thread. On resume it applies the current language and theme at once, subscribes
 * to settings changes, binds views and joins the active trade activity's listeners. On pause it
 * drops those subscriptions again. Settings changes arrive in onDataChanged and are replayed on
 * the UI thread through the same language and theme hooks, which subclasses override. The icon,
 * background and text-color helpers treat Integer.MIN_VALUE as "no value" and leave the view
 * untouched.
 */
package app.workspace;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.FragmentViewHandler;
import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.model4.Region;
import app.orderqueue.rows.TextUpdater2;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.config2.ServerUrls;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;

import com.taltelin.mobilecore.customctrl.CustEditText;

import java.util.Locale;

public class BaseScreenFragment extends AdapterHost implements DataObserver {
    public final FragmentViewHandler callbacks = new FragmentViewHandler();
    /**
     * Cast from a static application reference; activeController on it is read on every resume and
     * pause.
     */
    public AppBaseDelegate app = (AppBaseDelegate) AppBaseDelegate.appContext;
    public Activity activity = null;
    public AppSettings settings = AppSettings.getInstance();
    public TradeSettings userSession = TradeSettings.getInstance();

    public ServerUrls themeData = ServerUrls.getInstance();

    /**
     * Receives Back from notifyBack; while null, notifyBack does nothing.
     */
    public ActionListener listener = null;
    /**
     * Both region flags start true and are narrowed only in onAttach once the configured region is
     * known. For example, region HK leaves hkRegion true and sets vnRegion false.
     */
    public boolean hkRegion = true;
    public boolean vnRegion = true;

    @Override
    public void onResume() {
        super.onResume();
        // Applies the current values first, because changes made while paused were not observed.
        // Registration follows, so later changes arrive through onDataChanged.
        onLanguageChanged(this.settings.language);
        onThemeChanged(this.settings.theme);
        this.settings.register(this, AppDataKey.CurrLang);
        this.settings.register(this, AppDataKey.CurrTheme);
        // Subclass hook, called on every resume after the language and theme hooks have run.
        onBindViews();

        // Joins only when a trade activity is active; onPause removes this fragment the same way.
        TradeActivity tradeActivity = this.app.activeController;
        if (tradeActivity != null) {
            tradeActivity.addListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        TradeActivity tradeActivity = this.app.activeController;
        if (tradeActivity != null) {
            tradeActivity.removeListener(this);
        }

        // Subclass hook, called on each pause before the settings subscriptions are dropped.
        onRegisterSettings();

        this.settings.unregister(this, AppDataKey.CurrLang);
        this.settings.unregister(this, AppDataKey.CurrTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onLanguageChanged(Language language) {
    }

    public void onThemeChanged(ThemeColor themeColor) {
    }

    public void onRegisterSettings() {
    }

    public void onBindViews() {
    }

    /** Reloads the screen's list; a screen with a list overrides it. */
    public void refreshList() {
    }

    /**
     * Reports ProfileAction.Back to the listener on the caller's thread.
     */
    public final void notifyBack() {
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            actionListener.onActionSelected(this, ProfileAction.Back);
        }
    }

    /**
     * Queues a kind-0 UiUpdateTask with no style, so only the text is set, with null shown as
     * empty. It runs on the UI thread of the app's current activity rather than this.activity.
     */
    public final void setTextAsync(TextView textView, String str) {
        UiUpdateTask uiUpdateTask = new UiUpdateTask(this, textView, str, StyleType.None, false);
        Locale locale = this.settings.locale;
        AppUtils.runOnUiThread(uiUpdateTask, AppBaseDelegate.currentActivity);
    }

    /**
     * The id is first mapped to the current theme's resource. ImageButton is a subclass of
     * ImageView, so both branches set the image the same way.
     */
    public final void applyIconResource(View view, int i) {
        if (view != null && i != Integer.MIN_VALUE) {
            int themeResId = AppUtils.getThemeResId(i);
            if (view instanceof ImageButton) {
                ((ImageButton) view).setImageResource(themeResId);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(themeResId);
            }
        }
    }

    /**
     * Maps i to the current theme's color; nothing is applied when view is null.
     */
    public final void applyBackgroundColor(View view, int i) {
        if (i != Integer.MIN_VALUE) {
            int color = AppUtils.getThemeColor(i);
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * Null text becomes empty before the update is posted to this.activity's UI thread.
     */
    public final void setViewTextAsync(View view, String str) {
        String text = str == null ? "" : str;
        AppUtils.runOnUiThread(new TextUpdater2(this, view, text, StyleType.None, null, false, 1), this.activity);
    }

    /**
     * Resolves i as a string resource id, then sets it synchronously, so it must be called on the
     * UI thread.
     */
    public final void setViewTextFromKey(View view, int i) {
        setViewText(view, AppUtils.getStringRes(i));
    }

    /**
     * Sets text directly; a view of any other type, or null, is left as it is.
     */
    public final void setViewText(View view, String str) {
        if (view instanceof TextView) {
            ((TextView) view).setText(str);
        } else if (view instanceof CustEditText) {
            ((CustEditText) view).setText(str);
        } else if (view instanceof Button) {
            ((Button) view).setText(str);
        }
    }

    /**
     * Unlike applyBackgroundColor, i is used as a color value as is and is not mapped through the
     * theme.
     */
    public final void setViewTextColor(View view, int i) {
        if (i != Integer.MIN_VALUE) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(i);
            } else if (view instanceof CustEditText) {
                ((CustEditText) view).setTextColor(i);
            } else if (view instanceof Button) {
                ((Button) view).setTextColor(i);
            }
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        Runnable runnable;
        if (observerRegistry instanceof AppSettings) {
            AppSettings appSettings = (AppSettings) observerRegistry;
            int ordinal = appDataKey.ordinal();
            if (ordinal == 4) {
                runnable = () -> onLanguageChanged(appSettings.language);
            } else if (ordinal != 5) {
                return;
            } else {
                runnable = () -> onThemeChanged(appSettings.theme);
            }
            AppUtils.runOnUiThread(runnable, this.activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            this.activity = activity;
            activity.getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
            Region region = this.settings.region;
            this.hkRegion = region == Region.HK;
            this.vnRegion = region == Region.VN;
        }
    }
}
