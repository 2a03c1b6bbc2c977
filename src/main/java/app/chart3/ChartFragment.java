/*
 * Hosts a stock chart screen inside the workspace. Payloads arrive through onDataChanged(Object,
 * boolean), are parked in pendingInstrument and pendingData, and are applied on the UI thread by
 * applyPendingData once the fragment is resumed. setInstrument swaps the quote being observed: it
 * registers this fragment for the infoFields keys, rebuilds the period options and rewrites the
 * name, symbol and exchange labels. The chart view is itself handed in as a payload, attached
 * under the title bar in onResume and removed in onPause, where the instrument is also released.
 * Indicator periods live in ChartSettings, are saved to an XML file and pushed to the chart
 * through setSmaPeriods.
 */
package app.chart3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.chart2.TooltipBinder;
import app.event.OrderEvent2;
import app.config2.ChartSettings;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.lang.Language;
import app.layout.ClickDispatcher;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ChartPeriod;
import app.model4.Exchange2;
import app.model4.IndicatorType;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.quote2.QuoteFragment2;
import app.quote.Ticker;
import app.task2.ClickAdapter;
import app.task2.DispatchRunnable;
import app.text.LocalizedStrings;
import app.ui.ClickHandler;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;
import app.anim.XmlExporter;
import chart.settings.ChartSettingsXmlWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements TooltipBinder and PickerOwner so the chart view and ChartSettingView can call back
 * here; both get this fragment as their listener.
 */
public class ChartFragment extends WorkspaceFragment implements TooltipBinder, PickerOwner {
    /**
     * Used as the first tab index in onPeriodSelected and as the loop start in
     * saveIndicatorSettings.
     */
    public static final int DEFAULT_INDEX = 0;
    public ChartEventListener chartListener;
    /**
     * Holds the title widgets bound in onCreateView; its chartView is never found in the layout
     * and is set only from an onDataChanged payload.
     */
    public final ChartViews viewHolder7;
    /**
     * Quote keys this fragment registers for on the instrument; every read and rebuild locks on
     * the list itself.
     */
    public final ArrayList infoFields;
    public int tabIndex;
    /**
     * instrument is the quote currently registered; pendingInstrument and pendingData are the
     * latest payloads, which take effect only in applyPendingData.
     */
    public StockQuote instrument;
    public StockQuote pendingInstrument;
    public OrderEvent2 pendingData;
    /**
     * Within this class it is only ever cleared, in refreshInfoFields.
     */
    public boolean infoDirty;
    /**
     * Created in onViewCreated and released in onDestroyView.
     */
    public ChartSettingView settingsDialog;
    public ChartSettings chartSettings;
    public ArrayList mainIndicators;
    public ArrayList subIndicators;

    public ChartFragment() {
        this.viewHolder7 = new ChartViews();
        this.infoFields = new ArrayList();
        this.tabIndex = 0;
        this.instrument = null;
        this.pendingInstrument = null;
        this.pendingData = null;
        this.settingsDialog = null;
        // saveIndicatorSettings writes period values into this object, and applyIndicatorSettings
        // reads them back.
        this.chartSettings = ChartSettings.getInstance();
        this.mainIndicators = new ArrayList();
        this.subIndicators = new ArrayList();
        mainType = ScreenType.Chart;
        // Fills the key list before any instrument exists, so refreshInfoFields has keys to walk
        // even with no quote.
        resetInfoFields();
        // The lists were just created, so the clear is a no-op here; the defaults are SMA on the
        // main chart and Volume below it.
        synchronized (this.mainIndicators) {
            if (this.mainIndicators.size() > 0) {
                this.mainIndicators.clear();
            }
            this.mainIndicators.add(IndicatorType.SMA);
        }
        synchronized (this.subIndicators) {
            if (this.subIndicators.size() > 0) {
                this.subIndicators.clear();
            }
            this.subIndicators.add(IndicatorType.Volume);
        }
    }

