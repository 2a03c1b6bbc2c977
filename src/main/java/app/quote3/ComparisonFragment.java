package app.quote3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;

import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model2.NewsGroup;
import app.quote.Derivative;
import app.ui3.DropDownDialog;
import pairselector.PairSelectorHost;

/**
 * Compares a derivatives product with a CAS product side by side. The pair is chosen in a
 * PairSelectorPanel (left list TradeSettings.derivatives, right list derivativesCas), shown in
 * dialog, and kept as "left^right" in symbolKey; the table shows the quotes of both codes.
 */
public class ComparisonFragment extends PairSelectorHost implements ConnectionMonitor {

    /** The header: the pair title, the button that opens the selector and the status text. */
    public static final class HeaderViews {
        public TextView titleLabel = null;
        public Button pairButton = null;
        public Button statusButton = null;
    }

    public final HeaderViews headerViews = new HeaderViews();
    public TableBaseView tableView = null;
    public QuoteListAdapter adapter = null;
    /** The codes whose quotes the table holds, released when the lists are cleared. */
    public final ArrayList<String> symbols = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(app.ids.R.layout.comparison_view_ctrl, container, false);
        headerViews.titleLabel = (TextView) rootView.findViewById(ViewIds.lbl_Title);
        headerViews.pairButton = (Button) rootView.findViewById(ViewIds.btn_Index);
        headerViews.statusButton = (Button) rootView.findViewById(ViewIds.lbl_Status);
        tableView = (TableBaseView) rootView.findViewById(ViewIds.view_TableContent);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tableView != null) {
            adapter = new QuoteListAdapter(activity, (ListView) tableView.views.listView);
            tableView.setAdapter(adapter);
        }
        if (panel == null) {
            panel = new PairSelectorPanel(activity);
            panel.listener = this;
        }
        if (dialog == null) {
            dialog = new DropDownDialog(activity);
            dialog.setContentView(panel);
        }
        if (headerViews.pairButton != null) {
            headerViews.pairButton.setOnClickListener(v -> openSelector());
        }
        if (symbolKey == null) {
            // Starts with the first product of each list.
            Derivative left = tradeSettings.getDerivative(null, true);
            Derivative right = tradeSettings.getIndexByName(null, true);
            if (left != null && right != null) {
                symbolKey = AppUtils.joinKey(left.code, right.code);
            }
        }
        updatePairTitle();
        if (symbolKey != null) {
            showLoading(true);
            if (!loadPair(symbolKey)) {
                showLoading(false);
            }
        }
    }

    /** Fills the selector with both product lists, marks the shown pair and opens it. */
    public final void openSelector() {
        if (panel == null || dialog == null) {
            return;
        }
        panel.leftItems.clear();
        panel.rightItems.clear();
        synchronized (tradeSettings.derivatives) {
            panel.leftItems.addAll(tradeSettings.derivatives);
        }
        synchronized (tradeSettings.derivativesCas) {
            panel.rightItems.addAll(tradeSettings.derivativesCas);
        }
        panel.leftSelected = tradeSettings.getDerivative(symbolKey, true);
        panel.rightSelected = tradeSettings.getIndexByName(symbolKey, true);
        panel.refresh();
        dialog.show();
    }

    /** Closes the pair selector. */
    public final void closeSelector() {
        AppUtils.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, activity);
    }

    /** Shows the names of the pair's products, "left / right", in the title. */
    public final void updatePairTitle() {
        Derivative left = tradeSettings.getDerivative(symbolKey, false);
        Derivative right = tradeSettings.getIndexByName(symbolKey, false);
        String title = "";
        if (left != null && right != null) {
            title = String.format(java.util.Locale.US, "%s / %s", left.name.getString(appSettings.language), right.name.getString(appSettings.language));
        }
        setTextLater(headerViews.titleLabel, title);
    }

    /** Empties the table and releases the quotes it held. */
    public final void clearLists() {
        ArrayList<String> released = new ArrayList<>(symbols);
        symbols.clear();
        requestQuotes(released, 0);
        if (adapter != null) {
            AppUtils.runOnUiThread(() -> {
                adapter.primaryList = null;
                adapter.secondaryList = null;
                adapter.tertiaryList = null;
                adapter.rowCache.clear();
                adapter.notifyDataSetChanged();
            }, activity);
        }
    }

    /** Shows or hides the loading text in the status button. */
    public final void showLoading(boolean show) {
        AppUtils.runOnUiThread(new UpdateTask(this, AppUtils.getStringRes(StringResIds.LBL_DOWNLOADING_CONFIG), show, 0), activity);
    }

    /**
     * Puts the pair's two codes into the table and subscribes their quotes. Returns false when
     * the pair names no known products, so nothing was requested.
     */
    public final boolean loadPair(String pair) {
        Derivative left = tradeSettings.getDerivative(pair, false);
        Derivative right = tradeSettings.getIndexByName(pair, false);
        if (left == null || right == null) {
            return false;
        }
        NewsGroup leftList = new NewsGroup(left.code);
        leftList.addItem(left.name, true);
        leftList.addRic(left.code);
        NewsGroup rightList = new NewsGroup(right.code);
        rightList.addItem(right.name, true);
        rightList.addRic(right.code);
        symbols.clear();
        symbols.add(left.code);
        symbols.add(right.code);
        if (adapter != null) {
            AppUtils.runOnUiThread(() -> {
                adapter.rowCache.put(left.code, tradeSettings.getQuote(left.code, true));
                adapter.rowCache.put(right.code, tradeSettings.getQuote(right.code, true));
                adapter.primaryList = leftList;
                adapter.secondaryList = rightList;
                adapter.tertiaryList = null;
                adapter.notifyDataSetChanged();
            }, activity);
        }
        requestQuotesStock(new ArrayList<>(symbols), 0);
        return true;
    }

    @Override
    public void onResponse(OrderEvent2 event) {
        // The quotes have answered: the loading text goes away.
        showLoading(false);
    }
}
