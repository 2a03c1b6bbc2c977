/*
 * Builds the tooltip text for a point on a price line chart. update casts to LineSeriesInfo and
 * calls updateLineTooltip, which takes a Quote2 from the sample's Holder band value. It writes a
 * bracketed time header, a price line and a volume line. The text then goes to the base renderer
 * with the series color and a shared background and stroke color.
 */
package app.chart2;

import android.content.Context;
import android.text.SpannableStringBuilder;

import app.ids.StringResIds;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.model2.Quote2;
import app.util.collect.Holder;

import java.util.Date;
import java.util.Locale;

import chart.hittest.LineSeriesInfo;
import chart.hittest.SeriesInfoBase;

import chart.renderer.LineModifierRenderer;

import app.convert.ChineseConverter;

public class TimeTooltipFormatter extends LineModifierRenderer {

    @Override
    public void updateLineTooltip(LineSeriesInfo info) {
        Quote2 quote;
		SpannableStringBuilder builder = new SpannableStringBuilder();
        android.support.v4.media.session.DateUtils.epochDate();
        Date date;
        Comparable labelX = info.bandValue;
        // A Holder with a Quote2 gives that quote. A Holder with anything else gives an empty
        // Quote2(0), and that quote's own tradeTime is then shown. A band value that is not a
        // Holder leaves null for the branch below.
        if((labelX instanceof Holder) && labelX != null)
        {
            Object value = ((Holder)labelX).value;
            if (value != null && value instanceof Quote2)
            {
                quote = (Quote2)value;
            }
            else
            {
                quote = new Quote2(0);
            }
        }
        else
        {
            quote = null;
        }
		// A missing quote takes its date from the helper and an empty Quote2(0) for price and
		// volume.
		if (quote == null) {
			date = android.support.v4.media.session.DateUtils.epochDate();
			quote = new Quote2(0);
		}
		else {
			date = quote.tradeTime;
		}
		// The header uses the Time column format where the candle tooltip uses Date, and price
		// uses the Nominal format.
		builder.append(String.format(Locale.US, "[ %s ]", QuoteFormatter.formatDate(QuoteColumn.Time, date)));
        builder.append("\n");
        builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_PRICE), QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.price)));
        builder.append("\n");
        builder.append(String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_VOLUME), QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume)));
        this.setText(builder);
        this.setSeriesColor(info.sampleCount);
        // Background and stroke share one color made from a fixed base with alpha 0.7.
        int cc = ChineseConverter.withAlpha(-8355712, 0.7f);
        this.setTooltipBackgroundColor(cc);
        this.setTooltipStroke(cc);
    }

    @Override
    public void update(SeriesInfoBase info) {
        this.updateLineTooltip(((LineSeriesInfo)info));
    }

    public TimeTooltipFormatter(Context context, LineSeriesInfo linesample) {
        super(context, linesample);
    }
}
