/*
 * Builds per-indicator maps of period and colour parameters from chart settings XML. A paramPeriod
 * or paramColor start tag records the id, its text records the value, and its end tag puts the id
 * and value into the current map. At the end of a ChartType, the current maps are stored under the
 * IndicatorType chosen by that element's id. A paramPeriods or paramColors start then begins a
 * fresh map, so maps already stored are not changed.
 */
package app.config;

import app.model4.IndicatorType;
import app.util.BaseXmlParser;
import app.util.DataUtils;

import java.util.HashMap;

public class ChartSettingsParser extends BaseXmlParser {

    public String periodId = null;
    public String periodValue = null;
    public String colorId = null;
    public String colorValue = null;
    public int chartTypeId = 0;
    public HashMap periodParams = new HashMap();
    public HashMap colorParams = new HashMap();
    public HashMap periodsByType = new HashMap();
    public HashMap colorsByType = new HashMap();
    /**
     * This default and lowerSelection's are replaced by UpperSel and LowerSel text, with
     * Integer.MIN_VALUE given to parseIntOr as the fallback.
     */
    public int upperSelection = 1;
    public int lowerSelection = 4;

    @Override
    public void onEndTag(String qName)
    {
        switch (qName)
        {
            case "ChartSettingConfig":
                // This checks only the maps current at the end, so started stays false if the last
                // chart type had no periods or no colours.
                started = (periodParams.size() > 0 && colorParams.size() > 0);
                return;
            case "ChartType":
                IndicatorType t = IndicatorType.NONE;
                // Ids outside 1 to 5 map to NONE; for example, a missing id attribute reads as 0
                // and gives NONE.
                switch(chartTypeId)
                {
                    case 1: t = IndicatorType.SMA; break;
                    case 2: t = IndicatorType.BB; break;
                    case 3: t = IndicatorType.Volume; break;
                    case 4: t = IndicatorType.RSI; break;
                    case 5: t = IndicatorType.MACD; break;
                }
                // The map object itself is stored, which is why new sections replace the map
                // rather than clearing it.
                if(periodParams.size() > 0)
                    periodsByType.put(t, periodParams);
                if(colorParams.size() > 0)
                    colorsByType.put(t, colorParams);
                return;
            // The value fields are not reset, so an entry without text reuses the value from the
            // previous entry.
            case "paramPeriod": periodParams.put(periodId, periodValue); return;
            case "paramColor": colorParams.put(colorId, colorValue); return;
        }
    }

    @Override
    public void onStartTag(String qName, HashMap attributes)
    {
        switch (qName) {
            case "paramPeriod":
                periodId = getString(attributes, "id", null);
                return;
            case "paramColor":
                colorId = getString(attributes, "id", null);
                return;
            case "ChartType":
                chartTypeId = getInt(attributes, "id", 0);
                return;
            case "paramPeriods":
                // An empty map is kept rather than replaced, since nothing refers to it yet.
                if (periodParams.size() > 0)
                    periodParams = new HashMap();
                return;
            case "paramColors":
                if (colorParams.size() > 0)
                    colorParams = new HashMap();
                return;
        }
    }

    @Override
    public void onText(String qName, String v)
    {
        if(v == null) return;
        switch (qName) {
            case "paramPeriod":
                periodValue = v;
                return;
            case "paramColor":
                colorValue = v;
                return;
            case "UpperSel":
                upperSelection = DataUtils.parseIntOr(v, java.lang.Integer.MIN_VALUE);
                return;
            case "LowerSel":
                lowerSelection = DataUtils.parseIntOr(v, java.lang.Integer.MIN_VALUE);
                return;
        }
    }
}
