package app.statement;

import android.os.Bundle;
import android.support.v4.media.session.CompatUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.account.TradeOrder;
import app.dialog.Alignment;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.message.LedgerUpdate;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.touch.CalendarView;
import app.touch.OnDateChangedListener;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

/**
 * The cash statement (ScreenType.CashStatement) and the stock statement (StockStatement) of the
 * current client: a date range, each date picked on a calendar as the history screen's, and the
 * query button, which asks for the statement (UQ254, UQ255); the rows that the reply leaves in
 * TradingCache.cashStatements or stockStatements are listed, one a line: the date, the
 * description and the cash moved (with its currency) or the stock and the quantity moved.
 */
public class StatementFragment extends WorkspaceFragment implements OnDateChangedListener {

    /** The views of the screen, looked up in onCreateView. */
    public static final class Views {
        public View dateFromView = null;
        public View dateToView = null;
        public TextView dateFromCaption = null;
        public TextView dateFromValue = null;
        public TextView dateToCaption = null;
        public TextView dateToValue = null;
        public Button queryButton = null;
        public ListView listView = null;
    }

    public final Views views = new Views();
    public final Date dateFrom = CompatUtils.epochDate();
    public final Date dateTo = CompatUtils.epochDate();
    public CalendarView fromDatePicker = null;
    public CalendarView toDatePicker = null;
    /** The rows shown, a copy of the cache's list of the screen's statement. */
    public final ArrayList<TradeOrder> rows = new ArrayList<>();
    public final RowAdapter adapter = new RowAdapter();

    /** The screen of the statement type (CashStatement or StockStatement). */
    public static StatementFragment of(ScreenType type) {
        StatementFragment fragment = new StatementFragment();
        fragment.mainType = type;
        return fragment;
    }

