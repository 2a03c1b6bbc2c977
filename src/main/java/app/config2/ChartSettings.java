/*
 * Holds one shared, mutable set of chart display values, and derives a display name from the app
 * and trade settings singletons. The constructor fills every numeric and colour field through
 * resetDefaults, and callers read or overwrite the public fields directly.
 */
package app.config2;

import android.graphics.Color;

import android.support.v4.media.StringUtils;

import app.model4.IndicatorType;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

public class ChartSettings {
    public final AppSettings settings;
    public final TradeSettings preferences;
    public static ChartSettings instance = null;

    /**
     * The two indicator choices are set only by these initialisers; resetDefaults leaves them
     * untouched.
     */
    public IndicatorType mainIndicator = IndicatorType.SMA;
    public IndicatorType volumeIndicator = IndicatorType.Volume;

    public int lineWidth, period1, period2, period3, period4;
    public int maxVolume, upColor, downColor, flatColor, volumeUpColor, volumeDownColor;
    public int markerSize, markerCount, highlightColor, gridLines, axisLabelSize, labelPadding, tickCount, accentColor, secondaryUpColor, secondaryDownColor;


    public ChartSettings() {
        this.settings = AppSettings.getInstance();
        this.preferences = TradeSettings.getInstance();

        resetDefaults();
    }

    public static synchronized ChartSettings getInstance() {
        if (instance == null) instance = new ChartSettings();
        return instance;
    }

    // App mode 3 uses the alternate name when one is set
    public final String displayName() {
        return ((this.settings.appMode == 3 && !StringUtils.isEmpty(this.preferences.clientName))
                ? this.preferences.clientName
                : this.preferences.userName);
    }

    /**
     * Restores every int field to its default. Colours are packed ARGB ints from Color.rgb with
     * full alpha, and the four periods rise in steps of 5 from 5 to 20.
     */
    public void resetDefaults() {
        lineWidth = 1;
        period1 = 5;
        period2 = 10;
        period3 = 15;
        period4 = 20;
        maxVolume = 250;

        // Several colours repeat: highlightColor and accentColor equal upColor, secondaryUpColor
        // equals downColor, and secondaryDownColor equals flatColor, so changing one default does
        // not change its twins.
        upColor = Color.rgb(255, 0, 20);
        downColor = Color.rgb(0, 117, 255);
        flatColor = Color.rgb(0, 255, 78);
        volumeUpColor = Color.rgb(255, 121, 0);
        volumeDownColor = Color.rgb(133, 0, 255);
        markerSize = 4;
        markerCount = 14;
        highlightColor = Color.rgb(255, 0, 20);
        gridLines = 5;
        axisLabelSize = 26;
        labelPadding = 12;
        tickCount = 9;
        accentColor = Color.rgb(255, 0, 20);
        secondaryUpColor = Color.rgb(0, 117, 255);
        secondaryDownColor = Color.rgb(0, 255, 78);
    }
}
