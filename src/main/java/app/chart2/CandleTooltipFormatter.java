/*
 * Builds the text of a candlestick chart tooltip for the sample under the cursor or touch. update
 * casts the incoming info to ColumnInfo and hands it to updateColumnTooltip. That method takes a
 * Bar2 from the sample's Holder band value and writes a date header with open, high, low, close
 * and volume lines. It then adds one colored line per moving-average period for each
 * MultiMovingAverage found in indicators. The finished text goes to the base renderer through
 * setText, followed by the series color and the tooltip background and stroke colors.
 */
package app.chart2;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.ids.ResourceIds;
import app.ids.StringResIds;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.model2.Bar2;
import app.util.collect.Holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import chart.hittest.ColumnInfo;
import chart.hittest.SeriesInfoBase;

import chart.renderer.SeriesModifierRenderer;

import app.convert.ChineseConverter;

public class CandleTooltipFormatter extends SeriesModifierRenderer
{
  /**
   * Raw list scanned on each update; only MultiMovingAverage elements add lines, and any other
   * element is skipped.
   */
  public ArrayList indicators = new ArrayList<>();

    @Override
    public void update(SeriesInfoBase info)
    {
        // Any SeriesInfoBase other than ColumnInfo makes this cast throw ClassCastException.
        this.updateColumnTooltip(((ColumnInfo)info));
    }

    public CandleTooltipFormatter(Context context, ColumnInfo sample)
    {
        super(context, sample);
    }

    @Override
    public void updateColumnTooltip(ColumnInfo sample)
    {
        Bar2 quote;
        QuoteColumn column = QuoteColumn.Nominal;
		SpannableStringBuilder builder = new SpannableStringBuilder();
        android.support.v4.media.session.DateUtils.epochDate();
        Date date;
        // A Holder wrapping a Bar2 yields that bar. A Holder wrapping anything else, null
        // included, yields an empty Bar2(0), and that bar's own date is then shown. A band value
        // that is not a Holder leaves quote null for the branch below.
        Comparable labelX = sample.bandValue;
        if((labelX instanceof Holder) && labelX != null)
        {
            Object value = ((Holder)labelX).value;
            if (value != null && value instanceof Bar2)
            {
                quote = (Bar2)value;
            }
            else
            {
                quote = new Bar2(0);
            }
        }
        else
        {
            quote = null;
        }
		// With no quote the current time is shown, with an empty Bar2(0) for the OHLC lines below.
		if (quote == null) {
			date = new Date();
			quote = new Bar2(0);
		}
		else {
			date = quote.date;
		}
		// The volume line gets no trailing newline, so each moving-average line below starts with
		// its own line break.
		builder.append(String.format(Locale.US, "[ %s ]", QuoteFormatter.formatDate(QuoteColumn.Date, date)));
        builder.append("\n");
        builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_OPEN_S), QuoteFormatter.formatDefault(QuoteColumn.Open, quote.open)));
        builder.append("\n");
		builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_HIGH_S), QuoteFormatter.formatDefault(QuoteColumn.High, quote.high)));
        builder.append("\n");
        builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_LOW_S), QuoteFormatter.formatDefault(QuoteColumn.Low, quote.low)));
        builder.append("\n");
        // Close is formatted with column (Nominal), the same format the moving-average values use
        // below.
        builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_CLOSE), QuoteFormatter.formatDefault(column, quote.close)));
        builder.append("\n");
        builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_VOLUME), QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume)));
        if(this.indicators != null && this.indicators.size() > 0)
        {
            for(int fi = 0; fi < this.indicators.size(); ++fi)
            {
                if(this.indicators.get(fi) instanceof MultiMovingAverage)
                {
                    MultiMovingAverage mma = (MultiMovingAverage)this.indicators.get(fi);
                    SpannableStringBuilder sb2 = new SpannableStringBuilder();
                    Objects.requireNonNull(mma);
                    // ps maps each configured period to its slot number 1 to 5, and vs maps the
                    // same period to that average's value at the tooltip date. Because both are
                    // keyed by period, two slots with one period merge and the later slot wins.
                    // For example, sma2 and sma4 both at 20 leave ps as {20=4}, giving one line in
                    // the SMA4 color.
                    HashMap<Integer, Integer> ps = new HashMap<>();
                    if(mma.sma1 != null) ps.put(mma.sma1.period, 1);
                    if(mma.sma2 != null) ps.put(mma.sma2.period, 2);
                    if(mma.sma3 != null) ps.put(mma.sma3.period, 3);
                    if(mma.sma4 != null) ps.put(mma.sma4.period, 4);
                    if(mma.sma5 != null) ps.put(mma.sma5.period, 5);
                    HashMap<Integer, Double> vs = new HashMap<>();
                    if(mma.sma1 != null) vs.put(mma.sma1.period, mma.sma1.getValue(date));
                    if(mma.sma2 != null) vs.put(mma.sma2.period, mma.sma2.getValue(date));
                    if(mma.sma3 != null) vs.put(mma.sma3.period, mma.sma3.getValue(date));
                    if(mma.sma4 != null) vs.put(mma.sma4.period, mma.sma4.getValue(date));
                    if(mma.sma5 != null) vs.put(mma.sma5.period, mma.sma5.getValue(date));
                    ArrayList<Map.Entry<Integer, Integer>> entries = new ArrayList<>(ps.entrySet());
                    // Kind 0 compares the Integer keys, so lines run from shortest to longest
                    // period whatever the slot order.
                    Collections.sort(entries, new KeyOrderComparator(this, 0));
                    for(Map.Entry<Integer, Integer> entry : entries)
                    {
                        // Periods of zero or less and NaN values are left out. vs has the same
                        // keys as ps, since both are filled under the same null checks.
                        if(entry.getKey() > 0 && !Double.isNaN(vs.get(entry.getKey())))
                        {
                            SpannableString ss2 = new SpannableString(String.format(Locale.US, "\r\n%s(%d): %s", AppUtils.getStringRes(StringResIds.LBL_SMA), entry.getKey(), QuoteFormatter.formatDefault(column, vs.get(entry.getKey()))));
                            int cd2;
                            cd2 = ps.get(entry.getKey());
                            // Color follows the slot, not the period: slots 2 to 5 take the SMA2
                            // to SMA5 colors, and slot 1 falls through to SMA1. The span covers
                            // the whole string, its leading line break included.
                            ss2.setSpan(new ForegroundColorSpan(AppUtils.getThemeColor( (cd2 != 2 ? (cd2 != 3 ? (cd2 != 4 ? (cd2 != 5 ? ResourceIds.BDCOLOR_CHART_SMA1 : ResourceIds.BDCOLOR_CHART_SMA5) : ResourceIds.BDCOLOR_CHART_SMA4) : ResourceIds.BDCOLOR_CHART_SMA3) : ResourceIds.BDCOLOR_CHART_SMA2))), 0, ss2.length(), 33);
                            sb2.append(ss2);
                        }
                    }

                    builder.append(sb2);
                }


            }
        }

        // Text is set only after every line is built; background and stroke then share one color
        // made from a fixed base with alpha 0.7.
        this.setText(builder);
        this.setSeriesColor(sample.sampleCount);
        int cc = ChineseConverter.withAlpha(-8355712, 0.7f);
        this.setTooltipBackgroundColor(cc);
        this.setTooltipStroke(cc);
    }
}