    public final boolean isCash() {
        return mainType == ScreenType.CashStatement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(app.ids.R.layout.statement_view_ctrl, container, false);
        views.dateFromView = rootView.findViewById(ViewIds.view_DateFrom);
        views.dateToView = rootView.findViewById(ViewIds.view_DateTo);
        views.dateFromCaption = (TextView) rootView.findViewById(ViewIds.lblCap_DateFrom);
        views.dateFromValue = (TextView) rootView.findViewById(ViewIds.lblVal_DateFrom);
        views.dateToCaption = (TextView) rootView.findViewById(ViewIds.lblCap_DateTo);
        views.dateToValue = (TextView) rootView.findViewById(ViewIds.lblVal_DateTo);
        views.queryButton = (Button) rootView.findViewById(ViewIds.btn_Query);
        views.listView = (ListView) rootView.findViewById(app.ids.R.id.list_Statement);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fromDatePicker == null) {
            fromDatePicker = new CalendarView(activity, null);
            fromDatePicker.listener = this;
        }
        if (toDatePicker == null) {
            toDatePicker = new CalendarView(activity, null);
            toDatePicker.listener = this;
        }
        views.listView.setAdapter(adapter);
        views.queryButton.setOnClickListener(v -> onReloadRequested());
        views.dateFromView.setOnClickListener(v -> showDatePopup(v, fromDatePicker, dateFrom));
        views.dateToView.setOnClickListener(v -> showDatePopup(v, toDatePicker, dateTo));
        setViewTextRes(views.dateFromCaption, StringResIds.LBL_FROM);
        setViewTextRes(views.dateToCaption, StringResIds.LBL_TO);
        setViewTextRes(views.queryButton, StringResIds.LBL_QUERY);
        setBackgroundResource(views.queryButton, ResourceIds.DRAW_BTN_UDRLY);
    }

    /** Shown: the past week up to the broker's day, the rows already in the cache, and a query. */
    @Override
    public void markPaused() {
        super.markPaused();
        if (CompatUtils.isUnset(dateTo)) {
            CompatUtils.setDateFrom(dateTo, brokerDay(System.currentTimeMillis()), false);
            CompatUtils.setDateFrom(dateFrom, dateTo, false);
            CompatUtils.addDays(dateFrom, -7);
        }
        showDates();
        tradingCache.register(this, isCash() ? AppDataKey.CashStatements : AppDataKey.StockStatements);
        showRows();
        onReloadRequested();
    }

    @Override
    public void onLeaveHandled(boolean resumeLater) {
        super.onLeaveHandled(resumeLater);
        tradingCache.unregister(this, isCash() ? AppDataKey.CashStatements : AppDataKey.StockStatements);
    }

    /** Asks for the client's statement of the dates picked. */
    @Override
    public void onReloadRequested() {
        String clientId = tradeSettings.clientId;
        if (android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
            return;
        }
        ValueStore values = new ValueStore();
        values.putString(FieldId.CLIENT_ID, clientId);
        values.putString(FieldId.BEGIN_DATE, RequestFactory.formatDateTime(dateFrom, tradeSettings.timeOffset));
        values.putString(FieldId.END_DATE, RequestFactory.formatDateTime(dateTo, tradeSettings.timeOffset));
        RecordGroup group = new RecordGroup(DataType.DEFAULT);
        group.addItem(values, false);
        FixMessage request = new FixMessage(isCash() ? RequestType.CashStatement : RequestType.StockStatement);
        request.addEntry(group);
        setOverlayState(true);
        requestInfoQuote(request, new LedgerUpdate(clientId));
    }

    @Override
    public void onResponse(OrderEvent2 event) {
        setOverlayState(false);
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        if (key == AppDataKey.CashStatements || key == AppDataKey.StockStatements) {
            showRows();
        }
    }

    /** The cache's rows of the screen's statement, listed on the UI thread. */
    public final void showRows() {
        ArrayList<TradeOrder> list = isCash() ? tradingCache.cashStatements : tradingCache.stockStatements;
        ArrayList<TradeOrder> copy;
        synchronized (list) {
            copy = new ArrayList<>(list);
        }
        AppUtils.runOnUiThread(() -> {
            rows.clear();
            rows.addAll(copy);
            adapter.notifyDataSetChanged();
        }, activity);
    }

    public final void showDates() {
        setViewText(views.dateFromValue, QuoteFormatter.formatDate(QuoteColumn.Date, dateFrom));
        setViewText(views.dateToValue, QuoteFormatter.formatDate(QuoteColumn.Date, dateTo));
    }

    public final void showDatePopup(View source, CalendarView picker, Date date) {
        picker.mode = tradeSettings.timeOffset;
        picker.setRange(null, brokerDay(System.currentTimeMillis()));
        picker.setSelected(date);
        openPopoverFull(picker, source, 510, 365, Alignment.Down, true, true, true);
    }

    /** The broker's day (timeOffset hours from GMT) of the given time, at its midnight. */
    private Date brokerDay(long time) {
        long offset = tradeSettings.getTimeOffset() * 3600000L;
        return new Date(time + offset - Math.floorMod(time + offset, 86400000L) - offset);
    }

    /**
     * A date picked: the day on its cell (the picker shows its dates moved by its mode's hours) at
     * the broker's midnight; the range keeps its start before its end; the statement is asked again.
     */
    @Override
    public void onDateChanged(CalendarView source, Date picked) {
        postRefresh();
        if (CompatUtils.isUnset(picked)) {
            return;
        }
        Date date = source.pickedDay(picked, tradeSettings.getTimeOffset());
        CompatUtils.setDateFrom(source == fromDatePicker ? dateFrom : dateTo, date, false);
        if (dateFrom.compareTo(dateTo) > 0) {
            CompatUtils.setDateFrom(source == fromDatePicker ? dateTo : dateFrom, date, false);
        }
        showDates();
        onReloadRequested();
    }

    /** One line a row: its date, its description and what it moved. */
    public final String rowText(TradeOrder row) {
        String moved;
        if (isCash()) {
            boolean in = !Double.isNaN(row.deposit);
            moved = String.format(Locale.US, "%s%s %s", in ? "+" : "-",
                    QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, in ? row.deposit : row.withdraw),
                    row.currency == null ? "" : row.currency);
        } else {
            moved = String.format(Locale.US, "%s %s", row.stockCode == null ? "" : row.stockCode,
                    QuoteFormatter.formatDefault(QuoteColumn.FormatQty, row.qty));
        }
        String description = row.description.getString(appSettings.language);
        return String.format(Locale.US, "%s  %s  %s", QuoteFormatter.formatDate(QuoteColumn.Date, row.tradeDate),
                description == null ? "" : description, moved);
    }

    /** The list's rows, each a text line. */
    public final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            line.setPadding(AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8));
            line.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF));
            line.setText(rowText(rows.get(position)));
            return line;
        }
    }
}