    // The payload hook: WorkspaceFragment.onPayloadChanged (what QuoteFragment2 calls) forwards here.
    @Override
    public void onDataChanged(Object data, boolean shouldUpdate) {
        // A new quote also drops pendingData, so bars loaded for the previous instrument are never
        // drawn for the new one.
        if (data instanceof StockQuote) {
            this.pendingInstrument = (StockQuote) data;
            this.pendingData = null;
        } else if (data instanceof OrderEvent2) {
            this.pendingData = (OrderEvent2) data;
        } else if (data instanceof UCChartMiniView) {
            this.viewHolder7.chartView = (UCChartMiniView) data;
        } else {
            this.pendingInstrument = null;
            this.pendingData = null;
        }
        // Applying is deferred to the UI thread via StateUpdater action 0; with shouldUpdate
        // false, as setPayload passes, the payload is only stored.
        AppUtils.runOnUiThread(new StateUpdater(this, shouldUpdate, 0), AppBaseDelegate.currentActivity);
    }

    /**
     * The quote is compared by reference, so re-sending the same object does not re-register it.
     * pendingData is not cleared here, so every later call, such as the one in onResume, sends the
     * same bars again.
     */
    public final void applyPendingData() {
        if (this.pendingInstrument != this.instrument) {
            setInstrument(this.pendingInstrument);
        }

        if (this.pendingData != null) {
            // Apply chart data to the chart view if available
            if (this.viewHolder7.chartView != null) {
                this.viewHolder7.chartView.setBars(this.pendingData.period, this.pendingData.bars);
            }
        }
    }

    /**
     * Tick is offered only with an instrument whose market is allowed, and not when permissions
     * are delayed-only and the market is SSE or SZSE. Example: an SZSE code with isDelayedOnly()
     * true yields just Day, Week and Month.
     */
    public void updatePeriodOptions() {
        ArrayList periods = new ArrayList();
        ChartPeriod periodType = ChartPeriod.None;
        if (this.instrument != null) {
            Exchange2 market = AppUtils.getExchange(this.instrument.code);
            boolean isSpecialExchange = appDelegate.marketPermissions.isDelayedOnly() && (market == Exchange2.SSE || market == Exchange2.SZSE);
            if (appDelegate.marketPermissions.isAllowed(market) && !isSpecialExchange) {
                periods.add(ChartPeriod.Tick);
            }
        }
        periods.add(ChartPeriod.Day);
        periods.add(ChartPeriod.Week);
        periods.add(ChartPeriod.Month);
        if (periods.size() > 0) {
            // The default period is taken from the built list through CommonHelpers.lastItem.
            periodType = (ChartPeriod) android.support.v4.media.session.CommonHelpers.lastItem(periods);
        }
        if (this.viewHolder7.chartView != null) {
            this.viewHolder7.chartView.setPeriods(periods, periodType);
        }
        // Without an instrument the period choices are shown but no period is requested.
        if (this.instrument != null) {
            onPeriodSelected(this.viewHolder7.chartView, periodType);
        }
    }

    /**
     * The old quote is unregistered before the new one is registered, so it stops sending updates.
     * The key list is reset before registerAll, so registration always uses the six default keys.
     * Passing null only unregisters and then refreshes the labels.
     */
    public final void setInstrument(StockQuote quote) {
        if (this.instrument != null) {
            this.instrument.removeKey(this);
            this.instrument = null;
        }
        if (quote != null) {
            this.instrument = quote;
            resetInfoFields();
            this.instrument.registerAll(this, this.infoFields);
        }
        // This may reach onPeriodSelected, which resets the chart and asks chartListener for the
        // period before the data context is set below.
        updatePeriodOptions();
        // The data context is pushed only while the chart view is attached; onResume attaches the view
        // and then applies any pending data.
        if (this.viewHolder7.chartView != null && this.viewHolder7.chartView.getParent() != null) {
            this.viewHolder7.chartView.setDataContext(this.instrument);
        }
        refreshInfoFields();
    }

