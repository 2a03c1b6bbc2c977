/*
 * Shows a fixed set of label and value pairs for a PriceRecord. setDataContext rebuilds the items
 * from getPairs and derives the distinct keys to display. It then registers the view on the record
 * for those keys and fills every value through onRowsReady. Later changes on the record arrive
 * through onDataChanged and refresh a single field with applyValue. applyValue formats the value
 * for its key and writes it to the alternate or main value view, depending on whether the item is
 * pinned.
 */
package com.taltelin.mobilecore.workspace.trade.evnotra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.account.PriceRecord;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.StringResIds;
import app.model4.AppDataKey;
import app.brivitor.KeyedItem;
import app.brivitor.PairDataView;

import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class EvnoTraDetailsDataView extends PairDataView
{
    public final ArrayList displayedTypes = new ArrayList();
    public boolean dataReady = false;
    public PriceRecord dataContext = null;

    /**
     * Item ids run from 0 to 9 in display order; Description's id 3 is used later to find its
     * paired view.
     */
    private ArrayList getPairs()
    {
        ArrayList items = new ArrayList();
        items.add(new KeyedItem(StringResIds.LBL_FROM, AppDataKey.DateFrom, 0, false));
        items.add(new KeyedItem(StringResIds.LBL_TO, AppDataKey.DateTo, 1, false));
        items.add(new KeyedItem(StringResIds.LBL_ENTITLEMENT_ID_S, AppDataKey.EntID, 2, false));
        items.add(new KeyedItem(StringResIds.LBL_DESCRIPTION, AppDataKey.Description, 3, 4, false));
        items.add(new KeyedItem(StringResIds.LBL_MARKET, AppDataKey.Exchange, 4, false));
        items.add(new KeyedItem(StringResIds.LBL_STOCK, AppDataKey.Symbol, 5, false));
        items.add(new KeyedItem(StringResIds.LBL_SUB_RATE, AppDataKey.Rate, 6, false));
        items.add(new KeyedItem(StringResIds.LBL_SUB_PRICE, AppDataKey.Price, 7, false));
        items.add(new KeyedItem(StringResIds.LBL_EXERCISABLE_QTY, AppDataKey.ExercisableQty, 8, false));
        items.add(new KeyedItem(StringResIds.LBL_EXERCISED_QTY, AppDataKey.ExercisedQty, 9, false));

        return items;
    }

    public final void applyValue(AppDataKey field, PriceRecord rs)
    {
        if(rs == null || field == AppDataKey.None) return;

        String      value = "";
        QuoteColumn flags = QuoteColumn.FormatQty;
        StyleType   format = StyleType.StyleVal;
        // Both date fields are formatted with this same column.
        QuoteColumn dataCol = QuoteColumn.Date;
        Number      num = null;

        switch(field)
        {
            case EntID:
                value = rs.secondKey;
                break;
            case Exchange:
                value = QuoteFormatter.exchangeName(rs.exchange,"");
                break;
            case Symbol:
                value = rs.stockCode;
                break;
            case Description:
                value = rs.description.getString(displayMode);
                break;
            case DateFrom:
                value = QuoteFormatter.formatDate(dataCol, rs.dateFrom);
                break;
            case DateTo:
                value = QuoteFormatter.formatDate(dataCol,rs.dateTo);
                break;
            case Price:
                num = rs.price;
                flags = QuoteColumn.Nominal;
                break;
            case Rate:
                QuoteColumn ratioCol = QuoteColumn.FormatSubRatio;
                String rateFrom = QuoteFormatter.formatDefault(ratioCol,rs.rateFrom);
                String rateTo = QuoteFormatter.formatDefault(ratioCol,rs.rateTo);
                // The rate shows as "from:to" with US formatting only when the record is enabled;
                // otherwise the value stays empty.
                if(rs.enabled)
                    value = String.format(Locale.US,"%s:%s", rateFrom, rateTo);

                break;
            case ExercisableQty:
                num = rs.exercisableQty;
                break;
            case ExercisedQty:
                num = rs.exercisedQty;
                break;
            // Keys not listed here keep an empty value and get the default style.
            default:
                format = StyleType.StyleDef;
                break;
        }

        // Numeric fields are formatted here: Price with Nominal, and the two quantities with
        // FormatQty.
        if(num != null)
            value = QuoteFormatter.formatDefault(flags,num);

        // The lookup depends on the index rebuilt in setDataContext; a key with no item is
        // ignored.
        KeyedItem item = findItem(field);
        if(item == null) return;
        // Values written while dataReady is false, as during the initial fill in onRowsReady, are
        // passed as not visible.
        boolean visible = item.visible && dataReady;
        if(item.pinned)
            setAltValueStyled(field,value,format,null, visible);
        else
            setValueStyled(field,value,format,null, visible);
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey field)
    {
        // Notifications from sources other than a PriceRecord are ignored.
        if(source instanceof PriceRecord)
            applyValue(field, (PriceRecord) source);
    }

    @Override
    public void onRowsReady()
    {
        // Without a context, a blank PriceRecord is used so that each displayed key is still
        // written.
        PriceRecord rs = dataContext != null ? dataContext : new PriceRecord(null, null);
        dataReady = false;
        // The loop body is empty; each step calls applyValue for the next displayed key.
        for (Iterator itr = displayedTypes.iterator(); itr.hasNext(); applyValue((AppDataKey) itr.next(), rs));
        dataReady = true;
    }

    public void setDataContext(PriceRecord rs)
    {
        // The view is detached from the previous record before the context is replaced.
        if(dataContext != null)
        {
            dataContext.removeKey(this);
            dataContext = null;
        }
        ArrayList items = getPairs();
        synchronized(this.items)
        {
            this.items.clear();
            if(items != null && items.size() > 0)
                this.items.addAll(items);

        }
        // The index must be rebuilt after the items change and before findItem is used below.
        super.rebuildIndex();
        synchronized(displayedTypes)
        {
            displayedTypes.clear();
            if(this.items.size() > 0)
            {
                for(Iterator itr = this.items.iterator(); itr.hasNext();)
                {
                    KeyedItem item = (KeyedItem)itr.next();
                    // Each key appears once, and None is skipped.
                    if(item.type != AppDataKey.None && !displayedTypes.contains(item.type))
                        displayedTypes.add(item.type);
                }

            }
        }
        resetRows();
        if(rs != null)
        {
            dataContext = rs;
            // Registration happens after the rows are reset and before the initial fill.
            dataContext.registerAll(this, displayedTypes);
        }
        onRowsReady();
        KeyedItem headItem = findItem(AppDataKey.Description);
        if(headItem != null)
        {
            TextView paired = null;
            // The description's paired view is keyed by its id plus one (3 + 1 = 4) and is set to
            // three lines on the UI thread.
            Integer key = Integer.valueOf(headItem.id + 1);
            if(altValueViews.containsKey(key))
                paired = altValueViews.get(key);
            if(paired != null)
            {
                TextView v = paired;
                AppUtils.runOnUiThread(() -> v.setLines(3), activity);
            }
        }
    }

    public EvnoTraDetailsDataView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.gapWidth = 5;
    }

}
