/*
 * Lists grey market page numbers in a table and opens the detail screen for the chosen row.
 * onWorkspaceShown registers with fontConfig for GreyMarkets updates and fills the list at once.
 * Each update copies the keys of greyMarkets into pageIds and hands them to the adapter on the UI
 * thread. Selecting a row maps its position to a page number, fetches that instrument and sends
 * its subtitle as the symbol for GreyMktDetail. The adapter is detached from the table in onStop
 * and attached again in onStart.
 */
package app.melvetec.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.fields.AppUtils;
import app.trade.settings.FontConfig;
import app.ui2.FragmentCallbacks;
import app.ui3.ObserverRegistry;
import app.model2.Instrument;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.workspace.WorkspaceFragment;
import app.message.Message;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;

public class GreyMktFragment extends WorkspaceFragment implements FragmentCallbacks {

    public final GreyMktTableHolder views = new GreyMktTableHolder((android.support.v4.media.session.DateUtils) null);
    /**
     * Page numbers in row order, which is the key iteration order of greyMarkets. The list is
     * rebuilt and read under its own lock.
     */
    public final ArrayList<Integer> pageIds = new ArrayList<>();
    public final ArrayList<AppDataKey> supportedTypes = new ArrayList<AppDataKey>();
    public GreyMktAdapter adapter = null;
    /**
     * The store registered in onWorkspaceShown. It stays null until the workspace is first shown
     * with a non-null fontConfig.
     */
    public FontConfig greyMktData = null;

    /**
     * Fixes the screen type as grey market with no order kind, and lists GreyMarkets as its only
     * data key.
     */
    public GreyMktFragment() {
        // set info
        mainType = ScreenType.GreyMkt;
        subType = OrderKind.None;

        // add supported data keys
        synchronized (supportedTypes){
            if(supportedTypes.size() > 0)
                supportedTypes.clear();

            supportedTypes.add(AppDataKey.GreyMarkets);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutRes.tc_greymkt_root_view_ctrl, container, false);

        // map custom controls
        views.tableView = (TCTableBaseView) v.findViewById(ViewIds.view_TableContent);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(views.tableView != null) {

            views.tableView.refreshCallback = this;
            // The adapter is created only when the layout has a table, and it wraps the table's
            // list view.
            adapter = new GreyMktAdapter(activity, (TCCustListView) views.tableView.parts.listView);
            views.tableView.setAdapter(adapter);
        }
    }

    @Override
    public void onRowSelected(View v, int section, int position)
    {
        // browse detail view
        int pageNo;
        synchronized (pageIds) {
            // Example: with 3 page ids, position 5 gives Integer.MIN_VALUE. That value is still
            // looked up, and a null result ends the method below.
            pageNo = (position < pageIds.size()) ? pageIds.get(position) : Integer.MIN_VALUE;
        }
        Instrument quote = fontConfig.getMelveTec(pageNo, false);

        // A row opens the detail only when its instrument has a non-empty subtitle, which is sent
        // as both symbol and payload.
        if (quote != null && !android.support.v4.media.SharedHelpers.isEmpty(quote.subtitle)) {

            String refSymbol = quote.subtitle;

            // route
            if (!android.support.v4.media.SharedHelpers.isEmpty(refSymbol)) {
                Message args = new Message();
                args.symbol = refSymbol;
                // the detail opened takes the symbol as its payload (TradeActivity.setPayload)
                args.payload = refSymbol;

                // broadcast
                sendEvent(ScreenType2.GreyMktDetail, args);
            }
        }
    }

    @Override
    public void onCellClick(View v, int r, int c, AppDataKey key, int cmd)
    {

    }

    @Override
    public void onRowMoved(View v, int section, int position) {

    }

    @Override
    public void onScrollOffsetChanged(FrameLayout aView, int w, int h, Boolean bMain) {
    }

    @Override
    public void onScrollIdle(FrameLayout aView, int command)
    {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-attaching needs an adapter, which exists only if onViewCreated found the table.
        if(views.tableView != null && adapter != null) {
            views.tableView.refreshCallback = this;
            views.tableView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {

        // The table is detached from the callback and the adapter before the base stop runs.
        if(views.tableView != null) {
            views.tableView.refreshCallback = null;
            views.tableView.setAdapter(null);
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWorkspaceShown() {

        // re-register for grey market updates
        FontConfig store = fontConfig;
        AppDataKey key = AppDataKey.GreyMarkets;

        // Any earlier registration is undone before registering again, so repeated shows reuse one
        // registration.
        ObserverRegistry registry = greyMktData;
        if (registry != null) {
            registry.unregister(this, key);
            greyMktData = null;
        }

        if (store != null) {
            greyMktData = store;
            store.register(this, key);
        }

        // The list is filled from current data right away instead of waiting for the next update.
        if (greyMktData != null)
            updateGreyMarkets(key, greyMktData);
    }

    @Override
    public void onWorkspaceHidden() {

        // greyMktData is null until onPostResume has run with a data store; there is nothing to
        // remove before then.
        if (greyMktData != null)
            greyMktData.removeKey(this);
    }

    @Override
    public void onReady()
    {
        super.onReady();
    }

    @Override
    public void onDataChanged(ObserverRegistry data, AppDataKey key) {
        super.onDataChanged(data, key);

        // After the base handling, only GreyMarkets updates from a FontConfig store refresh the
        // list.
        if(data instanceof FontConfig && key == AppDataKey.GreyMarkets) {
            FontConfig stkInfo = (FontConfig) data;
            updateGreyMarkets(key, stkInfo);
        }
    }

    public final void updateGreyMarkets(AppDataKey key, FontConfig indices)
    {
        if(key == AppDataKey.None)
            return;

        switch (key){
            case GreyMarkets:
            {
                synchronized (pageIds){
                    pageIds.clear();

                    // copy local
                    for(Iterator iterator = ((AbstractMap) indices.greyMarkets).keySet().iterator(); iterator.hasNext();)
                        pageIds.add((Integer) iterator.next());
                }

                // The pageIds list itself is passed to the adapter, on the adapter's activity UI
                // thread.
                if(adapter != null)
                    AppUtils.runOnUiThread(() -> adapter.setItems(pageIds), adapter.activity);

            }
            break;
            default:
                break;
        }
    }
}
