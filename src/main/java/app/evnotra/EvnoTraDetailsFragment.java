/*
 * Shows one PriceRecord in an EvnoTraDetailsDataView inside a workspace panel. setPayload keeps
 * the record in subscription and binds it at once when the data view already exists. onStart calls
 * markPaused, which binds the stored record again, and onStop calls onLeaveHandled, which unbinds
 * the view but keeps the record. Language and theme changes are passed on to the data view.
 */
package app.evnotra;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltelin.mobilecore.workspace.trade.evnotra.EvnoTraDetailsDataView;

import app.account.PriceRecord;
import app.dispatch.FragmentViewHandler;
import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.brivitor.PairDataView;
import app.workspace.WorkspaceFragment;

/**
 * Detail panel for one right-subscription record; the record is passed in through setPayload and
 * bound to the data view found in onViewCreated.
 */
public class EvnoTraDetailsFragment extends WorkspaceFragment {
    /**
     * Its payload is set in onViewCreated and cast back to EvnoTraDetailsDataView by each handler;
     * it stays null until then.
     */
    public final FragmentViewHandler holder = new FragmentViewHandler(null, null);

    /**
     * Holds the record last given to setPayload, or null when the last payload was not a
     * PriceRecord.
     */
    public PriceRecord subscription = null;

    public EvnoTraDetailsFragment() {
        mainType = ScreenType.EvnoTraDetails;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The data view is looked up only here, so every handler below checks it for null: calls
        // made before onViewCreated leave the record stored and bind it later.
        holder.payload = (EvnoTraDetailsDataView) view.findViewById(ViewIds.pairView_EvnoTraItem);
    }

    @Override
    public void markPaused() {
        // Runs from onStart, so each start binds the stored record again, including after
        // onLeaveHandled has unbound it.
        pausedFlag = true;

        EvnoTraDetailsDataView ctrl = (EvnoTraDetailsDataView) holder.payload;
        if (ctrl != null) {
            ctrl.setDataContext(subscription);
        }
    }

    @Override
    public void setPayload(Object payload) {
        // A held record and its pendingListName are dropped first, so a payload that is not a
        // PriceRecord (null included) leaves no record bound.
        if (subscription != null) {
            pendingListName = "";
            subscription = null;
        }

        if (payload instanceof PriceRecord) {
            subscription = (PriceRecord) payload;
            // pendingListName takes the record's stockCode.
            pendingListName = subscription.stockCode;
        }

        EvnoTraDetailsDataView ctrl = (EvnoTraDetailsDataView) holder.payload;
        if (ctrl != null) {
            // A null subscription is passed through as well, which clears what the view shows.
            ctrl.setDataContext(subscription);
        }
    }

    @Override
    public void onLeaveHandled(boolean outside) {
        // postRefresh runs only when isStarted is false.
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;

        EvnoTraDetailsDataView ctrl = (EvnoTraDetailsDataView) holder.payload;
        if (ctrl != null) {
            // Only the view is cleared; subscription keeps the record, so the next onStart binds
            // it again.
            ctrl.setDataContext(null);
        }
    }

    @Override
    public void onLanguageChanged(Language type) {
        updateTitleWidth();

        EvnoTraDetailsDataView ctrl = (EvnoTraDetailsDataView) holder.payload;
        if (ctrl != null) {
            PairDataView dataView = ctrl;
            // displayMode is set before resetRows is posted to the UI thread through the view's
            // activity, so the rows are rebuilt for the new language.
            dataView.displayMode = type;
            AppUtils.runOnUiThread(dataView::resetRows, dataView.activity);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);

        EvnoTraDetailsDataView ctrl = (EvnoTraDetailsDataView) holder.payload;
        if (ctrl != null) {
            ctrl.onBind(themeColor);
        }
    }

    @Override
    public void onHandleBack() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.rightsubscriptiondetails_view_ctrl, container, false);

        return view;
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Activation runs after the base class has handled onStart.
        markPaused();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving on stop passes true as outside.
        onLeaveHandled(true);
    }
}
