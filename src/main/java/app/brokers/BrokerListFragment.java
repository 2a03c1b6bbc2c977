/*
 * Fragment that shows brokers two per row in a table view. onCreateView supplies the
 * TableBaseView, and onViewCreated attaches a BrokerListAdapter to its inner list. Between onStart
 * and onStop it observes settings, session and the broker repository: language and theme changes
 * go straight to the table view, while broker-list changes and every onResume run reloadBrokers.
 * reloadBrokers snapshots the repository list under a lock on brokers, picks the highlighted
 * broker, splits the entries into left and right columns, and swaps them into the adapter on the
 * UI thread.
 */
package app.brokers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.config2.BrokerListManager;
import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.table.ui.TableCallback;
import app.g2ff.TaskRunnable;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.broker.BrokerEntry;

import java.util.ArrayList;

/**
 * Fragment container for list of brokers.
 */

public class BrokerListFragment extends AdapterHost implements DataObserver, TableCallback
{
    /**
     * Row view object event-listener handle.
     */
    public BrokerRowListener listener = null;
    /**
     * List of brokers associate this row list view.
     */
    public final ArrayList<BrokerEntry> brokers = new ArrayList<>();
    /**
     * Row item selectable?.
     */
    public boolean selectable = true;
    /**
     * BrokerEntry row item item view mode.
     */
    public int rowMode = 2;
    /**
     * Shared singletons fetched once when the fragment is constructed; the same instances serve as
     * the observer registries used in onStart and onStop.
     */
    public AppSettings settings = AppSettings.getInstance();
    public TradeSettings session = TradeSettings.getInstance();
    public BrokerListManager brokerRepository = BrokerListManager.getInstance();
    /**
     * Base context of associate table view.
     */
    public Activity activity = null;
    /**
     * Handle to list view display.
     */
    public TableBaseView tableView = null;
    /**
     * Stays null until onViewCreated, and reloadBrokers skips the column split while it is null.
     */
    public BrokerListAdapter adapter = null;
    /**
     * {@code BrokerListFragment} class constructor.
     */
    public BrokerListFragment()
    {
        super();
    }
    // ---------------------------------------------------------------
    // Fragment
    // ---------------------------------------------------------------
    @Override
    public void onAttach(Context cx)
    {
        // Find base context
        super.onAttach(cx);
        if(cx instanceof Activity)
        {
            activity = (Activity)cx;
            // Overwrites the activity's display metrics with the values stored in the app
            // settings, so sizes computed from resources follow those settings.
            activity.getResources().getDisplayMetrics().setTo(settings.displayMetrics);
        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // onViewCreated casts this view to TableBaseView, so it must stay that type.
        return new TableBaseView(activity);
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        // Reloading on each resume picks up broker changes broadcast while the fragment was
        // stopped and unregistered. onViewCreated has already set tableView and adapter by this
        // point.
        super.onResume();
        // force list refresh request
        reloadBrokers();
    }
    // ---------------------------------------------------------------
    // DataObserver
    // ---------------------------------------------------------------
    @Override
    public void onDataChanged(ObserverRegistry o, AppDataKey field)
    {
        // Process data change broadcast event notification
        if((o instanceof AppSettings))
        {
            AppSettings aps = (AppSettings)o;
            // Only CurrLang and CurrTheme are acted on; any other settings key is ignored.
            switch(field)
            {
            case CurrLang:
                // refresh field contents
                Language lang = aps.language;
                if(tableView != null)
                    tableView.applyLanguage(lang);
                break;
            case CurrTheme:
                // update color theme
                ThemeColor tc = aps.theme;
                if(tableView != null)
                    tableView.applyTheme(tc);
                break;
            default:
                break;
            }
        }
        else if((o instanceof TradeSettings))
        {
            TradeSettings td = (TradeSettings)o;
            switch(field)
            {
            case CurrBrokerID:
                // A broker-id change is not handled inside this callback; it is handed to a
                // TaskRunnable for this fragment, run through AppUtils with the activity.
                AppUtils.runOnUiThread(new TaskRunnable(this, 5), activity);
                break;
            default:
                break;
            }
        }
        else if((o instanceof BrokerListManager) && (field == AppDataKey.BrokerList))
        {
            reloadBrokers();
        }
    }
    @Override
    public void onStart()
    {
        // register broadcast event listener
        super.onStart();
        // Reapplies the stored display metrics on every start, just as onAttach does.
        requireContext().getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
        // Each registration here has a matching unregister in onStop, so notifications arrive only
        // while the fragment is started.
        settings.register(this, AppDataKey.CurrLang);
        settings.register(this, AppDataKey.CurrTheme);
        session.register(this, AppDataKey.CurrBrokerID);
        brokerRepository.register(this, AppDataKey.BrokerList);
    }
    @Override
    public void onStop()
    {
        // unregister broadcast event listener
        settings.unregister(this, AppDataKey.CurrLang);
        settings.unregister(this, AppDataKey.CurrTheme);
        session.unregister(this, AppDataKey.CurrBrokerID);
        brokerRepository.unregister(this, AppDataKey.BrokerList);
        super.onStop();
    }
    public final void reloadBrokers()
    {
        // retrieve list of brokers
        synchronized(brokers)
        {
            // Every repository element is cast to BrokerEntry, so any other element type would
            // throw here.
            brokers.clear();
            for(Object bk: brokerRepository.brokers)
                brokers.add((BrokerEntry) bk);
        }
        if(adapter != null)
        {
            // When deviceType is 3, no row is highlighted. Otherwise the session's current broker
            // id is resolved through findOrAdd with false.
            adapter.selectedBroker = (settings.deviceType == 3) ? null : brokerRepository.findOrAdd(session.currBrokerId, false);
            // split brokers into left and right columns
            BrokerListAdapter target = adapter;
            ArrayList<BrokerEntry> source;
            synchronized(brokers)
            {
                // Snapshot copy so the split below runs without holding the lock.
                source = (brokers == null) ? new ArrayList<>() : new ArrayList<>(brokers);
            }
            target.rowMode = rowMode;
            ArrayList<BrokerEntry> left = new ArrayList<>();
            ArrayList<BrokerEntry> right = new ArrayList<>();
            int i = 0;
            for(BrokerEntry bk : source)
            {
                // Even positions go left and odd ones right, unless rowMode is 1, when every entry
                // goes left. Example with rowMode 2 and brokers A to E: left is A,C,E and right is
                // B,D. That gives 3 rows, and row 2 has no right broker, so its footer becomes
                // invisible.
                if((target.rowMode != 1) && (i % 2 != 0))
                    right.add(bk);
                else
                    left.add(bk);
                i++;
            }
            // The adapter lists are cleared and refilled only inside this UI-thread task, followed
            // by notifyDataSetChanged, so rows never draw from half-filled lists.
            target.activity.runOnUiThread(() -> {
                target.leftBrokers.clear();
                target.leftBrokers.addAll(left);
                target.rightBrokers.clear();
                target.rightBrokers.addAll(right);
                target.notifyDataSetChanged();
            });
        }
        // Runs whether or not an adapter exists; tableView must already be set.
        tableView.refreshList();
    }
    @Override
    public void onDestroyView()
    {
        // Perform UI and resource recycle
        super.onDestroyView();
        // Detaches the adapter from the destroyed view; the adapter field itself still holds it.
        if(tableView != null)
            tableView.setAdapter(null);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }
    public void clearListener()
    {
        // Passes a null root view, since the reset is not tied to any row.
        if(listener != null)
            listener.onReset(null);
    }
    // ---------------------------------------------------------------
    // TableCallback
    // ---------------------------------------------------------------
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // refresh data source
        tableView = (TableBaseView)view;
        // Makes this fragment the receiver of the table's callbacks and turns off pull-to-refresh.
        tableView.callback = this;
        tableView.setRefreshEnabled(false);
        // The adapter wraps the table's inner list view. selectable is copied only here, so later
        // changes to the fragment's flag do not reach the adapter.
        adapter = new BrokerListAdapter(activity, (CustListView)tableView.views.listView);
        // Row holders follow this back-reference to reach the fragment's listener on a click.
        adapter.fragment = this;
        adapter.selectable = selectable;
        tableView.setAdapter(adapter);
    }
    /**
     * Selection does not come through here: BrokerRowHolder handles clicks on the left and right
     * halves itself and updates adapter.selectedBroker.
     */
    @Override
    public void onItemSelected(View rowObj, AppDataKey field, int rowPos, SortOrder sOrder)
    {
    }
    @Override
    public void onItemAction(View rowObj, int rowPos, int rowCnt, AppDataKey field, int column)
    {
    }
    @Override
    public void onItemSwipe(View rowObj, int firstVisibleItem, int visibleItemCount)
    {
    }
    // The list has no pull-to-refresh and no paging.
    @Override
    public void onRetry()
    {
    }
    @Override
    public void onLoadMore()
    {
    }
}
