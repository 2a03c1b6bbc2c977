/*
 * List adapter that shows one header row followed by one row per holding key in items, which
 * PositionView replaces on the UI thread before calling notifyDataSetChanged. getRowView reuses
 * the PortfolioView kept in the row's tag, looks up the holding for the key and the quote for its
 * symbol, moves the row's observer registrations onto them and pushes every detail and summary
 * column value into the row. The two flags pick the derivatives layout and decide whether the
 * symbol is normalized before the quote lookup.
 */
package app.portfolio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.account.StockPosition;
import app.ids.AppBaseDelegate;
import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;
import app.cache.key.TripleKey;
import app.lang.Language;
import app.layout.DispatchRunnable;
import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;
import app.model2.StockQuote;
import app.trade.settings.AppSettings;
import app.ui2.SectionAdapter;
import app.fields.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class PositionAdapter extends SectionAdapter {
    /**
     * Copied into each newly built row and header holder, so it must be set before rows are
     * created; recycled holders keep the value they were built with.
     */
    public boolean derivativeView = false;

    public boolean fullView = false;

    public final ArrayList items = new ArrayList();

    public PositionAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public int getRowCount(int sectionIndex) {
        return this.items.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // One extra slot for the header, which occupies position 0.
        return this.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no item; the remaining positions are shifted down by
        // one into items.
        return position == 0 ? null : this.items.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types, matching getViewTypeCount, so the list never recycles a header view as a
        // data row or the reverse.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getRowView(ViewGroup viewGroup, View convertView, int section, int position) {
        PortfolioView props = null;
        // A recycled view is reused only when its tag carries a row holder; otherwise a new holder
        // and layout are built.
        if (convertView != null) {
            props = (PortfolioView) convertView.getTag();
        }
        if (props == null) {
            props = new PortfolioView(this.activity, viewGroup);
            props.isFutures = this.fullView;
            props.isOptions = this.derivativeView;
            // The plain row layout is used only when both flags are false; either flag selects the
            // derivatives layout.
            ViewGroup innerLayout = (ViewGroup) ((props.activity.getLayoutInflater()).inflate(!props.isFutures && !props.isOptions ? LayoutRes.position_row : LayoutRes.position_derivatives_row, props.container, false));
            props.cellHolder.view = innerLayout;
            // The tag is what lets the next getRowView call recover this holder from the recycled
            // view.
            innerLayout.setTag(props);
            props.views.longNameView = (TextView) innerLayout.findViewById(ViewIds.lbl_Name);
            props.views.marketView = (TextView) innerLayout.findViewById(ViewIds.lbl_Exchg);
            props.views.codeView = (TextView) innerLayout.findViewById(ViewIds.lbl_Symbol);
            props.views.nominalView = (TextView) innerLayout.findViewById(ViewIds.lbl_Nominal);
            props.views.qtyView = (TextView) innerLayout.findViewById(ViewIds.lbl_Qty);
            props.views.settledQtyView = (TextView) innerLayout.findViewById(ViewIds.lbl_AvailQty);
            props.views.coverQtyView = (TextView) innerLayout.findViewById(ViewIds.lbl_CoverQty);
            props.views.avgPriceView = (TextView) innerLayout.findViewById(ViewIds.lbl_Price);
            props.views.marketValueView = (TextView) innerLayout.findViewById(ViewIds.lbl_MktVal);
            props.views.profitView = (TextView) innerLayout.findViewById(ViewIds.lbl_Profit);
            props.cellHolder.view.setOnClickListener(new ClickDispatcher(props, 21));
            convertView = props.getCellView();
        }
        // Here position indexes items directly, with no header offset; a position past the end
        // yields a null key.
        TripleKey key = position < this.items.size() ? (TripleKey) this.items.get(position) : null;
        StockPosition selectedItem = this.tradingCache.getHolding(key, true);
        StockQuote selectedStock = null;
        if (selectedItem != null) {
            // Only the plain view normalizes the symbol against its market before the quote
            // lookup; derivative views use the raw code.
            String code = !this.fullView && !this.derivativeView ? AppUtils.normalizeSymbol(selectedItem.rawCode, selectedItem.market, 2) : selectedItem.rawCode;
            selectedStock = this.tradeSettings.getQuote(code, true);
        }
        props.selectedRow = section;
        props.selectedColumn = position;
        AppSettings appSettings = this.appSettings;
        Language language = appSettings.language;
        props.applyHighlight(appSettings.theme);

        // The recycled row is unregistered from the holding it showed before, so updates for the
        // old item stop reaching it.
        ObserverRegistry oldPosition = props.selectedPosition;
        if (oldPosition != null) {
            oldPosition.removeKey(props);
            props.selectedPosition = null;
        }
        if (selectedItem != null) {
            props.selectedPosition = selectedItem;
            props.initDetailColumns();
            props.selectedPosition.registerAll(props, props.detailColumns);
        }
        props.enableAnimation = false;
        StockPosition typedPropX = props.selectedPosition;
        // When there is no holding, an empty StockPosition is used so every detail field is still
        // written and old values are overwritten.
        if (typedPropX == null) {
            typedPropX = new StockPosition(null, null);
        }
        // Iteration is done while holding the column list's lock, so code that synchronizes on the
        // same list cannot change it mid-loop.
        synchronized (props.detailColumns) {
            for (AppDataKey dataKey : (ArrayList<AppDataKey>) props.detailColumns) {
                props.updatePositionField(dataKey, typedPropX);
            }
        }
        UiActionRunnable uiRunner = new UiActionRunnable(props, 8);
        Locale locale = Locale.getDefault();
        AppUtils.runOnUiThread(uiRunner, AppBaseDelegate.currentActivity);

        // Same unregister-then-register sequence as for the holding, applied to the row's quote.
        ObserverRegistry oldStock = props.selectedStock;
        if (oldStock != null) {
            oldStock.removeKey(props);
            props.selectedStock = null;
        }
        if (selectedStock != null) {
            props.selectedStock = selectedStock;
            props.initSummaryColumns();
            props.selectedStock.registerAll(props, props.summaryColumns);
        }
        props.enableAnimation = false;
        StockQuote typedPropY = props.selectedStock;
        if (typedPropY == null) {
            // A quote with an empty code stands in when the lookup found nothing, so the summary
            // fields are still refreshed.
            typedPropY = new StockQuote("");
        }
        synchronized (props.summaryColumns) {
            for (AppDataKey dataKey2 : (ArrayList<AppDataKey>) props.summaryColumns) {
                props.updateStockField(dataKey2, typedPropY);
            }
        }
        DispatchRunnable dispatchRunner = new DispatchRunnable(props, 4);
        Locale locale2 = Locale.getDefault();
        AppUtils.runOnUiThread(dispatchRunner, AppBaseDelegate.currentActivity);
        return convertView;
    }

    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        PositionHeader props = null;
        if (convertView != null) {
            props = (PositionHeader) convertView.getTag();
        }
        if (props == null) {
            props = new PositionHeader(this.activity, parent);
            props.positionMode = this.fullView;
            props.coverQtyMode = this.derivativeView;
            ViewGroup cellView = (ViewGroup) ((props.activity.getLayoutInflater()).inflate(LayoutRes.position_header, props.container, false));
            props.cellHolder.state = cellView;
            cellView.setTag(props);
            props.labels.view1 = (TextView) cellView.findViewById(ViewIds.lbl_Name);
            props.labels.view2 = (TextView) cellView.findViewById(ViewIds.lbl_Price);
            props.labels.view3 = (TextView) cellView.findViewById(ViewIds.lbl_Qty);
            props.labels.view4 = (TextView) cellView.findViewById(ViewIds.lbl_Profit);
            convertView = props.getCellView();
        }
        props.selectedRow = section;
        AppSettings appSettings = this.appSettings;
        props.onLanguageChanged(appSettings.language);
        props.applyStyle(appSettings.theme);
        return convertView;
    }
}
