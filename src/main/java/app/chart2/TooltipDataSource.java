/*
 * Serves two roles through two untyped fields. As a key-value source it keeps string pairs in a
 * case-insensitive TreeMap held in values. As a label formatter it turns a Quote2's trade time
 * into text using the QuoteColumn held in format. Only the no-argument constructor creates the
 * map; the others store a view or fragment in values, so the map methods throw ClassCastException
 * on those instances.
 */
package app.chart2;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.chart.ChartHost;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import app.chart.label.LabelFormatter;
import app.data.KeyValueSource;

import app.ticket.TicketConfirmFragment;
import app.stocktransfer.ClickAction;
import app.model2.Quote2;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

public class TooltipDataSource implements LabelFormatter, KeyValueSource
{
  public Object values;
  public Object format;

  public TooltipDataSource()
  {
    // Keys differing only in case, such as Price and price, are one key: put2 with either replaces
    // the other, and hasKey finds both.
    values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  }

  public TooltipDataSource(UCChartMiniView view, QuoteColumn field)
  {
    values = view;
    format = QuoteColumn.FormatPrice;
    this.format = field;
  }

  public TooltipDataSource(TicketConfirmFragment fragment, ClickAction clickAction)
  {
    this.values = fragment;
    this.format = null;
  }

  @Override
  public boolean hasKey(String key)
  {
    return ((TreeMap)values).containsKey(key);
  }

  @Override
  public Iterator keyIterator()
  {
    // Keys come out in case-insensitive sorted order, and removing through this iterator throws
    // UnsupportedOperationException.
    return Collections.unmodifiableSet(((TreeMap)values).keySet()).iterator();
  }

  @Override
  public String getString(String key)
  {
    String s = (String)((TreeMap)this.values).get(key);
    // A missing key gives an empty string, never null.
    return s == null ? "" : s;
  }

  @Override
  public byte[] getContent()
  {
    return (byte[]) format;
  }

  public void put2(String key, String value)
  {
    ((TreeMap)values).put(key, value);
  }

  @Override
  public CharSequence formatValue(Comparable labelX)
  {
    return "";
  }

  @Override
  public CharSequence formatWithObj(Comparable labelX, Object obj)
  {
    // Anything that is not a Quote2, null included, becomes Quote2(0), and its trade time is used.
    Quote2 quote = null;
    if (obj != null && obj instanceof Quote2)
    {
		quote = (Quote2)obj;
    }
	if (quote == null)
	{
		quote = new Quote2(0);
	}
    Date date = quote.tradeTime;
    // Time is shown as hours and minutes via HrMin, and other columns are used as they are. format
    // must hold a QuoteColumn or this cast throws. An unset date gives an empty label.
    QuoteColumn field = format == QuoteColumn.Time ? QuoteColumn.HrMin : (QuoteColumn)format;

    return android.support.v4.media.session.DateUtils.isUnset(date) ? "" : QuoteFormatter.formatDate(field, date);
  }

  @Override
  public void updateFromData(ChartHost host)
  {
  }
}
