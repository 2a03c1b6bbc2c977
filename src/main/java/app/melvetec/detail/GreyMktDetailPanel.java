/*
 * Row controller for one grey market Instrument: shows its symbol, a fixed market badge, the
 * localized long name and the first trade date. Updates from an Instrument registry are drawn only
 * when that instrument equals the one in quote. onLanguageChanged redraws the symbol and name,
 * using a new empty Instrument when quote is null.
 */
package app.melvetec.detail;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.StringResIds;
import app.lang.Language;
import app.model2.Instrument;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class GreyMktDetailPanel extends TableViewController implements DataObserver {
    public final GreyMktRowHolder views = new GreyMktRowHolder(null);
    /**
     * Built by initColumns as Symbol, LongName, PageNo, FirstTradeDate. updateField has no PageNo
     * case, so nothing is drawn for that key.
     */
    public final ArrayList<AppDataKey> columnKeys = new ArrayList<AppDataKey>();
    public Instrument quote = null;

    public GreyMktDetailPanel(Activity hostAct, ViewGroup container){
        super(hostAct, container);

        initColumns();
    }

    @Override
    public void applyHighlight(ThemeColor incomingInfo) {
        super.applyHighlight(incomingInfo);
    }

    @Override
    public void onDataChanged(ObserverRegistry data, AppDataKey key) {

        if (data instanceof Instrument) {
            Instrument inQuote = (Instrument) data;

            // Updates for any instrument other than the one in quote are dropped.
            if(inQuote.equals(quote))
                updateField(key, inQuote);
        }
    }

    public final void initColumns()
    {
        synchronized (columnKeys){
            if( columnKeys.size() > 0)
                columnKeys.clear();

            columnKeys.add(AppDataKey.Symbol);
            columnKeys.add(AppDataKey.LongName);
            columnKeys.add(AppDataKey.PageNo);
            columnKeys.add(AppDataKey.FirstTradeDate);
        }
    }

    public final void updateField(AppDataKey key, Instrument inQuote)
    {
        if(key == AppDataKey.None || inQuote == null)
            return;

        switch (key)
        {
            case Symbol: {
                showText((TextView) views.owner, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, inQuote.title));
                // The badge always shows the BTN_MKT_GM string styled as exchange PM, whatever the
                // instrument is.
                showValue(views.symbolView, AppUtils.getStringRes(StringResIds.BTN_MKT_GM), StyleType.Exchange, Exchange2.PM);
            }
             break;
            case LongName: {
                // The long name is read in the language currently set in the app's settings.
                showText(views.priceView, inQuote.info.getString(settings.settings.language));
            }break;
            case FirstTradeDate: {
                showText((TextView) views.extraData, QuoteFormatter.formatDate(QuoteColumn.TradeDate, inQuote.timestamp));
            }break;
            default:
                break;
        }
    }

    @Override
    public void onLanguageChanged(Language language) {

        Instrument target = quote;
        // With no quote, a new Instrument(Integer.MIN_VALUE) is drawn instead, so the symbol and
        // name labels are still rewritten in the new language.
        if(target == null)
            target = new Instrument(Integer.MIN_VALUE);

        updateField(AppDataKey.Symbol, target);
        updateField(AppDataKey.LongName, target);
    }
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

}