    /**
     * Only key ordinals 178 and 182 write to labels; every other key in infoFields falls to
     * default and changes nothing. AppDataKey.None and a null quote are skipped.
     */
    public final void updateInfoField(AppDataKey key, StockQuote quote) {
        if (!key.equals(AppDataKey.None) && quote != null) {
            switch (key.ordinal()) {
                case 178:
                    // Symbol and exchange labels
                    setViewText(this.viewHolder7.symbolLabel, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, quote.code));
                    Exchange2 market = AppUtils.getExchange(quote.code);
                    setStyledText(this.viewHolder7.exchangeLabel, QuoteFormatter.marketNameWithMode(market, false), StyleType.Exchange, market);
                    break;
                case 182:
                    // Name label, falling back to the stock's localized names
                    String name = quote.getDisplayName(appSettings.language);
                    if (android.support.v4.media.SharedHelpers.isEmpty(name)) {
                        // Fallback when the display name is empty: looks up the Ticker by code and
                        // uses its localized priceData. If no ticker is found, name keeps the
                        // empty value it already had.
                        Ticker stock = tradeSettings.getMarketByName(quote.code, false);
                        if (stock != null) {
                            LocalizedStrings names = stock.priceData;
                            if (names != null) {
                                name = names.getString(appSettings.language);
                            } else {
                                // The ticker exists but has no localized names.
                                name = "";
                            }
                        }
                    }
                    setViewText(this.viewHolder7.nameLabel, name);
                    break;
                default:
            }
        }
    }

    @Override
    public void onLanguageChanged(Language lang) {
        // Labels are rebuilt because the name depends on appSettings.language.
        refreshInfoFields();
        if (this.settingsDialog != null) {
            this.settingsDialog.bindStrings(lang);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        if (this.viewHolder7.chartView != null) {
            this.viewHolder7.chartView.updateSeriesColors(theme);
        }
        if (this.settingsDialog != null) {
            this.settingsDialog.applyTheme(theme);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the root kept in viewHolder.rootView is the parent onResume
        // and onPause use to add and remove the chart view.
        View v = inflater.inflate(LayoutRes.tc_chart_view_ctrl, container, false);
        this.viewHolder.rootView = (ViewGroup) v;
        this.viewHolder7.titleTopImage = (ImageView) v.findViewById(ViewIds.imgTitleTop);
        this.viewHolder7.titleBar = (RelativeLayout) v.findViewById(ViewIds.viewTitle);
        this.viewHolder7.nameLabel = (TextView) v.findViewById(ViewIds.lbl_Name);
        this.viewHolder7.symbolLabel = (TextView) v.findViewById(ViewIds.lbl_Symbol);
        this.viewHolder7.exchangeLabel = (TextView) v.findViewById(ViewIds.lbl_Exchg);
        this.viewHolder7.backButton = (CustImageButton) v.findViewById(ViewIds.btn_Back);
        this.viewHolder7.zoomButton = (CustImageButton) v.findViewById(ViewIds.btn_ChartZoom);
        this.viewHolder7.shareButton = (CustImageButton) v.findViewById(ViewIds.btn_Share);
        this.viewHolder7.cursorButton = (Button) v.findViewById(ViewIds.btn_Cursor);
        this.viewHolder7.autoButton = (Button) v.findViewById(ViewIds.btn_Auto);
        this.viewHolder7.settingButton = (CustImageButton) v.findViewById(ViewIds.btn_ChartSetting);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (this.settingsDialog != null) {
            // Unhooks the dialog so it cannot call back after the views are gone; onViewCreated
            // builds a fresh one next time.
            this.settingsDialog.listener = null;
            this.settingsDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attach the chart view below the title bar
        if (this.viewHolder7.chartView != null && this.viewHolder7.chartView.getParent() == null && this.viewHolder7.titleBar != null) {
            // MATCH_PARENT together with the BELOW rule makes the chart fill the area under the
            // title bar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, this.viewHolder7.titleBar.getId());
            this.viewHolder7.chartView.setLayoutParams(params);
            // Set so period picks on the chart reach onPeriodSelected.
            this.viewHolder7.chartView.listener = this;
            if (this.viewHolder.rootView != null) {
                ((ViewGroup) this.viewHolder.rootView).addView((View) this.viewHolder7.chartView);
                // Indicator settings are pushed only after the view is added, first the main
                // indicator and then the volume one.
                applyIndicatorSettings(this.chartSettings.mainIndicator);
                applyIndicatorSettings(this.chartSettings.volumeIndicator);
            }
            // Keeps the settings button above the chart view, which was added later to the layout
            // and would otherwise draw over it.
            this.viewHolder7.settingButton.bringToFront();
        }
        // Labels are refreshed before pending data is applied; the UiTask uses the same action 14
        // that setTabIndex posts.
        refreshInfoFields();
        applyPendingData();
        AppUtils.runOnUiThread(new UiTask(this, 14), AppBaseDelegate.currentActivity);
    }

    @Override
    public void onPause() {
        // The chart view is detached and the instrument unregistered on onPause, so onResume can attach the
        // view again cleanly.
        if (this.viewHolder7.chartView != null && this.viewHolder.rootView != null) {
            ((ViewGroup) this.viewHolder.rootView).removeView((View) this.viewHolder7.chartView);
        }
        // The instrument is released but pendingInstrument is kept. On resume instrument is null,
        // so applyPendingData sees a difference and registers the quote again.
        setInstrument(null);
        this.pendingData = null;
        // The parent's onPause runs last, after the view is removed and the quote unregistered.
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; onViewCreated passes it to ChartSettingView.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void setPayload(Object data) {
        // Passes shouldUpdate false, so the payload is stored but not applied until the next
        // onResume.
        onDataChanged(data, false);
    }

    @Override
    public void onDataChanged(ObserverRegistry quote, AppDataKey key) {
        super.onDataChanged(quote, key);
        // The reference check ignores updates from any quote other than the current one, such as a
        // previously observed instrument.
        if (quote instanceof StockQuote && quote == this.instrument) {
            updateInfoField(key, (StockQuote) quote);
        }
    }

    /**
     * Rebuilds the same six keys each time under the list's lock, so a reset never leaves
     * duplicates.
     */
    public final void resetInfoFields() {
        synchronized (this.infoFields) {
            if (this.infoFields.size() > 0) {
                this.infoFields.clear();
            }
            this.infoFields.add(AppDataKey.Symbol);
            this.infoFields.add(AppDataKey.LongName);
            this.infoFields.add(AppDataKey.Open);
            this.infoFields.add(AppDataKey.High);
            this.infoFields.add(AppDataKey.Low);
            this.infoFields.add(AppDataKey.Nominal);
        }
    }

    /**
     * With no instrument, a StockQuote built with null is used, so the labels are rewritten rather
     * than left showing the previous stock.
     */
    public final void refreshInfoFields() {
        infoDirty = false;
        StockQuote target = this.instrument;
        if (target == null) {
            target = new StockQuote(null);
        }
        synchronized (this.infoFields) {
            Iterator it = this.infoFields.iterator();
            while (it.hasNext()) {
                updateInfoField((AppDataKey) it.next(), target);
            }
        }
        // Runs after the labels are written and posts action 10 of DispatchRunnable to the UI
        // thread.
        AppUtils.runOnUiThread(new DispatchRunnable(this, 10), AppBaseDelegate.currentActivity);
    }

    /**
     * force re-posts even when the index is unchanged. Example: with tabIndex 1, setTabIndex(1,
     * false) returns at once, while setTabIndex(1, true) posts the update.
     */
    public final void setTabIndex(int index, boolean force) {
        if (!force && this.tabIndex == index) {
            return;
        }
        this.tabIndex = index;
        AppUtils.runOnUiThread(new UiTask(this, 14), AppBaseDelegate.currentActivity);
    }

    @Override
    public void setExpanded(View child, boolean expand) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.viewHolder7.backButton != null) {
            // Back closes the workspace, passing true to closeWorkspace.
            this.viewHolder7.backButton.setOnClickListener(v -> closeWorkspace(true));
        }
        if (this.viewHolder7.autoButton != null) {
            this.viewHolder7.autoButton.setOnClickListener(new ClickAdapter(this, 7));
        }
        if (this.viewHolder7.cursorButton != null) {
            this.viewHolder7.cursorButton.setOnClickListener(v -> {
                // Cursor tab: the chart gets back its single cursor (tooltip) modifier.
                if (this.viewHolder7.chartView != null) {
                    // Restores the chart's modifiers before switching to tab 1.
                    this.viewHolder7.chartView.setupModifiers();
                }
                setTabIndex(1, false);
            });
        }
        if (this.viewHolder7.zoomButton != null) {
            this.viewHolder7.zoomButton.setOnClickListener(new ClickHandler(this, 4));
        }
        if (this.viewHolder7.shareButton != null) {
            this.viewHolder7.shareButton.setOnClickListener(new ClickAction(this, 5));
        }
        if (this.viewHolder7.settingButton != null) {
            this.viewHolder7.settingButton.setOnClickListener(new ClickDispatcher(this, 2));
        }
        // A chart view exists here only if it arrived as a payload before the view was created; it
        // is seeded with the saved SMA periods and period options.
        if (this.viewHolder7.chartView != null) {
            ChartSettings settings = this.chartSettings;
            this.viewHolder7.chartView.setSmaPeriods(true, settings.period1, settings.period2, settings.period3, settings.period4, settings.maxVolume);
            updatePeriodOptions();
            this.viewHolder7.chartView.setUpdating(false);
            this.viewHolder7.chartView.listener = this;
        }
        // Created once per view lifetime and reused across pause and resume.
        if (this.settingsDialog == null) {
            this.settingsDialog = new ChartSettingView(this.activity);
            this.settingsDialog.listener = this;
        }
    }

    /**
     * With paramCount above zero and the SMA type, value indexes 0 to 3 go to period1 to period4
     * and index 4 to maxVolume; extra values are ignored. Example: {5.7, 10, 20, 60, 100} gives
     * period1 = 5, because the int cast truncates, and maxVolume = 100. A NaN casts to 0. With
     * paramCount 0, the file is still written and the type applied.
     */
    public void saveIndicatorSettings(View picker, IndicatorType paramType, int paramCount, double... values) {
        if (paramCount > 0) {
            for (int i = DEFAULT_INDEX; i < values.length; i++) {
                double value = !Double.isNaN(values[i]) ? values[i] : Double.NaN;
                // Only the SMA indicator (ordinal 1) carries period values
                if (paramType.ordinal() == 1) {
                    switch (i) {
                        case 0:
                            this.chartSettings.period1 = (int) value;
                            break;
                        case 1:
                            this.chartSettings.period2 = (int) value;
                            break;
                        case 2:
                            this.chartSettings.period3 = (int) value;
                            break;
                        case 3:
                            this.chartSettings.period4 = (int) value;
                            break;
                        case 4:
                            this.chartSettings.maxVolume = (int) value;
                            break;
                        default:
                    }
                }
            }
        }
        // The file name is fixed and the folder comes from the base path for the settings'
        // displayName.
        String filePath = chart.StringConcat.concat(AppUtils.getBasePath(this.chartSettings.displayName()), "ChartSettingConfig.xml");
        XmlExporter settingsWriter = new ChartSettingsXmlWriter();
        String xml = settingsWriter.buildContent();
        // The file is written only when the writer reports success and the XML is non-empty, so an
        // empty build leaves the existing file alone.
        if (settingsWriter.mSuccess && !android.support.v4.media.SharedHelpers.isEmpty(xml)) {
            DataUtils.writeStringToFile(filePath, xml);
        }
        applyIndicatorSettings(paramType);
    }

    /**
     * Ordinal 3 returns without touching the chart. Ordinal 1 enables SMA with the stored periods.
     * Any other type calls setSmaPeriods(false, 0, 0, 0, 0, 0).
     */
    public final void applyIndicatorSettings(IndicatorType indicatorType) {
        if (this.viewHolder7.chartView != null) {
            boolean smaEnabled = false;
            int period1 = 0;
            int period2 = 0;
            int period3 = 0;
            int period4 = 0;
            int maxVolume = 0;
            switch (indicatorType.ordinal()) {
                case 3:
                    return;
                case 1:
                    smaEnabled = true;
                    period1 = this.chartSettings.period1;
                    period2 = this.chartSettings.period2;
                    period3 = this.chartSettings.period3;
                    period4 = this.chartSettings.period4;
                    maxVolume = this.chartSettings.maxVolume;
                    break;
                default:
            }
            this.viewHolder7.chartView.setSmaPeriods(smaEnabled, period1, period2, period3, period4, maxVolume);
        }
    }

    @Override
    public void onPeriodSelected(View view, ChartPeriod newPeriod) {
        // A None period is ignored, so nothing is reset or requested.
        if (newPeriod.equals(ChartPeriod.None)) {
            return;
        }
        Button btnManual = this.viewHolder7.autoButton;
        if (this.viewHolder7.chartView != null) {
            // The chart is cleared and the tab returns to 0 before chartListener is asked for the
            // new period.
            this.viewHolder7.chartView.resetChart();
        }
        setTabIndex(DEFAULT_INDEX, false);
        if (this.chartListener != null) {
            ((QuoteFragment2) this.chartListener).changePeriod(newPeriod);
        }
    }
}
