/*
 * Serializes the ChartSettings singleton as a ChartSettingConfig XML element through the startTag,
 * endTag, writeInt and writeText helpers inherited from XmlExporter. It writes the two indicator
 * codes, then three ChartType blocks, each keyed by a settings value and holding paramPeriods and
 * paramColors children. Integers go out through writeInt and colors as hex text from toHexColor,
 * and each child carries a one-entry id attribute map.
 */
package chart.settings;

import app.anim.XmlExporter;

import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

import app.config2.ChartSettings;

public class ChartSettingsXmlWriter extends XmlExporter {
    public ChartSettings settings;
    public ChartSettingsXmlWriter() {
        super(1);

        // The instance is captured once here, but its fields are read each time write runs, so
        // later changes to that instance still appear in the output.
        settings = ChartSettings.getInstance();
    }

    /**
     * A new map is built per call, so no element shares attributes with another.
     */
    public final HashMap<String, String> attribute(String key, String value) {
        HashMap<String, String> attrList = new HashMap<>();
        attrList.put(key, value);
        return attrList;
    }

    /**
     * Keeps the low 24 bits and prefixes FF, so the output is always opaque; e.g. 0x80123456
     * becomes #FF123456.
     */
    public final String toHexColor(int color)
    {
        return String.format("#FF%06X", 0xFFFFFF & color);
    }

    @Override
    public boolean write(XmlSerializer serializer) {
        // Each startTag below is closed by an endTag in reverse order; reordering them breaks the
        // nesting.
        startTag("ChartSettingConfig", null);
        writeInt("UpperSel", null, settings.mainIndicator.code);
        writeInt("LowerSel", null, settings.volumeIndicator.code);
        startTag("ChartTypes", null);

        // The block id is the %s text of lineWidth, which is its toString form.
        startTag("ChartType", attribute("id",
                String.format("%s", settings.lineWidth)));
        startTag("paramPeriods", null);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_1"), settings.period1);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_2"), settings.period2);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_3"), settings.period3);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_4"), settings.period4);
        // PERIOD_5 carries maxVolume, not a fifth period value.
        writeInt("paramPeriod",
                attribute("id", "PERIOD_5"), settings.maxVolume);
        endTag("paramPeriods");

        startTag("paramColors", null);
        writeText("paramColor",
                attribute("id", "PERIOD_1"), toHexColor(settings.upColor), false);
        writeText("paramColor",
                attribute("id", "PERIOD_2"), toHexColor(settings.downColor), false);
        writeText("paramColor",
                attribute("id", "PERIOD_3"), toHexColor(settings.flatColor), false);
        writeText("paramColor",
                attribute("id", "PERIOD_4"), toHexColor(settings.volumeUpColor), false);
        writeText("paramColor",
                attribute("id", "PERIOD_5"), toHexColor(settings.volumeDownColor), false);
        endTag("paramColors");
        endTag("ChartType");

        startTag("ChartType", attribute("id", String.format("%s", settings.markerSize)));
        startTag("paramPeriods", null);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_1"), settings.markerCount);
        endTag("paramPeriods");

        startTag("paramColors", null);
        writeText("paramColor",
                attribute("id", "PERIOD_1"), toHexColor(settings.highlightColor), false);
        endTag("paramColors");
        endTag("ChartType");

        // This block uses named ids such as PERIOD_LONG and MACD instead of numbered ones.
        startTag("ChartType", attribute("id", String.format("%s", settings.gridLines)));
        startTag("paramPeriods", null);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_LONG"), settings.axisLabelSize);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_SHORT"), settings.labelPadding);
        writeInt("paramPeriod",
                attribute("id", "PERIOD_SIGNAL"), settings.tickCount);
        endTag("paramPeriods");

        startTag("paramColors", null);
        writeText("paramColor",
                attribute("id", "OSC"), toHexColor(settings.accentColor), false);
        writeText("paramColor",
                attribute("id", "SIGNAL"), toHexColor(settings.secondaryUpColor), false);
        writeText("paramColor",
                attribute("id", "MACD"), toHexColor(settings.secondaryDownColor), false);
        endTag("paramColors");
        endTag("ChartType");
        endTag("ChartTypes");

        endTag("ChartSettingConfig");
        // Returns true unconditionally; nothing here reports a failed write.
        return true;
    }
}
