/*
 * Shows a quote-usage meter with remark and limit captions, and keeps them in step with the app's
 * language, theme and quota state. onAttach captures the activity and the two settings singletons,
 * and onCreateView binds the meter and three labels into meterViews. onResume registers for
 * language and theme changes, moves the quota observer to the session's current Quota and
 * refreshes the meter. onDataChanged redraws captions on a language change, recolours labels on a
 * theme change, and recomputes remark visibility when the quota's limit flag changes; onPause
 * removes each of these registrations. onResume relies on the stores set in onAttach.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;

import app.fields.AppUtils;
import app.ids.ControlStateTask;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.Quota;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ids.StringResIds;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class QuoteMeterFragment
extends AdapterHost
implements DataObserver,
PropertyChangeListener {
    public AppSettings settingsStore;
    public TradeSettings quoteStore;
    public Activity activity = null;
    /**
     * The Quota this fragment is registered on for IsExceedLimit, held so the same object can be
     * unregistered when it is replaced or the page pauses.
     */
    public Quota currentQuote = null;
    public final androidx.fragment.app.ScreenPartViews meterViews = new androidx.fragment.app.ScreenPartViews();

    /**
     * Reads the quota's exceed-limit flag, defaulting to true when no quota is held, and posts a
     * ControlStateTask of kind 4 to the UI thread; nothing is posted before an activity is
     * attached.
     */
    public final void updateRemarkVisibility() {
        boolean bl = true;
        Quota quota = this.currentQuote;
        if (quota != null) {
            bl = quota.isExceedLimit;
        }
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new ControlStateTask(this, bl, 4));
        }
    }

    /**
     * Resolves a theme colour id through AppUtils.getThemeColor and applies it; an id of -1 or
     * below, or a null view, leaves the text unchanged.
     */
    public static void applyTextColor(QuoteMeterFragment quoteMeterFragment, TextView textView, int n) {
        if (textView != null) {
            if (n <= -1) {
                return;
            }
            n = AppUtils.getThemeColor(n);
            textView.setTextColor(n);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity and both stores are set together, and only when the context is an Activity.
        if (context instanceof Activity) {
            this.activity = (Activity)context;
            this.settingsStore = AppSettings.getInstance();
            this.quoteStore = TradeSettings.getInstance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings observer is registered here and unregistered in onPause, so language and
        // theme changes are heard while the page is shown.
        this.settingsStore.register(this, AppDataKey.CurrLang);
        this.settingsStore.register(this, AppDataKey.CurrTheme);
        // The meter gets the session quota and the charge quote from the trade settings.
        if (this.meterViews.view1 != null) {
            TradeSettings tradeSettings = this.quoteStore;
            ((UCQuoteMeterView)this.meterViews.view1).setQuote(tradeSettings.sessionDataStore, tradeSettings.chargeQuote);
        }
        Quota quota = this.quoteStore.sessionDataStore;
        AppDataKey appDataKey = AppDataKey.IsExceedLimit;
        // Any previously held quota is unregistered before the new one is registered, so at most
        // one quota notifies this fragment; a null session quota leaves none held.
        ObserverRegistry registry = this.currentQuote;
        if (registry != null) {
            registry.unregister(this, appDataKey);
            this.currentQuote = null;
        }
        if (quota != null) {
            this.currentQuote = quota;
            quota.register(this, appDataKey);
        }
        // Runs after the swap, so visibility follows the quota just registered, or the default of
        // true when there is none.
        this.updateRemarkVisibility();
        if (this.meterViews.view1 != null) {
            ((UCQuoteMeterView)this.meterViews.view1).setEmphasis(true);
            ((UCQuoteMeterView)this.meterViews.view1).refresh();
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        if (observerRegistry instanceof AppSettings) {
            AppSettings appSettings = (AppSettings)observerRegistry;
            // Cases go by the key's ordinal: 5 is handled as a theme change and 4 as a language
            // change, and other keys do nothing.
            switch (appDataKey.ordinal()) {
                default: {
                    break;
                }
                case 5: {
                    ThemeColor themeColor = appSettings.theme;
                    UCQuoteMeterView meterView = (UCQuoteMeterView)this.meterViews.view1;
                    if (meterView != null) {
                        meterView.setEmphasis(true);
                    }
                    if (this.activity != null) {
                        // Label colours are reapplied on the UI thread through ViewUpdateTask kind
                        // 0.
                        this.activity.runOnUiThread(new ViewUpdateTask(this, 0));
                    }
                    break;
                }
                case 4: {
                    Language language = appSettings.language;
                    UCQuoteMeterView meterView = (UCQuoteMeterView)this.meterViews.view1;
                    if (meterView != null && meterView.context != null) {
                        // Caption updates run through the meter's runOnMain, and only when the
                        // meter has a context.
                        meterView.runOnMain(() -> {
                            // The meter's captions follow the new language.
                            UCQuoteMeterView.setIntText(meterView, meterView.views.headerCap, StringResIds.LBL_ACCUMULATED_USAGE);
                            UCQuoteMeterView.setIntText(meterView, meterView.views.freeCap, StringResIds.LBL_FREE_LEFT);
                            UCQuoteMeterView.setIntText(meterView, meterView.views.freeSub, StringResIds.LBL_MAX_QUOTE);
                            UCQuoteMeterView.setIntText(meterView, meterView.views.chargeCap, StringResIds.LBL_CHARGE_USAGE);
                            UCQuoteMeterView.setIntText(meterView, meterView.views.chargeSub, StringResIds.LBL_MAX_QUOTE);
                        });
                    }
                    if (this.activity != null) {
                        // The remark title and the limit caption follow the new language.
                        this.activity.runOnUiThread(() -> {
                            if (this.meterViews.view2 != null) {
                                ((TextView) this.meterViews.view2).setText(AppUtils.getStringRes(StringResIds.LBL_REMARK));
                            }
                            if (this.meterViews.view4 != null) {
                                ((TextView) this.meterViews.view4).setText(AppUtils.getStringRes(StringResIds.LBL_EXCEEDS_LIMIT));
                            }
                        });
                    }
                }
            }
        } else if (observerRegistry instanceof Quota) {
            // From a Quota, only ordinal 462 leads to a remark-visibility update; every other key
            // returns.
            switch (appDataKey.ordinal()) {
                default: {
                    return;
                }
                case 462: 
            }
            this.updateRemarkVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.settingsStore.unregister(this, AppDataKey.CurrLang);
        this.settingsStore.unregister(this, AppDataKey.CurrTheme);
        // The quota's observer goes too; onResume registers it again.
        if (this.currentQuote != null) {
            this.currentQuote.unregister(this, AppDataKey.IsExceedLimit);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Caches the meter, remark title, remark text and exceed-limit label as view1 to view4,
        // which the other methods null-check or cast before use.
        View view = layoutInflater.inflate(LayoutRes.quote_meter_view_ctrl, viewGroup, false);
        this.meterViews.view1 = (UCQuoteMeterView)view.findViewById(ViewIds.quoteMeterView);
        this.meterViews.view2 = (TextView)view.findViewById(ViewIds.lbl_RemarkTitle);
        this.meterViews.view3 = (TextView)view.findViewById(ViewIds.lbl_Remark);
        this.meterViews.view4 = (TextView)view.findViewById(ViewIds.lbl_ExceedLimit);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        propertyChangeEvent.getPropertyName();
        Object source = propertyChangeEvent.getSource();
        Quota quota = this.currentQuote;
        if (quota != null) {
            source.equals(quota);
        }
    }
}
