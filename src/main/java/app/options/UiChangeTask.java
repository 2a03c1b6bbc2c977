/*
 * Carries one deferred UI update as a Runnable. The constructor stores a target, a value and a
 * kind code, and run() casts target and value to the types that kind expects before applying the
 * change. Kind 0 refreshes an OptionsFragment's symbols, subscribes its current quote code for
 * futures or stock options, and then clears its busy state. Kinds 1 to 7 set layout params, load a
 * URL, replace adapter lists, set text or swap a chart's mode, and any other kind styles a
 * network-state icon. A target or value of the wrong type for its kind fails with a
 * ClassCastException when run.
 */
package app.options;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.wsview.UCChartTLogView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.index.IndexFragment;
import app.index.IndexListAdapter;
import app.model2.StockQuote;
import app.model4.ConnectionState;
import app.model4.OrderKind;
import app.news.NewsRowHolder;
import app.order.list.OrderListAdapter;
import app.orderqueue.rows.ChartDataModel;
import app.settings.SettingsFragment;
import app.tlog.TLogFragment;
import app.view.ChartWebViewClient;

import java.util.ArrayList;
import android.graphics.Color;

public final class UiChangeTask implements Runnable {
    /**
     * Selects the branch in run(); the caller must pass a target and value of the types that
     * branch casts to.
     */
    public final int kind;
    public final Object target;
    public final Object value;

    public UiChangeTask(Object target, Object value, int n) {
        this.kind = n;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Case 0 has no body, so it drops out of the switch into the OptionsFragment code below;
        // every other case returns before reaching it.
        switch (this.kind) {
            // Any kind outside 0 to 7 lands here and treats the target as the connection-state
            // icon; a null icon is skipped.
            default: {
                ImageView imageView = (ImageView)this.target;
                ConnectionState connectionState = (ConnectionState)this.value;
                ArrayList arrayList = SettingsFragment.tradeMenuItems;
                if (imageView != null) {
                    PriceColorizer.applyTextStyle(StyleType.NetState, imageView, connectionState, false);
                }
                return;
            }
            case 7: {
                OrderListAdapter orderListAdapter = (OrderListAdapter)this.target;
                ArrayList arrayList = (ArrayList)this.value;
                // The old rows are cleared before the null-or-empty check, so a null or empty list
                // leaves the adapter showing no orders.
                orderListAdapter.items.clear();
                if (arrayList != null && arrayList.size() > 0) {
                    orderListAdapter.items.addAll(arrayList);
                }
                orderListAdapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                TLogFragment tLogFragment = (TLogFragment)this.target;
                ChartDataModel chartDataModel = (ChartDataModel)this.value;
                // Hides the loading view first, then clears the chart background and hands the
                // chart the new data; each step is skipped if its view is null.
                View frameLayout = tLogFragment.views.loadingView;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
                View view = tLogFragment.views.activeChart;
                if (view != null) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    tLogFragment.views.activeChart.setChartMode(chartDataModel);
                }
                return;
            }
            case 5: {
                NewsRowHolder newsRowHolder = (NewsRowHolder)this.target;
                String string2 = (String)this.value;
                TextView textView = newsRowHolder.views.titleView;
                if (textView != null) {
                    textView.setText(string2);
                }
                return;
            }
            case 4: {
                IndexFragment indexFragment = (IndexFragment)this.target;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.value;
                TextView textView = indexFragment.views.lblName;
                if (textView != null) {
                    textView.setLayoutParams(layoutParams);
                }
                return;
            }
            case 3: {
                IndexListAdapter indexListAdapter = (IndexListAdapter)this.target;
                ArrayList arrayList = (ArrayList)this.value;
                // Replaces the adapter's quotes with the given list, then redraws.
                indexListAdapter.quotes.clear();
                indexListAdapter.quotes.addAll(arrayList);
                indexListAdapter.notifyDataSetChanged();
                return;
            }
            case 2: {
                ChartWebViewClient chartWebViewClient = (ChartWebViewClient)this.target;
                String string3 = (String)this.value;
                WebView webView = chartWebViewClient.page.views.webView;
                if (webView != null) {
                    webView.loadUrl(string3);
                }
                return;
            }
            case 1: {
                View view = (UCChartTLogView)this.target;
                ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)this.value;
                int n = UCChartTLogView.DEFAULT_VALUE;
                view.setLayoutParams(layoutParams);
                return;
            }
            case 0: 
        }
        OptionsFragment optionsFragment = (OptionsFragment)this.target;
        ArrayList arrayList = (ArrayList)this.value;
        int n = OptionsFragment.DEFAULT_MODE;
        optionsFragment.refreshSymbols(arrayList);
        // Only futures, or whatever isStockOptions accepts, track a single current quote; other
        // sub-types go straight to clearing the busy flag.
        if (optionsFragment.subType == OrderKind.Futures || optionsFragment.isStockOptions()) {
            StockQuote stockQuote = optionsFragment.currentQuote;
            if (stockQuote != null) {
                String code = stockQuote.code;
                optionsFragment.currentCode = code;
                // Subscription is skipped when SharedHelpers.isEmpty reports the code, but currentCode has already
                // been set from it.
                if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                    // subscribeQuotes takes a list, so the single code is wrapped in a one-element
                    // list.
                    ArrayList list = new ArrayList<>();
                    list.add(code);
                    optionsFragment.subscribeQuotes(list);
                }
            }
        }
        // Busy is cleared on every kind-0 path, whether or not a subscription was made.
        optionsFragment.setBusy(false);
    }
}
